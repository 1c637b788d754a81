/*
 * Binds a list of travel notes into list rows and wires every per-row action: like, comment,
 * share, profile, tags and a cross-interest join prompt. The fragment supplies the list through
 * setItems, and getView rebuilds each recycled row from its NoteInfo on every call. A successful
 * like or join changes the shared NoteInfo or role state and then calls notifyDataSetChanged, so
 * the row is redrawn by the same getView path. The praise avatar strip and the share card are
 * built by helper methods that getView and the click listeners call.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.fragment.NotesFragment;
import com.zenvolio.app.network.restful.api.request.outdoors.NoteInfo;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.core.activity.CommonLikeActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.ComnPraiseParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.util.animation.ParabolaAnimationUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.tag.TagListView;

import java.util.List;

import org.json.JSONObject;

/**
 * Holds no copy of the notes; it keeps the list reference passed to setItems, so rows read
 * whatever that list contains when they are bound.
 */
public class NotesAdapter extends BaseAdapter {

    private NotesFragment notesFragment;
    private List<NoteInfo> noteInfoList;
    private AppBarActivity activity;
    private LayoutInflater layoutInflater;
    /**
     * Created lazily on the first successful join, then reused for later animations.
     */
    private ParabolaAnimationUtils parabolaAnimationUtils;

    public NotesAdapter(AppBarActivity activity, NotesFragment fragment) {
        this.notesFragment = fragment;
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return noteInfoList.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setItems is first
        // called.
        return noteInfoList != null ? noteInfoList.size() : 0;
    }

