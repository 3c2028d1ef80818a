/*
 * Re-encodes an image file as a downsampled JPEG at dest, optionally rotated by the angle
 * AppConfig reports. It decodes twice: the first pass reads only the bounds and the second decodes
 * the full image.
 */
package com.lorlalia.circe.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

import app.elvoto.utils.AppConfig;

public class ImageScaleUtils {

    public static void scaleAs(String src,String dest,int inSampleSize,int rotate){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read into opts and no pixels are returned.
        Bitmap bitmap = BitmapFactory.decodeFile(src, opts);

        // Non-positive sample sizes fall back to 1, which means full size; a value of 4 decodes a
        // 4000 by 3000 image at 1000 by 750.
        if(inSampleSize<=0){
           inSampleSize = 1;
        }
        opts.inSampleSize = inSampleSize;

        opts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(src, opts);

        // With rotate equal to 1, the degree is read from AppConfig.tempImagePath, not from
        // src.
        if(rotate==1) {
            int degree = AppConfig.getRotationDegree(AppConfig.tempImagePath);
            if (degree != 0) {
                Matrix m = new Matrix();
                m.postRotate(degree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dest);
            // Writes JPEG at quality 100. The stream is closed again in finally, which is harmless
            // for a FileOutputStream that is already closed.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.flush();
                fos.close();
            }
            if(!bitmap.isRecycled()){
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}
