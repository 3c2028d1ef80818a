/*
 * Shows the members of one circle in three tabs: all members, friends and non-friends. From this
 * list the user can open a member's profile, news or chat, send a friend request, set or cancel a
 * manager, or remove a member. initViews reads the circle from the intent extras, wires the
 * listeners, builds the cached lists and two reusable popups, and starts the first load. Every
 * server call shows the loading dialog and then runs an HttpRequestTask whose result goes to a
 * separate callback object. That callback is built with this activity and reaches the
 * package-visible lists, counts and paging fields. Only the all tab sends paging; the friend and
 * non-friend tabs load once and are reused from their cached lists when switched back to.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.CircleMemberListAdapter;
import lww.elvoto.datamodel.CircleMemberData;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.net.HttpRequestTask;
import lww.elvoto.view.OnStateCallback;
import lww.elvoto.view.XListView;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.SmartBarChecker;

import org.apache.http.message.BasicNameValuePair;

/**
 * The activity handles clicks for its own views and for both popups. It is also registered with
 * the XListView through setXListViewListener, which is how onPrimaryAction and onSecondaryAction
 * are reached.
 */
public class CircleMembersActivity extends BaseActivity implements OnClickListener, OnStateCallback {
    XListView listView;
    CircleMemberListAdapter memberAdapter;

    /**
     * Created in initViews and passed to every HttpRequestTask. It also delays the refresh and
     * load-more tasks, so it stays null until initViews has run.
     */
    private Handler handler;
    String circleId = "";
    String circleName;
    /**
     * 1 is the paged all-members tab, 2 the friend tab and 3 the non-friend tab. It picks the
     * endpoint in loadMembers, the source list in filterMembers and which labels the count methods
     * rewrite.
     */
    int currentTab = 1;

    /**
     * page and pageSize are sent as strings only for tab 1. resetPaging puts page back to 1 and
     * pageOffset back to 0.
     */
    int pageSize = 50;
    int page = 1;
    /**
     * finishLoading reads this to choose the footer hint. Tabs 2 and 3 set it to false because
     * their lists come back unpaged.
     */
    boolean hasMore = true;
    int pageOffset = 0;
    /**
     * refreshTabCounts shows the invite button when role is 1 or when viewMode is below 3.
     */
    int role = 2;
    int viewMode;
    int allCount;
    int friendCount;
    int nonFriendCount;
    private String cardName;
    private String cardAvatar;
    /**
     * One cached list per tab. The adapter starts on allMembers and is switched between them with
     * setItems when the tab changes.
     */
    ArrayList<CircleMemberData> friendMembers;
    ArrayList<CircleMemberData> nonFriendMembers;
    ArrayList pendingMembers;
    ArrayList<CircleMemberData> allMembers;
    /**
     * Each listener is built with this activity at field initialisation and handed to the adapter
     * or the list in initViews.
     */
    private OnClickListener adapterClickListener = new ShowConfirmPopupListener(this);
    AdapterView.OnItemClickListener itemClickListener = new MemberItemClickListener(this);
    /**
     * confirmPopup serves both the remove-member and the add-friend flows. Whether its text_et
     * field is visible decides which action the yes button runs.
     */
    PopupWindow confirmPopup;
    PopupWindow actionPopup;
    
    private OnClickListener manageClickListener = new MemberClickListener(this);

    private TextWatcher searchWatcher = new CircleMembersSearchTextWatcher(this);
    private EditText searchInput;
    ImageView deleteInput;

