package elvoto.activity;

import android.content.Intent;
import android.view.View;

import lww.qqschool.R;

class NewsDetailCircleClickListener implements View.OnClickListener {

	private final NewsDetailActivity activity;

	NewsDetailCircleClickListener(final NewsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// This branch only tells the open circle screen by broadcast, keyed circleId/circlename.
		// The other branch starts one with circle_id/titlename. Both need a non-null view tag.
		if (activity.hasCircleNewsActivity()) {
			Intent it = new Intent("cn.wec.circle.update");
			it.putExtra("circleId", activity.circleId);
			it.putExtra("circlename", v.getTag().toString());
			activity.setResult(R.layout.circleintro, it);
			activity.sendBroadcast(it);
		} else {
			Intent it = new Intent(activity, CircleNewsActivity.class);
			it.putExtra("circle_id", activity.circleId);
			it.putExtra("titlename", v.getTag().toString());

			// Circle "1" opens in model 3 and any other circle in model 2.
			if (!activity.circleId.equals("1"))
				it.putExtra("model", 2);
			else
				it.putExtra("model", 3);

			activity.setResult(R.layout.circleintro, it);
			activity.startActivity(it);
		}

		// The detail screen finishes after either branch.
		activity.finish();
	}
}
