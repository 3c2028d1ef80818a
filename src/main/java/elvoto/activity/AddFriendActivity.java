/*
 * Offers two ways to add a friend: the search_rl row opens AccountSearchActivity and the
 * phonecontact row opens OpenContactsActivity, and onClick handles both along with the back
 * button.
 */
package elvoto.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import lww.qqschool.R;
import app.elvoto.utils.CommonUtils;
import lww.elvoto.view.OnStateCallback;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener,OnStateCallback{

	private Handler handler;
	private PopupWindow popupWindow;

	private void initViews(){
		setTitleText(getString(R.string.add_friend_title));
		setLeftButton(R.drawable.title_back, true, this);
		// Builds a yes/no popup with this activity as its click listener. Nothing in this class
		// shows it, and its yes and no ids fall to the default case in onClick.
		this.popupWindow=CommonUtils.showYesNoPopup(this, R.string.delapplynotice,false, this);
		((RelativeLayout)findViewById(R.id.phonecontact)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.search_rl)).setOnClickListener(this);
		handler = new Handler();
	}

	@Override
	protected void clearResources() {
		this.removeActivity(this);
	}

	@Override
	public void onPrimaryAction() {

	}

	@Override
	public void onSecondaryAction() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_rl:
				this.openActivity(AccountSearchActivity.class);
				break;
			case R.id.phonecontact:
				this.openActivity(OpenContactsActivity.class);
				break;
			case R.id.titleleft:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.add_friend);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}
