/*
 * Sends one chat message on a worker thread: setMsg and setSocket must be called before run. run
 * copies the message fields into a single-chat record and a dialog summary, saves both when the
 * type is "chat", uploads a file attachment and swaps its body for the returned URL, then connects
 * if needed and writes the message. Any exception is logged and the message is not sent.
 */
package com.lorlalia.circe.net;

import com.lorlalia.circe.client.JSPPSocket;
import com.lorlalia.circe.jspp.ATTACH;
import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.circe.jspp.TO;

import java.io.File;

import lww.elvoto.db.ChatDatabase;
import lww.elvoto.datamodel.TimeoutTimer;
import lww.elvoto.datamodel.UserSession;
import lww.elvoto.datamodel.SearchableContact;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.LogUtils;

public class SendMessageTask implements Runnable {
    private MESSAGE msg;
    private JSPPSocket socket;


    public MESSAGE getMsg() {
        return msg;
    }

    public JSPPSocket getSocket() {
        return socket;
    }

    @Override
    public void run() {
        try {
            ATTACH attach = msg.getAttach();
            TimeoutTimer ct = new TimeoutTimer();
            SearchableContact search = new SearchableContact();
            // ct and search share several values through chained assignments; ct is saved as the
            // single-chat row and search as the dialog summary.
            ct.content = search.remark = UserSession.getInstance().userId;
            ct.url = search.email = new TO(msg.getTo()).getUid();
            ct.image = msg.getNickname();
            ct.time = msg.getAvatar();
            ct.type = search.phone = msg.getTo_nickname();
            ct.status = search.name = msg.getTo_avatar();
            ct.version = msg.getCircle_id();
            ct.extra = msg.getCircle_name();

            ct.remark = search.pinyin = msg.getBody();
            ct.name = msg.getId();
            // Both records get the same timestamp.
            ct.startTime = search.createTime = System.currentTimeMillis();
            ct.count = 0;
            search.avatar = msg.getCircle_id();
            search.nickname = msg.getCircle_name();
            search.note = msg.getAvatar();
            search.extra = msg.getNickname();

            if (attach != null) {
                String type = attach.getType();
                LogUtils.info("FOUND-ATTACH", attach.getType() + ":" + attach.getBody());
                // Non-location attachments carry a local file path in their body, which is
                // uploaded below; location attachments are saved as they are.
                if (!"location".equals(type)) {
                    File file = new File(attach.getBody());

                    ct.note = attach.getType();
                    ct.address = attach.getBody();
                    if (type.equals("audio")) {
                        // The duration is divided by 1000 and rounded: 2600 gives 3, 2400 gives 2.
                        ct.flag = Math.round(com.lorlalia.circe.utils.AudioUtils.getDuration(msg.getAttach().getBody()) / 1000.0f);
                    }
                    if ("audio".equals(type)) {
                        search.pinyin = "[语音]";
                    } else if ("image".equals(type)) {
                        search.pinyin = "[图片]";
                    } else if ("video".equals(type)) {
                        search.pinyin = "[视频]";
                    }

                    if (msg.getType().equals("chat")) {
                        // Saved before the upload, so the local rows keep the file path while the
                        // sent message carries the URL.
                        ChatDatabase.getInstance().saveSingleChat(ct);
                        ChatDatabase.getInstance().saveChatDialog(search);
                    }

                    // The upload blocks this thread; if it throws, the local rows stay saved but
                    // nothing is sent.
                    String url = AttachUtils.sendNow(file);
                    attach.setBody(url);
                    msg.setAttach(attach);
                } else if (msg.getType().equals("chat")) {
                    ct.note = attach.getType();
                    ct.address = attach.getBody();
                    ChatDatabase.getInstance().saveSingleChat(ct);
                    ChatDatabase.getInstance().saveChatDialog(search);
                }
            } else {
                if (msg.getType().equals("chat")) {
                    ChatDatabase.getInstance().saveSingleChat(ct);
                    ChatDatabase.getInstance().saveChatDialog(search);
                }
            }

            if(socket == null || !socket.isConnected()){
                // connect closes any earlier socket and builds a new writer, so the writer is
                // fetched only after this step.
                socket.connect();
            }

            socket.getJSPPWriter().write(msg);

        } catch (Exception e) {
            LogUtils.error("SendMessageTask",e.getMessage());
            e.printStackTrace();
        }
    }

    public void setMsg(MESSAGE msg) {
        this.msg = msg;
    }

    public void setSocket(JSPPSocket socket) {
        this.socket = socket;
    }
}
