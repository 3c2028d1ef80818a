/*
 * Searches accounts by keyword and sends friend requests from the results. The title bar's right
 * button posts the typed keyword to the SearchUser endpoint, and the reply goes to
 * AccountSearchResultCallback. The results list is created here and handed to FriendSearchAdapter
 * together with clickListener for the row buttons. A yes/no popup built in initViews sends its
 * clicks back to onClick. Confirming there posts the popup's text as the verification message to
 * the AddFriend endpoint, and the reply goes to AccountApplyFriendCallback along with the row's
 * TextView.
 */
package elvoto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.FriendSearchAdapter;
import lww.elvoto.datamodel.FrienddataItem;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ToastUtil;
import lww.elvoto.view.XListView;

import org.apache.http.message.BasicNameValuePair;

public class AccountSearchActivity extends BaseActivity implements View.OnClickListener{
	
	ArrayList results;
	FriendSearchAdapter adapter;
	private XListView listView;
	PopupWindow popupWindow;
	private EditText searchInput;
	
	private View.OnClickListener clickListener=new AccountSearchClickListener(this);
	
	AdapterView.OnItemClickListener itemClickListener=new AccountSearchItemClickListener(this);
	
    /**
     * Shows the loading dialog before posting. friendId is sent as add_user_id and message as
     * verift_message, and view is passed on to AccountApplyFriendCallback.
     */
    private void sendFriendRequest(String friendId,String message,TextView view){
		this.showLoadingDialog(true, R.string.connecting);
    	String url=App.serverUrl+"/Api/Contacts/AddFriend";
		List pairs=new ArrayList();
		pairs.add(new BasicNameValuePair("add_user_id", friendId));
		pairs.add(new BasicNameValuePair("verift_message", message));
		new HttpRequestTask(this, pairs, true, true, new AccountApplyFriendCallback(this,view), null).execute(url);
	}
	
	private void initViews(){
		setTitleText(getString(R.string.search_account));
		setLeftButton(R.drawable.title_back, true, this);
		setRightButton(R.drawable.search_s, true, this);
		// The popup is built once here with this activity as its click listener, so its yes, no
		// and pop_parent clicks arrive in onClick.
		popupWindow=CommonUtils.showYesNoPopup(this, R.string.confirm_info,true, this);
		searchInput=(EditText) findViewById(R.id.input_search_edittext);
		searchInput.setHint(getString(R.string.mobile_or_name));
		listView=(XListView) findViewById(R.id.account_list);
		results=new ArrayList();
		adapter=new FriendSearchAdapter(this, listView,results,clickListener);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
	    // Pull-to-load and pull-to-refresh are off, so results only arrive through searchAccounts.
	    listView.setPullLoadEnable(false);
	    listView.setPullRefreshEnable(false);
	    listView.setOnItemClickListener(itemClickListener);
		
	}
	
	/**
	 * Unlike sendFriendRequest, this shows no loading dialog itself. Callers pass a non-empty
	 * keyword, which onClick checks before calling.
	 */
	private void searchAccounts(String keyword){
		
		String url=App.serverUrl+"/Api/Contacts/SearchUser";
		List pairs=new ArrayList();
		pairs.add(new BasicNameValuePair("keyword", keyword));
		new HttpRequestTask(this, pairs, true, true, new AccountSearchResultCallback(this), null).execute(url);
		
	}
	
	@Override
	protected void clearResources() {
		this.removeActivity(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			// An empty field shows a toast instead of sending a request.
			if (searchInput.getText().length()>0) {
				searchAccounts(searchInput.getText().toString());
			} else {
				ToastUtil.showToast(this, R.string.input_mobile_or_name, Toast.LENGTH_SHORT);
			}
			break;

		case R.id.pop_parent:
			if (popupWindow.isShowing()) {
				// Hides the keyboard bound to the popup's text field before dismissing. pop_parent
				// and no both close the popup without sending anything.
				CommonUtils.hideSoftInput(this, (EditText)popupWindow.getContentView().findViewById(R.id.text_et));
				popupWindow.dismiss();
			}
			break;
		case R.id.yes:
			// The yes button's tag must be the row's TextView, and that TextView's own tag must be
			// its FrienddataItem. The message is read from text_et before the field is cleared
			// below, so this call must stay first.
			sendFriendRequest(((FrienddataItem)((TextView)v.getTag()).getTag()).userId,
					((EditText)popupWindow.getContentView().findViewById(R.id.text_et)).getText().toString(),(TextView)v.getTag());
			if (popupWindow.isShowing()) {
				CommonUtils.hideSoftInput(this, (EditText)popupWindow.getContentView().findViewById(R.id.text_et));
				((EditText)popupWindow.getContentView().findViewById(R.id.text_et)).setText("");
				popupWindow.dismiss();
			}
			break;
		case R.id.no:
			if (popupWindow.isShowing()) {
				CommonUtils.hideSoftInput(this, (EditText)popupWindow.getContentView().findViewById(R.id.text_et));
				popupWindow.dismiss();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search_account);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
