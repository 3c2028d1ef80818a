/*
 * Reopens the IM session through SessionEngine. ChatHandler starts it with Threads.startup after a
 * send times out while the network is connected. Failures are only logged.
 */
package elvoto.activity;

import com.lorlalia.circe.net.SessionEngine;

import app.elvoto.utils.LogUtils;

class SessionReconnectTask implements Runnable {
    final ChatHandler handler;

    SessionReconnectTask(ChatHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            LogUtils.debug("ChatActivity", "IM开始连接");
            SessionEngine.getInstance().reopen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
