/*
 * Opens the shared confirmation popup for removing a related circle. The CirGroupItem is read from
 * the row two levels above the clicked view and the notice names it in blue. The yes button then
 * carries the item, and the content view carries DEL_RELATIVE_CIR.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import lww.qqschool.R;
import lww.elvoto.datamodel.CirGroupItem;
import app.elvoto.utils.CommonUtils;

class RelativeCircleDeleteClickListener implements OnClickListener{

        final RelativeCircleActivity activity;

        RelativeCircleDeleteClickListener(
                RelativeCircleActivity relativeCircleActivity) {
            activity = relativeCircleActivity;
        }

        @Override
        public void onClick(View v) {

            View res = (View)v.getParent().getParent();
            CirGroupItem item = (CirGroupItem)res.findViewById(R.id.circle_title).getTag();

            String tag = String.format(activity.getResources().getString(R.string.del_relative_cir_notice), item.name);
            // Unlike the agree and refuse handlers there is no type check, so the action tag is
            // always replaced.
            activity.confirmPopup.getContentView().setTag(RelativeCircleAction.DEL_RELATIVE_CIR);

            ((TextView)activity.confirmPopup.getContentView().findViewById(R.id.pop_tag)).setText(tag);
            CommonUtils.highlightText(activity,(TextView)activity.confirmPopup.getContentView().findViewById(R.id.pop_tag),
                    item.name,activity.getResources().getColor(R.color.blue),-1,-1,false,null);
            ((TextView)activity.confirmPopup.getContentView().findViewById(R.id.yes)).setTag(item);

            // If the popup is already open, only its text and tags change.
            if(!activity.confirmPopup.isShowing()) {
                activity.confirmPopup.showAtLocation((View) activity.findViewById(R.id.cir_relative_ll), Gravity.BOTTOM, 0, 0);
            }
        }

    }