    /**
     * The URL starts as the all-members list, so a tab number outside 1 to 3 also loads that
     * endpoint, but without paging parameters. Tabs 2 and 3 switch off pull-to-load and clear
     * hasMore, because their endpoints take only circle_id.
     */
    void loadMembers(int currentTab, String page, String pageSize) {
        showLoadingDialog(true, R.string.connecting);
        String url = App.serverUrl + "/Api/Circles/GetCircleMemberList";

        if (currentTab == 1) {
            url = App.serverUrl + "/Api/Circles/GetCircleMemberList";
            listView.setPullLoadEnable(true);
        }
        if (currentTab == 2) {
            url = App.serverUrl + "/Api/Circles/GetCircleMemberFriendList";
            listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
            listView.setVisibility(View.VISIBLE);
            listView.setPullLoadEnable(false);
            hasMore = false;
        }
        if (currentTab == 3) {
            url = App.serverUrl + "/Api/Circles/GetCircleMemberNotFriendList";
            listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
            listView.setVisibility(View.VISIBLE);
            listView.setPullLoadEnable(false);
            hasMore = false;
        }

        List params = new ArrayList();
        params.add(new BasicNameValuePair("circle_id", circleId));
        // Only the paged tab sends page and pagesize. For example, the first load sends page "1"
        // and pagesize "50".
        if(currentTab == 1)
        {
            params.add(new BasicNameValuePair("page", page));
            params.add(new BasicNameValuePair("pagesize", pageSize));
        }
        // The tab number goes to the callback so the response can be tied to the tab that asked
        // for it, even if the user switches tabs meanwhile.
        HttpRequestTask task = new HttpRequestTask(this, params, true, true, new MemberListCallback(this,currentTab), handler);
        task.execute(url);
    }

    /**
     * Sends the user id to add and the message typed in the confirm popup's text field. The
     * response goes to ApplySentCallback.
     */
    private void addFriend(String friendUserId, String str, ImageView bt) {
        showLoadingDialog(true, R.string.connecting);
        String url = App.serverUrl + "/Api/Contacts/AddFriend";

        List params = new ArrayList();
        params.add(new BasicNameValuePair("add_user_id", friendUserId));
        params.add(new BasicNameValuePair("verift_message", str));
        HttpRequestTask task = new HttpRequestTask(this, params, true, true, new ApplySentCallback(this), handler);
        task.execute(url);
    }

    /**
     * The member object is handed to RemoveMemberCallback so the reply can be matched to the
     * removed entry.
     */
    private void removeMember(CircleMemberData data) {
        showLoadingDialog(true, R.string.connecting);
        String url = App.serverUrl + "/Api/Circles/RemoveUser";

        List params = new ArrayList();
        params.add(new BasicNameValuePair("circle_id", circleId));
        params.add(new BasicNameValuePair("remove_user_id", data.userId));
        HttpRequestTask task = new HttpRequestTask(this, params, true, true, new RemoveMemberCallback(this, data), handler);
        task.execute(url);
    }

    /**
     * Called from the set_manager case for any member whose role is not 2.
     */
    private void setManager(CircleMemberData data) {
        showLoadingDialog(true, R.string.connecting);
        String url = App.serverUrl + "/Api/Circles/SetManager";

        List params = new ArrayList();
        params.add(new BasicNameValuePair("circle_id", this.circleId));
        params.add(new BasicNameValuePair("user_id", data.userId));
        HttpRequestTask task = new HttpRequestTask(this, params, true, true, new SetManagerCallback(this, data), handler);
        task.execute(url);
    }

    /**
     * Called from the set_manager case when the member's role is 2. It is the counterpart of
     * setManager and sends the same two parameters.
     */
    private void cancelManager(CircleMemberData data) {
        showLoadingDialog(true, R.string.connecting);
        String url = App.serverUrl + "/Api/Circles/CancelMamager";

        List params = new ArrayList();
        params.add(new BasicNameValuePair("circle_id", this.circleId));
        params.add(new BasicNameValuePair("user_id", data.userId));
        HttpRequestTask task = new HttpRequestTask(this, params, true, true, new CancelManagerCallback(this, data), handler);
        task.execute(url);
    }

