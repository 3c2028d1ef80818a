/*
 * Updates the write-news screen from messages. Message 0 shows a location string, and 1111 shares
 * a news id with the current content and images.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lww.qqschool.R;

class WriteNewsHandler extends Handler {
    final WriteNewsActivity activity;

    WriteNewsHandler(WriteNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // msg.obj must be the location text. The cancel icon appears and the location field is
            // enabled.
            case 0:
                ((TextView) activity.findViewById(R.id.location))
                        .setText((String) msg.obj);
                ((ImageView) activity.findViewById(R.id.loca_cancel))
                        .setVisibility(View.VISIBLE);
                ((TextView) activity.findViewById(R.id.location))
                        .setEnabled(true);
                break;
            // msg.obj must be the news id string. The content and image paths are read from the
            // activity when the message is handled.
            case 1111:
                String newsId = (String) msg.obj;
                activity.shareNewsToWechat(newsId, activity.content,
                        activity.imagePaths);
                break;
            // Any other message is ignored.
            default:
                break;
        }
    }
}
