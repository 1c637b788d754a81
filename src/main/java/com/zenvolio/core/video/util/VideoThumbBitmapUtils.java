package com.zenvolio.core.video.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

/**
 * Makes a still image of a video file for covers and previews; null when the file gives none.
 */
public class VideoThumbBitmapUtils {

    /**
     * kind is MediaStore's thumbnail kind (MINI_KIND or MICRO_KIND).
     */
    public static Bitmap getVideoThumbnail(String videoPath, int kind) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, kind);
    }

    /**
     * The thumbnail scaled and centre-cropped to width x height.
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // createVideoThumbnail gives null when no frame can be read from the file, and then there
        // is nothing to crop.
        if (bitmap == null) {
            return null;
        }
        // OPTIONS_RECYCLE_INPUT recycles the full-size frame after cropping, so only the returned
        // bitmap may be used.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
