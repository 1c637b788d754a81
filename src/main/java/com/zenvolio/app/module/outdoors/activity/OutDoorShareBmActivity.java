/*
 * Lets the user choose one of four share-image styles, then save the picture or send it through
 * WeChat. Each style is an OutDoorShareBmFragment. The right app-bar button cycles currentTabIndex
 * 1→2→3→4→1, and showTab hides the current fragment and then shows or creates the next one. The
 * three bottom buttons take a bitmap from the selected fragment's createShareBitmap and either
 * save it to FileSaveDir.SAVE_IMAGE or pass it, together with a 40% thumbnail, to
 * WeixinShareUtils.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenvolio.app.module.outdoors.fragment.OutDoorShareBmFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.ImageBmUtils;

import java.text.SimpleDateFormat;

public class OutDoorShareBmActivity extends AppBarActivity implements WeixinShareUtils.Callback{
    private OutDoorShareBmFragment one, two, three, four;
    /**
     * 1-based style index; it is saved in onSaveInstanceState and read back in onCreate so a
     * recreated screen reopens the same style.
     */
    private int currentTabIndex = 1;
    /**
     * The fragment now shown; every button action reads from it, and onCreate sets it through
     * initView and showTab.
     */
    private OutDoorShareBmFragment selectFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdoor_sharebm);
        if (savedInstanceState != null) {
            currentTabIndex = savedInstanceState.getInt("currentTabIndex", 1);
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTabIndex", currentTabIndex);
    }


    private void initView() {
        setAppBarTitle("图片分享");
        setAppBarLeftText("取消", 0, 0);
        setAppBarRightText("换个样式");
        findViewById(R.id.saveLocalTv).setOnClickListener(this);
        findViewById(R.id.wxCircleTv).setOnClickListener(this);
        findViewById(R.id.wxFriendTv).setOnClickListener(this);
        showTab(currentTabIndex);
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        currentTabIndex++;
        if(currentTabIndex > 4){
            currentTabIndex = 1;
        }
        showTab(currentTabIndex);

    }

    /**
     * Looks in the cached fields first, then by the tag "tab"+type. The tag finds a fragment the
     * FragmentManager restored after recreation, when the fields are still null. Only when both
     * miss is a new fragment created and added under that tag.
     */
    private void showTab(int type) {
        if (selectFragment != null) {
            // The hide uses commitAllowingStateLoss, while the add and show below use commit.
            getSupportFragmentManager().beginTransaction().hide(selectFragment).commitAllowingStateLoss();
        }
        currentTabIndex = type;
        OutDoorShareBmFragment f = findFragmentByTabIndex(type);
        if (f == null) {
            f = (OutDoorShareBmFragment) getSupportFragmentManager().findFragmentByTag("tab" + type);
        }
        if (f == null) {
            // A type outside 1–4 leaves f null, so nothing is added and selectFragment becomes
            // null.
            switch (type) {
                case 1:
                    f = OutDoorShareBmFragment.getShareBmFragment(type);
                    one = f;
                    break;
                case 2:
                    f = OutDoorShareBmFragment.getShareBmFragment(type);
                    two = f;
                    break;
                case 3:
                    f = OutDoorShareBmFragment.getShareBmFragment(type);
                    three = f;
                    break;
                case 4:
                    f = OutDoorShareBmFragment.getShareBmFragment(type);
                    four = f;
                    break;
            }
            if (f != null) {
                getSupportFragmentManager().beginTransaction()
                        .add(com.zenvolio.core.R.id.fragmentContainer, f, "tab" + type)
                        .commit();
            }
        } else {
            getSupportFragmentManager().beginTransaction()
                    .show(f)
                    .commit();
        }
        selectFragment = f;
    }

    /**
     * Maps the index to its cached field; returns null for unknown indexes and for styles not yet
     * created in this instance.
     */
    private OutDoorShareBmFragment findFragmentByTabIndex(int type) {
        OutDoorShareBmFragment f = null;
        switch (type) {
            case 1:
                f = one;
                break;
            case 2:
                f = two;
                break;
            case 3:
                f = three;
                break;
            case 4:
                f = four;
                break;
        }
        return f;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.saveLocalTv) {
            Bitmap tBitmap = selectFragment.createShareBitmap();
            if (tBitmap != null) {
                saveShareImage(tBitmap);
            }
        } else if (v.getId() == R.id.wxFriendTv) {
            Bitmap tBitmap = selectFragment.createShareBitmap();
            if (tBitmap != null) {
                WeixinShareUtils.getInstance().setCallback(this);
                // The thumbnail is the same bitmap scaled to 40% on each side, so 1000×1500
                // becomes 400×600. The last shareImage argument is 0 here and 1 for the wxCircleTv
                // button.
                Matrix matrix = new Matrix();
                matrix.setScale(0.4f, 0.4f);
                Bitmap thBitmap = Bitmap.createBitmap(tBitmap, 0, 0,
                        tBitmap.getWidth(), tBitmap.getHeight(), matrix, false);
                WeixinShareUtils.getInstance().shareImage(thBitmap, tBitmap, 0);
            }

        } else if (v.getId() == R.id.wxCircleTv) {

            Bitmap tBitmap = selectFragment.createShareBitmap();
            if (tBitmap != null) {
                WeixinShareUtils.getInstance().setCallback(this);
                Matrix matrix = new Matrix();
                matrix.setScale(0.4f, 0.4f);
                Bitmap thBitmap = Bitmap.createBitmap(tBitmap, 0, 0,
                        tBitmap.getWidth(), tBitmap.getHeight(), matrix, false);
                WeixinShareUtils.getInstance().shareImage(thBitmap, tBitmap, 1);
            }
        } else {
            // Clicks on any other id go to the base class.
            super.onClick(v);
        }
    }

    private void saveShareImage(Bitmap bitmap) {
        if (bitmap != null) {
            // The name is built from month, day, hour, minutes and seconds, with no year and with
            // month, day and hour unpadded; two saves in the same second get the same name.
            SimpleDateFormat dateFormat = new SimpleDateFormat("Md-Hmmss");
            String time = dateFormat.format(System.currentTimeMillis());
            String fileName = time + ".jpg";
            // A non-null result means the bitmap was written; the saved path is then passed to
            // notifyScanFile before the toast naming the folder.
            if (ImageBmUtils.saveBitmap(FileSaveDir.SAVE_IMAGE, fileName, bitmap) != null) {
                BaseUtils.notifyScanFile(this,
                        FileSaveDir.SAVE_IMAGE + fileName);
                Toast t = Toast.makeText(
                        this,
                        "图片已保存到"
                                + FileSaveDir.SAVE_IMAGE,
                        Toast.LENGTH_LONG);
                t.show();
            } else {
                Toast.makeText(this, "保存图片失败",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "图片正在加载中，保存图片失败",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Share results come here through setCallback in onClick and are ignored.
     */
    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {

    }
}
