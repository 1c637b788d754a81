/*
 * Video view that enlarges its measured size so the video covers a target area while keeping its
 * aspect ratio. A caller first passes the video and target sizes to calculateMeasuredDimension,
 * which stores the result in two fields. The next onMeasure then replaces the default measurement
 * with those values.
 */
package com.zenvolio.core.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.zenvolio.core.util.LogUtils;

public class CenterCropVideoView extends VideoView {

    /**
     * Zero until a case in calculateMeasuredDimension sets them; onMeasure keeps the measurement
     * from super while either one is zero.
     */
    private int measuredWidth;
    private int measuredHeight;

    public CenterCropVideoView(Context context) {
        this(context, null);
    }

    public CenterCropVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CenterCropVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(measuredWidth==0||measuredHeight==0){
            return;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
        LogUtils.e("CenterCropVideoView", "setMeasuredDimension" + measuredWidth + " " + measuredHeight);
    }

    /**
     * Sets only the two fields and requests no new layout itself. When the video and target sizes
     * are equal, no new values are set and any earlier result stays in place.
     */
    public void calculateMeasuredDimension(int videoWidth, int videoHeight,
                                           int targetWidth, int targetHeight) {

        boolean ifNeedMeasure = false;
        /*
        宽高都与目标尺寸相同
         */
        if(!ifNeedMeasure&&videoWidth==targetWidth&&videoHeight==targetHeight){
            ifNeedMeasure=true;
        }

        /*
        视频大小 宽度大于屏幕尺寸 高度小于屏幕尺寸  以屏幕高度为基准
         */
        if(!ifNeedMeasure&&videoWidth>targetWidth&&videoHeight<targetHeight){
            // Scaled to the target height. Example: a 1920x1080 video in a 1080x1920 target gives
            // 1920/1080*1920 ≈ 3413 wide by 1920 high.
            measuredWidth=(int)((float)targetHeight/videoHeight*videoWidth);
            measuredHeight=targetHeight;
            ifNeedMeasure=true;

        }

        /*
        视频大小 宽度小于屏幕尺寸 高度大于屏幕尺寸  以屏幕宽度为基准
         */
        if(!ifNeedMeasure&&videoWidth<targetWidth&&videoHeight>targetHeight){
            measuredWidth=targetWidth;
            measuredHeight=(int)((float)targetWidth/videoWidth*videoHeight);
            ifNeedMeasure=true;

        }


        /*
        视频的宽、高均大于，或者均小于屏幕宽的尺寸
         */
        if(!ifNeedMeasure
                && ((videoWidth>=targetWidth&&videoHeight>=targetHeight)
                ||(videoWidth<=targetWidth&&videoHeight<=targetHeight))){

            // Dividing by the smaller ratio makes both sides at least as large as the target.
            // Example: 640x480 into 1280x720 gives ratios 0.5 and 0.667, so the result is width
            // 1280 and height 480/0.5 = 960.
            float ratio_w = (float)videoWidth/(float)targetWidth;
            float ratio_h = (float)videoHeight/(float)targetHeight;

            if(ratio_w>ratio_h){
                measuredWidth = (int)(videoWidth/ratio_h);
                measuredHeight = targetHeight;
            }else if(ratio_w==ratio_h){
                measuredWidth = targetWidth;
                measuredHeight = targetHeight;
            }else{
                measuredWidth = targetWidth;
                measuredHeight = (int)(videoHeight/ratio_w);
            }
            ifNeedMeasure=true;
        }


        LogUtils.e("CenterCropVideoView", "video width=" + videoWidth + " , video height=" + videoHeight + ", target width="
                + targetWidth + ", target height=" + targetHeight
                + ", measured width=" + measuredWidth + ", measured height="
                + measuredHeight);
    }
}
