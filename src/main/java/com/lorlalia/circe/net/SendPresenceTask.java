/*
 * Sends one PRESENCE message over a JSPPSocket when run, connecting the socket first if it is not
 * connected. Both the message and the socket must be set through the setters before run, and any
 * failure is logged rather than thrown.
 */
package com.lorlalia.circe.net;

import com.lorlalia.circe.client.JSPPSocket;
import com.lorlalia.circe.jspp.PRESENCE;

import app.elvoto.utils.LogUtils;

public class SendPresenceTask implements Runnable{
     private PRESENCE msg;
     private JSPPSocket socket;

    public PRESENCE getMsg() {
        return msg;
    }
    public JSPPSocket getSocket() {
        return socket;
    }
    @Override
    public void run() {
        // An unset socket raises a NullPointerException, which the catch below logs.
        try{
            if(!socket.isConnected()){
                 socket.connect();
            }
            socket.getJSPPWriter().write(msg);
        }catch(Exception e){
            LogUtils.error("SendPresenceTask",e.getMessage());
            e.printStackTrace();
        }
    }
    public void setMsg(PRESENCE msg) {
        this.msg = msg;
    }

    public void setSocket(JSPPSocket socket) {
        this.socket = socket;
    }
}
