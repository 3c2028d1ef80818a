/*
 * Runs push registration requests posted to the service handler. What 1003 sets the alias carried
 * in msg.obj and reports to aliasCallback; what 1004 sets the tag set carried in msg.obj and
 * reports to tagCallback. Each passes null for the other part, and any other code is ignored.
 */
package lww.qqschool.service;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import java.util.Set;

class AliasTagHandler extends Handler{

    final ElvotoService service;

    AliasTagHandler(final ElvotoService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            //极光推送
            case 1003:
                JPushInterface.setAliasAndTags(service.getApplicationContext(),(String) msg.obj,
                        null,service.aliasCallback);
                break;
            case 1004:
                JPushInterface.setAliasAndTags(service.getApplicationContext(),null,(Set<String>) msg.obj, service.tagCallback);
                break;
        }
    }
}
