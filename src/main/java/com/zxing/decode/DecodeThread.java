/*
 * Runs decoding on its own looper thread. The constructor builds the hints the decoder receives:
 * the allowed formats (the 1D, QR and Data Matrix groups when none are given), an optional
 * character set and the result point callback. run creates a DecodeHandler on this thread and then
 * releases a latch; getHandler waits on that latch, so a caller on another thread gets the handler
 * only after it has been created.
 */
package com.zxing.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import elvoto.activity.CaptureActivity;

/** 解码线程 */
final class DecodeThread extends Thread {

    private final CaptureActivity activity;
    private final Hashtable decodeHints;
    private Handler handler;
    private final CountDownLatch handlerLatch;


    /**
     * 构造方法
     *
     * @param activity         主activity类
     * @param decodeFormats    要解码的格式
     * @param characterSet     解码的编码
     * @param resultPointCallback 扫码的顶点
     */
    DecodeThread(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet, ResultPointCallback resultPointCallback) {

        this.activity = activity;
        handlerLatch = new CountDownLatch(1);
        // Initial capacity 3 fits the three hint keys; Hashtable rejects null values, so
        // resultPointCallback must not be null.
        decodeHints = new Hashtable(3);

        // 设置能够解码的格式
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(BarcodeFormats.ONE_D_FORMATS);
            decodeFormats.addAll(BarcodeFormats.QR_CODE_FORMATS);
            decodeFormats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
        }
        // A null list and an empty list are treated alike and replaced by the default format
        // groups.
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        // 设置解码编码
        if (characterSet != null) {
            decodeHints.put(DecodeHintType.CHARACTER_SET, characterSet);

        }

        // 设置拍摄的二维码的标记点(位置)回调方法
        decodeHints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);

    }

    // 获取解码handler(等待其在线程中创建完成)
    Handler getHandler() {

        try {
            handlerLatch.await();
        } catch (InterruptedException ie) {
        }
        return handler;
    }


    @Override
    public void run() {

        Looper.prepare();
        handler = new DecodeHandler(activity, decodeHints);
        // The latch is released only after the handler field is set, so a caller blocked in
        // getHandler sees the created handler.
        handlerLatch.countDown();
        Looper.loop();
    }

}
