package lww.elvoto.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import lww.qqschool.R;

/**
 * XListView 的上拉加载尾: a hint text, or a spinner while loading. Pulling the list up past its
 * end raises the footer through its bottom margin.
 */
public class XListViewFooter extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	private final LinearLayout content;
	private final ProgressBar progressBar;
	private final TextView hintView;
	/** Text shown in the normal state; callers switch it, e.g. to "all loaded". */
	private int normalHintRes = R.string.xlistview_footer_hint_normal;
	private int state = STATE_NORMAL;

	public XListViewFooter(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;

		content = new LinearLayout(context);
		content.setOrientation(HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		int padding = (int) (10 * density);
		content.setPadding(padding, padding, padding, padding);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		int iconSize = (int) (24 * density);
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(View.GONE);
		content.addView(progressBar, new LayoutParams(iconSize, iconSize));

		hintView = new TextView(context);
		hintView.setText(normalHintRes);
		content.addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	public void setState(int newState) {
		state = newState;
		if (newState == STATE_LOADING) {
			hintView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			return;
		}
		progressBar.setVisibility(View.GONE);
		hintView.setVisibility(View.VISIBLE);
		showHint(newState == STATE_READY ? R.string.xlistview_footer_hint_ready
				: normalHintRes);
	}

	/** Sets the hint; 0 (what some lists pass when nothing more is to load) shows none. */
	private void showHint(int resId) {
		hintView.setText(resId == 0 ? "" : getContext().getText(resId));
	}

	/**
	 * Sets the hint of the normal state (e.g. R.string.loaded_finish) and shows it unless the
	 * footer is loading.
	 */
	public void setmHintViewText(int resId) {
		normalHintRes = resId;
		if (state == STATE_NORMAL) {
			showHint(resId);
		}
	}

	public void setBottomMargin(int height) {
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.bottomMargin = height;
		content.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) content.getLayoutParams()).bottomMargin;
	}

	/** Collapses the footer to no height (load-more turned off). */
	public void hide() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.height = 0;
		content.setLayoutParams(lp);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		content.setLayoutParams(lp);
	}
}
