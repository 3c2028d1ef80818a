/*
 * Swallows clicks: set as a view's listener, it makes the view clickable but runs no code on a
 * tap.
 */
package elvoto.activity;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final CircleNewsActivity activity;

    NoOpClickListener(CircleNewsActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Does nothing
    }
}
