/*
 * Handles the outcome of push alias registration. Code 0 does nothing, and any other code except
 * 6002 is logged as an error. On 6002, if a network is up, message 1003 with the same alias is
 * posted after 1000 ms, so AliasTagHandler tries the alias again.
 */
package lww.qqschool.service;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import app.elvoto.utils.CommonUtils;

class AliasTagCallback implements TagAliasCallback{

    final ElvotoService service;

    AliasTagCallback(final ElvotoService service) {
        this.service = service;
    }

    @Override
    public void gotResult(int code, String alias, Set tags) {

        String logs ;
        switch (code) {
            case 0:
                break;
            case 6002:
                if (CommonUtils.isNetworkConnected(service.getApplicationContext())) {
                service.handler.sendMessageDelayed(service.handler.obtainMessage(1003, alias),
                        1000);
                }
                break;
            default:
                logs = "Failed with errorCode = " + code;
                Log.e("AliasTagCallback", logs);
        }
    }
}
