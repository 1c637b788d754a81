/*
 * Publishes a video feed post in the background: run lowers the thread priority, and sendVideo
 * picks a path by whether the video and the cover are already http addresses. Local files are
 * first uploaded through OSSManager, and each success callback starts the next step; the last step
 * posts a form request that creates the feed on the server. Every failure along the chain ends in
 * showSendFeedError, and a successful create ends in sendSuccess. Both update the locally stored
 * feed identified by feedId and tell the upload notice the outcome.
 */
package com.zenvolio.core.feed.util;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.database.handler.FeedHandler;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.request.feed.FeedCreateResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedVideoCreateParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Iterator;
import java.util.Map;

public class FeedPublishUtils implements Runnable {

    /**
     * Request data that the upload steps complete with the remote cover, the video URL and the
     * duration before sendVideoFeed posts it.
     */
    private FeedVideoCreateParam feedVideoCreateParam;
    private String videoUrl;
    private int videoDuration;
    private String videoImageUrl;
    private String thumbnailUrl;
    /**
     * Id of the locally stored feed that is shown while sending; on success the server's id is
     * passed alongside it so the local copy can be replaced.
     */
    private long feedId;
    private long mCurrentRoleId;

    public FeedPublishUtils(long feedId, FeedVideoCreateParam
            videoCreateParam, String videoUrl, String videoImageUrl,
                            int videoDuration, String thumbnailUrl, long roleId) {
        this.feedId = feedId;
        this.feedVideoCreateParam = videoCreateParam;
        this.videoUrl = videoUrl;
        this.videoImageUrl = videoImageUrl;
        this.videoDuration = videoDuration;
        this.thumbnailUrl = thumbnailUrl;
        this.mCurrentRoleId = roleId;
    }

    public void run() {
        // Background priority keeps the work off the UI thread's footing; the work begins here and
        // then continues in upload and HTTP callbacks.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        sendVideo(mCurrentRoleId);
    }

