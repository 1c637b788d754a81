/*
 * Shows one feed list whose source is chosen by the type extra. Type 1 reads the id extra into
 * roleId, type 2 reads club extras, and type 4 reads a subject plus club extras; each case also
 * sets the app bar title and right icon. A FeedListFragment given the same type is added to the
 * container, and public getters expose the values this screen was opened with. In modes 2 and 4
 * the activity itself listens to the publish panel, and every publish route ends at the publish
 * screen under request code 100, where OK results are counted and shown. In club mode the net
 * count of published minus deleted feeds is returned to the caller as the activity result.
 */
package com.zenvolio.core.feed.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.feed.view.FeedPublishView;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;

public class FeedListActivity extends AppBarActivity implements FeedPublishView.ItemClick {
    /**
     * Posts the delayed reset that closes the double-tap window in onAppBarClick.
     */
    private Handler handler = new Handler();
    /**
     * True for 500 ms after an app bar tap; a tap inside that window counts as a double tap.
     */
    private boolean isDouble;
    /**
     * Counts OK results of request code 100; the fragment's deletion count is subtracted before it
     * is returned.
     */
    private int circlePublishCount;


    private String circleLogoPath;
    private int circleRole;
    private long circleId;
    private long roleId;
    private FeedListFragment feedListFragment;
    private FeedPublishView circleView;

