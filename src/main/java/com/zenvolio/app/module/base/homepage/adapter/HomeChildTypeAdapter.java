/*
 * Fills the rows of one home-page block from a HomeTypeContent, drawing every row with one layout
 * chosen by the block's numeric type. setHomeTypeContent stores the block and refreshes the list.
 * getItemViewType turns the block type into a view type, and getView inflates or reuses the
 * matching layout, then binds titles, descriptions and Glide-loaded images. Images get rounded
 * corners through the injected transformation when isRadius is set, and a centre crop otherwise.
 * Clicking a row in a type 33 block posts a coupon-claim request and shows the result in a custom
 * toast; clicking any other row passes the item's action to ProtocolHandleManager. The context is
 * cast to Activity and SuperActivity throughout, so it must be a SuperActivity.
 */
package com.zenvolio.app.module.base.homepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.network.restful.api.request.coupont.GetCoupontResponse;
import com.zenvolio.app.view.common.AnimationRatioImageView;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.city.utils.ToastUtils;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.CircleImageView;

/**
 * Every row of one adapter shares a view type, because getItemViewType looks only at the block,
 * never at the position.
 */
public class HomeChildTypeAdapter extends BaseAdapter {

    /**
     * Null until setHomeTypeContent is called; getCount reports 0 while it or its content list is
     * null, so no row is drawn before then.
     */
    private HomeTypeContent homeTypeContent;
    private Context ctx;
    private LayoutInflater layoutInflater;
    /**
     * Pixel size from DeviceUtils.dip2px(120), used as the requested width and height of most
     * thumbnails.
     */
    private int height;
    /**
     * Screen width in pixels, read once in the constructor; topic and club images request half or
     * a third of it.
     */
    private int screenW;
    /**
     * Picks the transformation plus the rounded placeholder (true) or a plain centre crop (false)
     * in the image-loading cases.
     */
    private boolean isRadius;
    /**
     * Used by bitmapTransform in every rounded branch, and by case 7 whatever isRadius is set to.
     */
    private RoundedCornersTransformation transformation;

    /**
     * Takes no effect on rows already drawn; it is read only when getView binds a row.
     */
    public void setTransformation(RoundedCornersTransformation transformation) {
        this.transformation = transformation;
    }

