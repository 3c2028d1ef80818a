/*
 * Shows a friend-finding screen with four paged list tabs (recommend, same major, same school,
 * same city), a fifth fother tab that shows the fother_ll panel instead of the list, and a keyword
 * box. Each list tab has its own ListViewState pager and cached list. requestPage sends a page
 * request through HttpRequestTask. handleResult merges the parsed rows into that tab's cache and
 * advances its page, and onPageLoaded ends the refresh state. updateTabs copies the current tab's
 * cache into resultList and picks currentPager, so currentTab must be set before it runs.
 * Attribute and keyword searches open FindSpeFriendResultActivity through openResultPage.
 */
package elvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.wecircle.adapter.FindSpeFriendAdapter;
import lww.elvoto.datamodel.FindSpeFriendItem;
import lww.elvoto.datamodel.ListViewState;
import lww.elvoto.net.HttpRequestTask;
import lww.elvoto.view.OnStateCallback;
import lww.elvoto.view.XListView;

import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.LocationHelper;
import app.elvoto.utils.SchoolPicker;
import app.elvoto.utils.SingleWheelPicker;
import app.elvoto.utils.ToastUtil;
import app.elvoto.utils.YearPicker;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 各种找人主页面
 */
public class FindSpeFriendActivity extends BaseActivity implements View.OnClickListener, OnStateCallback {
    /**
     * Menu popup built in initViews with this activity as its listener; its find_all, find_man,
     * find_woman, clear_location and cancel items are handled in onClick, which dismisses it after
     * each.
     */
    private PopupWindow popupWindow;//菜单页
    /**
     * Per-tab caches: each holds every row loaded so far for its tab and is replaced wholesale by
     * handleResult after each successful page.
     */
    private ArrayList recommList;
    private ArrayList majorList;
    private ArrayList schoolList;
    private ArrayList cityList;
    private XListView listView;// 列表控件
    private FindSpeFriendAdapter adapter;
    /**
     * Working copy of the current tab's cache, refilled by updateTabs on each tab switch;
     * handleResult appends straight into it when a response belongs to the visible tab.
     */
    private ArrayList resultList;//结果列表
    /**
     * Created in initViews and used only to delay the refresh and load-more runnables by 200 ms.
     */
    private Handler handler;
    /**
     * View id of the selected tab, starting on recomm; handleResult compares it with a pager's
     * getTotal() to decide whether parsed rows go into resultList.
     */
    int currentTab = R.id.recomm;
    /**
     * One pager per list tab, each built with its tab's view id; fother has no pager.
     */
    private ListViewState recommPager; // 默认选中
    private ListViewState majorPager;
    private ListViewState schoolPager;
    private ListViewState cityPager;
    /**
     * Pager of the selected list tab, set by updateTabs; it keeps the previous pager while fother
     * is selected.
     */
    ListViewState currentPager;

    private EditText searchEdit;
    private int sexFilter = 0; //0:all; 1:male; 2:female
    /**
     * Attribute filters for the result screen; the find click reloads them from the picker views'
     * tags, and majorId is also set when the major picker returns.
     */
    private String schoolId = "0";
    private String majorId = "0";
    private String gradeFilter = "0"; //入学年份

    AdapterView.OnItemClickListener itemClickListener = new FindSpeFriendItemClickListener(this);

    /**
     * Passed to every HttpRequestTask here and to the LocationHelper started in initViews.
     */
    Handler loadHandler = new FindSpeFriendHandler(this);

