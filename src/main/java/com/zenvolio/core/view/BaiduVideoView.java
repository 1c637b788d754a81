/*
 * Sizes a BVideoView so the video fills the space given by the parent with its aspect ratio kept,
 * letting one side overflow as in a center crop. onMeasure passes the video size and the parent's
 * sizes to calculateMeasuredDimension, which stores its result in measuredWidth and
 * measuredHeight, and then measures with those exact sizes. Until videoWidth and videoHeight are
 * both positive, normal measuring is used.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.cyberplayer.core.BVideoView;
import com.zenvolio.core.util.LogUtils;

public class BaiduVideoView extends BVideoView {
    public BaiduVideoView(Context context) {
        super(context);
    }

    public BaiduVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int videoWidth, videoHeight;
    private int measuredWidth, measuredHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            calculateMeasuredDimension(videoWidth, videoHeight, widthSize, heightSize);
            if (measuredWidth != 0 && measuredHeight != 0) {
                LogUtils.e("CenterCropVideoView", "setMeasuredDimension"+measuredWidth+" "+measuredHeight);
                super.onMeasure(
                        View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void calculateMeasuredDimension(int videoWidth, int videoHeight, int targetWidth, int targetHeight) {
        if (videoWidth == targetWidth && videoHeight == targetHeight) {
            measuredWidth = targetWidth;
            measuredHeight = targetHeight;
        } else if (videoWidth > targetWidth && videoHeight < targetHeight) {
            measuredWidth = (int) ((float) targetHeight / videoHeight * videoWidth);
            measuredHeight = targetHeight;
        } else if (videoWidth < targetWidth && videoHeight > targetHeight) {
            // Video narrower but taller: width is matched and height scaled by the same factor.
            measuredWidth = targetWidth;
            measuredHeight = (int) ((float) targetWidth / videoWidth * videoHeight);
        } else if (videoWidth >= targetWidth && videoHeight >= targetHeight
                || videoWidth <= targetWidth && videoHeight <= targetHeight) {
            // Both sides larger or both smaller: the axis with the smaller ratio is matched and
            // the other overflows, so 1280x720 into 640x480 gives ratios 2 and 1.5, height 480 and
            // width 1280 / 1.5 = 853.
            float scaleWidth = (float) videoWidth / targetWidth;
            float scaleHeight = (float) videoHeight / targetHeight;

            if (scaleWidth > scaleHeight) {
                measuredWidth = (int) (videoWidth / scaleHeight);
                measuredHeight = targetHeight;
            } else if (scaleWidth == scaleHeight) {
                measuredWidth = targetWidth;
                measuredHeight = targetHeight;
            } else {
                measuredWidth = targetWidth;
                measuredHeight = (int) (videoHeight / scaleWidth);
            }
        }
        LogUtils.e("CenterCropVideoView", "video width="
                + videoWidth + " , video height=" + videoHeight + ", target width=" + targetWidth
                + ", target height=" + targetHeight + ", measured width="
                + measuredWidth + ", measured height=" + measuredHeight);
    }

}