    /**
     * The cast to Activity means the context must be an Activity, or construction throws
     * ClassCastException.
     */
    public HomeChildTypeAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
        this.ctx = context;
        this.height = DeviceUtils.dip2px(120.0f);
        // Only the width of the returned metrics is kept; later rotation or resizing does not
        // update screenW.
        DisplayMetrics displayMetrics = BaseUtils.getScreenInfo((Activity) context);
        screenW = displayMetrics.widthPixels;
    }

    /**
     * Callers replace the whole block here, and the list redraws every row with the new type and
     * content.
     */
    public void setHomeTypeContent(HomeTypeContent content) {
        this.homeTypeContent = content;
        // Makes the list ask again for count, view types and views, so a change of block type also
        // changes the layout in use.
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so it should come before setHomeTypeContent for the
     * first bind to use it.
     */
    public void setRadius(boolean isRadius) {
        this.isRadius = isRadius;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter needs each value from getItemViewType to lie in 0 to count minus 1; the
        // mapping below returns 0 to 11, which fits 12.
        return 12;
    }

    // Maps the content type of the block to one of the item layouts below
    @Override
    public int getItemViewType(int position) {
        // Worked example: a block of type 32 falls into the second test and gets view type 2, so
        // every row is drawn by case 2 in getView.
        if (homeTypeContent.getType() == 3) {
            return 1;
        } else if (homeTypeContent.getType() == 4 || homeTypeContent.getType() == 32) {
            return 2;
        } else if (homeTypeContent.getType() == 5 || homeTypeContent.getType() == 28) {
            return 3;
        } else if (homeTypeContent.getType() == 6) {
            return 4;
        } else if (homeTypeContent.getType() == 8 || homeTypeContent.getType() == 30
                || homeTypeContent.getType() == 19) {
            return 5;
        } else if (homeTypeContent.getType() == 13) {
            return 6;
        } else if (homeTypeContent.getType() == 14) {
            return 7;
        } else if (homeTypeContent.getType() == 17) {
            return 8;
        } else if (homeTypeContent.getType() == 15) {
            return 9;
        } else if (homeTypeContent.getType() == 23) {
            return 10;
        } else if (homeTypeContent.getType() == 33)
            return 11;
        // An unmapped content type gets view type 0, which none of the cases of the switch in
        // getView match.
        return 0;
    }

    @Override
    public int getCount() {
        // With no block or a null content list the count is 0, so getView, getItem and the click
        // handling are never reached for that block.
        return homeTypeContent != null && homeTypeContent.getContent() != null ?
                homeTypeContent.getContent().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds check here; callers pass positions below getCount.
        return homeTypeContent.getContent().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view type is computed from the block again, so a recycled convertView from the same
        // list already holds the layout this case expects.
        int type = getItemViewType(position);
        // Fetched before the switch because the click listener at the end needs it for every case,
        // the default one included.
        HomeItemContent hic = homeTypeContent.getContent().get(position);
        switch (type) {
            case 1: {//圆头像
                // A recycled row is reused as is; the binding below overwrites every field it
                // sets, so nothing from the previous item stays.
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_more_row_round, parent, false);
                }

                CircleImageView img = (CircleImageView) convertView.findViewById(R.id.img_view);
                TextView txt = (TextView) convertView.findViewById(R.id.txt_view);

                // The image address is rewritten to request a square of height by height pixels
                // before Glide loads it.
                String url = BaseUtils.transformImageUrl(hic.getImage(), height, height);

                txt.setText(hic.getTitle());
                Glide.with((Activity) ctx).load(url)
                        .placeholder(R.drawable.placeholder_circle)
                        .bitmapTransform(new CircleCropTransformation(ctx))
                        .into(img);

                break;
            }
            case 2: {//方形
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_sec_shop_rect, parent, false);
                }
                String url = BaseUtils.transformImageUrl(hic.getImage(), height, height);
                AnimationRatioImageView img2 = (AnimationRatioImageView) convertView.findViewById(R.id.img);
                // Radius and border are set again on each bind because the view may be recycled;
                // the border colour is a light grey from the hex string.
                img2.setRx(0);
                img2.setRy(0);
                img2.setBorderColor(Color.parseColor("#E3E3E3"));
                img2.setBorderWidth(3);
                Glide.with((Activity) ctx).load(url).placeholder(R.color.default_img)
                        .centerCrop().into(img2);

                break;
            }
            case 3: {//16px 矩形容器
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_rect_text_image_row, parent, false);
                }
                AnimationRatioImageView shop_img = (AnimationRatioImageView) convertView.findViewById(R.id.shop_img);
                TextView shop_name = (TextView) convertView.findViewById(R.id.shop_name);
                TextView shop_day = (TextView) convertView.findViewById(R.id.shop_day);
                String url = BaseUtils.transformImageUrl(hic.getImage(), height, height);
                // Rounded rows use the shared transformation with a 16px rounded placeholder;
                // other rows use a flat colour placeholder and a centre crop.
                if (isRadius) {
                    Glide.with((Activity) ctx).load(url)
                            .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                            .bitmapTransform(transformation)
                            .into(shop_img);
                } else {
                    Glide.with((Activity) ctx).load(url).placeholder(R.color.default_img)
                            .centerCrop().into(shop_img);
                }
                shop_name.setText(hic.getTitle());
                shop_day.setText(hic.getDesc());

                break;
            }
            case 4: {
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_rect_row_more, parent, false);
                }
                ImageView shop_img = (ImageView) convertView.findViewById(R.id.shop_img);
                TextView shop_name = (TextView) convertView.findViewById(R.id.shop_name);
                TextView shop_day = (TextView) convertView.findViewById(R.id.shop_day);
                TextView price = (TextView) convertView.findViewById(R.id.price);
                TextView unit = (TextView) convertView.findViewById(R.id.unit);
                String url = BaseUtils.transformImageUrl(hic.getImage(), height, height);
                if (isRadius) {
                    // The row background changes to match the corner style, so it is reset on each
                    // bind to keep recycled rows consistent with isRadius.
                    convertView.findViewById(R.id.child_root_view).setBackgroundResource(R.drawable.home_item_status_shape_16px);
                    Glide.with((Activity) ctx).load(url)
                            .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                            .bitmapTransform(transformation)
                            .into(shop_img);
                } else {
                    convertView.findViewById(R.id.child_root_view).setBackgroundResource(R.drawable.home_item_status_shape);
                    Glide.with((Activity) ctx).load(url).placeholder(R.color.default_img)
                            .centerCrop().into(shop_img);
                }

                shop_name.setText(hic.getTitle());
                shop_day.setText(hic.getDesc());
                // A price of exactly zero shows the free label and clears the unit text; any other
                // price gets a yuan sign prefix and the unit from getUtil.
                if (hic.getPrice() == 0) {
                    price.setText("免费");
                    unit.setText("");
                } else {
                    // The unit is written again here because a recycled row may carry the empty
                    // unit from a free item.
                    price.setText("¥ " + hic.getPrice());
                    unit.setText(hic.getUtil());
                }

                break;
            }
            case 5: {
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_sec_shop_rect, parent, false);
                }
                ImageView img = (ImageView) convertView.findViewById(R.id.img);
                String url = BaseUtils.transformImageUrl(hic.getImage(), height, height);
                if (isRadius) {
                    Glide.with((Activity) ctx).load(url)
                            .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                            .bitmapTransform(transformation)
                            .into(img);
                } else {
                    Glide.with((Activity) ctx).load(url).placeholder(R.color.default_img)
                            .centerCrop().into(img);
                }
                break;
            }
            case 6: {     //话题
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_home_circum, parent, false);
                }
                //正在看的人数
                int num = hic.getBrowseCount();
                TextView lookNumCircum = (TextView) convertView.findViewById(R.id.look_num_circum);
                lookNumCircum.setText(String.valueOf(num));
                //内容
                TextView contentCircum = (TextView) convertView.findViewById(R.id.content_circum);
                contentCircum.setText(hic.getTitle());

                ImageView img = (ImageView) convertView.findViewById(R.id.img_circum);
                // Topic images ask for half the screen width in both sides; on a 1080-pixel-wide
                // screen that is a 540 by 540 request.
                String url = BaseUtils.transformImageUrl(hic.getImage(), screenW / 2, screenW / 2);
                //图片
                if (isRadius) {
                    Glide.with((Activity) ctx).load(url)
                            .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                            .bitmapTransform(transformation)
                            .into(img);
                } else {
                    Glide.with((Activity) ctx).load(url).placeholder(R.color.default_img)
                            .centerCrop().into(img);
                }
                break;
            }
            case 7: { //热门圈子
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_hot_club, parent, false);
                }
                AnimationRatioImageView img7 = (AnimationRatioImageView) convertView.findViewById(R.id.club_img);
                // Club images ask for a third of the screen width, 360 by 360 on a 1080-pixel-wide
                // screen.
                String url = BaseUtils.transformImageUrl(hic.getImage(), screenW / 3, screenW / 3);
                // Unlike the other image cases, this one always goes through the shared
                // transformation and rounded placeholder, whatever isRadius is set to.
                Glide.with((Activity) ctx).load(url)
                        .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                        .bitmapTransform(transformation)
                        .into(img7);
                TextView clubNum = (TextView) convertView.findViewById(R.id.club_number);
                TextView clubName = (TextView) convertView.findViewById(R.id.club_name);
                TextView clubCreateName = (TextView) convertView.findViewById(R.id.club_create_name);
                //数量
                if (hic.getJoinNumber() > 0) {
                    // Visibility is set in both branches because rows are recycled; a count of
                    // zero or less hides the number.
                    clubNum.setVisibility(View.VISIBLE);
                    clubNum.setText(String.valueOf(hic.getJoinNumber()));
                } else {
                    clubNum.setVisibility(View.GONE);
                }
                //名称和账号名称
                clubName.setText(hic.getTitle());
                clubCreateName.setText(hic.getDesc());
                break;
            }
            case 8: {

                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_home_widget_image, parent, false);
                }
                ImageView img8 = (ImageView) convertView.findViewById(R.id.img);
                // This case loads the image address exactly as given, without the resizing call
                // the other cases use.
                if (isRadius) {
                    Glide.with((Activity) ctx)
                            .load(hic.getImage())
                            .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                            .bitmapTransform(transformation)
                            .into(img8);
                } else {
                    Glide.with((Activity) ctx).load(hic.getImage())
                            .placeholder(R.color.default_img)
                            .centerCrop()
                            .into(img8);
                }
                break;
            }
            case 9: { // 排行榜达人
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_ranking_child, parent, false);
                }
                CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
                // A sex value of 1 shows the man badge; any other value, 0 included, shows the
                // woman badge.
                avatar.setDrawableRightBottomResource(hic.getLeaderSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);
                ImageView levelImg = (ImageView) convertView.findViewById(R.id.level_img);
                TextView userNameTv = (TextView) convertView.findViewById(R.id.user_name_tv);
                TextView fansTv = (TextView) convertView.findViewById(R.id.fans_tv);
                //用户标签
                TextView labelTv = (TextView) convertView.findViewById(R.id.tv_user_label);

                // An empty or null label hides the label view; the visible state is restored
                // explicitly so recycled rows do not keep an earlier item's hidden state.
                if (!TextUtils.isEmpty(hic.getLeaderLabel())) {
                    labelTv.setVisibility(View.VISIBLE);
                    labelTv.setText(hic.getLeaderLabel());
                } else {
                    labelTv.setVisibility(View.GONE);
                }


                userNameTv.setText(hic.getLeaderName());
                // The fan count is followed by a fixed suffix in the same text.
                fansTv.setText(hic.getFansNum() + "粉丝");
                //头像
                Glide.with((Activity) ctx).load(BaseUtils.transformImageUrl(hic.getLeaderHead(), 33.0f, 33.0f))
                        .placeholder(R.drawable.placeholder_avatar126)
                        .bitmapTransform(new CircleCropTransformation(ctx))
                        .into(avatar);
                //排行榜图标
                if (TextUtils.isEmpty(hic.getLevelIcon())) {
                    // No level icon means the icon view is hidden, which also stops a recycled row
                    // from showing the previous user's icon.
                    levelImg.setVisibility(View.GONE);
                } else {
                    levelImg.setVisibility(View.VISIBLE);
                    Glide.with((Activity) ctx).load(hic.getLevelIcon()).placeholder(R.color.default_img)
                            .centerCrop().into(levelImg);
                }
                break;
            }
            case 10: { //宫格
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_gird_child_view, parent, false);
                }

                AnimationRatioImageView ariv = (AnimationRatioImageView) convertView.findViewById(R.id.grid_img);
                TextView gridName = (TextView) convertView.findViewById(R.id.grid_name);
                // Grid images ask for a frame 0.7 times as tall as it is wide; with height at 240
                // pixels that is a 240 by 168 request.
                String url = BaseUtils.transformImageUrl(hic.getImage(), height, height * 0.7f);
                if (isRadius) {
                    Glide.with((Activity) ctx).load(url)
                            .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                            .bitmapTransform(transformation)
                            .into(ariv);
                } else {
                    Glide.with((Activity) ctx).load(url).placeholder(R.color.default_img)
                            .centerCrop().into(ariv);
                }
                gridName.setText(hic.getTitle());
                break;
            }

            //优惠
            case 11: {
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_home_coupon_child, parent, false);
                }
                TextView couponSaleTv = (TextView) convertView.findViewById(R.id.couponSaleTv);
                TextView couponConditionTv = (TextView) convertView.findViewById(R.id.couponConditionTv);
                // Coupon rows show only text; the claim itself happens on click, since blocks of
                // type 33 use the coupon branch of the listener.
                couponSaleTv.setText(hic.getTitle());
                couponConditionTv.setText(hic.getDesc());

                break;
            }
            default: {
                if (convertView == null) {
                    // An unmapped block type draws an empty plain View, which still gets the click
                    // listener below.
                    convertView = new View(ctx);
                }
                break;
            }
        }
        // The listener is set on every bind so a recycled row acts on its current item and not on
        // the one it showed before.
        setOnClickListener(convertView, hic);
        return convertView;
    }

    private void setOnClickListener(View convertView, final HomeItemContent hic) {
        // The listener holds the item of this position; the block type is read again at click time
        // from the adapter's current block.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 33 is the coupon block, the one getItemViewType maps to view type 11.
                if (HomeChildTypeAdapter.this.homeTypeContent.getType() == 33) {
                    getCoupontNetWork(hic.getKey());
                } else {
                    // Any other block hands the item's action to the protocol manager, which needs
                    // the context as a SuperActivity.
                    ProtocolHandleManager.handleEvent((SuperActivity) ctx, hic.getAction());
                }
            }
        });
    }

    /**
     * 从此网络抢优惠券
     */
    private void getCoupontNetWork(String couponId) {
        // The request is built from the current access token, the coupon endpoint and the response
        // class used to parse the reply.
        ApiParam apiParam = new ApiParam(AppApplication.getAccessToken());
        apiParam.setUrl(Url.GET_COUPON_CARD);
        apiParam.setResponseClazz(GetCoupontResponse.class);
        // Both iid and rid come from the activity's bound iid, so the claim is made for the role
        // the user holds under that id.
        apiParam.putParam("iid", ((SuperActivity) ctx).getBindIid());
        // This chains straight onto the role returned for the bound iid, so a null role throws
        // here before any request is sent.
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(((SuperActivity) ctx).getBindIid()).getId());
        apiParam.putParam("couponId", couponId);
        ApiRequest request = new ApiRequest<>(apiParam, new MyResponseListener<GetCoupontResponse>(ctx) {
            @Override
            public void onResponse(GetCoupontResponse response) {
                super.onResponse(response);
                // The toast layout is inflated with no parent, so layout parameters on its root
                // are not applied; a fresh view is built for each reply.
                View view = layoutInflater.inflate(R.layout.layout_toast_coupon, null);
                TextView msgTv = (TextView) view.findViewById(R.id.msgTv);
                // The success flag and ret decide the icon only; both branches show the server's
                // message in the same centred short toast.
                if (response.isSuccess()) {
                    msgTv.setText(response.getMsg());
                    // On a successful call a positive ret still shows the failure icon; ret of
                    // zero or below shows the success icon.
                    if (response.getRet() > 0) {
                        msgTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.coupon_home_icon_defeat, 0, 0);
                    } else {
                        msgTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.coupon_home_icon_succeed, 0, 0);
                    }
                    ToastUtils.showWarnToast((SuperActivity) ctx, view, Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    // An unsuccessful reply shows the server message with the failure icon.
                    msgTv.setText(response.getMsg());
                    msgTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.coupon_home_icon_defeat, 0, 0);
                    ToastUtils.showWarnToast((SuperActivity) ctx, view, Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        }, new MyResponseErrorListener(ctx) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors get only the base listener's handling; no coupon toast is shown.
                super.onErrorResponse(error);
            }
        });
        ((SuperActivity) ctx).executeRequest(request, false);
    }
}
