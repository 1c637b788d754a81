/*
 * Builds absolute storage path strings when the class is initialized. Each folder path is ROOT_DIR
 * on external storage, then a segment from getCompanyInterestId, then the folder name, and ends
 * with "/". ROOT_DIR must stay declared first, because static initializers run in textual order
 * and createDir reads it. APK_SAVE_PATH is the one relative path, with no storage prefix.
 */
package com.zenvolio.core.config;

import android.os.Environment;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.util.BaseUtils;

public class  FileSaveDir {

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Finger/";

    /** 语音存储地址 (结尾都有 '/')*/
    public static final String VOICE = createDir("voice/");

    /** 视频存储地址*/
    public static final String VIDEO = createDir("video/");

    /** 图片存储地址*/
    public static final String IMAGE = createDir("image/");

    /** 存放下载的APK*/
    public static final String APK_PATH = createDir("app/");

    /** 存放下载的APK*/
    public static final String APK_SAVE_PATH = "/Finger/"
            + BaseUtils.getCompanyInterestId(BaseApplication
            .getContext()) + "/app/";


    public static final String IMAGE_TEMP = createDir("image/temp/");

    public static final String SAVE_TEMP_VIDEO_RECORDER = createDir("save/temp/VideoRecorder/");

    public static final String SAVE_TEMP_WATER_MARK_VIDEO_RECORDER = createDir("save/temp/WaterMark/");

    public static final String SAVE_TEMP_LIVE_RECORDER = createDir("save/temp/LiveRecorder/");

    public static final String SAVE_IMAGE = createDir("save/image/");

    public static final String SAVE_VIDEO = createDir("save/video/");

    public static final String CHANGE_ROLE_THEME = createDir("roles/change/theme/");

    public static final String RADIO_VOICE_RECORD = createDir("radio/");

    public static final String ROUTE_TEMP = createDir("save/path/");

    public static final String RUN_TEMP = createDir("save/temp/track/");

    /**
     * Only joins strings and creates nothing on disk; for example, an id of 12 and "voice/" give
     * ROOT_DIR + "12/voice/".
     */
    private static String createDir(String folder){
        return ROOT_DIR + BaseUtils.getCompanyInterestId(BaseApplication.getContext())
                +"/" + folder;
    }

}
