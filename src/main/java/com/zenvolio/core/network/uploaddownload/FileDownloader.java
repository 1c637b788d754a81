/*
 * Starts an xUtils download of a URL into a file path and returns its HttpHandler, which callers
 * can keep to cancel the transfer.
 */
package com.zenvolio.core.network.uploaddownload;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class FileDownloader {

    public static HttpHandler downloadFile(String fileUrl, String saveFilePath, RequestCallBack<File> callBack){
        HttpUtils httpUtils = new HttpUtils() ;
        return httpUtils.download(fileUrl,saveFilePath, true, false,callBack);
    }

}
