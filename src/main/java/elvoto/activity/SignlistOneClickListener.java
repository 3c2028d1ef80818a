/*
 * Passes a click on a tag view to updateHySelection, using the view's Integer tag as the id and
 * mode 2.
 */
package elvoto.activity;

import android.view.View;

class SignlistOneClickListener implements View.OnClickListener {
    final Cir_signlistActivity activity;

    SignlistOneClickListener(Cir_signlistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = (Integer) v.getTag();
        activity.updateHySelection(id, 2);
    }
}
