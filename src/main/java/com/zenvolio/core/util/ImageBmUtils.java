/*
 * Bitmap helpers that crop a bitmap to a rounded shape, save a bitmap as a JPEG under a folder,
 * and load a bitmap from a URL or a local path. The save and load methods report failure by
 * returning null instead of throwing.
 */
package com.zenvolio.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zenvolio.core.config.FileSaveDir;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URL;

/**
 * 图片存储
 */

public class ImageBmUtils {
    private static final PorterDuffXfermode SRC_IN_MODE = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private static final Paint SRC_IN_PAINT = new Paint();

    static {
        SRC_IN_PAINT.setXfermode(SRC_IN_MODE);
    }

    public static Bitmap getCirBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap
                .Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        // The radius is half the width, found by integer division. A 100x100 bitmap gets radius 50
        // and so a full circle, while a bitmap that is not square gets a rounded rectangle
        // instead.
        final float roundPx = bitmap.getWidth() / 2;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the bitmap's pixels only where the rounded shape was drawn, so everything
        // outside it stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    public static String saveBitmap( String name, Bitmap bm) {
        return saveBitmap(FileSaveDir.IMAGE ,  name, bm);
    }

    public static String saveBitmap(String dir , String name, Bitmap bm) {
        if (bm == null) {
            return null;
        }
        File dirs = new File(dir);
        dirs.mkdirs();
        // The name is appended directly, so dir must end with a separator. For example, dir
        // /a/img/ and name x.jpg give /a/img/x.jpg.
        String path = dir + name;
        File file = new File(path);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // Quality 100 is the highest JPEG setting, and JPEG output keeps no alpha channel.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            path = null;
        } finally {
            // A path is returned only if the stream flushes and closes. Any failure here,
            // including a stream that never opened, yields null.
            try {
                fos.flush();
                fos.close();
            } catch (Exception e) {
                // 写入未能完成时不返回路径
                path = null;
            }
        }
        return path;
    }

    /**
     * 根据连接获取bitmap对象
     * @param thumbnail
     * @return
     */
    public static Bitmap getBitmap(String thumbnail) {
        Bitmap bitmap = null;
        try {
            // Any string that starts with http, including https, is treated as remote and
            // requested at a 50dp square size through transformImageUrl; anything else is read as
            // a file path.
            if (thumbnail.startsWith("http")) {
                int targetWidth = DeviceUtils.dip2px(50.0F);
                int targetHeight = DeviceUtils.dip2px(50.0F);
                String transformImageUrl = BaseUtils.transformImageUrl(thumbnail, targetWidth, targetHeight);
                URL url = new URL(transformImageUrl);
                bitmap = BitmapFactory.decodeStream(url.openStream());
            } else {
                bitmap = BitmapFactory.decodeFile(thumbnail);
            }
        } catch (Exception e) {

        }
        // Any exception leaves bitmap null, so callers get null both for failures and for data
        // that cannot be decoded.
        return bitmap;
    }
}
