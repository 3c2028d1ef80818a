/*
 * Closes whichever dialog this listener is attached to, whatever button index arrives.
 */
package elvoto.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler that only closes the dialog.
 */
class ForwardDialogCancelListener implements DialogInterface.OnClickListener {
        final SelSendNewsCirActivity activity;

        ForwardDialogCancelListener(SelSendNewsCirActivity selSendNewsCirActivity) {
            activity = selSendNewsCirActivity;
        }

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            // arg1 is ignored, so the listener can serve any dialog button.
            arg0.dismiss();
        }
    }
