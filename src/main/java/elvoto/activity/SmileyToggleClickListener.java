/*
 * Toggles the smiley panel. A GONE panel becomes VISIBLE, and any other state, including
 * INVISIBLE, becomes GONE.
 */
package elvoto.activity;

import android.view.View;

import lww.qqschool.R;

class SmileyToggleClickListener implements View.OnClickListener{

    final CirNoticesActivity activity;

    SmileyToggleClickListener(CirNoticesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        View smileLl = activity.findViewById(R.id.smilell);
        if (smileLl.getVisibility() == View.GONE)
            smileLl.setVisibility(View.VISIBLE);
        else
            smileLl.setVisibility(View.GONE);
    }
}
