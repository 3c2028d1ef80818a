/*
 * Passes a click on a tag view to updateXqSelection, using the view's Integer tag as the id and
 * mode 2.
 */
package elvoto.activity;

import android.view.View;

class SignlistTwoClickListener implements View.OnClickListener {
    final Cir_signlistActivity activity;

    SignlistTwoClickListener(Cir_signlistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = (Integer) v.getTag();
        activity.updateXqSelection(id, 2);
    }
}
