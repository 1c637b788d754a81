/*
 * Sends in-process notifications through LocalBroadcastManager on the application context, with
 * one static method per event. Each action string and extra key is a contract with the receivers
 * registered for it, so renaming one silently stops delivery. Objects are sent as Gson JSON
 * strings in extras. The three local-feed methods share one action and are told apart by the
 * is_success flag and by which extras are present.
 */
package com.zenvolio.core.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.ArrayList;

public class LocalBroadcastUtils {
	
	public static void notifyVideoLockChanged(){
		Intent intent = new Intent("LocalBroadcastUtils.VIDEO_LOCK_UPDATE");
		LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
	}
	
	public static void notifyMePageDataChanged(){
		Intent intent = new Intent("LocalBroadcastUtils.ACTION_PROFILE_UPDATE");
		LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
	}

    public static void notifySlidingMenuLeftPageDataChanged(){
        Intent intent = new Intent("LocalBroadcastUtils.ACTION_SLIDING_MENU_LEFT_UPDATE");
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
    }
    public static void notifySlidingMenuLeftPageChangeRole(UserRole userRole){
        Intent intent = new Intent("LocalBroadcastUtils.ACTION_SLIDING_MENU_LEFT_CHANGE_ROLE");
        // The role travels as JSON under the key obj, and receivers must parse it back into the
        // same model.
        intent.putExtra("obj", MyGsonUtils.toJson(userRole));
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
    }

    public static void notifySlidingMenuLeftPageJoinIn(){
        Intent intent = new Intent("LocalBroadcastUtils.ACTION_SLIDING_MENU_LEFT_JOIN_WORLD");
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
    }



	public static void refreshFeedList(Bundle bundle){
		Intent intent = new Intent("LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE");
		// Every entry of the given bundle is copied onto the intent, so receivers read the
		// caller's own keys.
		intent.putExtras(bundle);
		LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
	}

	public static void addForwardLocalFeed(MyFeed feed){
		Intent it = new Intent("LocalBroadcastUtils.ACTION_FEED_LIST_REPOST_FEED");
		// The feed is serialised to JSON under the key feed_string.
		it.putExtra("feed_string", MyGsonUtils.toJson(feed));
		LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(it);
	}
	
	/**
	 * This is the success update for an image feed: id names the local feed and new_id gives the
	 * id it now has. The image list is added only when it is non-null, so receivers must allow it
	 * to be absent.
	 */
	public static void updateLocalFeed(long id ,long newId ,  ArrayList<String> image){
		Intent intent = new Intent("LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE_LOCAL_FEED");
		intent.putExtra("is_success", true);
		intent.putExtra("id" , id);
		intent.putExtra("new_id" , newId);
		if(image != null)
			intent.putStringArrayListExtra("extra_image_url", image);
		LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
	}
	
	/**
	 * This is the video variant of the same success update, carrying the uploaded video and
	 * thumbnail URLs instead of images.
	 */
	public static void updateLocalFeed(long id ,long newId ,  String videoUrl,String videoThumbUrl){
		Intent intent = new Intent("LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE_LOCAL_FEED");
		intent.putExtra("is_success", true);
		intent.putExtra("id" , id);
		intent.putExtra("new_id" , newId);
		intent.putExtra("video_url", videoUrl);
		intent.putExtra("video_thumb_url", videoThumbUrl);
		LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
	}
	
	/**
	 * This is the failure variant: only is_success false and the local id are sent, with no
	 * new_id.
	 */
	public static void sendFeedFailure(long id){
		Intent intent = new Intent("LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE_LOCAL_FEED");
		intent.putExtra("is_success", false);
		intent.putExtra("id" , id);
		LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
	}

	public static void notifyCouponCard(){
		Intent intent = new Intent("LocalBroadcastUtils.ACTION_COUPON_UPDATE_LOCAL");
		LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
	}

}
