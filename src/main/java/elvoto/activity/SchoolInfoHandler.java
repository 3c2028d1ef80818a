/*
 * A Handler bound to SchoolInfoActivity whose switch has no cases, so every message reaches the
 * default branch and is ignored.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

class SchoolInfoHandler extends Handler {

        final SchoolInfoActivity activity;

        SchoolInfoHandler(SchoolInfoActivity schoolInfoActivity) {
            activity = schoolInfoActivity;
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {

                default:
                    break;
            }

        }
    }