    @SuppressWarnings("rawtypes")
    void requestPage(ListViewState lvState) {
        // 发起http请求，获取各个选项列表内容
        StringBuffer urlBuffer = new StringBuffer(App.serverUrl);
        // getTotal() holds the pager's tab view id, so a pager from any other id gets no path and
        // the URL stays at the server root.
        switch (lvState.getTotal()) {
            case R.id.recomm:
                urlBuffer.append("/Api/FindFriend/SearchRecommendUser");
                break;
            case R.id.same_major:
                urlBuffer.append("/Api/FindFriend/SearchMajorUser");
                break;
            case R.id.same_sch:
                urlBuffer.append("/Api/FindFriend/SearchSchoolUser");
                break;
            case R.id.same_city:
                urlBuffer.append("/Api/FindFriend/SearchCityUser");
                break;
        }
        List params = new ArrayList();
        // Location goes out only on page 1 of the recommend tab; later pages and other tabs omit
        // it. citycode carries App.province and distcode App.district.
        if (lvState.getFirstVisible() == 1 && lvState.getTotal() == R.id.recomm) {
            params.add(new BasicNameValuePair("longitude", String.valueOf(App.longitude)));
            params.add(new BasicNameValuePair("latitude", String.valueOf(App.latitude)));
            params.add(new BasicNameValuePair("city", App.city));
            params.add(new BasicNameValuePair("citycode", App.province));
            params.add(new BasicNameValuePair("distcode", App.district));
        }
        params.add(new BasicNameValuePair("sex", String.valueOf(sexFilter)));
        // The page number is the pager's getFirstVisible(), which handleResult treats as page 1
        // for a reload and advances after each successful page.
        params.add(new BasicNameValuePair("page", String.valueOf(lvState.getFirstVisible())));
        params.add(new BasicNameValuePair("pagesize", String.valueOf(lvState.getPageSize())));
        // The callback is built with this pager, so the response can be matched back to the tab
        // that asked for it.
        HttpRequestTask getListTask = new HttpRequestTask(this, params, true, true,
                new FindSpeFriendLoadCallback(this, lvState), loadHandler);
        getListTask.execute(new String[]{urlBuffer.toString()});
    }

    /**
     * Parses one page response into the rows of the pager's own tab, then rebinds the adapter to
     * the current tab's cache. Every failure inside the try ends in the catch, which still ends
     * the refresh through onPageLoaded.
     */
    @SuppressWarnings("rawtypes")
    void handleResult(ListViewState lvState, Object result) {
        // Locks the activity so two responses arriving together cannot interleave their edits of
        // resultList and the caches.
        synchronized (this) {
            lvState.setRefreshing(false);
            // For the visible tab rows is resultList itself, so appends reach the working copy;
            // for a hidden tab it is a fresh copy of that tab's cache and resultList is untouched.
            // Example: a page-2 response for same_major while recomm is showing copies the 20
            // cached major rows and grows the copy to 40.
            ArrayList rows = lvState.getTotal() == currentTab ? resultList
                    : new ArrayList(cacheFor(lvState.getTotal()));
            try {
                if (result != null) {
                    JSONObject jsonObj = new JSONObject((String) result);
                    String status = jsonObj.getString("code");
                    // Page 1 means a reload, so rows are dropped before the status is checked; a
                    // failed page-1 reload of the visible tab still empties resultList.
                    if (lvState.getFirstVisible() == 1) {
                        rows.clear();//清除
                    }
                    // Code "0" is the only status that adds rows and advances the page.
                    if (status != null && status.equals("0")) // 查询成功
                    {
                        String res = jsonObj.getString("data");
                        JSONArray jsonArray = new JSONArray(res);
                        // A non-numeric common_friend_num throws inside Integer.parseInt. The
                        // items already added stay in rows, but the cache is not updated.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // The first argument is the nick name passed through
                            // CommonUtils.sanitizeText; the raw nick name is passed again further
                            // down.
                            FindSpeFriendItem findSpeFriendItem = new FindSpeFriendItem(
                                    CommonUtils.sanitizeText(this,
                                            jsonArray.getJSONObject(i).getString("nick_name")),
                                    jsonArray.getJSONObject(i).getString("avatar"),
                                    jsonArray.getJSONObject(i).getString("nick_name"),
                                    jsonArray.getJSONObject(i).getString("user_id"),
                                    jsonArray.getJSONObject(i).getString("city"),
                                    Integer.parseInt(jsonArray.getJSONObject(i).getString("common_friend_num")),
                                    jsonArray.getJSONObject(i).getString("sex")
                            );

                            rows.add(findSpeFriendItem);
                        }
                        // 更新data对象
                        switch (lvState.getTotal()) {
                            // The cache gets all of rows, earlier pages included, not just
                            // this page.
                            case R.id.recomm:
                                recommList.clear();
                                recommList.addAll(rows);
                                break;
                            case R.id.same_major:
                                majorList.clear();
                                majorList.addAll(rows);
                                break;
                            case R.id.same_sch:
                                schoolList.clear();
                                schoolList.addAll(rows);
                                break;
                            case R.id.same_city:
                                cityList.clear();
                                cityList.addAll(rows);
                                break;
                        }
                        // Runs only after a full successful page. Example: page 1 with 20 rows
                        // leaves rows and the cache at 20, and the next request asks for page 2.
                        lvState.setFirstVisible(lvState.getFirstVisible() + 1);
                    } else if (status.equals("2440")) {// 没有更多数据
                        lvState.setRefreshing(false);
                        lvState.setLoading(false);
                        listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
                    } else {
                        // Any other code shows the server's msg; the page counter and cache keep
                        // their old values.
                        ToastUtil.showToast(this, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
                    }
                }
                // 刷新适配器
                switch (currentTab) {
                    case R.id.recomm:
                        adapter.setItems(recommList);
                        break;
                    case R.id.same_major:
                        adapter.setItems(majorList);
                        break;
                    case R.id.same_sch:
                        adapter.setItems(schoolList);
                        break;
                    case R.id.same_city:
                        adapter.setItems(cityList);
                        break;
                }
                onPageLoaded(lvState);
            } catch (Exception e) {
                e.printStackTrace();
                onPageLoaded(lvState);
            }
        }
    }

