/*
 * Click handler for a news row. It reads the row's UserNewsListItem from the view tag and opens
 * NewsDetailActivity with the news id, the activity's user id and friend flag, and fixed model and
 * tag values of 1.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import lww.elvoto.datamodel.UserNewsListItem;

    class NewsClickListener implements View.OnClickListener {

        final Mine_Cir_InfoActivity activity;

        NewsClickListener(Mine_Cir_InfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The clicked view's tag must be a UserNewsListItem. A null tag fails when newsId is
            // read, and another type fails the cast.
            UserNewsListItem item = (UserNewsListItem) v.getTag();
            Intent intent = new Intent(activity,
                    NewsDetailActivity.class);
            intent.putExtra("news_id", item.newsId);
            intent.putExtra("user_id", activity.userId);
            intent.putExtra("is_firend", activity.isFriend);
            intent.putExtra("model", 1);
            intent.putExtra("tag", 1);
            // The request code is the R.layout.newsdetail resource id. A result handler has to
            // compare against that same value.
            activity.startActivityForResult(intent,
                    R.layout.newsdetail);
        }
    }
