/*
 * Keeps the chat session connected in the background and loads saved settings into shared
 * singletons. startConnection hands ConnectRunnable to Threads.startup; reconnect then waits under
 * a lock with a growing delay and reopens the SessionEngine if it is down, registering the service
 * for packet errors so onPacketError can restart the cycle. NetWorkChangeReceiver starts or closes
 * the session as connectivity changes. onStartCommand reloads AppConfig and UserSession from
 * preferences and registers a push alias through AliasTagHandler, whose results come back to the
 * two callbacks.
 */
package lww.qqschool.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lorlalia.circe.client.PacketErrorListener;
import com.lorlalia.circe.net.SessionEngine;
import com.lorlalia.utils.Threads;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import lww.elvoto.App.AppConfig;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.db.ChatDatabase;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.LogUtils;
import app.elvoto.utils.NetworkUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.NetworkInfo;
import java.util.List;
import lww.elvoto.datamodel.ContactSearchResult;
import lww.elvoto.datamodel.PhoneData;
import app.elvoto.utils.ContactUtil;

public class ElvotoService extends Service implements PacketErrorListener {

    /**
     * Counts reconnect attempts; each reconnect raises it by one until it reaches maxRetryCount,
     * and the wait before reopening is this many seconds.
     */
    private int retryCount = 0;
    private int maxRetryCount = 60;
    /**
     * Static, so every instance shares it; reconnect clears it for the length of its sleep, and
     * while it is false startConnection starts nothing.
     */
    private static boolean canConnect = true;
    /**
     * Lets only one reconnect sleep and reopen at a time; other callers block until it unlocks.
     */
    private Lock lock = new ReentrantLock();
    private ContactObserver contactObserver;
    NetWorkChangeReceiver netWorkChangeReceiver;

    /**
     * Message code that ContactObserver posts and ContactChangeHandler matches; it is set to 0
     * here.
     */
    static int contactChangedWhat = 0;

    /**
     * A Handler built with no looper argument binds to the thread that constructs the service, so
     * messages 1003 and 1004 are handled on that thread.
     */
    final Handler handler = new AliasTagHandler(this);

    final TagAliasCallback aliasCallback = new AliasTagCallback(this);
    final TagAliasCallback tagCallback = new TagAliasResultCallback(this);

    final void reconnect(){

        lock.lock();
        try{
            // Back-off grows by one second per call: the first call sleeps 1 s and the second 2 s,
            // and from the 60th call on every wait is 60 s.
            if(retryCount < maxRetryCount){
               retryCount++;
            }

            // During the sleep, startConnection ignores further requests from network broadcasts
            // or packet errors.
            canConnect = false;

            Thread.sleep(retryCount * 1000);
            canConnect = true;
            // The connection state is checked again after the wait, so a connected session is left
            // alone; the packet error listener is set after each reopen.
            if(!SessionEngine.getInstance().isConnected()){

                SessionEngine.getInstance().reopen();
                SessionEngine.getInstance().setPacketErrorListener(this);
            }

        }catch (Exception e){
            // Any exception, an interrupted sleep included, is printed and swallowed, and the
            // finally block still releases the lock.
            e.printStackTrace();
        }finally {
            LogUtils.debug("ElvotoService", "解锁了");
            lock.unlock();
        }
    }

