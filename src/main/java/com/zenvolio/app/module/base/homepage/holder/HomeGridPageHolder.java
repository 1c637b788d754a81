/*
 * Shows a section's items as pages of fixed-size grids in a ViewPager that loops and can advance
 * on a timer. onBindViewHolder works out items per page and pager height from the section type,
 * inflates every page twice into imglist, attaches advPagerAdapter and rebuilds the page dots. The
 * adapter maps any pager position back onto those prebuilt views. The page count in size is read
 * by the adapter, the dot updates and the roll logic, so it is set before the adapter is attached
 * and before rolling starts. A tap on an item either claims a coupon through a network request or
 * passes the item's action to ProtocolHandleManager.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.util.ArrayList;
import java.util.List;

public class HomeGridPageHolder extends OutDoorBaseHolder{

    private ViewPager viewPager;
    private LinearLayout currentChooseV;//分页显示点

    /**
     * One dot per page, in page order; the list is filled only when there are two or more pages.
     */
    private List<ImageView> idots = new ArrayList<>();//点
    /**
     * Two sets of page views built from the same items. The adapter switches set on each pass
     * through the pages, so with more than one page, a position and the same page one pass later
     * get different View objects.
     */
    private List<View>[] imglist = new List[2];
    /**
     * Number of pages: the item count divided by pageSize, rounded up. It keeps its previous value
     * when a bind has no content.
     */
    private int size;
    /**
     * In milliseconds, as passed to postDelayed.
     */
    private final long PERIOD = 5 * 1000;//默认滚动间隔时间
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructed
     * the holder.
     */
    private Handler handler = new Handler();
    private RollRunnable rollRunnable;
    /**
     * RollRunnable checks this flag before each advance.
     */
    private boolean isRoll = false;//没在滚动

    public HomeGridPageHolder(View itemView) {
        super(itemView);
        viewPager = (ViewPager) itemView.findViewById(R.id.grid_pager);
        currentChooseV = (LinearLayout) itemView.findViewById(R.id.current_choose_v);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            public void onPageScrollStateChanged(int state) {
            }
            // The position is unbounded because of the looping adapter, so it is reduced modulo
            // the page count; position 7 with 3 pages selects dot 1. The size check keeps the
            // modulo from dividing by zero before any content is bound.
            public void onPageSelected(int position) {
                if (size > 0) {
                    setChooseDot(position % size);
                }
            }
        });
    }

    /**
     * Rebuilds the whole pager for one section. It sets items per page, height, both page sets,
     * the adapter and the dots, and finally starts or stops rolling according to isSlide.
     */
    public void onBindViewHolder(final HomeTypeContent htc, final SuperActivity context, DisplayMetrics displayMetrics,
                                 RoundedCornersTransformation transformation){
        int pageSize;
        // A positive numOfRow sets the items per page, except for type 33, which is fixed at 3.
        // Without it, type 23 gets 4 and every other type gets 3.
        if(htc.getNumOfRow()>0){
            if(htc.getType()==33){
                if(rootView != null){
                    rootView.setBackgroundColor(0x00000000);
                }
                pageSize = 3;
            }else{
                pageSize = htc.getNumOfRow();
            }
        }else {
            if(htc.getType()==23){
                pageSize = 4;
            }else{
                pageSize = 3;
            }
        }

        // Set on each bind so a background from an earlier bind is replaced: transparent for type
        // 33, white for the rest.
        if(htc.getType()==33){
            if(rootView != null){
                rootView.setBackgroundColor(0x00000000);
            }
        }else{
            if(rootView != null){
                rootView.setBackgroundColor(0xffffffff);
            }
        }

        int height ;
        // Types 14, 5 and 6 get fixed heights. Type 33 gets 0.6 of one slot width, with the
        // integer division done first: 1080 px wide at 3 per page gives 360, then 216. Every other
        // type gets one slot width plus 10dp.
        if(htc.getType()==14||htc.getType()==5){
            height = DeviceUtils.dip2px(180);
        }else if(htc.getType()==6){
            height = DeviceUtils.dip2px(200);
        }else if(htc.getType()==33){
            height = (int) (displayMetrics.widthPixels / pageSize*0.6);
        }else{
            height = displayMetrics.widthPixels / pageSize + DeviceUtils.dip2px(10);
        }

        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // Layout params are reassigned only when the height changes, so repeated binds with the
        // same height do not request a new layout.
        if(layoutParams.height != height){
            layoutParams.height = height;
            viewPager.setLayoutParams(layoutParams);
        }

        // With null or empty content, the pages, adapter and dots from the previous bind are left
        // in place.
        if (htc.getContent() != null && htc.getContent().size() > 0) {
            // Ceiling division: 7 items at 3 per page give 7/3 = 2, plus 1 for the remainder, so 3
            // pages.
            size = htc.getContent().size()/pageSize;//页数
            if(htc.getContent().size()%pageSize!=0){
                size++;
            }
            // Both sets receive the same items in the same order; only the View objects differ.
            for(int i=0;i<imglist.length;i++){
                List<View> childView = new ArrayList<>();
                for(int j=0;j<size;j++){
                    ViewGroup view = createChildView(context, htc.getType());
                    childView.add(view);
                    // Page j covers items from start up to, but not including, end. On the last
                    // page, end is capped at the item count; 7 items at 3 per page give page 2 the
                    // range 6 to 7.
                    int start = j*pageSize;
                    boolean noFull = (j+1)*pageSize>htc.getContent().size();
                    int end=0;
                    if(noFull){
                        end = htc.getContent().size();
                    }else{
                        end = (j+1)*pageSize;
                    }
                    for(int k =start;k<end;k++){
                        // Item k goes into the page's direct child at index k - start, so the
                        // inflated page layout must provide at least pageSize children.
                        View child = view.getChildAt(k-start);
                        initChildView(child, htc, htc.getContent().get(k),context,transformation);
                    }
                    if(noFull){//如果页数不足
                        // Leftover slots on a short last page are made INVISIBLE rather than GONE,
                        // so they keep their space and the filled slots sit where they would on a
                        // full page.
                        for(int l=end;l<(j+1)*pageSize;l++){
                            View child = view.getChildAt(l-start);
                            child.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                imglist[i]=childView;
            }
            // The adapter is attached only after both sets are built, so it reads the new size and
            // imglist.
            viewPager.setAdapter(advPagerAdapter);
            currentChooseV.removeAllViews();
            idots.clear();
            // Dots appear only for two or more pages, and the first one starts highlighted.
            if (size > 1) {
                int pointerWH = DeviceUtils.dip2px( 6);//点直径宽
                for (int j = 0; j < size; j++) {
                    ImageView img = new ImageView(context);
                    img.setImageResource(R.drawable.shape_banner_dot_gray);
                    idots.add(img);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            pointerWH, pointerWH);
                    params.setMargins(DeviceUtils.dip2px(4), 0, 0, 0);
                    currentChooseV.addView(img, params);
                }
                idots.get(0).setImageResource(R.drawable.shape_banner_dot_white_alpha60);
            }
        }

        // Rolling is decided after the pages are rebuilt, because startRoll depends on the new
        // size.
        if (htc.isSlide()) {//是否滑动
            startRoll();
        } else {
            stopRoll();
        }
    }

    /**
     * Inflates one empty page for the section type. Types 5, 6, 8, 14 and 33 have their own
     * layouts; every other type uses the default grid page. With a null root, layout_ attributes
     * on the page's root element are not applied at inflation.
     */
    private ViewGroup createChildView(SuperActivity context,int type){
        ViewGroup childView;
        if(type==5){
            childView = (ViewGroup) context.getLayoutInflater().inflate(R.layout.list_item_home_grid_child_five_page, null, false);
        }else if(type==6){
            childView = (ViewGroup) context.getLayoutInflater().inflate(R.layout.list_item_home_grid_child_event_page, null, false);
        }else if(type==8){
            childView = (ViewGroup) context.getLayoutInflater().inflate(R.layout.list_item_home_grid_child_eight_page, null, false);
        }else if(type==14){
            childView = (ViewGroup) context.getLayoutInflater().inflate(R.layout.list_item_home_grid_child_club_page, null, false);
        }else if(type==33){
            childView = (ViewGroup) context.getLayoutInflater().inflate(R.layout.list_item_home_coupon_child_page, null, false);
        }else{
            childView = (ViewGroup) context.getLayoutInflater().inflate(R.layout.list_item_home_grid_child_page, null, false);
        }
        return childView;
    }

    /**
     * Fills one item slot from hic according to the section type and wires its click. Each image
     * branch loads through Glide: with the shared rounded-corner transformation and a rounded
     * placeholder when isSetRadius is true, otherwise with centerCrop and a plain colour
     * placeholder.
     */
    private void initChildView(final View view, final HomeTypeContent htc, final HomeItemContent hic,
                               final SuperActivity context, RoundedCornersTransformation transformation){
        // Resets the slot to visible; only slots past the last item are hidden after this call.
        view.setVisibility(View.VISIBLE);
        View childView = view.findViewById(R.id.child_root_view);
        if(htc.getType()==5){

            AnimationRatioImageView shop_img = (AnimationRatioImageView) childView.
                    findViewById(R.id.shop_img);
            TextView shop_name = (TextView) childView.findViewById(R.id.shop_name);
            TextView shop_day = (TextView) childView.findViewById(R.id.shop_day);

            String url = BaseUtils.transformImageUrl(hic.getImage(),
                    DeviceUtils.dip2px(120),
                    DeviceUtils.dip2px(120));

            if (htc.isSetRadius()) {
                Glide.with(context).load(url)
                        .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                        .bitmapTransform(transformation)
                        .into(shop_img);
            } else {
                Glide.with(context).load(url)
                        .placeholder(R.color.default_img)
                        .centerCrop().into(shop_img);
            }
            shop_name.setText(hic.getTitle());
            shop_day.setText(hic.getDesc());
        }else if(htc.getType()==6){
            ImageView shop_img = (ImageView) childView.
                    findViewById(R.id.shop_img);
            TextView shop_name = (TextView) childView.findViewById(R.id.shop_name);
            TextView shop_day = (TextView) childView.findViewById(R.id.shop_day);
            TextView price = (TextView) childView.findViewById(R.id.price);
            TextView unit = (TextView) childView.findViewById(R.id.unit);

            // The requested image is 120dp wide and three quarters of that high.
            String url = BaseUtils.transformImageUrl(hic.getImage(),
                    DeviceUtils.dip2px(120),
                    DeviceUtils.dip2px(120)*0.75f);

            if (htc.isSetRadius()) {
                childView.setBackgroundResource(R.drawable.home_item_status_shape_16px);
                Glide.with(context).load(url)
                        .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                        .bitmapTransform(transformation)
                        .into(shop_img);
            } else {
                childView.setBackgroundResource(R.drawable.home_item_status_shape);
                Glide.with(context).load(url)
                        .placeholder(R.color.default_img)
                        .centerCrop().into(shop_img);
            }

            shop_name.setText(hic.getTitle());
            shop_day.setText(hic.getDesc());
            // A price of 0 shows the free label and clears the unit. Any other price is shown
            // after a ¥ sign, with the unit from getUtil.
            if(hic.getPrice() == 0){
                price.setText("免费");
                unit.setText("");
            }else{
                price.setText("¥ "+String.valueOf(hic.getPrice()));
                unit.setText(hic.getUtil());
            }
        }else if(htc.getType()==8){
            // Type 8 looks up its image on the slot view itself, not inside child_root_view.
            ImageView img = (ImageView) view.findViewById(R.id.img);
            String url = BaseUtils.transformImageUrl(hic.getImage(),
                    DeviceUtils.dip2px(120),
                    DeviceUtils.dip2px(120));
            if (htc.isSetRadius()) {
                Glide.with(context).load(url)
                        .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                        .bitmapTransform(transformation)
                        .into(img);
            } else {
                Glide.with(context).load(url).placeholder(R.color.default_img)
                        .centerCrop().into(img);
            }
        }else if(htc.getType()==14){
            AnimationRatioImageView img = (AnimationRatioImageView) childView.
                    findViewById(R.id.club_img);
            // The club image is requested at a third of the screen width in both dimensions.
            String url = BaseUtils.transformImageUrl(hic.getImage(),
                    DeviceUtils.getScreenWidth()/3,
                    DeviceUtils.getScreenWidth()/3);
            if (htc.isSetRadius()) {
                Glide.with(context).load(url)
                        .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                        .bitmapTransform(transformation)
                        .into(img);
            } else {
                Glide.with(context).load(url).placeholder(R.color.default_img)
                        .centerCrop().into(img);
            }

            TextView clubNum = (TextView) childView.findViewById(R.id.club_number);
            TextView clubName = (TextView) childView.findViewById(R.id.club_name);
            TextView clubCreateName = (TextView) childView.findViewById(R.id.club_create_name);

            // The join count is shown only when it is positive; otherwise its view is taken out of
            // the layout with GONE.
            if(hic.getJoinNumber()>0){
                clubNum.setVisibility(View.VISIBLE);
                clubNum.setText(String.valueOf(hic.getJoinNumber()));
            }else{
                clubNum.setVisibility(View.GONE);
            }
            clubName.setText(hic.getTitle());
            clubCreateName.setText(hic.getDesc());
        }else if(htc.getType()==33){
            // Coupon slots show text only; no image is loaded.
            TextView couponSaleTv = (TextView) childView.findViewById(R.id.couponSaleTv);
            TextView couponConditionTv = (TextView) childView.findViewById(R.id.couponConditionTv);

            couponSaleTv.setText(hic.getTitle());
            couponConditionTv.setText(hic.getDesc());
        }else{
            AnimationRatioImageView ariv = (AnimationRatioImageView) childView.
                    findViewById(R.id.grid_img);
            TextView gridName = (TextView) childView.findViewById(R.id.grid_name);
            // The default grid image is requested at 304 by 216, passed as raw numbers rather than
            // converted from dp.
            String url = BaseUtils.transformImageUrl(hic.getImage(), 304, 216);
            if (htc.isSetRadius()) {
                Glide.with(context).load(url)
                        .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                        .bitmapTransform(transformation)
                        .into(ariv);
            } else {
                Glide.with(context).load(url).placeholder(R.color.default_img)
                        .centerCrop().into(ariv);
            }
            gridName.setText(hic.getTitle());
        }
        // The listener sits on child_root_view. Coupon sections claim the coupon by the item's
        // key; every other type hands the item's action to ProtocolHandleManager.
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(htc.getType()==33){
                    getCoupontNetWork(context,hic.getKey());
                }else {
                    ProtocolHandleManager.handleEvent(context, hic.getAction());
                }
            }
        });
    }

    /**
     * Posts a coupon claim with the access token, the activity's bound iid, the current user's
     * role id for that iid and couponId. The result is shown in a custom centred toast.
     */
    private void getCoupontNetWork(final SuperActivity context,String couponId) {
        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        param.setUrl(Url.GET_COUPON_CARD);
        param.setResponseClazz(GetCoupontResponse.class);
        param.putParam("iid", context.getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(context.getBindIid()).getId());
        param.putParam("couponId",couponId);
        ApiRequest request = new ApiRequest<GetCoupontResponse>(param,
                new MyResponseListener<GetCoupontResponse>(context) {
                    @Override
                    public void onResponse(GetCoupontResponse abstractResponse) {
                        super.onResponse(abstractResponse);
                        View view = context.getLayoutInflater().inflate(R.layout.layout_toast_coupon, null);
                        TextView msgTv = (TextView) view.findViewById(R.id.msgTv);
                        // A successful response can still carry a failed claim. getRet() above 0
                        // shows the defeat icon next to the server message; otherwise the success
                        // icon is shown. An unsuccessful response always shows the defeat icon.
                        if (abstractResponse.isSuccess()) {
                            msgTv.setText(abstractResponse.getMsg());
                            if(abstractResponse.getRet()>0){
                                msgTv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.coupon_home_icon_defeat,0,0);
                            }else{
                                msgTv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.coupon_home_icon_succeed,0,0);
                            }
                            ToastUtils.showWarnToast(context,view, 0, Gravity.CENTER);
                        }else{
                            msgTv.setText(abstractResponse.getMsg());
                            msgTv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.coupon_home_icon_defeat,0,0);
                            ToastUtils.showWarnToast(context,view, 0, Gravity.CENTER);
                        }
                    }
                },
                new MyResponseErrorListener(context) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors get only the default handling of MyResponseErrorListener.
                        super.onErrorResponse(error);
                    }
                });
        context.executeRequest(request,false);
    }

    /**
     * 当前分页高亮显示的点
     */
    private void setChooseDot(int currentChoose) {
        // With a single page there are no dots, so nothing changes. Otherwise every dot is reset
        // to grey before the selected one is lit, so currentChoose must be below the dot count.
        if (size != 1) {
            for (ImageView view : idots) {
                view.setImageResource(R.drawable.shape_banner_dot_gray);
            }
            idots.get(currentChoose).setImageResource(
                    R.drawable.shape_banner_dot_white_alpha60);
        }
    }

    /**
     * 开始滚动
     */
    public void startRoll() {
        // Any pending step is cancelled first, which also clears isRoll. Repeated calls therefore
        // leave at most one step queued, and with one page nothing rolls.
        stopRoll();
        if (size > 1 && !isRoll) {
            isRoll = true;
            roll();
        }
    }

    /**
     * One runnable is created lazily and reused. Removing it before posting keeps at most one
     * advance pending, PERIOD from now.
     */
    private void roll() {
        if (rollRunnable == null) {
            rollRunnable = new RollRunnable();
        }
        handler.removeCallbacks(rollRunnable);
        handler.postDelayed(rollRunnable, PERIOD);
    }

    /**
     * 停止滚动
     */
    public void stopRoll() {
        isRoll = false;
        if (rollRunnable != null) {
            handler.removeCallbacks(rollRunnable);
        }
    }

    /**
     * One auto-roll step: it advances one page, then reschedules through roll() until rolling is
     * stopped or the hosting Activity is finishing. The pager's context must be an Activity for
     * the cast to hold.
     */
    private class RollRunnable implements Runnable {
        @Override
        public void run() {
            if (isRoll) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                if (((Activity) viewPager.getContext()).isFinishing()) {
                    stopRoll();
                } else {
                    roll();
                }
            }
        }
    }

    /**
     * Looping adapter over the prebuilt pages. It reports 1 item for a single page and
     * Integer.MAX_VALUE otherwise, so the pager can keep advancing.
     */
    private PagerAdapter advPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            if (size == 1) {
                return 1;
            } else {
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same View that instantiateItem used for this position, with the same set
            // and index mapping.
            if(size == 1){
                container.removeView(imglist[position / size%2].get(0));
            }else{
                container.removeView(imglist[position / size%2].get(position % size));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // position / size % 2 is the parity of the pass, (position / size) % 2. With 3 pages,
            // position 4 is in pass 1 and uses imglist[1].get(1).
            if(size == 1){
                // A View can have only one parent, so it is added only when it is not already
                // attached.
                if(imglist[position / size%2].get(0).getParent() == null){
                    container.addView(imglist[position / size%2].get(0));
                }
                // With one page the count is 1, so position is 0 and both index forms pick
                // imglist[0].
                return imglist[position % 2].get(0);
            }else{
                if(imglist[position / size%2].get(position % size).getParent() == null){
                    container.addView(imglist[position / size%2].get(position % size));
                }
                return imglist[position / size%2].get(position % size);
            }
        }
    };
}
