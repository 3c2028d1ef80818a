/*
 * Forwards a server send receipt to the activity's msgHandler as code 101. ChatHandler then hides
 * the sending indicator and marks the message's timer as delivered.
 */
package elvoto.activity;

import android.os.Message;

import com.lorlalia.circe.jspp.MESSAGE;

class SendSuccessTask implements Runnable {
    private final MESSAGE chatMessage;
    final MessageReceiver receiver;

    SendSuccessTask(MessageReceiver receiver, MESSAGE chatMessage) {
        this.receiver = receiver;
        this.chatMessage = chatMessage;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 101;
        msg.obj = chatMessage;
        receiver.activity.msgHandler.sendMessage(msg);
    }
}