    public void startConnection() {
        // An attempt starts only when the device reports a network and no reconnect is sleeping;
        // otherwise the call does nothing.
        if (CommonUtils.isNetworkConnected(this) && canConnect){
            Threads.startup(new ConnectRunnable(this));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients get no interface when they bind; the service works through
        // onStartCommand and its callbacks.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One receiver gets both connectivity changes and the contact update action, and onReceive
        // tells them apart by action.
        netWorkChangeReceiver = new NetWorkChangeReceiver(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction("lww.elvoto.contact.update");
        registerReceiver(netWorkChangeReceiver, mFilter);

        // The change handler is built on the thread running onCreate, so both onChange and the
        // posted message run there.
        contactObserver = new ContactObserver(this,new ContactChangeHandler(this));
        // notifyForDescendants is true, so changes to URIs below the vCard URI also fire the
        // observer.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_VCARD_URI, true, contactObserver);

        LogUtils.debug("app-start", "app-oncreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w("wytService", "******* onDestroy *******");
        // Teardown undoes onCreate: the receiver and the observer are unregistered, and the
        // session and the chat database are closed.
        unregisterReceiver(netWorkChangeReceiver);
        SessionEngine.getInstance().close();
        ChatDatabase.getInstance().close();
        if(contactObserver!=null)
            getContentResolver().unregisterContentObserver(contactObserver);
    }

    @Override
    public void onPacketError() {

        LogUtils.debug("ElvotoService", "包异常开始重连");
        SessionEngine.getInstance().close();

        String tokens = getSharedPreferences("lww.elvoto.default", 0).getString("local_token",
                null);
        // A reconnect happens only if a login token is saved; with no token the session stays
        // closed.
        if (tokens != null) {
            startConnection();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("ElvotoService", "onStartCommand");
        // startConnection still requires a network and no pending back-off, so this attempt may do
        // nothing.
        if (!SessionEngine.getInstance().isConnected()) {
            LogUtils.debug("ElvotoService", "IM开始连接");
            startConnection();
        }
        // Mode 0 is MODE_PRIVATE. A flag whose key is absent takes the default given here: sound,
        // vibration and new-message flags on, flag_contact_turn off.
        AppConfig.schVersion = getSharedPreferences("lww.elvoto.config", 0).getInt("sch_version", 0);
        AppConfig.newMsgTurn = getSharedPreferences("lww.elvoto.config", 0).getBoolean("flag_newmsg_turn", true);
        AppConfig.soundTurn = getSharedPreferences("lww.elvoto.config", 0).getBoolean("flag_sound_turn", true);
        AppConfig.msgVibrateTurn = getSharedPreferences("lww.elvoto.config", 0).getBoolean("flag_msgvibrate_turn", true);
        AppConfig.contactTurn = getSharedPreferences("lww.elvoto.config", 0).getBoolean("flag_contact_turn", false);
        AppConfig.versionDescRead = getSharedPreferences("lww.elvoto.config", 0).getBoolean("versiondesc_readflag", false);
        // Every UserSession field is overwritten, so a missing key resets that field to null, 0 or
        // -1 instead of keeping an earlier value.
        UserSession.getInstance().id = getSharedPreferences("lww.elvoto.default", 0).getString("id", null);
        UserSession.getInstance().userId = getSharedPreferences("lww.elvoto.default", 0).getString("user_id", null);
        UserSession.getInstance().userName = getSharedPreferences("lww.elvoto.default", 0).getString("user_name", null);
        UserSession.getInstance().nickName = getSharedPreferences("lww.elvoto.default", 0).getString("nick_name", null);
        UserSession.getInstance().sex = getSharedPreferences("lww.elvoto.default", 0).getString("sex", null);
        UserSession.getInstance().company = getSharedPreferences("lww.elvoto.default", 0).getString("company", null);
        UserSession.getInstance().businessId = getSharedPreferences("lww.elvoto.default", 0).getString("business_id", null);
        UserSession.getInstance().businessName = getSharedPreferences("lww.elvoto.default", 0).getString("business_name", null);
        UserSession.getInstance().job = getSharedPreferences("lww.elvoto.default", 0).getString("job", null);
        UserSession.getInstance().isOpen = getSharedPreferences("lww.elvoto.default", 0).getString("is_open", null);
        UserSession.getInstance().avatar = getSharedPreferences("lww.elvoto.default", 0).getString("avatar", null);
        UserSession.getInstance().schoolId = getSharedPreferences("lww.elvoto.default", 0).getString("school_id", null);
        UserSession.getInstance().schoolName = getSharedPreferences("lww.elvoto.default", 0).getString("schoolname", null);
        UserSession.getInstance().localToken = getSharedPreferences("lww.elvoto.default", 0).getString("local_token", null);
        UserSession.getInstance().signature = getSharedPreferences("lww.elvoto.default", 0).getString("signa_ture", null);
        UserSession.getInstance().personBgUrl = getSharedPreferences("lww.elvoto.default", 0).getString("persion_bg_url", null);
        UserSession.getInstance().loginValidTime = getSharedPreferences("lww.elvoto.default", 0).getLong("login_valitime", 0);
        UserSession.getInstance().unreadApplyNum = getSharedPreferences("lww.elvoto.default", 0).getInt("un_read_apply_num", 0);
        UserSession.getInstance().uuid = getSharedPreferences("lww.elvoto.default", 0).getString("uuid", null);
        UserSession.getInstance().sid = getSharedPreferences("lww.elvoto.default", 0).getString("sid", null);
        UserSession.getInstance().unreadCircleInviteNum = getSharedPreferences("lww.elvoto.default", 0).getInt("un_read_circleinvite_num", 0);
        UserSession.getInstance().unreadCircleNoticeNum = getSharedPreferences("lww.elvoto.default", 0).getInt("un_read_circlenotice_num", 0);
        UserSession.getInstance().unreadDynmReplyNum = getSharedPreferences("lww.elvoto.default", 0).getInt("un_read_dynmreply_num", 0);
        UserSession.getInstance().unreadRemaiNum = getSharedPreferences("lww.elvoto.default", 0).getInt("un_read_remai_num", 0);
        UserSession.getInstance().unreadChatNum = getSharedPreferences("lww.elvoto.default", 0).getInt("un_read_chat_num", 0);
        // School info ids and grade default to -1 when absent, while the unread counters default
        // to 0.
        UserSession.getInstance().schoolInfoDeptId = getSharedPreferences("lww.elvoto.default", 0).getInt("school_info_dept_id", -1);
        UserSession.getInstance().schoolInfoDeptName = getSharedPreferences("lww.elvoto.default", 0).getString("school_info_dept_name",null);
        UserSession.getInstance().schoolInfoMajorId = getSharedPreferences("lww.elvoto.default", 0).getInt("school_info_major_id", -1);
        UserSession.getInstance().schoolInfoMajorName = getSharedPreferences("lww.elvoto.default", 0).getString("school_info_major_name",null);
        UserSession.getInstance().schoolInfoGrade = getSharedPreferences("lww.elvoto.default", 0).getInt("school_info_grade", -1);
        UserSession.getInstance().schoolInfoGradeId = getSharedPreferences("lww.elvoto.default", 0).getInt("school_info_grade_id", -1);
        UserSession.getInstance().schoolInfoClassId = getSharedPreferences("lww.elvoto.default", 0).getInt("school_info_class_id", -1);
        UserSession.getInstance().schoolInfoClassName = getSharedPreferences("lww.elvoto.default", 0).getString("school_info_class_name",null);

        ArrayList<String> interest_trade_id = new ArrayList<String>();
        ArrayList<String> interest_trade_name = new ArrayList<String>();

        // Interest trades are stored as a count plus indexed keys: with interest_trade_size 2 the
        // loop reads interest_trade_id_0, interest_trade_id_1 and the matching name keys into two
        // parallel lists; a missing indexed key adds null at its position.
        UserSession.getInstance().interestTradeSize = getSharedPreferences("lww.elvoto.default", 0).getInt("interest_trade_size", 0);
        for (int i = 0; i < UserSession.getInstance().interestTradeSize; i++) {
            interest_trade_id.add(getSharedPreferences("lww.elvoto.default", 0).getString(
                    "interest_trade_id_" + i, null));
            interest_trade_name.add(getSharedPreferences("lww.elvoto.default", 0).getString(
                    "interest_trade_name_" + i, null));
        }
        UserSession.getInstance().interestTradeIds = interest_trade_id;
        UserSession.getInstance().interestTradeNames = interest_trade_name;

        /** 设置极光推送提供的相关参数 **/
        // 设置是否打印极光推送的消息（开发使用，方便定位问题）
        JPushInterface.setDebugMode(false);
        // 初始化极光推送
        JPushInterface.init(getApplicationContext());


        // The alias is the MD5 of uuid followed by userId; string concatenation turns a null part
        // into the text null.
        String uuid = UserSession.getInstance().uuid;
        String uuidMd5 = CommonUtils.encodeMd5(uuid + UserSession.getInstance().userId);
        LogUtils.debug("MainTabActivity", "uuid=" + uuidMd5);

        // Only an alias that passes isValidAlias is sent; message 1003 makes AliasTagHandler
        // register it, and push is resumed if it had been stopped.
        if (NetworkUtils.isValidAlias(uuidMd5)) {
            handler.sendMessage(handler.obtainMessage(1003, uuidMd5));
            if (JPushInterface.isPushStopped(this))
                JPushInterface.resumePush(this);
        }
        // START_REDELIVER_INTENT asks the system to recreate a killed service and deliver the last
        // intent again, so this loading runs again.
        return START_REDELIVER_INTENT;
    }

    public static class NetWorkChangeReceiver extends BroadcastReceiver{

        final ElvotoService service;

        public NetWorkChangeReceiver(final ElvotoService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // States are compared only against CONNECTED, so CONNECTING or SUSPENDED count as not
            // connected.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                try {
                    LogUtils.debug("networknotice", "get it");
                    ConnectivityManager cm = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    // getNetworkInfo returns null for a network type the device lacks; such a network
                    // is treated as disconnected.
                    NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo gprsInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo.State mWifi = wifiInfo != null ? wifiInfo.getState() : NetworkInfo.State.DISCONNECTED;
                    NetworkInfo.State mGprs = gprsInfo != null ? gprsInfo.getState() : NetworkInfo.State.DISCONNECTED;
                    // 手机是gprs网络
                    if ((mWifi != null)
                            && (mGprs != null)
                            && (NetworkInfo.State.CONNECTED != mWifi)
                            && (NetworkInfo.State.CONNECTED == mGprs)) {
                        // Mobile data is up while Wi-Fi is down: connect if the session is down.
                        if (!SessionEngine.getInstance().isConnected()) {
                            LogUtils.info("ElvotoService", "开始链接IM--gprs");
                            service.startConnection();
                        }
                        // 手机是wifi网络
                    }else if ((mWifi != null)
                            && (NetworkInfo.State.CONNECTED == mWifi)) {
                        // Wi-Fi is connected, whatever the mobile state: connect if the session is
                        // down.
                        if (!SessionEngine.getInstance().isConnected()) {
                            LogUtils.info("ElvotoService", "开始链接IM--wifi");
                            service.startConnection();
                        }
                        // 手机是无网络连接
                    } else if ((mWifi != null)
                            && (mGprs != null)
                            && (NetworkInfo.State.CONNECTED != mWifi)
                            && (NetworkInfo.State.CONNECTED != mGprs)) {
                        // Neither network is connected, so the session is closed; a later
                        // broadcast with a network starts it again.
                        SessionEngine.getInstance().close();
                        LogUtils.info("ElvotoService", "手机网络已断开");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(intent.getAction().equals("lww.elvoto.contact.update")){

                // Joins the first number of each cached contact that passes isMobileNumber, each
                // followed by a comma, so two matches a and b give "a,b,".
                StringBuffer allMobile = new StringBuffer();
                List<ContactSearchResult> result = (List<ContactSearchResult>) ContactUtil.getInstance().contacts;
                for (ContactSearchResult contactSearchResult:result){
                    // Only the first phone entry of each contact is checked; the contact's other
                    // numbers are skipped.
                    PhoneData phoneData = contactSearchResult.getFirstItem();
                    if(CommonUtils.isMobileNumber(phoneData.getNumber()))
                        allMobile.append(phoneData.getNumber()).append(",");
                }

            }
        }
    }
}
