/*
 * Shows the circles one level above a given circle and lets the user apply to join one of them.
 * initView reads the "circleid" extra, wires up search, the list and the listeners, then
 * loadHigherCircles fetches the list through UpCirListCallback. A click on rq_add sends
 * selectedCircleId with the own circle id to ApplyHigherCircles, with FinishOnSuccessCallback
 * handling the reply. The list's primary action schedules ClearSelectionTask on a Handler.
 */
package elvoto.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.UpCircleAdapter;
import lww.elvoto.datamodel.UpCirListItem;
import lww.elvoto.net.HttpRequestTask;
import lww.elvoto.view.OnStateCallback;
import lww.elvoto.view.XListView;

import org.apache.http.message.BasicNameValuePair;

public class SelUpCirActivity extends BaseActivity implements View.OnClickListener,
		OnStateCallback {
	private EditText etSearch;
	ImageView deleteButton;
	String circleId;

	XListView listView;
	ArrayList<UpCirListItem> circleList;
	ArrayList searchResultList;
	UpCircleAdapter adapter;
	/**
	 * Nothing in this class assigns it. While it is null, rq_add clicks send no request, because
	 * applyHigherCircle skips a null id.
	 */
	String selectedCircleId;

	View.OnClickListener cirClickListener = new UpCircleLogoClickListener(
			SelUpCirActivity.this);
	AdapterView.OnItemClickListener itemClickListener = new UpCirItemClickListener(
			SelUpCirActivity.this);
	private TextWatcher searchWatcher = new HigherSearchTextWatcher(
			SelUpCirActivity.this);
	private Handler handler;

	// 获取圈所在圈
	final void loadHigherCircles(String circleId) {

		StringBuffer sb = new StringBuffer(String.valueOf(App.serverUrl));
		String url = sb.append("/Api/CirclesInCircles/ViewHigherCircles")
				.toString();
		List pairsList = new ArrayList();
		pairsList.add(new BasicNameValuePair("circle_id", circleId));

		HttpRequestTask requestTask = new HttpRequestTask(this, pairsList,
				true, true, new UpCirListCallback(SelUpCirActivity.this), null);
		requestTask.execute(url);

	}

	// 提交申请
	private void applyHigherCircle(String higherCircleId, String myCircleId) {

		// A null higher id returns quietly, with no loading dialog and no request.
		if (higherCircleId != null) {
			showLoadingDialog(true, R.string.connecting);
			StringBuffer sb = new StringBuffer(String.valueOf(App.serverUrl));
			String url = sb
					.append("/Api/CirclesInCircles/ApplyHigherCircles")
					.toString();
			List pairsList = new ArrayList();
			pairsList.add(new BasicNameValuePair("higher_circle_id",
					higherCircleId));
			pairsList.add(new BasicNameValuePair("my_circle_id", myCircleId));

			HttpRequestTask requestTask = new HttpRequestTask(this, pairsList,
					true, true,
					new FinishOnSuccessCallback(SelUpCirActivity.this), null);
			requestTask.execute(url);

		}
	}

	private void initView() {
		circleId = getIntent().getExtras().getString("circleid");
		setTitleText(getString(R.string.selupcirtag));
		setLeftButton(R.drawable.title_back, true, this);
		etSearch = (EditText) findViewById(R.id.input_search_edittext);
		etSearch.addTextChangedListener(searchWatcher);
		etSearch.setHint(getString(R.string.search));
		deleteButton = (ImageView) findViewById(R.id.delete_input);
		deleteButton.setOnClickListener(this);
		searchResultList = new ArrayList();
		listView = (XListView) findViewById(R.id.upcirlist);
		listView.setCacheColorHint(0);
		listView.setPullLoadEnable(false);
		// The activity itself is the XListView listener, so list actions arrive at onPrimaryAction
		// and onSecondaryAction.
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(itemClickListener);
		circleList = new ArrayList();
		adapter = new UpCircleAdapter(SelUpCirActivity.this, listView,
				circleList, cirClickListener);
		listView.setAdapter(adapter);
		// The handler must exist before any list action reaches onPrimaryAction, so it is created
		// here before loading starts.
		handler = new Handler();
		loadHigherCircles(circleId);

	}

	final void filterCircles(String filterString) {
		if (circleList != null) {

			// Trims the text and removes all spaces, so " x y" becomes "xy", then runs
			// UpCirFilterTask on the UI thread through the list view.
			filterString = filterString.trim().replaceAll(" ", "");
			listView.post(new UpCirFilterTask(SelUpCirActivity.this,
					filterString));
		}
	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	@Override
	public void onPrimaryAction() {
		// ClearSelectionTask runs 200 ms later on the Handler created in initView.
		handler.postDelayed(new ClearSelectionTask(SelUpCirActivity.this), 200);
	}

	@Override
	public void onSecondaryAction() {
		// The secondary list action is ignored.
		return;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.titleleft:
			finish();
			break;
		case R.id.rq_add:
			applyHigherCircle(selectedCircleId, circleId);
			break;

		case R.id.delete_input:
			etSearch.setText("");
			// Unlike the circle picker for sending news, this also hides the delete button itself.
			deleteButton.setVisibility(View.GONE);
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
