/*
 * Opens a circle from a group title. The clicked view's tag holds a CircleSettings, and its type
 * picks the page. Type 1 opens CircleNewsActivity with model 2, getName as circle_id and
 * getDescription as the title. Any other type opens CircleIntroActivity with getName as circleId.
 */
package lww.elvoto.adapter;

import android.content.Intent;
import android.view.View;

import elvoto.activity.CircleIntroActivity;
import elvoto.activity.CircleNewsActivity;
import lww.elvoto.datamodel.CircleSettings;

class CircleGroupTitleClickListener implements View.OnClickListener
{
	CircleGroupTitleClickListener(CircleGroupAdapter adapter){
		mAdapter=adapter;
	}
	final CircleGroupAdapter mAdapter;
	
	
	@Override
	public void onClick(View v)
	{
		// The tag must be a non-null CircleSettings, or this cast or the getType call throws.
		final CircleSettings cs=(CircleSettings) v.getTag();
		if (cs.getType() ==1)
		{
			Intent intent = new Intent(mAdapter.context, CircleNewsActivity.class);
			intent.putExtra("circle_id",cs.getName());
			intent.putExtra("titlename", cs.getDescription());
			intent.putExtra("model", 2);
			mAdapter.context.startActivity(intent);		
		}
		else	
		{
			Intent intent = new Intent(mAdapter.context, CircleIntroActivity.class);
			intent.putExtra("circleId",cs.getName());
			mAdapter.context.startActivity(intent);		
		}
	}
	

}
