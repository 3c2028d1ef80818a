/*
 * Returns false for every editor action, which leaves each action to the TextView's default
 * handling.
 */
package elvoto.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final MakeOverCircleSafeValidateActivity activity;

    EditorActionListener(MakeOverCircleSafeValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }
}
