/*
 * Handler bound to ProfessionSelectActivity; handleMessage reads msg.what but acts on no message.
 */
package elvoto.activity;

import android.os.Handler;
import android.os.Message;

   class ProfessionSelectHandler extends Handler {
    final ProfessionSelectActivity activity;
     ProfessionSelectHandler(ProfessionSelectActivity activity){
       this.activity = activity;
     }
    public void handleMessage(Message msg){
      int what = msg.what;
    }
}