    @SuppressWarnings("rawtypes")
    private ArrayList cacheFor(int tabId) {
        switch (tabId) {
            case R.id.recomm:
                return recommList;
            case R.id.same_major:
                return majorList;
            case R.id.same_sch:
                return schoolList;
            case R.id.same_city:
                return cityList;
        }
        return new ArrayList();
    }

    /**
     * Highlights the tab named by tabId and resets the rest, then fills resultList and
     * currentPager from currentTab, not tabId; every caller passes currentTab, so both agree.
     * listView and resultList must exist before the first call.
     */
    private void updateTabs(int tabId) {
        ((TextView) findViewById(R.id.recomm))
                .setBackgroundResource(tabId == R.id.recomm ? R.drawable.top_menu_bg_pre : R.drawable.top_menu_bg);
        ((TextView) findViewById(R.id.recomm))
                .setTextColor(tabId == R.id.recomm ? getResources().getColor(R.color.green_1) :
                        getResources().getColor(R.color.Black));
        ((TextView) findViewById(R.id.same_major)).setBackgroundResource(
                tabId == R.id.same_major ? R.drawable.top_menu_bg_pre : R.drawable.top_menu_bg);
        ((TextView) findViewById(R.id.same_major))
                .setTextColor(tabId == R.id.same_major ? getResources().getColor(R.color.green_1) :
                        getResources().getColor(R.color.Black));
        ((TextView) findViewById(R.id.same_sch))
                .setBackgroundResource(tabId == R.id.same_sch ? R.drawable.top_menu_bg_pre : R.drawable.top_menu_bg);
        ((TextView) findViewById(R.id.same_sch))
                .setTextColor(tabId == R.id.same_sch ? getResources().getColor(R.color.green_1) :
                        getResources().getColor(R.color.Black));
        ((TextView) findViewById(R.id.same_city))
                .setBackgroundResource(tabId == R.id.same_city ? R.drawable.top_menu_bg_pre : R.drawable.top_menu_bg);
        ((TextView) findViewById(R.id.same_city))
                .setTextColor(tabId == R.id.same_city ? getResources().getColor(R.color.green_1) :
                        getResources().getColor(R.color.Black));
        ((TextView) findViewById(R.id.fother))
                .setBackgroundResource(tabId == R.id.fother ? R.drawable.top_menu_bg_pre : R.drawable.top_menu_bg);
        ((TextView) findViewById(R.id.fother))
                .setTextColor(tabId == R.id.fother ? getResources().getColor(R.color.green_1) :
                        getResources().getColor(R.color.Black));
        // Clearing first means fother leaves resultList empty, since no case below adds to it.
        resultList.clear();
        switch (currentTab) {
            case R.id.recomm:
                currentPager = recommPager;
                resultList.addAll(recommList);
                break;
            case R.id.same_major:
                currentPager = majorPager;
                resultList.addAll(majorList);
                break;
            case R.id.same_sch:
                currentPager = schoolPager;
                resultList.addAll(schoolList);
                break;
            case R.id.same_city:
                currentPager = cityPager;
                resultList.addAll(cityList);
                break;
        }
        // fother swaps the list for the fother_ll panel; every other tab shows the list and hides
        // the panel.
        if (currentTab == R.id.fother) {
            ((LinearLayout) findViewById(R.id.fother_ll)).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            ((LinearLayout) findViewById(R.id.fother_ll)).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops both the pull-down refresh and the load-more footer, then picks the footer hint from
     * the pager's loading flag, which handleResult sets false on code 2440.
     */
    void onPageLoaded(ListViewState checked) {
        stopListRefresh();// 刷新结束
        // 还有更多数据时显示正常提示
        if (checked.isLoading()) {
            listView.getXListViewFooter().setmHintViewText(R.string.xlistview_footer_hint_normal);
        } else {
            // 没有更多数据的时候
            listView.getXListViewFooter().setmHintViewText(R.string.loaded_finish);
        }

    }

    /**
     * Model 1 passes the four attribute filters and model 2 the keyword; any other model sends
     * only the model number. The keys match the ones FindSpeFriendResultActivity reads.
     */
    final void openResultPage(int model) {
        Intent findIntent = new Intent(FindSpeFriendActivity.this, FindSpeFriendResultActivity.class);
        findIntent.putExtra("model", model);
        if (model == 1) {
            findIntent.putExtra("sex", sexFilter);
            findIntent.putExtra("school_id", schoolId);
            findIntent.putExtra("major_id", majorId);
            findIntent.putExtra("grade", gradeFilter);
        } else if (model == 2) {
            findIntent.putExtra("keyword", searchEdit.getText().toString());
        }
        startActivity(findIntent);
    }

    /**
     * 初始化各view并绑定监听器
     */
    @SuppressWarnings("unchecked")
    private void initViews() {
        setTitleResText(R.string.find_sd);
        setLeftButton(R.drawable.title_back, true, this);
        setRightButton(R.drawable.threepoint, true, this);

        // Each pager is built with page 1, size 20 and its tab's view id, which requestPage and
        // handleResult later switch on.
        recommPager = new ListViewState(1, 20, true, false, R.id.recomm);
        majorPager = new ListViewState(1, 20, true, false, R.id.same_major);
        schoolPager = new ListViewState(1, 20, true, false, R.id.same_sch);
        cityPager = new ListViewState(1, 20, true, false, R.id.same_city);

        // The popup's item clicks come back to onClick, so it must exist before any title-bar
        // click.
        popupWindow = CommonUtils.showFindSpecialPopup(this, this);
        ((TextView) findViewById(R.id.search_tv)).setOnClickListener(this);
        ((TextView) findViewById(R.id.search_tv)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.recomm)).setOnClickListener(this);
        ((TextView) findViewById(R.id.same_major)).setOnClickListener(this);
        ((TextView) findViewById(R.id.same_sch)).setOnClickListener(this);
        ((TextView) findViewById(R.id.same_city)).setOnClickListener(this);
        ((TextView) findViewById(R.id.fother)).setOnClickListener(this);
        ((TextView) findViewById(R.id.find)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.sex_rl)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.sch_rl)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.major_rl)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.grade_rl)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.class_rl)).setOnClickListener(this);

        ((TextView) findViewById(R.id.sex_c)).setTag(0);
        ((TextView) findViewById(R.id.sch_c)).setTag("0");
        ((TextView) findViewById(R.id.major_c)).setTag("0");
        ((TextView) findViewById(R.id.grade_c)).setTag("0");

        searchEdit = (EditText) findViewById(R.id.input_search_edittext);
        searchEdit.setHint(getString(R.string.mobile_or_name));

        // Must exist before any pull or load gesture, since onPrimaryAction and onSecondaryAction
        // post on it.
        handler = new Handler();
        listView = (XListView) findViewById(R.id.flist);
        recommList = new ArrayList();
        majorList = new ArrayList();
        schoolList = new ArrayList();
        cityList = new ArrayList();
        resultList = new ArrayList();
        // Runs after listView and all five lists exist, since it clears resultList, copies
        // recommList into it and sets the list's visibility.
        updateTabs(currentTab);
        // The adapter starts on recommList itself, not resultList; tab clicks later rebind it to
        // resultList.
        adapter = new FindSpeFriendAdapter(this, listView, recommList);
        listView.setAdapter(adapter);
        listView.setCacheColorHint(0);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(itemClickListener);
        searchEdit.setOnKeyListener(new FindSpeFriendKeyListener(this));

        // 获取地理位置
        new LocationHelper(this, loadHandler, false).startLocation();
    }

    /**
     * Shows a loading dialog and posts a request with no parameters; the reply goes to
     * FindSpeFriendClearLocationCallback and loadHandler.
     */
    private void deleteUserLocation() {
        showLoadingDialog(true, R.string.connecting);
        StringBuffer urlBuffer = new StringBuffer(App.serverUrl);
        urlBuffer.append("/Api/FindFriend/DeleteUserLocation");
        List params = new ArrayList();
        HttpRequestTask task = new HttpRequestTask(this, params, true, true,
                new FindSpeFriendClearLocationCallback(this), loadHandler);
        task.execute(new String[]{urlBuffer.toString()});
    }

    /**
     * 停止刷新
     */
    private void stopListRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    protected void clearResources() {

    }

    @Override
    public void onPrimaryAction() {
        // Schedules the refresh runnable 200 ms later; the sex filter items call this after
        // changing sexFilter so the next request carries the new value.
        handler.postDelayed(new FindSpeFriendRefreshRunnable(this), 200);
    }

    @Override
    public void onSecondaryAction() {
        // Schedules the load-more runnable 200 ms later on the same handler as refresh.
        handler.postDelayed(new FindSpeFriendLoadRunnable(this), 200);
    }

    /**
     * 实现从子Activity通信
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 101 only shows the class name. 102 also stores major_id in majorId and in the major_c
        // tag, because the find click rereads majorId from that tag.
        switch (requestCode) {
            case 101:// 请求码 ：班级
                if (resultCode == RESULT_OK) {
                    String name = intent.getExtras().getString("content");
                    ((TextView) findViewById(R.id.class_c)).setText(name);
                }
                break;
            case 102:// 请求码 ：专业
                if (resultCode == RESULT_OK) {
                    String name = intent.getExtras().getString("content");
                    majorId = intent.getExtras().getString("major_id");
                    ((TextView) findViewById(R.id.major_c)).setText(name);
                    ((TextView) findViewById(R.id.major_c)).setTag(majorId);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleleft:
                finish();
                break;
            case R.id.titleright:// 显示或隐藏菜单
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAtLocation((View) findViewById(R.id.findspefriend_ll), Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.recomm:
                // Switching tab: updateTabs fills resultList from the tab's cache; only an empty
                // cache triggers a request, using the pager's current page, and the adapter then
                // shows resultList.
                if (currentTab != R.id.recomm) {
                    currentTab = R.id.recomm;
                    updateTabs(currentTab);
                    if (resultList.size() == 0) {
                        requestPage(currentPager);
                    }
                    adapter.setItems(resultList);
                }
                break;
            case R.id.same_major:
                if (currentTab != R.id.same_major) {
                    currentTab = R.id.same_major;
                    updateTabs(currentTab);
                    if (resultList.size() == 0) {
                        requestPage(currentPager);
                    }
                    adapter.setItems(resultList);
                }
                break;
            case R.id.same_sch:
                if (currentTab != R.id.same_sch) {
                    currentTab = R.id.same_sch;
                    updateTabs(currentTab);
                    if (resultList.size() == 0) {
                        requestPage(currentPager);
                    }
                    adapter.setItems(resultList);
                }
                break;
            case R.id.same_city:
                if (currentTab != R.id.same_city) {
                    currentTab = R.id.same_city;
                    updateTabs(currentTab);
                    if (resultList.size() == 0) {
                        requestPage(currentPager);
                    }
                    adapter.setItems(resultList);
                }
                break;
            case R.id.fother:
                // fother requests nothing; updateTabs hides the list and shows the panel.
                if (currentTab != R.id.fother) {
                    currentTab = R.id.fother;
                    updateTabs(currentTab);
                }
                break;
            case R.id.sex_rl:// 对应属性界面  --  性别
                SingleWheelPicker.showPicker(FindSpeFriendActivity.this,
                        (TextView) findViewById(R.id.sex_c),
                        R.id.findspefriend_ll);
                break;
            case R.id.sch_rl:// 对应属性界面  --  所在学校
                SchoolPicker.showSchoolPicker(FindSpeFriendActivity.this,
                        (TextView) findViewById(R.id.sch_c), R.id.findspefriend_ll, 1);
                break;
            case R.id.major_rl:// 对应属性界面  --  专业
                Intent intentMajor = new Intent(this, SelMajorActivity.class);
                intentMajor.putExtra("name", ((TextView) findViewById(R.id.major_c)).getText().toString());
                intentMajor.putExtra("model", 0);
                // Request code 102 is the one onActivityResult treats as the major picker.
                startActivityForResult(intentMajor, 102);
                break;
            case R.id.grade_rl:// 对应属性界面  --  入学年份
                YearPicker.show(FindSpeFriendActivity.this,
                        (TextView) findViewById(R.id.grade_c),
                        R.id.findspefriend_ll);
                break;
            case R.id.class_rl:// 对应属性界面  --  班级
                Intent intent = new Intent(FindSpeFriendActivity.this, inputClassNameActivity.class);
                intent.putExtra("name", ((TextView) findViewById(R.id.class_c)).getText().toString());
                // Request code 101 is the one onActivityResult treats as the class name.
                startActivityForResult(intent, 101);
                break;
            case R.id.find: // 点击属性查找人
                // Reads the filters from the picker views' tags, then opens the result screen in
                // model 1.
                sexFilter = (Integer) ((TextView) findViewById(R.id.sex_c)).getTag();
                schoolId = (String) ((TextView) findViewById(R.id.sch_c)).getTag();
                majorId = (String) ((TextView) findViewById(R.id.major_c)).getTag();
                gradeFilter = (String) ((TextView) findViewById(R.id.grade_c)).getTag();
                openResultPage(1);
                break;
            case R.id.search_tv:
                // An empty search box only shows a hint and does not open the result screen.
                if (searchEdit.getText().length() > 0) {
                    openResultPage(2);
                } else {
                    ToastUtil.showToast(this, R.string.input_searchkey, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.find_all:
                // Refreshes only when the filter actually changes; the popup is dismissed either
                // way.
                if (sexFilter != 0) {
                    sexFilter = 0;
                    onPrimaryAction();
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.find_man:
                if (sexFilter != 1) {
                    sexFilter = 1;
                    onPrimaryAction();
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.find_woman:
                if (sexFilter != 2) {
                    sexFilter = 2;
                    onPrimaryAction();
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.clear_location:
                deleteUserLocation();
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.cancel:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.find_spe_friend);
        // initViews looks views up, so it must run after setContentView.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super keeps the popup from outliving the activity's window.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

}
