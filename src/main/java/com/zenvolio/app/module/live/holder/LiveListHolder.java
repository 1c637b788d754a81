/*
 * Binds one live entry to its list card and handles the card's actions. showView() stores the
 * entry and fills avatar, name, date, fee badge, view count, cover, title, location and up to four
 * tags. The card click and the menu's delete action both read the stored entry. The card click
 * opens the detail screen through the fragment, and delete posts a request and refreshes the
 * hosting list on success.
 */
package com.zenvolio.app.module.live.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.activity.LiveDetailActivity;
import com.zenvolio.app.module.live.activity.LiveListActivity;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.fragment.LiveListFragment;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.tag.TagListView;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveListHolder extends RecyclerView.ViewHolder {
    private CircleImageView headIv;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvFee;
    private TextView tvTitle;
    private ImageView ivCover;
    private TextView tvLocation;
    private TagListView tagListView;
    private ImageView ivLock;
    private TextView viewsTv;

    private ImageView ivShowMenu;
    private SuperActivity context;
    private LiveListFragment fragment;
    /**
     * Entry from the last showView() call. It is null until then, and both click paths read it.
     */
    private LiveInfo liveInfo;
    private LinearLayout llFee;

    public LiveListHolder(final SuperActivity context, final LiveListFragment fragment, View itemView) {
        super(itemView);
        this.context = context;
        this.fragment = fragment;

        headIv = (CircleImageView) itemView.findViewById(R.id.headIv);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        tvFee = (TextView) itemView.findViewById(R.id.tvFee);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        tagListView = (TagListView) itemView.findViewById(R.id.tagView);
        tvLocation = (TextView) itemView.findViewById(R.id.tvLocation);
        ivShowMenu = (ImageView) itemView.findViewById(R.id.ivShowMenu);
        ivCover = (ImageView) itemView.findViewById(R.id.ivCover);
        ivLock = (ImageView) itemView.findViewById(R.id.ivLock);
        llFee = (LinearLayout) itemView.findViewById(R.id.llFee);
        viewsTv = (TextView) itemView.findViewById(R.id.viewsTv);
        // Builds a two-item dialog; the delete item passes the dialog to deleteLive() so the
        // request callbacks can close it.
        ivShowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ListDialog listDialog = new ListDialog();
                listDialog.create(context)
                        .addItem("举报", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .addItem("删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteLive(listDialog);
                            }
                        });
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveInfo != null) {
                    // Launching from the fragment delivers the result for request code 101 to the
                    // fragment's onActivityResult.
                    fragment.startActivityForResult(LiveDetailActivity.newIntent(context,liveInfo.getId()),101);
                }
            }
        });
    }

    /**
     * Posts a delete for the bound entry's id and expects showView() to have bound a non-null
     * entry. A successful response shows a toast and closes the dialog, and it refreshes the list
     * only when the host is a LiveListActivity. An unsuccessful response leaves the dialog open,
     * while a network error closes it.
     */
    private void deleteLive(final ListDialog listDialog) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_DEL);
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("id", liveInfo.getId());
        ApiRequest req = new ApiRequest(param, new MyResponseListener<AbstractResponse>(context) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(context, "Live删除成功");
                    listDialog.dismiss();
                    if(context instanceof LiveListActivity){
                        LiveListActivity liveListActivity = (LiveListActivity) context;
                        liveListActivity.refreshList();
                    }
                }
            }
        }, new MyResponseErrorListener(context) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                listDialog.dismiss();
            }
        });
        context.executeRequest(req);
    }

    public void showView(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
        // Tags are cleared before the null check, so a reused holder bound to null shows none of
        // the previous entry's tags.
        tagListView.removeAllViews();
        if (liveInfo != null) {
            Glide.with(context)
                    .load(BaseUtils.transformImageUrl(liveInfo.getHdImg(),
                            DeviceUtils.dip2px(31),
                            DeviceUtils.dip2px(31))).transform(new CircleCropTransformation(context))
                    .into(headIv);
            tvName.setText(liveInfo.getName());
            tvTime.setText(CommonDateUtils.YMD_FORMAT2.format(liveInfo.getCreateTime()));

            llFee.setVisibility(View.VISIBLE);
            ivLock.setVisibility(View.VISIBLE);
            // The fee's sign picks the badge. A positive fee shows the lock and a price such as
            // ¥5, a negative one shows the unlock icon with the paid text, and zero hides the
            // lock. Both views are made visible first, so a lock hidden for an earlier free entry
            // comes back.
            if (liveInfo.getFee() > 0) {
                ivLock.setImageResource(R.drawable.live_list_icon_lock);
                tvFee.setText("¥" + liveInfo.getFee());
            } else if (liveInfo.getFee() < 0) {
                ivLock.setImageResource(R.drawable.live_list_icon_unlock);
                tvFee.setText("已付费");
            } else {
                ivLock.setVisibility(View.GONE);
                tvFee.setText("免费");
            }
            viewsTv.setText(liveInfo.getViews() + "人参与");
            // The cover is requested at the same size it is laid out: full width by 0.7 of it,
            // rounded to nearest. On a 1080 px screen that is 1080*0.7+0.5 = 756.5, cast to 756
            // px.
            Glide.with(context).load(BaseUtils.transformImageUrl(liveInfo.getPoster(), DeviceUtils.getScreenWidth(), (int) (DeviceUtils.getScreenWidth() * 0.7 + 0.5)
            )).centerCrop().placeholder(R.color.default_img).into(ivCover);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivCover.getLayoutParams();
            params.height = (int) (DeviceUtils.getScreenWidth() * 0.7 + 0.5);
            tvTitle.setText(liveInfo.getTitle());
            // The location is a JSON object whose addr field is shown. optString yields an empty
            // string when addr is absent, and a parse error is only printed.
            if (!TextUtils.isEmpty(liveInfo.getLocation())) {
                try {
                    JSONObject jsonObject = new JSONObject(liveInfo.getLocation());
                    tvLocation.setText(jsonObject.optString("addr"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                tvLocation.setText("");
            }
            if (!TextUtils.isEmpty(liveInfo.getTags())) {
                // Tags are comma separated, and a string of only commas splits to an empty array,
                // hence the length check.
                String[] tags = liveInfo.getTags().split(",");
                if (tags.length > 0) {
                    // One colour is drawn per tag, but at most four tags are shown. Blank entries
                    // are skipped yet still use their slot and colour index, and only the text
                    // before any '#' is displayed. For a,b,,c#x,d the shown tags are a, b and c.
                    int[] ints = TagsUtils.getRandomColor(tags.length);
                    for (int i = 0; i < Math.min(4, tags.length); i++) {
                        if (!TextUtils.isEmpty(tags[i]) && !TextUtils.isEmpty(tags[i].trim())) {
                            tagListView.addTag(TagsUtils.createTag(tags[i].split("#")[0], ints[i], context));
                        }
                    }
                }
                // The padding depends on the raw tag string being non-empty, not on any tag being
                // added, so a string of blanks still removes the 12 dp gap.
                tvTitle.setPadding(0, 0, 0, 0);
            } else {
                tvTitle.setPadding(0, 0, 0, DeviceUtils.dip2px(12));
            }
        }
    }
}
