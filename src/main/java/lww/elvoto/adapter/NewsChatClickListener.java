/*
 * Opens ChatActivity for a news item tagged on the clicked view. The item's fields fill the chat
 * extras: tag becomes userid, creatorId becomes avatar, and updateTime becomes nick_name.
 * authorName and title give the circle, and shareText and tagline fill mnick_name and mavatar.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import elvoto.activity.ChatActivity;
import lww.elvoto.datamodel.AllNewsItem;

class NewsChatClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    NewsChatClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {
        AllNewsItem ani = (AllNewsItem) paramView.getTag();
        Intent intent = new Intent(adapter.activity, ChatActivity.class);
        intent.putExtra("userid", ani.tag);
        intent.putExtra("avatar", ani.creatorId);
        intent.putExtra("nick_name", ani.updateTime);
        intent.putExtra("circle_id", ani.authorName);
        intent.putExtra("circle_name", ani.title);
        intent.putExtra("mnick_name", ani.shareText);
        intent.putExtra("mavatar", ani.tagline);
        adapter.activity.startActivity(intent);

    }
}
