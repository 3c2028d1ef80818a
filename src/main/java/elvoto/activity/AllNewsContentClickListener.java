/*
 * Opens NewsDetailActivity for the post whose AllNewsItem is the tag on the clicked view's nname
 * child. It passes the same extras as the list-item and notice listeners.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.UserSession;

class AllNewsContentClickListener implements View.OnClickListener {
    final AllNewsActivity activity;

    AllNewsContentClickListener(AllNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must hold an nname child tagged with an AllNewsItem, or this line
        // throws.
        AllNewsItem item = (AllNewsItem) v.findViewById(R.id.nname).getTag();

        Intent intent = new Intent(activity,
                NewsDetailActivity.class);
        intent.putExtra("news_id", item.content);
        intent.putExtra("user_id",
                item.tag);
        intent.putExtra("is_firend",
                item.videoUrl);
        // equals is called on the session userId, so it must be set. An item.tag of null simply
        // gives 2.
        intent.putExtra(
                "model",
                (UserSession.getInstance().userId.equals(item.tag)) ? 1 : 2); // 1 自己, 2 他人
        intent.putExtra("tag", 0);
        intent.putExtra("hf_userid", item.tag);
        intent.putExtra("hf_username", item.updateTime);
        intent.putExtra("is_top", item.address);
        intent.putExtra("newsdetail", item);

        activity.startActivity(intent);
    }
}
