/*
 * Prepares and opens the activity's shared confirmation popup for agreeing to a circle request.
 * The Cir_RQmsg is read from the row two levels up, the text is set with the circle name
 * highlighted, the item goes on the yes button's tag, and the action goes on the content view's
 * tag.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import lww.qqschool.R;
import lww.elvoto.datamodel.Cir_RQmsg;
import app.elvoto.utils.CommonUtils;

class RelativeCircleAgreeClickListener implements OnClickListener {

        final RelativeCircleActivity activity;

        RelativeCircleAgreeClickListener(
                RelativeCircleActivity relativeCircleActivity) {
            activity = relativeCircleActivity;
        }

        @Override
        public void onClick(View v) {

            View res = (View)v.getParent().getParent();
            Cir_RQmsg item = (Cir_RQmsg)res.findViewById(R.id.content).getTag();

            String tag = "";
            // Only requestType 27 sets the text and the action. For any other type the text is
            // empty and the content view keeps whatever action tag it had.
            if (item.requestType == 27){
                tag = String.format(activity.getResources().getString(R.string.agree_relative_to_cir), item.circleName);
                activity.confirmPopup.getContentView().setTag(RelativeCircleAction.AGREE_RELATIVE_TO_CIR);
            }

            ((TextView)activity.confirmPopup.getContentView().findViewById(R.id.pop_tag)).setText(tag);
            CommonUtils.highlightText(activity,(TextView)activity.confirmPopup.getContentView().findViewById(R.id.pop_tag),
                    item.circleName,activity.getResources().getColor(R.color.blue),-1,-1,false,null);
            ((TextView)activity.confirmPopup.getContentView().findViewById(R.id.yes)).setTag(item);

            // When the popup is already open, only its text and tags are updated.
            if(!activity.confirmPopup.isShowing()) {
                activity.confirmPopup.showAtLocation((View) activity.findViewById(R.id.cir_relative_ll), Gravity.BOTTOM, 0, 0);
            }
        }

    }
