/*
 * Opens GroupChatActivity for a circle. The clicked view itself must be tagged with the row's
 * AllNewsItem, whose authorName supplies the circle id and whose title supplies the circle name.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import elvoto.activity.GroupChatActivity;
import lww.elvoto.datamodel.AllNewsItem;

class GroupChatClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    GroupChatClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {
        AllNewsItem ani = (AllNewsItem) paramView.getTag();
        Intent intent = new Intent(adapter.activity, GroupChatActivity.class);
        intent.putExtra("circleId", ani.authorName);
        intent.putExtra("circlename", ani.title);
        adapter.activity.startActivity(intent);
    }
}