    /**
     * The argument is the view id of the chosen tab. Each of the three tab views gets the pressed
     * background and red text when its id matches, and the normal background and gray text
     * otherwise. For example, R.id.friendlist lights only the friend tab.
     */
    private void highlightTab(int photo) {
        ((TextView) findViewById(R.id.list_all)).setBackgroundResource(photo == R.id.list_all ? R.drawable.relative_top_menu_bg_pre : R.drawable.relative_top_menu_bg);
        ((TextView) findViewById(R.id.friendlist)).setBackgroundResource(photo == R.id.friendlist ? R.drawable.relative_top_menu_bg_pre : R.drawable.relative_top_menu_bg);
        ((TextView) findViewById(R.id.nofriendlist)).setBackgroundResource(photo == R.id.nofriendlist ? R.drawable.relative_top_menu_bg_pre : R.drawable.relative_top_menu_bg);

        ((TextView) findViewById(R.id.list_all)).setTextColor(photo == R.id.list_all ? getResources().getColor(R.color.red) : getResources().getColor(R.color.tag_textcolor_gray));
        ((TextView) findViewById(R.id.friendlist)).setTextColor(photo == R.id.friendlist ? getResources().getColor(R.color.red) : getResources().getColor(R.color.tag_textcolor_gray));
        ((TextView) findViewById(R.id.nofriendlist)).setTextColor(photo == R.id.nofriendlist ? getResources().getColor(R.color.red) : getResources().getColor(R.color.tag_textcolor_gray));
    }

    /**
     * Any tab other than 1 or 2 filters nonFriendMembers. All spaces are removed from the key, so
     * " Li Ming " becomes "LiMing". The filtering is posted to the list view, so it runs on the UI
     * thread. The key must not be null, because trim would throw.
     */
    void filterMembers(String key) {
        ArrayList members = null;
        if (currentTab == 1)
            members = allMembers;
        else if (currentTab == 2)
            members = friendMembers;
        else {
            members = nonFriendMembers;
        }
        if(members != null)
        {
            key = key.trim().replaceAll(" ", "");
            listView.post(new CircleMemberFilterTask(this,key,members));
        }
    }

