/*
 * Screen for finding and joining circles. On creation it requests recommended circles. The user
 * can then search by keyword or by two tag codes picked in Cir_signlistActivity, and tag results
 * load page by page through onSecondaryAction. Each request runs as an HttpRequestTask that hands
 * its result to a FindCircle*Callback, while uiHandler hides the loading dialog. The list shares
 * the circles collection with FindCircleAdapter. A single PopupWindow field is rebuilt for each
 * step of joining: choosing the join mode, entering a reason or passphrase, and showing the
 * result.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.FindCircleAdapter;
import lww.elvoto.datamodel.FindCircleData;
import lww.elvoto.friendinfo.CircleManagerFetcher;
import lww.elvoto.net.HttpRequestTask;
import lww.elvoto.view.OnStateCallback;
import lww.elvoto.view.XListView;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ToastUtil;

import org.apache.http.message.BasicNameValuePair;

/** 查找圈子页面：
 * 		1. 推荐圈子，根据标签或关键字搜索圈子
 * 		2. 选择某个圈子，按圈子设置的加入方式（直接加入、申请、暗号）加入圈子
 */
public class FindCircleActivity extends BaseActivity implements OnClickListener , OnStateCallback {

	/**
	 * Rows requested per tag-search page, sent as the pagesize parameter.
	 */
	private final int PAGESIZE =10 ;

	private String hySign;
	private String xqSign;
	/**
	 * -1 means no tag of this kind is selected; the codes are replaced when Cir_signlistActivity
	 * returns result 102.
	 */
	private int hy_sign_code = -1;
	private int xq_sign_code = -1;
	/**
	 * Page of the current tag search, starting at 1. resetSearch puts it back to 1 and
	 * onSecondaryAction advances it.
	 */
	private int page = 1;;

	EditText searchInput;
	private Handler handler;
	XListView listView;

	FindCircleAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, so resetSearch clears it in place rather
	 * than replacing it.
	 */
	ArrayList circles;
	/**
	 * Created in initViews so it is non-null before any isShowing check; showJoinDialog and
	 * onJoinSuccess replace it.
	 */
	private PopupWindow dialog ;
	
	/**
	 * Blocks a second load-more request while one is pending.
	 */
	boolean loading=false;
	boolean hasMore=true;
	int offset = 0;

