/*
 * Static helpers for the app: they read manifest metadata and build info into device and
 * user-agent strings, rewrite and parse image-host URLs, and start picker, viewer and player
 * screens through Intents with string extras. They also handle number, distance and time
 * formatting, keyboard, toast and notification calls, and permission-bit checks. The class keeps
 * no per-call state; its only fields are two shared DecimalFormat instances used by the number
 * formatters. The image helpers work as a set: transformImageUrl and its variant append an "@"
 * size suffix, getWidthHeightFromPath reads that suffix back, and transformImageUrlToOriginal
 * strips it off. The screen launchers pass data only through extras with fixed string keys, so
 * those keys must match what the target activities read.
 */
package com.zenvolio.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.LogoutAlertActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.image.imagepicker.ImagePagerActivity;
import com.zenvolio.core.image.imagepicker.ImagePickerActivity;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.websocket.api.MetallicaApi;
import com.zenvolio.core.video.activity.HttpVideoPlayActivity;
import com.zenvolio.core.video.activity.VideoPlayerActivity;
import com.zenvolio.core.video.videopicker.VideoPickerActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hashids.Hashids;

public class BaseUtils {

    /**
     * Shared by getNewDouble, and by getMainDouble below 100; the pattern always prints exactly
     * two decimals, so 2 becomes "2.00" and 3.14159 becomes "3.14".
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Used by getMainDouble from 100 upward and prints one decimal, so 123.456 becomes "123.5".
     */
    private static DecimalFormat decimalOnlyFormat = new DecimalFormat("0.0");

    /**
     * 基于rid和当前时间生成唯一标识字串。
     */
    public static String generateUniqueKey(long rid) {
        // Hashids with a fixed salt encodes the pair (rid, current millis) into a short string, so
        // two calls with the same rid differ once the clock has moved on.
        Hashids hashids = new Hashids("finder-android");
        String uniqueKey = hashids.encode(rid, System.currentTimeMillis());
        // When the encoder yields an empty string, the fallback passes the decimal digits of rid
        // and the time, joined together, to MD5.getMessageDigest; for example, rid 42 at millis
        // 1000 hashes the bytes of "421000".
        if (TextUtils.isEmpty(uniqueKey)) {
            String number = String.valueOf(rid) + String.valueOf(System.currentTimeMillis());
            uniqueKey = MD5.getMessageDigest(number.getBytes());
        }
        return uniqueKey;
    }

    /**
     * Same as getDeviceInfo(0), which leaves the regAccountType key out of the JSON.
     */
    public static String getDeviceInfo() {
        return getDeviceInfo(0);
    }

    public static String getDeviceInfo(int registerType) {
        Map<String, String> deviceInfoMap = new HashMap<>();
        String networkType;
        // Connection codes 1 to 4 map to "WIFI", "2G", "3G" and "4G"; any other code gives an
        // empty regNetType.
        switch (Connectivity.getConnectType()) {
            case 1:
                networkType = "WIFI";
                break;
            case 2:
                networkType = "2G";
                break;
            case 3:
                networkType = "3G";
                break;
            case 4:
                networkType = "4G";
                break;
            default:
                networkType = "";
                break;
        }
        deviceInfoMap.put("regNetType", networkType);
        // The release string follows "Android" with no space, giving for example "Android8.1".
        deviceInfoMap.put("regOsVersion", "Android" + Build.VERSION.RELEASE);
        deviceInfoMap.put("regDeviceName", Build.MODEL);
        // regAccountType is written only for a non-zero registerType: 1, 2 and 3 give "mobile",
        // "weibo" and "qq", and any other non-zero value writes the key with an empty string.
        if (registerType != 0) {
            String registerTypeStr = "";
            switch (registerType) {
                case 1:
                    registerTypeStr = "mobile";
                    break;
                case 2:
                    registerTypeStr = "weibo";
                    break;
                case 3:
                    registerTypeStr = "qq";
                    break;
            }
            deviceInfoMap.put("regAccountType", registerTypeStr);
        }
        // The map is a HashMap, so the order of keys in the resulting JSON is not fixed.
        return MyGsonUtils.toJson(deviceInfoMap);
    }

    public static String getUserAgent() {
        // Builds six slash-separated fields: "android", the version name, the version code, the
        // company_identifier string resource, the Company_InterestId metadata (0 when absent or
        // not a number) and the UMENG_CHANNEL metadata. For example, version "2.1", code 21,
        // identifier "x", interest id 0 and channel "c" give "android/2.1/21/x/0/c".
        PackageInfo versionInfo = PackageInfoUtils.getVersion(BaseApplication.getContext());
        return "android/" + versionInfo.versionName + "/" + versionInfo.versionCode + "/" + BaseApplication
                .getContext().getString(R.string.company_identifier) + "/"
                + getCompanyInterestId(BaseApplication.getContext()) + "/" + getUmengChannel
                (BaseApplication.getContext());
    }

