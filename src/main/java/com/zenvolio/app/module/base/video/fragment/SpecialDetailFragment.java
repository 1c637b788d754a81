/*
 * Shows one video series from a ChargeVideoDetails handed in through setData: title, date, author
 * avatar, play count, praise avatars, follow state and a horizontal list of its episodes.
 * onCreateView inflates the layout, initView binds views and click listeners, and initView ends by
 * calling initData, which reads data once to fill the views. setData must therefore be called
 * before the view is created; a later call does not refresh anything. Praise and follow requests
 * update both the views and the shared data object when the server reports success.
 */
package com.zenvolio.app.module.base.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.video.activity.ChargeVideoPlayActivity;
import com.zenvolio.app.module.base.video.activity.DescActivity;
import com.zenvolio.app.module.base.video.bean.ChargeVideoDetails;
import com.zenvolio.app.module.base.video.bean.ChargeVideoItemBean;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.CommonLikeActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.ComnPraiseParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SpecialDetailFragment extends SuperFragment {

    private RecyclerView videoListLl;
    private GalleryAdapter adapter;
    private TextView videoTitle, videoTime, nameTv, totalNum, lookNum;
    private TextView descTv;
    public View ivDigg;
    private CircleImageView avatarIv;
    private LinearLayout llDiggList;
    private Button followBt;

    /**
     * Supplied by setData; when null the views keep their layout defaults, but the praise, follow
     * and description clicks still dereference it.
     */
    private ChargeVideoDetails data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The result is stored in rootView, which initView searches for every child view, so it
        // must be assigned before initView runs.
        rootView = layoutInflater.inflate(R.layout.fragment_special_detail, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        videoTitle = (TextView) rootView.findViewById(R.id.videoTitle);
        videoTime = (TextView) rootView.findViewById(R.id.videoTime);
        nameTv = (TextView) rootView.findViewById(R.id.nameTv);
        totalNum = (TextView) rootView.findViewById(R.id.totalNum);
        lookNum = (TextView) rootView.findViewById(R.id.lookNum);
        descTv = (TextView) rootView.findViewById(R.id.descTv);
        descTv.setOnClickListener(this);
        ivDigg = rootView.findViewById(R.id.ivDigg);
        avatarIv = (CircleImageView) rootView.findViewById(R.id.avatarIv);
        llDiggList = (LinearLayout) rootView.findViewById(R.id.llDiggList);
        followBt = (Button) rootView.findViewById(R.id.followBt);
        videoListLl = (RecyclerView) rootView.findViewById(R.id.videoListLl);
        // Episodes scroll sideways in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoListLl.setLayoutManager(linearLayoutManager);
        ivDigg.setOnClickListener(this);
        followBt.setOnClickListener(this);
        totalNum.setOnClickListener(this);
        // Runs last so that every view field above is already bound when data is written into
        // them.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivDigg:
                // A praise already shown as selected is not sent again, and there is no path that
                // removes a praise.
                if (!ivDigg.isSelected()){
                    digg();
                }
                break;
            case R.id.followBt:
                // The button's selected flag serves as the follow state: selected means followed,
                // so a click cancels; otherwise a click follows.
                if (followBt.isSelected()) {
                    cacelFollowVideo();
                } else {
                    followVideo();
                }
                break;
            case R.id.totalNum:
                // Toggles the episode list and swaps the arrow icon to match; whichever state the
                // layout starts in, each click flips both together.
                if (videoListLl.getVisibility() == View.GONE) {
                    videoListLl.setVisibility(View.VISIBLE);
                    totalNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_order_up, 0);
                } else {
                    videoListLl.setVisibility(View.GONE);
                    totalNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_order_down, 0);
                }
                break;
            case R.id.descTv:
                // Opens the description screen with the series text and a fixed title.
                Intent intent = new Intent(activity,DescActivity.class);
                intent.putExtra("club_desc",data.getDesc());
                intent.putExtra("extra_title","专辑介绍");
                startActivity(intent);
                break;
        }

    }

    /**
     * The last two children of the group are not avatar slots, so only childCount - 2 slots are
     * filled. For example, with 7 children, slots 0 to 4 are used: 3 roles give avatars in slots 0
     * to 2 and hide slots 3 and 4, while 6 roles give avatars in slots 0 to 3 and turn slot 4 into
     * an opener for the full list under "type_key". A null or empty list leaves the group
     * untouched.
     */
    private void showDiggListView(List<UserRole> diggList, LinearLayout diggListViewGroup,String key,String type){
        if (diggList != null && diggList.size() > 0) {
            diggListViewGroup.setVisibility(View.VISIBLE);
            for (int i = 0; i < diggListViewGroup.getChildCount() - 2; i++) {
                ImageView imageView = (ImageView) diggListViewGroup.getChildAt(i);
                if (i < diggList.size()) {
                    imageView.setVisibility(View.VISIBLE);
                    // The final slot becomes the full-list opener only when at least that many
                    // roles exist, so with exactly 5 roles the fifth one is never drawn as an
                    // avatar.
                    if (i == diggListViewGroup.getChildCount() - 3) {
                        imageView.setOnClickListener(new OtherPraiseListClick(type+"_"+key));
                    } else {
                        final UserRole userRole = diggList.get(i);
                        imageView.setTag(userRole.getId());
                        imageView.setOnClickListener(new UserClick(userRole));
                        Glide.with(activity)
                                .load(BaseUtils.transformImageUrl(userRole.getImgPath(), 30.34f, 30.34f))
                                .placeholder(R.drawable.placeholder_avatar108)
                                .bitmapTransform(new CircleCropTransformation(activity))
                                .into(imageView);
                    }
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With no data every view keeps what the layout gave it.
        if (data != null){
            videoTitle.setText(data.getName());
            videoTime.setText(CommonTimeUtils.formatTime(data.getCreateTime()));
            nameTv.setText(data.getNickname());
            // If the items are null, no adapter is set, so the episode list stays empty and the
            // count text is not replaced.
            if (data.getItems() != null){
                totalNum.setText(String.format("全部课程 共（%d）节",data.getItems().size()));
                adapter = new GalleryAdapter(activity,data.getItems());
                videoListLl.setAdapter(adapter);
            }
            lookNum.setText(data.getPlayTimes()+"人看过");
            Glide.with(this)
                    .load(BaseUtils.transformImageUrl(data.getImgPath(), DeviceUtils.dip2px(49), DeviceUtils.dip2px(49)))
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(activity))
                    .into(avatarIv);
            // The key "svideo" plus the id matches the key point that digg sends, so the full-list
            // screen and the praise request refer to the same target.
            showDiggListView(data.getPraiseRoles(),llDiggList,String.valueOf(data.getId()),"svideo");
            // Only turns the selected state on; the unpraised and unfollowed looks come from the
            // layout.
            if (data.getPraise()){
                ivDigg.setSelected(true);
            }
            descTv.setText("专辑介绍");
            if (data.isFollow()){
                followBt.setSelected(true);
                followBt.setText("√ 已关注");
            }
        }

    }

    /**
     * Must be called before onCreateView, because initData reads this field only once.
     */
    public void setData(ChargeVideoDetails data){
        this.data = data;
    }

    /**
     * Sends a praise with key point "svideo_<id>". On success it marks the icon, sets the praise
     * flag in data, and inserts the current user role at position 0 of the praise list, creating
     * the list if it is null. It then redraws the avatar row, so the newest praiser fills the
     * first slot.
     */
    public void digg(){
        ComnPraiseParam praiseParam = new ComnPraiseParam(BaseApplication.getAccessToken());
        praiseParam.setApiIid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        praiseParam.setApiRid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        praiseParam.setApiKeyPoint("svideo_"+data.getId());
        ApiRequest request = new ApiRequest<>(praiseParam, new MyResponseListener<ApiResponse>(activity){
            @Override
            public void onResponse(ApiResponse praiseResponse) {
                super.onResponse(praiseResponse);
                if (praiseResponse.isSuccess()){
                    ivDigg.setSelected(true);
                    data.setPraise(true);
                    if (data.getPraiseRoles() != null){
                        data.getPraiseRoles().add(0,BaseApplication.getCurrentUserRole(activity.getBindIid()));
                    }else{
                        List<UserRole> roles = new ArrayList<>();
                        roles.add(0,BaseApplication.getCurrentUserRole(activity.getBindIid()));
                        data.setPraiseRoles(roles);
                    }
                    showDiggListView(data.getPraiseRoles(),llDiggList,String.valueOf(data.getId()),"svideo");
                    BaseUtils.showToast(activity,"点赞成功");
                }
            }
        },new MyResponseErrorListener(activity));
        executeRequest(request);
    }

    /**
     * 关注课程
     */
    private void followVideo() {
        // Sends iid, videoId and the current role id to the follow URL. Only a successful response
        // switches the button to the followed text and state; the error listener adds nothing
        // beyond its parent's handling.
        ApiParam param = new ApiParam(BaseApplication.getAccessToken());
        param.setUrl(Url.FOLLOW_VIDEO_GET);
        param.setResponseClazz(ApiResponse.class);
        param.putParam("iid", activity.getBindIid());
        param.putParam("videoId",data.getVideoId());
        param.putParam("baseRoleId",BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<ApiResponse>(activity) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()){
                    followBt.setText("√ 已关注");
                    followBt.setSelected(true);
                    BaseUtils.showToast(activity,"关注成功");
                }
            }
        }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request,false);
    }

    /**
     * 取消关注
     */
    private void cacelFollowVideo() {
        // Mirrors followVideo against the cancel URL and, on success, restores the unfollowed text
        // and clears the selected state.
        ApiParam param = new ApiParam(BaseApplication.getAccessToken());
        param.setUrl(Url.CANCEL_FOLLOW_VIDEO_GET);
        param.setResponseClazz(ApiResponse.class);
        param.putParam("iid", activity.getBindIid());
        param.putParam("videoId",data.getVideoId());
        param.putParam("baseRoleId",BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<ApiResponse>(activity) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()){
                    followBt.setText("+ 关注系列课程");
                    followBt.setSelected(false);
                    BaseUtils.showToast(activity,"已取消关注");
                }
            }
        }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request,false);
    }

    /**
     * Keeps the list reference it is given and reads from it on every count and bind, so
     * getItemCount needs a non-null list. initData only builds the adapter when the items are not
     * null.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder>
    {

        private LayoutInflater mInflater;
        private List<ChargeVideoItemBean> mDatas;

        public GalleryAdapter(Context context, List<ChargeVideoItemBean> datats)
        {
            mInflater = LayoutInflater.from(context);
            mDatas = datats;
        }

        @Override
        public int getItemCount()
        {
            return mDatas.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1)
        {

            // Child lookups happen once per inflated row and are cached in the holder, so binding
            // does not search the view tree again.
            View view = mInflater.inflate(R.layout.horizontal_video_item,
                    arg0, false);
            ViewHolder viewHolder = new ViewHolder(view);

            viewHolder.mImg = (ImageView) view
                    .findViewById(R.id.id_index_gallery_item_image);
            viewHolder.mTxt = (TextView) view
                    .findViewById(R.id.id_index_gallery_item_text);
            viewHolder.rootView = view.findViewById(R.id.rootView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i)
        {
            ChargeVideoItemBean bean = mDatas.get(i);
            viewHolder.mTxt.setText(bean.getName());
            // The thumbnail is requested at 136 by 91 dp converted to pixels, matching the
            // center-cropped target.
            Glide.with(activity)
                    .load(BaseUtils.transformImageUrl(bean.getThumb(), DeviceUtils.dip2px(136), DeviceUtils.dip2px(91)))
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(viewHolder.mImg);
            // A new listener is made on each bind so that it captures the bean for the current
            // position. It opens the player with the item id and finishes the host activity, so
            // the new player screen replaces the current one.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ChargeVideoPlayActivity.class);
                    intent.putExtra("id",bean.getId());
                    startActivity(intent);
                    activity.finish();
                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            public ViewHolder(View arg0)
            {
                super(arg0);
            }

            ImageView mImg;
            TextView mTxt;
            View rootView;
        }

    }


    /**
     * Opens the personal page of a praising user shown in the avatar row.
     */
    class UserClick implements View.OnClickListener{

        private UserRole bean;
        public UserClick(UserRole bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // The page opens only for a non-null role whose interest id equals the activity's
            // bound iid, or when the company interest id is anything other than 1000L.
            if (bean != null
                    && (activity.getBindIid() == bean.getInterestId()|| BaseUtils.getCompanyInterestId(activity) != 1000L)) {
                Intent intent= PersonalPageManager.newIntent(activity,bean.getId());
                startActivity(intent);
            }
        }
    }

    /**
     * Opens the complete list of praising users for a key of the form "type_key".
     */
    class OtherPraiseListClick implements  View.OnClickListener{
        String pointKey;

        public OtherPraiseListClick(String pointKey) {
            this.pointKey = pointKey;
        }
        @Override
        public void onClick(View v) {
            // The list opens only when GuestUtils.checkLogin returns false; otherwise the click
            // does nothing here.
            if (!GuestUtils.checkLogin(activity)){
                Intent intent= CommonLikeActivity.newIntent(activity, pointKey);
                startActivity(intent);
            }
        }
    }
}
