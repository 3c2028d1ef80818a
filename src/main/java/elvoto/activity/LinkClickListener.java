package elvoto.activity;

import android.content.Intent;
import android.view.View;

class LinkClickListener implements View.OnClickListener {
	final NewsDetailActivity activity;

	LinkClickListener(NewsDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String url = (String) v.getTag();
		if(!url.toLowerCase().startsWith("ftp") && !url.toLowerCase().startsWith("http"))
		{
			url = new StringBuffer().append("http://").append(url)
					.toString();
		}
		Intent intentt = new Intent(activity, mWebview.class);
		intentt.putExtra("url", url);
		intentt.putExtra("model", 1);
		activity.startActivity(intentt);
	}
}
