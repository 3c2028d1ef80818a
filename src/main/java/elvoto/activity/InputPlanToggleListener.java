/*
 * Toggles the chat input between the message_input_plan panel and the voice-record button, so that
 * exactly one of the two is visible. Every click also hides the face chooser and the attachment
 * layout. Any exception, such as a missing view, is printed and the click has no further effect.
 */
package elvoto.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import lww.qqschool.R;

class InputPlanToggleListener implements View.OnClickListener {
	
	final GroupChatActivity activity;
	
	InputPlanToggleListener(GroupChatActivity activity){
		this.activity=activity;
	} 
	@Override
	public void onClick(View v) {

		try {
			LinearLayout mPlanGrid = (LinearLayout) activity.findViewById(R.id.message_input_plan);
			Button voiceRecode = (Button) activity.findViewById(R.id.voice_recode_btn);
			if (mPlanGrid.getVisibility() == View.VISIBLE) {
				mPlanGrid.setVisibility(View.GONE);
				voiceRecode.setVisibility(View.VISIBLE);
			}else {
				mPlanGrid.setVisibility(View.VISIBLE);
				voiceRecode.setVisibility(View.GONE);
			}
			
			activity.faceChooseView.setVisibility(View.GONE);
			activity.findViewById(R.id.input_attach_flayout).setVisibility(View.GONE);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	
		
	}
    
}
