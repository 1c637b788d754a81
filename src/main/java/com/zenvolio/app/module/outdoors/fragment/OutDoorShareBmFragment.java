/*
 * Builds one style of share card for an outdoor item: a pager of images, a preview of the selected
 * image, the sharer's avatar and name, a title and a QR code for the share link. The fragment
 * argument picks one of four layouts. The launching activity's intent supplies the images, title,
 * URL and distribution flag. onCreateView runs in a fixed order: it builds the corner
 * transformation, inflates the layout, loads intent data into page views, binds widgets and pager,
 * and fills the header. It then schedules a snapshot of the card into a bitmap 800 ms later.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.image.glide.transformation.TransformationUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.CircleImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class OutDoorShareBmFragment extends SuperFragment{

    /**
     * Rounds the top corners, or all corners for style 4, with a 5.3 dp radius; it must exist
     * before initData and initView load images through it.
     */
    private RoundedCornersTransformation transformationTop;

    /**
     * Image URLs from the intent; each entry backs one pager page, and the same index is shown in
     * shareIv when that page is selected.
     */
    private String [] images = null;

    private TextView userName,userName1;
    private ImageView shareIv,scanImage;
    private CircleImageView ivAvatar;
    private CircleImageView ivAvatar1;
    private TextView shareTitle;
    private View linearLayout5;
    private ViewPager viewPager;
    /**
     * Page views, owned by the adapter for the fragment's lifetime; rebuilt by initData, so pages
     * persist rather than being recreated per position.
     */
    private List<View> views = new ArrayList<>();

    private String title ;
    private String shareUrl;

    /**
     * Layout style from 1 to 4; styles 1 and 4 also get a rotated QR code.
     */
    private int type = 1;

    /**
     * Stores the index under "type" so onCreateView can choose the layout even after the fragment
     * is recreated from its arguments.
     */
    public static OutDoorShareBmFragment getShareBmFragment(int index){
        OutDoorShareBmFragment fragment = new OutDoorShareBmFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A value outside 1 to 4 matches no branch below, so no layout is inflated and no
        // transformation is built.
        type =  getArguments().getInt("type");
        if (type==1){
            transformationTop = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), DeviceUtils.dip2px(5.3f), TransformationUtils.CornerType.TOP);
            rootView = layoutInflater.inflate(R.layout.fragment_outdoor_share_style_one, container, false);
        }else if (type==2){
            transformationTop = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), DeviceUtils.dip2px(5.3f), TransformationUtils.CornerType.TOP);
            rootView = layoutInflater.inflate(R.layout.fragment_outdoor_share_style_two, container, false);
        }else if (type==3){
            transformationTop = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), DeviceUtils.dip2px(5.3f), TransformationUtils.CornerType.TOP);
            rootView = layoutInflater.inflate(R.layout.fragment_outdoor_share_style_three, container, false);
        }else if (type==4){
            transformationTop = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), DeviceUtils.dip2px(5.3f), TransformationUtils.CornerType.ALL);
            rootView = layoutInflater.inflate(R.layout.fragment_outdoor_share_style_four, container, false);
        }
        // initData must run before initView because the adapter reads views and initView reads
        // images[0].
        initData();
        initView();
        return rootView;
    }

    /**
     * Read from the intent's boolean "type" extra, not the fragment argument; true means the
     * current user's avatar and nickname are shown.
     */
    private boolean distribution = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView() {
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_pager);
        userName = (TextView) rootView.findViewById(R.id.userName);
        userName1 = (TextView) rootView.findViewById(R.id.userName1);
        shareTitle = (TextView) rootView.findViewById(R.id.shareTitle);
        scanImage = (ImageView) rootView.findViewById(R.id.scan_image);
        shareIv = (ImageView) rootView.findViewById(R.id.shareIv);
        ivAvatar = (CircleImageView) rootView.findViewById(R.id.ivAvatar);
        ivAvatar1 = (CircleImageView) rootView.findViewById(R.id.ivAvatar1);
        linearLayout5 = rootView.findViewById(R.id.linearLayout5);
        // A page margin plus three offscreen pages on each side keeps up to seven page views
        // attached, so neighbouring images stay loaded while swiping.
        viewPager.setPageMargin(getResources().getDimensionPixelSize(com.zenvolio.core.R.dimen.label_margin_left));

            viewPager.setOffscreenPageLimit(3);

        viewPager.setAdapter(pagerAdapter);
        // The first image goes into shareIv before any page is selected, because onPageSelected
        // does not fire for the initial page.
        Glide.with(this).load(images[0]).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                LogUtils.e(TAG,"onResourceReady");
                // Returning false lets Glide still place the image into shareIv; the view is then
                // hidden so the preview only appears while the snapshot is taken.
                shareIv.setVisibility(View.INVISIBLE);
                return false;
            }
        }).placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                .bitmapTransform(transformationTop)
                .into(shareIv);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps shareIv in step with the pager, so a later snapshot shows the currently
                // selected image.
                Glide.with( OutDoorShareBmFragment.this).load(images[position])
                        .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                        .bitmapTransform(transformationTop)
                        .into(shareIv);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        showView();
        // The 800 ms delay gives layout and the image and QR loads time to finish before the card
        // is captured.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                createShareBitmap();
            }
        },800);
    }

    /**
     * 初始化界面数据
     */
    private void initData() {

        // Both activity and intent come from the host, so this fragment only works inside an
        // activity launched with these extras.
        this.images = activity.getIntent().getStringArrayExtra("club_desc");
        title = activity.getIntent().getStringExtra("extra_title");
        shareUrl = activity.getIntent().getStringExtra("url");
        distribution = activity.getIntent().getBooleanExtra("type", false);
        views.clear();
        // Each page gets a fresh ImageView built on the application context, loaded with the same
        // placeholder and corner transformation as the preview.
        for(int i=0;i<images.length;i++){
            ImageView imageView = new ImageView(activity.getApplicationContext());
            Glide.with(this).load(images[i])
                    .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(transformationTop)
                    .into(imageView);
            // Only the fourth page, index 3, sends clicks to this fragment's click handler.
            if(i==3){
                imageView.setOnClickListener(this);
            }
            views.add(imageView);
        }
    }

    /**
     * 展示头像、昵称、标题和二维码
     */
    private void showView() {
        // Guests, or calls made without the distribution flag, get the app icon and app name
        // instead of the user's avatar and nickname.
        if (!GuestUtils.isGuest()&&distribution){
            if (ivAvatar!=null)
            Glide.with(this).load(BaseUtils.transformImageUrl(BaseApplication.getCurrentUserRole(activity.getBindIid()).getImgPath(), 44, 44))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(com.zenvolio.core.R.drawable.placeholder_me_avatar)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(activity))
                    .into(ivAvatar);
            Glide.with(this).load(BaseUtils.transformImageUrl(BaseApplication.getCurrentUserRole(activity.getBindIid()).getImgPath(), 44, 44))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(com.zenvolio.core.R.drawable.placeholder_me_avatar)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(activity))
                    .into(ivAvatar1);
            userName.setText(BaseApplication.getCurrentUserRole(activity.getBindIid()).getNickname());
            if (userName1!=null)
            userName1.setText(BaseApplication.getCurrentUserRole(activity.getBindIid()).getNickname());
        }else {
            if (ivAvatar!=null)
            Glide.with(this).load(R.drawable.ic_launcher)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(com.zenvolio.core.R.drawable.placeholder_me_avatar)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(activity))
                    .into(ivAvatar);
            Glide.with(this).load(R.drawable.ic_launcher)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(com.zenvolio.core.R.drawable.placeholder_me_avatar)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(activity))
                    .into(ivAvatar1);
            userName.setText(getString(R.string.app_name));
            if (userName1!=null)
            userName1.setText(getString(R.string.app_name));
        }
        shareTitle.setText(title);
        // The QR code always encodes shareUrl; the role and bind ids are passed in but not placed
        // into the content.
        createQRBitmap(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), activity.getBindIid());
    }

        /**
         * 生成分享用的bitmap
         */
        public Bitmap createShareBitmap(){
            // shareIv is made visible only for the capture and hidden again afterwards, so the
            // snapshot includes the selected image while the live screen does not.
            shareIv.setVisibility(View.VISIBLE);
            linearLayout5.setDrawingCacheEnabled(true);
            Bitmap tBitmap = linearLayout5.getDrawingCache();
            if (tBitmap != null) {
                // The drawing cache is released when caching is switched off, so it is copied
                // first; the returned bitmap then stays valid after the next line.
                tBitmap = Bitmap.createBitmap(tBitmap);
            }
            linearLayout5.setDrawingCacheEnabled(false);
            // A null cache, for example from an unmeasured view, leads to a short toast and a null
            // return.
            if (tBitmap == null) {
                Toast.makeText(activity.getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
            }
            shareIv.setVisibility(View.INVISIBLE);
            return tBitmap;
        }

    /**
     * 根据分享链接创建二维码图片,并显示在scanImage上
     */
    public void createQRBitmap(long rid, long iid) {
        String content = shareUrl;
        Bitmap bitmap = null;
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            // Level L is the lowest error correction, giving the fewest modules for a URL of a
            // given length.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            //内容所使用字符集编码
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //设置图片的边距
            hints.put(EncodeHintType.MARGIN, 1);
            BarcodeEncoder encoder = new BarcodeEncoder();
            // The code is square at 30% of screen width; on a 1080 px wide screen that is
            // (int)(1080*0.3) = 324 px per side, with a one-module quiet zone.
            bitmap = encoder.encodeBitmap(content, BarcodeFormat.QR_CODE, (int)(DeviceUtils.getScreenWidth()*0.3), (int)(DeviceUtils.getScreenWidth()*0.3), hints);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            // Styles 1 and 4 show the code rotated 45 degrees; the others show it upright.
            if (type ==1 ||type == 4){
                scanImage.setImageBitmap(rotateBitmap(bitmap, 45));
            }else {
                scanImage.setImageBitmap(bitmap);
            }
        } else {
            BaseUtils.showToast(activity, "二维码生成失败");
        }
    }

    /**
     * Returns the input unchanged when it is null or alpha is 0; otherwise it returns a new bitmap
     * and recycles the input, so callers must not use origin afterwards.
     */
    public static Bitmap rotateBitmap(Bitmap origin, int alpha) {
        if (origin == null||alpha==0) {
            return origin;
        }
        Matrix matrix = new Matrix();
        // Rotation is about the centre; createBitmap then widens the bounds to fit the rotated
        // corners, so a 324 px square at 45 degrees becomes about 324·√2 ≈ 458 px per side.
        matrix.setRotate(alpha,origin.getWidth()/2,origin.getHeight()/2);
        // Passing true turns on bilinear filtering, which smooths the diagonal edges of the
        // rotated modules.
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        if (origin != null) {
            origin.recycle();
        }
        return newBM;
    }

    /**
     * Serves the prebuilt views list; pages are attached and detached, never inflated, so page
     * count and order follow images.
     */
    private  PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view still attached from an earlier instantiate is not added again, since adding a
            // child that already has a parent throws; each page is 166.75 dp tall and fills the
            // width.
            if (views.get(position).getParent() == null) {
                container.addView(views.get(position), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(166.75f)));
            }
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching only removes the view from the pager; it stays in views and can be added
            // again when the page comes back into range.
            container.removeView(views.get(position));
        }
    };
}
