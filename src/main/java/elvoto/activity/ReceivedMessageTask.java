/*
 * Adds an incoming message from the current chat partner to the chat view. The item is built by
 * createMessageItem with 1 as its second argument.
 */
package elvoto.activity;

import com.lorlalia.circe.jspp.MESSAGE;

class ReceivedMessageTask implements Runnable {
    private final MESSAGE chatMessage;
    final MessageReceiver receiver;

    ReceivedMessageTask(MessageReceiver receiver, MESSAGE chatMessage) {
        this.receiver = receiver;
        this.chatMessage = chatMessage;
    }

    @Override
    public void run() {
        receiver.activity.appendMessageView(receiver.activity.createMessageItem(chatMessage, 1), true, true, false);
    }
}
