package lww.elvoto.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import app.elvoto.utils.FaceConversionUtil;
import lww.elvoto.adapter.FaceAdapter;
import lww.elvoto.adapter.ViewPagerAdapter;
import lww.elvoto.datamodel.ProfileInfo;

/**
 * 表情选择面板 (the ll_facechoose panel). It builds its own pages: one grid per page of
 * FaceConversionUtil.pages, with an empty page at each end, and a row of points under them that
 * marks the current page. A face tapped in a grid goes into the input field R.id.edittext of the
 * same window at its cursor; the delete cell removes the face or character before the cursor.
 */
public class FaceRelativeLayout extends android.widget.RelativeLayout implements
		AdapterView.OnItemClickListener {
	private static final int COLUMNS = 7;

	/** Index of the shown face page, not counting the empty first page. */
	int currentPage;
	ViewPager facePager;
	/** One point per pager page; the first and last belong to the empty end pages and stay hidden. */
	ArrayList pointViews;
	private boolean built;

	public FaceRelativeLayout(Context context) {
		super(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		buildPages();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// 表情数据在启动时异步加载，面板显示时若还没有页面就再建一次
		if (visibility == View.VISIBLE && getWindowToken() != null) {
			buildPages();
		}
	}

	private void buildPages() {
		List pages = FaceConversionUtil.getInstance().pages;
		if (built || pages == null || pages.isEmpty()) {
			return;
		}
		built = true;
		Context context = getContext();
		float density = getResources().getDisplayMetrics().density;

		ArrayList pageViews = new ArrayList();
		pointViews = new ArrayList();
		LinearLayout pointLayout = new LinearLayout(context);
		pointLayout.setOrientation(LinearLayout.HORIZONTAL);
		pointLayout.setGravity(Gravity.CENTER);

		// 左右两端各加一个空页
		pageViews.add(new View(context));
		addPoint(pointLayout, View.GONE, density);
		int rows = 1;
		for (int i = 0; i < pages.size(); i++) {
			List faces = (List) pages.get(i);
			GridView grid = new GridView(context);
			grid.setNumColumns(COLUMNS);
			grid.setGravity(Gravity.CENTER);
			grid.setVerticalSpacing((int) (4 * density));
			grid.setSelector(android.R.color.transparent);
			grid.setAdapter(new FaceAdapter(context, faces));
			grid.setOnItemClickListener(this);
			pageViews.add(grid);
			addPoint(pointLayout, View.VISIBLE, density);
			rows = Math.max(rows, (faces.size() + COLUMNS - 1) / COLUMNS);
		}
		pageViews.add(new View(context));
		addPoint(pointLayout, View.GONE, density);

		facePager = new ViewPager(context);
		facePager.setAdapter(new ViewPagerAdapter(pageViews));
		facePager.setOnPageChangeListener(new FacePageChangeListener(this));

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		// ViewPager 不按内容计算高度，按表情行数给定
		panel.addView(facePager, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (rows * 48 * density)));
		LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pointParams.topMargin = (int) (6 * density);
		panel.addView(pointLayout, pointParams);
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		facePager.setCurrentItem(1);
		currentPage = 0;
		selectPoint(1);
	}

	private void addPoint(LinearLayout pointLayout, int visibility, float density) {
		ImageView point = new ImageView(getContext());
		point.setBackgroundResource(R.drawable.d1);
		point.setVisibility(visibility);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (8 * density), (int) (8 * density));
		params.leftMargin = params.rightMargin = (int) (5 * density);
		pointLayout.addView(point, params);
		pointViews.add(point);
	}

	/**
	 * Marks the point at index as the current page and clears the others.
	 */
	void selectPoint(int index) {
		for (int i = 1; i < pointViews.size() - 1; i++) {
			((ImageView) pointViews.get(i)).setBackgroundResource(i == index ? R.drawable.d2
					: R.drawable.d1);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		EditText editText = (EditText) getRootView().findViewById(R.id.edittext);
		if (editText == null) {
			return;
		}
		ProfileInfo face = (ProfileInfo) parent.getAdapter().getItem(position);
		if (face.getLevel() == R.drawable.face_del_icon) {
			deleteBeforeCursor(editText);
			return;
		}
		// 空白格
		if (face.getTitle() == null || face.getTitle().length() == 0) {
			return;
		}
		SpannableString icon = FaceConversionUtil.getInstance().buildIconString(getContext(),
				face.getLevel(), face.getSubtitle());
		if (icon != null) {
			int start = Math.max(editText.getSelectionStart(), 0);
			int end = Math.max(editText.getSelectionEnd(), 0);
			editText.getText().replace(Math.min(start, end), Math.max(start, end), icon);
		}
	}

	/**
	 * Removes the whole face key (e.g. "[smile]") when the text before the cursor ends with one,
	 * else one character.
	 */
	private void deleteBeforeCursor(EditText editText) {
		Editable text = editText.getText();
		int end = editText.getSelectionStart();
		if (end <= 0) {
			return;
		}
		int start = end - 1;
		if (text.charAt(end - 1) == ']') {
			int open = text.toString().lastIndexOf('[', end - 1);
			if (open >= 0 && FaceConversionUtil.getInstance().hasFace(
					text.subSequence(open, end).toString())) {
				start = open;
			}
		}
		text.delete(start, end);
	}
}