    /**
     * 获得应用名称
     */
    public static String getApplicationName(Context mContext) {
        // The label comes from the PackageManager's record of this package, so it follows the
        // manifest's application label, including a localized resource.
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = mContext.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Returns true only when the manifest metadata holds a non-empty Company_Identifier; any
     * exception during the lookup, such as a missing metadata bundle, falls through to false.
     */
    public static boolean isCompanyVersion(Context mContext) {
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                String identifier = appInfo.metaData.getString("Company_Identifier");
                if (!TextUtils.isEmpty(identifier)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts as "" so that a lookup which throws still returns an empty string; otherwise the raw
     * Bundle value is returned, and that value is null when the key is missing.
     */
    public static String getUmengChannel(Context mContext) {
       String channel = "";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            channel  = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Reads the company_type string resource, maps an empty value to 0 and otherwise parses it; a
     * non-numeric value throws NumberFormatException, which is not caught here.
     */
    public static int getCompanyInterestType(Context context){
        String value = context.getString(R.string.company_type);
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    /**
     * Unlike getCompanyInterestType, this method catches parse failures, so an empty, missing or
     * non-numeric Company_InterestId all yield 0.
     */
    public static long getCompanyInterestId(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                String interestIdStr = appInfo.metaData.getString("Company_InterestId");
                if (!TextUtils.isEmpty(interestIdStr)) {
                    return Long.parseLong(interestIdStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the Weibo_Appkey metadata as stored, or null when the lookup throws; a missing key
     * also gives null.
     */
    public static String getWeiboAppkey(Context mContext) {
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                return appInfo.metaData.getString("Weibo_Appkey");
            }
       } catch (Exception e) {
           e.printStackTrace();
       }
        return null;
    }
    /**
     * Same lookup for Weixin_Appkey, with the same null results.
     */
    public static String getWeixinAppkey(Context mContext) {
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                return appInfo.metaData.getString("Weixin_Appkey");
            }
       } catch (Exception e) {
           e.printStackTrace();
       }
        return null;
    }

    /**
     * A path counts as a compressed temporary image only if it contains FileSaveDir.IMAGE_TEMP and
     * also ends with "_temp"; deleteFileIfIsCompressedImageFile depends on this test to limit what
     * it deletes. Every outcome is logged, including a null path.
     */
    public static boolean isCompressedImageFile(String path) {
        boolean result = false;
        if (path == null) {
            LogUtils.e("BaseUtils", "isCompressedImageFile path=null");
        } else if (path.contains(FileSaveDir.IMAGE_TEMP) && path.endsWith("_temp")) {
            LogUtils.e("BaseUtils", "isCompressedImageFile path=" + path + ", isCompressedImageFile=true");
            result = true;
        } else {
            LogUtils.e("BaseUtils", "isCompressedImageFile path=" + path + ", isCompressedImageFile=false");
        }
        return result;
    }

    /**
     * The pattern matches the host anywhere in the string, so both the ".oss-cn-shenzhen" host and
     * the ".img-cn-shenzhen" host produced by transformImageUrl qualify. For any other host, the
     * transform helpers return their input unchanged.
     */
    public static boolean isFingerUrl(String str) {
        return str.matches(".*\\.oss-cn-shenzhen\\.aliyuncs\\.com.*")
                || str.matches(".*\\.img-cn-shenzhen\\.aliyuncs\\.com.*");
    }

    /**
     * Returns a two-element array {width, height}, or null when the path is empty, is an http URL
     * on another host, carries no readable size, or names a local file that does not exist.
     */
    public static int[] getWidthHeightFromPath(String path) {
        int[] wh;
        if (TextUtils.isEmpty(path)) {
            LogUtils.e("BaseUtils", "getWidthHeightFromPath path is empty, return null");
            wh = null;
        } else {
            wh = new int[2];
            // The "http" prefix test also accepts "https" URLs; anything else is treated as a
            // local file path.
            if (path.startsWith("http")) {                // 来自网络
                if (!isFingerUrl(path)) {
                    LogUtils.e("BaseUtils", "getWidthHeightFromPath is not finger ufl, return null");
                    wh = null;
                } else {
                    // A processed image URL carries its size after the last "@", e.g.
                    // "@200w_300h_...". The last run of digits followed by "w" but not "wh" is taken as the
                    // width and the last run followed by "h" as the height.
                    if (path.contains("@")) {
                        // Only the part after the last "@" is searched. For the suffix built by
                        // transformImageUrl(url, 200, 300), "@200w_300h_1e_1c_1l_2o_1wh_90Q.jpg",
                        // the width pass finds "200w" and skips the "1w" before "h", and the
                        // height pass finds only "300h", giving {200, 300}.
                        String suffix = path.substring(path.lastIndexOf("@") + 1);

                        String patternStr = "[0-9]+w(?!h)";
                        Pattern pattern = Pattern.compile(patternStr);
                        Matcher matcher = pattern.matcher(suffix);
                        String result = null;
                        while (matcher.find()) {
                            result = matcher.group();
                        }
                        // If the suffix has no width token, the method returns null at once and
                        // skips the height pass.
                        if (result == null) {
                            LogUtils.e("BaseUtils", "getWidthHeightFromPath width not found, return null");
                            return null;
                        }
                        wh[0] = Integer.valueOf(result.replace("w", ""));

                        patternStr = "[0-9]+h";
                        pattern = Pattern.compile(patternStr);
                        matcher = pattern.matcher(suffix);
                        result = null;
                        while (matcher.find()) {
                            result = matcher.group();
                        }
                        if (result == null) {
                            LogUtils.e("BaseUtils", "getWidthHeightFromPath height not found, return null");
                            return null;
                        }
                        wh[1] = Integer.valueOf(result.replace("h", ""));

                    } else {
                        // Without an "@", the size must appear as a ".<width>x<height>" ending.
                        // For example, ".../pic.jpg.640x480" matches ".640x480", which splits into
                        // ".640" and "480", and dropping the leading dot gives {640, 480}.
                        String patternStr = "\\.[0-9]+x[0-9]+$";
                        Pattern pattern = Pattern.compile(patternStr);
                        Matcher matcher = pattern.matcher(path);
                        if (!matcher.find()) {
                            LogUtils.e("BaseUtils", "getWidthHeightFromPath width/height not found, return null");
                            return null;
                        }
                        String[] splits = matcher.group(0).split("x");
                        wh[0] = Integer.valueOf(splits[0].substring(1));
                        wh[1] = Integer.valueOf(splits[1]);
                    }
                    LogUtils.e("BaseUtils", "getWidthHeightFromPath, from finger service, width=" + wh[0]
                            + ", height=" + wh[1]);
                }
            } else { // 来自本地
                File file = new File(path);
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without
                    // allocating pixels; if the file cannot be decoded, both stay at -1.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    int width = options.outWidth;
                    int height = options.outHeight;
                    // The decoded bounds ignore the EXIF rotation, so a 4000x3000 photo tagged 90
                    // or 270 degrees is reported as {3000, 4000}, its size after rotation.
                    int orientation = ExifUtils.getFileExifRotation(Uri.fromFile(file));
                    if (orientation == 90 || orientation == 270) {
                        wh[0] = height;
                        wh[1] = width;
                    } else {
                        wh[0] = width;
                        wh[1] = height;
                        LogUtils.e("BaseUtils", "getWidthHeightFromPath, from local file, width=" + wh[0]
                                + ", height=" + wh[1]);
                    }
                } else {
                    wh = null;
                }
            }
        }
        return wh;
    }

    /**
     * Opens the local player with only the file path; the String overloads below fall back to this
     * method for any url that does not start with "http".
     */
    public static void toPlayVideo(Activity activity, File file) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("extra_local_path", file.getPath());
        activity.startActivity(intent);
    }

    /**
     * Same as the two-argument form, with the extra_no_click flag added.
     */
    public static void toPlayVideo(Activity activity, File file, boolean noClick) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("extra_local_path", file.getPath());
        intent.putExtra("extra_no_click", noClick);
        activity.startActivity(intent);
    }

    /**
     * Drops everything from the last "@" onward, which undoes the size suffix added by
     * transformImageUrl. The host is left as it is, so an ".img-cn" URL stays on that host; null
     * gives null, and URLs on other hosts come back unchanged.
     */
    public static String transformImageUrlToOriginal(String imageUrl) {
        if (imageUrl == null) {
            return null;
        }
        if (!isFingerUrl(imageUrl)) {
            LogUtils.e("transformImageUrlToOriginal", "not finger url " + imageUrl);
            return imageUrl;
        }
        LogUtils.e("transformImageUrlToOriginal before", imageUrl);

        if (imageUrl.contains("@")) {
            imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf("@"));
        }
        LogUtils.e("transformImageUrlToOriginal after", imageUrl);
        return imageUrl;
    }

