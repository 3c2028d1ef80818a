/*
 * Toggles the confirmation popup on the member screen. Each click shows the text field and the
 * confirm_info prompt and tags both the yes button and the text field with the clicked view. It
 * then hides the popup if it is showing, otherwise shows it at the bottom of circlemember_ll.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import lww.qqschool.R;

class ShowConfirmPopupListener implements View.OnClickListener {
	final CircleMembersActivity	activity;
	
	ShowConfirmPopupListener(CircleMembersActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.confirmPopup.getContentView().findViewById(R.id.text_et)
		        .setVisibility(View.VISIBLE);
		((TextView) activity.confirmPopup.getContentView().findViewById(
		        R.id.pop_tag)).setText(R.string.confirm_info);
		activity.confirmPopup.getContentView().findViewById(
		        R.id.yes).setTag(v);
		activity.confirmPopup.getContentView().findViewById(
		        R.id.text_et).setTag(v);
		if (activity.confirmPopup.isShowing())
			activity.confirmPopup.dismiss();
		else
			activity.confirmPopup.showAtLocation(
			        (View) activity.findViewById(R.id.circlemember_ll),
			        Gravity.BOTTOM, 0, 0);
	}
	
}
