/*
 * Manages a tree of circles nested under one root circle. It fetches the tree, flattens it into
 * rows for CircleGroupAdapter, and sends requests to add, remove, accept or refuse a child circle,
 * and to change visibility or open state. Each request runs through HttpRequestTask with a handler
 * object that gets this activity, so it can call back into package-private methods such as
 * parseCircleTree, removeCircleFromList and finishLoading. The adapter is built on displayCircles
 * and allCircles, and the code here changes both lists in place. Menu clicks set selectedCircle,
 * and the popup buttons and activity results read it later.
 */
package elvoto.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.CircleGroupAdapter;
import lww.elvoto.datamodel.CircleSettings;
import lww.elvoto.net.HttpRequestTask;
import lww.elvoto.view.GroupToggleListener;
import lww.elvoto.view.OnStateCallback;
import lww.elvoto.view.XListView;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CirGroupManagerActivity extends BaseActivity
						implements View.OnClickListener,OnStateCallback{
	
	/**
	 * Id of the level-0 node from the last parsed tree. It is sent when toggling open state and
	 * when picking an existing circle.
	 */
	private String rootCircleId;
	
	/**
	 * Root id from the "circleid" intent extra, used for the first load and for each refresh.
	 */
	private String circleId;
	
	private XListView cirGroupList; //圈子列表
	
	CircleGroupAdapter adapter;//圈子adapter
	
	/**
	 * parseCircleTree adds only the level-0 node here, and filterVisibleCircles refills it from
	 * allCircles.
	 */
	ArrayList displayCircles; //要展示的圈子
	
	/**
	 * Every parsed node in depth-first order, each parent ahead of its children.
	 */
	ArrayList allCircles; //所有圈子
	
	private GroupToggleListener adapterWrapper;
	
	PopupWindow addCirPopup, //添加子圈 
				cirOptionPopup; //子圈操作
	
	/**
	 * Starts null. The confirm, add-existing and edit paths read it, so a menu action must set it
	 * first.
	 */
	CircleSettings  selectedCircle; //选中圈子
	
	/**
	 * The R.id.turn click sends "2" when this is 1 and "1" for any other value.
	 */
	int turnState;
	
	/**
	 * Set by onPrimaryAction so a second pull sends no request while this stays true.
	 */
	boolean isLoading = false;
	
	/**
	 * Each listener is built with this activity so it can read and change the fields above.
	 */
	AdapterView.OnItemLongClickListener itemLongClickListener
		= new GroupLongClickListener(this);
	
	AdapterView.OnItemClickListener itemClickListener
		= new CircleSpinnerClickListener(this);
	
	View.OnClickListener addCircleListener
		= new AddChildCircleClickListener(this);
	
	View.OnClickListener childCircleListener
		= new RemoveCircleClickListener(this);
	
	View.OnClickListener removeCircleListener
		= new CircleOpenClickListener(this);
	
	View.OnClickListener turnListener
		= new CircleCloseClickListener(this);
	
	/**
	 * State 1 shows the open icon, and any other value (0, 2, ...) shows the closed one.
	 */
	private void updateToggleIcon(Button button, int state) {
		if (state == 1) {
			button.setCompoundDrawablesWithIntrinsicBounds(
				0, R.drawable.open_action, 0, 0);
		} else {
			button.setCompoundDrawablesWithIntrinsicBounds(
				0, R.drawable.close_action, 0, 0);
		}
	}

	/**
	 * agree 1 posts to the Agree endpoint and any other value to Refuse; both send the same parent
	 * and child ids, and CircleDeleteHandler takes the response.
	 */
	void sendChildCircleResponse(String parentId, String circleId, int agree) {
		
		StringBuffer url = new StringBuffer(App.serverUrl);
		if (agree == 1){
			url.append("/Api/CirclesInCircles/AgreeToBeChildCircle");
		} else {
			url.append("/Api/CirclesInCircles/RefuseToBeChildCircle");
		}
		
		showLoadingDialog(true, R.string.connecting);
		
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("parent_circle_id", parentId));
		requestParams.add(new BasicNameValuePair("circle_id", circleId));
		
		HttpRequestTask requestTask = new HttpRequestTask(this, requestParams, 
					true, true, new CircleDeleteHandler(this), null);
		requestTask.execute(url.toString());
		
	}
	
	/**
	 * Fills in the shared option popup for one circle, looking up its buttons in the popup's
	 * content view on each call.
	 */
	void updateCircleMenu(CircleSettings circle) {
		
		Button checkButton = (Button) cirOptionPopup.getContentView()
								.findViewById(R.id.check_cir);
		Button editButton = (Button) cirOptionPopup.getContentView()
								.findViewById(R.id.edit_cirname);
		Button topButton = (Button) cirOptionPopup.getContentView()
								.findViewById(R.id.is_show_index);
		Button newsButton = (Button) cirOptionPopup.getContentView()
								.findViewById(R.id.is_showdynm_index);
		Button infoButton = (Button) cirOptionPopup.getContentView()
								.findViewById(R.id.is_show_intro);
		
		// Type 1 shows the three toggles and shows edit only when limit (from is_manager) is 1.
		// Type 2 hides them all. Any other type leaves the buttons as the previous circle set
		// them.
		switch (circle.getType()) {
		case 1: // 可查看新闻
			checkButton.setBackgroundResource(R.drawable.pop_buttom_2);
			checkButton.setText(R.string.check_cirnews);
			
			topButton.setVisibility(View.VISIBLE);
			newsButton.setVisibility(View.VISIBLE);
			infoButton.setVisibility(View.VISIBLE);
			if (circle.getLimit() == 1) {
				editButton.setVisibility(View.VISIBLE);
			} else {
				editButton.setVisibility(View.GONE);
			}
			
			break;
		case 2: // 仅展示
			checkButton.setText(R.string.check_cirinfo);
			checkButton.setBackgroundResource(R.drawable.cancel_bt_bg_s);
			
			topButton.setVisibility(View.GONE);
			newsButton.setVisibility(View.GONE);
			infoButton.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			
			break;
		default:
		}

		// Icons are set for every type, including when the buttons are hidden.
		updateToggleIcon(topButton, circle.getPriority());
		updateToggleIcon(newsButton, circle.getQuota());
		updateToggleIcon(infoButton, circle.getUsed());

		// The other menu buttons find the circle through this tag, so they depend on this method
		// having run.
		checkButton.setTag(circle);
	}
	
	/**
	 * The clicked view id picks the endpoint, and state is the flipped "1"/"2" from onClick. The
	 * handler receives viewId, circle and state so it can apply the change.
	 */
	private void setCircleOption(CircleSettings circle, String state, int viewId) {
		
		showLoadingDialog(true, R.string.connecting);
		
		String url = null;
		if (viewId == R.id.is_show_index) {
			url = App.serverUrl + "/Api/Circles/Set_Circle_Show_Index";
		} else if (viewId == R.id.is_showdynm_index) {
			url = App.serverUrl + "/Api/Circles/Set_CircleDynm_Show_Index" ;
		} else if (viewId == R.id.is_show_intro) {
			url = App.serverUrl + "/Api/Circles/Set_Circles_Show_Intro";
		}
		
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// The circle id is stored through setName, so getName returns the id here.
		requestParams.add(new BasicNameValuePair("circle_id", circle.getName()));
		requestParams.add(new BasicNameValuePair("is_show", state));
		
		HttpRequestTask httpRequest = new HttpRequestTask(this, requestParams,
					true, true, new CircleSettingHandler(this, viewId, circle, state), null);
		
		httpRequest.execute(url);
	}
	
	/**
	 * Depth-first parse. rootId is the parent's id, kept as the tag, and level is kept as the
	 * rank. Example: root A with children B and C, where B has child D. allCircles becomes A, B,
	 * D, C and displayCircles gets only A. B and C get tag A and D gets tag B.
	 */
	void parseCircleTree(JSONObject data, String rootId, int level) {
		CircleSettings circle = new CircleSettings();
		try {
			// Key mapping: circle_id to name, circle_name to description.
			circle.setName(data.getString("circle_id"));
			circle.setDescription(data.getString("circle_name"));
			circle.setMemberCount(data
				.getInt("member_count"));
			circle.setMaxMembers(data
				.getInt("can_add"));
			circle.setLevel(data
				.getInt("can_remove"));

			// is_in_circle becomes the type that updateCircleMenu switches on.
			circle.setType(data.getInt("is_in_circle"));
			circle.setStatus(data.getInt("state"));
			
			circle.setPriority(data.getInt("is_show_index"));
			circle.setQuota(data.getInt("is_showdynm_index"));
			circle.setUsed(data.getInt("is_show_intro"));
			circle.setLimit(data.getInt("is_manager"));
			circle.setTag(rootId);
			circle.setRank(level);

			circle.setEnabled(true);
			
			// A node without child_circles is treated as having none. The value is read as text
			// and reparsed as an array.
			String childCircles = "[]";
			if (data.has("child_circles")) {
				childCircles = data.getString("child_circles");
			}
			JSONArray childCircleArray = new JSONArray(childCircles);
			// sortOrder holds the count of direct children, and removeCircleFromList lowers it by
			// one per removal.
			circle.setSortOrder(childCircleArray.length());
			// Only a level-0 node is shown at first and recorded as the root.
			if (level == 0) {
				displayCircles.add(circle);
				rootCircleId = circle.getName();
			} 
			
			allCircles.add(circle);
			
			if (childCircleArray.length() > 0) {
				int nextLevel = level + 1;
				for (int i = 0; i < childCircleArray.length(); i++) {
					JSONObject temp = childCircleArray.getJSONObject(i);
					parseCircleTree(temp, circle.getName(), nextLevel);
				}
			}
		} catch (JSONException e) {
			// A node that fails to parse is dropped together with its subtree, because the adds
			// come after every read. Its siblings still parse, since each recursive call catches
			// its own error.
			e.printStackTrace();
		}
	}
	
	/**
	 * Type 0 creates a new circle named by name, sent as circle_name. Any other type attaches an
	 * existing circle, and name then holds its id, sent as circle_id.
	 */
	private void addChildCircle(String parentId, 
						String name, int type) {
		
		StringBuffer url = new StringBuffer(App.serverUrl);
		if (type == 0) {
			url.append("/Api/CirclesInCircles/AddCircleInCircleChild");
		} else {
			url.append("/Api/CirclesInCircles/AddChildCircleFromMyCircle");
		}
		
		showLoadingDialog(true, R.string.connecting);
		
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("parent_circle_id", parentId));
		requestParams.add(new BasicNameValuePair(type == 0 ? "circle_name" : "circle_id", name));
		
		HttpRequestTask requestTask = new HttpRequestTask(this, requestParams, 
					true, true, new AddCircleHandler(this), null);
		
		requestTask.execute(url.toString());
	}
	
	private void removeChildCircle(CircleSettings childCircle) {
		
		StringBuffer url = new StringBuffer(App.serverUrl)
							.append("/Api/CirclesInCircles/RemoveChildCircle");
		
		showLoadingDialog(true, R.string.connecting);
		
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		
		// The parent id comes from the tag that parseCircleTree stored.
		requestParams.add(new BasicNameValuePair("parent_circle_id", childCircle.getTag()));
		requestParams.add(new BasicNameValuePair("circle_id", childCircle.getName()));
		
		HttpRequestTask requestTask = new HttpRequestTask(this, requestParams, 
					true, true, new CircleJoinHandler(this, childCircle), null);
		
		requestTask.execute(url.toString());
	}
	
	/**
	 * A null root does nothing: no dialog and no request.
	 */
	private void loadCircleTree(String rootId) {
		
		if (rootId != null) {
			
			StringBuffer url = new StringBuffer(App.serverUrl)
								.append("/Api/CirclesInCircles/GetCircleInCirclesTree");
			
			showLoadingDialog(true, R.string.connecting);
			
			List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
			requestParams.add(new BasicNameValuePair("circle_id", rootId));
			
			HttpRequestTask requestTask = new HttpRequestTask(this, requestParams,
						true, true, new CircleTreeLoader(this, rootId), null);
			
			requestTask.execute(url.toString());
		}
	}

	/**
	 * The same null guard applies. state is "1" or "2" from the turn click.
	 */
	private void setCircleType(String rootId, String state) {
		if (rootId != null) {
			StringBuffer url = new StringBuffer(App.serverUrl)
								.append("/Api/CirclesInCircles/SetCircleInCircleType");
			showLoadingDialog(true, R.string.connecting);
			
			List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
			requestParams.add(new BasicNameValuePair("root_circle_id", rootId));
			requestParams.add(new BasicNameValuePair("is_open", state));
			
			HttpRequestTask requestTask = new HttpRequestTask(this, requestParams,
						true, true, new CircleTurnHandler(this, state), null);
			
			requestTask.execute(url.toString());
		}
	}
	
	/**
	 * Matches the circle and its direct children (tag equal to its id). Deeper descendants are not
	 * matched. Example: rows A, B, D, removing B: B matches by id and D by tag. A's sortOrder
	 * drops from 2 to 1, then B and D leave both lists.
	 */
	void removeCircleFromList(CircleSettings circle) {

		ArrayList tempCircles = new ArrayList();
		Iterator ite = displayCircles.iterator();
		while (ite.hasNext()) {
			CircleSettings co = (CircleSettings) ite.next();
			if (co.getName().equals(circle.getName()) || co.getTag().equals(circle.getName())) {
				tempCircles.add(co);
			}
		}

		// Looks for the parent only among the displayed rows and stops at the first match. This
		// decrement runs even when nothing was removed.
		ite = displayCircles.iterator();
		while (ite.hasNext()) {
			CircleSettings co = (CircleSettings) ite.next();
			if (co.getName().equals(circle.getTag())) {
				co.setSortOrder(co.getSortOrder() - 1);
				break;
			}
		}

		// The adapter is notified only if at least one row matched.
		if (tempCircles.size() > 0) {
			displayCircles.removeAll(tempCircles);
			allCircles.removeAll(tempCircles);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews() {
		// Expects extras holding "circleid".
		Bundle bundle = this.getIntent().getExtras();
		circleId = bundle.getString("circleid");
		
		setTitleText(this.getString(R.string.manage_cirgroup));
		setLeftButton(R.drawable.title_back, true, this);

		// Pull-to-refresh is on and load-more is off, because the whole tree comes in one request.
		cirGroupList = (XListView) this.findViewById(R.id.cirgrouplist);
		cirGroupList.setCacheColorHint(0);
		cirGroupList.setPullLoadEnable(false);
		cirGroupList.setPullRefreshEnable(true);

		displayCircles = new ArrayList();
		allCircles = new ArrayList();
		adapter = new CircleGroupAdapter(this, cirGroupList, circleId, 
						displayCircles, allCircles, addCircleListener, childCircleListener,
						removeCircleListener, turnListener);
		
		adapterWrapper = new GroupToggleListener(adapter);
		
		adapter.setAvatarClickListener(adapterWrapper);
		cirGroupList.setAdapter(adapter);

		cirGroupList.setOnItemLongClickListener(itemLongClickListener);
		cirGroupList.setOnItemClickListener(itemClickListener);

		cirGroupList.setXListViewListener(this);
		
		// Each popup is created once and reused. Passing this makes its buttons land in onClick.
		addCirPopup = CommonUtils.showAddCircleDialog(this, R.string.add_child_cir, 1, this);
		cirOptionPopup = CommonUtils.showCircleGroupMenu(this, this);

		loadCircleTree(circleId);
	}

	/**
	 * 过滤显示的项
	 */
	final void filterVisibleCircles(String filter) {

		// Rebuilds the rows from allCircles in tree order, skipping circles whose isEnabled is
		// false.
		displayCircles.clear();
		
		Iterator iterator = allCircles.iterator();
		while (iterator.hasNext()) {
			CircleSettings circle = (CircleSettings) iterator.next();
			if (!circle.isEnabled()) {
				continue;
			}
			displayCircles.add(circle);
		}
	}

	/**
	 * 跳到指定
	 * 
	 * @param context
	 */
	@SuppressLint("NewApi")
	final void scrollToCircle(String context) {

		// Checks every displayed row against the id. A match starts a scroll and the loop goes on.
		Iterator iterator = displayCircles.iterator();
		while (iterator.hasNext()) {
			CircleSettings circle = (CircleSettings) iterator.next();
			if (circle.getName().equals(context)) {
				// The index comes from displayCircles; the list's header rows come before it. The
				// 1000 is the pixel offset from the top.
				cirGroupList.smoothScrollToPositionFromTop(displayCircles
						.indexOf(circle) + cirGroupList.getHeaderViewsCount(), 1000);
			}
		}
	}

	/**
	 * Ends both list animations after a response.
	 */
	final void finishLoading() {
		cirGroupList.stopRefresh();
		cirGroupList.stopLoadMore();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 5 comes from the name editor and 100 from the existing-circle picker.
		switch (requestCode) {
		case 5:
			// The new name is applied to the local row only, with no refetch.
			if (resultCode == RESULT_OK) {
				Intent intent = data;
				Bundle bundle = intent.getExtras();
				String circlename = bundle.getString("circlename");
				if (circlename != null) {
					selectedCircle.setDescription(circlename);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case 100:
			if (data == null) {
				break;
			}
			int loadstate = data.getExtras().getInt("sendnews_tag");
			if (loadstate == 1) {
				
				String circle_id = data.getExtras().getString("circle_id");
				String circle_name = data.getExtras().getString("circle_name");
				
				// Attaches the picked circle under selectedCircle. Type 1 sends circle_id as the
				// circle_id field.
				addChildCircle(selectedCircle.getName(), circle_id, 1);
			}
			
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void clearResources() {
		removeActivity(CirGroupManagerActivity.this);
	}
	
	@Override
	public void onPrimaryAction() {
		// Ignores pulls while isLoading is set.
		if (!isLoading) {
			isLoading = true;
			loadCircleTree(circleId);
		}
	}
	
	@Override
	public void onSecondaryAction() {}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.titleleft:
			finish();
			break;
		
		case R.id.turn:
			setCircleType(rootCircleId, String.valueOf(turnState == 1 ? 2 : 1));
			break;
		
		/**
		 * 添加子圈弹出框的布局事件
		 */
		case R.id.confirm:
			// One confirm button serves two modes. If the name input area is visible it adds a new
			// child; if hidden it confirms removal of selectedCircle.
			if (addCirPopup.getContentView().findViewById(R.id.dialog_mid_ll)
								.getVisibility() == View.VISIBLE) {

				// The input is found through the button's grandparent. Empty text shows a toast
				// and keeps the popup open.
				EditText input = (EditText) ((View) v.getParent()
								.getParent()).findViewById(R.id.input_cirname_et);
				String cirName = input.getText().toString();
				if (cirName == null || cirName.length() <= 0) {
					ToastUtil.showToast(this, R.string.input_cirname, Toast.LENGTH_SHORT);
				} else {
					
					addChildCircle(selectedCircle.getName(), cirName, 0);

					if (addCirPopup.isShowing()) {
						addCirPopup.dismiss();
					}
				}
			} else {
				
				removeChildCircle(selectedCircle);

				if (addCirPopup.isShowing()) {
					addCirPopup.dismiss();
				}
			}
			break;
		case R.id.cancel:
			if (addCirPopup.isShowing()) {
				addCirPopup.dismiss();
			}
			if (cirOptionPopup.isShowing()) {
				cirOptionPopup.dismiss();
			}
			break;
		case R.id.addcir_dialog_fl:
			// A tap on the dialog background hides the keyboard.
			EditText input = (EditText) v.findViewById(R.id.input_cirname_et);
			CommonUtils.hideSoftInput(this, input);
			break;
			/**
			 * 选择已有圈子
			 */
		case R.id.add_byselcir:

			if (addCirPopup.isShowing()) {
				addCirPopup.dismiss();
			}

			Intent intentSingle = new Intent();
			intentSingle.setClass(CirGroupManagerActivity.this,SelSendNewsCirActivity.class);
			// The picker gets model 2 and the root id, and its result comes back as request 100.
			intentSingle.putExtra("model", 2);
			intentSingle.putExtra("root_circle_id", rootCircleId);
			startActivityForResult(intentSingle, 100);
			break;
			
		/**
		 * 圈子长按菜单
		 */
		case R.id.check_cir:
			
			// The tag was set by updateCircleMenu.
			selectedCircle = (CircleSettings) v.getTag();
			
			// Type 1 opens the news screen, and any other type opens the intro screen.
			if (selectedCircle.getType() == 1) {
				
				Intent intentCheck = new Intent();
				intentCheck.setClass(CirGroupManagerActivity.this, CircleNewsActivity.class);
				intentCheck.putExtra("circle_id", selectedCircle.getName());
				intentCheck.putExtra("titlename", selectedCircle.getDescription());
				intentCheck.putExtra("model", 2);
				startActivity(intentCheck);
			} else {
				
				Intent intentCheck = new Intent();
				intentCheck.setClass(CirGroupManagerActivity.this, CircleIntroActivity.class);
				intentCheck.putExtra("circleId", selectedCircle.getName());
				startActivity(intentCheck);
			}
			
			if (cirOptionPopup.isShowing()) {
				cirOptionPopup.dismiss();
			}
			
			break;
		case R.id.is_show_index:
			// Reaches the circle through check_cir's tag two levels up.
			selectedCircle = (CircleSettings) ((View) v.getParent().getParent())
					.findViewById(R.id.check_cir).getTag();
			// Sends the flipped value: priority 1 sends "2", and anything else sends "1".
			setCircleOption(selectedCircle, String.valueOf(selectedCircle.getPriority() == 1 ? 2 : 1), R.id.is_show_index);
			if (cirOptionPopup.isShowing()) {
				cirOptionPopup.dismiss();
			}
			break;
		case R.id.is_showdynm_index:
			selectedCircle = (CircleSettings) ((View) v.getParent().getParent())
					.findViewById(R.id.check_cir).getTag();
			setCircleOption(selectedCircle, String.valueOf(selectedCircle.getQuota() == 1 ? 2 : 1), R.id.is_showdynm_index);
			if (cirOptionPopup.isShowing()) {
				cirOptionPopup.dismiss();
			}
			break;
		case R.id.is_show_intro:
			selectedCircle = (CircleSettings) ((View) v
					.getParent().getParent()).findViewById(R.id.check_cir)
					.getTag();
			setCircleOption(selectedCircle, String.valueOf(selectedCircle.getUsed() == 1 ? 2 : 1), R.id.is_show_intro);
			if (cirOptionPopup.isShowing()) {
				cirOptionPopup.dismiss();
			}
			break;
		case R.id.edit_cirname:
			selectedCircle = (CircleSettings) ((View) v.getParent()
					.getParent()).findViewById(R.id.check_cir).getTag();
			
			Intent intentEdit = new Intent(this, EditCircleNameActivity.class);
			intentEdit.putExtra("circleid", selectedCircle.getName());
			intentEdit.putExtra("circlename", selectedCircle.getDescription());
			// The new name returns through request 5 in onActivityResult.
			startActivityForResult(intentEdit, 5);
			
			if (cirOptionPopup.isShowing()) {
				cirOptionPopup.dismiss();
			}
			break;
		default:
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cir_group_manager);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
