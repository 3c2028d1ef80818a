/*
 * Calls forwardNews with the circle id captured at construction and the activity's newId, which is
 * read at click time.
 */
package elvoto.activity;

import android.content.DialogInterface;

class ConfirmCircleDialogListener implements DialogInterface.OnClickListener {
        final SelSendNewsCirActivity activity;
		private final String circle_id;

		ConfirmCircleDialogListener(SelSendNewsCirActivity activity,
				String circle_id) {
			this.activity = activity;
			this.circle_id = circle_id;
		}

		@Override
        public void onClick(DialogInterface arg0, int arg1) {// 转发新闻
            activity.forwardNews(circle_id, activity.newId);
        }
    }
