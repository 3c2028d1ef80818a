/*
 * Shows a user's profile by id and offers either a chat or a friend request, depending on
 * friendState. initView sizes the header background, builds the yes/no popup with this activity as
 * its click listener, and calls loadFriendInfo for the "user_id" extra. Both network requests
 * share the SpeFriendInfoHandler. onClick then routes the popup buttons, the avatar and add_f:
 * state 1 opens ChatActivity, state 2 toggles the popup, and the popup's yes button sends the
 * typed text through addFriend.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpRequestTask;
import lww.elvoto.view.RoundImageView;

import org.apache.http.message.BasicNameValuePair;

import app.elvoto.utils.BitmapUtils;
import app.elvoto.utils.CommonUtils;

public class SpeFriendInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * nickName and avatar are package-private, and here they are read only when opening a chat.
	 */
	String nickName;
	String avatar;
	private String userId;
	private PopupWindow popupWindow;
	/**
	 * Nothing in this class changes it from 0, and while it is 0, add_f clicks do nothing.
	 */
	int friendState = 0; // 1 已经是好友了，2 未申请过

	private Handler handler = new SpeFriendInfoHandler(
			SpeFriendInfoActivity.this);

	private void initView() {
		setTitleText(getResources().getString(R.string.detail_info));
		setLeftButton(R.drawable.title_back, true, this);
		this.popupWindow = CommonUtils.showYesNoPopup(
				SpeFriendInfoActivity.this, R.string.confirm_info, true, this);
		((TextView) findViewById(R.id.add_f)).setOnClickListener(this);
		((RoundImageView) findViewById(R.id.persioninfo_head))
				.setOnClickListener(this);
		// Scales the header to the smaller screen side while keeping the drawable's aspect ratio.
		// For example, a 640x320 drawable with a minimum screen side of 1080 gives a height of
		// 1080*320/640 = 540. Multiplying before dividing keeps integer precision.
		int[] bgSize = BitmapUtils.getDrawableSize(this, R.drawable.detail_bg);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((ImageView) findViewById(R.id.bg))
				.getLayoutParams();
		params.width = App.getMinScreenSize();
		params.height = params.width * bgSize[1] / bgSize[0];
		Bundle bundle = getIntent().getExtras();
		// Kept in a field because the chat and friend-request clicks reuse it.
		userId = bundle.getString("user_id");
		loadFriendInfo(userId);

	}

	private void loadFriendInfo(String userId) {
		showLoadingDialog(true, R.string.connecting);
		StringBuffer sb = new StringBuffer(App.serverUrl);
		sb.append("/Api/Contacts/GetFriendSimpleInfo");

		List pairsList = new ArrayList();
		pairsList.add(new BasicNameValuePair("user_id", userId));

		// This response goes to both the callback and the shared handler.
		HttpRequestTask requestTask = new HttpRequestTask(this, pairsList,
				true, true, new SpeFriendInfoCallback(
						SpeFriendInfoActivity.this), handler);
		requestTask.execute(sb.toString());

	}

	private void addFriend(String addUserId, String verifyStr) {
		showLoadingDialog(true, R.string.connecting);

		StringBuffer sb = new StringBuffer(String.valueOf(App.serverUrl));

		String url = sb.append("/Api/Contacts/AddFriend").toString();

		List pairsList = new ArrayList();
		pairsList.add(new BasicNameValuePair("add_user_id", addUserId));
		// The parameter name is sent exactly as "verift_message", and the typed text may be empty.
		pairsList.add(new BasicNameValuePair("verift_message", verifyStr));

		HttpRequestTask requestTask = new HttpRequestTask(this, pairsList,
				true, true, new SpeFriendApplyFriendCallback(
						SpeFriendInfoActivity.this), handler);
		requestTask.execute(url);

	}

	@Override
	protected void clearResources() {
		removeActivity(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes:

			// The message is read and sent before the popup's text is cleared below, so the typed
			// text is not lost.
			addFriend(userId,
					((EditText) popupWindow.getContentView().findViewById(
							R.id.text_et)).getText().toString());

			// The keyboard is hidden, the text cleared and the popup dismissed only if the popup
			// is showing.
			if (this.popupWindow.isShowing()) {
				CommonUtils
						.hideSoftInput(
								SpeFriendInfoActivity.this,
								(EditText) this.popupWindow.getContentView()
										.findViewById(R.id.text_et));
				((EditText) popupWindow.getContentView().findViewById(
						R.id.text_et)).setText("");
				this.popupWindow.dismiss();
			}
			break;
		case R.id.no:
		case R.id.pop_parent:
			if (this.popupWindow.isShowing()) {
				CommonUtils
						.hideSoftInput(
								SpeFriendInfoActivity.this,
								(EditText) this.popupWindow.getContentView()
										.findViewById(R.id.text_et));
				this.popupWindow.dismiss();
			}
			break;

		case R.id.titleleft:
			finish();
			break;
		case R.id.persioninfo_head:
			// The image's tag holds the avatar path; with no tag, nothing opens.
			String avatarstr = (String) ((RoundImageView) findViewById(R.id.persioninfo_head))
					.getTag();
			if (avatarstr != null) {
				ArrayList pathList = new ArrayList();
				pathList.add(avatarstr);
				Intent imgIntent = new Intent(SpeFriendInfoActivity.this,
						LookLargeImageActivity.class);
				// The viewer opens at index 0 of a one-item list, in mode 2.
				imgIntent.putExtra("begin_show_id", 0);
				imgIntent.putExtra("imagepath", pathList);
				imgIntent.putExtra("model", 2);
				startActivity(imgIntent);
			}
			break;

		case R.id.add_f:
			if (friendState == 1) {
				Intent intent = new Intent(SpeFriendInfoActivity.this,
						ChatActivity.class);
				intent.putExtra("userid", userId);
				intent.putExtra("avatar", avatar);
				intent.putExtra("nick_name", nickName);
				// Chats opened from here always use circle "1" with the my-friends circle name,
				// plus the current user's nickname and avatar from UserSession.
				intent.putExtra("circle_id", "1");
				intent.putExtra("circle_name",
						getString(R.string.my_friends_cir));
				intent.putExtra("mnick_name", UserSession.getInstance().nickName);
				intent.putExtra("mavatar", UserSession.getInstance().avatar);
				startActivity(intent);
			} else if (friendState == 2) {
				// Both popup views are tagged with the add_f view that opened the popup.
				this.popupWindow.getContentView().findViewById(R.id.yes)
						.setTag(v);
				this.popupWindow.getContentView().findViewById(R.id.text_et)
						.setTag(v);

				// A second tap on add_f while the popup is showing closes it instead of opening it
				// again.
				if (popupWindow.isShowing())
					popupWindow.dismiss();
				else
					popupWindow.showAtLocation(
							(View) findViewById(R.id.spefriendinfo_ll),
							Gravity.BOTTOM, 0, 0);

			}
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spefriendinfo);
		initView();
	}
}
