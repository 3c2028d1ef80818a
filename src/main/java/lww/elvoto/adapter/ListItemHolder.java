/*
 * Groups one list row's views (avatar, badges, title, subtitle, description area and settings
 * text) in public fields for direct access.
 */
package lww.elvoto.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ListItemHolder {

	public ImageView	headImage;
	public ImageView authImage;
	public ImageView	statusImage;
	public TextView		titleText;
	public TextView		subText;
	public LinearLayout	descLayout;
	public TextView settingText;

}
