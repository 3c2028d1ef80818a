/*
 * Shows or hides the R.id.smilell view on each click; any state other than GONE, including
 * INVISIBLE, is switched to GONE.
 */
package elvoto.activity;

import android.view.View;

import lww.qqschool.R;

class SmileToggleListener implements android.view.View.OnClickListener
{

	final CircleNewsActivity activity;

	SmileToggleListener(CircleNewsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0)
	{
		View smiles = activity.findViewById(R.id.smilell);

		if (smiles.getVisibility() == View.GONE)
		{
			smiles.setVisibility(View.VISIBLE);
		} else
		{
			smiles.setVisibility(View.GONE);
		}
	}
}
