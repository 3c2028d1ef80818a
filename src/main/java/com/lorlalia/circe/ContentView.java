/*
 * Base class for screens that a Controller swaps in and out of a single Activity. Subclasses
 * supply a layout id and the lifecycle hooks, which the Controller calls when it shows, restores
 * or drops the view. The helper methods all reach the Activity through the stored controller, so
 * setController must run before any of them; Controller.show does this before it calls onCreate.
 * The allowHistory flag is read by the Controller when another view replaces this one, to decide
 * whether this one is kept for back().
 */
package com.lorlalia.circe;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorlalia.circe.activity.VideoRecorderActivity;
import com.lorlalia.circe.utils.ApplicationUtils;

public abstract class ContentView {
	
    /**
     * Null until setController; every helper dereferences it.
     */
    private Controller controller;
    /**
     * Overwritten by Controller.show each time the view is shown.
     */
    private boolean allowHistory = true;

    /**
     * Called only on a first show; a view brought back out of history skips it.
     */
    protected abstract void onCreate();

    protected abstract int getLayoutResId();

    /**
     * Called on every show and when back() restores this view.
     */
    protected abstract void onResume();

    /**
     * Called when back() leaves this view, or when it is pushed out of the five-entry history.
     */
    protected abstract void onDestroy();


    protected void alert(String title, String message){
    	ApplicationUtils.alert(controller.getActivity(), title, message, null);
    }
    
    protected void back() {
        controller.back();
    }

    public View findViewById(int id) {
        return controller.getActivity().findViewById(id);
    }

    
    protected void postDelayed(Runnable action, long delayMillis) {
    	ApplicationUtils.postDelayed(action, delayMillis);
    }


    public Activity getActivity() {
        return controller.getActivity();
    }

    public boolean isAllowHistory() {
        return allowHistory;
    }

    public View loadLayout(int layoutResId) {
    	return ApplicationUtils.loadLayout(controller.getActivity(),layoutResId);
    }

    /**
     * Empty by default; subclasses override it to handle results.
     */
    public void onIntentResult(int requestCode, int resultCode, Intent data) {
    }
    
    public void runOnUiThread(Runnable action){
    	getActivity().runOnUiThread(action);
    }

    public void setAllowHistory(boolean allowHistory) {
        this.allowHistory = allowHistory;
    }


    public void setController(Controller controller) {
        this.controller = controller;
    }

    
    public void show(ContentView contentView){
    	controller.show(contentView);
    }
    
    public void show(ContentView contentView, boolean allowHistory) {
        controller.show(contentView,allowHistory);
    }
    
    protected void toast(String message,int duration){
    	ApplicationUtils.toast(controller.getActivity(), message,duration);
    }
    
    /**
	 * 图片剪切
	 */
	protected void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("scale", true);
        // Asks the crop activity to put the cropped image in the result Intent instead of writing
        // a file.
        intent.putExtra("return-data", true);
        // Request code 111 lets the result handler tell a crop result apart from other requests.
        ApplicationUtils.startActivityForResult(controller.getActivity(), intent, 111);
	}
	
	protected void startVideoRecoderActivity(){
		Intent i = new Intent();
		i.setClass(getActivity(), VideoRecorderActivity.class);  
		// Uses request code 19800; the recorder returns the saved file path under its EXTRA_FILE
		// key.
		ApplicationUtils.startActivityForResult(controller.getActivity(), i, VideoRecorderActivity.RESULE_CODE);
	}
	
}
