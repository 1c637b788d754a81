/*
 * Lets the user edit the content entries of one trip site received as the "obj" extra: texts,
 * image sets, videos, audio recordings and linked business items. The entries live in one list
 * shared by the site, the adapter and this screen, so every change made here also lands in the
 * site object. Entries are added or changed through child screens whose results arrive in
 * onActivityResult keyed by request code, and drag and swipe reorder or remove them in place.
 * Submitting runs request(), which starts uploads for media not yet in mediaMap; each upload
 * callback re-checks and calls request() again, so the site is returned with RESULT_OK only once
 * checkMediaIsUpload passes.
 */
package com.zenvolio.app.module.trip.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.trip.adapter.TripEditAdapter;
import com.zenvolio.app.module.trip.bean.TripSite;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.dialog.TripStayTimeDialog;
import com.zenvolio.app.module.trip.util.CustomItemTouchHelper;
import com.zenvolio.app.module.trip.util.OnItemTouchCallbackListener;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.DeviceUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.media.util.MediaOperateUtils;
import com.zenvolio.core.media.view.AudioRecordPopWindow;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.video.bean.BusinessItem;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBottomPosCallback;
import zhy.com.highlight.position.OnLeftPosCallback;
import zhy.com.highlight.shape.RectLightShape;

/**
 * 编辑位置id的内容
 */
public class LocationTripEditActivity extends AppBarActivity {


    /**
     * 列表数据
     */
    private List<TripSiteContent> list = new ArrayList<>();

    /**
     * Permission notice built in noPermissionBack on older platform versions; onResume dismisses
     * it if it is still showing.
     */
    private TextDialog pDialog;
    /**
     * Holds the empty-list placeholder, which is inflated only in onCreate; after that,
     * showEmptyView only switches this container between visible and gone.
     */
    private ViewGroup emptyContainer;

    //判断有没有进行内容的编辑
    private boolean hasEditOrAddNotSubmit;
    /**
     * 当前编辑的地点
     */
    private TripSite tripSite;
    private TextView tvAddress;
    private ImageView ivEdit;
    private RecyclerView recyclerView;
    public TripEditAdapter getAdapter() {
        return adapter;
    }

    private TripEditAdapter adapter;