    /**
     * 视频发送
     */
    private void sendVideo(final long currentRoleId) {
        // There are three cases. If the video and the cover are both remote, the post goes out at
        // once. If the video is remote but the cover is local, the cover is uploaded and then the
        // post goes out. If the video is local, thumbnailUrl (not videoImageUrl) is uploaded as
        // the cover, then the video is uploaded. For example, a videoUrl beginning with "http"
        // with a cover path on the device takes the second case.
        if (videoUrl.startsWith("http")) {
            if (videoImageUrl.startsWith("http")) {
                feedVideoCreateParam.setApiVideoImage(videoImageUrl);
                feedVideoCreateParam.setApiVideoUrl(videoUrl);
                feedVideoCreateParam.setApiDuration(videoDuration);
                sendVideoFeed(feedVideoCreateParam,currentRoleId);
            } else {//封面图不是网络地址时需要先上传封面图
                // Upload type 2 is used for the cover here and for the thumbnail in uploadVideo;
                // the object key is generated from the role id.
                OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2,
                        videoImageUrl, BaseUtils.generateUniqueKey(currentRoleId), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result, String obj, String serverUrl) {
                                feedVideoCreateParam.setApiVideoImage(serverUrl);
                                feedVideoCreateParam.setApiVideoUrl(videoUrl);
                                feedVideoCreateParam.setApiDuration(videoDuration);
                                sendVideoFeed(feedVideoCreateParam,currentRoleId);

                            }

                            @Override
                            public void onFailure(boolean hasShortName, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                showSendFeedError(currentRoleId);
                            }
                        });
            }
        } else {
            uploadVideo(currentRoleId,videoUrl, thumbnailUrl, videoDuration);
        }
    }

    /**
     * 上传缩略图
     */
    private void uploadVideo(final long roleId,final String videoPath, final String thumbPath, final long duration) {
        // First step of the local-video path. Only the thumbnail's server URL, delivered on
        // success, lets _uploadVideo send the video itself; a failure stops the chain before the
        // video is sent.
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2, thumbPath,
                BaseUtils.generateUniqueKey(roleId), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onFailure(boolean hasShortName, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        showSendFeedError(roleId);
                    }

                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String obj, String serverUrl) {
                        _uploadVideo(roleId,videoPath, serverUrl, duration);
                    }
                });
    }

    /**
     * 上传视频
     */
    private void _uploadVideo(final long roleId, final String videoPath, final String thumbUrl, final long duration) {
        // Second step, which uses upload type 3 for the video file.
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 3, videoPath,
                BaseUtils.generateUniqueKey(roleId), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onFailure(boolean hasShortName, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        showSendFeedError(roleId);
                    }

                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String obj, String serverUrl) {
                        // Records which local file the new server URL came from, using obj from
                        // the callback.
                        CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, obj);

                        feedVideoCreateParam.setApiVideoImage(thumbUrl);
                        feedVideoCreateParam.setApiVideoUrl(serverUrl);
                        // Duration travels as a long through the upload steps and is narrowed back
                        // to the int that the request takes.
                        feedVideoCreateParam.setApiDuration((int) duration);

                        sendVideoFeed(feedVideoCreateParam,roleId);
                    }
                });
    }

    /**
     * 创建视频动态
     */
    private void sendVideoFeed(final FeedVideoCreateParam feedVideoCreateParam, final long currentRoleId) {
        // Each call builds its own HttpUtils. The body holds every entry of the parameter map plus
        // baseRoleId, and the token is sent as a bearer Authorization header.
        HttpUtils mHttpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, String> map = feedVideoCreateParam.getParams();
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String val = entry.getValue();
            params.addBodyParameter(key, val);
        }
        params.addHeader("Authorization", "bearer " + feedVideoCreateParam.getToken());
        params.addHeader("User-Agent", BaseUtils.getUserAgent());
        params.addBodyParameter("baseRoleId", String.valueOf(currentRoleId));
        mHttpUtils.send(HttpRequest.HttpMethod.POST, feedVideoCreateParam.getRestUrl(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // Status 200 or 206 with a response that reports success counts as created. Any
                // other status, a failed flag or a network failure goes to showSendFeedError.
                if (responseInfo.statusCode == 200 || responseInfo.statusCode == 206) {
                    FeedCreateResponse feedVideoCreateResponse = MyGsonUtils.fromJson(responseInfo.result, FeedCreateResponse.class);
                    if (feedVideoCreateResponse.isSuccess()) {
                        long feedId = feedVideoCreateResponse.getFeedId();
                        // The server's feed id and the final video and cover URLs are handed on to
                        // replace the local copy.
                        sendSuccess(feedId, feedVideoCreateParam.getApiVideoUrl(), feedVideoCreateParam.getApiVideoImage(), currentRoleId);

                        BaseUtils.notifySendSuccess(true);//通知后台上传提示框
                        // The upload notice is told of success here as well as in sendSuccess, and
                        // then the me page is told that its data changed.
                        LocalBroadcastUtils.notifyMePageDataChanged();
                    } else {
                        showSendFeedError(currentRoleId);
                    }
                } else {
                    showSendFeedError(currentRoleId);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                showSendFeedError(currentRoleId);
            }
        });

    }

    /**
     * Broadcasts the failure for the local feed, marks it as not sent with server id 0, and
     * reports the failure to the upload notice.
     */
    private void showSendFeedError(long currentRoleId) {
        LocalBroadcastUtils.sendFeedFailure(feedId);
        FeedHandler.updateFeedSendingStatus(false, feedId, 0, currentRoleId);
        BaseUtils.notifySendSuccess(false);//通知后台上传提示框
    }

    /**
     * 前台界面更新和后台数据更新
     */
    private void sendSuccess(final long newId, final String videoUrl, final String videoImage, final long currentRoleId) {
        // The broadcast lets visible lists swap the local feed for the new id and URLs, while the
        // handler updates the stored record.
        LocalBroadcastUtils.updateLocalFeed(feedId, newId, videoUrl, videoImage);
        FeedHandler.updateFeedSendingStatus(true, feedId, newId, currentRoleId);
        BaseUtils.notifySendSuccess(true);//本地广播，通知后台上传提示框
    }

}