    /**
     * The intent must carry extras, since getExtras() returns null otherwise and the first
     * getString would throw. Besides circleid and circlename, it also reads the card name and
     * avatar that are later passed to ChatActivity.
     */
    private void initViews() {
        setTitleText(getString(R.string.title_circlemember));
        circleId = getIntent().getExtras().getString("circleid");
        circleName = getIntent().getExtras().getString("circlename");
        cardName = getIntent().getExtras().getString("circle_card_name");
        cardAvatar = getIntent().getExtras().getString("circle_card_avatar");

        setLeftButton(R.drawable.title_back, true, this);
        // the circle's group chat (case R.id.titleright_action2)
        setRightAction2Button(R.drawable.chatmemberlog, true, this);

        searchInput = (EditText) findViewById(R.id.input_search_edittext);
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setHint(getString(R.string.name_tag));
        deleteInput = (ImageView) findViewById(R.id.delete_input);
        deleteInput.setOnClickListener(this);

        ((TextView) findViewById(R.id.list_all)).setOnClickListener(this);
        ((TextView) findViewById(R.id.friendlist)).setOnClickListener(this);
        ((TextView) findViewById(R.id.nofriendlist)).setOnClickListener(this);
        highlightTab(R.id.list_all);

        // The handler and the lists are created before loadMembers runs, because the request takes
        // the handler and its callback works with these lists.
        handler = new Handler();
        allMembers = new ArrayList();
        friendMembers = new ArrayList();
        nonFriendMembers = new ArrayList();
        pendingMembers = new ArrayList();

        // The list view must be found before loadMembers, which calls setPullLoadEnable and reads
        // the footer.
        listView = (XListView) findViewById(R.id.memberlist);
        loadMembers(currentTab,String.valueOf(page), String.valueOf(pageSize));
        memberAdapter = new CircleMemberListAdapter(this, listView, viewMode, allMembers, adapterClickListener,manageClickListener);
        listView.setAdapter(memberAdapter);
        listView.setCacheColorHint(0);
        // The first tab is 1, the paged one, so pull-to-load is on while the footer stays hidden
        // until something shows it.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.getXListViewFooter().setVisibility(View.GONE);
        listView.setOnItemClickListener(itemClickListener);
        
        LayoutParams params = null;
        // The list height is the screen height minus the title bar, the search bar and the status
        // bar, less a further 96 pixels when a smart bar is present. For example, 1920 − 144 − 120
        // − 72 gives 1584, or 1488 with a smart bar.
        if(SmartBarChecker.hasSmartBar())
        {
            params = new LayoutParams(CommonUtils.getScreenWidth(this), CommonUtils.getScreenHeight(this) - CommonUtils.measureHeight(findViewById(R.id.title))  -
                    CommonUtils.measureHeight(findViewById(R.id.search_bar)) - CommonUtils.getStatusBarHeight(this) - 96);
        }
        else
        {
            params = new LayoutParams(CommonUtils.getScreenWidth(this), CommonUtils.getScreenHeight(this) - CommonUtils.measureHeight(findViewById(R.id.title))  - 
                    CommonUtils.measureHeight(findViewById(R.id.search_bar)) - CommonUtils.getStatusBarHeight(this));
        }

        listView.setLayoutParams(params);

        // Both popups are built once and reused. This activity is their click listener, so yes,
        // no, pop_parent and the member-action ids all come back into onClick.
        confirmPopup = CommonUtils.showYesNoPopup(this, R.string.confirm_info, true, this);
        actionPopup = CommonUtils.showCircleMembersPopup(this, R.string.wanttodowhatwiththispeople, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ciclemembers);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPrimaryAction() {
        // A pull-to-refresh runs CircleMembersRefreshTask 200 ms later through the shared handler.
        handler.postDelayed(new CircleMembersRefreshTask(this), 200L);
    }

    @Override
    public void onSecondaryAction() {
        // A load-more request runs CircleMembersLoadMoreTask 200 ms later through the same
        // handler.
        handler.postDelayed(new CircleMembersLoadMoreTask(this), 200L);
    }

    /**
     * Called when the user returns to the all tab, so the next load asks for the first page again
     * and allows more pages.
     */
    private void resetPaging() {
        page = 1;
        pageOffset = 0;
        hasMore = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleleft:
                finish();
                break;
            case R.id.titleright:
                Intent intent = new Intent(this, InviteCircleMemberActivity.class);
                intent.putExtra("circleId", circleId);
                intent.putExtra("circlename", circleName);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.titleright_action2:
                Intent it = new Intent(this, GroupChatActivity.class);
                it.putExtra("circleId", circleId);
                it.putExtra("circlename", circleName);
                startActivity(it);
                break;

            // The clicked view's tag holds the member. The user's own entry opens
            // Mine_Cir_InfoActivity and any other member opens Friend_Cir_InfoActivity, except
            // when circleId is null or "1". In that case NewsListActivity opens instead, with
            // model 1 for oneself and 2 for others.
            case R.id.select_user_data:
                if (actionPopup.isShowing())
                    actionPopup.dismiss();

                CircleMemberData myspaceData = (CircleMemberData) v.getTag();
                if (myspaceData.userId.equals(UserSession.getInstance().userId)) {
                    if ((this.circleId != null) && (!this.circleId.equals("1"))) {
                        Intent mIntent = new Intent(this, Mine_Cir_InfoActivity.class);
                        mIntent.putExtra("circle_id", this.circleId);
                        mIntent.putExtra("circle_name", circleName);
                        mIntent.putExtra("user_id", myspaceData.userId);
                        startActivity(mIntent);

                    } else {
                        Intent mIntent = new Intent(this, NewsListActivity.class);
                        mIntent.putExtra("name", getString(R.string.mynews));
                        mIntent.putExtra("model",1);
                        startActivity(mIntent);
                    }

                } else {
                    if ((this.circleId != null) && (!this.circleId.equals("1"))) {
                        Intent cIntent = new Intent(this, Friend_Cir_InfoActivity.class);
                        cIntent.putExtra("circle_id", this.circleId);
                        cIntent.putExtra("circle_name", circleName);
                        cIntent.putExtra("user_id", myspaceData.userId);
                        startActivity(cIntent);

                    } else {
                        Intent cIntent = new Intent(this, NewsListActivity.class);
                        cIntent.putExtra("name", myspaceData.nickName);
                        cIntent.putExtra("user_id", myspaceData.userId);
                        cIntent.putExtra("model",2);
                        startActivity(cIntent);
                    }
                }
                break;
            // The chat button has no tag of its own. The member is read from the sibling
            // select_user_data view in the same parent layout. The intent carries the member's
            // identity and the current user's circle card name and avatar.
            case R.id.chat:
                View curSelectedLayout = (View) v.getParent();
                View selectUser = curSelectedLayout.findViewById(R.id.select_user_data);

                CircleMemberData data = (CircleMemberData) selectUser.getTag();
                Intent it2 = new Intent(this, ChatActivity.class);
                it2.putExtra("userid", data.userId);
                it2.putExtra("avatar", data.avatar);
                it2.putExtra("nick_name", data.nickName);

                it2.putExtra("circle_id", circleId);
                it2.putExtra("circle_name", circleName);
                it2.putExtra("mnick_name", this.cardName);
                it2.putExtra("mavatar", this.cardAvatar);
                startActivity(it2);
                if (actionPopup.isShowing())
                    actionPopup.dismiss();
                break;
            case R.id.set_manager:
                CircleMemberData data1 = (CircleMemberData) v.getTag();
                // A role of 2 leads to cancelManager and any other role to setManager. The action
                // popup is closed after the request has started.
                if (data1.role == 2)
                    cancelManager(data1);
                else
                    setManager(data1);
                if (actionPopup.isShowing())
                    actionPopup.dismiss();
                break;
            case R.id.remove_member:
                if (actionPopup.isShowing())
                    actionPopup.dismiss();

                // Hiding text_et makes the yes handler take the remove path. The nickname is
                // wrapped in a coloured font tag and rendered through Html.fromHtml.
                confirmPopup.getContentView().findViewById(R.id.text_et).setVisibility(View.GONE);
                CircleMemberData data11 = (CircleMemberData) v.getTag();
                String text = String.format(getResources().getString(R.string.removecirmember_notice),
                        new StringBuffer("<font color='#92ba33'>").append(data11.nickName).append("</font>"));
                ((TextView) confirmPopup.getContentView().findViewById(R.id.pop_tag)).setText(Html.fromHtml(text));
                // The yes button is tagged with the clicked view, whose own tag is the member, so
                // the yes case unwraps two tags. A second click while the popup is open closes it
                // instead of showing it again.
                confirmPopup.getContentView().findViewById(R.id.yes).setTag(v);
                if (confirmPopup.isShowing())
                    confirmPopup.dismiss();
                else {
                    confirmPopup.showAtLocation((View) findViewById(R.id.circlemember_ll), Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.member_cancel:
                if (actionPopup.isShowing())
                    actionPopup.dismiss();
                break;
            // Page is not reset here, because loadMembers sends no paging for tab 2. A cached,
            // non-empty friend list is shown directly, and the current search text is applied to
            // it again.
            case R.id.friendlist:
                highlightTab(R.id.friendlist);
                currentTab = 2;
                listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
                listView.setVisibility(View.VISIBLE);
                hasMore = false;
                if (friendMembers.size() > 0) {
                    memberAdapter.setItems(friendMembers);
                    listView.setPullLoadEnable(false);
                    applySearch();
                } else {
                    loadMembers(currentTab,String.valueOf(page),String.valueOf(pageSize));
                }

                break;

            // Works like the friend tab but for tab 3, with nonFriendMembers as the cache.
            case R.id.nofriendlist:
                currentTab = 3;
                listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
                listView.setVisibility(View.VISIBLE);
                hasMore = false;
                highlightTab(R.id.nofriendlist);
                if (nonFriendMembers.size() > 0) {
                    memberAdapter.setItems(nonFriendMembers);
                    listView.setPullLoadEnable(false);
                    applySearch();
                } else {
                    loadMembers(currentTab,String.valueOf(page),String.valueOf(pageSize));
                }
                break;

            case R.id.list_all:
                highlightTab(R.id.list_all);
                currentTab = 1;

                // Resetting before a possible reload makes the all tab request page 1 again and
                // show the normal footer hint once loading finishes.
                resetPaging();

                if (allMembers.size() > 0) {
                    memberAdapter.setItems(allMembers);
                    listView.setPullLoadEnable(true);
                    applySearch();
                } else {
                    loadMembers(currentTab,String.valueOf(page),String.valueOf(pageSize));
                }

                break;
            // The yes button's tag is the view that opened the popup, and that view's tag is the
            // member. A visible text field means a friend request: its text is sent, then cleared
            // and the keyboard hidden.
            case R.id.yes:
                CircleMemberData data111 = (CircleMemberData) ((View) v.getTag()).getTag();
                if (confirmPopup.getContentView().findViewById(R.id.text_et).getVisibility() == View.VISIBLE) {
                    // add friend.
                    addFriend(data111.userId,
                            ((EditText) confirmPopup.getContentView().findViewById(R.id.text_et)).getText().toString(),
                            (ImageView) v.getTag());

                    if (confirmPopup.isShowing()) {
                        CommonUtils.hideSoftInput(this, (EditText) confirmPopup.getContentView().findViewById(R.id.text_et));
                        ((EditText) confirmPopup.getContentView().findViewById(R.id.text_et)).setText("");
                        confirmPopup.dismiss();
                    }
                } else {
                    // With the text field hidden, the confirmation was for removing the member.
                    removeMember(data111);
                    if (confirmPopup.isShowing())
                        confirmPopup.dismiss();
                }
                break;

            // Both no and the popup's outer area close the confirm popup and hide the keyboard of
            // its text field.
            case R.id.no:
                if (confirmPopup.isShowing()) {
                    CommonUtils.hideSoftInput(this, (EditText) confirmPopup.getContentView().findViewById(R.id.text_et));
                    confirmPopup.dismiss();
                }
                break;
            case R.id.pop_parent:
                if (confirmPopup.isShowing()) {
                    CommonUtils.hideSoftInput(this, (EditText) confirmPopup.getContentView().findViewById(R.id.text_et));
                    confirmPopup.dismiss();
                }
                break;
            // Clearing the text also fires searchWatcher, which sees the empty text.
            case R.id.delete_input: {
                searchInput.setText("");
                deleteInput.setVisibility(View.GONE);

                break;
            }
        }
    }

    /**
     * The tab labels are rewritten only while tab 1 is current, each filled with its count through
     * a format string. The invite button, handled by the titleright case, is turned on when role
     * is 1 or viewMode is below 3.
     */
    final void refreshTabCounts() {
        if (currentTab == 1) {
            ((TextView) findViewById(R.id.list_all)).setText(String.format(getString(R.string.ciclemembers_all), this.allCount));
            ((TextView) findViewById(R.id.friendlist)).setText(String.format(getString(R.string.ciclemembers_friend), this.friendCount));
            ((TextView) findViewById(R.id.nofriendlist)).setText(String.format(getString(R.string.ciclemembers_nofriend), this.nonFriendCount));
        }
        if ((role == 1) || (viewMode < 3))
            setRightButton(R.drawable.title_right_add_s, true, this);
    }

    /**
     * Stops both the refresh and the load-more indicators together, so it fits either request. The
     * footer shows the normal hint while more pages exist, and the loaded-finish text otherwise.
     */
    final void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();

        if (hasMore)
            listView.getXListViewFooter().setmHintViewText(R.string.xlistview_footer_hint_normal);
        else
            listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
    }

    @Override
    protected void clearResources() {
        removeActivity(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Writes labels one below the stored counts and leaves the fields unchanged. The all label is
     * always rewritten; tab 1 rewrites the friend label, and any other tab the non-friend label.
     * For example, allCount 10 and friendCount 4 on tab 1 show 9 and 3.
     */
    void updateTabCounts(int currentTab) {
        ((TextView) findViewById(R.id.list_all)).setText(String.format(getString(R.string.ciclemembers_all), this.allCount - 1));
        if (currentTab == 1){
            ((TextView) findViewById(R.id.friendlist))
                    .setText(String.format(getString(R.string.ciclemembers_friend), this.friendCount - 1));
        }else {
            ((TextView) findViewById(R.id.nofriendlist)).setText(String.format(getString(R.string.ciclemembers_nofriend), this.nonFriendCount - 1));
        }
    }

    /**
     * Re-applies the current search after a tab switch. Empty text does nothing, which leaves the
     * whole cached list shown.
     */
    private void applySearch() {
        String key = searchInput.getText().toString();
        if ((key != null) && (key.length() > 0))
            filterMembers(key);
    }
}
