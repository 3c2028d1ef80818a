package elvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import lww.qqschool.R;
import app.elvoto.utils.LogUtils;

/**
 * Keeps every navigation inside this WebView. Sets the title buttons and payState from the URL of
 * each finished page.
 */
class mWebview$MyWebViewClient extends WebViewClient {

    final mWebview activity;
    private Context mContext;

    public mWebview$MyWebViewClient(mWebview activity, Context context) {
        super();
        this.activity = activity;
        this.mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.log("mWebview", "url2=" + url);
        // Returning true after loadUrl keeps links in this view instead of handing them to another
        // app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);
        LogUtils.log("mWebview", "url3=" + url);
        int con = view.getContentHeight();
        if (url.contains("set_gifts")) {
            LogUtils.log("mWebview", "SDK版本号：" + Build.VERSION.SDK_INT);
            LogUtils.log("mWebview", "硬件制造商：" + Build.MANUFACTURER);
            LogUtils.log("mWebview", "手机制造商：" + Build.PRODUCT);
            // hideUpload() is page script. It is called only above API 18 and only when the
            // manufacturer name does not contain "meizu" in any case.
            if (Build.VERSION.SDK_INT > 18
                    && !Build.MANUFACTURER.toLowerCase().contains("meizu")) {
                activity.webView.loadUrl("javascript:hideUpload()");
            }
        }
        // The back_url check below runs after this one and decides the final payState and left
        // button. This check alone decides the right button.
        if (url.contains("asyn_payment_result")) {
            activity.payState = 1;
            activity.setLeftButton(R.drawable.title_back, false, activity);
            activity.setRightButton(R.drawable.cancel, false,
                    activity);
        } else {
            activity.setLeftButton(R.drawable.title_back, true, activity);
            activity.setRightButton(R.drawable.cancel, true,
                    activity);
            activity.payState = 0;
        }
        // back_url
        if (url.contains("back_url") || url.contains("asyn_payment_result")) {
            activity.payState = 1;
            activity.setLeftButton(R.drawable.title_back, false, activity);
            Intent intent = new Intent();
            // The broadcast is sent on every matching page finish, reloads included.
            intent.setAction("open.link.advertising");
            activity.sendBroadcast(intent);
        } else {
            activity.setLeftButton(R.drawable.title_back, true, activity);
            activity.payState = 0;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
}