    public void setItems(List<NoteInfo> noteInfo) {
        this.noteInfoList = noteInfo;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // Holder is stored as the row view's tag in its constructor, which is what lets a recycled
        // view give it back here.
        Holder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_item_note_info, viewGroup, false);
            holder = new Holder(view);
        } else {
            holder = (Holder) view.getTag();
        }

        // Rows are recycled, so tags left from the previous note must be cleared before new ones
        // are added below.
        holder.tagListView.clearTag();

        //显示删除按钮
        holder.tagListView.setDeleteMode(true);

        final NoteInfo article = noteInfoList.get(position);

        // This field is hidden on every bind and is never filled for notes.
        holder.eventDayTv.setVisibility(View.GONE);
        holder.eventThemeTv.setText(article.getTitle().trim());
        holder.eventUserNameTv.setText("by:  " + article.getNickname());

        // The cover is requested at full screen width and half that height; on a 1080 px wide
        // screen that is 1080 by 540.
        Glide.with(notesFragment).load(BaseUtils.transformImageUrl(article.getImage(), DeviceUtils.getScreenWidth(),
                (int) (DeviceUtils.getScreenWidth() * 0.5))).placeholder(R.color.default_img).centerCrop().into(holder.layoutBgIv);
        // The author avatar is requested at 42 by 42 and cropped to a circle.
        Glide.with(notesFragment).load(BaseUtils.transformImageUrl(article.getImgPath(), 42f, 42f)).placeholder(R.drawable.placeholder_avatar126).bitmapTransform(new CircleCropTransformation(activity)).into(holder.eventAvatarIv);

        //是否点赞
        if (!article.isPraise()) {
            holder.tvDiggTv.setSelected(false);
            article.setPraise(false);
        } else {
            holder.tvDiggTv.setSelected(true);
            article.setPraise(true);
        }

        //点赞
        if (!article.isPraise()) {
            // A click listener is attached only while the note is not yet liked, and it asks for
            // login before sending the like request.
            holder.tvDiggTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!GuestUtils.checkLogin(activity)) {
                        like(article);
                    }
                }
            });
        } else {
            // The listener must be cleared here, or a recycled row would keep the like handler of
            // an earlier, unliked note.
            holder.tvDiggTv.setOnClickListener(null);
        }

        //点赞数量
        holder.tvDiggTv.setText(article.getPraiseNum() == 0 ? "喜欢" : String.valueOf(article.getPraiseNum()));

        //点赞列表
        showLikeListView(article.getPraises(), holder.likeListLL, article.getNoteId().toString(), "note");

        //分享
        holder.shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(article, activity);
            }
        });

        // An empty or null tag string hides the tag bar.
        if (!TextUtils.isEmpty(article.getTags())) {
            // Splitting a string made only of commas, such as ",,", yields an empty array, which
            // the length check below catches.
            String tagArray[] = article.getTags().split(",");
            if (tagArray.length > 0) {
                holder.tagLl.setVisibility(View.VISIBLE);
                // Colors are drawn for every tag even though at most four are shown.
                int[] colors = TagsUtils.getRandomColor(tagArray.length);
                for (int j = 0; j < Math.min(4, tagArray.length); j++) {
                    // Only the text before the first '#' is shown; "hike#12,camp" gives the tags
                    // "hike" and "camp".
                    holder.tagListView.addTag(TagsUtils.createTag(tagArray[j].split("#")[0], colors[j], activity));
                }
            } else {
                holder.tagLl.setVisibility(View.GONE);
            }
        } else {
            holder.tagLl.setVisibility(View.GONE);
        }

        //评论数量
        if (article.getCommentNum() > 0) {
            // A count of zero shows the literal comment label instead of a number.
            holder.commentTv.setText(String.valueOf(article.getCommentNum()));
        } else {
            holder.commentTv.setText("评论");
        }

        // Opens the comment screen with the note title and id and a load type of 1, after a login
        // check.
        holder.commentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GuestUtils.checkLogin(activity)) {
                    Intent intent = new Intent(activity, ComCommentActivity.class);
                    intent.putExtra("extra_title", article.getTitle());
                    intent.putExtra("id", article.getNoteId());
                    intent.putExtra("load_type", 1);
                    activity.startActivity(intent);
                }
            }
        });

        //头像点击事件
        holder.eventAvatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile opens only when the bound interest matches the note's interest, or
                // when the company interest id is not 1000.
                if (article != null && (activity.getBindIid() == article.getIid()
                        || BaseUtils.getCompanyInterestId(activity) != 1000L)) {
                    Intent intent = PersonalPageManager.newIntent(activity, article.getRid());
                    activity.startActivity(intent);
                }
            }
        });

        //显示是否跨界
        if (activity.getBindIid() == 1000L
                && activity.getBindIid() != article.getIid() && BaseApplication.CROSS_WORLD) {
            // The badge is shown only when the bound interest id is 1000, the note comes from a
            // different interest, and the cross-world flag is on.
            holder.worldTagTv.setVisibility(View.VISIBLE);
            Drawable drawable;
            // Having no role in the note's interest means the user has not joined it, so the badge
            // offers a join instead of showing the source.
            if (AppApplication.getRoleByInterestId(article.getIid()) == null) {
                holder.worldTagTv.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                holder.worldTagTv.setTextColor(activity.getResources().getColor(R.color.world_tag));
                holder.worldTagTv.setText("关注‘" + article.getIname() + "’");
                drawable = activity.getResources().getDrawable(R.drawable.btn_add);
                // setCompoundDrawables draws nothing unless the bounds are set first, so they are
                // set to the drawable's own size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.worldTagTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Sends the join request for the note's interest; the result arrives later
                        // in back().
                        JoinInInterestUtil.JoinInInterestRequest(activity, article.getIid(), new JoinInInterestUtil.JoinInListener() {
                            @Override
                            public void back(int status, List<UserRole> roleList) {
                                // Only status 0 is treated as success; any other status leaves the
                                // row unchanged.
                                if (status == 0) {
                                    activity.updateAppBarLeftDotView();
                                    LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                    // Rebinding makes the role lookup above run again, so the
                                    // badge for this interest is redrawn from the current role
                                    // state.
                                    notifyDataSetChanged();
                                    int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                                    // The animation starts from the clicked badge's position in
                                    // the window.
                                    v.getLocationInWindow(start_location);
                                    if(parabolaAnimationUtils == null){
                                        parabolaAnimationUtils = new ParabolaAnimationUtils(activity);
                                    }
                                    parabolaAnimationUtils
                                            .doAnimation(activity.getResources().getDrawable(R.drawable.ic_video_record_time), start_location, null, DeviceUtils.dip2px(20));
                                }
                            }
                        });
                    }
                });
            } else {
                holder.worldTagTv.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                holder.worldTagTv.setTextColor(activity.getResources().getColor(R.color.white));
                holder.worldTagTv.setText("来自‘" + article.getIname() + "’");
                drawable = activity.getResources().getDrawable(R.drawable.btn_source);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // Clears the join handler that a recycled row may still carry from an earlier
                // note.
                holder.worldTagTv.setOnClickListener(null);
            }
            // Both branches set the drawable variable, so it is always assigned here.
            holder.worldTagTv.setCompoundDrawables(drawable, null, null, null);
        } else {
            holder.worldTagTv.setVisibility(View.GONE);
        }

        // The user label is shown only when it is non-empty.
        if (TextUtils.isEmpty(article.getLabel())) {
            holder.userLabelTv.setVisibility(View.GONE);
        } else {
            holder.userLabelTv.setVisibility(View.VISIBLE);
            holder.userLabelTv.setText(article.getLabel());
        }

        return view;
    }

    /**
     * 点赞
     */
    private void like(final NoteInfo info) {

        // The praise is sent as the role the user holds in the currently bound interest,
        // identified by that role's interest id and role id.
        ComnPraiseParam param = new ComnPraiseParam(AppApplication.getAccessToken());
        param.setApiIid(AppApplication.getCurrentUserRole(notesFragment.activity.getBindIid()).getInterestId());
        param.setApiRid(AppApplication.getCurrentUserRole(notesFragment.activity.getBindIid()).getId());
        // The target of the praise is the key "note_" followed by the note id, for example
        // "note_57".
        param.setApiKeyPoint("note_" + info.getNoteId());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(activity) {
            @Override
            public void onResponse(ApiResponse praiseResponse) {
                super.onResponse(praiseResponse);
                // The local model changes only after the server reports success, so a failed
                // request leaves the like state as it was.
                if (praiseResponse.isSuccess()) {
                    info.setPraise(true);
                    UserRole userRole = AppApplication.getCurrentUserRole(notesFragment.activity.getBindIid());
                    // The current user is put at the front of the praise list so the avatar strip
                    // shows them first after the rebind.
                    info.getPraises().add(0, userRole);
                    info.setPraiseNum(info.getPraiseNum() + 1);
                    notifyDataSetChanged();
                    BaseUtils.showToast(activity, "点赞成功");
                }
            }
        }, new MyResponseErrorListener(activity));
        // The request is run through the hosting activity; the error listener handles failures.
        activity.executeRequest(request);
    }

    /**
     * 显示点赞列表
     */
    private void showLikeListView(List<UserRole> likeList, LinearLayout likeListViewGroup, String key, String type) {
        // A null or empty praise list hides the whole strip.
        if (likeList != null && likeList.size() > 0) {
            likeListViewGroup.setVisibility(View.VISIBLE);
            // Child 0 of the group is skipped and never changed, so the loop covers only children
            // 1 through childCount-1.
            for (int i = 0; i < likeListViewGroup.getChildCount() - 1; i++) {
                ImageView imageView = (ImageView) likeListViewGroup.getChildAt(i + 1);
                // Slots past the number of praises are made INVISIBLE rather than GONE, so the
                // strip keeps its width.
                if (i < likeList.size()) {
                    imageView.setVisibility(View.VISIBLE);
                    // The last slot opens the full praise list instead of showing an avatar. With
                    // 6 children, slot 4 is that button, and it becomes visible only once there
                    // are at least 5 praises.
                    if (i == likeListViewGroup.getChildCount() - 2) {
                        imageView.setOnClickListener(new OtherPraiseListClickListener(type + "_" + key));
                    } else {
                        UserRole userRole = likeList.get(i);
                        // The role id is stored on the view's tag so each avatar carries the user
                        // it shows.
                        imageView.setTag(userRole.getId());
                        imageView.setOnClickListener(new UserClickListener(userRole));
                        Glide.with((Activity) activity).load(BaseUtils.transformImageUrl(userRole.getImgPath(), 30.34f, 30.34f)).placeholder(R.drawable.placeholder_avatar108).bitmapTransform(new CircleCropTransformation(activity)).into(imageView);
                    }
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            likeListViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the full list of likers for a key such as "note_57", after a login check.
     */
    class OtherPraiseListClickListener implements View.OnClickListener {

        String pointKey;

        public OtherPraiseListClickListener(String pointKey) {
            this.pointKey = pointKey;
        }

        @Override
        public void onClick(View v) {
            if (!GuestUtils.checkLogin(activity)) {
                Intent intent = CommonLikeActivity.newIntent(activity, pointKey);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Opens a liker's profile under the same interest rule used for the author avatar.
     */
    class UserClickListener implements View.OnClickListener {

        private UserRole bean;

        public UserClickListener(UserRole bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (bean != null && (activity.getBindIid() == bean.getInterestId() || BaseUtils.getCompanyInterestId(activity) != 1000L)) {
                Intent intent = PersonalPageManager.newIntent(activity, bean.getId());
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Looks up each row's child views once and caches them, so getView does not search the view
     * tree on every bind.
     */
    public class Holder {
        public final View rootView;
        public final CircleImageView eventAvatarIv;
        public final ImageView layoutBgIv;
        public final TextView tvDiggTv;
        public final TextView eventThemeTv;
        public final TextView eventUserNameTv;
        public final LinearLayout likeListLL;
        public final TextView shareTv;
        public final TextView eventDayTv;
        public final TextView commentTv;
        public TextView userLabelTv;
        public final TagListView tagListView;
        public TextView worldTagTv;
        public LinearLayout tagLl;

        public Holder(View view) {
            eventAvatarIv = (CircleImageView) view.findViewById(R.id.avatar);
            layoutBgIv = (ImageView) view.findViewById(R.id.pack_img);
            tvDiggTv = (TextView) view.findViewById(R.id.tvDigg);
            eventThemeTv = (TextView) view.findViewById(R.id.note_name);
            eventUserNameTv = (TextView) view.findViewById(R.id.user_name);
            likeListLL = (LinearLayout) view.findViewById(R.id.llDiggList);
            shareTv = (TextView) view.findViewById(R.id.tvRepost);
            eventDayTv = (TextView) view.findViewById(R.id.note_info);
            commentTv = (TextView) view.findViewById(R.id.tvComment);
            userLabelTv = (TextView) view.findViewById(R.id.tv_user_label);
            tagListView = (TagListView) view.findViewById(R.id.tagview);
            worldTagTv = (TextView) view.findViewById(R.id.tv_world_tag);
            tagLl = (LinearLayout) view.findViewById(R.id.ll_tag);
            rootView = view;
            // Storing the holder as the tag is what lets getView reuse it for recycled rows.
            rootView.setTag(this);
        }
    }

    /**
     * 分享
     */
    public static void showShareDialog(NoteInfo noteInfo, Context ac) {
        // Builds a share card of type 11 from the note. The context passed in must be a
        // SuperActivity, because the dialog call casts it.
        CommonCard noteCard = new CommonCard();
        noteCard.setCardType(11);
        noteCard.setCardTitle(noteInfo.getTitle());
        noteCard.setCardDescr(noteInfo.getDesc());
        noteCard.setCardImage(noteInfo.getImage());
        JSONObject cardClickJson = new JSONObject();
        // If any put call throws, the exception is swallowed and the card is shared with whatever
        // fields were already added.
        try {
            cardClickJson.put("id", noteInfo.getNoteId());
            cardClickJson.put("shareDesc", noteInfo.getDesc());
            cardClickJson.put("name", noteInfo.getNickname());
            cardClickJson.put("leaderImgUrl", noteInfo.getImgPath());
            cardClickJson.put("time", "行程" + BaseUtils.opinionNullMold(noteInfo.getTripDur()) + "天");
            cardClickJson.put("address", String.valueOf(noteInfo.getReadNum()));
        } catch (Exception e) {
        }
        // The click data travels as a JSON string holding the note id, description, author name,
        // avatar, trip length in days and read count.
        noteCard.setCardClick(cardClickJson.toString());
        ShareDialogManager.getShareDialog().show((SuperActivity) ac, noteCard, false);
    }
}
