/*
 * Adds the pull-to-refresh header of XListView, built in code rather than from a layout file. A
 * container starts at zero height and holds a fixed 60dp content row with an arrow, a spinner and
 * a hint text. The list grows and shrinks the container through setVisibleHeight as the finger
 * moves and reads it back with getVisibleHeight. setState swaps the arrow for the spinner, turns
 * the arrow and changes the hint as the header moves between normal, ready and refreshing.
 */
package lww.elvoto.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lww.qqschool.R;

/**
 * XListView 的下拉刷新头: an arrow, a spinner and a hint text. Its visible height is set while
 * the list is pulled; the content stays anchored to the bottom.
 */
public class XListViewHeader extends LinearLayout {
	/**
	 * The state values are only compared for equality, never ordered.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	/**
	 * Milliseconds taken by each half-turn of the arrow.
	 */
	private static final int ROTATE_DURATION = 180;

	/**
	 * The container's layout height is the header's visible height. The content keeps a fixed
	 * height and is package-visible so XListView can read the height a pull must exceed to
	 * refresh.
	 */
	private final LinearLayout container;
	final RelativeLayout content;
	private final ImageView arrowView;
	private final ProgressBar progressBar;
	private final TextView hintView;
	private int state = STATE_NORMAL;
	private final Animation rotateUp;
	private final Animation rotateDown;

	public XListViewHeader(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;

		// 初始高度为0，下拉时增大
		container = new LinearLayout(context);
		// Bottom gravity keeps the content aligned to the container's bottom edge while the
		// container is shorter than it.
		container.setGravity(Gravity.BOTTOM);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);

		content = new RelativeLayout(context);
		container.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (60 * density)));

		LinearLayout center = new LinearLayout(context);
		center.setOrientation(HORIZONTAL);
		center.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		content.addView(center, centerParams);

		int iconSize = (int) (30 * density);
		arrowView = new ImageView(context);
		arrowView.setImageResource(R.drawable.arrow_down);
		center.addView(arrowView, new LayoutParams(iconSize, iconSize));
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(View.GONE);
		center.addView(progressBar, new LayoutParams(iconSize, iconSize));

		hintView = new TextView(context);
		hintView.setText(R.string.xlistview_header_hint_normal);
		LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		hintParams.leftMargin = (int) (10 * density);
		center.addView(hintView, hintParams);

		// Turns the arrow around its own centre. fillAfter keeps the final angle until
		// clearAnimation is called.
		rotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setDuration(ROTATE_DURATION);
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setDuration(ROTATE_DURATION);
		rotateDown.setFillAfter(true);
	}

	public void setState(int newState) {
		// XListView calls setState on every move event, so returning on an unchanged state keeps
		// the arrow animation from restarting each time.
		if (newState == state) {
			return;
		}
		if (newState == STATE_REFRESHING) {
			// 刷新中: 显示进度条
			arrowView.clearAnimation();
			// INVISIBLE rather than GONE keeps the arrow's slot, so the spinner and hint do not
			// shift sideways.
			arrowView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
		switch (newState) {
		case STATE_NORMAL:
			// Only a ready-to-normal change turns the arrow back down. Coming from refreshing, the
			// arrow has no rotation left to undo.
			if (state == STATE_READY) {
				arrowView.startAnimation(rotateDown);
			} else if (state == STATE_REFRESHING) {
				arrowView.clearAnimation();
			}
			hintView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			// Clearing first makes the upward turn always start from the arrow's resting angle.
			arrowView.clearAnimation();
			arrowView.startAnimation(rotateUp);
			hintView.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			hintView.setText(R.string.xlistview_header_hint_loading);
			break;
		}
		// Set last, because the switch above compares against the previous state.
		state = newState;
	}

	public void setVisibleHeight(int height) {
		// Negative heights are clamped to 0. LayoutParams treat -1 and -2 as MATCH_PARENT and
		// WRAP_CONTENT, so a drag or scroll-back step below zero must not reach them.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// This is the layout height last set, not a measured height, so it reads 0 until the first
		// pull.
		return container.getLayoutParams().height;
	}
}
