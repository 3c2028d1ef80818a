/*
 * Receives the message ContactObserver posts on each contact change; a message whose what equals
 * contactChangedWhat is only logged, and other codes are ignored.
 */
package lww.qqschool.service;

import android.os.Handler;
import android.os.Message;

import app.elvoto.utils.LogUtils;

class ContactChangeHandler extends Handler{

    final ElvotoService service;

    ContactChangeHandler(final ElvotoService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(ElvotoService.contactChangedWhat == msg.what){
            LogUtils.debug("ElvotoService","处理联系人变化");
        }
    }
}
