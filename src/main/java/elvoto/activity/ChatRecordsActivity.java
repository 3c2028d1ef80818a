/*
 * Shows the user's chat conversations in a pull-to-refresh list with two tabs, a search box that
 * filters the list, and yes/no popups for exiting and for deleting a record. initViews wires the
 * views, the popups, the list's height and a broadcast receiver, then calls loadChats. loadChats
 * reads the current tab's dialogs from ChatDatabase and, if the first tab has none, requests the
 * friend list from the server instead. Tab clicks, deletes and onResume reload through loadChats
 * with the shared currentTab, and pull-to-refresh reloads through onPrimaryAction after a short
 * delay.
 */
package elvoto.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.wecircle.adapter.ChatDialogAdapter;
import lww.elvoto.db.ChatDatabase;
import lww.elvoto.net.HttpRequestTask;
import lww.elvoto.view.OnStateCallback;
import lww.elvoto.view.XListView;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.SmartBarChecker;

/**
 * The activity is passed to setXListViewListener in loadChats, so the list's pull-to-refresh
 * reaches onPrimaryAction.
 */
public class ChatRecordsActivity extends BaseActivity implements View.OnClickListener, OnStateCallback {
    private PopupWindow exitPopup;
    private String userAccount;
    private EditText searchEdit;
    XListView friendListView;
    Button photoAddFriendButton;
    Button circleAddFriendButton;
    ImageView deleteInputIcon;
    /**
     * Replaced by a fresh list from the database on each load; the previous list is cleared first.
     */
    ArrayList chatList;
    ChatDialogAdapter adapter;
    private Handler handler;
    /**
     * Registered in initViews together with "cn.web.im", so both broadcasts reach the same
     * receiver.
     */
    public static String clearImRedAction = "clear.im.red";
    private RecordsBroadcastReceiver receiver;
    RelativeLayout notChatFriendLayout;
    /**
     * Holds a view id, either R.id.titletext or R.id.other, not an index; loadChats passes it to
     * the database as the chat type.
     */
    int currentTab;
    ArrayList friendList;
    PopupWindow deleteRecordPopup;
    AdapterView.OnItemLongClickListener itemLongClickListener = new RecordLongClickListener(this);
    AdapterView.OnItemClickListener itemClickListener = new RecordItemClickListener(this);
    private TextWatcher searchWatcher = new SearchTextWatcher(this);

    /**
     * The selected tab gets a transparent background and the other tab the blue shape, and the
     * empty-state text changes to match. An id matching neither tab leaves currentTab and the
     * views unchanged.
     */
    private void switchTab(int tabId) {
        switch (tabId) {
            case R.id.titletext: {
                currentTab = R.id.titletext;
                findViewById(R.id.titletext).setBackgroundResource(
                        R.color.transparent);
                findViewById(R.id.other).setBackgroundResource(
                        R.drawable.title_shapeblue);
                TextView notNoteTab = (TextView) findViewById(R.id.tv_not_chat);
                notNoteTab.setText(getString(R.string.request_friend));
                break;
            }
            case R.id.other: {
                currentTab = R.id.other;
                findViewById(R.id.other).setBackgroundResource(
                        R.color.transparent);
                findViewById(R.id.titletext).setBackgroundResource(
                        R.drawable.title_shapeblue);
                TextView notNoteTab = (TextView) findViewById(R.id.tv_not_chat);
                notNoteTab.setText(getString(R.string.request_circle_friend));
                break;
            }
            default:
                break;
        }
    }

    void loadChats(int chatType) {
        if (chatList != null) {
            chatList.clear();
        }
        chatList = ChatDatabase.getInstance().getChatDialogs(chatType);

        // A non-empty result shows the list. An empty first tab asks the server for friends rather
        // than showing the empty state. An empty second tab shows the empty state with both
        // add-friend buttons hidden.
        if (chatList.size() > 0) {
            friendListView.setVisibility(View.VISIBLE);
            notChatFriendLayout.setVisibility(View.GONE);
        } else {
            if (chatType == R.id.titletext) {
                loadFriendList();
            } else {
                friendListView.setVisibility(View.GONE);
                notChatFriendLayout.setVisibility(View.VISIBLE);
                photoAddFriendButton.setVisibility(View.GONE);
                circleAddFriendButton.setVisibility(View.GONE);
            }
        }

        // The adapter and listeners are attached only on the first load; later loads reuse them.
        // Pull-to-load-more is turned off, so only pull-to-refresh triggers a reload.
        if (adapter == null) {
            adapter = new ChatDialogAdapter(this, friendListView, chatList);
            friendListView.setAdapter(adapter);
            friendListView.setCacheColorHint(0);
            friendListView.setPullLoadEnable(false);
            friendListView.setXListViewListener(this);
            friendListView.setOnItemClickListener(itemClickListener);
            friendListView.setOnItemLongClickListener(itemLongClickListener);
        }

        // Reapplies the text already in the search box, so a reload keeps the current filter.
        filterChats(searchEdit.getText().toString());
        // Ends any refresh indicator started by a pull, whether or not one was running.
        stopListRefresh();
    }

