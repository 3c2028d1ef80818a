package lww.elvoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 下拉刷新、上拉加载更多的 ListView. Pulling down from the top past the header's height and letting
 * go refreshes; pulling up from the end past PULL_LOAD_MORE_DELTA (or a click on the footer)
 * loads more. The listener given to setXListViewListener hears onPrimaryAction for a refresh and
 * onSecondaryAction for a load; the caller ends each with stopRefresh or stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** How far (px) the list must be pulled up past its end to load more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** Pulls move the header and footer by less than the finger, like a spring. */
	private static final float OFFSET_RADIO = 1.8f;

	private float lastY = -1;
	private Scroller scroller;
	private int scrollBack;
	private OnScrollListener scrollListener;
	private OnStateCallback listViewListener;

	private XListViewHeader headerView;
	/** The header's content, whose height is the pull needed to refresh. */
	View headerViewContent;
	int headerViewHeight;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;

	private XListViewFooter footerView;
	private boolean enablePullLoad;
	private boolean pullLoading;
	private boolean isFooterReady = false;
	private int totalItemCount;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// 自己监听滚动，再转给外部的监听器
		super.setOnScrollListener(this);

		headerView = new XListViewHeader(context);
		headerViewContent = headerView.content;
		addHeaderView(headerView);

		footerView = new XListViewFooter(context);
		// 上拉加载默认关闭，setPullLoadEnable(true) 后才显示尾部
		footerView.hide();

		// 头部高度要在布局完成后才能取得
		getViewTreeObserver().addOnGlobalLayoutListener(new HeaderHeightListener(this));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部只加一次，并且放在最后
		if (!isFooterReady) {
			isFooterReady = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		headerViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (!enablePullLoad) {
			footerView.hide();
			footerView.setOnClickListener(null);
		} else {
			pullLoading = false;
			footerView.show();
			footerView.setState(XListViewFooter.STATE_NORMAL);
			footerView.setOnClickListener(new LoadMoreClickListener(this));
		}
	}

	/**
	 * Ends a refresh: the header scrolls back out of sight.
	 */
	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			resetHeaderHeight();
		}
	}

	/**
	 * Ends a load: the footer shows its normal hint again.
	 */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footerView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public XListViewFooter getXListViewFooter() {
		return footerView;
	}

	public void setXListViewListener(OnStateCallback listener) {
		listViewListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	private void updateHeaderHeight(float delta) {
		headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());
		if (enablePullRefresh && !pullRefreshing) {
			if (headerView.getVisibleHeight() > headerViewHeight) {
				headerView.setState(XListViewHeader.STATE_READY);
			} else {
				headerView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// 保持显示在顶部
		setSelection(0);
	}

	/**
	 * Scrolls the header back: fully out of sight, or to its full height while refreshing.
	 */
	private void resetHeaderHeight() {
		int height = headerView.getVisibleHeight();
		if (height == 0) {
			return;
		}
		// 刷新中且头部没有完全露出时，不回滚
		if (pullRefreshing && height <= headerViewHeight) {
			return;
		}
		int finalHeight = 0;
		if (pullRefreshing && height > headerViewHeight) {
			finalHeight = headerViewHeight;
		}
		scrollBack = SCROLL_BACK_HEADER;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		startStep();
	}

	private void updateFooterHeight(float delta) {
		int height = footerView.getBottomMargin() + (int) delta;
		if (enablePullLoad && !pullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				footerView.setState(XListViewFooter.STATE_READY);
			} else {
				footerView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		footerView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = footerView.getBottomMargin();
		if (bottomMargin > 0) {
			scrollBack = SCROLL_BACK_FOOTER;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			startStep();
		}
	}

	/**
	 * Starts loading more, as a pull past the end or a click on the footer does.
	 */
	void startLoadMore() {
		if (pullLoading || !enablePullLoad) {
			return;
		}
		pullLoading = true;
		footerView.setState(XListViewFooter.STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onSecondaryAction();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0
					&& (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
				// 第一项已显示，头部下拉
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == totalItemCount - 1
					&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				// 最后一项，上拉加载
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (enablePullRefresh && !pullRefreshing
						&& headerView.getVisibleHeight() > headerViewHeight) {
					pullRefreshing = true;
					headerView.setState(XListViewHeader.STATE_REFRESHING);
					if (listViewListener != null) {
						listViewListener.onPrimaryAction();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == totalItemCount - 1) {
				if (enablePullLoad && footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Moves the header or footer one animation frame further back. */
	private final Runnable scrollBackStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				if (scrollBack == SCROLL_BACK_HEADER) {
					headerView.setVisibleHeight(scroller.getCurrY());
				} else {
					footerView.setBottomMargin(scroller.getCurrY());
				}
				postOnAnimation(this);
			}
		}
	};

	/** Runs the step on each animation frame until the scroller is done, one chain at a time. */
	private void startStep() {
		removeCallbacks(scrollBackStep);
		postOnAnimation(scrollBackStep);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// 记下条目总数（含头尾），判断是否滑到了最后
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
