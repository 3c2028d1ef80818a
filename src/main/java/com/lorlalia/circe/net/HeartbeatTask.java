/*
 * Sends one heartbeat through the session engine when the device reports a network connection. It
 * does nothing when offline and logs any exception rather than throwing it.
 */
package com.lorlalia.circe.net;

import lww.elvoto.App.App;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.LogUtils;

public class HeartbeatTask implements  Runnable {
    private SessionEngine session;

    public HeartbeatTask(SessionEngine session) {
        this.session = session;
    }

    @Override
    public void run() {
        try {
            if(CommonUtils.isNetworkConnected(App.appContext)){
                session.sendHeartbeat();
                LogUtils.debug("send-heartbeat","发送心跳成功");
            }
        } catch (Exception e) {
            LogUtils.debug("send-heartbeat","发送心跳失败");
        }
    }
}
