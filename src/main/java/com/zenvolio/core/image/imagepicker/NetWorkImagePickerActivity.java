/*
 * Shows a three-column grid of images whose paths arrive in the launching intent, lets the user
 * tick up to maxSelectCount of them, and shares the ticked images. The adapter reads imgPaths and
 * edits selectData, and selectedCountChanged keeps the share button's counter in step after each
 * toggle. Pressing the share button with at least one image ticked first asks the server for a
 * short form of the intent's url. Only a successful reply goes on to shareImgsToWx, which sends
 * the ticked paths with the title and short link and closes the screen once sharing succeeds.
 */
package com.zenvolio.core.image.imagepicker;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.shortUrl.CreateShortUrlResponse;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class NetWorkImagePickerActivity extends AppBarActivity{

    /**
     * Paths from the "path" string-array extra, one grid cell per element in order; null when the
     * extra is absent, which getItemCount turns into an empty grid.
     */
    private String[] imgPaths;
    private RecyclerView recyclerView;
    private Button doneBtn;
    private final int maxSelectCount = 9;
    /**
     * Ticked paths in the order they were ticked. Membership is tested by string equality, so two
     * equal entries in imgPaths show the same ticked state.
     */
    private List<String> selectData = new ArrayList<>();
    private ImagePickerAdapter adapter;
    private String shareTitle;
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_image_picker);
        initView();
    }

    private void initView() {
        setAppBarTitle("选择图片");
        // All three extras are read once, here; the title and url are only used later, when
        // sharing.
        shareTitle = getIntent().getStringExtra("extra_title");
        imgPaths = getIntent().getStringArrayExtra("path");
        shareUrl = getIntent().getStringExtra("url");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        doneBtn = (Button) findViewById(R.id.doneBtn);
        doneBtn.setOnClickListener(this);
        // Starts at 0 because selectData is empty when the screen opens; selectedCountChanged
        // rewrites it in the same "(n/9)" form.
        doneBtn.setText("分享 (0/"+maxSelectCount+")");

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        // Adds 2dp on every side of each cell, so neighbouring cells end up 4dp apart and the
        // outer edges get 2dp.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DeviceUtils.dip2px(2);
                outRect.bottom = DeviceUtils.dip2px(2);
                outRect.left = DeviceUtils.dip2px(2);
                outRect.right = DeviceUtils.dip2px(2);
            }
        };

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new ImagePickerAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void selectedCountChanged(int count){
        doneBtn.setText("分享 ("+count+"/"+maxSelectCount+")");
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
    }

    /**
     * Sends url to the short-URL endpoint through the parent's executeRequest. The reply arrives
     * later through one of the two listeners, so the share step never runs inside this call.
     */
    private void createShortUrl(final String url){
        ApiParam param = new ApiParam();
        param.putParam("url", url);
        param.setUrl(Url.CREATE_SHORT_URL);
        param.setResponseClazz(CreateShortUrlResponse.class);
        ApiRequest<CreateShortUrlResponse> apiRequest = new ApiRequest<>(param,
                new MyResponseListener<CreateShortUrlResponse>(this) {
                    @Override
                    public void onResponse(CreateShortUrlResponse apiResponse) {
                        super.onResponse(apiResponse);
                        // A reply that arrives but is not marked successful ends here silently: no
                        // share and no toast.
                        if (apiResponse.isSuccess()){
                            String shortUrl = apiResponse.getT();
                            shareImgsToWx(shortUrl);
                        }
                    }
                }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport or server error only shows a retry toast; the selection is kept, so
                // pressing share again repeats the request.
                super.onErrorResponse(error);
                BaseUtils.showToast(NetWorkImagePickerActivity.this,"生产短链接失败,请重试!");
            }
        });
        executeRequest(apiRequest);
    }

    @Override
    public void onClick(View v) {
        // The activity is registered as the button's click listener in initView, so clicks on
        // views it does not handle itself go to the parent's onClick.
        if (v.getId() == R.id.doneBtn){
            if (selectData.size() > 0) {
                createShortUrl(shareUrl);
            }else {
                Toast.makeText(this,"你还没有选择图片",Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Shows a progress message that both share callbacks dismiss. Only onSuccess finishes the
     * activity, so after a failure the user stays on the grid with the selection intact.
     */
    private void shareImgsToWx(String shortUrl){
        showProgressTitle("正在保存图片分享到朋友圈");
        // Copies the selection into an array in tick order, because the share call takes String[].
        String[] images = new String[selectData.size()];
        selectData.toArray(images);
        // The share text is the title, a newline, a fixed label and the short link. For a title
        // "A" and link "s" it becomes "A\n查看详情：s".
        WeixinShareUtils.getInstance().shareImages(1,this, images, shareTitle + "\n查看详情：" + shortUrl, new WeixinShareUtils.Callback() {
            @Override
            public void onSuccess() {
                dismissProgress();
                finish();
            }

            @Override
            public void onFailure() {
                dismissProgress();
            }
        });
    }

    /**
     * Binds cells by position into imgPaths. The ticked state is recomputed from selectData on
     * every bind, so recycled views never carry over another cell's tick.
     */
    class ImagePickerAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = layoutInflater.inflate(R.layout.list_item_picker_image,parent,false);
            return new HolderView(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof HolderView){
                final HolderView holderView = (HolderView) holder;

                Glide.with(NetWorkImagePickerActivity.this)
                        .load(imgPaths[position]).placeholder(R.drawable.placeholder_picture).centerCrop().into(holderView.image);

                holderView.select.setSelected(selectData.contains(imgPaths[position]));
                holderView.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the picture itself opens the full-screen viewer on all paths,
                        // starting at this cell's index; it does not change the selection.
                        BaseUtils.viewMultiImageWithoutEvent(NetWorkImagePickerActivity.this,null,imgPaths,position);
                    }
                });

                holderView.select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At the limit, only adding is refused and unticking still works. With 9
                        // ticked, tapping a ticked cell removes it and the counter drops to 8/9.
                        if (selectData.size() >= maxSelectCount && !v.isSelected()){
                            Toast.makeText(NetWorkImagePickerActivity.this,"最多只能选择9张",Toast.LENGTH_SHORT).show();
                        }else {
                            // The list is changed first and the icon flipped afterwards, so the
                            // branch must read the icon's old state to choose between add and
                            // remove.
                            if (holderView.select.isSelected()){
                                selectData.remove(imgPaths[position]);
                            }else {
                                selectData.add(imgPaths[position]);
                            }
                            selectedCountChanged(selectData.size());
                            holderView.select.setSelected(!holderView.select.isSelected());
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return imgPaths != null ? imgPaths.length:0;
        }
    }

    /**
     * Holds the picture, the tick icon and the cell root that receives the open-viewer click.
     */
    class HolderView extends RecyclerView.ViewHolder{

        private ImageView image;
        private ImageView select;
        private View itemView;

        public HolderView(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = (ImageView) itemView.findViewById(R.id.imageView);
            select = (ImageView) itemView.findViewById(R.id.selectCheckBox);
            // Makes the tick icon visible in every cell this grid creates.
            select.setVisibility(View.VISIBLE);
        }
    }


}
