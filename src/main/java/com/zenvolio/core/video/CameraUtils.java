/*
 * Chooses camera preview settings from what a Camera.Parameters object reports as supported, and
 * switches the torch. The fps and preview-size searches scan the supported lists, log the pick
 * through LogUtils and return an element of that list. The flash helpers set a mode only if the
 * camera lists it, then apply it with setParameters.
 */
package com.zenvolio.core.video;

import android.hardware.Camera;

import com.zenvolio.core.util.LogUtils;

import java.util.List;

public class CameraUtils {

    /**
     * Returns the supported preview fps range that best matches fps frames per second; ranges are
     * in thousandths of a frame per second, hence the scaling below.
     */
    public static int[] findClosestFpsRange(int fps, Camera.Parameters params) {
        List<int[]> supportedFpsRanges = params.getSupportedPreviewFpsRange();

        int[] closestRange = null;
        fps = fps * 1000;
        int minDiff = 1000000;
        for (int[] range : supportedFpsRanges) {
            int low = range[0], high = range[1];
            // First pass: among ranges that contain the request, keep the narrowest, since (fps -
            // low) + (high - fps) is just high - low. Example: for 30 fps, [15000,30000] scores
            // 15000 and [30000,30000] scores 0, so the fixed range wins; on a tie the earlier
            // range is kept.
            if (low <= fps && high >= fps) {
                int diff = (fps - low) + (high - fps);
                if (diff < minDiff) {
                    closestRange = range;
                    minDiff = diff;
                }
            }
        }

        if (closestRange == null) {
            // 没有覆盖所请求帧率的范围时，取边界离它最近的范围
            minDiff = 1000000;
            for (int[] range : supportedFpsRanges) {
                int low = range[0], high = range[1];
                // Example: 60 fps with only [15000,30000] and [7000,15000] gives distances of
                // 30000 and 45000 from the upper bounds, so [15000,30000] is returned.
                if (low > fps && high > fps) {
                    int diff = (low - fps);
                    if (diff < minDiff) {
                        closestRange = range;
                        minDiff = diff;
                    }
                } else if (low < fps && high < fps) {
                    int diff = (fps - high);
                    if (diff < minDiff) {
                        closestRange = range;
                        minDiff = diff;
                    }
                }
            }
        }

        LogUtils.e("CameraUtils", "Requested fps: " + (fps / 1000) + ". Closest frame rate range: ["
                + (closestRange[0] / 1000.0) + "," + (closestRange[1] / 1000.0) + "]");

        return closestRange;
    }


    /**
     * Picks a supported preview size in two steps: first the height closest to desiredHeight
     * without exceeding it, then the width nearest desiredWidth among sizes of that height.
     */
    public static Camera.Size findClosestPreviewSize(int desiredWidth, int desiredHeight,
                                                     Camera.Parameters params) {
        List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();

        Camera.Size closestSize = null;


        /*
        找可最接近的height
         */
        int minDiff = 1000000;
        for(Camera.Size size:supportedPreviewSizes){
            // Heights above the request are skipped, so this pass finds the largest height not
            // exceeding it; the first such size wins a tie.
            if(size.height>desiredHeight)continue;
            int diff = Math.abs(size.height - desiredHeight);
            if (diff < minDiff) {
                closestSize = size;
                minDiff = diff;
            }
        }

        // Reset so the width comparison starts fresh instead of being compared against the height
        // difference.
        minDiff = 1000000;
        if(closestSize!=null) {
            // Example: desired 1280x720 with sizes 1920x1080, 960x720, 1280x720 and 640x480
            // selects height 720, then width 1280 over 960.
            for (Camera.Size size : supportedPreviewSizes) {
                if (size.height == closestSize.height) {
                    int diff = Math.abs(size.width - desiredWidth);
                    if (diff < minDiff) {
                        closestSize = size;
                        minDiff = diff;
                    }
                }
            }
        }else {
            /*
            说明宽高都的比指定的值大
             */
            for (Camera.Size size : supportedPreviewSizes) {
                // Only reached when every supported height exceeds the request, so this loop picks
                // the smallest height.
                int diff = Math.abs(size.height - desiredHeight);
                if (diff < minDiff) {
                    closestSize = size;
                    minDiff = diff;
                }
            }
            for (Camera.Size size : supportedPreviewSizes) {
                if (size.height == closestSize.height) {
                    int diff = Math.abs(size.width - desiredWidth);
                    if (diff < minDiff) {
                        closestSize = size;
                        minDiff = diff;
                    }
                }
            }
        }

        LogUtils.e("CameraUtils", "Requested width: " + desiredWidth + " height: "
                + desiredHeight + ". Closest preview size: [" + closestSize.width + ","
                + closestSize.height + "]");
        return closestSize;
    }

    /**
     * 打开指定相机的闪光灯
     *
     * @param mCamera
     * @return true 成功打开 false 打开失败
     */
    public static boolean turnOnFlash(Camera mCamera) {
        if (mCamera == null) {
            return false;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> flash = parameters.getSupportedFlashModes();
        if (flash != null) {
            for (int i = 0; i < flash.size(); i++) {
                // Torch mode is applied only when it is listed; a null list or no match returns
                // false without changing the camera's parameters.
                if (flash.get(i).equals(android.hardware.Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_TORCH);
                    mCamera.setParameters(parameters);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 关闭闪光灯
     *
     * @param mCamera
     * @return true 成功关闭 false 关闭失败
     */
    public static boolean turnOffFlash(Camera mCamera) {

        if (mCamera == null) {
            return false;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> flash = parameters.getSupportedFlashModes();
        if (flash != null) {
            for (int i = 0; i < flash.size(); i++) {
                // Same search as turnOnFlash, but for FLASH_MODE_OFF.
                if (flash.get(i).equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(parameters);
                    return true;
                }
            }
        }
        return false;
    }
}
