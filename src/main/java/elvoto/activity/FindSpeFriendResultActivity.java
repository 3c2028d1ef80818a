/*
 * Shows the results of an attribute search (model 1) or a keyword search (model 2) launched from
 * FindSpeFriendActivity, reading the filters from the launching intent's extras. initViews reads
 * the extras, builds the popup and list, sizes the list to the screen and asks for the first page
 * at once. Refresh and load-more runnables are posted on loadHandler, the same handler every
 * request uses. The popup's sex items change sexFilter and trigger a refresh.
 */
package elvoto.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.wecircle.adapter.FindSpeFriendAdapter;
import lww.elvoto.datamodel.ListViewState;
import lww.elvoto.net.HttpRequestTask;
import lww.elvoto.view.OnStateCallback;
import lww.elvoto.view.XListView;

import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.SmartBarChecker;

import org.apache.http.message.BasicNameValuePair;

public class FindSpeFriendResultActivity extends BaseActivity implements View.OnClickListener, OnStateCallback {
    FindSpeFriendAdapter adapter;
    ArrayList resultList;
    XListView listView;
    /**
     * Single pager for this screen, built with the layout id as its last argument since there are
     * no tabs.
     */
    ListViewState pager;
    int searchModel; // 1 find friend; 2 search name and mobile
    private PopupWindow popupWindow;
    private String keyword;
    private int sexFilter = 0; //0:all; 1:male; 2:female
    private String schoolId = "0";
    private String majorId = "0";
    private String gradeFilter = "0"; //入学年份

    AdapterView.OnItemClickListener itemClickListener = new FindSpeFriendResultItemClickListener(this);

    /**
     * Given to every HttpRequestTask here and also used to post the refresh and load-more
     * runnables.
     */
    private Handler loadHandler = new FindSpeFriendResultHandler(this);

    /**
     * Stops both the refresh and the load-more footer, then picks the footer hint from the pager's
     * loading flag.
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

    @SuppressWarnings("unchecked")
    void requestPage(ListViewState lvState) {

        // 发起http请求，获取各个选项列表内容
        StringBuffer urlBuffer = new StringBuffer(App.serverUrl);
        // Any model other than 1 or 2 leaves the URL at the server root and sends no parameters.
        switch (searchModel) {
            case 1:
                urlBuffer.append("/Api/FindFriend/SearchUser");
                break;
            case 2:
                urlBuffer.append("/Api/Contacts/SearchUser");
                break;
        }
        List params = new ArrayList();
        // Only model 1 sends sex, paging and the attribute filters; model 2 sends just the
        // keyword, so the sex filter and page number are not sent for it.
        if (searchModel == 1) {
            params.add(new BasicNameValuePair("sex", String.valueOf(sexFilter)));
            params.add(new BasicNameValuePair("page", String.valueOf(lvState.getFirstVisible())));
            params.add(new BasicNameValuePair("pagesize", String.valueOf(lvState.getPageSize())));
            params.add(new BasicNameValuePair("school_id", schoolId));
            params.add(new BasicNameValuePair("major_id", majorId));
            params.add(new BasicNameValuePair("grade", gradeFilter));
        } else if (searchModel == 2) {
            params.add(new BasicNameValuePair("keyword", keyword));
        }

        HttpRequestTask getListTask = new HttpRequestTask(this, params, true, true,
                new FindSpeFriendResultLoadCallback(this, lvState), loadHandler);
        getListTask.execute(new String[]{urlBuffer.toString()});

    }

    private void initViews() {
        setTitleText(getResources().getString(R.string.findsperesult));
        setLeftButton(R.drawable.title_back, true, this);
        setRightButton(R.drawable.threepoint, true, this);
        popupWindow = CommonUtils.showFindSpecialPopup(this, this);
        // Reuses the main screen's popup but hides clear_location and gives find_woman another
        // background.
        popupWindow.getContentView().findViewById(R.id.clear_location).setVisibility(View.GONE);
        popupWindow.getContentView().findViewById(R.id.find_woman).setBackgroundResource(R.drawable.pop_buttom_1);
        pager = new ListViewState(1, 20, true, false, R.layout.findspefriendresult);

        // model decides which extras are read; the keys match those written by openResultPage.
        searchModel = getIntent().getExtras().getInt("model");
        if (searchModel == 1) {
            sexFilter = getIntent().getExtras().getInt("sex");
            schoolId = getIntent().getExtras().getString("school_id");
            majorId = getIntent().getExtras().getString("major_id");
            gradeFilter = getIntent().getExtras().getString("grade");
        } else if (searchModel == 2) {
            keyword = getIntent().getExtras().getString("keyword");
        }

        resultList = new ArrayList();
        adapter = new FindSpeFriendAdapter(this, listView, resultList);
        listView = (XListView) findViewById(R.id.flist);
        listView.setAdapter(adapter);
        listView.setCacheColorHint(0);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(itemClickListener);

        LinearLayout.LayoutParams params = null;
        // Height is screen height minus title and status bar, and with a SmartBar a further 24*4 =
        // 96 is taken off. Example: a 1920 screen, 144 title and 72 status bar give 1704, or 1608
        // with a SmartBar.
        if (SmartBarChecker.hasSmartBar()) {
            params = new LinearLayout.LayoutParams(CommonUtils.getScreenWidth(this),
                    CommonUtils.getScreenHeight(this)
                            - CommonUtils.measureHeight(findViewById(R.id.title))
                            - CommonUtils.getStatusBarHeight(this)
                            - 24*4);
        } else {
            params = new LinearLayout.LayoutParams(CommonUtils.getScreenWidth(this),
                    CommonUtils.getScreenHeight(this)
                            - CommonUtils.measureHeight(findViewById(R.id.title))
                            - CommonUtils.getStatusBarHeight(this));
        }

        listView.setLayoutParams(params);

        // The first page is requested as soon as the views are ready.
        requestPage(pager);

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
        // Unregisters this activity through removeActivity.
        removeActivity(this);
    }

    @Override
    public void onPrimaryAction() {
        // Posted on loadHandler 200 ms later; the sex items call this after changing sexFilter.
        loadHandler.postDelayed(new FindSpeFriendResultRefreshRunnable(this), 200);
    }

    @Override
    public void onSecondaryAction() {
        loadHandler.postDelayed(new FindSpeFriendResultLoadRunnable(this), 200);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel: //  各种取消按钮
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.titleleft:
                finish();
                break;
            case R.id.titleright:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAtLocation((View) findViewById(R.id.findresult_ll), Gravity.BOTTOM, 0, 0);
                }
                break;
            // Refreshes only when the filter actually changes; the popup is dismissed either way.
            case R.id.find_all:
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
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.findspefriendresult);
        initViews();
    }

}
