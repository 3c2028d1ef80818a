/*
 * Prepares the shared confirmation popup for refusing a circle request, in the same way as the
 * agree handler. The Cir_RQmsg comes from the tag of the content view two levels above the clicked
 * view, and the refusal text names the circle in blue. The yes button then holds the item, and the
 * content view holds REFUSE_RELATIVE_TO_CIR.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import lww.qqschool.R;
import lww.elvoto.datamodel.Cir_RQmsg;
import app.elvoto.utils.CommonUtils;

class RelativeCircleRefuseClickListener implements OnClickListener{

        final RelativeCircleActivity activity;

        RelativeCircleRefuseClickListener(
                RelativeCircleActivity relativeCircleActivity) {
            activity = relativeCircleActivity;
        }

        @Override
        public void onClick(View v) {

            View res = (View)v.getParent().getParent();
            Cir_RQmsg item = (Cir_RQmsg)res.findViewById(R.id.content).getTag();

            String tag = "";
            // Only requestType 27 gets text and the action tag; another type shows empty text and
            // leaves the previous action on the popup.
            if (item.requestType == 27){
                tag = String.format(activity.getResources().getString(R.string.refuse_relative_to_cir), item.circleName);
                activity.confirmPopup.getContentView().setTag(RelativeCircleAction.REFUSE_RELATIVE_TO_CIR);
            }
            ((TextView)activity.confirmPopup.getContentView().findViewById(R.id.pop_tag)).setText(tag);
            CommonUtils.highlightText(activity,(TextView)activity.confirmPopup.getContentView().findViewById(R.id.pop_tag),
                    item.circleName,activity.getResources().getColor(R.color.blue),-1,-1,false,null);
            ((TextView)activity.confirmPopup.getContentView().findViewById(R.id.yes)).setTag(item);

            if(!activity.confirmPopup.isShowing()) {
                activity.confirmPopup.showAtLocation((View) activity.findViewById(R.id.cir_relative_ll), Gravity.BOTTOM, 0, 0);
            }
        }

    }
