/*
 * Shared base for the app's screens. Each instance adds itself to a static activity list in
 * onCreate, and subclasses take themselves out again in clearResources, which onDestroy calls;
 * finishAll and hasCircleNewsActivity work on that list. onCreate also restores the logged-in user
 * into the UserSession singleton from the default preferences whenever the session id is still
 * null. saveLoginInfo writes the same keys in the same shape, so the two methods must change
 * together. The rest is title-bar helpers, slide transitions, keyboard hiding on outside touches,
 * image-cache menu items, preference getters and savers, dialogs and a cached device id.
 */
package elvoto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.App.AppConfig;
import lww.elvoto.datamodel.UserSession;
import app.elvoto.utils.CommonUtils;
import lww.elvoto.view.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends InstrumentedActivity {
    /**
     * Static, so it is shared by every activity in the process: the first getDeviceUuid call sets
     * it, it is stored without dashes, and later calls return it.
     */
    protected static String cachedUuid;
    /**
     * Shared image loader instance; the options menu clears its memory or disk cache.
     */
    protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    /**
     * Raw list of activities in creation order. onCreate fills it through addActivity;
     * removeActivity empties it one entry at a time and finishAll empties it all at once.
     */
    public static ArrayList activityStack = new ArrayList(); // Activity栈

    protected static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Matches by identity (==), not equals, and stops at the first match. Breaking right after
     * remove keeps the for-each iterator from touching the changed list again.
     */
    protected static void removeActivity(Activity activity) {
        ArrayList activitys = activityStack;
        for (Object activity1 : activitys) {
            Activity temp = (Activity) activity1;
            if (temp == activity) {
                activityStack.remove(temp);
                break;
            }
        }
    }

    /**
     * Called from onDestroy. CaptureActivity's version calls removeActivity(this); a subclass that
     * does not do so leaves its destroyed instance in activityStack.
     */
    protected abstract void clearResources();

    /**
     * Calls finish on every recorded activity, then empties the list. finish only schedules
     * destruction, so the clearResources calls that follow later find nothing left to remove.
     */
    public static void finishAll() {

        ArrayList activitys = activityStack;
        for (Object activity : activitys) {
            Activity t = (Activity) activity;
            t.finish();
        }
        activityStack.clear();
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * rectangle in window coordinates; any other focus, including null, gives false. The bounds
     * are strict, so a touch exactly on an edge counts as outside. Example: an EditText at window
     * position (0,100) sized 300x50 spans x 0..300 and y 100..150, so a touch at (150,200) is
     * outside.
     */
    private static boolean isTouchOutsideEditText(View focusView,
                                                  MotionEvent ev) {
        boolean isOutside = false;

        if (focusView != null && focusView instanceof EditText) {// 若当前焦点view是EditText

            int coords[] = {0, 0};
            focusView.getLocationInWindow(coords);// 获取窗口当前的坐标会
            int left = coords[0];
            int top = coords[1];
            int bottom = top + focusView.getHeight();
            int right = left + focusView.getWidth();

            if (!(ev.getX() > left && ev.getX() < right &&// 如果不在EditText的矩形范围内，那么isOutSith是true
                    ev.getY() > top && ev.getY() < bottom)) {
                isOutside = true;// 不在其内,返回true
            }
        }
        return isOutside;
    }

    /**
     * A null token is ignored. HIDE_NOT_ALWAYS leaves on screen a keyboard that was opened with
     * SHOW_FORCED.
     */
    public static void hideSoftInput(IBinder token, InputMethodManager mInputMethodManager) {
        if (token != null) {
            mInputMethodManager.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Status-bar height from CommonUtils, measured once in onCreate.
     */
    private int topInset = 0;

    /**
     * title text字符串，超出10个中文部分隐藏
     */
    protected void setTitleText(String actionValue) {

        // A title longer than 10 characters keeps its first 9 followed by "...": an 11-character
        // title becomes 9 characters plus the ellipsis, and a title of exactly 10 stays whole.
        // Length counts UTF-16 units, so each Chinese character counts as one.
        if (actionValue.length() > 10) {
            StringBuffer buff = new StringBuffer(actionValue.substring(0, 9))
                    .append("...");
            actionValue = buff.toString();
        }
        ((TextView) this.findViewById(R.id.titletext)).setText(actionValue);
    }

    /**
     * title text 字符串id
     */
    protected void setTitleResText(int actionid) {
        String actionValue = getResources().getString(actionid);

        // Same truncation rule as setTitleText, applied to the resolved string resource.
        if (actionValue.length() > 10) {
            StringBuffer buff = new StringBuffer(actionValue.substring(0, 9))
                    .append("...");
            actionValue = buff.toString();
        }
        ((TextView) this.findViewById(R.id.titletext)).setText(actionValue);
    }

    private ImageButton rightButton;
    private ImageButton leftButton;
    private ImageButton rightAction2Button;

    /**
     * Each button setter looks up its ImageButton in the current content view, so setContentView
     * must run first. Passing vis as false uses GONE, which also removes the button from the
     * layout.
     */
    protected void setLeftButton(int img, boolean vis, final View.OnClickListener onClickListener) {
        leftButton = (ImageButton) this.findViewById(R.id.titleleft);
        leftButton.setImageResource(img);
        leftButton.setVisibility(vis ? View.VISIBLE : View.GONE);
        leftButton.setOnClickListener(onClickListener);
    }

    protected void setRightButton(int img, boolean vis, final View.OnClickListener onClickListener) {
        rightButton = (ImageButton) this.findViewById(R.id.titleright);
        rightButton.setImageResource(img);
        rightButton.setVisibility(vis ? View.VISIBLE : View.GONE);
        rightButton.setOnClickListener(onClickListener);
    }

    /**
     * Second right-side slot, set up the same way as setRightButton.
     */
    protected void setRightAction2Button(int img, boolean vis, final View.OnClickListener onClickListener) {
        rightAction2Button = (ImageButton) this.findViewById(R.id.titleright_action2);
        rightAction2Button.setImageResource(img);
        rightAction2Button.setVisibility(vis ? View.VISIBLE : View.GONE);
        rightAction2Button.setOnClickListener(onClickListener);
    }

    /**
     * Dismisses only while the popup is showing, so calling it on a popup that is already closed
     * does nothing; the popup must be non-null.
     */
    public void dismissPopup(PopupWindow popup) {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * 启动Activity,并使用从右向左的转场动画
     */
    public void openActivity(Class target) {

        // overridePendingTransition must directly follow startActivity to take effect; the slide
        // enters from the right, and finish plays the reverse.
        Intent intent = new Intent(this, target);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.fling_in_right2left,
                R.anim.fling_out_right2left);
    }

    /**
     * 等同于super.finish(),并切回屏幕左边转场动画
     */
    @Override
    public void finish() {
        // Every finish, including those from subclasses and back presses, plays the left-to-right
        // slide, which mirrors openActivity.
        super.finish();
        this.overridePendingTransition(R.anim.fling_in_left2right,
                R.anim.fling_out_left2right);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes through the overridden finish above, which already
        // sets the left-to-right slide.
        super.onBackPressed();
        this.overridePendingTransition(R.anim.fling_in_left2right,
                R.anim.fling_out_left2right);
        finish();
    }

    // 判断栈中是否有CircleNewsActivity
    public boolean hasCircleNewsActivity() {
        // Linear scan of activityStack with instanceof, so an instance of a CircleNewsActivity
        // subclass also counts; an empty stack gives false.
        boolean hasCircleNewsActivity = false;
        ArrayList activitys = activityStack;
        for (Object a : activitys  ) {
            Activity temp = (Activity) a;
            if (temp instanceof CircleNewsActivity) {
                hasCircleNewsActivity = true;
                break;
            }
        }
        return hasCircleNewsActivity;
    }

    /**
     * Casts the Application object, so App must be the declared application class, or this throws
     * ClassCastException.
     */
    public App getApp() {
        return (App) getApplication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before content is added; subclasses call setContentView
        // after super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 将当前Activity压入栈
        this.addActivity(this);

        topInset = CommonUtils.getStatusBarHeight(this);
        // A null session id means the singleton has not been filled in this process, so the saved
        // settings and login are reloaded from preferences. Once the id is set, later screens skip
        // this. While no login has ever been saved, the stored id is null too, so every screen
        // reloads.
        if (UserSession.getInstance().id == null) {
            // Config flags come from the config file; missing keys fall back to the defaults given
            // here, with contact off and the other flags on.
            AppConfig.schVersion = getConfigPrefs().getInt("sch_version", 0);
            AppConfig.newMsgTurn = getConfigPrefs().getBoolean("flag_newmsg_turn", true);
            AppConfig.soundTurn = getConfigPrefs().getBoolean("flag_sound_turn", true);
            AppConfig.msgVibrateTurn = getConfigPrefs().getBoolean("flag_msgvibrate_turn", true);
            AppConfig.contactTurn = getConfigPrefs().getBoolean("flag_contact_turn", false);
            AppConfig.versionDescRead = getConfigPrefs().getBoolean("versiondesc_readflag", false);

            // These keys must match the ones saveLoginInfo writes exactly, including schoolname,
            // signa_ture and persion_bg_url.
            UserSession.getInstance().id = getDefaultPrefs().getString("id", null);
            UserSession.getInstance().userId = getDefaultPrefs().getString("user_id", null);
            UserSession.getInstance().userName = getDefaultPrefs().getString("user_name", null);
            UserSession.getInstance().nickName = getDefaultPrefs().getString("nick_name", null);
            UserSession.getInstance().sex = getDefaultPrefs().getString("sex", null);
            UserSession.getInstance().company = getDefaultPrefs().getString("company", null);
            UserSession.getInstance().businessId = getDefaultPrefs().getString("business_id", null);
            UserSession.getInstance().businessName = getDefaultPrefs().getString("business_name", null);
            UserSession.getInstance().job = getDefaultPrefs().getString("job", null);
            UserSession.getInstance().isOpen = getDefaultPrefs().getString("is_open", null);
            UserSession.getInstance().avatar = getDefaultPrefs().getString("avatar", null);
            UserSession.getInstance().schoolId = getDefaultPrefs().getString("school_id", null);
            UserSession.getInstance().schoolName = getDefaultPrefs().getString("schoolname", null);
            UserSession.getInstance().localToken = getDefaultPrefs().getString("local_token", null);
            UserSession.getInstance().signature = getDefaultPrefs().getString("signa_ture", null);
            UserSession.getInstance().personBgUrl = getDefaultPrefs().getString("persion_bg_url", null);
            UserSession.getInstance().loginValidTime = getDefaultPrefs().getLong("login_valitime", 0);
            UserSession.getInstance().unreadApplyNum = getDefaultPrefs().getInt("un_read_apply_num", 0);
            UserSession.getInstance().uuid = getDefaultPrefs().getString("uuid", null);
            UserSession.getInstance().sid = getDefaultPrefs().getString("sid", null);
            UserSession.getInstance().unreadCircleInviteNum = getDefaultPrefs().getInt("un_read_circleinvite_num", 0);
            UserSession.getInstance().unreadCircleNoticeNum = getDefaultPrefs().getInt("un_read_circlenotice_num", 0);
            UserSession.getInstance().unreadDynmReplyNum = getDefaultPrefs().getInt("un_read_dynmreply_num", 0);
            UserSession.getInstance().unreadRemaiNum = getDefaultPrefs().getInt("un_read_remai_num", 0);
            UserSession.getInstance().unreadChatNum = getDefaultPrefs().getInt("un_read_chat_num", 0);
            // School ids and grade default to -1, the same value parseIdOrDefault returns for an
            // empty server value.
            UserSession.getInstance().schoolInfoDeptId = getDefaultPrefs().getInt("school_info_dept_id", -1);
            UserSession.getInstance().schoolInfoDeptName = getDefaultPrefs().getString("school_info_dept_name", null);
            UserSession.getInstance().schoolInfoMajorId = getDefaultPrefs().getInt("school_info_major_id", -1);
            UserSession.getInstance().schoolInfoMajorName = getDefaultPrefs().getString("school_info_major_name", null);
            UserSession.getInstance().schoolInfoGrade = getDefaultPrefs().getInt("school_info_grade", -1);
            UserSession.getInstance().schoolInfoGradeId = getDefaultPrefs().getInt("school_info_grade_id", -1);
            UserSession.getInstance().schoolInfoClassId = getDefaultPrefs().getInt("school_info_class_id", -1);
            UserSession.getInstance().schoolInfoClassName = getDefaultPrefs().getString("school_info_class_name", null);
            ArrayList<String> interestTradeIdsTmp = new ArrayList<>();
            ArrayList<String> interestTradeNamesTmp = new ArrayList<>();
            // Interest trades are stored as a count plus indexed keys (interest_trade_id_0,
            // interest_trade_name_0, and so on); with a size of 2 the loop reads indexes 0 and 1.
            // A missing indexed key adds a null entry.
            UserSession.getInstance().interestTradeSize = getDefaultPrefs().getInt("interest_trade_size", 0);
            int i = 0;
            for (i = 0; i < UserSession.getInstance().interestTradeSize; i++) {
                interestTradeIdsTmp.add(getDefaultPrefs().getString("interest_trade_id_" + i, null));
                interestTradeNamesTmp.add(getDefaultPrefs().getString("interest_trade_name_" + i, null));
            }
            UserSession.getInstance().interestTradeIds = interestTradeIdsTmp;
            UserSession.getInstance().interestTradeNames = interestTradeNamesTmp;
        }

    }

    @Override
    protected void onDestroy() {
        // Subclass cleanup runs after the framework's onDestroy has returned.
        super.onDestroy();
        // 清理资源
        this.clearResources();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so this runs once per gesture. The event always goes on to
        // super, so hiding the keyboard never consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // isTouchOutsideEditText returned true, so v is a non-null EditText and its window
                // token can be read.
                hideSoftInput(v.getWindowToken(), imm);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two cache-clearing items and false for any other id, so the
        // framework keeps looking for a handler.
        boolean res = true;
        switch (item.getItemId()) {
            case R.id.item_clear_memory_cache:
                imageLoader.clearMemoryCache();
                break;
            case R.id.item_clear_disc_cache:
                imageLoader.clearDiskCache();
                break;
            default:
                res = false;
        }
        return res;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every subclass gets the image_cache menu unless it overrides this method.
        getMenuInflater().inflate(R.menu.image_cache, menu);
        return true;
    }

    @Override
    protected void onPause() {
        // The same two calls run here and in onResume in mirrored order, with the fixed
        // "SplashScreen" label and this activity. A subclass that overrides either method must
        // call super to keep them paired.
        super.onPause();

        com.d.a.f.b("SplashScreen");
        com.d.a.f.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        com.d.a.f.a("SplashScreen");
        com.d.a.f.b(this);
    }

    // 获取默认preference
    public SharedPreferences getDefaultPrefs() {
        // Each getter opens a separate private preference file under a fixed name. Renaming a file
        // leaves the data already saved under the old name unread.
        return this.getSharedPreferences("lww.elvoto.default", MODE_PRIVATE);
    }

    // 获取config preference
    public SharedPreferences getConfigPrefs() {
        return this.getSharedPreferences("lww.elvoto.config", MODE_PRIVATE);
    }

    // 获取static config preference
    public SharedPreferences getStaticConfigPrefs() {
        return this.getSharedPreferences("lww.elvoto.static.config", MODE_PRIVATE);
    }

    // 获取mycircle config preference
    public SharedPreferences getMyCirclePrefs() {
        return this.getSharedPreferences("lww.mycircle.static.config", MODE_PRIVATE);
    }

    public SharedPreferences getInputCachePrefs() {
        return this.getSharedPreferences("input_massage_text_cache_name", MODE_PRIVATE);
    }

    /**
     * 配置config的boolean值
     */
    public void saveConfigBoolean(String tag, boolean value) {
        // Each saver opens its own editor and uses commit, which writes synchronously on the
        // calling thread. The boolean it returns is discarded, so a failed write goes unnoticed.
        SharedPreferences.Editor editor = getConfigPrefs().edit();
        editor.putBoolean(tag, value);
        editor.commit();
    }

    /**
     * 配置static config的boolean值
     */
    public void saveStaticConfigBoolean(String tag, boolean value) {
        SharedPreferences.Editor editor = getStaticConfigPrefs().edit();
        editor.putBoolean(tag, value);
        editor.commit();
    }

    /**
     * 配置config的int值
     */
    public void saveConfigInt(String tag, int value) {
        SharedPreferences.Editor editor = getConfigPrefs().edit();
        editor.putInt(tag, value);
        editor.commit();
    }

    /**
     * 配置default的int值
     */
    public void saveDefaultInt(String tag, int value) {
        SharedPreferences.Editor editor = getDefaultPrefs().edit();
        editor.putInt(tag, value);
        editor.commit();
    }

    /**
     * 配置输入缓存
     */
    public void saveInputCache(String mark, String targetId) {
        // Stores targetId under the key mark. Saving again with the same mark overwrites the
        // value, and removeInputCache deletes it.
        SharedPreferences.Editor editor = getInputCachePrefs().edit();
        editor.putString(mark, targetId);
        editor.commit();
    }

    /**
     * 删除输入缓存
     */
    public void removeInputCache(String mark) {
        SharedPreferences.Editor editor = getInputCachePrefs().edit();
        editor.remove(mark);
        editor.commit();
    }

    /**
     * 配置default的String值
     */
    public void saveDefaultString(String tag, String value) {
        SharedPreferences.Editor editor = getDefaultPrefs().edit();
        editor.putString(tag, value);
        editor.commit();
    }

    /**
     * 配置mycircle config的boolean值
     */
    public void saveMyCircleBoolean(String tag, boolean value) {
        SharedPreferences.Editor editor = getMyCirclePrefs().edit();
        editor.putBoolean(tag, value);
        editor.commit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // This is reached only when no view consumed the down event, for example a tap on empty
        // space; the title view is passed to CommonUtils.hideSoftInput.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            CommonUtils.hideSoftInput(this, (View) findViewById(R.id.title));
        }

        return super.onTouchEvent(e);
    }

    private LoadingDialog loadingDialog;

    /**
     * Always replaces the previous dialog: a showing one is dismissed, then a new one is built
     * that a touch outside cannot cancel. With showing set to false, this only closes any current
     * dialog and keeps an unshown new one in the field.
     */
    public void showLoadingDialog(boolean showing, int txtId) {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        loadingDialog = new LoadingDialog(this, R.style.dialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        if (showing) {
            loadingDialog.show();
        }
    }

    public void showNoticeDialog(String showMsg, Handler handler) {
        View diaView = this.getLayoutInflater().inflate(
                R.layout.notice_dialog,
                (ViewGroup) findViewById(R.id.notice_dialog_ll));
        ((TextView) diaView.findViewById(R.id.notice_text)).setText(showMsg);
        // Listeners are attached after show. The confirm listener gets the handler as well as the
        // dialog; the cancel listener gets only the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(diaView);
        AlertDialog dialog = builder.create();
        dialog.show();
        ((Button) diaView.findViewById(R.id.yes)).setOnClickListener(new DialogConfirmListener(this, dialog, handler));
        ((Button) diaView.findViewById(R.id.no)).setOnClickListener(new DialogCancelListener(this, dialog));

    }

    /**
     * Maps null or "" to -1 and otherwise parses base 10: "12" gives 12 and "" gives -1.
     */
    private static int parseIdOrDefault(String value) {
        return (value == null || value.length() <= 0) ? -1 : Integer.parseInt(value);
    }

    /**
     * 保存登陆返回信息
     */
    public void saveLoginInfo(JSONObject dataSet) {
        // These defaults are what gets saved for any field that parsing does not reach.
        String id = null, userId = null, userName = null, nickName = null, sex = null, avatar = null, schoolId = null,
                schoolName = null, localToken = null, signature = null, frontCover = null, businessName = null,
                businessId = null, company = null, job = null, isOpen = null, schoolInfoDeptName = null,
                schoolInfoMajorName = null, schoolInfoClassName = null;
        int schoolInfoDeptId = -1, schoolInfoMajorId = -1, schoolInfoGradeId = -1,
                schoolInfoGrade = -1, schoolInfoClassId = -1;
        ArrayList interestTradeIds = new ArrayList();//行业兴趣 ID
        ArrayList interestTradeNames = new ArrayList();//行业兴趣 Name
        // A JSONException at any field, such as a missing required key, leaves that field and
        // every later one at its default. Everything below still runs, so the preferences and the
        // session are overwritten with those defaults.
        try {
            // 服务器返回的数据
            String data = dataSet.getString("data");
            // data is read as text and parsed into its own object.
            JSONObject json = new JSONObject(data);
            id = json.getString("id");
            userId = json.getString("user_id");
            userName = json.getString("user_name");
            nickName = json.getString("nick_name");
            sex = json.getString("sex");
            avatar = json.getString("avatar");
            schoolId = json.getString("school_id");
            schoolName = json.getString("school_name");
            localToken = json.getString("local_token");
            signature = json.getString("signa_ture");
            frontCover = json.getString("front_cover");
            // business_name, class and user_tags are optional and guarded by has(). Every other
            // key is required, because getString throws when a key is absent.
            if (json.has("business_name")) {
                businessName = json.getString("business_name");
            } else {
                businessName = "";
            }
            businessId = json.getString("business_id");
            company = json.getString("company");
            job = json.getString("job");
            isOpen = (String) json.getString("is_open");

            //学校信息
            schoolInfoDeptId = parseIdOrDefault(json.getString("dept_id"));
            schoolInfoDeptName = (String) json.getString("dept_name");
            schoolInfoMajorId = parseIdOrDefault(json.getString("major_id"));
            schoolInfoMajorName = (String) json.getString("major_name");
            schoolInfoGradeId = parseIdOrDefault(json.getString("grade_id"));
            // grade gets its own empty check, which maps "" to -1 before parsing, the same result
            // parseIdOrDefault would give.
            String schoolInfoGradeStr = (String) json.getString("grade");
            if (schoolInfoGradeStr == null || schoolInfoGradeStr.length() <= 0) {
                schoolInfoGradeStr = "-1";
            }
            schoolInfoGrade = Integer.parseInt(schoolInfoGradeStr);
            schoolInfoClassId = parseIdOrDefault(json.getString("class_id"));
            String userTagStr = "";
            //判断是否有该字段
            if (json.has("class")) {
                schoolInfoClassName = (String) json.getString("class");
            } else {
                schoolInfoClassName = "";
            }
            if (json.has("user_tags")) {
                userTagStr = json.getString("user_tags");
            } else {
                userTagStr = "[]";
            }
            // user_tags is an array of objects with tag_name and tag_id. Names and ids are
            // appended in step, so index i refers to the same tag in both lists; a missing key
            // becomes "[]", which means no tags.
            JSONArray tagData = new JSONArray(userTagStr);
            for (int i = 0; i < tagData.length(); i++) {
                interestTradeNames.add(tagData.getJSONObject(i).getString("tag_name"));
                interestTradeIds.add(tagData.getJSONObject(i).getString("tag_id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Login validity in epoch seconds, one day ahead: now plus 60*60*24 = 86400 seconds.
        long loginValiTime = System.currentTimeMillis() / 1000 + 60 * 60 * 24;
        // Computed before the save so that the device id is stored with the login and restored by
        // onCreate.
        String uuid = getDeviceUuid();

        // Keys and value types mirror what onCreate reads back. Changing only one side loses that
        // field after a process restart.
        SharedPreferences.Editor sharedData = getDefaultPrefs().edit();
        sharedData.putString("id", id);
        sharedData.putString("user_id", userId);
        sharedData.putString("user_name", userName);
        sharedData.putString("nick_name", nickName);
        sharedData.putString("sex", sex);
        sharedData.putString("avatar", avatar);
        sharedData.putString("school_id", schoolId);
        sharedData.putString("schoolname", schoolName);
        sharedData.putString("local_token", localToken);
        sharedData.putString("signa_ture", signature);
        sharedData.putString("persion_bg_url", frontCover);
        sharedData.putLong("login_valitime", loginValiTime);
        sharedData.putString("uuid", uuid);
        sharedData.putString("business_name", businessName);
        sharedData.putString("business_id", businessId);
        sharedData.putString("company", company);
        sharedData.putString("job", job);
        sharedData.putString("is_open", isOpen);

        sharedData.putInt("school_info_dept_id", schoolInfoDeptId);
        sharedData.putString("school_info_dept_name", schoolInfoDeptName);
        sharedData.putInt("school_info_major_id", schoolInfoMajorId);
        sharedData.putString("school_info_major_name", schoolInfoMajorName);
        sharedData.putInt("school_info_grade_id", schoolInfoGradeId);
        sharedData.putInt("school_info_grade", schoolInfoGrade);
        sharedData.putInt("school_info_class_id", schoolInfoClassId);
        sharedData.putString("school_info_class_name", schoolInfoClassName);

        // The count comes from the id list; the name list has the same length because both are
        // filled together above. Indexed keys left from a longer earlier list stay in the file,
        // but onCreate reads only up to the new count.
        sharedData.putInt("interest_trade_size", interestTradeIds.size());
        int i = 0;
        for (i = 0; i < interestTradeIds.size(); i++) {
            sharedData.putString("interest_trade_id_" + i, (String) interestTradeIds.get(i));
        }
        for (i = 0; i < interestTradeNames.size(); i++) {
            sharedData.putString("interest_trade_name_" + i, (String) interestTradeNames.get(i));
        }
        // Preferences are committed before the in-memory session is updated.
        sharedData.commit();

        // The session is also filled directly, so onCreate does not need to restore it in this
        // process. The unread counters keep their current values.
        UserSession.getInstance().id = id;
        UserSession.getInstance().userId = userId;
        UserSession.getInstance().userName = userName;
        UserSession.getInstance().nickName = nickName;
        UserSession.getInstance().sex = sex;
        UserSession.getInstance().avatar = avatar;
        UserSession.getInstance().schoolId = schoolId;
        UserSession.getInstance().schoolName = schoolName;
        UserSession.getInstance().localToken = localToken;
        UserSession.getInstance().signature = signature;
        UserSession.getInstance().personBgUrl = frontCover;
        UserSession.getInstance().loginValidTime = loginValiTime;
        UserSession.getInstance().uuid = uuid;
        UserSession.getInstance().businessName = businessName;
        UserSession.getInstance().businessId = businessId;
        UserSession.getInstance().company = company;
        UserSession.getInstance().job = job;
        UserSession.getInstance().isOpen = isOpen;
        UserSession.getInstance().schoolInfoDeptId = schoolInfoDeptId;
        UserSession.getInstance().schoolInfoDeptName = schoolInfoDeptName;
        UserSession.getInstance().schoolInfoMajorId = schoolInfoMajorId;
        UserSession.getInstance().schoolInfoMajorName = schoolInfoMajorName;
        UserSession.getInstance().schoolInfoGradeId = schoolInfoGradeId;
        UserSession.getInstance().schoolInfoGrade = schoolInfoGrade;
        UserSession.getInstance().schoolInfoClassId = schoolInfoClassId;
        UserSession.getInstance().schoolInfoClassName = schoolInfoClassName;
        UserSession.getInstance().interestTradeNames = interestTradeNames;
        UserSession.getInstance().interestTradeIds = interestTradeIds;
    }

    /**
     * Returns a 32-char id without dashes. It prefers the session's stored uuid, which is the
     * output of an earlier call. Otherwise it derives a name-based UUID from ANDROID_ID; equal
     * input always gives the same id. For the ANDROID_ID value compared below, or a null one, it uses the
     * telephony device id instead, or a random UUID when that is null.
     */
    public String getDeviceUuid() {
        // Once cachedUuid is set, all lookups are skipped, so a later change to the session uuid
        // is not picked up.
        if (cachedUuid == null) {
            String id = UserSession.getInstance().uuid;

            // A session uuid was saved by saveLoginInfo from an earlier call of this method, so it
            // is already dashless and is reused as it is.
            if (id != null) {
                // read from session
                cachedUuid = id;
            } else {
                // make a new id
                final String androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

                try {
                    if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                        cachedUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                    } else {
                        // getDeviceId can return null, and then a random UUID is used, which
                        // differs each time this branch runs in a new process.
                        final String deviceId = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        cachedUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString() : UUID.randomUUID().toString();
                    }
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // Removing the dashes turns the 36-character UUID form into 32 hex digits; on a value that
        // is already stripped this changes nothing.
        cachedUuid = cachedUuid.replaceAll("-", "");
        return cachedUuid;
    }
}
