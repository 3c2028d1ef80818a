/*
 * Dispatches a tap on a system message's action view by the msgType of the SysMsgData in its tag.
 * Types 5, 2 and 1 call agreeInvite, acceptInvite and confirmFriend with the tapped view, which
 * must then be a TextView. Type 23 opens the web view with contentUrl, and types 24 and 25 open
 * circle group management for relatedCircleId. Types 27 and 28 open the related circle screen.
 * Other types and a null tag do nothing.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import lww.elvoto.datamodel.SysMsgData;

final class SysMsgClickListener implements View.OnClickListener {
    final PMessageCenterActivity activity;

    SysMsgClickListener(PMessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SysMsgData sysMsgData = (SysMsgData) v.getTag();
        if (sysMsgData != null) {
            // The view is cast to TextView only in these three branches; the other types only read
            // the tag.
            if (sysMsgData.msgType == 5) {
                this.activity.agreeInvite((TextView) v);
            } else if (sysMsgData.msgType == 2) {
                this.activity.acceptInvite((TextView) v);
            } else if (sysMsgData.msgType == 1) {
                this.activity.confirmFriend((TextView) v);
            } else if (sysMsgData.msgType == 23) {
                Intent webIntent = new Intent(this.activity, mWebview.class);
                webIntent.putExtra("url", sysMsgData.contentUrl);
                webIntent.putExtra("model", 1);
                this.activity.startActivity(webIntent);
            } else if (sysMsgData.msgType == 24 || sysMsgData.msgType == 25) {
                Intent intent = new Intent(this.activity, CirGroupManagerActivity.class);
                intent.putExtra("circleid", sysMsgData.relatedCircleId);
                this.activity.startActivity(intent);
            } else if (sysMsgData.msgType == 27) {
                // Type 27 sends relatedCircleId with remark as the circle name.
                Intent intent = new Intent(this.activity, RelativeCircleActivity.class);
                intent.putExtra("circleid", sysMsgData.relatedCircleId);
                intent.putExtra("circle_name", sysMsgData.remark);
                this.activity.startActivity(intent);
            } else if (sysMsgData.msgType == 28) {
                // Type 28 differs from 27 only in sending circleId and circleName.
                Intent intent = new Intent(this.activity, RelativeCircleActivity.class);
                intent.putExtra("circleid", sysMsgData.circleId);
                intent.putExtra("circle_name", sysMsgData.circleName);
                this.activity.startActivity(intent);
            }
        }
    }
}
