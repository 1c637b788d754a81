/*
 * Declares four native static methods that take source and destination byte arrays. The static
 * block loads the yuv and yuvconvert libraries when the class is first initialized, so both are
 * loaded before any of these methods runs.
 */
package com.zenvolio.core.video;

public class YuvConvertUtils {
    static {
        System.loadLibrary("yuv");
        System.loadLibrary("yuvconvert");
    }

    public native static int convertToI420(byte[] src, int width, int height, int cropLeft,
                                           int cropTop, int cropRight, int cropBottom, int format, byte[] i420,
                                           int i420Width);

    public native static int i420Scale(byte[] src, int srcWidth, int srcHeight, int dstWidth,
                                       int dstHegiht, byte[] dst, int filterMode);

    public native static int i420Mirror(byte[] src, int width, int height, byte[] dst, boolean isYuyv);

    public native static int i420Rotate(byte[] src, int width, int height, byte[] dst, int degrees);
}
