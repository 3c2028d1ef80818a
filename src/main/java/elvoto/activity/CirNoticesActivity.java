/*
 * Shows a paged list of notices for one circle and lets users with permission 1 write new ones.
 * loadNews posts the circle id, the page and size taken from newsPager, and type "2", and
 * CirNoticesLoadListener receives each page. Pull-to-refresh and load-more post delayed tasks that
 * call back into this activity. finishLoading stops the animations and picks the footer hint from
 * the pager state. Item clicks and row buttons go to listener objects built with this activity.
 */
package elvoto.activity;

import android.content.Intent;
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

public class CirNoticesActivity extends BaseActivity implements
								View.OnClickListener,OnStateCallback{
	
	XListView newsList;
	
	ArrayList<AllNewsItem> newsItems;
	
	NewsAdapter newsAdapter;
	
	/**
	 * Paging state shared by loadNews, the refresh and load-more tasks, and finishLoading.
	 */
	ListViewState newsPager;
	
	private Handler handler = null;
	
	String circleId,circleName,cardName,cardAvatar;
	
	int circlePermission;
	
	View.OnClickListener commentClickListener
		= new NoticeItemClickListener(this);
	
	View.OnClickListener zanClickListener
		= new SmileyToggleClickListener(this);
	
	View.OnClickListener shareClickListener
		= new NoticeDetailClickListener(this);
	
	View.OnClickListener deleteClickListener
		= new NoticeCircleClickListener(this);
	
	AdapterView.OnItemClickListener newsItemClickListener
		= new NoticeListItemClickListener(this);
	
	/**
	 * Sends the item's content field as news_id. PraiseResponseHandler gets the item so it can
	 * update that row.
	 */
	void likeNews(AllNewsItem newsItem) {

		showLoadingDialog(true, R.string.connecting);
		
		String url = App.serverUrl + "/Api/News/Zan";
		
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("news_id",newsItem.content));
		
		HttpRequestTask httpTask = new HttpRequestTask(this, 
				requestParams, true, true, 
				new PraiseResponseHandler(this,newsItem), refreshHandler);
		httpTask.execute(url);
	}
	
	/**
	 * Declared below likeNews, but field initializers run at construction, so it is set before any
	 * method uses it.
	 */
	private Handler refreshHandler = new NoticeHandler(this);
	
	void loadNews(ListViewState pager, String circleId) {
		showLoadingDialog(true, R.string.connecting);

		StringBuffer url = new StringBuffer(App.serverUrl);
		url.append("/Api/News/CircleNewsListNew");

		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("circle_id", circleId));
		// The page number is read from getFirstVisible.
		requestParams.add(new BasicNameValuePair("page", String.valueOf(pager
				.getFirstVisible())));
		requestParams.add(new BasicNameValuePair("pagesize", String.valueOf(pager
				.getPageSize())));
		requestParams.add(new BasicNameValuePair("type", "2"));

		HttpRequestTask httpRequest = new HttpRequestTask(CirNoticesActivity.this,
				requestParams, true, true, new CirNoticesLoadListener(this,pager), refreshHandler);
		httpRequest.execute(url.toString());
	}
	
	private void initViews() {
		
		setTitleText(this.getString(R.string.cir_notices));
		setLeftButton(R.drawable.title_back, true, this);
		
		Bundle bundle = this.getIntent().getExtras();
		
		circleId = bundle.getString("circle_id");
		circleName = bundle.getString("circle_name");
		circlePermission = bundle.getInt("circle_permission");
		cardName = bundle.getString("circle_card_name");
		cardAvatar = bundle.getString("circle_card_avatar");
		
		// The write button is enabled only for permission 1.
		if (circlePermission == 1) {
			setRightButton(R.drawable.allnews_righttitle_s, true, this);
		} else {
			setRightButton(R.drawable.allnews_righttitle_s, false, this);
		}
		
		newsPager = new ListViewState(1,
				10, true, false, 0);
		
		// Created during onCreate on the UI thread, so the delayed tasks run there.
		handler = new Handler();
		
		newsItems = new ArrayList<AllNewsItem>();
		
		newsList = (XListView)findViewById(R.id.hotnewslist);
		newsList.setCacheColorHint(0);
		newsList.setPullLoadEnable(true);
		newsList.setXListViewListener(this);
		
		// Mode 2. The null slots are callbacks this screen does not wire.
		newsAdapter = new NewsAdapter(this,
				2, newsList, newsItems, null,
				null, null, shareClickListener,
				deleteClickListener, null, null,
				null, null, null, commentClickListener,
				null, zanClickListener);
		
		newsList.setAdapter(newsAdapter);
		newsList.setOnItemClickListener(newsItemClickListener);
		loadNews(newsPager, circleId);
	}
	
	final void finishLoading() {
		newsList.stopRefresh();
		newsList.stopLoadMore();
		
		// A pager still marked loading keeps the normal hint; otherwise the footer says loading is
		// finished.
		if (newsPager.isLoading()) {
			newsList.getXListViewFooter().setmHintViewText(R.string.xlistview_footer_hint_normal);
		}else{
			newsList.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
		}
	}
	
	@Override
	protected void clearResources() {
		removeActivity(CirNoticesActivity.this);
	}
	
	@Override
	public void onPrimaryAction() {
		// Refresh starts after a 200 ms delay.
		handler.postDelayed(new CirNoticesRefreshTask(this), 200);
	}
	
	@Override
	public void onSecondaryAction() {
		handler.postDelayed(new NoticeLoadMoreTask(this), 200);
	}
	
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		
		switch (requestCode) {
		case 100:
			// Request 100 returns from WriteNewsActivity, and sendnews_tag 1 triggers a refresh.
			int loadstate = data.getExtras().getInt("sendnews_tag");
			if (loadstate == 1) {
				onPrimaryAction();
			}
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			
			Intent intent = new Intent(CirNoticesActivity.this, WriteNewsActivity.class);
			Bundle bundle = new Bundle();
			// Model 3 with the circle id opens the writer for this circle.
			bundle.putInt("model", 3);
			bundle.putString("circle_id", circleId);
			
			intent.putExtras(bundle);
			startActivityForResult(intent, 100);
			
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_or_cirnotices_news);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
}
