/*
 * Android screen for finding circles: on creation it loads a circle list, then offers keyword
 * search, a tag filter chosen in a picker activity, pull-down reload and pull-up paging, and a
 * join flow driven by popups. Every request goes through HttpRequestTask with a per-call callback
 * object plus the shared responseHandler. Paging state (page, hasMore, loading, searchType) and
 * the single popupWindow field are shared across methods, so each new popup replaces the one that
 * later clicks, joinCircle and onDestroy act on. Which join popup appears depends on the circle's
 * memberCount value.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.AdCircleGridAdapter;
import lww.elvoto.adapter.FindCircleAdapter;
import lww.elvoto.datamodel.CircleTag;
import lww.elvoto.datamodel.FindCircleData;
import lww.elvoto.friendinfo.CircleManagerFetcher;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ToastUtil;
import lww.elvoto.view.MAXListview;
import lww.elvoto.view.NewsGridView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//搜索/查找圈子
public class FindCircle2Activity extends BaseActivity implements View.OnClickListener, OnRefreshListener2 {

	EditText searchEdit;
	private MAXListview circleListView;
	private NewsGridView tagGridView;
	PullToRefreshScrollView refreshScrollView;
	/**
	 * Raw lists: circles is the list handed to circleAdapter, so clearing or changing it in place
	 * is what the list view shows after a notify.
	 */
	ArrayList circles;
	ArrayList tags;
	FindCircleAdapter circleAdapter;
	AdCircleGridAdapter tagAdapter;
	LinearLayout tagContainer;
	PopupWindow popupWindow;
	private Handler handler;

	String industrySign;
	String interestSign;
	/**
	 * -1 is the starting value and is sent as-is as a tag id when no tag has been picked.
	 */
	int industryCode = -1;
	int interestCode = -1;
	/**
	 * Page numbers start at 1; resetSearch restores this before a new tag search.
	 */
	int page = 1;
	private final int pageSize = 10;
	/**
	 * Guards pull-up paging against overlapping requests; in this class it is cleared only on the
	 * no-more-pages branch of onPullUpToRefresh.
	 */
	boolean loading = false;
	boolean hasMore = true;
	int resultCount = 0;
	/**
	 * Nothing in this class changes it, so onPullUpToRefresh pages recommended circles unless it
	 * is set elsewhere.
	 */
	int searchType = 0;//0=recommended,1=search by tag

	/**
	 * Each listener gets this activity so its click handling can reach the fields and methods
	 * here.
	 */
	View.OnClickListener tagClickListener = new CircleIntroOpenClickListener(this);
	private View.OnClickListener circleClickListener = new FindCircleItemClickListener(this);
	private View.OnClickListener joinClickListener = new CircleTagClickListener(this);
	private View.OnClickListener applyClickListener = new FindCircleDetailClickListener(this);
	private View.OnClickListener itemActionListener = new FindCircleTitleClickListener(this);
	View.OnClickListener tagViewClickListener = new FindCircleFilterTagClickListener(this);
	/**
	 * Passed as the last argument of every HttpRequestTask in this class.
	 */
	private Handler responseHandler = new FindCircle2Handler(this);

	/**
	 * Clears the list in place without notifying the adapter; hasMore goes back to true so the
	 * next pull-up requests again.
	 */
	void resetSearch(){
		page = 1;
		resultCount = 0;
		hasMore = true;
		if( circles != null){
			circles.clear();
		}
	}

	/**
	 * Unlike searchByTag, this shows no loading dialog before the request.
	 */
	private void loadRecommended(int page,int pageSize){
		String api = "/Api/Circles/Get_RecommendCircles_Page";
		String url = App.serverUrl + api;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
		new HttpRequestTask(FindCircle2Activity.this, params, true,true, new FindCircleNextPageHandler(this,pageSize), responseHandler).execute(url);
	}

	/**
	 * The codes go out as tag_business_id and tag_interest_id, so -1 is sent when a category has
	 * no selection.
	 */
	final void searchByTag(int industryCode,int interestCode,int page,int pageSize){
		showLoadingDialog(true, R.string.connecting);
		String api = "/Api/Circles/SearchCircle_By_Tag";
		String url = App.serverUrl + api;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag_business_id", String.valueOf(industryCode)));
		params.add(new BasicNameValuePair("tag_interest_id", String.valueOf(interestCode)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
		new HttpRequestTask(this, params, true, true, new FindCircleLoadMoreHandler(this, pageSize), responseHandler).execute(url);
	}

	/**
	 * memberCount picks the join mode: 1 joins at once, 2 asks for a reason, 3 asks for a code, 4
	 * shows only a back button, and any other value shows nothing. The manager fetch runs first
	 * for every value.
	 */
	void showJoinDialog(FindCircleData circle){
		new CircleManagerFetcher();
		CircleManagerFetcher.fetchCircleManagers(this,circle.circleName);
		switch (circle.memberCount) {
		case 1:
			joinCircle(circle);
			break;
		case 2:
			// The yes button's tag carries the circle so applyClickListener knows which circle to
			// apply to.
			popupWindow =  CommonUtils.showYesNoPopup(FindCircle2Activity.this, R.string.joincircle_inputapplyreason, true, this);
			((Button)popupWindow.getContentView().findViewById(R.id.yes)).setText(R.string.confirm_to_apply);
			((Button)popupWindow.getContentView().findViewById(R.id.no)).setText(R.string.goback);
			((EditText)popupWindow.getContentView().findViewById(R.id.text_et)).setHint(R.string.joincircle_inputapplyreason);
			popupWindow.getContentView().findViewById(R.id.yes).setTag(circle);
			((Button)popupWindow.getContentView().findViewById(R.id.yes)).setOnClickListener(applyClickListener);
			// The toggle acts on the popup just returned by showYesNoPopup: if it is already
			// showing it is dismissed, otherwise it is shown at the bottom of findcircle_ll.
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}else{
				popupWindow.showAtLocation((View) findViewById(R.id.findcircle_ll), Gravity.BOTTOM, 0, 0);
			}
			break;
		case 3:
			popupWindow =  CommonUtils.showYesNoPopup(FindCircle2Activity.this, R.string.joincircle_inputanhao, true, this);
			((Button)popupWindow.getContentView().findViewById(R.id.yes)).setText(R.string.confirm_anhao);
			((EditText)popupWindow.getContentView().findViewById(R.id.text_et)).setHint(R.string.pls_inputanhao);
			((Button)popupWindow.getContentView().findViewById(R.id.no)).setText(R.string.goback);
			popupWindow.getContentView().findViewById(R.id.yes).setTag(circle);
			((Button)popupWindow.getContentView().findViewById(R.id.yes)).setOnClickListener(applyClickListener);
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}else{
				popupWindow.showAtLocation((View) findViewById(R.id.findcircle_ll), Gravity.BOTTOM, 0, 0);
			}
			break;
		case 4:
			// Only the no button stays visible; the text box is hidden because nothing is
			// submitted.
			popupWindow =  CommonUtils.showYesNoPopup(FindCircle2Activity.this, R.string.sorry_thecircleshut, true, this);
			((Button)popupWindow.getContentView().findViewById(R.id.yes)).setVisibility(View.GONE);
			((Button)popupWindow.getContentView().findViewById(R.id.no)).setText(R.string.goback);
			((EditText)popupWindow.getContentView().findViewById(R.id.text_et)).setVisibility(View.GONE);
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}else{
				popupWindow.showAtLocation((View) findViewById(R.id.findcircle_ll), Gravity.BOTTOM, 0, 0);
			}
			break;
		}
	}

	void addTagView(CircleTag data){
		TextView tagView = new TextView(FindCircle2Activity.this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT,1f);
		// Half the button margin is used for both the right margin and all four paddings; e.g. a
		// 16px dimension gives 8px each.
		int margin = getResources().getDimensionPixelSize(R.dimen.button_margin_size)/2;
		params.rightMargin = margin;
		params.gravity = Gravity.CENTER_VERTICAL;
		// Width MATCH_PARENT with weight 1 makes the tags share the container's width equally.
		tagView.setLayoutParams(params);
		tagView.setTag(data);
		tagView.setText(data.name);
		tagView.setPadding(margin, margin, margin, margin);
		tagView.setBackgroundResource(R.drawable.sign_s);
		tagView.setOnClickListener(tagViewClickListener);
		tagContainer.addView(tagView);
	}

	private void initViews() {
		setTitleResText(R.string.find_circle);
			// Creating a popup up front keeps popupWindow non-null, which onDestroy and the no and
			// pop_parent clicks rely on since they call isShowing without a null check.
			popupWindow = CommonUtils.showYesNoPopup(FindCircle2Activity.this, R.string.confirm_info,  true,this);
		((TextView)findViewById(R.id.search_tv)).setOnClickListener(this);
		((TextView)findViewById(R.id.search_tv)).setVisibility(View.VISIBLE);
		searchEdit = (EditText)findViewById(R.id.input_search_edittext);
		searchEdit.setHint(getString(R.string.finccircle_searchhint));
		handler = new Handler();
		circleListView = (MAXListview)findViewById(R.id.fclist);
		tagGridView = (NewsGridView)findViewById(R.id.gdgv);
		tagContainer = (LinearLayout)findViewById(R.id.hsll);
		circles = new ArrayList();
		tags = new ArrayList();
		circleAdapter = new FindCircleAdapter(this, circleListView, circles, circleClickListener,itemActionListener);
		tagAdapter = new AdCircleGridAdapter(this, tags,tagGridView,tagClickListener);
		circleListView.setAdapter(circleAdapter);
		tagGridView.setAdapter(tagAdapter);
		circleListView.setCacheColorHint(0);
		refreshScrollView = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
		// Labels are set for both ends, but only pulling from the start is enabled here.
		refreshScrollView.setPullLabel(getResources().getString(R.string.xlistview_header_hint_normal),Mode.PULL_FROM_START);
		refreshScrollView.setRefreshingLabel(getResources().getString(R.string.xlistview_header_hint_loading),Mode.PULL_FROM_START);
		refreshScrollView.setReleaseLabel(getResources().getString(R.string.xlistview_header_hint_ready),Mode.PULL_FROM_START);
		refreshScrollView.setPullLabel(getResources().getString(R.string.xlistview_footer_hint_normal),Mode.PULL_FROM_END);
		refreshScrollView.setRefreshingLabel(getResources().getString(R.string.xlistview_header_hint_loading),Mode.PULL_FROM_END);
		refreshScrollView.setReleaseLabel(getResources().getString(R.string.xlistview_footer_hint_ready),Mode.PULL_FROM_END);
		refreshScrollView.setMode(Mode.PULL_FROM_START);
		refreshScrollView.setOnRefreshListener(this);
		// Runs after the adapters are attached so the first results have a list to fill.
		loadCircles();
		searchEdit.setOnKeyListener(new FindCircle2KeyListener(this));
	}

	void joinCircle(FindCircleData circle){
		String reason = "";
		// Only modes 2 and 3 read text from the popup; mode 1 sends an empty reason.
		if(circle.memberCount == 2 || circle.memberCount == 3){
			reason = ((EditText)popupWindow.getContentView().findViewById(R.id.text_et)).getText().toString();
		}
		String url = App.serverUrl + "/Api/Circles/JoinIntoCircle";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circle.circleName));
		params.add(new BasicNameValuePair("reason", reason));
		// The same text is sent under both keys, serving as the reason in mode 2 and the code in
		// mode 3.
		params.add(new BasicNameValuePair("anhao", reason));
		// A blank entry stops here with a toast and the popup stays open; e.g. memberCount 2 with
		// empty text sends no request.
		if(circle.memberCount == 2 && reason.equals("")){
			ToastUtil.showToast(FindCircle2Activity.this, getString(R.string.joincircle_inputapplyreason), Toast.LENGTH_SHORT);
			return;
		}else if(circle.memberCount == 3 && reason.equals("")){
			ToastUtil.showToast(FindCircle2Activity.this, getString(R.string.joincircle_inputanhao), Toast.LENGTH_SHORT);
			return;
		}
		showLoadingDialog(true, R.string.connecting);
		new HttpRequestTask(FindCircle2Activity.this, params,true, true, new FindCircle2ActionCallback(this, circle), responseHandler).execute(url);
	}

	final void refreshComplete(){
		refreshScrollView.onRefreshComplete();
	}
	/**
	 * The end label tells the user whether another pull-up can fetch more.
	 */
	final void updateFooter(){
		refreshComplete();
		if(hasMore){
			refreshScrollView.setPullLabel(getResources().getString(R.string.xlistview_footer_hint_normal),Mode.PULL_FROM_END);
		}else{
			refreshScrollView.setPullLabel(getResources().getString(R.string.loaded_finish),Mode.PULL_FROM_END);
		}
	}

	/**
	 * The keyword is sent as typed; onClick only checks it is non-empty.
	 */
	void searchCircle(String kw) {
		String url = App.serverUrl + "/Api/Circles/SearchCircle";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("keyword", kw));
		new HttpRequestTask(FindCircle2Activity.this, params, true,true, new FindCircleRefreshHandler(this), responseHandler).execute(url);
	}

	/**
	 * Closes the input popup first so the result popup takes its place in the shared field.
	 */
	void onJoinResult(FindCircleData circle){
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		if(circle.memberCount == 2){
			popupWindow = CommonUtils.showYesNoPopup(FindCircle2Activity.this, R.string.joincircle_waitaudit,  true,FindCircle2Activity.this);
			((Button)popupWindow.getContentView().findViewById(R.id.yes)).setVisibility(View.GONE);
			((Button)popupWindow.getContentView().findViewById(R.id.no)).setText("返回");
			((EditText)popupWindow.getContentView().findViewById(R.id.text_et)).setVisibility(View.GONE);
			// The new popup is toggled the same way as in showJoinDialog.
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}else{
				popupWindow.showAtLocation((View) findViewById(R.id.findcircle_ll), Gravity.BOTTOM, 0, 0);
			}
		}else{
			popupWindow = CommonUtils.showYesNoPopup(FindCircle2Activity.this, R.string.join_circle_suss,  true,FindCircle2Activity.this);
			((Button)popupWindow.getContentView().findViewById(R.id.yes)).setText(R.string.gointo_circle_play);
			((Button)popupWindow.getContentView().findViewById(R.id.no)).setText(R.string.goback);
			((EditText)popupWindow.getContentView().findViewById(R.id.text_et)).setVisibility(View.GONE);
			// The yes button's tag is a two-item list, name then logo, read by joinClickListener.
			List info = new ArrayList();
			info.add(circle.circleName);
			info.add(circle.circleLogo);
			popupWindow.getContentView().findViewById(R.id.yes).setTag(info);
			((Button)popupWindow.getContentView().findViewById(R.id.yes)).setOnClickListener(joinClickListener);
			// The circle object in the list is changed in place, so notifying the adapter redraws
			// its row.
			circle.ownerId = 1;
			circleAdapter.notifyDataSetChanged();
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}else{
				popupWindow.showAtLocation((View) findViewById(R.id.findcircle_ll), Gravity.BOTTOM, 0, 0);
			}
		}
	}

	/**
	 * Sends no parameters, so it gets no page number; pull-down refresh reuses it.
	 */
	private void loadCircles() {
		String url = App.serverUrl + "/Api/Circles/FindCircle";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		new HttpRequestTask(FindCircle2Activity.this, params,true, true, new FindCircleFirstPageHandler(this), responseHandler).execute(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 102 (the tag picker started from the tv_tag click) is handled; other codes
		// and cancelled results are ignored.
		switch (requestCode) {
		case 102:
			if(resultCode == RESULT_OK){
				industrySign = data.getExtras().getString("sel_hy_sign");
				interestSign = data.getExtras().getString("sel_xq_sign");
				industryCode = data.getExtras().getInt("sel_hy_sign_code");
				interestCode = data.getExtras().getInt("sel_xq_sign_code");
				// page is 1 here because the tv_tag click ran resetSearch before starting the
				// picker.
				searchByTag(industryCode,interestCode,page,pageSize);
			}
			break;

		}
	}

	@Override
	protected void clearResources() {

	}
	@Override
	public void onBackPressed() {
		setResult(R.layout.findcircle, new Intent(this, NewCircleActivity.class));
		super.onBackPressed();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findcircle2);
		initViews();
	}

	@Override
	protected void onDestroy() {
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and only sends the "hide_app" broadcast. Other keys get the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			sendBroadcast(new Intent("hide_app"));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View v) {
		// The no button and the outside area (pop_parent) both hide the keyboard for the popup's
		// text box before dismissing.
		switch(v.getId()){
		case R.id.search_tv:
			if(searchEdit.getText().length()>0){
				searchCircle(searchEdit.getText().toString());
			}else{
				ToastUtil.showToast(FindCircle2Activity.this, R.string.input_searchkey, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.no:
			if(popupWindow.isShowing()){
				CommonUtils.hideSoftInput(this, (EditText)popupWindow.getContentView().findViewById(R.id.text_et));
				popupWindow.dismiss();
			}
			break;
		case R.id.pop_parent:
			if(popupWindow.isShowing()){
				CommonUtils.hideSoftInput(this, (EditText)popupWindow.getContentView().findViewById(R.id.text_et));
				popupWindow.dismiss();
			}
			break;
		case R.id.tv_tag:
			resetSearch();
			// The current sign names are passed in, but both codes are sent as -1 rather than the
			// current selection.
			Intent intent = new Intent(FindCircle2Activity.this,Cir_signlistActivity.class);
			intent.putExtra("sel_hy_sign", industrySign);
			intent.putExtra("sel_xq_sign", interestSign);
			intent.putExtra("sel_hy_sign_code", -1);
			intent.putExtra("sel_xq_sign_code", -1);
			startActivityForResult(intent, 102);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// pull to refresh
		loadCircles();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// pull load more
		if(loading)
			return;
		// Set before branching so a second pull-up during a request returns at once.
		loading = true;
		if(!hasMore){
			refreshScrollView.setPullLabel(getResources().getString(R.string.loaded_finish),Mode.PULL_FROM_END);
			loading = false;
			updateFooter();
		}else{
			// Example: page 1 with hasMore true becomes page 2, then loadRecommended(2, 10) when
			// searchType is 0; a searchType other than 0 or 1 bumps the page but sends nothing.
			page++;
			if(searchType == 0){//recommended
				loadRecommended(page, pageSize);
			}else if(searchType == 1){//by tag
				searchByTag(industryCode,interestCode,page,pageSize);
			}
		}
	}
}
