package lww.qqschool.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorlalia.circe.net.SessionEngine;

import java.util.List;

import lww.elvoto.datamodel.ContactSearchResult;
import lww.elvoto.datamodel.PhoneData;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.ContactUtil;
import app.elvoto.utils.LogUtils;

/**
 * Starts or closes the IM session on connectivity changes, and also receives the app's contact
 * update broadcast.
 */
public class ElvotoService$NetWorkChangeReceiver extends BroadcastReceiver{

    final ElvotoService service;

    public ElvotoService$NetWorkChangeReceiver(final ElvotoService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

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
                    // Mobile data connected without Wi-Fi: connects only if no session is open.
                    if (!SessionEngine.getInstance().isConnected()) {
                        LogUtils.info("ElvotoService", "开始链接IM--gprs");
                        // startConnection still checks connectivity and canConnect before
                        // starting.
                        service.startConnection();
                    }
                    // 手机是wifi网络
                }else if ((mWifi != null)
                        && (NetworkInfo.State.CONNECTED == mWifi)) {
                    // Wi-Fi connected, whatever the mobile state: connects only if no session is
                    // open.
                    if (!SessionEngine.getInstance().isConnected()) {
                        LogUtils.info("ElvotoService", "开始链接IM--wifi");
                        service.startConnection();
                    }
                    // 手机是无网络连接
                } else if ((mWifi != null)
                        && (mGprs != null)
                        && (NetworkInfo.State.CONNECTED != mWifi)
                        && (NetworkInfo.State.CONNECTED != mGprs)) {
                    // Neither network is connected, so the session is closed; a later connectivity
                    // broadcast starts it again.
                    SessionEngine.getInstance().close();
                    LogUtils.info("ElvotoService", "手机网络已断开");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(intent.getAction().equals("lww.elvoto.contact.update")){

            // Collects mobile numbers, each followed by a comma, e.g. "a,b," for two numbers.
            StringBuffer allMobile = new StringBuffer();
            // Reads the shared contact list held by ContactUtil.
            List<ContactSearchResult> result = (List<ContactSearchResult>) ContactUtil.getInstance().contacts;
            for (ContactSearchResult contactSearchResult:result){
                // Only the first number of each contact is checked.
                PhoneData phoneData = contactSearchResult.getFirstItem();
                if(CommonUtils.isMobileNumber(phoneData.getNumber()))
                    allMobile.append(phoneData.getNumber()).append(",");
            }

        }
    }
}
