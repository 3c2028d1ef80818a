/*
 * Toggles the attachment panel, input_attach_flayout, under the group chat input on each tap. It
 * also hides the emoji chooser so both panels are not open after the tap.
 */
package elvoto.activity;

import android.view.View;
import android.widget.LinearLayout;

import lww.qqschool.R;

class GroupChatAttachToggleListener implements View.OnClickListener{

	final GroupChatActivity activity;
    
	GroupChatAttachToggleListener(GroupChatActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View view) {
		try {

			LinearLayout mPlanGrid = (LinearLayout) activity.findViewById(R.id.input_attach_flayout);
	
			if (mPlanGrid.getVisibility() == View.VISIBLE) {
				mPlanGrid.setVisibility(View.GONE);
			} else {
				mPlanGrid.setVisibility(View.VISIBLE);
			}
	
			activity.faceChooseView.setVisibility(View.GONE);
			
		} catch (Exception e) {
			
			// Any failure, such as the panel not being found in the layout, is printed and leaves
			// the views as they were.
			e.printStackTrace();
		}
			
	}
    
}