    private CustomItemTouchHelper itemTouchHelper;
    /**
     * Builds a delete confirmation for the row at position, which comes from a swipe. Both buttons
     * dismiss the dialog first; the list is changed only by the confirm button.
     */
    private void delContent(final int position){
        final TextDialog textWithButtonsDialog = new TextDialog().create(this);
        textWithButtonsDialog.setCanceledOnTouchOutside(false);
        textWithButtonsDialog.setTitle("确认删除？");
        textWithButtonsDialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
                // A swipe has already moved the row off screen, so cancelling redraws every row to
                // bring it back.
                adapter.notifyDataSetChanged();
            }
        });
        textWithButtonsDialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
                // Removing from list also removes the entry from tripSite, because onCreate made
                // both refer to the same list.
                list.remove(position);
                adapter.notifyItemRemoved(position);
                showEmptyView();
            }
        });
    }


    /**
     * Assigned only in showTipView, and only on the run where the tip is shown; before that it is
     * null.
     */
    private HighLight mHightLight;

    /**
     * Shows the guide overlay at most once per install: the "TipsTripEdit" preference defaults to
     * true and is written as false before the overlay is built. Each highlight targets one app bar
     * icon with its own tip layout, and autoRemove(false) keeps the overlay until clickKnown
     * removes it.
     */
    public void showTipView(){
        boolean isShow = SharedPreferencesUtils.getBoolean("TipsTripEdit",true);
        if(isShow){
            SharedPreferencesUtils.put("TipsTripEdit",false);
            mHightLight = new HighLight(this)
                    .autoRemove(false)
                    .intercept(true)
                    .addHighLight(R.id.rightIcon3,
                            R.layout.info_gravity_center_bottom_trip_look,
                            new OnLeftPosCallback(-10),
                            new RectLightShape())
                    .addHighLight(R.id.rightIcon2,
                            R.layout.info_gravity_center_bottom_trip_add,
                            new OnBottomPosCallback(0), new RectLightShape())
                    .addHighLight(R.id.rightIcon,
                            R.layout.info_gravity_center_bottom_publish,
                            new OnBottomPosCallback(0), new RectLightShape());
            mHightLight.show();
        }
    }

    /**
     * Closes the guide overlay; relies on mHightLight having been set by showTipView.
     */
    public void clickKnown(View view) {
        mHightLight.remove();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_trip_edit);
        // The site arrives as a serialized extra, so this screen edits its own copy and hands it
        // back through setResult in request().
        tripSite = (TripSite) getIntent().getSerializableExtra("obj");
        if(tripSite != null){
            // Reuses the site's own list, or gives it a new one, so that the adapter, this
            // activity and tripSite all share one list; additions, removals and swaps need no
            // later copy back.
            list = tripSite.getTripSiteContentList();
            if(list == null){
                list = new ArrayList<>();
            }
            tripSite.setTripSiteContentList(list);
        }
        setAppBarLeftIcon(R.drawable.appbar_editor_icon_white_back);
        setAppBarRightIcon(com.zenvolio.core.R.drawable.appbar_icon_white_finish_selector);
        setAppBarRightIcon2(com.zenvolio.core.R.drawable.appbar_add_selector);
        setAppBarRightIcon3(com.zenvolio.core.R.drawable.appbar_icon_white_browse_selector);
        emptyContainer = (ViewGroup) findViewById(R.id.emptyContainer);
        // The placeholder is added only when the list starts empty; showEmptyView later just
        // toggles the container.
        if(list == null || list.size() == 0){
            View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater,R.drawable.editor_img_blank,"点击右上角的加号添加内容吧！");
            emptyContainer.addView(emptyView);
        }


        tvAddress = (TextView) findViewById(R.id.tvAddress);
        ivEdit = (ImageView) findViewById(com.zenvolio.core.R.id.ivEdit);
        ivEdit.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TripEditAdapter(this,list);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, com.zenvolio.core.R.color.new_divider, DeviceUtils.dip2px(0.33F), false, true));

        // Drag reordering and swipe deletion both go through this listener and act on the shared
        // list.
        itemTouchHelper = new CustomItemTouchHelper(new OnItemTouchCallbackListener() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                if(list==null){
                    return false;
                }
                // Swapping in the backing list, not just in the view, makes the new order part of
                // the site returned on submit.
                Collections.swap(list, source.getAdapterPosition(), target.getAdapterPosition()); //交换
                adapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
                adapter.notifyItemRangeChanged(source.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter position is taken before the dialog so the confirm button removes
                // the row that was swiped.
                int position = viewHolder.getAdapterPosition();
                delContent(position);
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);


        showLocation();
        // Delayed by 500 ms, likely so the app bar icons the tip points at are laid out before
        // HighLight measures them.
        tvAddress.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTipView();
            }
        },500L);
    }

    /**
     * Linear scan for the largest id. On an empty list the loop does not run and the result is 1,
     * the same value the callers' empty-list branch sets directly.
     */
    private long nextContentId(){
        long maxId = 0L;
        for (TripSiteContent content : list) {
            if(content.getId() > maxId){
                maxId = content.getId();
            }
        }
        return maxId + 1L;
    }

    /**
     * An empty or null list shows the placeholder container; any entries hide it.
     */
    private void showEmptyView(){
        if(list != null && list.size() != 0){
            emptyContainer.setVisibility(View.GONE);
        }else {
            emptyContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Only additions and content edits set this flag; without it the normal back handling
        // runs.
        if(hasEditOrAddNotSubmit){
            exitMention();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onAppBarLeftClick() {
        if(hasEditOrAddNotSubmit){
            exitMention();
        }else {
            super.onAppBarLeftClick();
        }
    }
    /**
     * Builds the leave-without-submitting dialog. Cancel only dismisses it, so the screen and its
     * unsaved entries stay.
     */
    private void exitMention(){
        final TextDialog textWithButtonsDialog = new TextDialog().create(this);
        textWithButtonsDialog.setCanceledOnTouchOutside(false);
        textWithButtonsDialog.setTitle("您还有内容未提交，是否退出？");
        textWithButtonsDialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
            }
        });
        textWithButtonsDialog.addButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
                // Calls the superclass back handling directly, because this class's own
                // onBackPressed would route back into exitMention.
                LocationTripEditActivity.super.onBackPressed();
            }
        });
    }
    @Override
    public void onClick(View v) {
        // The edit icon opens the location and stay time dialog prefilled from tripSite; all other
        // clicks go to the base activity.
        if(v.getId() == com.zenvolio.core.R.id.ivEdit){//重新设置位置和停留事件
            final TripStayTimeDialog dialog = new TripStayTimeDialog(this);
            dialog.setData(tripSite.getStayTime(),tripSite.getLocation());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two operands joined by || both require a non-empty location, so the
                    // check passes whenever the location is non-empty, whatever the stay time.
                    if(!TextUtils.isEmpty(dialog.getLocation())
                            && dialog.getStayTime() != 0
                            || !TextUtils.isEmpty(dialog.getLocation())){
                        // Both values are written to tripSite before showLocation refreshes the
                        // address line.
                        tripSite.setLocation(dialog.getLocation());
                        tripSite.setStayTime(dialog.getStayTime());
                        dialog.dismiss();
                        showLocation();
                    }else{
                        BaseUtils.showToast(LocationTripEditActivity.this,"位置不能为空");
                    }
                }
            });
            dialog.show();
        }else{
            super.onClick(v);
        }
    }

    //编辑文字的内容
    private TripSiteContent textItem;
    //添加图片内容
    private TripSiteContent imageItem;
    /**
     * Remembers the entry with the given id in textItem, then opens the text editor with request
     * code 105, whose result overwrites that entry's text. If no id matches, textItem keeps its
     * previous value.
     */
    public void editText(final long tripSiteContentId,String text){
        for (int i = 0; i < list.size(); i++) {
            TripSiteContent tripSiteContent = list.get(i);
            if(tripSiteContentId == tripSiteContent.getId()){
                textItem = tripSiteContent;
                break;
            }
        }
        Intent it = TextEditActivity.newIntent(this,text);
        startActivityForResult(it,105);
    }
    /**
     * Remembers the entry with the given id in imageItem and opens the multi image picker with
     * request code 104, allowing up to 6 images per pick; the result is appended to that entry.
     */
    public void addImages(final long tripSiteContentId){
        for (int i = 0; i < list.size(); i++) {
            TripSiteContent tripSiteContent = list.get(i);
            if(tripSiteContentId == tripSiteContent.getId()){
                imageItem = tripSiteContent;
                break;
            }
        }
        BaseUtils.selectMultiImage(this,6,104);
    }


    /**
     * An empty location leaves the previous text in tvAddress.
     */
    private void showLocation(){
        if(!TextUtils.isEmpty(tripSite.getLocation())){
            tvAddress.setText(tripSite.getLocation());
        }
    }

    /**
     * Maps each local media path to the URL returned by its upload. Upload callbacks fill it, and
     * checkMediaIsUpload reads it to rewrite entry content.
     */
    private Map<String,String> mediaMap = new HashMap<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 100: a new image entry of type 2 whose content is JSON with an
                // "images" array of the picked local paths and whose num is the image count.
                case 100:
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    if(paths != null && paths.length > 0){
                        TripSiteContent tripSiteContent = new TripSiteContent();
                        tripSiteContent.setIid(bindIid);
                        tripSiteContent.setType(2);
                        tripSiteContent.setNum(paths.length);
                        Map<String, String[]> map = new HashMap<>();
                        map.put("images",paths);
                        tripSiteContent.setContent(MyGsonUtils.toJson(map));
                        // New ids are one more than the largest id in the list, starting at 1 on
                        // an empty list; e.g. a largest id of 7 gives 8. Reordering does not
                        // change which id comes next.
                        if(list.size() > 0){
                            tripSiteContent.setId(nextContentId());
                        }else {
                            tripSiteContent.setId(1L);
                        }
                        list.add(tripSiteContent);
                        // Tells the adapter which entry to show expanded; the new entry is at the
                        // end, so for a list of 3 it is position 3.
                        adapter.setShowContentPosition(list.indexOf(tripSiteContent));
                        adapter.notifyDataSetChanged();//插入了新的数据
                        // Marks unsubmitted changes so back and the left app bar icon go through
                        // exitMention.
                        hasEditOrAddNotSubmit = true;
                        showEmptyView();
                    }
                    break;
                // Request code 101: a new text entry of type 1; num is the character count, so
                // "hello" gives 5.
                case 101:
                    String text = data.getStringExtra("text");
                    TripSiteContent tripSiteContent = new TripSiteContent();
                    tripSiteContent.setIid(bindIid);
                    tripSiteContent.setType(1);
                    tripSiteContent.setNum(text.length());
                    Map<String, String> textMap = new HashMap<>();
                    textMap.put("text",text);
                    tripSiteContent.setContent(MyGsonUtils.toJson(textMap));
                    if(list.size() > 0){
                        tripSiteContent.setId(nextContentId());
                    }else{
                        tripSiteContent.setId(1L);
                    }
                    list.add(tripSiteContent);
                    adapter.setShowContentPosition(list.indexOf(tripSiteContent));
                    adapter.notifyDataSetChanged();//插入了新的数据
                    hasEditOrAddNotSubmit = true;
                    showEmptyView();
                    break;
                // Request code 102: a video entry of type 3 whose num is the duration extra,
                // defaulting to 0 when absent.
                case 102://视频的返回
                    String path = data.getStringExtra("extra_video_path");
                    int time = data.getIntExtra("extra_video_time", 0);
                    // The thumbnail is saved under the current time as its name, and its path is
                    // stored beside the local video path, so both start out as local paths that
                    // uploadVideo must later replace.
                    Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(path,640,480,1);
                    String thumbPath = ImageBmUtils.saveBitmap(CommonDateUtils.getCurrentTime()+"",bitmap);
                    if(bitmap!=null){
                        // The bitmap is recycled only after saveBitmap has used it; a null
                        // thumbnail skips the recycle.
                        bitmap.recycle();
                    }
                    tripSiteContent = new TripSiteContent();
                    tripSiteContent.setIid(bindIid);
                    tripSiteContent.setType(3);
                    tripSiteContent.setNum(time);
                    Map<String, Object> textMap2 = new HashMap<>();
                    textMap2.put("videoImage",thumbPath);
                    textMap2.put("videoUrl",path);
                    textMap2.put("duration",time);
                    tripSiteContent.setContent(MyGsonUtils.toJson(textMap2));
                    if(list.size() > 0){
                        tripSiteContent.setId(nextContentId());
                    }else{
                        tripSiteContent.setId(1L);
                    }
                    list.add(tripSiteContent);
                    adapter.setShowContentPosition(list.indexOf(tripSiteContent));
                    adapter.notifyDataSetChanged();//插入了新的数据
                    hasEditOrAddNotSubmit = true;
                    showEmptyView();
                    break;
                // Request code 103: the picked business item arrives as JSON in the "data" extra
                // and becomes a type 5 entry with num fixed at 1.
                case 103://业务关联返回
                    BusinessItem businessItem = MyGsonUtils.gson.fromJson(data.getStringExtra("data"),BusinessItem.class);
                    tripSiteContent = new TripSiteContent();
                    tripSiteContent.setIid(bindIid);
                    tripSiteContent.setType(5);
                    tripSiteContent.setNum(1);
                    Map<String, Object> textMap3 = new HashMap<>();
                    textMap3.put("title",businessItem.getTitle());
                    textMap3.put("image",businessItem.getImage());
                    textMap3.put("desc",businessItem.getDesc());
                    textMap3.put("subType",businessItem.getType());
                    textMap3.put("key",businessItem.getKey());
                    tripSiteContent.setContent(MyGsonUtils.toJson(textMap3));
                    if(list.size() > 0){
                        tripSiteContent.setId(nextContentId());
                    }else{
                        tripSiteContent.setId(1L);
                    }
                    list.add(tripSiteContent);
                    adapter.setShowContentPosition(list.indexOf(tripSiteContent));
                    adapter.notifyDataSetChanged();//插入了新的数据
                    hasEditOrAddNotSubmit = true;
                    showEmptyView();
                    break;
                // Request code 104: adds the picked images to the entry chosen in addImages
                // instead of creating a new one.
                case 104:
                    paths = data.getStringArrayExtra("extra_multiple_images_path");
                    if(paths != null && paths.length > 0){
                        Map<String,String[]> map = MyGsonUtils.fromJson(imageItem.getContent(), new TypeToken<Map<String, String[]>>() {}.getType());
                        String[] tempImages = map.get("images");
                        // Builds a new array with the old paths first and the new ones after, e.g.
                        // 2 existing plus 3 picked gives 5 paths, and num becomes 5.
                        String[] tempImages2 = new String[tempImages.length+paths.length];
                        for (int i = 0; i < tempImages.length; i++) {
                            tempImages2[i] = tempImages[i];
                        }
                        for (int i = 0; i < paths.length; i++) {
                            tempImages2[tempImages.length+i] = paths[i];
                        }
                        map.put("images",tempImages2);
                        imageItem.setNum(tempImages2.length);
                        imageItem.setContent(MyGsonUtils.toJson(map));
                        adapter.setShowContentPosition(list.indexOf(imageItem));
                        adapter.notifyDataSetChanged();//插入了新的数据
                        hasEditOrAddNotSubmit = true;
                        showEmptyView();
                    }
                    break;
                // Request code 105: replaces the text of the entry chosen in editText; num keeps
                // its earlier value.
                case 105:
                    text = data.getStringExtra("text");
                    Map<String, String> map = new HashMap<>();
                    map.put("text",text);
                    textItem.setContent(MyGsonUtils.toJson(map));
                    adapter.setShowContentPosition(list.indexOf(textItem));
                    adapter.notifyDataSetChanged();
                    hasEditOrAddNotSubmit = true;
                    showEmptyView();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 检查资源文件是否全部上传（list需要上传的资源）
     * @return true 表示资源文件已全部上传
     */
    private boolean checkMediaIsUpload(){
        // Returns false at the first media path with no mapping in mediaMap. Mapped paths are
        // swapped for their URLs and written back to the entry, so an entry may already be partly
        // rewritten when the method returns false. An empty list counts as fully uploaded.
        if(list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                TripSiteContent tripSiteContent = list.get(i);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(tripSiteContent.getContent());
                    switch (tripSiteContent.getType()){
                        // Images: each array element that BaseUtils.isFingerUrl rejects needs a
                        // mapping. Replacing the element also changes jsonObject, which holds the
                        // same array, so jsonObject.toString() carries the new URL.
                        case 2:
                            JSONArray jsonArray = jsonObject.optJSONArray("images");
                            String[] images = new String[jsonArray.length()];
                            for(int j = 0;j<jsonArray.length();j++){
                                images[j] = jsonArray.optString(j);
                                if(!BaseUtils.isFingerUrl(images[j])){
                                    if(mediaMap.get(images[j]) != null) {
                                        jsonArray.put(j,mediaMap.get(images[j]));
                                        tripSiteContent.setContent(jsonObject.toString());
                                    }else{
                                        return false;
                                    }
                                }
                            }
                            break;
                        // Video: the thumbnail and the video file are checked separately; both
                        // need a mapping unless isFingerUrl accepts them.
                        case 3:
                            String videoImage = jsonObject.optString("videoImage");
                            String videoUrl = jsonObject.optString("videoUrl");
                            if(!BaseUtils.isFingerUrl(videoImage)){
                                if(mediaMap.get(videoImage) != null){
                                    jsonObject.put("videoImage",mediaMap.get(videoImage));
                                    tripSiteContent.setContent(jsonObject.toString());
                                }else{
                                    return false;
                                }
                            }
                            if(!BaseUtils.isFingerUrl(videoUrl)){
                                if(mediaMap.get(videoUrl) != null){
                                    jsonObject.put("videoUrl",mediaMap.get(videoUrl));
                                    tripSiteContent.setContent(jsonObject.toString());
                                }else{
                                    return false;
                                }
                            }
                            break;
                        // Audio: only "audioUrl" is checked; types 1 and 5 have no media and
                        // always pass.
                        case 4:
                            String audioUrl = jsonObject.optString("audioUrl");
                            if(!BaseUtils.isFingerUrl(audioUrl)){
                                if(mediaMap.get(audioUrl) != null){
                                    jsonObject.put("audioUrl",mediaMap.get(audioUrl));
                                    tripSiteContent.setContent(jsonObject.toString());
                                }else{
                                    return false;
                                }

                            }
                            break;
                    }
                } catch (JSONException e) {
                    // Entries whose content is not valid JSON are skipped, so they never block
                    // submission.
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    //上传文件
    private void uploadMedia(){
        // Starts an upload for every media path that isFingerUrl rejects. It runs on each
        // request() call that finds something missing, so a path is uploaded again if it is still
        // unmapped.
        if(list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                TripSiteContent tripSiteContent = list.get(i);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(tripSiteContent.getContent());
                    switch (tripSiteContent.getType()){
                        case 2://图片
                            JSONArray jsonArray = jsonObject.optJSONArray("images");
                            String[] images = new String[jsonArray.length()];
                            for(int j = 0;j<jsonArray.length();j++){
                                images[j] = jsonArray.optString(j);
                                if(!BaseUtils.isFingerUrl(images[j])){
                                    // Each image is compressed and uploaded on its own, keyed by
                                    // its original path.
                                    uploadImage(images[j]);
                                }
                            }
                            break;
                        case 3://视频
                            String videoImage = jsonObject.optString("videoImage");
                            String videoUrl = jsonObject.optString("videoUrl");
                            // Called for every video entry; uploadVideo itself skips whichever
                            // part isFingerUrl accepts.
                            uploadVideo(AppApplication.getCurrentUserRole(getBindIid()).getId(),videoUrl,videoImage,0);
                            break;
                        case 4://音频
                            String audioUrl = jsonObject.optString("audioUrl");
                            if(!BaseUtils.isFingerUrl(audioUrl)){
                                uploadAudio(audioUrl);

                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compresses one image, then uploads the compressed copy; the callback passes back both the
     * output paths and the input paths.
     */
    private void uploadImage(final String  imagePath){
        LogUtils.e(TAG,"uploadImage");
        showProgress();
        String[] paths = new String[] { imagePath};
        BitmapCompressUtils.compressImage(paths, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(final String[] outPaths, final String[] paths) {
                LogUtils.e(TAG,"compress image success");
                // Index 0 is the only image, since paths holds exactly one element.
                _uploadImage(paths, outPaths, 0, new JSONArray());
            }
        });
    }

    /**
     * Uploads the compressed file at uploadIndex under a key generated from the current role's id.
     * On success the compressed copy is deleted and the URL is stored against the original path,
     * because that is the path the entry content holds.
     */
    private void _uploadImage(final String[] originalPaths, final String[] compressPaths, final int uploadIndex, final JSONArray imageUrls) {
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2, compressPaths[uploadIndex],
                BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String path, String url) {
                        BaseUtils.deleteFileIfIsCompressedImageFile(path);
                        setupServerUrlLocalPathRelationshipAsync(url, originalPaths[uploadIndex]);
                        mediaMap.put(originalPaths[uploadIndex],url);
                        // When this was the last missing media, request() runs again and finishes
                        // the screen with the rewritten site.
                        if(checkMediaIsUpload()){
                            request();
                        }
                    }

                    @Override
                    public void onFailure(boolean isCancelled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // On failure the compressed copy is still deleted and the progress hidden;
                        // nothing is added to mediaMap, so the next submit tries this image again.
                        BaseUtils.deleteFileIfIsCompressedImageFile(compressPaths[uploadIndex]);
                        dismissProgress();
                    }
                });
    }

    /**
     * Uploads the thumbnail first when isFingerUrl rejects it, and the video file only after that
     * succeeds. If the thumbnail is accepted, only the video is uploaded, and only when it is
     * rejected.
     */
    private void uploadVideo(final long roleId, final String videoPath, final String thumbPath, final int duration){
        if(BaseUtils.isFingerUrl(thumbPath)){
            if(!BaseUtils.isFingerUrl(videoPath)){
                _uploadVideo(roleId,videoPath,thumbPath,duration);
            }
        }else{
            // Both uploads here pass category 2, the same value used for images; the video upload
            // in _uploadVideo passes 3.
            showProgress();
            OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2,
                    thumbPath, com.zenvolio.core.util.BaseUtils.generateUniqueKey(roleId),
                    new OSSManager.OSSCallback<PutObjectRequest,PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String path, String url) {
                            dismissProgress();
                            // The thumbnail mapping is recorded before the video upload starts, so
                            // checkMediaIsUpload can swap it even while the video is still
                            // uploading.
                            mediaMap.put(thumbPath,url);
                            if(!BaseUtils.isFingerUrl(videoPath)){
                                _uploadVideo(roleId,videoPath,url,duration);
                            }
                        }

                        @Override
                        public void onFailure(boolean isCancelled, PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                            dismissProgress();
                        }
                    });
        }
    }

    /**
     * Uploads the local video file; on success it records the URL against videoPath and re-runs
     * request() once every media path is mapped.
     */
    private void _uploadVideo(final long roleId, final String videoPath, String thumbUrl, final int duration){
        showProgress();
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 3,
                videoPath, com.zenvolio.core.util.BaseUtils.generateUniqueKey(roleId),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String path, String url) {
                        dismissProgress();
                        // Unlike the image and audio paths, this relationship is written directly
                        // in the callback, not through setupServerUrlLocalPathRelationshipAsync.
                        CommonHandler.setupServerUrlLocalPathRelationship(url, path);
                        mediaMap.put(videoPath,url);
                        if(checkMediaIsUpload()){
                            request();
                        }
                    }

                    @Override
                    public void onFailure(boolean isCancelled, PutObjectRequest request, ClientException clientException, ServiceException serverException) {
                        dismissProgress();
                    }
                });
    }
    /**
     * Uploads one local recording with category 1; a failure shows a toast and leaves the path
     * unmapped for the next submit.
     */
    private void uploadAudio(final String  localPath){
        showProgress();
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 1, localPath,
                BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(getBindIid()).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String path, String url) {
                        dismissProgress();
                        setupServerUrlLocalPathRelationshipAsync(url, path);
                        mediaMap.put(localPath,url);
                        if(checkMediaIsUpload()){
                            request();
                        }
                    }

                    @Override
                    public void onFailure(boolean isCancelled, PutObjectRequest request, ClientException clientException, ServiceException serverException) {
                        BaseUtils.showToast(LocationTripEditActivity.this, "音频上传失败");
                        dismissProgress();
                    }
                });
    }
    /**
     * Runs CommonHandler.setupServerUrlLocalPathRelationship on a background AsyncTask started
     * through BaseUtils.executeAsyncTask.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String localPath) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, localPath);
                return null;
            }
        });
    }

    /**
     * Submit entry point, also re-entered from upload callbacks. While any media is unmapped it
     * starts uploads; otherwise checkMediaIsUpload has already rewritten the content with URLs,
     * and the site is returned.
     */
    private void request(){
        if(!checkMediaIsUpload()){
            uploadMedia();
        }else{//通知上一级界面刷新
            Intent it = new Intent();
            // tripSite holds the shared list, so the caller receives every added, reordered,
            // removed and rewritten entry.
            it.putExtra("obj",tripSite);
            setResult(Activity.RESULT_OK,it);
            finish();
        }
    }

    /**
     * The right app bar icon submits the edits.
     */
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        request();
    }

    /**
     * The add icon opens a menu with all five content kinds enabled. Images, video, text and
     * business items come back through onActivityResult; audio is recorded in a popup and added
     * directly.
     */
    @Override
    public void onAppBarRightIcon2Click() {
        super.onAppBarRightIcon2Click();
        MediaOperateUtils.initPopupWindow(layoutInflater, ivEdit, new MediaOperateUtils.SelectAddMakerListener() {
            @Override
            public void addImageListener() {
                BaseUtils.selectMultiImage(LocationTripEditActivity.this, 6, 100);
            }

            @Override
            public void addAudioListener() {
                // A finished recording becomes a type 4 entry whose content holds the local audio
                // path and the duration, which is also used as num.
                AudioRecordPopWindow.getInstance().getPopupWindow(LocationTripEditActivity.this, new AudioRecordPopWindow.AudioRecordCompleteListener() {
                    @Override
                    public void onComplete(String audioUrl, int duration) {
                        //添加一条音频信息
                        TripSiteContent tripSiteContent = new TripSiteContent();
                        tripSiteContent.setIid(bindIid);
                        tripSiteContent.setType(4);
                        tripSiteContent.setNum(duration);
                        Map<String,Object> textMap = new HashMap<>();
                        textMap.put("audioUrl",audioUrl);
                        textMap.put("duration",duration);
                        tripSiteContent.setContent(MyGsonUtils.toJson(textMap));
                        if(list.size() > 0){
                            tripSiteContent.setId(nextContentId());
                        }else{
                            tripSiteContent.setId(1L);
                        }
                        list.add(tripSiteContent);
                        adapter.setShowContentPosition(list.indexOf(tripSiteContent));
                        adapter.notifyDataSetChanged();//插入了新的数据
                        hasEditOrAddNotSubmit = true;
                        showEmptyView();
                    }
                }).showAtLocation(ivEdit, Gravity.BOTTOM, 0, 0);
            }

            @Override
            public void addVideoListener() {
                BaseUtils.selectVideo(LocationTripEditActivity.this,false,102);
            }

            @Override
            public void addTextListener() {
                Intent it = TextEditActivity.newIntent(LocationTripEditActivity.this);
                startActivityForResult(it,101);
            }

            @Override
            public void addBusinessListener() {
                Intent it = new Intent(LocationTripEditActivity.this,BusinessListActivity.class);
                startActivityForResult(it,103);
            }
        },true,true,true,true,true);
    }

    /**
     * Closes the permission notice when the user comes back, e.g. from the system settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(pDialog != null && pDialog.isShowing())
        pDialog.dismiss();
    }

    @Override
    public void onAppBarRightIcon3Click() {
        // Opens the preview with the in-memory site, so entries that are not yet submitted are
        // shown as well.
        super.onAppBarRightIcon3Click();
        //跳转预览界面
        startActivity(LocationTripPreviewActivity.newIntent(LocationTripEditActivity.this,tripSite));
    }

    /**
     * On Android 6.0 and later it asks again at runtime for audio recording and storage access; on
     * older versions it builds a notice that the recording permission must be enabled in the
     * system settings.
     */
    @Override
    public void noPermissionBack() {
        super.noPermissionBack();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            checkPermissions(needPermissions);
        } else {
            pDialog = new TextDialog().create(this);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.setTitle("录音初始化失败，可能是没有权限，请到系统权限管理或360手机卫士等安全类应用中开启“本地/通话语音”权限。");
            pDialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pDialog.dismiss();
                }
            });
        }
    }
}
