/*
 * Toggles the activity's image popup for a tapped image. The url from the view's tag is stored on
 * the look_largeimage button so that button can act on the same image.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;

import lww.qqschool.R;

class NewsImageClickListener implements View.OnClickListener {
    final CircleNewsActivity activity;

    NewsImageClickListener(CircleNewsActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        String url = (String) v.getTag();
        activity.imagePopup.getContentView().findViewById(R.id.look_largeimage).setTag(url);
        try {
            // A tap while the popup is showing only dismisses it.
            if (activity.imagePopup.isShowing()) {
                activity.imagePopup.dismiss();
            } else {
                // A null or empty url hides the large-image option.
                if (null == url || url.length() <= 0) {
                    activity.imagePopup.getContentView().findViewById(R.id.look_largeimage).setVisibility(View.GONE);
                } else {
                    activity.imagePopup.getContentView().findViewById(R.id.look_largeimage).setVisibility(View.VISIBLE);
                }
                // The popup opens only if the take-photo or large-image option is visible;
                // otherwise the tap does nothing.
                if (activity.imagePopup.getContentView().findViewById(R.id.lay_by_take_photo).getVisibility() == View.VISIBLE || activity.imagePopup.getContentView().findViewById(R.id.look_largeimage).getVisibility() == View.VISIBLE) {
                    activity.imagePopup.showAtLocation((View) activity.findViewById(R.id.drawer_layout), Gravity.BOTTOM, 0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
