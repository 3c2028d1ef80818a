/*
 * Opens the source of a news item. The choice rests on two tests of the AllNewsItem tagged on the
 * sibling R.id.chat view: whether its tag is the signed-in user's id, and whether authorName is
 * null or "1". The four outcomes are the user's own news list, own circle info, another user's
 * news list, and another user's circle info.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import elvoto.activity.Friend_Cir_InfoActivity;
import elvoto.activity.Mine_Cir_InfoActivity;
import elvoto.activity.NewsListActivity;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.UserSession;

class NewsSourceClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    NewsSourceClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {
        View ttl = (View) paramView.getParent();
        View iv = ttl.findViewById(R.id.chat);
        AllNewsItem ani = (AllNewsItem) iv.getTag();
        // ani.tag must be non-null here, since equals is called on it.
        if (ani.tag.equals(UserSession.getInstance().userId)) {
            // A null or "1" authorName sends the click to NewsListActivity rather than a circle
            // screen. For the signed-in user that list gets model 3 and the mynews string as its
            // name.
            if (ani.authorName == null || ani.authorName.equals("1")) {
                Intent intent = new Intent(adapter.activity,
                        NewsListActivity.class);
                intent.putExtra("name", adapter.activity.getString(R.string.mynews));
                intent.putExtra("model", 3);
                adapter.activity.startActivity(intent);
            } else {
                Intent intent = new Intent(adapter.activity,
                        Mine_Cir_InfoActivity.class);
                intent.putExtra("circle_id", ani.authorName);
                intent.putExtra("circle_name", ani.title);
                intent.putExtra("user_id", ani.tag);
                adapter.activity.startActivity(intent);
            }
        } else {
            if (ani.authorName == null || ani.authorName.equals("1")) {
                Intent intent = new Intent(adapter.activity,
                        NewsListActivity.class);
                // For another user, the list name is the author name from updateTime, with model 2
                // and the author's id.
                intent.putExtra("name", ani.updateTime);
                intent.putExtra("user_id", ani.tag);
                intent.putExtra("model", 2);
                adapter.activity.startActivity(intent);
            } else {
                Intent intent = new Intent(adapter.activity,
                        Friend_Cir_InfoActivity.class);
                intent.putExtra("circle_id", ani.authorName);
                intent.putExtra("circle_name", ani.title);
                intent.putExtra("user_id", ani.tag);
                adapter.activity.startActivity(intent);
            }
        }

    }
}
