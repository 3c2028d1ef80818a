/*
 * Handles taps on a notice row: the SysMsgData tag decides the action, with message type 5
 * accepting a circle join request and other types opening that circle's group screen; an untagged
 * view does nothing.
 */
package elvoto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import lww.elvoto.datamodel.SysMsgData;

class NoticeClickListener implements
		android.view.View.OnClickListener
{

	final CircleNoteiceActivity activity;

	NoticeClickListener(CircleNoteiceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		SysMsgData item = (SysMsgData) v
				.getTag();
		if (item != null)
		{
			if (item.msgType == 5)
			{
				activity.agreeJoinCircle((TextView) v);
			} else
			{

				Intent intent = new Intent(activity,
						elvoto.activity.CircleGroupActivity.class);
				intent.putExtra("circleid", item.circleId);
				activity.startActivity(intent);
			}
		}
	}
}
