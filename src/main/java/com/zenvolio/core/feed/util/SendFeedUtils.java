/*
 * Each locally stored feed is turned into one server request, chosen by its feed type and built
 * from the feed's JSON content. Image feeds first go through uploadImages, which calls itself once
 * per image and sends only after the last one, so uploads run strictly one after another. Text,
 * repost, card and finished image requests all go through send. send queues the request under the
 * role id and, on the reply, either swaps the local feed for the server's id or goes to
 * sendFailure. Video feeds leave this class at once for their own thread and never reach send or
 * sendFailure.
 */
package com.zenvolio.core.feed.util;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.feed.bean.FeedContentCard;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentRepost;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.database.handler.FeedHandler;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.FeedCardCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedCreateResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedImageCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedTextCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedVideoCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsForwardParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a feed kept on the device (a new one, or one whose sending failed) by its feed type: text
 * (1), images (2, local images are uploaded first, in order), video (3, through FeedPublishUtils),
 * repost (5) or card (8). The outcome is reported like a publish: the local feed is swapped for
 * the server's id, or marked failed.
 */
public class SendFeedUtils {

    /**
     * Gives the current role through getBindIid, and is the context of the response and error
     * listeners built in send.
     */
    private SuperActivity activity;

    public SendFeedUtils(SuperActivity activity) {
        this.activity = activity;
    }

