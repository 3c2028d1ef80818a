/*
 * Package-private holder with a final reference to a MyCirclesAdapter. Its fields hold a circle
 * image, auth and flag icons, title, count, unread and permission texts, an action view, three
 * toggle texts, a horizontal scroller and three further text views.
 */
package lww.elvoto.adapter;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

final class MyCirclesChildHolder {
	public ImageView circleImage;
	public ImageView authImage;
	public ImageView flagImage;
	public TextView titleText;
	public TextView numText;
	public TextView unreadText;
	public TextView permissionText;
	public View actionLayout;
	public TextView mainMenuToggle;
	public TextView indexToggle;
	public TextView friendToggle;
	public TextView desOrExitText;
	public HorizontalScrollView horizontalScroll;
	
	public TextView offenCircleText;
	public TextView homePageText;
	public TextView friendLookText;
	// owning adapter
	final MyCirclesAdapter adapter;

	MyCirclesChildHolder(MyCirclesAdapter adapter) {
		this.adapter = adapter;
	}
}
