package com.zenvolio.ffmpeg;

/**
 * FFmpeg命令行帮助类
 */
public class FFmpegCommandUtils {

    /**
     * 视频帧转H264（单个）。
     * @param src  原始视频
     * @param output 输出文件
     * @param water 水印文件
     * @param width 原始宽度
     * @param height 原始高度
     * @param outWidth 输出宽度
     * @param outHeight 输出高度
     * @param frameRate 帧率
     * @param bitrate 码率
     * @param offsetX 水印X坐标
     * @param offsetY 水印Y坐标
     * @param hfilp 水平翻转
     * @param qp 量化参数
     * @param fast 是否使用ultrafast预设
     */
    public static String yuvToH264(String src, String output, String water, int width, int height, int outWidth, int outHeight, double frameRate, int bitrate, int offsetX, int offsetY, boolean hfilp, int qp, boolean fast){
        // Input is raw yuv420p, so width and height must match the frames. The hflip and overlay
        // filter is added only when water is non-null. The overlay is placed 20px from the
        // top-right corner.
        return "-f rawvideo -pix_fmt yuv420p -s "
                + width + "x"
                + height + " -i "
                + src
                + (water != null ? " -i " + water : "")
                + (water != null ? " -filter_complex " + (hfilp ? "hflip," : "") + "overlay=main_w-overlay_w-20:20" : "")
                + " -vcodec libx264 -an -preset "+(fast ? "ultrafast":"superfast")
                + " -qp " + qp
                + " -profile:v baseline -level 3.0 -y "
                + output;
    }

    public static String yuvToH264(String src, String output, String water, int width, int height, boolean hfilp, int qp, boolean fast){
        // Passes zeros for the output size, rate, bitrate and offset arguments.
        return yuvToH264(src, output, water, width, height, 0, 0, 0, 0, 0, 0, hfilp, qp, fast);
    }

    /**
     * Joins inputs with '|'. For example, ["a.h264","b.h264"] gives "concat:a.h264|b.h264". An fps
     * of 0 omits -r.
     */
    public static String concatH264ToMP4(String[] concatH264, double fps, String output){
        String input = "";
        for (int i = 0; i < concatH264.length; i++) {
            if (i != 0)
                input += "|";
            input += concatH264[i];
        }
        return  (fps == 0 ? "" : "-r "+fps+ " ")+
                "-i concat:"+input+
                " -vcodec copy -an -y " + output;
    }

    public static String aacMP4ToMP4(String aacMP4, String h264MP4, String output){

        // Streams are copied without re-encoding; aac_adtstoasc converts ADTS AAC headers for the
        // MP4 container.
        return "-i "+ aacMP4+" -i "+h264MP4+" -acodec copy -vcodec copy -absf aac_adtstoasc -y "  + output;

    }
}
