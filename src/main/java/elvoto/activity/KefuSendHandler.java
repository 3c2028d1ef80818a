/*
 * Handles the reply to sending a chat message. On code "0" it appends the input text as a message
 * stamped with the current time and clears the box. Otherwise it toasts the server's msg.
 */
package elvoto.activity;

import android.widget.EditText;
import android.widget.Toast;

import lww.elvoto.datamodel.ChatMessage;
import lww.elvoto.net.HttpCallback;
import app.elvoto.utils.ToastUtil;

import org.json.JSONObject;

class KefuSendHandler implements HttpCallback {
    final KefuActivity activity;
    /**
     * The input box whose text was sent. It is read again here, and emptied here, when the reply
     * arrives.
     */
    private final EditText input;

    KefuSendHandler(KefuActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onResult(Object result) {
                try {
                    if (result != null) {
                        JSONObject jsonObj = new JSONObject((String) result);

                        String code = jsonObj.getString("code");
                        if (code != null && code.equals("0")) {
                            // The text is taken from the box at reply time. The value 1 fills the
                            // slot that history entries take from is_local.
                            ChatMessage comment = new ChatMessage(input.getText().toString(),
                                    1, System.currentTimeMillis());
                            activity.messages.add(comment);
                            activity.adapter.setItems(activity.messages);
                            // Emptied only after the message has been built from it.
                            input.setText("");
                        } else {
                            String msg = jsonObj.getString("msg");
                            ToastUtil.showToast(activity, msg,
                                    Toast.LENGTH_SHORT);
                        }
                    }
                    activity.stopLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
    }
}
