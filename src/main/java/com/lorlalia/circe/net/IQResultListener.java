/*
 * Handles the reply to a sent IQ. A "result" reply clears the packet-error flag on the engine's
 * socket, while an "error" reply is only logged and leaves the flag as it is.
 */
package com.lorlalia.circe.net;

import com.lorlalia.circe.jspp.IQ;

import app.elvoto.utils.LogUtils;

class IQResultListener implements OnIQListener {

    final SessionEngine engine;

    IQResultListener(SessionEngine engine){
        this.engine = engine;
    }

    @Override
    public void onIQ(IQ iq) {

        if ("result".equals(iq.getType())) {
            LogUtils.info("SessionEngine", "发送iq结果=" + iq.getType());
            engine.setPacketError(false);

        }
        if ("error".equals(iq.getType())) {
            LogUtils.info("SessionEngine", "发送iq错误=" + iq.getType());
        }

    }
}