	// 网络请求结果的界面处理
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, so any finished request hides the spinner whatever its
			// outcome.
			showLoadingDialog(false, R.string.connecting);
		}
	};

	// adapter 数据项的点击事件
	private OnClickListener  circleListener =new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Launched with request 101, whose result is handled in onActivityResult.
			Intent intent = new Intent(FindCircleActivity.this,CircleIntroActivity.class);
			intent.putExtra("entrytype", "findcircle");
			intent.putExtra("entryvalue", ((FindCircleData)(v.getTag())).circleName);
			startActivityForResult(intent, 101);
		}
	};

	private OnClickListener enterCircleLisener = new OnClickListener(){
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			List<String> param = (List<String>)v.getTag();
			Intent intent = new Intent(FindCircleActivity.this,CirclePlayActivity.class);
			intent.putExtra("circleid", param.get(0));
			intent.putExtra("circlename", param.get(1));
			intent.putExtra("circleicon", param.get(2));
			intent.putExtra("entryActivity", FindCircleActivity.class);
			startActivity(intent);
			// Closes this screen so that going back from the circle does not return here.
			finish();
		}
	};

	private OnClickListener applyLisener = new FindCircleActionListener(this);
	
	// adapter 内部图表点击事件
	private OnClickListener adapterlisteren=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tapped view's tag must be the row's FindCircleData.
			FindCircleData v_data=(FindCircleData)v.getTag();
			switch (v.getId()) {
			case R.id.btn_tv_operation:
				// 加入或预加入圈子
				showJoinDialog(v_data);
				break;

			default:
				break;
			}
		}
	};
	
	@SuppressWarnings("unchecked")
	private void searchByTag(int hyCode, int xqCode,
			int page, final int pagesize) {
		// The dialog stays up until uiHandler receives the task's message.
		showLoadingDialog(true, R.string.connecting);
		String pUrl = App.serverUrl + "/Api/Circles/SearchCircle_By_Tag";
		List<BasicNameValuePair> pms = new ArrayList<BasicNameValuePair>();
		pms.add(new BasicNameValuePair("tag_business_id", String.valueOf(hyCode)));
		pms.add(new BasicNameValuePair("tag_interest_id", String.valueOf(xqCode)));
		pms.add(new BasicNameValuePair("page", String.valueOf(page)));
		pms.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
		// The callback is given the page size along with this activity.
		HttpRequestTask task = new HttpRequestTask(FindCircleActivity.this, pms, true, true,
				new FindCircleLoadMoreCallback(this, pagesize), uiHandler);
		task.execute(pUrl);
	}

	/** 显示标签搜索结果界面
	 * @param size
	 */
	void showTagResult(int size) {
		TextView textView = (TextView)findViewById(R.id.tv_tag);
		// Fills the search_result format with the result count and the more_by_sign text, then
		// highlights the sign text in blue with this activity passed as the listener.
		textView.setText(String.format(getString(R.string.search_result),size,getResources().getString(R.string.more_by_sign) ));
		CommonUtils.highlightText(FindCircleActivity.this,(TextView)findViewById(R.id.tv_tag),getResources().getString(R.string.sign),getResources().getColor(R.color.blue), -1, -1, true,this);
		
	}

	void showJoinDialog(FindCircleData circle){
		// Manager lookup starts before the join-mode branch, for every mode.
		CircleManagerFetcher fetcher = new CircleManagerFetcher();
		fetcher.fetchCircleManagers(FindCircleActivity.this,circle.circleName);

		// memberCount selects the join mode: 1 joins at once, 2 asks for a reason, 3 asks for a
		// passphrase, and 4 reports the circle as shut. Any other value shows nothing.
		switch( circle.memberCount ){
			case 1:
				joinCircle(circle);
				break;
			case 2:
				dialog=CommonUtils.showYesNoPopup(this, R.string.joincircle_inputapplyreason, true, this);
				((Button)dialog.getContentView().findViewById(R.id.yes)).setText(R.string.confirm_to_apply);
				((Button)dialog.getContentView().findViewById(R.id.no)).setText(R.string.goback);
				((EditText)dialog.getContentView().findViewById(R.id.text_et)).setHint(R.string.joincircle_inputapplyreason);
				// The circle is kept on the confirm button so its click listener can recover it.
				dialog.getContentView().findViewById(R.id.yes).setTag(circle);
				((Button)dialog.getContentView().findViewById(R.id.yes)).setOnClickListener(applyLisener);
				showDialog();
				break;
			case 3:
				dialog=CommonUtils.showYesNoPopup(this, R.string.joincircle_inputanhao, true, this);
				((Button)dialog.getContentView().findViewById(R.id.yes)).setText(R.string.confirm_anhao);
				((EditText)dialog.getContentView().findViewById(R.id.text_et)).setHint(R.string.pls_inputanhao);
				((Button)dialog.getContentView().findViewById(R.id.no)).setText(R.string.goback);
				dialog.getContentView().findViewById(R.id.yes).setTag(circle);
				((Button)dialog.getContentView().findViewById(R.id.yes)).setOnClickListener(applyLisener);
				showDialog();
				break;
			case 4:
				// With the confirm button and text field hidden, only the back button remains.
				dialog=CommonUtils.showYesNoPopup(this, R.string.sorry_thecircleshut, true, this);
				((Button)dialog.getContentView().findViewById(R.id.yes)).setVisibility(View.GONE);
				((Button)dialog.getContentView().findViewById(R.id.no)).setText(R.string.goback);
				((EditText)dialog.getContentView().findViewById(R.id.text_et)).setVisibility(View.GONE);
				showDialog();
				break;
		}
	}

	void joinCircle(final FindCircleData circle) {
		String remark="";
		// Text is read from the popup only in modes 2 and 3; in mode 1 both fields are sent empty.
		if ( circle.memberCount==2 || circle.memberCount==3 ){
			EditText editText = (EditText)dialog.getContentView().findViewById(R.id.text_et);
			remark=editText.getText().toString();
		}
		String sUrl = App.serverUrl+"/Api/Circles/JoinIntoCircle";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The circle's circleName value is what goes out as circle_id.
		params.add(new BasicNameValuePair("circle_id",circle.circleName));
		params.add(new BasicNameValuePair("reason",remark));
		// The same text fills both reason and anhao, so the server receives it under whichever
		// field its mode uses.
		params.add(new BasicNameValuePair("anhao",remark));
		// An empty reason or passphrase only shows a toast. No request is sent and the popup stays
		// open for another try.
		if ( circle.memberCount==2 && remark.equals("") ){
			ToastUtil.showToast(this, getString(R.string.joincircle_inputapplyreason), Toast.LENGTH_SHORT);
		}else
		if ( circle.memberCount==3 && remark.equals("") ){
			ToastUtil.showToast(this, getString(R.string.joincircle_inputanhao), Toast.LENGTH_SHORT);
		}else{
			// The loading dialog is shown just before the task starts, because uiHandler hides it
			// once the task reports back.
			showLoadingDialog(true, R.string.connecting);
			HttpRequestTask task = new HttpRequestTask(FindCircleActivity.this, params, true,true,
				new FindCircleJoinCallback(this, circle),uiHandler);
			task.execute(sUrl);
		}
	}

	void searchCircle(String key){
		String sUrl = App.serverUrl + "/Api/Circles/SearchCircle";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("keyword",key));
		// Unlike the other requests, this one does not show the loading dialog first.
		HttpRequestTask task = new HttpRequestTask(FindCircleActivity.this,params,true,true,
				new FindCircleRefreshCallback(this),uiHandler);
		task.execute(sUrl);
	}

	void onJoinSuccess(FindCircleData circle){
		// Closes the join-mode popup before its replacement is built.
		if ( dialog.isShowing() ) dialog.dismiss();
		// Mode 2 needs an audit, so the user only gets a back button; every other mode gets a
		// button to enter the circle.
		if ( circle.memberCount == 2 ){
			dialog=CommonUtils.showYesNoPopup(this, R.string.joincircle_waitaudit, true, this);
			((Button)dialog.getContentView().findViewById(R.id.yes)).setVisibility(View.GONE);
			((Button)dialog.getContentView().findViewById(R.id.no)).setText("返回");
			((EditText)dialog.getContentView().findViewById(R.id.text_et)).setVisibility(View.GONE);
			if ( dialog.isShowing() ){
				dialog.dismiss();
			}else dialog.showAtLocation((View) findViewById(R.id.findcircle_ll), Gravity.BOTTOM, 0, 0);
		}else{
			dialog=CommonUtils.showYesNoPopup(this, R.string.join_circle_suss, true, this);
			((Button)dialog.getContentView().findViewById(R.id.yes)).setText(R.string.gointo_circle_play);
			((Button)dialog.getContentView().findViewById(R.id.no)).setText(R.string.goback);
			((EditText)dialog.getContentView().findViewById(R.id.text_et)).setVisibility(View.GONE);
			// Order matters: enterCircleLisener reads index 0 as the circle id, index 1 as its name
			// and index 2 as its icon.
			List<String> param = new ArrayList<String>();
			param.add(circle.circleName);
			param.add(circle.circleLogo);
			param.add(circle.circleDesc);
			dialog.getContentView().findViewById(R.id.yes).setTag(param);
			((Button)dialog.getContentView().findViewById(R.id.yes)).setOnClickListener(enterCircleLisener);
			// After the row's ownerId changes, notifyDataSetChanged makes the list redraw it.
			circle.ownerId=1;
			adapter.notifyDataSetChanged();
			if ( dialog.isShowing() ){
				dialog.dismiss();
			}else dialog.showAtLocation((View) findViewById(R.id.findcircle_ll), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Toggles the popup: a visible popup is dismissed, otherwise it opens anchored to the bottom
	 * of findcircle_ll.
	 */
	private void showDialog(){
		if ( dialog.isShowing() ){
			dialog.dismiss();
		}else dialog.showAtLocation((View) findViewById(R.id.findcircle_ll), Gravity.BOTTOM, 0, 0);
	}

	private void initViews() {
		setTitleResText(R.string.add_one_ciecle);
		setLeftButton(R.drawable.title_back, true, this);

		// Placeholder popup so later dialog checks never see null.
		dialog = CommonUtils.showYesNoPopup(this, R.string.confirm_info, true, this);

		searchInput = (EditText)findViewById(R.id.input_search_edittext);
		searchInput.setHint(getString(R.string.finccircle_searchhint));
		searchInput.setOnClickListener(this);

		// Assigned here but not read anywhere else in this class.
		handler =new FindCircleHandler(this);
		listView = (XListView)findViewById(R.id.account_list);
		circles = new ArrayList();
		// The adapter takes the join button's listener first and the row's second; the inline
		// listeners above were written for an older row (btn_tv_operation, data as the row's tag).
		adapter = new FindCircleAdapter(FindCircleActivity.this, listView, circles,new FindCircleJoinClickListener(this),new FindCircleIntroClickListener(this) );
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		// Built-in pull gestures are turned off.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

		CommonUtils.highlightText(FindCircleActivity.this,(TextView)findViewById(R.id.tv_tag),getResources().getString(R.string.sign),getResources().getColor(R.color.blue), -1, -1, true,this);
		// 处理推荐圈子
		loadRecommendCircles();
		// Key handling on the search box is attached after the first recommend request has
		// started.
		searchInput.setOnKeyListener(new FindCircleKeyListener(this));
	}

	private void resetSearch() {
		// For example, after three loaded pages this returns to page 1 with hasMore true, so the
		// next tag search starts over.
		page=1;offset = 0; hasMore = true;
		if ( circles!=null ){
			circles.clear();
		}
	}

	/**
	 * Stops both the refresh and load-more indicators. The footer then says either that more can
	 * be loaded or that all items are loaded, depending on hasMore.
	 */
	final void finishListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		if (hasMore)
			listView.getXListViewFooter().setmHintViewText(R.string.xlistview_footer_hint_normal);
		else
			listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
	}

	@Override
	protected void clearResources() {
		
	}

	@Override
	public void onPrimaryAction() {
		
	}

	@Override
	public void onSecondaryAction() {
		// A second trigger while loading is ignored.
		if ( loading ) return;
		loading=true;
		// With nothing left, loading is cleared here at once because no request is made.
		if ( !hasMore ){
			listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
			loading=false;
			finishListLoading();
		}else{
	        // For example, if page is 1 the request asks for page 2 with pagesize 10.
	        page++;
			searchByTag(hy_sign_code, xq_sign_code, page, PAGESIZE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 101:
			// The intro screen signals success by returning its layout id as the result code, and
			// this screen then closes too.
			if ( resultCode==R.layout.circleintro ){
				finish();
			}
			break;
		case 102:
			if(resultCode == RESULT_OK){
				hySign = data.getExtras().getString("sel_hy_sign");
				xqSign = data.getExtras().getString("sel_xq_sign");
				hy_sign_code = data.getExtras().getInt("sel_hy_sign_code");
				xq_sign_code = data.getExtras().getInt("sel_xq_sign_code");
				// Because tv_tag called resetSearch before opening the picker, this request uses
				// page 1.
				searchByTag(hy_sign_code, xq_sign_code, page, PAGESIZE);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(R.layout.findcircle, new Intent(this,NewCircleActivity.class));
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft: // back
			setResult(R.layout.findcircle, new Intent(this,NewCircleActivity.class));
			finish();
			break;
		case R.id.titleright:	// input search circle key
			// An empty box only shows a prompt toast.
			if (searchInput.getText().length()>0){
				searchCircle(searchInput.getText().toString());
			}else{
				ToastUtil.showToast(this, R.string.input_searchkey, Toast.LENGTH_SHORT);
			}
			break;
		// The back button and a tap on the popup's parent both close the popup, after first hiding
		// the soft keyboard from its text field.
		case R.id.no:
		case R.id.pop_parent:// confirm dialog click
			if ( dialog.isShowing()){
				CommonUtils.hideSoftInput(this, ((EditText)dialog.getContentView().findViewById(R.id.text_et)));
				dialog.dismiss();
			}
			break;
		case R.id.tv_tag:
			// Clears earlier results and paging before the new tags are chosen.
			resetSearch();
			Intent intent = new Intent(FindCircleActivity.this,Cir_signlistActivity.class);
			intent.putExtra("sel_hy_sign", hySign);
			intent.putExtra("sel_xq_sign", xqSign);
			intent.putExtra("sel_hy_sign_code", -1);		//  未选中区分
			intent.putExtra("sel_xq_sign_code", -1);		//  未选中区分
			startActivityForResult(intent, 102);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findcircle);
		// setContentView must come first, because initViews looks up its views.
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the popup so it does not outlive the activity's window.
		if ( dialog.isShowing() )
				dialog.dismiss();

		super.onDestroy();

	}
	
	private void loadRecommendCircles() {
		String sUrl = App.serverUrl + "/Api/Circles/GetRecommendCircle";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The request sends no parameters, and FindCircleReloadCallback handles the reply.
		HttpRequestTask task = new HttpRequestTask(this, params, true, true,
				new FindCircleReloadCallback(this), uiHandler);
		task.execute(new String[] { sUrl });
	}
}
