/*
 * Full-screen Activity that previews the camera on a surface, records an MP4 when start is
 * pressed, and returns the file path when recording stops. The camera is opened in surfaceCreated
 * and released in surfaceDestroyed. The MediaRecorder is created in startRecording and torn down
 * by stopRecording, back, or surface loss. Recording depends on the camera, so the surface must
 * exist before start is pressed.
 */
package com.lorlalia.circe.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lorlalia.circe.utils.ApplicationUtils;

import lww.qqschool.R;

public class VideoRecorderActivity extends Activity implements MediaRecorder.OnErrorListener,
	MediaRecorder.OnInfoListener,SurfaceHolder.Callback {
	   
	/**
	 * Request code used by ContentView.startVideoRecoderActivity.
	 */
	public static final int RESULE_CODE = 19800;
	public static final String EXTRA_FILE = "FILE";
	public static final String VIDEO_FILE_NAME = "recoding.mp4";
	
    private static final String TAG = "CAMERA_TUTORIAL";
    
	/**
	 * 20000 ms is a 20-second cap; the byte cap is 500000 bytes, about 488 KiB.
	 */
	private final int maxDurationInMs = 20000;
	private final long maxFileSizeInBytes = 500000;
    
    private SurfaceView surfaceView;
    private MediaRecorder mediaRecorder;
    private SurfaceHolder holder;
    private Camera camera;
    
    private String savePath;
    
    private void adjustCameraDisplayOrientation() {
    }
    
    /**
     * Reports RESULT_OK with the path of the file last recorded.
     */
    public void closeActivity(){
    	Intent data = new Intent();
    	data.putExtra(EXTRA_FILE, savePath);
		setResult(RESULT_OK,data);
		finish();
    }
    
    @Override
    public void onBackPressed() {
    	// While recording, stopRecording already finishes with RESULT_OK; otherwise this is a
    	// plain back.
    	stopRecording();
    	super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.system_camera_video_recorder);
        surfaceView = (SurfaceView)findViewById(R.id.camera_surface);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        // Push-buffer surfaces are what older Android versions need for a camera preview.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        
        Button myButton = (Button)findViewById(R.id.camera_start_btn);
        myButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startRecording();
            }
        });   
        
        Button myButton2 = (Button)findViewById(R.id.camera_stop_btn);
        myButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	stopRecording();
            }
        }); 
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {

    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        parameters.setPictureFormat(ImageFormat.RGB_565);
        // Fixes the surface to the reported size before the preview starts.
        holder.setFixedSize(width, height);
        camera.startPreview();
  
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // the camera records onto this surface: open it and show its preview here
        try {
            // If opening fails, the error is logged and camera stays null, which the other
            // callbacks check.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera == null) return;
        // Frees a running recorder without finishing, so no clip is returned; start works after resume.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
            // Takes the camera back from the recorder; it must be locked again before stopPreview
            // and release.
            camera.lock();
        }
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public boolean startRecording(){
    	boolean isStart = false;
    	try{
    		// Without an SD card, shows a 3-second toast and returns false.
    		if(!ApplicationUtils.isExistsSDCard()){
    			ApplicationUtils.toast(getApplicationContext(), "请安装ＳＤ卡后再试！", 3000);
    		    return isStart;
    		}
    		// A second press while already recording does nothing and returns false.
    		if(mediaRecorder == null){
    			// The camera must be unlocked before setCamera so MediaRecorder can use it; a null
    			// camera throws here and ends up in the catch.
    			camera.unlock();
	    		mediaRecorder = new MediaRecorder();
	    		mediaRecorder.setOnInfoListener(this);
	    		mediaRecorder.setOnErrorListener(this);
	    		mediaRecorder.setCamera(camera);
	    		// MediaRecorder needs this order: sources, then output format, then encoders and
	    		// limits, then prepare, then start.
	    		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	    		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
	    		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
	    	    mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
	    		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	    		mediaRecorder.setMaxDuration(maxDurationInMs);
	    		// Kept in savePath so closeActivity can return it.
	    		savePath = ApplicationUtils.makeSaveAsFile(this, VIDEO_FILE_NAME);
	    		mediaRecorder.setOutputFile(savePath);
	    		mediaRecorder.setPreviewDisplay(holder.getSurface());	
	    		mediaRecorder.setMaxFileSize(maxFileSizeInBytes);
	    		mediaRecorder.prepare();
	    		mediaRecorder.start();
	    		isStart = true;
    		}
    	}catch(Exception e){
    		Log.e(TAG, String.valueOf(e.getMessage()));
    		e.printStackTrace();
    		// Releases a partly set up recorder and relocks the camera, so a later press can try
    		// again.
    		if(mediaRecorder != null){
    			mediaRecorder.release();
    			mediaRecorder = null;
    			camera.lock();
    		}
    	}
    	return isStart;
    }
    
    public void stopRecording(){
    	// Does nothing unless recording; otherwise finishes the activity with the file path.
    	if(mediaRecorder != null){
    		try{
    		   // stop() throws when no data has been captured yet; the error is logged and the
    		   // path is still returned.
    		   mediaRecorder.stop();
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    		mediaRecorder.release();
    		mediaRecorder = null;
    		camera.lock();
    		closeActivity();
    	}
    }
    
}
