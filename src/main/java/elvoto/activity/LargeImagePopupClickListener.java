/*
 * Toggles the image menu popup for a clicked image whose URL is in the view's tag. On opening, the
 * popup appears at the bottom of the drawer layout, and the view-large-image entry is hidden for a
 * null or empty URL. Errors while showing are printed.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;

import lww.qqschool.R;

class LargeImagePopupClickListener implements View.OnClickListener {

    private final AllNewsActivity activity;

    LargeImagePopupClickListener(AllNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String image_url = (String) v.getTag();
        // Stored even when the popup is then dismissed, so the entry holds the URL from the most
        // recent click.
        activity.imageMenuPopup.getContentView().findViewById(R.id.look_largeimage)
                .setTag(image_url);
        try {
            if (activity.imageMenuPopup.isShowing()) {
                activity.imageMenuPopup.dismiss();
            } else {
                activity.imageMenuPopup
                        .showAtLocation((View) activity.findViewById(R.id.drawer_layout),
                                Gravity.BOTTOM, 0, 0);
                // Set after showing, and only when opening, so the entry matches the URL each time
                // the popup appears.
                if (null == image_url || image_url.length() <= 0)
                    activity.imageMenuPopup.getContentView().findViewById(R.id.look_largeimage)
                            .setVisibility(View.GONE);
                else
                    activity.imageMenuPopup.getContentView().findViewById(R.id.look_largeimage)
                            .setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