    public void sendFeed(final MyFeed feed) {
        // The role id is read once and passed down every path, so the upload key, the queued
        // request and the database update all use the role current when sending started, even if
        // the role changes during a long upload.
        final long roleId = BaseApplication.getCurrentUserRole(activity.getBindIid()).getId();
        // Feed types other than 1, 2, 3, 5 and 8 match no case: nothing is sent and no failure is
        // reported.
        switch (feed.getFeedType()) {
            case 1: {
                FeedContentText contentText = MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentText.class);
                FeedTextCreateParam param = new FeedTextCreateParam(BaseApplication.getAccessToken());
                param.setApiPhoneType("android");
                param.setApiFeedContent(contentText.getText());
                // Both null and an empty location leave loc unset on the request.
                if (!TextUtils.isEmpty(feed.getLocation())) {
                    param.setLoc(feed.getLocation());
                }
                send(param, feed, roleId);
                break;
            }
            case 2: {
                FeedContentImage contentImage = MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentImage.class);
                // A null image array counts as empty, so uploadImages sends at once with "[]" as
                // the images.
                String[] images = contentImage.getImages() == null ? new String[0] : contentImage.getImages();
                // Starts at index 0 with a new list that each step of the chain appends to.
                uploadImages(feed, contentImage.getText(), images, 0, new ArrayList<String>(), roleId);
                break;
            }
            case 3: {
                FeedContentVideo contentVideo = MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentVideo.class);
                FeedVideoCreateParam param = new FeedVideoCreateParam(BaseApplication.getAccessToken());
                param.setApiPhoneType("android");
                param.setApiSource("subject");
                param.setApiFeedContent(contentVideo.getText());
                if (!TextUtils.isEmpty(feed.getLocation())) {
                    param.setLoc(feed.getLocation());
                }
                // FeedPublishUtils gets the feed id and the prepared request and runs on a new
                // thread; its result does not come back here.
                new Thread(new FeedPublishUtils(feed.getFeedId(), param, contentVideo.getVideoUrl(),
                        contentVideo.getVideoImage(), contentVideo.getDuration(), contentVideo.getVideoImage(),
                        roleId)).start();
                break;
            }
            case 5: {
                FeedContentRepost contentRepost = MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentRepost.class);
                FeedsForwardParam param = new FeedsForwardParam(BaseApplication.getAccessToken());
                param.setApiPhoneType("android");
                param.setApiFeedContent(contentRepost.getText());
                // A repost needs the embedded original feed, whose id becomes the forward target.
                param.setApiForwardFeedId(contentRepost.getFeed().getFeedId());
                if (!TextUtils.isEmpty(feed.getLocation())) {
                    param.setLoc(feed.getLocation());
                }
                send(param, feed, roleId);
                break;
            }
            case 8: {
                FeedContentCard contentCard = MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentCard.class);
                FeedCardCreateParam param = new FeedCardCreateParam(BaseApplication.getAccessToken());
                param.setApiPhoneType("android");
                param.setApiFeedContent(contentCard.getText());
                // Card fields are copied across unchanged, without checks.
                param.setApiType(contentCard.getType());
                param.setApiTitle(contentCard.getTitle());
                param.setApiDescr(contentCard.getDescr());
                param.setApiImage(contentCard.getImage());
                param.setApiUrl(contentCard.getUrl());
                param.setApiClick(contentCard.getClick());
                if (!TextUtils.isEmpty(feed.getLocation())) {
                    param.setLoc(feed.getLocation());
                }
                send(param, feed, roleId);
                break;
            }
        }
    }

    /**
     * The create request of an image feed: its text, and the images as one JSON array of urls in
     * the order given.
     */
    public static FeedImageCreateParam createImageParam(String text, String location, List<String> imageUrls) {
        // Static, so it builds an image request from a text, a location and urls without a
        // SendFeedUtils instance.
        FeedImageCreateParam param = new FeedImageCreateParam(BaseApplication.getAccessToken());
        param.setApiPhoneType("android");
        param.setApiFeedContent(text);
        if (!TextUtils.isEmpty(location)) {
            param.setLoc(location);
        }
        // JSONArray keeps insertion order, so ["a", "b"] becomes the string ["a","b"] and the
        // server gets the images in list order.
        JSONArray jsonImages = new JSONArray();
        for (String url : imageUrls) {
            jsonImages.put(url);
        }
        param.setApiImages(jsonImages.toString());
        return param;
    }

    /**
     * Uploads the images from index on, one at a time; urls already on the server are kept as
     * they are. After the last one the feed is sent with the urls in the images' order.
     */
    private void uploadImages(final MyFeed feed, final String text, final String[] images, final int index,
                              final List<String> urls, final long roleId) {
        // Every index has been handled; urls now holds one url for each image, in the images'
        // order, because each step appends before moving on.
        if (index >= images.length) {
            send(createImageParam(text, feed.getLocation(), urls), feed, roleId);
            return;
        }
        if (images[index].startsWith("http")) {
            urls.add(images[index]);
            uploadImages(feed, text, images, index + 1, urls, roleId);
            return;
        }
        // The next index is only started from onSuccess, so there is one upload at a time and urls
        // stay in the images' order.
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2, images[index], BaseUtils.generateUniqueKey(roleId),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String path, String url) {
                        urls.add(url);
                        uploadImages(feed, text, images, index + 1, urls, roleId);
                    }

                    @Override
                    public void onFailure(boolean hasShortName, PutObjectRequest request, ClientException clientException,
                                          ServiceException serviceException) {
                        // One failed upload ends the chain: later images are not uploaded, the
                        // urls gathered so far are dropped and the feed is marked failed.
                        sendFailure(feed, roleId);
                    }
                });
    }

    private void send(final AbstractParam param, final MyFeed feed, final long roleId) {
        ApiRequest<FeedCreateResponse> request = new ApiRequest<>(param, new MyResponseListener<FeedCreateResponse>(activity) {
            @Override
            public void onResponse(FeedCreateResponse response) {
                // The base listener runs first, before the outcome is checked.
                super.onResponse(response);
                if (response.isSuccess()) {
                    ArrayList<String> images = new ArrayList<>();
                    // Only image feeds send images back: their urls are parsed out of the JSON
                    // string the request holds, so the local feed gets the server urls. Other
                    // types pass an empty list.
                    if (param instanceof FeedImageCreateParam) {
                        images = MyGsonUtils.gson.fromJson(((FeedImageCreateParam) param).getApiImages(),
                                new com.google.gson.reflect.TypeToken<ArrayList<String>>() {
                                }.getType());
                    }
                    // The local feed id is swapped for the server's first, then the database row
                    // is updated, then the send result and the me page are announced.
                    LocalBroadcastUtils.updateLocalFeed(feed.getFeedId(), response.getFeedId(), images);
                    FeedHandler.updateFeedSendingStatus(true, feed.getFeedId(), response.getFeedId(), roleId);
                    BaseUtils.notifySendSuccess(true);
                    LocalBroadcastUtils.notifyMePageDataChanged();
                } else {
                    // A reply not marked as success is handled like a network error.
                    sendFailure(feed, roleId);
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                sendFailure(feed, roleId);
            }
        });
        // The request is queued under the role id taken at the start.
        RequestManager.addToRequestQueue(request, roleId);
    }

    /**
     * Upload errors, unsuccessful replies and network errors all end here. No server id exists, so
     * 0 is stored with the failed status.
     */
    private void sendFailure(MyFeed feed, long roleId) {
        LocalBroadcastUtils.sendFeedFailure(feed.getFeedId());
        FeedHandler.updateFeedSendingStatus(false, feed.getFeedId(), 0, roleId);
        BaseUtils.notifySendSuccess(false);
    }
}
