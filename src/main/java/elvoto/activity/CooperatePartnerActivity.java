/*
 * Shows a pull-to-refresh list of cooperation partners fetched from the server. onCreate sets the
 * layout and then calls initViews. initViews binds an adapter to an empty partner list, turns off
 * load-more and sends the first request. Each pull refresh (onPrimaryAction) sends the same
 * request again. The response goes to CooperatePartnerLoadCallback, which is given this activity.
 * stopLoading is package-visible and ends both the refresh and the load-more indicators on the
 * list.
 */
package elvoto.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.CooperatePartnerAdapter;
import lww.elvoto.net.HttpRequestTask;
import lww.elvoto.view.OnStateCallback;
import lww.elvoto.view.XListView;

/**
 * 合作伙伴
 *
 */
public class CooperatePartnerActivity extends BaseActivity implements
		OnClickListener, OnStateCallback {

	/*
	 * 合作伙伴列表
	 */
	ArrayList partners;
	XListView listView;
	CooperatePartnerAdapter adapter;
	/**
	 * Item clicks go to a separate listener that holds this activity; it is built at field
	 * initialization, before onCreate runs.
	 */
	OnItemClickListener itemClickListener = new CooperatePartnerItemClickListener(this);
	
	/**
	 * 初始化UI
	 */
	private void initViews(){
		//标题:合作伙伴
		setTitleText(getString(R.string.cooperate_partner_text));
		//返回按钮
		setLeftButton(R.drawable.title_back, true, this);
		// The adapter receives this same list object, so both the activity and the adapter refer
		// to one partner list.
		partners = new ArrayList();
		listView = (XListView)findViewById(R.id.c_p_circle_list);
		adapter = new CooperatePartnerAdapter(this,listView,partners);
		listView.setAdapter(adapter);
		// A cache color hint of 0 is transparent, so the list background stays visible while
		// scrolling.
		listView.setCacheColorHint(0);
		// Only pull refresh is used; onSecondaryAction is left empty.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(itemClickListener);
		//加载合作伙伴
		loadPartners();
	}
	/**
	 * 加载合作伙伴.
	 */
	private void loadPartners(){
		// String.valueOf turns a null serverUrl into the text "null" instead of throwing.
		StringBuilder uri = new StringBuilder(String.valueOf(App.serverUrl));
		uri.append("/Api/UserCenter/GetCooperPartners");
		// The partner request is sent with no parameters.
		ArrayList parameters = new ArrayList();
		HttpRequestTask task = new HttpRequestTask(this, parameters, true, true, new CooperatePartnerLoadCallback(this), null);
		task.execute(uri.toString());
	}
	/**
	 * 停止加载 .
	 */
	final void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	/**
	 * 清理资源
	 */
	@Override
	protected void clearResources() {

		removeActivity(this);
	}
	/**
	 * XListView加载数据
	 */
	@Override
	public void onPrimaryAction() {

		// A pull refresh reloads the whole partner list through the same endpoint used at
		// start-up.
		loadPartners();
	}

	/**
	 * XListView翻页数据
	 */
	@Override
	public void onSecondaryAction() {

	}

	/**
	 * 处理点击事件
	 */

	public void onClick(View v) {

		// Only the title's left button is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.titleleft:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 创建 合作伙伴Activity .
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cooperate_partner);
		initViews();
	}

	/**
	 * 销毁 合作伙伴 Activity .
	 */
	protected void onDestroy() {

		super.onDestroy();

	}

	/**
	 * 响应返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key closes the screen. Returning true keeps that event from going
		// any further; other keys get the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		finish();

		return true;
	}

	/**
	 * 恢复 合作伙伴 Activity .
	 */
	@Override
	protected void onResume() {

		super.onResume();
	}

	/**
	 * 启动合作伙伴 Activity .
	 */
	@Override
	public void onStart() {

		super.onStart();
	}

}
