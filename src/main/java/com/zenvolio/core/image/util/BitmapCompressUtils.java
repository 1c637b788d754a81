/*
 * Recompresses image files into JPEG copies in FileSaveDir.IMAGE_TEMP on a background thread. For
 * each file, compress reads only the size and the EXIF rotation, then picks a JPEG quality and
 * decode subsampling from them. Both choices go through guessLongerImage: tall images keep full
 * resolution and get a lower quality instead. The callback then receives the output paths in the
 * same order as the inputs. If a file cannot be decoded or written, its original path is returned
 * in its place.
 */
package com.zenvolio.core.image.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;

import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.util.ExifUtils;
import com.zenvolio.core.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapCompressUtils {

    /**
     * 判断是否为长图
     */
    private static boolean guessLongerImage(int originWidth,int originHeight , int targetHeight , int rotation){
        // The check runs on the image as displayed, so a rotated photo has its width and height
        // swapped first.
        if (rotation == 90 || rotation == 270){
            int temp = originWidth;
            originWidth = originHeight;
            originHeight = temp;
        }

        // Long image means at least 400 wide, at least twice targetHeight tall, and a
        // height-to-width integer ratio of 3 or more. Example: 1080x6000 passes (6000 ≥ 3840,
        // 6000/1080 = 5), while 1080x3000 fails on height.
        if (originWidth >= 400 && originHeight >= targetHeight * 2 && originHeight / originWidth >= 3){
            return true ;
        }
        return false;
    }

    /**
     * Long images get quality 20 because they are decoded at full size; all others get 40.
     */
    private static int getQuality(int originWidth,int originHeight , int targetHeight, int rotation){
        if (guessLongerImage(originWidth,originHeight,targetHeight,rotation)){
            return 20;
        }
        return 40;
    }

    /**
     * Returns a power of two. Example: a 4000x3000 image with no rotation and target 1080x1920
     * gives halves of 2000 wide and 1500 tall. At 1, 2000 > 1080, so it doubles to 2; at 2, 1000
     * and 750 both fit, so the result is 2.
     */
    private static int calculateInSampleSize(int originWidth,int originHeight , int targetWidth, int targetHeight, int rotation){
        if (guessLongerImage(originWidth,originHeight,targetHeight,rotation)){
            // 先不缩放,等待后去quality 一起处理
            return 1;
        }

        if (rotation == 90 || rotation == 270){
            int temp = originWidth;
            originWidth = originHeight;
            originHeight = temp;
        }

        int inSampleSize = 1;

        // An image already within both targets stays at 1. Because the loop tests half sizes, the
        // decoded image stays at or above the target in its larger dimension.
        if (originHeight > targetHeight || originWidth > targetWidth) {

            final int halfHeight = originHeight / 2;
            final int halfWidth = originWidth / 2;
            while ((halfHeight / inSampleSize) > targetHeight
                    || (halfWidth / inSampleSize) > targetWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 压缩图片
     */
    public static AsyncTask compressImage(final String[] paths ,final CompressCallBack callBack) {
        // Paths are processed one after another in a single background task; onPostExecute runs on
        // the UI thread, where the callback is called.
        AsyncTask<Object, Object, String[]>  compressTask = new AsyncTask<Object, Object, String[]>() {
            @Override
            protected String[] doInBackground(Object... params) {
                // result[i] always belongs to paths[i], which is why the callback receives both
                // arrays.
                String[] result = new String[paths.length];

                for (int i = 0; i < paths.length; i++) {
                    String path = paths[i];
                    String compressPath = compress(path);
                    result[i] = compressPath;
                }
                return result;
            }

            @Override
            protected void onPostExecute(String[] results) {
                if (callBack != null) {
                    callBack.onSuccess(results,paths);
                }
            }
        };
        // Each call gets its own one-thread pool. Calling shutdown right after submitting still
        // lets the queued task finish, and afterwards the thread can exit.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        AsyncTask task = compressTask.executeOnExecutor(executor);
        executor.shutdown();
        return task;
    }

    private static String compress(String path){
        long startTime = System.currentTimeMillis();
        String outPath = path;

        File srcFile = new File(path);
        long srcLength = srcFile.length();
        // Slashes are stripped from the full path to form a flat file name, e.g. "/sdcard/a.jpg"
        // becomes "sdcarda.jpg_temp". Compressing the same source again therefore overwrites the
        // previous output.
        String outFileName = srcFile.getPath().replaceAll("/","") + "_temp";
        File outDir = new File(FileSaveDir.IMAGE_TEMP);
        if (!outDir.exists() || !outDir.isDirectory()){
            outDir.mkdirs();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int originWidth = options.outWidth;
        int originHeight = options.outHeight;

        final int compressSize = 1080;
        final int targetHeight = 1920;

        int rotation = ExifUtils.getFileExifRotation(Uri.fromFile(srcFile));

        int quality = getQuality(originWidth, originHeight, targetHeight, rotation);
        options.inSampleSize = calculateInSampleSize(originWidth, originHeight, compressSize, targetHeight, rotation);

        boolean success = false;
        FileOutputStream fos = null;
        // Retries until something succeeds. Each OutOfMemoryError halves the decode size, so the
        // loop ends once a decode fits in memory or fails outright.
        while (!success) {
            try {
                LogUtils.e("BitmapCompressUtils", "compress path="+path);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                // An undecodable file leaves outPath as the source path, so the caller gets the
                // original back.
                if (bitmap == null) {
                    break;
                }
                File outFile = new File(outDir, outFileName);
                if (outFile.exists() && !outFile.isDirectory()){
                    outFile.delete();
                }
                fos = new FileOutputStream(outFile);

                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                outPath = outFile.getAbsolutePath();

                // BitmapFactory ignores EXIF orientation and the JPEG written by compress carries
                // none, so the source rotation is written back as the standard EXIF orientation
                // code (6, 3 or 8). Viewers then turn the copy the same way as the original.
                if (rotation != 0){
                    int degreeExif = 1;
                    switch (rotation){
                        case 90:
                            degreeExif = 6;
                            break;
                        case 180:
                            degreeExif = 3;
                            break;
                        case 270:
                            degreeExif = 8;
                            break;
                        default:
                            break;
                    }

                    try {
                        ExifInterface exifInterface = new ExifInterface(outPath);
                        exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION,String.valueOf(degreeExif));
                        exifInterface.saveAttributes();

                    }catch (Exception e){
                        LogUtils.e("BitmapCompressUtils","compress saveAttributes exception="+e.getMessage());
                    }
                }
                // Frees the pixels before the next file in compressImage's loop is decoded.
                bitmap.recycle();
                success = true;
            } catch (OutOfMemoryError error) {
                // Doubles the subsampling and retries. Example: 2 becomes 4, which decodes a
                // quarter as many pixels.
                options.inSampleSize *= 2;
                LogUtils.e("BitmapCompressUtils", "compress OutOfMemoryError" + " time="+(System.currentTimeMillis() - startTime)+" path="+path);
                error.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // An I/O failure ends the loop without retrying. If the output stream could not be
                // opened, outPath is still the source path.
                success = true;
            } finally {
                try {
                    // This runs on every pass, including each retry, so a stream opened before an
                    // error is flushed and closed before the next attempt.
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return outPath;
    }

    public interface CompressCallBack{
        void onSuccess(String[] outPaths,String[] inPaths);
    }
}
