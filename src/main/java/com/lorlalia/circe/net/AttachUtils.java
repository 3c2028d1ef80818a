/*
 * Moves attachment files over HTTP. Downloads come in a blocking form that waits at most 15
 * seconds, a listener form and a cached form keyed by a file name built from the URL's hash.
 * Uploads post the file as multipart data and return the url entry of the JSON reply, either
 * directly or to a listener on a worker thread.
 */
package com.lorlalia.circe.net;

import android.content.Context;

import com.lorlalia.circe.ServerInfo;
import com.lorlalia.circe.utils.ApplicationUtils;
import com.lorlalia.code.MD5;
import com.lorlalia.json.JSON;
import com.lorlalia.utils.FilenameUtils;
import com.lorlalia.utils.HttpClient;
import com.lorlalia.utils.StringUtils;
import com.lorlalia.utils.URLUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class AttachUtils {
    public static File download(final String url,final File file){
        final AtomicBoolean done = new AtomicBoolean(false);
        // Runs on a worker thread so the wait below can be capped at 15 seconds.
        final Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadNow(url,file);
                    done.set(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        th.start();
        try {
            // After the timeout the thread keeps running, so the file may still be written after
            // null is returned.
            th.join(15000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // done is set only after downloadNow returns, so a failed or slow download yields null.
        return done.get() ? file : null;
    }
    
    public static void download(final String url,final File file,final AttachSavedListener listener) {
        // The listener runs on the worker thread and only after a successful download; failures
        // are only printed.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadNow(url,file);
                    if(listener != null){
                        listener.onSaved(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        th.start();
    }
	
	public static File downloadIfNotExists(String url,File file){
		if(StringUtils.isBlank(url)){
            return null;
        }

        // The result of download is ignored, so the returned file may not exist if the download
        // failed or took over 15 seconds.
        if(!file.exists()){
			download(url, file);
		}
		return file;
	}

    public static File downloadNow(String url,File file) throws IOException{
        URLUtils.downloadToFile(new URL(url),file);
        return file;
    }

    public static File makeDownloadFile(Context context,String url){
        String ext =  FilenameUtils.getExtension(url);
        // Hashing the URL maps the same URL to the same file name, which lets downloadIfNotExists
        // reuse it. Example: an address ending in a.png becomes the hash plus ".png"; with no
        // extension the hash alone is used.
        String filename = MD5.hash(url);
        if(StringUtils.isNotBlank(ext)){
            filename = filename + "." + ext;
        }
        return new File(ApplicationUtils.makeSaveAsFile(context, filename));
    }



    public static void send(final File file,final AttachSendedListener listener){
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = sendNow(file);
                    if(listener != null){
                        // Called on the worker thread with the uploaded file's URL; upload errors
                        // are only printed and the listener is not called.
                        listener.onComplate(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        th.start();
    }

    public static String sendNow(File file) throws IOException{
        HttpClient req = new HttpClient();
        req.setContentType("multipart/form-data; boundary=LorlaliaFormBoundaryucJiylDzwZWyoOSF");
        req.setMethod("post");
        req.open(ServerInfo.SERVICE_FILE_UPLOAD_URL);
        req.sendMultipartFile("file", file);
        req.sendMultipartFinish();
        String json = req.readAsString();
        JSON _json = new JSON(json);
        // The cast gives null when the reply has no url entry.
        String url = (String)_json.get("url");
        return url;
    }
}
