package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;
import elvoto.activity.CircleAppActivity;
import lww.elvoto.datamodel.AllNewsItem;

class CircleAppClickListener implements View.OnClickListener {

    final NewsAdapter adapter;

    CircleAppClickListener(NewsAdapter av1) {
        this.adapter = av1;
    }

    @Override
    public void onClick(View paramView) {
        // The item is read from the clicked view's own child circle_app, so this listener must sit
        // on that child's container.
        View mt = paramView.findViewById(R.id.circle_app);
        AllNewsItem ani = (AllNewsItem) mt.getTag();
        Intent intent = new Intent(adapter.activity,
                CircleAppActivity.class);
        intent.putExtra("circle_id", ani.authorName);
        intent.putExtra("circle_name", ani.title);
        intent.putExtra("signnature_image_url", ani.baseTitle);
        // newsType is passed as the circle permission. The header item holds the card name in
        // baseImage and the card avatar in baseContent.
        intent.putExtra("circle_permission", ani.newsType);
        intent.putExtra("circle_card_name", ani.baseImage);
        intent.putExtra("circle_card_avatar", ani.baseContent);
        adapter.activity.startActivity(intent);
    }
}
