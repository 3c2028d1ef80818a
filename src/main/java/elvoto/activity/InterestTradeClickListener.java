/*
 * Toggles an interest tag when its view is tapped. The tag's selected flag, the view's background,
 * selectedCount, selectedSigns and selectedSignCodes change together, and at most three tags can
 * be selected.
 */
package elvoto.activity;

import android.view.View;
import android.widget.Toast;

import lww.qqschool.R;
import lww.elvoto.datamodel.InterestTag;
import app.elvoto.utils.ToastUtil;

class InterestTradeClickListener implements View.OnClickListener {
    final UserInterestTradeActivity activity;

    InterestTradeClickListener(final UserInterestTradeActivity userInterestTradeActivity){
        activity = userInterestTradeActivity;
    }

    public void onClick(View view) {
        // Each tag view must carry its InterestTag as the view tag.
        InterestTag item = (InterestTag) view.getTag();

        if (item.getSelected() == 0) {
            // When selectedCount is already 3, the tap only shows the max_sel toast and changes
            // nothing.
            if (activity.selectedCount < 3) {
                activity.selectedCount++;
                item.setSelected(1);
                view.setBackgroundColor(activity.getResources().getColor(
                        R.color.sel_sign_color));
                activity.selectedSigns.add(item.getName());
                activity.selectedSignCodes.add(String.valueOf(item.getId()));

            } else {
                ToastUtil.showToast(activity,
                        R.string.max_sel, Toast.LENGTH_SHORT);

            }
        } else {
            // Deselecting removes the name and the id string by value, in the same form they were
            // added.
            activity.selectedCount--;
            item.setSelected(0);
            view.setBackgroundResource(R.drawable.sign_s);
            activity.selectedSigns.remove(item.getName());
            activity.selectedSignCodes.remove(String.valueOf(item
                    .getId()));
        }
    }
}
