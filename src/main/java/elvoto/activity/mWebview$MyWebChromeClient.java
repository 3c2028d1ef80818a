package elvoto.activity;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import lww.qqschool.R;

/**
 * Updates the progress bar and title, and answers the page's file-chooser request with a photo
 * taken by the camera or picked from the gallery.
 */
class mWebview$MyWebChromeClient extends WebChromeClient {
    final mWebview activity;

    mWebview$MyWebChromeClient(mWebview activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.progressBar.setProgress(newProgress);
        activity.progressBar.postInvalidate();
        // The bar is made visible on every update and hidden once progress reaches 100.
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (activity.model == 1)
            activity.setTitleText(title);
    }

    public void openFileChooser(ValueCallback valueCallback) {
        openFileChooser(valueCallback, "");
    }

    public void openFileChooser(ValueCallback valueCallback,
                                String acceptType) {
        // A request that arrives while another is pending is dropped, and the first callback is
        // kept. The choice can't be cancelled: either item ends in onActivityResult, which answers
        // the page and clears the callback.
        if (activity.uploadCallback == null) {
            activity.uploadCallback = valueCallback;
            new AlertDialog.Builder(activity).setItems(R.array.wjf_photo_choices,
                    new PhotoChooserClickListener(activity)).setCancelable(false).show();
        }
    }

    public void openFileChooser(ValueCallback valueCallback,
                                String acceptType, String capture) {
        openFileChooser(valueCallback, acceptType);
    }
}
