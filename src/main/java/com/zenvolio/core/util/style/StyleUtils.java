/*
 * Manages theme skin packages kept as <theme dir>/<name>/theme.apk inside the app-private theme
 * directory. unzipSkin fills that directory from packaged assets, and downSkin downloads and
 * extracts role style zips into it one role at a time. getCurrentStyleTarget chooses which
 * theme.apk path the current role should use and can fall back to a bundled default. Files are
 * written through getRealFileName, which builds nested folders under a base path. upZipFile checks
 * that every extracted entry stays inside its target folder.
 */
package com.zenvolio.core.util.style;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.uploaddownload.FileDownloader;
import com.zenvolio.core.util.BaseUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class StyleUtils {



    /**
     * True when the theme.apk chosen by getCurrentStyleTarget is present on disk; with no current
     * role that path is the empty string.
     */
    public static boolean hasStyle(){
        File file = new File(getCurrentStyleTarget());
        return file.exists();
    }





    /**
     * Resolves which theme.apk the current role should load. A bundled default is returned only
     * when the role's own style file is missing and that default file exists. Apart from the
     * no-role case, every other path returns the role's own style path, whether or not that file
     * exists.
     */
    public static String getCurrentStyleTarget() {

        // Without a role for the current iid there is nothing to resolve, so an empty path is
        // returned before any interest lookup.
        if(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid())==null)return "";
        // -1 stands for a role with no interest; it matches neither 12 nor 15, so such roles skip
        // the second fallback block.
        int currentInterestType=BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getInterest()==null?-1:BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getInterest().getOperateType();


        // For iid 1000 the fallback is the bundled finger theme; if that file is absent too,
        // execution continues into the checks below rather than returning.
        if(BaseApplication.getCurrentIid()==1000){
            File file=new File(getRealSkinApkPath(getCurrentStyle()));
            if (!file.exists()) {
                file=new File(getDefaultRealSkinApkPath("finger"));
                if (file.exists())
                    return getDefaultRealSkinApkPath("finger");
            }
        }
        if(currentInterestType==12||currentInterestType==15){
            // The 12/15 fallbacks apply only when the role's interest id differs from the company
            // interest id; a role on the company interest gets its own style path even if that
            // file is missing.
            if(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getInterestId()!=BaseUtils.getCompanyInterestId(BaseApplication.getContext())){
                File file=new File(getRealSkinApkPath(getCurrentStyle()));
                if (!file.exists()) {
                    // Example: type 12 with its own style apk missing and outdoors/theme.apk
                    // present returns the outdoors path; type 15 maps to shopping in the same way.
                    if (currentInterestType == 12) {
                        file=new File(getDefaultRealSkinApkPath("outdoors"));
                        if (file.exists())
                            return getDefaultRealSkinApkPath("outdoors");
                    } else if (currentInterestType == 15) {
                        file=new File(getDefaultRealSkinApkPath("shopping"));
                        if (file.exists())
                            return getDefaultRealSkinApkPath("shopping");
                    }
                }
            }
        }

            // Reached when no fallback applied or the chosen fallback file was not on disk.
            return getRealSkinApkPath(getCurrentStyle());

    }


    /**
     * Copies each theme packaged under assets/theme/<name>/theme.apk into <theme
     * dir>/<name>/theme.apk. Existing files are left alone, so repeated calls only fill in what is
     * missing.
     */
    public static void unzipSkin() {
        String sourceLocalHead = "theme";
        String fileName = "theme.apk";
        // Starting from an empty array means a failed asset listing just skips the copy loop.
        String[] themeList = new String[0];
        try {
            themeList = BaseApplication.getContext().getAssets().list(sourceLocalHead);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // getDir creates the private theme directory if needed; it is the same root that
        // getDefaultRealSkinApkPath uses, so the existence check and the copy target agree.
        String targetRoot = BaseApplication.getContext().getDir("theme", Context.MODE_PRIVATE).getAbsolutePath();

        if (themeList.length > 0) {
            for (String theme : themeList) {
                File file = new File(getDefaultRealSkinApkPath(theme));
                if (!file.exists()) {
                    // The destination is given relative to targetRoot; copyFile's path builder
                    // creates the <name> folder before writing.
                    copyFile(targetRoot, sourceLocalHead + "/" + theme + "/" + fileName, theme + "/" + fileName);
                }
            }
        }
    }



    /**
     * Works through userRoles one index at a time. For the role at position it downloads
     * <style>.zip, extracts it into the theme directory, then schedules the next index on handler
     * 5 s later. Each scheduled step hands its returned request to
     * superActivity.cancelTaskOnDestroy. The chain ends once position reaches userRoles.size().
     */
    public static HttpHandler downSkin(final Handler handler, final SuperActivity superActivity, final List<UserRole> userRoles, final int position){
        final HttpHandler httpHandler = null;

        if (userRoles.size() > position) {
            // A role with no interest or an empty style has nothing to fetch, so the next index is
            // tried after the same 5 s delay.
            if (userRoles.get(position).getInterest()==null||TextUtils.isEmpty(userRoles.get(position).getInterest().getAndroidStyle())) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        superActivity.cancelTaskOnDestroy(downSkin(handler, superActivity, userRoles, position + 1));
                    }
                }, 5000);
                return null;
            }

            final String style=userRoles.get(position).getInterest().getAndroidStyle();
            final String url = "http://skin-cdn.example/style/android/" + style + ".zip";
            // The zip is stored under FileSaveDir.CHANGE_ROLE_THEME and extracted into the private
            // theme directory, whose <style> subfolder is what marks the style as installed.
            final String targetPath = FileSaveDir.CHANGE_ROLE_THEME + style + ".zip";
            final String afterZipTargetPath = superActivity.getDir("theme", Context.MODE_PRIVATE ).getAbsolutePath();

            // A present <theme dir>/<style> folder counts as installed regardless of its contents;
            // the else branch then moves on to the next role without any delay.
            File target = new File(afterZipTargetPath+"/" +style );
            //判断文件是否已经存在
            if (!target.exists()) {
                //创建下载路径
                File file = new File(FileSaveDir.CHANGE_ROLE_THEME);
                if (!file.exists()) {
                    file.mkdirs();
                }

                // The download goes to a name ending in temp and is renamed to the final .zip name
                // only after a 200 or 206 response, so extraction reads the renamed file.
                final String tempPath=targetPath + "temp";
                final String finalTargetPath = targetPath;

                // The downloader's handle is returned so the caller can register it for
                // cancellation when the activity is destroyed.
                return FileDownloader.downloadFile(url, tempPath, new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        if (responseInfo.statusCode == 200 || responseInfo.statusCode == 206) {
                            File file = new File(tempPath);
                            file.renameTo(new File(finalTargetPath));
                            try {
                               // An extraction error, including an entry rejected by upZipFile, is
                               // only logged; the chain still goes on to the next role.
                               upZipFile( new File(targetPath), afterZipTargetPath);
                            } catch (IOException e ) {
                                e.printStackTrace();
                            }

                        }
                        // The next role is scheduled whatever the status code, so a response other
                        // than 200 or 206 skips this style without stopping the chain.
                        final int finalI = position + 1;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                superActivity.cancelTaskOnDestroy(downSkin(handler, superActivity, userRoles, finalI));
                            }
                        }, 5000);

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed download likewise moves on after 5 s instead of retrying this
                        // role.
                        final int finalI = position + 1;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                superActivity.cancelTaskOnDestroy(downSkin(handler, superActivity, userRoles, finalI));
                            }
                        }, 5000);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }
                });
            }else{
                // Already extracted: recurse immediately, on the current thread, for the next
                // index.
                superActivity.cancelTaskOnDestroy(downSkin(handler, superActivity, userRoles, position + 1));
            }
        }
        return httpHandler;
    }

    /**
     * Style name of the current role's interest, or null when there is no role or no interest.
     */
    private static String getCurrentStyle(){
        return BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid())!=null
                &&BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getInterest()!=null
                ? BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getInterest().getAndroidStyle():null;
    }

    /**
     * Builds <theme dir>/<theme>/theme.apk; for theme outdoors that is <theme
     * dir>/outdoors/theme.apk.
     */
    private static String getRealSkinApkPath(String theme) {
        String root = BaseApplication.getContext().getDir("theme", Context.MODE_PRIVATE).getAbsolutePath();
        String fileName = "theme.apk";

        return root + "/" + theme + "/" + fileName;
    }

    /**
     * Same layout as getRealSkinApkPath, used here for the bundled names finger, outdoors and
     * shopping and for the names listed from assets.
     */
    private static String getDefaultRealSkinApkPath(String theme) {
        String root = BaseApplication.getContext().getDir("theme", Context.MODE_PRIVATE).getAbsolutePath();
        String fileName = "theme.apk";

        return root + "/" + theme + "/" + fileName;
    }


    /**
     * 把文件流写入到新的位置
     *
     * @param sourceFilePath 源文件的全路径
     * @param newFilePath    目标文件的全路径
     */
    private static void copyFile(String root, String sourceFilePath, String newFilePath) {
        // Reads the asset in 1024-byte chunks; an IOException from opening or copying is logged
        // and not rethrown.
        try {
            byte[] buffer = new byte[1024];
            int count = 0;

            InputStream input = BaseApplication.getContext().getAssets().open(sourceFilePath);
            // root and the relative newFilePath go through getRealFileName, which creates missing
            // parent folders before the output stream is opened.
            OutputStream output = new BufferedOutputStream(new FileOutputStream(getRealFileName(root, newFilePath)));

            while ((count = input.read(buffer)) > 0) {
                output.write(buffer, 0, count);
            }
            input.close(); // 关闭数据流
            output.flush();
            output.close();

        } catch (IOException e) {
            e.printStackTrace();

        }


    }


    /**
     *
     * @param zipFile 需要解压的文件
     * @param folderPath 解压后文件保存的路径
     *
     *
     * @return
     * @throws IOException
     */
    private static int upZipFile(File zipFile, String folderPath) throws IOException {
        ZipFile zfile = new ZipFile(zipFile);
        Enumeration zList = zfile.entries();
        ZipEntry ze = null;
        byte[] buf = new byte[1024];
        // The canonical form resolves .. segments and symbolic links, so the containment test
        // compares paths in the same form.
        String basePath = new File(folderPath).getCanonicalPath();
        while (zList.hasMoreElements()) {
            ze = (ZipEntry) zList.nextElement();
            // Directory entries need no output, because getRealFileName creates the parent folders
            // for each file.
            if (ze.isDirectory()) {
                continue;
            } else {
                File entryFile = getRealFileName(folderPath, ze.getName());
                // Example: with folderPath /d/theme, an entry ../x resolves to /d/x, fails the
                // check, and the zip is closed before throwing.
                if (!isInsideDir(basePath, entryFile)) {
                    zfile.close();
                    throw new IOException("Zip entry outside target directory: " + ze.getName());
                }
                OutputStream os = new BufferedOutputStream(new FileOutputStream(entryFile));
                InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
                int readLen = 0;
                while ((readLen = is.read(buf, 0, 1024)) != -1) {
                    os.write(buf, 0, readLen);
                }
                is.close();
                os.close();
            }
        }
        zfile.close();
        return 0;
    }

    /**
     * True when the file's canonical path is basePath itself or lies beneath it.
     */
    private static boolean isInsideDir(String basePath, File file) throws IOException {
        String path = file.getCanonicalPath();
        // Adding the separator makes the prefix test stop at a folder boundary: /d/theme2/a does
        // not start with /d/theme/, even though it starts with /d/theme.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    /**
     * Maps a '/'-separated relative name onto baseDir and creates every folder except the last
     * segment. Each segment's ISO-8859-1 bytes are reinterpreted as GB2312, and a segment is kept
     * unchanged if that charset lookup fails. Example: baseDir /d and name outdoors/theme.apk
     * create /d/outdoors and return /d/outdoors/theme.apk.
     */
    private static File getRealFileName(String baseDir, String absFileName)  {
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        // A name without '/' is a single segment, and baseDir itself is returned.
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length-1; i++) {
                String subStr = dirs[i];
                try {
                    subStr = new String(subStr.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(ret, subStr);
            }

            if (!ret.exists()) {
                ret.mkdirs();
            }
            String subStr = dirs[dirs.length - 1];
            try {
                subStr = new String(subStr.getBytes("8859_1"), "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ret = new File(ret, subStr);
        }
        return ret;
    }


}