    void filterChats(String searchText) {
        // Returns without filtering while no load has happened yet.
        if (chatList == null) {
            return;
        }
        // Removes every space, not just the ends: " a b " trims to "a b" and then becomes "ab".
        searchText = searchText.trim().replaceAll(" ", "");
        // Posted to the list view's queue, so the filter runs on the UI thread after the current
        // pass finishes.
        friendListView.post(new RecordFilterTask(this, searchText));
    }

    void deleteChat(String dialogId, String account) {
        // Removes the dialog from the database, then reloads the current tab so the list and empty
        // state reflect the deletion.
        ChatDatabase.getInstance().deleteChatDialog(dialogId, account);
        loadChats(currentTab);
    }

    private void initViews() {
        setTitleText(getString(R.string.friends));

        ((TextView) findViewById(R.id.other)).setText(R.string.circhat);
        ((TextView) findViewById(R.id.other)).setVisibility(View.VISIBLE);
        findViewById(R.id.mid_title_ll).setBackgroundResource(
                R.drawable.title_shape_hight_blue);
        switchTab(R.id.titletext);
        ((TextView) findViewById(R.id.other)).setOnClickListener(this);
        ((TextView) findViewById(R.id.titletext)).setOnClickListener(this);

        setRightButton(R.drawable.title_right_add_s, true, this);
        setLeftButton(R.drawable.title_left_my_friends, true, this);

        searchEdit = (EditText) findViewById(R.id.input_search_edittext);
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setHint(getString(R.string.search_by_name));
        deleteInputIcon = (ImageView) findViewById(R.id.delete_input);
        deleteInputIcon.setOnClickListener(this);

        // Both popups take this activity as their click listener, so their yes, no and background
        // taps arrive in onClick.
        exitPopup = CommonUtils.showYesNoPopup(this, R.string.exit_notice,
                false, this);
        deleteRecordPopup = CommonUtils.showYesNoPopup(this,
                R.string.is_del_chat_record, false, this);
        Button yesButton = (Button) exitPopup.getContentView().findViewById(
                R.id.yes);
        yesButton.setText(R.string.exit);
        // The handler is created here; loadFriendList and onPrimaryAction both use it, so they
        // need initViews to have run.
        handler = new Handler();
        friendListView = (XListView) findViewById(R.id.friendlist);

        notChatFriendLayout = (RelativeLayout) findViewById(R.id.fl_not_chat_friend);
        photoAddFriendButton = (Button) findViewById(R.id.b1_photo_add_friend);
        circleAddFriendButton = (Button) findViewById(R.id.b2_circle_add_friend);
        photoAddFriendButton.setOnClickListener(this);
        circleAddFriendButton.setOnClickListener(this);
        friendList = new ArrayList();
        // The launching intent must carry extras, because getInt is called on the bundle directly;
        // "buttomtitleHeight" is subtracted from the list height below.
        Bundle bundle = getIntent().getExtras();
        int tabbottomheight = bundle.getInt("buttomtitleHeight");
        LinearLayout.LayoutParams lpl;
        // the list fills the screen minus the bottom tabs, title, status bar and search bar
        if (SmartBarChecker.hasSmartBar()) {
            // On devices with a smart bar a further 96 pixels are taken off. For example, a 1920
            // screen with 150 for the tabs, 100 for the title, 60 for the status bar and 80 for
            // the search bar gives 1530, or 1434 with a smart bar.
            lpl = new LinearLayout.LayoutParams(CommonUtils.getScreenWidth(this),
                    CommonUtils.getScreenHeight(this) - tabbottomheight
                            - CommonUtils.measureHeight(findViewById(R.id.title)) - CommonUtils.getStatusBarHeight(this) - CommonUtils.measureHeight(findViewById(R.id.search_bar)) - 96);
        } else {
            lpl = new LinearLayout.LayoutParams(CommonUtils.getScreenWidth(this),
                    CommonUtils.getScreenHeight(this) - tabbottomheight
                            - CommonUtils.measureHeight(findViewById(R.id.title)) - CommonUtils.getStatusBarHeight(this) - CommonUtils.measureHeight(findViewById(R.id.search_bar)));
        }
        friendListView.setLayoutParams(lpl);

        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.dialog_animation_3);
        LayoutAnimationController controller = new LayoutAnimationController(
                anim);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // A delay of 1.0 starts each row's animation one full animation duration after the row
        // before it, top to bottom.
        controller.setDelay(1.0f);
        friendListView.setLayoutAnimation(controller);
        receiver = new RecordsBroadcastReceiver(this);
        IntentFilter IMFilter = new IntentFilter("cn.web.im");
        IMFilter.addAction(clearImRedAction);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, IMFilter);
        // currentTab was set by the switchTab call above, so the first load shows the first tab.
        loadChats(currentTab);
    }

    private void loadFriendList() {
        String serverUrl = App.serverUrl + "/Api/Contacts/FriendList";
        ArrayList param = new ArrayList();
        // Sent with an empty parameter list; FriendListCallback receives the result through the
        // handler.
        HttpRequestTask ht = new HttpRequestTask(this, param, true, true,
                new FriendListCallback(this), handler);
        ht.execute(new String[]{
                serverUrl
        });
    }

    final void stopListRefresh() {
        friendListView.stopRefresh();
        friendListView.stopLoadMore();
    }

    @Override
    protected void clearResources() {
        removeActivity(this);
    }

    @Override
    public void onPrimaryAction() {
        // Waits 200 ms before RecordRefreshTask runs, rather than reloading inside the pull
        // callback.
        handler.postDelayed(new RecordRefreshTask(this), 200L);
    }

    @Override
    public void onSecondaryAction() {

    }

    @Override
    public void onBackPressed() {

        // super is never called here, so back only closes the exit popup. When the popup is
        // hidden, onKeyDown consumes back before this method runs.
        if (exitPopup.isShowing()) {
            exitPopup.dismiss();
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on a popup's background closes whichever popup is showing and hides the
            // keyboard for its text field first.
            case R.id.pop_parent: {
                if (exitPopup.isShowing()) {
                    EditText input = (EditText) exitPopup.getContentView()
                            .findViewById(R.id.text_et);
                    CommonUtils.hideSoftInput(this, input);
                    exitPopup.dismiss();
                }

                if (deleteRecordPopup.isShowing()) {
                    EditText input = (EditText) deleteRecordPopup.getContentView()
                            .findViewById(R.id.text_et);
                    CommonUtils.hideSoftInput(this, input);
                    deleteRecordPopup.dismiss();
                }
                break;
            }
            case R.id.forgetpwd:
                showNoticeDialog(String.format(
                        getString(R.string.forgotpwd_notice), userAccount), handler);
                break;
            case R.id.titleleft: {
                Intent i = new Intent(this, MyFCMembersActivity.class);
                // Passes 0 because the next screen is opened without a bottom tab bar to subtract.
                i.putExtra("buttomtitleHeight", 0);
                startActivity(i);
                break;
            }
            case R.id.titletext: {
                // Each tab click restyles the tabs first, so loadChats reads the updated
                // currentTab.
                switchTab(R.id.titletext);
                loadChats(currentTab);
                break;
            }
            case R.id.other: {
                switchTab(R.id.other);
                loadChats(currentTab);
                break;
            }
            case R.id.titleright: {
                startActivity(new Intent(this, AddFriendActivity.class));
                break;
            }
            case R.id.no: {
                if (exitPopup.isShowing()) {
                    exitPopup.dismiss();
                }
                break;
            }
            case R.id.yes: {
                if (exitPopup.isShowing()) {
                    exitPopup.dismiss();
                }
                // Ends the whole application through App, not just this screen.
                App app = (App) getApplication();
                app.exitApp();
                break;
            }
            case R.id.b1_photo_add_friend: {
                startActivity(new Intent(this, AddFriendActivity.class));
                break;
            }
            case R.id.b2_circle_add_friend: {
                // Handled by whatever receiver listens for "cn.wec.circle.findcir"; this screen
                // only sends it.
                sendBroadcast(new Intent("cn.wec.circle.findcir"));
                break;
            }
            case R.id.delete_input: {
                // Clearing the text also fires searchWatcher, which refilters with an empty
                // search.
                searchEdit.setText("");
                deleteInputIcon.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wecirclechats);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registerReceiver call in initViews.
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends "hide_app" instead of running the default finish, unless the exit popup is
        // showing. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !exitPopup.isShowing()) {
            // Returning true stops the default back handling, so the activity is not finished.
            sendBroadcast(new Intent("hide_app"));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so chats changed on other screens appear.
        loadChats(currentTab);
    }

    @Override
    public void onStart() {
        // Adds nothing beyond the default start handling.
        super.onStart();
    }
}