    public static String transformImageUrl(String imageUrl, int width, int height) {
        if (imageUrl == null) {
            return null;
        }
        if (!isFingerUrl(imageUrl)) {
            LogUtils.e("transformImageUrl", "not finger url " + imageUrl);
            return imageUrl;
        }
        LogUtils.e("transformImageUrl before", imageUrl);

        if (imageUrl.contains("@")) {
            imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf("@"));
        }
        imageUrl = imageUrl.replaceFirst("\\.oss-cn", ".img-cn");
        imageUrl = imageUrl + "@" + width + "w"
                + "_" + height + "h" + "_1e_1c_1l_2o" + "_1wh_90Q" + ".jpg";
        LogUtils.e("transformImageUrl after", imageUrl);
        return imageUrl;
    }

    /**
     * Both sizes go through DeviceUtils.dip2px before the pixel overload rewrites the URL; the
     * null check here only skips that work, because the pixel overload checks for null too.
     */
    public static String transformImageUrl(String imageUrl, float widthDp, float heightDp) {
        if (imageUrl == null) {
            return null;
        }
        int width = DeviceUtils.dip2px(widthDp);
        int height = DeviceUtils.dip2px(heightDp);
        return transformImageUrl(imageUrl, width, height);
    }

    /**
     * Built like transformImageUrl(String, int, int) but without the "_1e_1c" options, so the
     * suffix reads "@<w>w_<h>h_1l_2o_1wh_90Q.jpg"; getWidthHeightFromPath reads it back in the
     * same way.
     */
    public static String transformImageUrlWithCenterInside(String imageUrl, int width, int height) {
        if (imageUrl == null) {
            return null;
        }
        if (!isFingerUrl(imageUrl)) {
            LogUtils.e("transformImageUrlWithCenterInside", "not finger url " + imageUrl);
            return imageUrl;
        }
        LogUtils.e("transformImageUrlWithCenterInside before", imageUrl);

        if (imageUrl.contains("@")) {
            imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf("@"));
        }
        imageUrl = imageUrl.replaceFirst("\\.oss-cn", ".img-cn");
        imageUrl = imageUrl + "@" + width + "w" + "_" + height + "h" + "_1l_2o" + "_1wh_90Q" + ".jpg";
        LogUtils.e("transformImageUrlWithCenterInside after", imageUrl);
        return imageUrl;
    }

    /**
     * From Honeycomb on, AsyncTask.execute runs tasks one at a time on a serial executor, so this
     * method passes THREAD_POOL_EXECUTOR to let tasks run in parallel; older releases only offer
     * execute.
     */
    public static <Params, Progress, Result> AsyncTask executeAsyncTask(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            return task.execute(params);
        }
    }

    /**
     * 将字符串复制到剪切板。
     *
     * @param alertInfo 提示信息
     */
    public static void copyText(String text, String alertInfo) {
        // Uses the application context, so it can be called without an Activity; the toast shows
        // alertInfo after the text has been put on the clipboard.
        ClipboardManager clipboard = (ClipboardManager) BaseApplication.getContext().getSystemService
                (Context.CLIPBOARD_SERVICE);

        clipboard.setText(text);
        showToast(BaseApplication.getContext(), alertInfo);
    }

    /**
     * 视频选择
     *
     * @param activity                  activity
     * @param isCaptureLongDuration     是否要拍摄长时间
     * @param requestCode               requestCode
     */
    public static void selectVideo(Activity activity, boolean isCaptureLongDuration, int requestCode) {
        // Delegates with maxPickSize 0, so the picker receives 0 in extra_max_pick_size.
        selectVideo(activity, isCaptureLongDuration, 0, requestCode);
    }

    /**
     * 视频选择
     *
     * @param activity                  activity
     * @param isCaptureLongDuration     是否要拍摄长时间
     * @param maxPickSize               最大能选择的视频数
     * @param requestCode               requestCode
     */
    public static void selectVideo(Activity activity, boolean isCaptureLongDuration, int maxPickSize,
                                      int requestCode) {
        // The result comes back to the activity's onActivityResult under requestCode.
        Intent intent = new Intent(activity, VideoPickerActivity.class);
        intent.putExtra("extra_capture_long_duration", isCaptureLongDuration);
        intent.putExtra("extra_max_pick_size", maxPickSize);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 视频选择
     *
     * @param fragment                  fragment
     * @param isCaptureLongDuration     是否要拍摄长时间
     * @param requestCode               requestCode
     */
    public static void selectVideo(Fragment fragment, boolean isCaptureLongDuration, int maxPickSize,
                                   int requestCode) {
        // The Intent is built from fragment.getActivity(), so the fragment must be attached;
        // starting it through the fragment sends the result to the fragment's onActivityResult.
        Intent intent = new Intent(fragment.getActivity(), VideoPickerActivity.class);
        intent.putExtra("extra_capture_long_duration", isCaptureLongDuration);
        intent.putExtra("extra_max_pick_size", maxPickSize);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Exactly one of activity or fragment is expected. When activity is non-null it is used both
     * to build and to start the Intent; otherwise fragment is used for both. The count is sent
     * only when positive, and the aspect ratio only when both parts are positive, so callers pass
     * 0 to leave these extras out.
     */
    private static void selectImage(Activity activity, Fragment fragment, boolean isMultiple,
            boolean isCrop, int maxSelectCount, int aspectRatioX, int aspectRatioY, int requestCode) {
        Intent intent = new Intent(activity == null ? fragment.getActivity() : activity, ImagePickerActivity.class);
        intent.putExtra("extra_is_multiple", isMultiple);
        intent.putExtra("extra_is_crop", isCrop);
        if (maxSelectCount > 0) {
            intent.putExtra("extra_multiple_select_max_count", maxSelectCount);
        }
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            intent.putExtra("extra_aspect_ratio_x", aspectRatioX);
            intent.putExtra("extra_aspect_ratio_y", aspectRatioY);
        }
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Single pick with no crop and no count or ratio extras.
     */
    public static void selectSingleImage(Activity activity, int requestCode) {
        selectImage(activity, null, false, false, 0, 0, 0, requestCode);
    }

    /**
     * Single pick with crop; the ratio extras are set only if aspectRatioX and aspectRatioY are
     * both above 0.
     */
    public static void selectSingleImageAndCrop(Activity activity, int aspectRatioX, int aspectRatioY, int requestCode) {
        selectImage(activity, null, false, true, 0, aspectRatioX, aspectRatioY, requestCode);
    }

    /**
     * Fragment version of the crop pick; the result returns to the fragment.
     */
    public static void selectSingleImageAndCrop(Fragment fragment, int aspectRatioX, int aspectRatioY, int requestCode) {
        selectImage(null, fragment, false, true, 0, aspectRatioX, aspectRatioY, requestCode);
    }

    /**
     * Multiple pick, with maxSelectCount sent only when it is above 0.
     */
    public static void selectMultiImage(Activity activity, int maxSelectCount, int requestCode) {
        selectImage(activity, null, true, false, maxSelectCount, 0, 0, requestCode);
    }

    /**
     * Fragment version of the multiple pick.
     */
    public static void selectMultiImage(Fragment fragment, int maxSelectCount, int requestCode) {
        selectImage(null, fragment, true, false, maxSelectCount, 0, 0, requestCode);
    }

    public static void viewMultiImage(Activity activity, String[] smallUrls, String[] largePaths,
                                      int position, boolean canAddToFavorites) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("extra_small_images_path", smallUrls);
        if (largePaths == null) {
            throw new IllegalArgumentException("largePaths must not be null.");
        }
        if (smallUrls != null) {
            for (int i = 0; i < smallUrls.length; i++) {
                if (smallUrls[i] != null) {
                    if (!smallUrls[i].startsWith("http://")) {
                        LogUtils.e("viewMultiImage", "smallUrls not network url: (position " + i
                                + ") " + smallUrls[i]);
                    }
                } else {
                    LogUtils.e("viewMultiImage", "smallUrls is null: (position " + i + ") ");
                }
            }
        }

        intent.putExtra("extra_images_path", largePaths);
        intent.putExtra("extra_page_index", position);
        intent.putExtra("extra_can_add_to_favorites", canAddToFavorites);
        // Only when the caller is a ChatActivity whose isConversationFromOtherWord returns true is
        // extra_is_from_other_chat_world added; for any other caller the extra is absent rather
        // than false.
        if (activity instanceof ChatActivity && ((ChatActivity) activity).isConversationFromOtherWord()) {
            intent.putExtra("extra_is_from_other_chat_world", true);
        }
        activity.startActivity(intent);
    }

    /**
     * Copies both lists into arrays and delegates, so the same null check and logging apply.
     */
    public static void viewMultiImage(Activity activity, List<String> smallUrlList, List<String> largePathList,
                                      int position, boolean canAddToFavorites) {
        String[] smallUrls = smallUrlList.toArray(new String[smallUrlList.size()]);
        String[] largePaths = largePathList.toArray(new String[largePathList.size()]);
        viewMultiImage(activity, smallUrls, largePaths, position, canAddToFavorites);
    }

    /**
     * Wraps both paths into one-element arrays and opens the pager at index 0.
     */
    public static void viewSingleImage(Activity activity, String smallPath, String largePath, boolean canAddToFavorites) {
        String[] smallPaths = new String[]{smallPath};
        String[] largePaths = new String[]{largePath};
        viewMultiImage(activity, smallPaths, largePaths, 0, canAddToFavorites);
    }

    /**
     * Applies the same checks and chat flag as viewMultiImage, but sends extra_no_event set to
     * true in place of the favorites flag.
     */
    public static void viewMultiImageWithoutEvent(Activity activity, String[] smallUrls, String[] largePaths, int position) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("extra_small_images_path", smallUrls);
        if (largePaths == null) {
            throw new IllegalArgumentException("largePaths must not be null.");
        }
        if (smallUrls != null) {
            for (int i = 0; i < smallUrls.length; i++) {
                if (smallUrls[i] != null) {
                    if (!smallUrls[i].startsWith("http://")) {
                        LogUtils.e("viewMultiImage", "smallUrls not network url: (position " + i + ") " + smallUrls[i]);
                    }
                } else {
                    LogUtils.e("viewMultiImage", "smallUrls is null: (position " + i + ") ");
                }
            }
        }

        intent.putExtra("extra_images_path", largePaths);
        intent.putExtra("extra_page_index", position);
        intent.putExtra("extra_no_event", true);
        if (activity instanceof ChatActivity && ((ChatActivity) activity).isConversationFromOtherWord()) {
            intent.putExtra("extra_is_from_other_chat_world", true);
        }
        activity.startActivity(intent);
    }

    /**
     * A non-http url plays from a local file and uses none of the other arguments; an http url
     * goes to HttpVideoPlayActivity with the thumbnail, the length and the flag that hides
     * sharing.
     */
    public static void toPlayVideoOfInformation(Activity activity, String url, String thumbUrl,
                                                long videolength, boolean isHiddenShare) {
        if (!url.startsWith("http")) {
            toPlayVideo(activity, new File(url));
        } else {
            Intent intent = new Intent(activity, HttpVideoPlayActivity.class);
            intent.putExtra("path", url);
            intent.putExtra("thumbUrl", thumbUrl);
            intent.putExtra("video_length", videolength);
            intent.putExtra("is_hidden_share", isHiddenShare);
            activity.startActivity(intent);
        }
    }

    /**
     * The thumbUrl check applies only to http urls, because local paths return through the File
     * overload first.
     */
    public static void toPlayVideo(Activity activity, String url, String thumbUrl,
                                   long videolength, boolean canAddToFavorites) {
        if (!url.startsWith("http")) {
            toPlayVideo(activity, new File(url));
        } else {
            if (canAddToFavorites && thumbUrl == null) {
                throw new IllegalArgumentException("when canAddToFavorites is true, thumbUrl must not be null.");
            }

            // Urls ending in "m3u8" go to HttpVideoPlayActivity with only the path, thumbnail and
            // length, so the favorites and chat extras are not sent for them; other http urls use
            // VideoPlayerActivity.
            if (url.endsWith("m3u8")) {
                Intent intent = new Intent(activity, HttpVideoPlayActivity.class);
                intent.putExtra("path", url);
                intent.putExtra("thumbUrl", thumbUrl);
                intent.putExtra("video_length", videolength);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, VideoPlayerActivity.class);
                intent.putExtra("extra_url", url);
                intent.putExtra("video_length", videolength);
                intent.putExtra("extra_thumb_url", thumbUrl);
                intent.putExtra("extra_can_collect", canAddToFavorites);
                if (activity instanceof ChatActivity && ((ChatActivity) activity).isConversationFromOtherWord()) {
                    intent.putExtra("extra_is_from_other_chat_world", true);
                }
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Unlike the overload above, this one always sends http urls to VideoPlayerActivity, with no
     * m3u8 check and no video length.
     */
    public static void toPlayVideo(Activity activity, String url, String thumbUrl,
                                   boolean canAddToFavorites, boolean noClick) {
        if (!url.startsWith("http")) {
            toPlayVideo(activity, new File(url));
        } else {
            if (canAddToFavorites && thumbUrl == null) {
                throw new IllegalArgumentException("when canAddToFavorites is true, thumbUrl must not be null.");
            }

            Intent intent = new Intent(activity, VideoPlayerActivity.class);
            intent.putExtra("extra_url", url);
            intent.putExtra("extra_thumb_url", thumbUrl);
            intent.putExtra("extra_can_collect", canAddToFavorites);
            intent.putExtra("extra_no_click", noClick);
            if (activity instanceof ChatActivity && ((ChatActivity) activity).isConversationFromOtherWord()) {
                intent.putExtra("extra_is_from_other_chat_world", true);
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Hides the keyboard only when a view has focus and the input method is active on it;
     * HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED. Exceptions are printed
     * and swallowed.
     */
    public static void hideKeyBoard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View view = activity.getCurrentFocus();
                if (view != null && imm.isActive(view)) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Form-encodes with UTF-8, so "a b/c" becomes "a+b%2Fc"; if the charset were refused, the
     * input would come back unchanged.
     */
    public static String urlEncode(String url) {
        String encodeUrl;
        try {
            encodeUrl = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            encodeUrl = url;
            e.printStackTrace();
        }
        return encodeUrl;
    }

    /**
     * Joins the values with commas and no trailing separator, so {"a","b"} gives "a,b". A null
     * array and an empty array both give null, and a null element is written as "null".
     */
    public static String makeParamSeparateByCommas(String[] params) {
        String result;
        if (params == null) {
            result = null;
        } else {
            result = null;
            for (String param : params) {
                if (result == null) {
                    result = "" + param;
                } else {
                    result = result + "," + param;
                }
            }
        }
        return result;
    }

    public static void notifyScanFile(Context context, String fileName) {
        Uri data = Uri.parse("file://" + fileName);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    }

    /**
     * Deletes only files that pass isCompressedImageFile; any other path, and a file that does not
     * exist, is only logged.
     */
    public static void deleteFileIfIsCompressedImageFile(String path) {
        if (!isCompressedImageFile(path)) {
            LogUtils.e("BaseUtils", "deleteFileIfIsCompressedImageFile failure, cause file is not a compressed image file");
        } else {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
                LogUtils.e("BaseUtils", "deleteFileIfIsCompressedImageFile success path=" + path);
            } else {
                LogUtils.e("BaseUtils", "deleteFileIfIsCompressedImageFile failure, cause file not exists, path=" + path);
            }
        }
    }

    /**
     * Like hideKeyBoard, this needs a focused view; its window token is used for both the show
     * call and the toggle call, and exceptions are printed and swallowed.
     */
    public static void showKeyBoard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View view = activity.getCurrentFocus();
                if (view != null) {
                    imm.showSoftInputFromInputMethod(view.getWindowToken(),
                            InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    imm.toggleSoftInputFromWindow(view.getWindowToken(), 0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overload swallows any exception from creating or showing the toast; the other toast
     * helpers let exceptions propagate.
     */
    public static void showToast(Context context, String text) {
        try {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToastTop(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Pins the toast near the top of the screen, 150 dp down after conversion by
        // DeviceUtils.dip2px.
        toast.setGravity(Gravity.TOP, 0,  DeviceUtils.dip2px(150));
        toast.show();
    }

    public static void showToastCenter(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    /**
     * Fills a new DisplayMetrics from the activity's default display on every call.
     */
    public static DisplayMetrics getScreenInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Looks up the platform's "status_bar_height" dimension by name; if no such resource exists,
     * the id is 0 and the method returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * ACTION_CALL places the call at once instead of opening the dialer, and it needs the
     * CALL_PHONE permission; the number is appended after "tel:" without escaping.
     */
    public static void call(Context context, String phoneNumber) {
        Intent phoneIntent = new Intent("android.intent.action.CALL",
                Uri.parse("tel:" + phoneNumber));
        context.startActivity(phoneIntent);
    }

    /**
     * Returns true only in the MEDIA_MOUNTED state; a read-only mount reports a different state
     * and gives false.
     */
    public static boolean isSDCardUsable() {
        return Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
    }

    /**
     * Checks the first running process named like the package and returns true only when its
     * importance is exactly IMPORTANCE_BACKGROUND. Other non-foreground levels give false, so this
     * method is not the inverse of isAppOnForeground.
     */
    public static boolean isBackground(Context context) {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    result = true;
                }
                break;
            }
        }
        return result;
    }

    /**
     * matches tests the whole string, so only a single ASCII letter passes: "a" gives true, while
     * "ab" and "é" give false.
     */
    public static boolean isChar(String ch) {
        String reg = "[a-zA-Z]";
        return ch.matches(reg);
    }

    /**
     * Returns true when the gap exceeds 180000 ms (three minutes): a gap of exactly 180000 gives
     * false and 180001 gives true.
     */
    public static boolean isShowMessageSendTime(long currentTime, long lastTime) {
        return currentTime - lastTime > 1000 * 60 * 3;
    }

    /**
     * The ticker reads "发送成功" (sent) on success and "发送失败" (failed) otherwise. The notification is
     * posted under id -1 and cancelled under the same id straight after, so it does not stay
     * listed.
     */
    public static void notifySendSuccess(boolean isSuccess) {
        NotificationManager mNotificationManager =
                (NotificationManager) BaseApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String msg;
        if (isSuccess) {
            msg = "发送成功";
        } else {
            msg = "发送失败";
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(BaseApplication.getContext());
        mBuilder.setSmallIcon(R.drawable.ic_notify)
                .setTicker(msg);
        Notification notification = mBuilder.build();
        notification.defaults = 16;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(-1, notification);
        mNotificationManager.cancel(-1);
    }

    /**
     * A null Number becomes an anonymous Number whose int, long, float and double values are all
     * 0; a non-null value is returned unchanged.
     */
    public static Number opinionNullMold(Number number) {
        return number == null ? new Number() {

            @Override
            public int intValue() {
                return 0;
            }

            @Override
            public long longValue() {
                return 0;
            }

            @Override
            public float floatValue() {
                return 0;
            }

            @Override
            public double doubleValue() {
                return 0;
            }
        } : number;
    }

    /**
     * These overloads turn null into false, 0, 0L or 0d of the matching type, so callers can unbox
     * without a null check.
     */
    public static Boolean opinionNullMold(Boolean bool) {
        return bool == null ? false : bool;
    }

    public static Integer opinionNullMold(Integer number) { return number == null ? 0 : number; }

    public static Long opinionNullMold(Long number) { return number == null ? 0L : number; }

    public static Double opinionNullMold(Double number) { return number == null ? 0d : number; }


    /**
     * Any value under 100 gives "0.1". Otherwise dis is divided by 1000 and cut, not rounded,
     * after one decimal: 1234 gives "1.2" and 1999 gives "1.9".
     */
    public static String getDistance(double dis) {
        String distance;
        if (dis < 100) {
            distance = "0.1";
        } else {
            distance = String.valueOf(dis / 1000);
            try {
                distance = distance.substring(0, distance.indexOf(".") + 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return distance;
    }

    /**
     * 异地登陆判断
     */
    public static void showLoginOtherDeviceDialog() {
        // If isBackground reports the app as in the background, the method only stores
        // is_login_on_other_device as true. Otherwise it clears the flag and starts
        // LogoutAlertActivity, which needs FLAG_ACTIVITY_NEW_TASK because the start comes from the
        // application context rather than an Activity.
        if (isBackground(BaseApplication.getContext())) {
            SharedPreferencesUtils.put("is_login_on_other_device", true);
        } else {
            SharedPreferencesUtils.put("is_login_on_other_device", false);
            BaseApplication.getContext().startActivity(new Intent(BaseApplication.getContext(),
                    LogoutAlertActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * 异地登陆退出登陆
     */
    public static void reLogin() {
        // Closes all clients held by MetallicaApi before logging out; the cast requires
        // BaseApplication.getContext() to return the BaseApplication instance.
        MetallicaApi.Instance().closeAllClient();
        ((BaseApplication) BaseApplication.getContext()).logout(BaseApplication.getContext(), true);
    }

    /**
     * Tests bit number location of the role flag combined with the interest's default flag. For
     * example, location 3 gives mask 8, and a combined flag of 10 (binary 1010) has that bit set,
     * so the result is true.
     */
    public static boolean getRoleAuth(UserRole role, int location) {

        int dexResult = (int) Math.pow(2, location);
        int result = (int) ((role.getFlag() | role.getInterest().getRoleDefaultFlag()) & dexResult);
        return result > 0;
    }
    /**
     * Same bit test on a raw flag, without the role defaults: flag 5 (binary 101) with location 1
     * gives mask 2, and 5 & 2 = 0, so the result is false.
     */
    public static boolean getFlagDigitPosition(long flag, int location) {

        int dexResult = (int) Math.pow(2, location);
        int result = (int) (dexResult & flag);
        return result > 0;
    }

    /**
     * 打开GPS并返回GPS状态
     */
    public static boolean checkGpsVi(Activity activity) {
        // Returns true at once when the GPS provider is on. Otherwise it shows a toast asking the
        // user to enable GPS, opens the location settings screen and returns false, so the caller
        // must check again after the user comes back.
        boolean result = false;
        // 获取位置管理服务
        LocationManager locationManager = (LocationManager) BaseApplication.getContext().getSystemService(Context
                .LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            result = true;
        } else {
            Toast.makeText(BaseApplication.getContext(), "请开启GPS导航...", Toast.LENGTH_SHORT).show();
            // 返回开启GPS导航设置界面
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivity(intent);
        }
        return result;
    }


    /**
     * Prints longitude first, then latitude, each with two decimals and a trailing space. The sign
     * picks the label 东经 or 西经 (east or west) and 北纬 or 南纬 (north or south), and the absolute
     * value is printed. For example, longitude -73.456 with latitude 40.7 gives "西经:73.46 北纬:40.70
     * ", and null gives "".
     */
    public static String assemblyLatLng(LatLng latLng) {
        String str = "";
        if(latLng != null){
            if(latLng.longitude >= 0){
                str = String.format("东经:%.2f ",latLng.longitude);
            }else{
                str = String.format("西经:%.2f ",Math.abs(latLng.longitude));
            }
            if(latLng.latitude >= 0){
                str += String.format("北纬:%.2f ",latLng.latitude);
            }else {
                str += String.format("南纬:%.2f ",Math.abs(latLng.latitude));
            }
        }
        return str;
    }

    /**
     * Always prints two decimals through decimalFormat.
     */
    public static String getNewDouble(double num){
        return decimalFormat.format(num);
    }

    /**
     * Switches to one decimal from 100 upward: 12.3456 gives "12.35" and 123.456 gives "123.5".
     */
    public static String getMainDouble(double num) {
        return num >= 100 ? decimalOnlyFormat.format(num) : decimalFormat.format(num);
    }

    /**
     * Multiplies by 60 and then by 1.036, and the int cast truncates toward zero: distance 5 gives
     * 310.8, returned as 310.
     */
    public static int getCal(double distance){
        return (int) (60 * distance * 1.036);
    }
    /**
     * time is in milliseconds, and the hour field appears only when it is nonzero: 125000 gives
     * "02:05" and 3725000 gives "01:02:05". Hours do not wrap, so 100 hours prints as "100:00:00".
     */
    public static String getRunTimeFormat(long time) {
        long between = (time ) / 1000;
        long hour1 = between / 3600;
        long tempS = between % 3600;
        long minute1 = tempS / 60;
        long second1 = tempS % 60;

        String result;
        if (hour1 == 0) {
            result = String.format("%02d:%02d", minute1, second1);
        } else {
            result = String.format("%02d:%02d:%02d", hour1, minute1, second1);
        }
        return result;
    }

    /**
     * 判断应用处于前台还是后台
     * @return  true app处于前台
     */
    public static boolean isAppOnForeground() {
        // Returns false when the process list is null, and true only for a process named like the
        // package whose importance is IMPORTANCE_FOREGROUND.
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = BaseApplication.getContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return result;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Writes key, kvGap and value for each entry in the map's iteration order, with objectGap only
     * between entries; null values print as "". For example, {a=1, b=null} with "=" and "&" gives
     * "a=1&b=" when the map iterates a before b.
     */
    public static String transMapToString(Map map, String kvGap, String objectGap) {
        StringBuffer sb = new StringBuffer();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            sb.append(entry.getKey().toString()).append(kvGap).append(entry.getValue() == null ? "" :
                    entry.getValue().toString()).append(iterator.hasNext() ? objectGap : "");
        }
        return sb.toString();
    }
}
