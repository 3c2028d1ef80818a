/*
 * Forwards contact content changes to a handler: each onChange posts an empty contactChangedWhat
 * message to it. The same handler is passed to super, so onChange itself runs on that handler's
 * thread.
 */
package lww.qqschool.service;

import android.database.ContentObserver;
import android.os.Handler;

import app.elvoto.utils.LogUtils;

class ContactObserver extends ContentObserver {

    final ElvotoService service;
    Handler handler = null;

    public ContactObserver(final ElvotoService service, Handler handler) {
        super(handler);
        this.service = service;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        LogUtils.debug("ElvotoService", "联系人数据有变化了");
        handler.sendEmptyMessage(ElvotoService.contactChangedWhat);
    }

}
