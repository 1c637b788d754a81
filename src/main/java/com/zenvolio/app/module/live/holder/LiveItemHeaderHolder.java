/*
 * Shows the header of one live item: the sender's avatar, name and time, plus a reward button.
 * showHeader binds a LiveItem and decides whether the reward button is visible, using the LiveInfo
 * passed in earlier through setLiveInfo. A long press opens a menu with "举报", which opens
 * InformActivity, and, for the live's rid role or the item's sender, "删除". The delete option posts
 * to Url.LIVE_ITEM_DEL and, on success, asks LiveContentListActivity to remove the item. Both the
 * reward button and the menu act on whichever liveItem was bound last.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.InformActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.dialog.ListDialog;

public class LiveItemHeaderHolder extends RecyclerView.ViewHolder {

    protected CircleImageView ivHeader;
    protected TextView tvName;
    protected TextView tvTime;
    protected ImageView rewardIv;
    private LiveInfo liveInfo;
    private SuperActivity context;
    private LiveItem liveItem;

    /**
     * Call this before showHeader, because the reward visibility check reads liveInfo; showMenu
     * does nothing while liveInfo is null.
     */
    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public LiveItemHeaderHolder(SuperActivity context, View itemView){
        super(itemView);
        this.context = context;
        ivHeader = (CircleImageView) itemView.findViewById(R.id.ivHeader);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        rewardIv = (ImageView) itemView.findViewById(R.id.rewardIv);
        // Returning true consumes the long press so no click follows it.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu();
                return true;
            }
        });
        // Only a LiveContentListActivity host handles the reward; any other host ignores the tap.
        rewardIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof LiveContentListActivity){
                    ((LiveContentListActivity)context).rewardDialog(liveItem);
                }
            }
        });
    }

    /**
     * Deletes the currently bound item by id. On success it dismisses the dialog, shows a toast,
     * and tells LiveContentListActivity to drop the item; on error it only dismisses the dialog.
     */
    private void deleteLiveItem(final ListDialog dialog) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_ITEM_DEL);
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("itemId", liveItem.getId());
        ApiRequest request = new ApiRequest(param,
                new MyResponseListener<AbstractResponse>(context) {
                    @Override
                    public void onResponse(AbstractResponse response) {
                        super.onResponse(response);
                        dialog.dismiss();
                        BaseUtils.showToast(LiveItemHeaderHolder.this.context, "删除成功");
                        if (LiveItemHeaderHolder.this.context instanceof LiveContentListActivity)
                            ((LiveContentListActivity)LiveItemHeaderHolder.this.context).delLiveItem(liveItem);
                    }
                }, new MyResponseErrorListener(context){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dialog.dismiss();
            }
        });
        context.executeRequest(request);

    }


    protected void showMenu(){
        if (liveInfo != null) {
            final ListDialog dialog = new ListDialog();
            dialog.create(context);
            dialog.addItem("举报", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, InformActivity.class);
                    // InformActivity receives type 13 and the item id as a string.
                    intent.putExtra("type", 13);
                    intent.putExtra("id", String.valueOf(liveItem.getId()));
                    context.startActivity(intent);
                }
            });
            // "删除" is offered only when the current role id for the bound iid equals either the
            // live's rid or the item's sender id.
            if (AppApplication.getRoleIdByInterestId(context.getBindIid()) == liveInfo.getRid() || AppApplication.getRoleIdByInterestId(context.getBindIid()) == liveItem.getSenderId()) {
                dialog.addItem("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        deleteLiveItem(dialog);
                    }
                });
            }
        }
    }

    protected void showHeader(final LiveItem liveItem) {
        this.liveItem = liveItem;
        // A null item leaves the views showing whatever the holder was last bound to.
        if (liveItem != null) {
            Glide.with(context)
                    .load(liveItem.getSenderImg())
                    .transform(new CircleCropTransformation(context))
                    .into(ivHeader);
            tvName.setText(liveItem.getSenderName());
            tvTime.setText(CommonDateUtils.MD_4_HM_FORMAT.format(liveItem.getCreateTime()));

            ivHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent personalPage = PersonalPageManager.newIntent(context, liveItem.getSenderId());
                    context.startActivity(personalPage);
                }
            });
            // The reward button is hidden when the current role is the sender or the live's rid,
            // and shown otherwise. Both branches are set because the holder's views are reused for
            // other items.
            if (AppApplication.getCurrentUserRole(context.getBindIid()).getId() == liveItem.getSenderId() || (liveInfo != null && liveInfo.getRid() == AppApplication.getCurrentUserRole(context.getBindIid()).getId()))
                rewardIv.setVisibility(View.GONE);
            else
                rewardIv.setVisibility(View.VISIBLE);
        }
    }
}