    private int type;
    private String subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_list);
        type = getIntent().getIntExtra("type", 0);
        initView();

    }

    private void initView() {
        switch (type) {
            case 1:
                roleId = getIntent().getLongExtra("id", 0);
                setAppBarTitle(getIntent().getStringExtra("extra_title"));
                // The message icon appears only when the id extra equals the id of
                // BaseApplication.getCurrentUserRole(bindIid).
                if (roleId == BaseApplication.getCurrentUserRole(bindIid).getId()) {
                    setAppBarRightIcon(R.drawable.appbar_message_selector);
                }
                break;
            case 2:
                circleId = getIntent().getLongExtra("club_id", 0);
                circleLogoPath = getIntent().getStringExtra("club_logo");
                // A missing club_role defaults to 4, which leaves the publish icon hidden in club
                // mode.
                circleRole = getIntent().getIntExtra("club_role", 4);
                setAppBarTitle("动态");
                if (circleRole != 4) {
                    setAppBarRightIcon(R.drawable.appbar_publish_selector);
                }
                circleView = (FeedPublishView) findViewById(R.id.cv_feed);
                circleView.setOnItemClick(this);
                break;

            case 4:
                subject = getIntent().getStringExtra("subject");
                setAppBarTitle("#"+subject+"#");
                circleId = getIntent().getLongExtra("club_id", 0);
                circleLogoPath = getIntent().getStringExtra("club_logo");
                circleRole = getIntent().getIntExtra("club_role", 4);
                // Subject mode shows the publish icon when no club id was passed, since circleId
                // stays 0, or when the club role is not 4; only a club id together with role 4
                // hides it.
                if (circleId==0||circleRole != 4) {
                    setAppBarRightIcon(R.drawable.appbar_publish_selector);
                }
                circleView = (FeedPublishView) findViewById(R.id.cv_feed);
                circleView.setOnItemClick(this);
                break;

        }

        // Created for every type, including values with no case above, which only skip the title,
        // icon and panel setup.
        feedListFragment = new FeedListFragment();
        feedListFragment.setSourceType(type);
        getSupportFragmentManager().beginTransaction().add(R.id.container, feedListFragment).commit();

        // Only club mode with circleRole 1 calls setCircleCreater(true) on the fragment.
        if (type == 2) {
            //俱乐部管理
            if (circleRole == 1) {
                feedListFragment.setCircleCreater(true);
            }
        }
    }

    public String getSubject() {
        return subject;
    }

    public String getCircleLogoPath() {
        return circleLogoPath;
    }

    public int getCircleRole() {
        return circleRole;
    }

    public long getCircleId() {
        return circleId;
    }

    public long getRoleId() {
        return roleId;
    }

    private void circleFeedChangeCount() {
        // Example: three OK publishes and one deletion reported by getDelCount give a count of 2.
        Intent intent = new Intent();
        // Sets the result only; it is refreshed when the right icon is tapped and when the screen
        // finishes in club mode, so the caller receives the count at leaving.
        intent.putExtra("count", circlePublishCount - feedListFragment.getDelCount());
        setResult(RESULT_OK, intent);
    }

    @Override
    public void finish() {
        // setResult has to run before super.finish for the result to reach the caller, so club
        // mode records the count here.
        if (type == 2) {
            circleFeedChangeCount();
        }
        super.finish();
    }

    @Override
    public void onAppBarClick() {
        // A second tap within 500 ms of the first calls upToRefresh; the refresh does not clear
        // the flag, so further taps before the posted reset also refresh.
        if (isDouble) {
            feedListFragment.upToRefresh();
        } else {
            isDouble = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isDouble = false;
                }
            }, 500);
        }
    }

    @Override
    public void onAppBarRightClick() {
        // Subject and club modes toggle the panel, with club mode updating the result count first;
        // role mode sends the read broadcast, then opens the notification center with from set to
        // 2.
        if(type==4){
            if (circleView.isShow()) {
                circleView.dismiss();
            } else {
                circleView.show();
            }
        }else{
            if (type == 2) {
                circleFeedChangeCount();
                if (circleView.isShow()) {
                    circleView.dismiss();
                } else {
                    circleView.show();
                }

            } else if (type == 1){
                LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(new Intent("com.zenvolio.app.FeedListFragment.read"));
                Intent intent = new Intent(FeedListActivity.this, FeedNotifyCenterActivity.class);
                intent.putExtra("from", 2);
                startActivity(intent);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: {
                if (resultCode == RESULT_OK) {
                    // Incremented on every OK publish result whatever the type, though only club
                    // mode returns it.
                    circlePublishCount++;
                    // A feed_string JSON extra is parsed into MyFeed and inserted locally; any
                    // other OK result reloads the list.
                    if (data != null && data.getExtras() != null && data.getExtras().containsKey("feed_string")) {
                        MyFeed feed = MyGsonUtils.gson.fromJson(data.getStringExtra("feed_string"), MyFeed.class);
                        feedListFragment.addLocalFeed(feed);
                    } else {
                        feedListFragment.refreshFeedList();
                    }
                }

                break;
            }
            case 101: {
                if (resultCode == RESULT_OK) {
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    Intent intent = new Intent(FeedListActivity.this, FeedPublishActivity.class);
                    intent.putExtra("paths", paths);
                    intent.putExtra("from", "from_photo_choose");
                    // Club id, logo and subject are forwarded on each publish route; in modes that
                    // never read them they keep their defaults of 0 or null.
                    intent.putExtra("club_id", circleId);
                    intent.putExtra("club_logo", circleLogoPath);
                    intent.putExtra("extra_subject", subject);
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
                    // The thumbnail is saved under a current-time file name, and the bitmap is
                    // recycled only after this save.
                    String imgPath = ImageBmUtils.saveBitmap(CommonDateUtils.getCurrentTime() + "", bitmap);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    Intent intent = new Intent(FeedListActivity.this, FeedPublishActivity.class);
                    intent.putExtra("url", path);
                    intent.putExtra("imageUrl", imgPath);
                    intent.putExtra("时长", time);
                    intent.putExtra("from", "from_video_choose");
                    intent.putExtra("club_id", circleId);
                    intent.putExtra("club_logo", circleLogoPath);
                    intent.putExtra("extra_subject", subject);
                    startActivityForResult(intent, 100);
                }
                break;
            }

        }
    }

    @Override
    public void onTextClick() {
        // Text publishing skips any picker and goes straight to the publish screen under request
        // code 100.
        Intent intent = new Intent(FeedListActivity.this, FeedPublishActivity.class);
        intent.putExtra("from", "from_main_activity");
        intent.putExtra("club_id", circleId);
        intent.putExtra("club_logo", circleLogoPath);
        intent.putExtra("extra_subject", subject);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onImageClick() {
        // The picked paths come back as case 101 and are forwarded to the publish screen with the
        // club and subject context.
        BaseUtils.selectMultiImage(this, 6, 101);
    }

    @Override
    public void onVideoClick() {
        // The picked video comes back as case 102, where a thumbnail is saved before the publish
        // screen opens.
        BaseUtils.selectVideo(this, false, 102);
    }

}
