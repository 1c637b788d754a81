/*
 * Binds a list of MyFeed posts to list rows and picks one of 22 row layouts for each feed from its
 * feed type, its image count and the shape of its first image. Each row caches its lookups in a
 * ViewHolder stored in the row's tag. getView creates or reuses the row, fills the shared header
 * and footer through initBaseView, then calls the body binder for text, pictures, video, news card
 * or ad. onClick reads the row position from the tag of the clicked view and stores that feed in
 * myClickFeed; the like, comment, share, profile and delete actions then work on that feed. Likes
 * change the feed locally before the request is sent and are rolled back when the server rejects
 * them or the request fails.
 */
package com.zenvolio.core.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.InformActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.database.handler.FeedHandler;
import com.zenvolio.core.feed.activity.FeedLikeListActivity;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.feed.activity.NewFeedDetailActivity;
import com.zenvolio.core.feed.bean.FeedContentAd;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.feed.view.FeedShareDialog;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.ComnPraiseParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCheerParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCheerResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LinkMovementListener;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.TextViewFixTouchConsume;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the click listener for the row controls that carry a position tag; inner listeners
 * handle repost, images, video, cards, location and liker avatars.
 */
public class FeedListAdapter extends ArrayAdapter<MyFeed> implements
        OnClickListener {

    /**
     * Taken from the activity in the constructor and used for every row inflation; rows are
     * inflated with a null parent.
     */
    private LayoutInflater inflater;

    /**
     * Feed of the most recent click, set in onClick and in the repost listener. The like, comment,
     * share and rollback helpers all act on it instead of taking a parameter, so it must be set
     * before any of them runs.
     */
    private MyFeed myClickFeed;

    /**
     * Hosting activity, cast from the constructor's Context; it supplies resources and dialogs,
     * the bound id used to look up the current user role, and executeRequest for network calls.
     */
    private SuperActivity baseActivity;

    /**
     * Shared Gson instance, used here only to parse each feed's location JSON in initBaseView.
     */
    private Gson gson = MyGsonUtils.gson;

    /**
     * Chooses the delete-permission rule in the share menu and is passed to the share dialog and
     * to the local database delete; it stays 0 until setSourceType is called.
     */
    private int sourceType;

    /**
     * Circle details, read only when the context is a FeedListActivity and otherwise left at 0, 0
     * and null; they are passed to SpanUtils whenever feed text is rendered.
     */
    private long circleId;
    private int circleRole;
    private String circleLogoPath;

    /**
     * When true and sourceType is 2, the share menu also offers deletion of posts sent by other
     * users.
     */
    private boolean isCircleCreator;

    private FeedListFragment feedListFragment;

    /**
     * Blocks a second post like while one request is in flight; the flag belongs to the adapter,
     * so during that time a like tap on any row is ignored.
     */
    private boolean isLiking;

    /**
     * Same guard as isLiking, kept separately for ad likes so a pending ad like does not block a
     * post like.
     */
    private boolean isAdLiking;

    /**
     * Central handler for the views given this adapter as their listener; every such view must
     * have its row position stored as its tag.
     */
    @Override
    public void onClick(View v) {
        // initBaseView and showAdType2Data store the position as an Integer tag; the cast fails on
        // a view that has none.
        int mClickItemPosition = (Integer) v.getTag();
        myClickFeed = getItem(mClickItemPosition);
        // Resend and delete are checked before the local-feed guard, because they only appear on
        // local feeds whose send failed and the guard below would otherwise block them.
        if (v.getId() == R.id.tvReSend) {
            feedListFragment.sendFeed(myClickFeed);
        } else if (v.getId() == R.id.tvDelete) {
            delSendFailedFeed(myClickFeed);
        } else {
            // A local feed has not reached the server yet, so every server-backed action is
            // refused with a toast whose text depends on whether sending failed or is still
            // running.
            if (myClickFeed.isLocalFeed()) {
                if (myClickFeed.isSendingFailure()) {
                    BaseUtils.showToast(baseActivity, "请重发");
                } else {
                    BaseUtils.showToast(baseActivity, "动态发送中");
                }
                return;
            }

            // tvDiggNumber exists only in the type 21 ad layout, so this branch likes the ad,
            // while tvDigg likes the post itself.
            if (v.getId() == R.id.tvDiggNumber) {
                likeAd();
            } else if (v.getId() == R.id.tvDigg) {
                like();
            } else if (v.getId() == R.id.tvComment) {
                goToComment();
            } else if (v.getId() == R.id.ivShare) {
                // Decides whether the menu offers deletion or reporting; any sourceType outside 0
                // to 4 leaves it false, so only reporting is shown.
                boolean isShowDel = false;
                switch (sourceType) {
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                        // For sources 0, 2, 3 and 4 the sender may delete, and for source 2 a
                        // circle creator may delete anyone's post. Example: sender id 5, current
                        // role id 7 and isCircleCreator true give true with sourceType 2 and false
                        // with sourceType 3.
                        if (myClickFeed.getSenderId() == BaseApplication
                                .getCurrentUserRole(baseActivity.getBindIid())
                                .getId()
                                || (isCircleCreator && sourceType == 2)) {
                            isShowDel = true;
                        } else {
                            isShowDel = false;
                        }
                        break;
                    // Source 1 ignores circle creatorship, so only the sender may delete.
                    case 1:
                        if (myClickFeed.getSenderId() == BaseApplication
                                .getCurrentUserRole(baseActivity.getBindIid())
                                .getId()) {
                            isShowDel = true;
                        } else {
                            isShowDel = false;
                        }
                        break;

                }
                // The dialog holds exactly one item, deletion or reporting, chosen by isShowDel.
                final ListDialog commonListDialog = new ListDialog()
                        .create(baseActivity);
                if (isShowDel) {
                    commonListDialog.addItem("删除", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonListDialog.dismiss();
                            int mySourceType = sourceType;
                            // Deletion goes to the detail activity when the adapter is hosted
                            // there and to the list fragment otherwise; both receive myClickFeed.
                            if (baseActivity instanceof NewFeedDetailActivity) {
                                ((NewFeedDetailActivity) baseActivity)
                                        .deleteCircleDynamic(myClickFeed);
                            } else {
                                feedListFragment.delCircleDynamic(myClickFeed);
                            }
                        }
                    });
                } else {
                    commonListDialog.addItem("举报", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commonListDialog.dismiss();

                            // Opens the report screen with type 2 and the feed id, passed as a
                            // string extra.
                            Intent intent = new Intent(baseActivity,
                                    InformActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("id",
                                    String.valueOf(myClickFeed.getFeedId()));
                            baseActivity.startActivity(intent);
                        }
                    });
                }
            } else if (v.getId() == R.id.ivAvatar) {
                // A tap on the avatar opens the sender's personal page, looked up by sender id.
                Intent intent = PersonalPageManager.newIntent(
                        baseActivity, myClickFeed.getSenderId());
                baseActivity.startActivity(intent);
            }
        }
    }

    /**
     * Opens the detail page for myClickFeed through the fragment, with the flag set to true for
     * the comment button.
     */
    private void goToComment() {
        feedListFragment.jumpToFeedDetail(myClickFeed, true);
    }

    /**
     * Called only from the repost listener, which sets myClickFeed first; the dialog also receives
     * sourceType and isCircleCreator so it can apply the same rules as the share menu.
     */
    private void forward() {
        new FeedShareDialog().show(feedListFragment, baseActivity,
                myClickFeed, sourceType, isCircleCreator);
    }

    /**
     * Local half of an ad like: marks the ad as praised and adds one to its count, but only if it
     * is not already praised, so repeated calls never count twice.
     */
    private void addAdLike() {
        if (myClickFeed.getFeedContentAd() != null &&
                !myClickFeed.getFeedContentAd().getIsPraise()) {
            myClickFeed.getFeedContentAd().setIsPraise(true);
            myClickFeed.getFeedContentAd().setPraiseNum(myClickFeed.getFeedContentAd().getPraiseNum() + 1);
            notifyDataSetChanged();
        }
    }

    /**
     * Rollback for addAdLike; it only acts while the ad is still marked as praised, so a count
     * raised from 3 to 4 drops back to 3 exactly once.
     */
    private void cancelAdLike() {
        if (myClickFeed.getFeedContentAd() != null &&
                myClickFeed.getFeedContentAd().getIsPraise()) {
            myClickFeed.getFeedContentAd().setIsPraise(false);
            myClickFeed.getFeedContentAd().setPraiseNum(myClickFeed.getFeedContentAd().getPraiseNum() - 1);
            notifyDataSetChanged();
        }
    }

    /**
     * Rollback for addLike, used when the cheer request is rejected or fails; it clears the flag,
     * subtracts one and removes the current role from the liker avatars before redrawing.
     */
    private void cancelLike() {
        myClickFeed.setPraiseByMe(false);
        myClickFeed.setPraiseNum(myClickFeed.getPraiseNum() - 1);
        removeOrAddMeToLikeArray(false);
        notifyDataSetChanged();
    }

    /**
     * The list shows the new count and the user's avatar at the front of the liker strip before
     * the server answers.
     */
    private void addLike() {
        myClickFeed.setPraiseByMe(true);
        myClickFeed.setPraiseNum(myClickFeed.getPraiseNum() + 1);

        removeOrAddMeToLikeArray(true);
        notifyDataSetChanged();
    }

    /**
     * Keeps the feed's liker list in step with a like or unlike by matching roles against the
     * current user role by id. On remove only the first match is dropped; on add the current role
     * is inserted at index 0 only if no match exists, so no duplicate entry appears.
     */
    private void removeOrAddMeToLikeArray(boolean isAdd) {
        // A null list is replaced with an empty one so that both iteration and insertion work.
        if (myClickFeed.getRoles() == null) {
            myClickFeed.setRoles(new ArrayList<UserRole>());
        }
        Iterator<UserRole> userRoleIterator = myClickFeed.getRoles()
                .iterator();
        boolean isHasMe = false;
        while (userRoleIterator.hasNext()) {
            UserRole userRole = userRoleIterator.next();
            if (userRole.getId() == BaseApplication.getCurrentUserRole(
                    baseActivity.getBindIid()).getId()) {
                isHasMe = true;
                if (!isAdd) {
                    // Removal goes through the iterator so the list is not changed behind the
                    // running loop.
                    userRoleIterator.remove();
                }
                break;
            }
        }
        if (!isHasMe && isAdd) {
            myClickFeed.getRoles().add(
                    0,
                    BaseApplication.getCurrentUserRole(baseActivity
                            .getBindIid()));
        }
    }

    /**
     * Skips the ad like if a request is pending or the ad is already praised, applies the like
     * locally, then posts a praise request keyed by the feed id with an ad_ prefix; feed id 42
     * becomes ad_42.
     */
    private void likeAd() {
        if (isAdLiking) {
            return;
        }
        if (myClickFeed.getFeedContentAd() != null &&
                !myClickFeed.getFeedContentAd().getIsPraise()) {
            // Set before the request and cleared in both callbacks, so a quick second tap hits the
            // guard above.
            isAdLiking = true;
            addAdLike();
            ComnPraiseParam param = new ComnPraiseParam(
                    BaseApplication.getAccessToken());
            param.setApiIid(BaseApplication.getCurrentUserRole(
                    baseActivity.getBindIid()).getInterestId());
            param.setApiRid(BaseApplication.getCurrentUserRole(
                    baseActivity.getBindIid()).getId());
            param.setApiKeyPoint("ad_" + myClickFeed.getFeedId());

            ApiRequest request = new ApiRequest<ApiResponse>(param,
                    new MyResponseListener<ApiResponse>(baseActivity) {
                        @Override
                        public void onResponse(ApiResponse praiseResponse) {
                            super.onResponse(praiseResponse);
                            isAdLiking = false;
                            // On success the local state is already correct and only a redraw is
                            // needed; on a rejected response the local change is reverted.
                            if (praiseResponse.isSuccess()) {
                                notifyDataSetChanged();
                            } else {
                                cancelAdLike();
                            }
                        }
                    }, new MyResponseErrorListener(baseActivity) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    isAdLiking = false;
                    cancelAdLike();
                }
            });
            baseActivity.executeRequest(request, false);
        }
    }

    /**
     * Works like likeAd but for the post; it returns early when the user already likes the feed or
     * a like is pending, so this button never unlikes.
     */
    private void like() {
        if (myClickFeed.isPraiseByMe() || isLiking) {
            return;
        }
        // Set before addLike and the request so a fast second tap hits the guard; both callbacks
        // clear it.
        isLiking = true;
        addLike();
        FeedsCheerParam param = new FeedsCheerParam(
                BaseApplication.getAccessToken());
        param.setApiFeedId(myClickFeed.getFeedId());
        ApiRequest request = new ApiRequest<FeedsCheerResponse>(param,
                new MyResponseListener<FeedsCheerResponse>(baseActivity) {
                    @Override
                    public void onResponse(FeedsCheerResponse response) {
                        super.onResponse(response);
                        isLiking = false;
                        if (response.isSuccess()) {
                            notifyDataSetChanged();
                        } else {
                            cancelLike();
                        }
                    }
                }, new MyResponseErrorListener(baseActivity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                isLiking = false;
                cancelLike();
            }
        });
        baseActivity.executeRequest(request, false);
    }

    /**
     * onClick, forward and delSendFailedFeed read this value at click time, so it should be set
     * before the rows are used.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setCircleCreator(boolean isCreator) {
        this.isCircleCreator = isCreator;
    }

    /**
     * The context must be a SuperActivity because it is cast without a check; the circle fields
     * are filled only when it is a FeedListActivity.
     */
    public FeedListAdapter(FeedListFragment feedListFragment, Context context,
                           int resource, List<MyFeed> objects) {
        super(context, resource, objects);
        baseActivity = (SuperActivity) context;
        inflater = baseActivity.getLayoutInflater();
        this.feedListFragment = feedListFragment;
        if (context instanceof FeedListActivity) {
            circleId = ((FeedListActivity) context).getCircleId();
            circleRole = ((FeedListActivity) context).getCircleRole();
            circleLogoPath = ((FeedListActivity)context).getCircleLogoPath();
        }
    }

    /**
     * Maps an image list to a picture layout type. Counts 1, 6 and 9 have a fixed layout; other
     * counts choose a landscape or portrait layout from the width-to-height ratio of the first
     * image, parsed from its path. The caller ensures at least one image, and counts above 9 match
     * no case and give 0.
     */
    private static int getImageViewType(String[] images) {
        int viewType = 0;
        if (images.length == 1) {
            viewType = 3;
        } else if (images.length == 6) {
            viewType = 13;
        } else if (images.length == 9) {
            viewType = 18;
        } else {
            // If no size can be read from the path, width and height stay 1, a ratio of 1. That
            // picks the landscape layout for 2, 3, 5, 7 and 8 images and the middle layout for 4.
            int ihwPair[] = BaseUtils.getWidthHeightFromPath(images[0]);
            float width = 1, height = 1;
            if (ihwPair != null) {
                width = ihwPair[0];
                height = ihwPair[1];
            }
            switch (images.length) {
                case 2:
                    if (width / height >= 1) {
                        viewType = 4;
                    } else {
                        viewType = 5;
                    }
                    break;
                case 3:
                    if (width / height >= 1) {
                        viewType = 6;
                    } else {
                        viewType = 7;
                    }
                    break;
                case 4:
                    // Four images have three layouts: ratio 1.25 or more, ratio 0.84 or less, and
                    // the band between. Example: a 1000 by 800 first image gives 1.25 and type 8,
                    // 800 by 1000 gives 0.8 and type 9, and 1000 by 1000 gives 1 and type 10.
                    if (width / height >= 1.25) {
                        viewType = 8;
                    } else if (width / height <= 0.84) {
                        viewType = 9;
                    } else {
                        viewType = 10;
                    }
                    break;
                case 5:
                    if (width / height >= 1) {
                        viewType = 11;
                    } else {
                        viewType = 12;
                    }
                    break;
                case 7:
                    if (width / height >= 1) {
                        viewType = 14;
                    } else {
                        viewType = 15;
                    }
                    break;
                case 8:
                    if (width / height >= 1) {
                        viewType = 16;
                    } else {
                        viewType = 17;
                    }
                    break;
            }
        }
        return viewType;
    }

    /**
     * Computes a feed's row type from its feed type: 1 text, 2 pictures, 3 video, 8 news card, 9
     * ad. Unmatched feed types, picture feeds without images and ads whose ad type is not 1 or 2
     * all give 0, which getView renders as an empty View.
     */
    public static int getItemViewType(MyFeed feed) {
        int viewType = 0;
        switch (feed.getFeedType()) {
            case 1:
                viewType = 1;
                break;
            case 2:
                // A picture feed with null content, a null array or an empty array falls back to
                // 0, so getImageViewType never sees an empty array.
                FeedContentImage fci = feed.getFeedContentImage();
                if (fci == null || fci.getImages() == null
                        || fci.getImages().length <= 0) {
                    viewType = 0;
                } else {
                    viewType = getImageViewType(fci.getImages());
                }
                break;
            case 3:
                viewType = 2;
                break;
            case 8:
                viewType = 19;
                break;
            case 9:
                FeedContentAd contentAd = feed.getFeedContentAd();
                // The ad content is read without a null check, so type 9 feeds must carry ad
                // content.
                if (contentAd.getAdType() == 1) {
                    viewType = 20;
                } else if (contentAd.getAdType() == 2) {
                    viewType = 21;
                }
                break;
        }
        return viewType;
    }

    /**
     * Returns the type stored on the feed instead of computing it, so each feed's stored view type
     * must already be set and lie between 0 and 21 to match getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    /**
     * Types 0, 20 and 21 have no sender header or action footer, so neither the ViewHolder lookup
     * nor initBaseView touches those views for them.
     */
    private boolean hasCommonTopAndBottom(int viewType) {
        return viewType != 0 && viewType != 20 && viewType != 21;
    }

    /**
     * One more than the highest type, 21; adding a type means raising this count.
     */
    @Override
    public int getViewTypeCount() {
        return 22;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The list hands back only a convertView created for the same view type, so a recycled row
        // always matches the layout chosen here.
        int viewType = getItemViewType(position);
        final View view;
        // New rows are built per type: 0 gets a bare empty View and the others inflate their own
        // item layout.
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    view = new View(baseActivity);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.feed_list_item_text, null);
                    break;
                case 18:// 9张
                    view = inflater.inflate(R.layout.feed_list_item_picture9,
                            null);
                    break;
                case 17:// 竖8
                    view = inflater.inflate(R.layout.feed_list_item_picture8_type2,
                            null);
                    break;
                case 16:// 横8
                    view = inflater.inflate(R.layout.feed_list_item_picture8_type1,
                            null);
                    break;
                case 15:// 竖7
                    view = inflater.inflate(R.layout.feed_list_item_picture7_type2,
                            null);
                    break;
                case 14:// 横7
                    view = inflater.inflate(R.layout.feed_list_item_picture7_type1,
                            null);
                    break;
                case 13:// 6张
                    view = inflater.inflate(R.layout.feed_list_item_picture6, null);
                    break;
                case 12:// 竖5
                    view = inflater.inflate(R.layout.feed_list_item_picture5_type2,
                            null);
                    break;
                case 11:// 横5
                    view = inflater.inflate(R.layout.feed_list_item_picture5_type1,
                            null);
                    break;
                case 10:
                    view = inflater.inflate(R.layout.feed_list_item_picture4_type3,
                            null);
                    break;
                case 9:// 竖4
                    view = inflater.inflate(R.layout.feed_list_item_picture4_type2,
                            null);
                    break;
                case 8:// 横4
                    view = inflater.inflate(R.layout.feed_list_item_picture4_type1,
                            null);
                    break;
                case 7:// 竖3
                    view = inflater.inflate(R.layout.feed_list_item_picture3_type2,
                            null);
                    break;
                case 6:// 横3
                    view = inflater.inflate(R.layout.feed_list_item_picture3_type1,
                            null);
                    break;
                case 5:// 竖2
                    view = inflater.inflate(R.layout.feed_list_item_picture2_type2,
                            null);
                    break;
                case 4:// 横2
                    view = inflater.inflate(R.layout.feed_list_item_picture2_type1,
                            null);
                    break;
                case 3:// 单张
                    view = inflater
                            .inflate(R.layout.feed_list_item_picture1, null);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.feed_list_item_video,
                            null);
                    break;
                case 19:// 新闻
                    view = inflater.inflate(R.layout.feed_list_item_cards,
                            null);
                    break;
                case 20:// 广告1
                    view = inflater.inflate(R.layout.feed_list_item_ad1,
                            null);
                    break;
                case 21:// 广告2
                    view = inflater.inflate(R.layout.feed_list_item_ad2,
                            null);
                    break;
                default:
                    view = null;
                    break;
            }
            // The white background is set only when a row is created; recycled rows keep it.
            view.setBackgroundColor(baseActivity.getResources().getColor(
                    R.color.white));
        } else {
            view = convertView;
        }
        // The holder is read from the row's tag, or created and stored there the first time the
        // row is bound.
        ViewHolder holder = getViewHolder(viewType, view);
        final MyFeed feed = getItem(position);

        // Hides the divider only on the last row; a recycled row may have hidden it earlier, so
        // the else branch restores it.
        if (holder.itemDivider != null) {
            if (position == getCount() - 1) {
                holder.itemDivider.setVisibility(View.GONE);
            } else {
                holder.itemDivider.setVisibility(View.VISIBLE);
            }
        }

        // Header and footer are bound before the body, so every type that has them shares one code
        // path.
        if (hasCommonTopAndBottom(viewType)) {
            initBaseView(holder, feed, position);
        }
        switch (viewType) {
            case 0:
                break;
            case 1:
                Spanned spannedText = SpanUtils.getFeedSpanned(feed
                        .getFeedContentText().getText(), baseActivity,
                        circleId, circleRole, circleLogoPath);
                holder.tvText.setVisibility(View.VISIBLE);
                holder.tvText.setText(spannedText);
                holder.tvText.setOnTouchListener(new LinkMovementListener());
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                // All picture types share setPictureData, which fills as many image slots as the
                // type's layout holds.
                setPictureData(viewType, holder, feed);
                break;
            case 2:
                setVideoData(holder, feed);
                break;
            case 19:
                setCardData(holder, feed);
                break;
            case 20:
                showAdType1Data(holder, feed);
                break;
            case 21:
                showAdType2Data(holder, feed, position);
                break;

        }
        return view;
    }

    /**
     * Type 1 ads bind only the image, center-cropped with a color placeholder; no click listener
     * is attached here.
     */
    private void showAdType1Data(ViewHolder viewHolder, final MyFeed myFeed) {
        if (!TextUtils.isEmpty(myFeed.getFeedContentAd().getImg())) {
            Glide.with(feedListFragment)
                    .load(myFeed.getFeedContentAd().getImg()).placeholder(R.color.default_img)
                    .centerCrop().into(viewHolder.ivPicture);
        }
    }

    /**
     * Type 2 ads show image, title and praise count; the count falls back to a label at 0, and the
     * selected state shows whether the ad is praised. The position tag and the shared listener
     * send a tap to onClick and then to likeAd.
     */
    private void showAdType2Data(ViewHolder viewHolder, MyFeed myFeed, int position) {
        if (!TextUtils.isEmpty(myFeed.getFeedContentAd().getImg())) {
            Glide.with(feedListFragment)
                    .load(myFeed.getFeedContentAd().getImg()).placeholder(R.color.default_img)
                    .centerCrop().into(viewHolder.ivPicture);
        }
        viewHolder.tvText.setText(myFeed.getFeedContentAd().getTitle());
        if (myFeed.getFeedContentAd().getPraiseNum() > 0) {
            viewHolder.tvAdDiggNumber.setText(""
                    + myFeed.getFeedContentAd().getPraiseNum());
        } else {
            viewHolder.tvAdDiggNumber.setText("喜欢");
        }
        viewHolder.tvAdDiggNumber.setSelected(myFeed.getFeedContentAd()
                .getIsPraise());
        viewHolder.tvAdDiggNumber.setTag(position);
        viewHolder.tvAdDiggNumber.setOnClickListener(this);
    }

    /**
     * Loads the image at index into the matching slot of the nine picture views. Remote URLs,
     * found by an http prefix, are resized to the slot's tagged size and cached on disk; anything
     * else is treated as a local file path.
     */
    private void showImage(ViewHolder viewHolder, String[] imgUrlList,
                           int index, boolean setOnClickListener) {
        // Slots beyond the layout's picture count are null, so index must be below the number of
        // slots the holder found for this type.
        ImageView[] ivPicArray = new ImageView[9];
        ivPicArray[0] = viewHolder.ivPicture;
        ivPicArray[1] = viewHolder.ivPicture2;
        ivPicArray[2] = viewHolder.ivPicture3;
        ivPicArray[3] = viewHolder.ivPicture4;
        ivPicArray[4] = viewHolder.ivPicture5;
        ivPicArray[5] = viewHolder.ivPicture6;
        ivPicArray[6] = viewHolder.ivPicture7;
        ivPicArray[7] = viewHolder.ivPicture8;
        ivPicArray[8] = viewHolder.ivPicture9;
        if (imgUrlList[index].startsWith("http")) {
            String imgUrl = getTransUrl(ivPicArray[index], imgUrlList[index]);
            Glide.with(feedListFragment)
                    .load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.default_img)
                    .centerCrop().into(ivPicArray[index]);
        } else {
            Glide.with(feedListFragment)
                    .load("file://" + imgUrlList[index])
                    .placeholder(R.color.default_img)
                    .centerCrop().into(ivPicArray[index]);
        }
        if (setOnClickListener) {
            setIvOnClickListener(ivPicArray, index, imgUrlList);
        }
    }

    /**
     * Reads the slot size from the ImageView's tag, which must be a string of the form
     * width,height, and asks BaseUtils for a URL sized to it; a tag of 110,110 passes 110f and
     * 110f.
     */
    private static String getTransUrl(ImageView iv, String url) {
        String[] widthHeight = ((String) iv.getTag()).split(",");
        float width = Float.parseFloat(widthHeight[0]);
        float height = Float.parseFloat(widthHeight[1]);
        return BaseUtils.transformImageUrl(url, width, height);
    }

    private void setIvOnClickListener(ImageView[] ivPicArray, final int index,
                                      final String[] imgUrlList) {
        String[] smallPictures = new String[imgUrlList.length];
        String[] largePictures = imgUrlList.clone();
        for (int i = 0; i < imgUrlList.length; i++) {
            if (imgUrlList[i].startsWith("http")) {
                smallPictures[i] = getTransUrl(ivPicArray[i], imgUrlList[i]);
            } else {
                largePictures[i] = "file://" + imgUrlList[i];
            }
        }
        ivPicArray[index].setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseUtils.viewMultiImage(baseActivity, smallPictures,
                        largePictures, index, true);
            }
        });
    }

    private void setPictureData(int viewType, ViewHolder viewHolder,
                                MyFeed feed) {
        // Cases fall through so that every image up to the layout's count is shown
        switch (viewType) {
            // Example: type 16 enters at index 7 and falls through to index 0, loading eight
            // images, while type 3 loads only index 0.
            case 18:
                showImage(viewHolder, feed.getFeedContentImage()
                        .getImages(), 8, true);
            case 16:
            case 17:
                showImage(viewHolder, feed.getFeedContentImage()
                        .getImages(), 7, true);
            case 14:
            case 15:
                showImage(viewHolder, feed.getFeedContentImage()
                        .getImages(), 6, true);
            case 13:
                showImage(viewHolder, feed.getFeedContentImage()
                        .getImages(), 5, true);
            case 11:
            case 12:
                showImage(viewHolder, feed.getFeedContentImage()
                        .getImages(), 4, true);
            case 8:
            case 9:
            case 10:
                showImage(viewHolder, feed.getFeedContentImage()
                        .getImages(), 3, true);
            case 6:
            case 7:
                showImage(viewHolder, feed.getFeedContentImage()
                        .getImages(), 2, true);
            case 4:
            case 5:
                showImage(viewHolder, feed.getFeedContentImage()
                        .getImages(), 1, true);
            // The caption is bound once, in this shared last case, for every picture type; an
            // empty caption hides the text view and clears it so a recycled row shows no old
            // caption.
            case 3:
                // 共用
                if (feed.getFeedContentImage() != null
                        && !TextUtils.isEmpty(feed.getFeedContentImage()
                        .getText())) {
                    viewHolder.tvText.setText(SpanUtils.getFeedSpanned(feed
                            .getFeedContentImage().getText(), baseActivity,
                            circleId, circleRole, circleLogoPath));
                    viewHolder.tvText
                            .setOnTouchListener(new LinkMovementListener());
                    viewHolder.tvText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvText.setVisibility(View.GONE);
                    viewHolder.tvText.setText("");
                }
                showImage(viewHolder, feed.getFeedContentImage()
                        .getImages(), 0, true);
                break;
        }
    }

    /**
     * The caption is shown only when it is not empty. A remote thumbnail is resized to 333 by 158
     * and cached on disk, any other thumbnail path is loaded as a file, and a tap on the thumbnail
     * starts playback with the video URL, thumbnail and duration.
     */
    private void setVideoData(ViewHolder viewHolder, final MyFeed myFeed) {
        if (!TextUtils
                .isEmpty(myFeed.getFeedContentVideo().getText())) {
            viewHolder.tvText.setVisibility(View.VISIBLE);
            viewHolder.tvText.setText(SpanUtils.getFeedSpanned(
                    myFeed.getFeedContentVideo().getText(), baseActivity,
                    circleId, circleRole, circleLogoPath));
            viewHolder.tvText
                    .setOnTouchListener(new LinkMovementListener());
        } else {
            viewHolder.tvText.setVisibility(View.GONE);
        }
        if (myFeed.getFeedContentVideo().getVideoImage().startsWith("http")) {
            String transformUrl = BaseUtils.transformImageUrl(myFeed
                    .getFeedContentVideo().getVideoImage(), 333.0f, 158.0f);
            Glide.with(feedListFragment).load(transformUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.default_img)
                    .centerCrop().into(viewHolder.ivPicture);
        } else {
            Glide.with(feedListFragment)
                    .load(new File(myFeed.getFeedContentVideo().getVideoImage())).placeholder(R.color.default_img).centerCrop()
                    .into(viewHolder.ivPicture);
        }
        viewHolder.ivPicture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseUtils.toPlayVideo(baseActivity, myFeed
                        .getFeedContentVideo().getVideoUrl(), myFeed
                        .getFeedContentVideo().getVideoImage(), myFeed
                        .getFeedContentVideo().getDuration(), true);
            }
        });
    }

    /**
     * The card image URL is resized to a 96.67 square; if that gives an empty string, the
     * placeholder color itself is loaded so the slot still gets a fresh image.
     */
    private void setCardData(ViewHolder viewHolder, final MyFeed myFeed) {
        String url = BaseUtils.transformImageUrl(myFeed
                .getFeedContentCard().getImage(), 96.67f, 96.67f);
        if (!TextUtils.isEmpty(url)) {
            Glide.with(feedListFragment).load(url).placeholder(R.color.default_img).centerCrop()
                    .into(viewHolder.ivPicture);
        } else {
            Glide.with(feedListFragment)
                    .load(R.color.default_img).placeholder(R.color.default_img).centerCrop().into(viewHolder.ivPicture);
        }
        if (TextUtils.isEmpty(myFeed.getFeedContentCard().getText())) {
            viewHolder.tvText.setVisibility(View.GONE);
        } else {
            viewHolder.tvText.setVisibility(View.VISIBLE);
            viewHolder.tvText.setText(SpanUtils.getFeedSpanned(
                    myFeed.getFeedContentCard().getText(), baseActivity,
                    circleId, circleRole, circleLogoPath));
            viewHolder.tvText
                    .setOnTouchListener(new LinkMovementListener());
        }
        viewHolder.tvTitle.setText(myFeed
                .getFeedContentCard().getTitle());
        viewHolder.tvContent.setText(myFeed
                .getFeedContentCard().getDescr());
        // Only the card body opens the card detail; the caption above keeps its own link handling.
        viewHolder.llNewsContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCardDetail(myFeed);
            }
        });
    }

    /**
     * Copies type, title, description, image and click data into a CommonCard, which
     * ProtocolHandleManager then routes to a detail screen.
     */
    private void gotoCardDetail(MyFeed feed) {
        CommonCard card = new CommonCard();
        card.setCardType(feed.getFeedContentCard().getType());
        card.setCardTitle(feed.getFeedContentCard().getTitle());
        card.setCardDescr(feed.getFeedContentCard().getDescr());
        card.setCardImage(feed.getFeedContentCard().getImage());
        card.setCardClick(feed.getFeedContentCard().getClick());
        ProtocolHandleManager.goToDetail(baseActivity, card);
    }

    /**
     * Fills the liker avatar strip. Child 0 is skipped, so children 1 to n-1 are the avatar slots,
     * and slots beyond the liker list become invisible but keep their space. When the praise count
     * exceeds the slot count, the last slot shows a more icon. Example: 6 children give 5 slots,
     * and with 5 likers and 12 praises slots 0 to 3 show avatars and slot 4 the more icon.
     */
    private void showLikeListView(LinearLayout likeListViewGroup, MyFeed feed) {
        List<UserRole> likeList = feed.getRoles();
        if (likeList == null || likeList.size() <= 0) {
            likeListViewGroup.setVisibility(View.GONE);
        } else {
            likeListViewGroup.setVisibility(View.VISIBLE);
            // The slot count is the child count minus the first child.
            int maxAvatarCount = likeListViewGroup.getChildCount() - 1;
            for (int i = 0; i < maxAvatarCount; i++) {
                ImageView imageView = (ImageView) likeListViewGroup
                        .getChildAt(i + 1);
                if (i < likeList.size()) {
                    imageView.setVisibility(View.VISIBLE);
                    // childCount minus 2 is the last slot index, the same as maxAvatarCount minus
                    // 1.
                    if (i == likeListViewGroup.getChildCount() - 2
                            && feed.getPraiseNum() > maxAvatarCount) {
                        imageView.setTag(feed.getFeedId());
                        imageView.setOnClickListener(defaultLikeAvatar);
                        imageView
                                .setImageResource(R.drawable.feed_list_more_normal);
                    } else {
                        UserRole userRole = likeList.get(i);
                        imageView.setTag(userRole.getId());
                        imageView.setOnClickListener(likeAvatar);
                        Glide.with((Activity) baseActivity)
                                .load(BaseUtils.transformImageUrl(
                                        userRole.getImgPath(), 30.34f,
                                        30.34f))
                                .placeholder(R.drawable.placeholder_avatar108)
                                .bitmapTransform(
                                        new CircleCropTransformation(
                                                baseActivity))
                                .into(imageView);
                    }
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The tag must hold the Long role id set in showLikeListView; the tap opens that role's
     * personal page.
     */
    private View.OnClickListener likeAvatar = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            long likeUserRid = (long) view.getTag();
            Intent intent = PersonalPageManager.newIntent(baseActivity,
                    likeUserRid);
            baseActivity.startActivity(intent);
        }
    };
    /**
     * The tag holds the feed id, so the full liker list screen opens for that feed under the
     * feed_id extra.
     */
    private View.OnClickListener defaultLikeAvatar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long id = (long) v.getTag();
            Intent intent = new Intent(baseActivity,
                    FeedLikeListActivity.class);
            intent.putExtra("feed_id", id);
            baseActivity.startActivity(intent);
        }
    };

    /**
     * Binds the header and footer shared by every type with them: liker strip, avatar with sex
     * badge, name, label, time, location, like and comment counts, and the action buttons. It tags
     * every action view with the row position so onClick can find the feed.
     */
    @SuppressWarnings("deprecation")
    private void initBaseView(ViewHolder viewHolder, MyFeed feed, int position) {
        if (viewHolder == null || feed == null) {
            return;
        }
        showLikeListView(viewHolder.llDiggList, feed);
        String transformUrl = BaseUtils.transformImageUrl(feed.getSenderImg(),
                getContext().getResources().getDimensionPixelSize(
                        R.dimen.avatar_size_medium),
                getContext().getResources().getDimensionPixelSize(
                        R.dimen.avatar_size_medium));
        viewHolder.ivAvatar
                .setDrawableRightBottomResource(feed.getSenderSex() == 1 ? R.drawable.user_man
                        : R.drawable.user_woman);
        Glide.with(feedListFragment).load(transformUrl).placeholder(R.drawable.placeholder_avatar126)
                .bitmapTransform(
                        new CircleCropTransformation(feedListFragment
                                .getActivity())).into(viewHolder.ivAvatar);
        // Screens 480 pixels wide or narrower get the smaller name width.
        if (DeviceUtils.getScreenWidth() <= 480) {
            viewHolder.tvName
                    .setMaxWidth(baseActivity.getResources()
                            .getDimensionPixelSize(R.dimen.feed_name_width_small));
        } else {
            viewHolder.tvName
                    .setMaxWidth(baseActivity.getResources()
                            .getDimensionPixelSize(R.dimen.feed_name_width_large));
        }
        viewHolder.tvName.setText(feed.getSenderName());
        if (TextUtils.isEmpty(feed.getSenderLabel())) {
            viewHolder.tvLevel.setVisibility(View.GONE);
        } else {
            viewHolder.tvLevel.setVisibility(View.VISIBLE);
            viewHolder.tvLevel.setText(feed.getSenderLabel());
        }
        viewHolder.tvTime.setText(CommonDateUtils
                .getFeedTimeByMilliseconds(feed.getFeedTime()));
        // The location is stored as a JSON string and parsed on every bind; a null string means no
        // location row.
        final Location location = feed.getLocation() == null ? null : gson
                .fromJson(feed.getLocation(), Location.class);
        if (location != null) {
            viewHolder.tvLocation.setText(location.address);
            viewHolder.tvLocation.setVisibility(View.VISIBLE);
            viewHolder.tvLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    0, 0);
            viewHolder.gifLocation.setVisibility(View.VISIBLE);
            Glide.with(baseActivity).load(R.drawable.ic_position_g).asGif()
                    .dontTransform().into(viewHolder.gifLocation);
            // Opens the map screen with type 1 and the parsed latitude, longitude and address.
            viewHolder.tvLocation.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseActivity,
                            MapShowActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("lat", location.latitude);
                    intent.putExtra("lng", location.longitude);
                    intent.putExtra("address", location.address);
                    baseActivity.startActivity(intent);
                }
            });
        } else {
            viewHolder.tvLocation.setVisibility(View.GONE);
            viewHolder.gifLocation.setVisibility(View.GONE);
        }

        // The selected state shows whether the current user already likes the feed.
        viewHolder.tvDigg.setSelected(feed.isPraiseByMe());

        if (feed.getPraiseNum() > 0) {
            viewHolder.tvDigg.setText(feed.getPraiseNum() + "");

        } else {
            viewHolder.tvDigg.setText("喜欢");
        }
        if (feed.getRelpyNum() > 0) {
            viewHolder.tvComment.setText("" + feed.getRelpyNum());
        } else {
            viewHolder.tvComment.setText("评论");
        }

        // Each action view carries the row position for onClick; in a recycled row these tags are
        // overwritten with the new position on every bind.
        viewHolder.tvDigg.setTag(position);
        viewHolder.tvComment.setTag(position);
        viewHolder.tvRepost.setTag(position);
        viewHolder.ivShare.setTag(position);
        viewHolder.ivAvatar.setTag(position);
        viewHolder.tvReSend.setTag(position);
        viewHolder.feedSendFailView.setTag(position);
        viewHolder.tvDelete.setTag(position);

        viewHolder.tvDigg.setOnClickListener(this);
        viewHolder.tvComment.setOnClickListener(this);
        viewHolder.ivShare.setOnClickListener(this);
        viewHolder.ivAvatar.setOnClickListener(this);
        viewHolder.tvReSend.setOnClickListener(this);
        viewHolder.tvDelete.setOnClickListener(this);

        // Repost has its own listener so it can check the bound feed's local state before setting
        // myClickFeed from the tag and opening the share dialog.
        viewHolder.tvRepost.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feed.isLocalFeed()) {
                    if (feed.isSendingFailure()) {
                        BaseUtils.showToast(baseActivity, "请重发");
                    } else {
                        BaseUtils.showToast(baseActivity, "动态发送中");
                    }
                } else {
                    int mClickItemPosition = (Integer) v.getTag();
                    myClickFeed = getItem(mClickItemPosition);
                    forward();
                }
            }
        });
        // A failed send swaps the share button for the failure view, which holds the resend and
        // delete buttons.
        if (feed.isSendingFailure()) {
            viewHolder.ivShare.setVisibility(View.GONE);
            viewHolder.feedSendFailView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivShare.setVisibility(View.VISIBLE);
            viewHolder.feedSendFailView.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the view lookups for one row; only the views the row's type has are looked up, so the
     * fields for other types stay null.
     */
    private class ViewHolder {
        public CircleImageView ivAvatar;
        public TextView tvName;
        public TextView tvLevel;
        public TextView tvTime;
        public TextView tvLocation;
        public ImageView gifLocation;
        public TextView tvDigg;
        public TextView tvComment;
        public TextView tvRepost;
        public ImageView ivShare;
        public LinearLayout llBottomContainer;
        public TextView tvReSend;
        public TextView tvDelete;
        public View feedSendFailView;
        public View itemDivider;
        public LinearLayout llDiggList;

        public ImageView ivPicture;
        public ImageView ivPicture2;
        public ImageView ivPicture3;
        public ImageView ivPicture4;
        public ImageView ivPicture5;
        public ImageView ivPicture6;
        public ImageView ivPicture7;
        public ImageView ivPicture8;
        public ImageView ivPicture9;

        public TextView tvText;

        public TextView tvAdDiggNumber;

        public TextView tvTitle;
        public TextView tvContent;
        public LinearLayout llNewsContent;

        public View unknownTypeView;

        public ViewHolder(int viewType, View v) {
            // Header and footer views are looked up only for types that have them, as decided by
            // hasCommonTopAndBottom.
            if (hasCommonTopAndBottom(viewType)) {
                ivAvatar = (CircleImageView) v.findViewById(R.id.ivAvatar);
                tvName = (TextView) v.findViewById(R.id.tvName);
                tvLevel = (TextView) v.findViewById(R.id.tvLevel);
                tvTime = (TextView) v.findViewById(R.id.tvTime);
                tvLocation = (TextView) v.findViewById(R.id.tvLocation);
                gifLocation = (ImageView) v.findViewById(R.id.gifLocation);
                tvDigg = (TextView) v.findViewById(R.id.tvDigg);
                tvComment = (TextView) v.findViewById(R.id.tvComment);
                tvRepost = (TextView) v.findViewById(R.id.tvRepost);
                ivShare = (ImageView) v.findViewById(R.id.ivShare);
                llBottomContainer = (LinearLayout) v
                        .findViewById(R.id.layoutBottom);
                tvReSend = (TextView) v.findViewById(R.id.tvReSend);
                tvDelete = (TextView) v.findViewById(R.id.tvDelete);
                feedSendFailView = v.findViewById(R.id.feed_send_fail_v);
                itemDivider = v.findViewById(R.id.itemDivider);
                llDiggList = (LinearLayout) v.findViewById(R.id.llDiggList);
            }
            // Picture cases fall through, so each type finds its own slots and every lower one
            // before ending at ivPicture and tvText; type 18 finds all nine slots. Video (2) finds
            // ivPicture and tvText, and text (1) finds only tvText.
            switch (viewType) {
                case 0:
                    unknownTypeView = new View(baseActivity);
                    break;
                case 18:
                    ivPicture9 = (ImageView) v.findViewById(R.id.ivPicture9);
                case 17:
                case 16:
                    ivPicture8 = (ImageView) v.findViewById(R.id.ivPicture8);
                case 15:
                case 14:
                    ivPicture7 = (ImageView) v.findViewById(R.id.ivPicture7);
                case 13:
                    ivPicture6 = (ImageView) v.findViewById(R.id.ivPicture6);
                case 12:
                case 11:
                    ivPicture5 = (ImageView) v.findViewById(R.id.ivPicture5);
                case 10:
                case 9:
                case 8:
                    ivPicture4 = (ImageView) v.findViewById(R.id.ivPicture4);
                case 7:
                case 6:
                    ivPicture3 = (ImageView) v.findViewById(R.id.ivPicture3);
                case 5:
                case 4:
                    ivPicture2 = (ImageView) v.findViewById(R.id.ivPicture2);
                case 3:
                case 2:
                    ivPicture = (ImageView) v.findViewById(R.id.ivPicture);
                case 1:
                    tvText = (TextView) v.findViewById(R.id.tvText);
                    // The custom movement method lets link spans in the text respond to taps.
                    tvText.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                    break;
                case 19:// news card
                    ivPicture = (ImageView) v.findViewById(R.id.ivPicture);
                    tvText = (TextView) v.findViewById(R.id.tvText);
                    tvText.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                    tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                    tvContent = (TextView) v.findViewById(R.id.tvContent);
                    llNewsContent = (LinearLayout) v
                            .findViewById(R.id.llNewsContent);
                    break;
                // Ad rows skip the common lookup, so their divider is looked up here.
                case 20:
                    ivPicture = (ImageView) v.findViewById(R.id.ivAdImage);
                    itemDivider = v.findViewById(R.id.itemDivider);
                    break;
                case 21:
                    ivPicture = (ImageView) v.findViewById(R.id.ivAdImage);
                    tvText = (TextView) v.findViewById(R.id.tvGoodName);
                    tvAdDiggNumber = (TextView) v
                            .findViewById(R.id.tvDiggNumber);
                    itemDivider = v.findViewById(R.id.itemDivider);
                    break;
            }
        }
    }

    /**
     * The holder lives on the row's root view, so each row builds it once; this relies on a
     * recycled row always keeping the view type it was created with.
     */
    private ViewHolder getViewHolder(int viewType, View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) {
            holder = new ViewHolder(viewType, v);
            v.setTag(holder);
        }
        return holder;
    }

    /**
     * Asks for confirmation before deleting a feed whose send failed; cancel only dismisses. On
     * confirm it removes the feed from the adapter, redraws, deletes the stored copy by feed id,
     * current role id and sourceType, and broadcasts that the me page data changed.
     */
    private void delSendFailedFeed(final MyFeed feed) {
        final TextDialog textWithButtonsDialog = new TextDialog();
        textWithButtonsDialog.create(baseActivity).setTitle("删除此动态？")
                .addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textWithButtonsDialog.dismiss();
                    }
                })
                .addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textWithButtonsDialog.dismiss();
                        FeedListAdapter.this
                                .remove(feed);
                        FeedListAdapter.this.notifyDataSetChanged();
                        FeedHandler.deleteFeedByFeedId(feed
                                        .getFeedId(),
                                BaseApplication
                                        .getCurrentUserRole(baseActivity
                                                .getBindIid()).getId(),
                                sourceType);
                        LocalBroadcastUtils
                                .notifyMePageDataChanged();
                    }
                });
    }
}
