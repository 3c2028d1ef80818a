/*
 * Shows a web page passed by Intent in a WebView created at runtime, with a progress bar and back
 * and close title buttons. MyWebViewClient keeps every link in the same view and, based on the
 * URL, sets payState and the left button after each load. While payState is 1 the back key is not
 * handled. When the page asks for a file, MyWebChromeClient stores its callback in uploadCallback
 * and offers camera or gallery. openCamera and openGallery start picks that end in
 * onActivityResult, which answers the page and clears the callback so another request can be
 * taken.
 */
package elvoto.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

import lww.qqschool.R;
import app.elvoto.utils.FileUtil;
import app.elvoto.utils.LogUtils;
import android.app.AlertDialog;
import android.webkit.WebChromeClient;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebViewClient;

/**
 * The activity is also the click listener for its own title buttons.
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class mWebview extends BaseActivity implements View.OnClickListener {
    WebView webView;
    String url;
    RelativeLayout container;
    ProgressBar progressBar;
    private final Handler handler = new Handler();
    // Read from the "model" extra, which defaults to 0. Only 1 lets the page's title replace the
    // bar title.
    int model = 0;
    // 0 means the back key navigates the page. onPageFinished sets 1 for payment-result and
    // back_url pages, and then onKeyDown leaves the back key unhandled.
    int payState = 0;
    // Holds the page's pending file-chooser callback. While it is non-null, further chooser
    // requests are ignored. While it is null, openCamera, openGallery and onActivityResult do
    // nothing.
    ValueCallback uploadCallback;
    // Camera output file path. openCamera sets it and saveCapturedPhoto reads it after the camera
    // returns.
    String photoPath;
    // URI of the camera output file. It is given to the camera app and later returned to the page
    // unchanged.
    Uri photoUri;
    // Passed to FileUtil.deleteFile each time the gallery is opened.
    String cachePath = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        setLeftButton(R.drawable.title_back, true, this);
        setRightButton(R.drawable.cancel, true, this);
        setTitleText(getResources().getString(R.string.details));
        // The WebView is created in code and added to the container under the title, which is why
        // onDestroy removes it from the container before destroying it.
        webView = new WebView(this);
        container = (RelativeLayout) findViewById(R.id.web);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.title);
        container.addView(webView, params);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        // The launching Intent must carry extras. getExtras() returns null without them, and the
        // read fails.
        url = getIntent().getExtras().getString("url");
        model = getIntent().getExtras().getInt("model");

        WebSettings settings = webView.getSettings();
        // JavaScript must stay on, because onPageFinished calls the page's hideUpload function
        // through a javascript: URL.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        LogUtils.log("mWebview", "url=" + url);

        webView.loadUrl(url);
        webView.setWebChromeClient(new MyWebChromeClient(this));
        webView.setWebViewClient(new MyWebViewClient(this, this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While payState is 1, every key, back included, returns false without calling super.
        if (payState == 0) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                // Back first walks the page history and closes the activity only when there is
                // none left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is detached before destroy(), because WebView expects to be out of the view
        // hierarchy when it is destroyed.
        container.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void onClick(View v) {
        // The left title button mirrors the back key but ignores payState. The right button closes
        // the activity at once.
        switch (v.getId()) {
            case R.id.titleleft:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.titleright:
                finish();
                break;
            default:
                break;
        }
    }

    // 获取选图对象
    private Uri resolveImageUri(Intent data) {
        // Resolves the picked URI to a file path through the MediaStore DATA column. It copies png
        // and jpg files into AppConfig.imageDir as <millis>.jpg and returns a file URI for the
        // copy. Null data returns null silently. A null cursor, another extension or any exception
        // returns null, and the first two also show a toast.
        String photoPath = null;
        Uri img = null;
        try {
            if (data != null) {

                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = managedQuery(data.getData(), filePathColumn,
                        null, null, null);
                if (cursor == null) {
                    img = null;
                    Toast.makeText(this, "上传的图片仅支持png或jpg格式",
                            Toast.LENGTH_SHORT).show();
                } else {
                    int columnIndex = cursor
                            .getColumnIndexOrThrow(filePathColumn[0]);
                    cursor.moveToFirst();
                    photoPath = cursor.getString(columnIndex);
                    File outputDir = new File(app.elvoto.utils.AppConfig.imageDir);
                    outputDir.mkdirs();
                    Long t = System.currentTimeMillis();
                    String p = t + ".jpg";
                    String fromPath = photoPath;
                    // Only lower-case or upper-case .png and .jpg pass, so "a.Jpg" or "a.jpeg" is
                    // rejected. A png copy also gets a .jpg name.
                    if (photoPath != null
                            && (photoPath.endsWith(".png")
                            || photoPath.endsWith(".PNG")
                            || photoPath.endsWith(".jpg") || photoPath
                            .endsWith(".JPG"))) {
                        img = Uri.fromFile(FileUtil.copyImage(fromPath,
                                app.elvoto.utils.AppConfig.imageDir + p));
                    } else {
                        img = null;
                        Toast.makeText(this, "上传的图片仅支持png或jpg格式",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            img = null;
            e.printStackTrace();
        }
        return img;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive with no pending callback are ignored. Code 2 is the camera and 3 the
        // gallery. Any other code answers null so the page is not left waiting. resultCode is
        // checked only for the camera.
        if (uploadCallback != null) {
            // Request code 2 comes from openCamera and 3 from openGallery.
            if (requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    saveCapturedPhoto();
                    uploadCallback.onReceiveValue(photoUri);
                } else {
                    uploadCallback.onReceiveValue(null);
                }
            } else if (requestCode == 3) {
                uploadCallback.onReceiveValue(resolveImageUri(data));
            } else {
                uploadCallback.onReceiveValue(null);
            }
            // Clearing the callback after answering is what lets openFileChooser accept the next
            // request.
            uploadCallback = null;
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Registers the camera file in the gallery and copies it to AppConfig.tempImagePath. It relies
    // on photoPath set by openCamera. The page still receives photoUri, the original file, not the
    // copy.
    private void saveCapturedPhoto() {
        if (uploadCallback != null) {
            File output = new File(photoPath);
            // 把照片存入相册
            insertImageToGallery(output);
            FileUtil.copyImage(output.getPath(),
                    app.elvoto.utils.AppConfig.tempImagePath);
        }
    }

    private void insertImageToGallery(File output) {
        // 把文件插入到系统图库
        ContentValues values = new ContentValues();
        // Only a MediaStore row with the file's path and a JPEG mime type is inserted. The image
        // bytes stay in the existing file.
        values.put(MediaStore.Images.Media.DATA, output.getAbsolutePath());
        values.put("mime_type", "image/jpeg");
        getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    // Creates the output path as imageDir + current millis + ".jpg". It makes the parent
    // directories when the file is new, or deletes a file already at that path. The camera then
    // writes to it through EXTRA_OUTPUT, under request code 2.
    final void openCamera() {
        if (uploadCallback != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoPath = app.elvoto.utils.AppConfig.imageDir
                    + System.currentTimeMillis() + ".jpg";
            File photo = new File(photoPath);
            if (!photo.exists()) {
                photo.getParentFile().mkdirs();
            } else if (photo.exists()) {
                photo.delete();
            }
            photoUri = Uri.fromFile(photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Nothing runs without a pending page request, so a stray call can't start the camera.
            startActivityForResult(intent, 2);
        }
    }

    final void openGallery() {
        if (uploadCallback != null) {
            // 删除缓存的文件图片
            FileUtil.deleteFile(cachePath);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, null), 3);
        }
    }

    // Overrides BaseActivity's hook without doing any work.
    @Override
    protected void clearResources() {
    }

    /**
     * Updates the progress bar and title, and answers the page's file-chooser request with a photo
     * taken by the camera or picked from the gallery.
     */
    static class MyWebChromeClient extends WebChromeClient {
        final mWebview activity;

        MyWebChromeClient(mWebview activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(newProgress);
            activity.progressBar.postInvalidate();
            if (newProgress == 100) {
                activity.progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Only model 1 lets the page title replace the activity title. Other models keep the
            // "details" title set in onCreate.
            if (activity.model == 1)
                activity.setTitleText(title);
        }

        /**
         * The one-argument form passes an empty accept type. The three-argument form below ignores
         * capture. acceptType plays no part in the choice, so camera and gallery are always both
         * offered.
         */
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

    // Loads every link inside the same WebView. After each page load it sets payState, the title
    // buttons and a broadcast based on substrings of the URL.
    static class MyWebViewClient extends WebViewClient {

        final mWebview activity;
        private Context mContext;

        public MyWebViewClient(mWebview activity, Context context) {
            super();
            this.activity = activity;
            this.mContext = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.log("mWebview", "url2=" + url);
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
                // hideUpload runs on set_gifts pages only when the API level is above 18 and the
                // manufacturer name, lower-cased, doesn't contain "meizu".
                if (Build.VERSION.SDK_INT > 18
                        && !Build.MANUFACTURER.toLowerCase().contains("meizu")) {
                    activity.webView.loadUrl("javascript:hideUpload()");
                }
            }
            // This check and the back_url check below run in order, and the second decides the
            // final payState and left button. A URL with only back_url first gets state 0 with
            // both buttons passed true, then state 1, the left button passed false and a
            // broadcast. A URL with neither substring ends at state 0 with both buttons passed
            // true.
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
}
