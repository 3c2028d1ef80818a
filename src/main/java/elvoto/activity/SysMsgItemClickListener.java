/*
 * Opens a detail screen when a row is tapped in the message center, choosing by the activity's
 * currentTab. On the news tab, the CircleReply tagged on the row's time view supplies the news and
 * user ids for NewsDetailActivity. On the system tab, the SysMsgData tagged on the agree view
 * opens FriendInfoActivity for type 1 or CircleIntroActivity for type 2. Position 0 is ignored on
 * both tabs, and other tabs or message types do nothing.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lww.qqschool.R;
import lww.elvoto.datamodel.CircleReply;
import lww.elvoto.datamodel.SysMsgData;

final class SysMsgItemClickListener implements AdapterView.OnItemClickListener {
    final PMessageCenterActivity activity;

    SysMsgItemClickListener(PMessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int _position, long id) {
        int position = _position;
        switch (this.activity.currentTab) {
            case R.id.newsmsglist:
                // A tap at index 0 returns here, so the row at position 0 never opens a detail
                // screen.
                if (position <= 0) {
                    return;
                }
                Intent newDetailItent = new Intent(this.activity, NewsDetailActivity.class);
                // The row data comes from a child view's tag, so the adapter must set it on
                // txtInviteTime when it binds the row.
                CircleReply dynamicReply = (CircleReply) view.findViewById(R.id.txtInviteTime).getTag();
                newDetailItent.putExtra("news_id", dynamicReply.newsId);
                newDetailItent.putExtra("user_id", dynamicReply.userId);
                // is_firend is always the fixed string "2", and model and tag are both 1,
                // whichever reply was tapped.
                newDetailItent.putExtra("is_firend", "2");
                newDetailItent.putExtra("model", 1);
                newDetailItent.putExtra("tag", 1);
                this.activity.startActivity(newDetailItent);
                return;
            case R.id.sysmsglist:
                if (position <= 0) {
                    return;
                }
                // On this tab the data is read from the agree view's tag, and a row without one
                // does nothing.
                SysMsgData sysMsgData = (SysMsgData) view.findViewById(R.id.agree).getTag();
                if (sysMsgData != null) {
                    if (sysMsgData.msgType == 1) {
                        Intent intent = new Intent(this.activity, FriendInfoActivity.class);
                        intent.putExtra("user_id", sysMsgData.userId);
                        this.activity.startActivity(intent);
                        return;
                    } else if (sysMsgData.msgType == 2) {
                        Intent circleIntro = new Intent(this.activity, CircleIntroActivity.class);
                        // The key here is "circleId", while SysMsgClickListener uses "circleid"
                        // for the screens it opens.
                        circleIntro.putExtra("circleId", sysMsgData.circleId);
                        this.activity.startActivity(circleIntro);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
                return;
        }
    }
}
