/*
 * Toggles the activity's shared popup at the bottom of searchaccount_ll on each click, first
 * tagging the popup's yes button and text field with the clicked view so handlers reading those
 * tags get it.
 */
package elvoto.activity;

import android.view.Gravity;
import android.view.View;

import lww.qqschool.R;

class AccountSearchClickListener implements View.OnClickListener {
	final AccountSearchActivity hostActivity;

	AccountSearchClickListener(AccountSearchActivity hostActivity)
	{
		this.hostActivity = hostActivity;
	}

	@Override
	public void onClick(View v)
	{
		hostActivity.popupWindow.getContentView().findViewById(R.id.yes)
				.setTag(v);
		hostActivity.popupWindow.getContentView()
				.findViewById(R.id.text_et).setTag(v);

		if (hostActivity.popupWindow.isShowing())
		{
			hostActivity.popupWindow.dismiss();
		} else
		{
			hostActivity.popupWindow.showAtLocation(
					(View) hostActivity.findViewById(R.id.searchaccount_ll),
					Gravity.BOTTOM, 0, 0);
		}
	}
}
