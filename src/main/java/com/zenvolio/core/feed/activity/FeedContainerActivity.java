/*
 * Hosts the aggregated feed screen: a container fragment holding the feed tabs, plus a publish
 * panel that the app bar's right icon shows and hides. The panel's three choices all lead to the
 * publish screen. Text goes there directly, while images go through a picker (request code 101)
 * and video through a picker (request code 102). Every route opens the publish screen under
 * request code 100. There the new feed is either inserted locally into the newest tab's list or
 * that list is reloaded.
 */
package com.zenvolio.core.feed.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.feed.fragment.FeedContainerFragment;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.feed.view.FeedPublishView;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;

/**
 * 动态聚合页面
 */

public class FeedContainerActivity extends AppBarActivity {

    private FeedContainerFragment feedsFragment;
    private FeedPublishView feedPublishView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_container);
        setAppBarTitle("动态");
        setAppBarRightIcon(R.drawable.appbar_publish_selector);

        // After recreation the fragment manager has already restored the fragment into
        // R.id.container, so it is looked up instead of added again; adding another would stack
        // two copies in the same container.
        if (savedInstanceState != null) {
            feedsFragment = (FeedContainerFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        if (feedsFragment == null) {
            feedsFragment = new FeedContainerFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, feedsFragment).commit();
        }
        // Runs on both the fresh and the restored path, so the tab count is set again on every
        // creation.
        feedsFragment.setTabCount(2);

        feedPublishView = (FeedPublishView) findViewById(R.id.feedPublishView);
        feedPublishView.setOnItemClick(new FeedPublishView.ItemClick() {
            @Override
            public void onTextClick() {
                Intent intent = new Intent(FeedContainerActivity.this, FeedPublishActivity.class);
                intent.putExtra("from", "from_main_activity");
                startActivityForResult(intent, 100);
            }

            @Override
            public void onImageClick() {
                BaseUtils.selectMultiImage(FeedContainerActivity.this, 6, 101);
            }

            @Override
            public void onVideoClick() {
                BaseUtils.selectVideo(FeedContainerActivity.this, false, 102);
            }
        });
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // One icon toggles the panel: a tap hides it when shown and shows it otherwise.
        if (feedPublishView.isShow()){
            feedPublishView.dismiss();
        }else {
            feedPublishView.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: {
                if (resultCode == RESULT_OK) {
                    // Only the newest tab receives the published feed; if getLatestFragment
                    // returns null the result is dropped.
                    FeedListFragment feedListFragment = feedsFragment.getLatestFragment();
                    if (feedListFragment != null) {
                        // A result carrying feed_string holds the published feed as JSON, which is
                        // parsed into MyFeed and handed to addLocalFeed; any other OK result falls
                        // back to reloading the list.
                        if (data != null && data.getExtras() != null && data.getExtras().containsKey("feed_string")) {
                            MyFeed feed = MyGsonUtils.gson.fromJson(data.getStringExtra("feed_string"), MyFeed.class);
                            feedListFragment.addLocalFeed(feed);
                        } else {
                            feedListFragment.refreshFeedList();
                        }
                    }
                }

                break;
            }

            case 101: {
                if (resultCode == RESULT_OK) {
                    // Image selection is a middle step: the chosen paths are forwarded to the
                    // publish screen under request code 100, so its outcome is handled by case 100
                    // above.
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    Intent intent = new Intent(FeedContainerActivity.this, FeedPublishActivity.class);
                    intent.putExtra("paths", paths);
                    intent.putExtra("from", "from_photo_choose");
                    startActivityForResult(intent, 100);
                }
                break;
            }

            case 102: {
                if (resultCode == RESULT_OK) {
                    //获得视频路径
                    String path = data.getStringExtra("extra_video_path");
                    //获取视频时长
                    int time = data.getIntExtra("extra_video_time", 0);
                    //获取缩略图
                    //默认图=640*480
                    Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(path, 640, 480, 1);
                    // The thumbnail is written to a file named after the current time, so the
                    // publish screen receives a path rather than a bitmap.
                    String imgPath = ImageBmUtils.saveBitmap(CommonDateUtils.getCurrentTime() + "", bitmap);
                    // Recycling comes after saveBitmap has been given the bitmap, freeing its
                    // pixels before the next screen opens; the null check covers a null thumbnail.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    Intent intent = new Intent(FeedContainerActivity.this, FeedPublishActivity.class);
                    intent.putExtra("url", path);
                    intent.putExtra("imageUrl", imgPath);
                    // The duration read above travels under the key 时长, so the receiving screen
                    // has to read it with that same key.
                    intent.putExtra("时长", time);
                    intent.putExtra("from", "from_video_choose");
                    startActivityForResult(intent, 100);
                }
                break;
            }

        }
    }

}
