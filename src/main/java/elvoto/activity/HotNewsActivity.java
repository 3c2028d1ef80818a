/*
 * Shows a refreshable list of hot news and lets the user like an item. loadNews posts a page
 * request whose response goes to HotNewsResponseHandler, and zanNews posts a like for one item;
 * both hand requestHandler to the request task. Refresh and load-more from the list are delayed
 * 200 ms through handler, and onLoadFinished then resets the list indicators.
 */
package elvoto.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.NewsAdapter;
import lww.elvoto.datamodel.AllNewsItem;
import lww.elvoto.datamodel.ListViewState;
import lww.elvoto.net.HttpRequestTask;
import lww.elvoto.view.OnStateCallback;
import lww.elvoto.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HotNewsActivity extends BaseActivity implements View.OnClickListener,
		OnStateCallback {

	XListView listView;
	ArrayList<AllNewsItem> newsList;
	NewsAdapter adapter;
	ListViewState pageParams;
	private Handler handler;

	/**
	 * Shows a loading dialog, then posts news_id to serverUrl plus "/Api/News/Zan"; ZanCallback
	 * receives the same item.
	 */
	void zanNews(final AllNewsItem item) {
		showLoadingDialog(true, R.string.connecting);
		String url = new StringBuilder(String.valueOf(App.serverUrl))
				.append("/Api/News/Zan").toString();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("news_id", item.newsId));
		HttpRequestTask t = new HttpRequestTask(this, params, true, true,
				new ZanCallback(this, item), requestHandler);

		t.execute(url);
	}

	/**
	 * Created with the instance and passed to NewsAdapter in initViews.
	 */
	View.OnClickListener zanListener = new HotNewsItemClickListener(this);

	View.OnClickListener shareListener = new HotNewsClickListener(this);

	View.OnClickListener commentListener = new CircleClickListener(this);

	// 热门新闻界面内容项点击监听器
	AdapterView.OnItemClickListener itemListener = new HotNewsItemListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_or_cirnotices_news);
		initViews();
	}

	/**
	 * As a field initializer, this is set at construction, before onCreate runs, so loadNews and
	 * zanNews can use it.
	 */
	private Handler requestHandler = new HotNewsHandler(this);

	void loadNews(final ListViewState params) {

		StringBuffer sBuffer = new StringBuffer(App.serverUrl);
		sBuffer.append("/Api/News/GetHotNews");
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// The page number comes from getFirstVisible() and the page size from getPageSize(); the
		// response handler receives the same params object.
		postParams.add(new BasicNameValuePair("page", String.valueOf(params
				.getFirstVisible())));
		postParams.add(new BasicNameValuePair("pagesize", String
				.valueOf(params.getPageSize())));
		HttpRequestTask t = new HttpRequestTask(this, postParams, true, true,
				new HotNewsResponseHandler(this, params), requestHandler);
		t.execute(sBuffer.toString());
	}

	private void initViews() {
		setTitleText(getString(R.string.hot_news_title));
		setLeftButton(R.drawable.title_back, true, this);
		// handler is created here, so onPrimaryAction and onSecondaryAction depend on initViews
		// having run; load-more starts disabled.
		pageParams = new ListViewState(1, 10, true, false, 0);
		handler = new Handler();
		newsList = new ArrayList<AllNewsItem>();

		listView = (XListView) findViewById(R.id.hotnewslist);
		listView.setCacheColorHint(0);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new NewsAdapter(this, 4, listView, newsList,
				null, null, null, shareListener, commentListener, null, null,
				null, null, null, zanListener, null, null);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(itemListener);

		loadNews(pageParams);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	@Override
	public void onPrimaryAction() {
		handler.postDelayed(new HotNewsRefreshTask(this), 200L);
	}

	final void onLoadFinished() {
		listView.stopRefresh(); // 停止刷新列表
		listView.stopLoadMore(); // 加载完成
		// The footer shows the normal hint while pageParams.isLoading() is true and the
		// loaded-finish text otherwise.
		if (pageParams.isLoading()) {
			listView.getXListViewFooter().setmHintViewText(R.string.xlistview_footer_hint_normal);
		} else {
			listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
		}
	}

	@Override
	public void onSecondaryAction() {
		handler.postDelayed(new HotNewsLoadMoreTask(this), 200L);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;

		default:
			break;
		}
	}
}
