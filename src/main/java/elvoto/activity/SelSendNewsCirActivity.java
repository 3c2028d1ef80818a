/*
 * Lets the user pick a circle and hands the choice back to the caller, with the behaviour set by
 * the "model" extra that initView reads. initView builds the search box and list, then loadCircles
 * picks an endpoint by model and sends the request. The list adapter gets the same model plus the
 * two click listeners. sendResult packs the outcome into a result Intent, and in model 3 it
 * broadcasts that Intent as a quit action instead of adding circle data. searchCircles passes the
 * watcher's text to a filter task, and forwardNews posts a chosen circle id and news id to the
 * server.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.CircleGridAdapter;
import lww.elvoto.datamodel.circledataItem;
import lww.elvoto.net.HttpRequestTask;
import lww.elvoto.view.XListView;

import org.apache.http.message.BasicNameValuePair;

import app.elvoto.utils.AlertDialogBuilder;

public class SelSendNewsCirActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Only ever raised to 1, by a child result on request 100, so once set it stays 1 for the rest
	 * of the activity.
	 */
	int sendTag = 0; // 带过来的值，返回的时候带回去
	int model = 1; // 3 退出圈；2、4、5 返回所选圈
	String newId = "0";
	/**
	 * Defaults to "1" and is replaced from the intent only in model 4, where loadCircles sends it
	 * as circle_id.
	 */
	private String circleId = "1";
	private EditText searchEdit;
	ImageView deleteButton;
	private XListView listView;
	ArrayList circleList;
	ArrayList<circledataItem> newsList;
	CircleGridAdapter adapter;

	View.OnClickListener cirClickListener = new CircleSelectClickListener(
			SelSendNewsCirActivity.this);
	View.OnClickListener sendClickListener = new CircleSelectItemClickListener(
			SelSendNewsCirActivity.this);
	private TextWatcher searchWatcher = new SendCircleSearchTextWatcher(
			SelSendNewsCirActivity.this);

	/**
	 * Circle fields are added only for models 2, 4 and 5. Model 3 sends the Intent as a
	 * "cn.wec.circle.quit" broadcast, and model 1 returns just the tag.
	 */
	void sendResult(int sendnewstag, String circleId, String circleName,
			int circlePermission) {
		Intent intent = new Intent();
		intent.putExtra("sendnews_tag", sendnewstag);

		if (model == 2 || model == 4 || model == 5) {

			intent.putExtra("circle_id", circleId);
			intent.putExtra("circle_name", circleName);
			intent.putExtra("circle_permission", circlePermission);
		} else if (model == 3) {
			intent.setAction("cn.wec.circle.quit");
			sendBroadcast(intent);
		}
		// 以布局 id 作为结果码
		setResult(R.layout.writenews, intent);
	}

	private void initView() {
		// Model must be read before the adapter is built below, because the adapter receives it as
		// a constructor argument.
		model = getIntent().getExtras().getInt("model");
		if (model == 3) {
			newId = getIntent().getExtras().getString("new_id");
		} else if (model == 4) {
			circleId = getIntent().getExtras().getString("circle_id");
		}
		setTitleText(getString(R.string.sel_cir));
		setLeftButton(R.drawable.title_back, true, this);
		searchEdit = (EditText) findViewById(R.id.input_search_edittext);
		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.setHint(getString(R.string.search));
		deleteButton = (ImageView) findViewById(R.id.delete_input);
		deleteButton.setOnClickListener(this);
		circleList = new ArrayList();
		listView = (XListView) findViewById(R.id.upcirlist);
		listView.setCacheColorHint(0);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		newsList = new ArrayList();
		adapter = new CircleGridAdapter(SelSendNewsCirActivity.this, listView,
				newsList, cirClickListener, sendClickListener, model);
		listView.setAdapter(adapter);
		loadCircles(model);

	}

	/**
	 * Maps model to endpoint: 1 and 3 share SelectCircles with no parameters, 2 uses SelectCircle
	 * with the root_circle_id extra, 4 uses SelectRelateCircleList with circleId, and 5 uses
	 * SelectMyManageCircles with no parameters. The reply goes to CircleListCallback.
	 */
	private void loadCircles(int model) {
		showLoadingDialog(true, R.string.connecting);

		StringBuffer sb = new StringBuffer(App.serverUrl);
		String url1 = sb.toString();
		if (model == 1 || model == 3) {
			url1 = sb.append("/Api/Circles/SelectCircles").toString();
		} else if (model == 2) {
			url1 = sb.append("/Api/CirclesInCircles/SelectCircle").toString();
		} else if (model == 4) {
			url1 = sb.append("/Api/CirclesInCircles/SelectRelateCircleList")
					.toString();
		} else if (model == 5) {
			url1 = sb.append("/Api/Circles/SelectMyManageCircles").toString();
		}
		List pairsList = new ArrayList();
		String root_circle_id = null;
		if (model == 2) {
			root_circle_id = getIntent().getExtras().getString("root_circle_id");
			pairsList.add(new BasicNameValuePair("root_circle_id",
					root_circle_id));

		} else if (model == 4) {
			pairsList.add(new BasicNameValuePair("circle_id", circleId));
		}
		HttpRequestTask requestTask = new HttpRequestTask(this, pairsList,
				true, true, new CircleListCallback(this), null);
		requestTask.execute(url1);

	}

	final void searchCircles(String searchString) {

		if (newsList != null) {

			// Trims the text and strips every space, so " a b " becomes "ab". Posting to the list
			// view runs the filter on the UI thread after any view work already queued.
			searchString = searchString.trim().replaceAll(" ", "");
			listView.post(new SendCircleFilterTask(SelSendNewsCirActivity.this,
					searchString));
		}
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	public void showForwardDialog(String content, boolean cancelable,
			boolean cancelOutside, String circleId) {
		AlertDialogBuilder adb = new AlertDialogBuilder(
				SelSendNewsCirActivity.this, cancelable, cancelOutside, 1);
		adb.setTitle(getResources().getString(R.string.retransmission_from_circle));
		adb.setMessage(content);

		adb.setNegativeButton(getString(R.string.cancel), new ForwardDialogCancelListener(
				SelSendNewsCirActivity.this));
		adb.setPositiveButton(getString(R.string.confirm), new ConfirmCircleDialogListener(
				SelSendNewsCirActivity.this, circleId));

		adb.create().show();
	}

	/**
	 * Shows the loading dialog, then posts circle_id and news_id to ZhuanFaNews. The callback is
	 * also given the circle id.
	 */
	protected void forwardNews(String circleId, String newsId) {
		showLoadingDialog(true, R.string.connecting);

		StringBuffer sb = new StringBuffer(App.serverUrl);
		sb.append("/Api/News/ZhuanFaNews");

		List pairsList = new ArrayList();
		pairsList.add(new BasicNameValuePair("circle_id", circleId));
		pairsList.add(new BasicNameValuePair("news_id", newsId));

		HttpRequestTask requestTask = new HttpRequestTask(this, pairsList,
				true, true, new CircleSendCallback(
						SelSendNewsCirActivity.this, circleId), null);
		requestTask.execute(sb.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			// Only a returned tag of 1 is kept; any other value leaves sendTag unchanged.
			int sendNewstag = data.getExtras().getInt("sendnews_tag");
			if (sendNewstag == 1) {
				this.sendTag = sendNewstag;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back and the title-bar button both report "0", an empty name and -1 instead of a chosen
		// circle, together with whatever sendTag holds.
		sendResult(sendTag, "0", "", -1);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			sendResult(sendTag, "0", "", -1);
			finish();
			break;

			// 清空输入框
		case R.id.delete_input:
			// Clearing the text triggers searchWatcher's callbacks like any other edit.
			searchEdit.setText("");
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initView, because its findViewById lookups depend on it.
		setContentView(R.layout.selupcirlist);
		initView();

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
