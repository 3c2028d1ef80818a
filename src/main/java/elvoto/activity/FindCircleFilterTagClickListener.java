/*
 * Handles a click on a filter tag chip, resetting the search first. The "more" chip, type "-1",
 * opens the tag list screen for result 102 and passes it the current signs. An industry chip (type
 * "1") or interest chip (type "2") sets that filter, clears the other one and searches by tag with
 * page size 10.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.elvoto.datamodel.CircleTag;

class FindCircleFilterTagClickListener implements View.OnClickListener {

    private final FindCircle2Activity activity;

    FindCircleFilterTagClickListener(FindCircle2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CircleTag circleTag = (CircleTag) v.getTag();
        // The reset happens before either branch, so even opening the tag list clears the current
        // search.
        activity.resetSearch();
        if (circleTag.type.equals("-1")) {
            Intent intent = new Intent(activity, Cir_signlistActivity.class);
            intent.putExtra("sel_hy_sign", activity.industrySign);
            intent.putExtra("sel_xq_sign", activity.interestSign);
            intent.putExtra("sel_hy_sign_code", -1);
            intent.putExtra("sel_xq_sign_code", -1);
            activity.startActivityForResult(intent, 102);
        } else {
            if (circleTag.type.equals("1")) {
                activity.industrySign = circleTag.name;
                activity.industryCode = Integer.parseInt(circleTag.id);
                activity.interestSign = "";
                activity.interestCode = -1;
            } else if (circleTag.type.equals("2")) {
                activity.industrySign = "";
                activity.industryCode = -1;
                activity.interestSign = circleTag.name;
                activity.interestCode = Integer.parseInt(circleTag.id);
            }
            // -1 means no filter for that kind. Example: an industry chip with id "5" searches
            // with industryCode 5 and interestCode -1. A type other than "1" or "2" searches with
            // the codes unchanged.
            activity.searchByTag(activity.industryCode, activity.interestCode, activity.page, 10);
        }
    }
}
