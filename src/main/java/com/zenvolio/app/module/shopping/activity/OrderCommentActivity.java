/*
 * Lets the user write a review for each not-yet-reviewed goods entry of one order. loadOrder
 * fetches the order by the ids passed in the intent, and fillOrder then builds one collapsible
 * card per goods entry whose status is 0. Each card holds text and up to four images. Submitting a
 * card with images compresses them and uploads them one after another, then posts the comment. A
 * text-only card posts at once. Each successful post removes that card. When none remain, the
 * order status is set to 7, and finish() always hands the order back as the activity result.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.bean.GoodsCommentContent;
import com.zenvolio.app.module.shopping.bean.GoodsSerial;
import com.zenvolio.app.module.shopping.bean.Order;
import com.zenvolio.app.network.restful.api.request.business.IndentCommentParam;
import com.zenvolio.app.network.restful.api.request.business.IndentDetailParam;
import com.zenvolio.app.network.restful.api.request.business.IndentDetailResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyJsonUtil;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OrderCommentActivity extends AppBarActivity {


    /**
     * The three ids come from intent extras and default to -1. loadOrder sends them as strings.
     */
    private long interestId;
    private long orderId;
    private long roleId;
    private Order order;
    /**
     * Goods still waiting for a review. fillOrder fills this list and removeGood shrinks it, so it
     * always mirrors the cards inside llGoods.
     */
    private List<WrapGood> orderHasGoods;
    private LinearLayout llGoods;
    /**
     * Pixel size from a dimension resource, truncated to int. It is used as both width and height
     * when building the thumbnail URL.
     */
    private int imageWidthAndWeight;
    private RoundedCornersTransformation transformation;
    /**
     * Adapter of the card whose add cell was tapped last. onActivityResult appends the picked
     * paths to it, so one shared field serves every card.
     */
    private GridAdapter selectImageGridAdapter;
    /**
     * Caches each uploaded image's local path against its server URL. If a submission fails
     * partway, a retry does not upload the finished images again.
     */
    private HashMap<String/*local Path*/, String/*server Url*/> localPathUrlMap;

    /**
     * The extra keys, including the "intrest_id" spelling, must match the ones onCreate reads.
     */
    public static Intent newIntent(Activity activity, long iid, long rid, long indentId) {
        Intent intent = new Intent(activity, OrderCommentActivity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("role_id", rid);
        intent.putExtra("indent_id", indentId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        localPathUrlMap = new HashMap<>();
        setAppBarTitle("评价晒单");
        setContentView(R.layout.activity_shopping_order_comment);

        // The content stays hidden until the order detail loads with a non-null indent. A failed
        // or empty response leaves it hidden.
        findViewById(R.id.content).setVisibility(View.GONE);
        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);
        orderId = getIntent().getLongExtra("indent_id", -1);
        imageWidthAndWeight = (int) getResources().getDimension(R.dimen.good_image);
        loadOrder();
    }

    /**
     * Builds the detail request from the intent ids. Only a successful response with an indent
     * stores the order and calls fillOrder. Errors go to the shared error listener.
     */
    private void loadOrder() {
        IndentDetailParam param = new IndentDetailParam();
        param.setIid(String.valueOf(interestId));
        param.setRid(String.valueOf(roleId));
        param.setId(String.valueOf(orderId));

        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<IndentDetailResponse>(this) {
            @Override
            public void onResponse(IndentDetailResponse indentDetailResponse) {
                super.onResponse(indentDetailResponse);
                if (indentDetailResponse.isSuccess() && indentDetailResponse.getIndent() != null) {

                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    order = indentDetailResponse.getIndent();
                    fillOrder();
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    /**
     * Only goods with status 0 get a card. For example, an order whose goods have statuses 0, 1
     * and 0 produces two cards. The hint view shows instead when no goods qualify.
     */
    private void fillOrder() {
        orderHasGoods = new ArrayList<>();
        for (GoodsSerial good : order.getProperty()) {
            if (good.getStatus() == 0) {
                WrapGood wrapGood = new WrapGood();
                wrapGood.indentId = order.getId();
                wrapGood.good = good;
                orderHasGoods.add(wrapGood);
            }
        }

        // The transformation must exist before the getView loop below, because every card's image
        // load applies it.
        transformation = new RoundedCornersTransformation(Glide.get(this).getBitmapPool(), (int) getResources().getDimension(R.dimen.good_ru_16px));
        llGoods = (LinearLayout) findViewById(R.id.ll_good_comment);
        for (int i = 0; i < orderHasGoods.size(); i++) {
            llGoods.addView(getView(orderHasGoods.get(i)));
        }

        if (orderHasGoods == null || orderHasGoods.size() == 0) {
            findViewById(R.id.hint).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.hint).setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one card without a parent, binds the goods name, properties and rounded image, and
     * wires its listeners. The view is stored in wrapGood.view, which removeGood relies on to take
     * the card out of llGoods.
     */
    public View getView(final WrapGood wrapGood) {

        View view = getLayoutInflater().inflate(R.layout.list_item_order_comment, null);

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        final TextView comment = (TextView) view.findViewById(R.id.tv_comment);
        final LinearLayout llComment = (LinearLayout) view.findViewById(R.id.ll_comment);
        GridView gridview = (GridView) view.findViewById(com.zenvolio.core.R.id.gridview);
        final EditText etComment = (EditText) view.findViewById(R.id.et_comment);
        final Button btnComment = (Button) view.findViewById(R.id.btn_comment);
        final TextView tvProperty = (TextView) view.findViewById(R.id.tv_property);
        ImageView ivGood = (ImageView) view.findViewById(R.id.iv_good);
        final TextView tvIsSync = (TextView) view.findViewById(R.id.tv_is_sync);
        final TextView tvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);

        title.setText(wrapGood.good.getGoodsName());
        tvProperty.setText(MyJsonUtil.getValueString(wrapGood.good.getProperty(), "  "));
        Glide.with(this).load(BaseUtils.transformImageUrl(wrapGood.good.getImage(), imageWidthAndWeight, imageWidthAndWeight))
                .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                .bitmapTransform(transformation)
                .into(ivGood);
        // Every card starts collapsed, with the comment label and the down arrow.
        setCommentStatus(comment, false);

        // Each card gets its own image adapter, starting from an empty list.
        if (wrapGood.gridAdapter == null) {
            wrapGood.gridAdapter = new GridAdapter(this, new ArrayList<String>());
        }
        gridview.setAdapter(wrapGood.gridAdapter);

        // Only toggles the selected state. The submit handler reads it as isSync: selected gives
        // 1, otherwise 0.
        tvIsSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    v.setSelected(false);
                } else {
                    v.setSelected(true);
                }
            }
        });

        view.findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = GoodsDetailActivity.newIntent(OrderCommentActivity.this, wrapGood.good.getGoodsId());
                startActivity(intent);
            }
        });

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 150, e.g. 37 typed characters display as 37/150
                // plus the suffix.
                tvCommentCount.setText(s.length() + "/150字");
            }
        });

        // Works like an accordion. Opening this card first collapses every other open card and
        // resets its label, so at most one card is open at a time.
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llComment.getVisibility() == View.GONE) {

                    for (int i = 0; i < llGoods.getChildCount(); i++) {
                        View ll_comment = llGoods.getChildAt(i).findViewById(R.id.ll_comment);
                        // This loop-local variable shadows the outer comment view. After the loop,
                        // the outer one is used again for this card.
                        TextView comment = (TextView) llGoods.getChildAt(i).findViewById(R.id.tv_comment);
                        if (ll_comment != null && ll_comment.getVisibility() == View.VISIBLE) {

                            // Despite its name, expand hides the view, so this collapses the other
                            // card.
                            expand(ll_comment);
                            setCommentStatus(comment, false);
                        }
                    }
                    show(llComment);
                    setCommentStatus(comment, true);
                } else {

                    setCommentStatus(comment, false);
                    expand(llComment);
                }
            }
        });

        // A review needs at least one image or non-empty text. With images, the flow goes through
        // uploadImage with type 2. Text alone posts directly with type 1 and no image list. For
        // example, two images and empty text still go through the upload path.
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((wrapGood.gridAdapter.getEntities() != null && wrapGood.gridAdapter.getEntities().size() != 0)
                        || !TextUtils.isEmpty(etComment.getText().toString())) {

                    int isSync;
                    if (tvIsSync.isSelected()) {
                        isSync = 1;
                    } else {
                        isSync = 0;
                    }

                    if (wrapGood.gridAdapter.getEntities() != null && wrapGood.gridAdapter.getEntities().size() > 0) {

                        uploadImage(wrapGood.indentId, wrapGood.good.getGoodsId(),
                                wrapGood.good.getProperty(),
                                2,
                                isSync,
                                wrapGood.gridAdapter.getEntities(),
                                etComment.getText().toString());

                    } else {

                        comment(wrapGood.indentId, wrapGood.good.getGoodsId(), etComment.getText().toString(),
                                null,
                                wrapGood.good.getProperty(),
                                1,
                                isSync);
                    }
                } else {
                    BaseUtils.showToast(OrderCommentActivity.this, "内容不能为空");
                }
            }
        });

        wrapGood.view = view;
        return view;
    }

    /**
     * Sets the toggle label and a right-side arrow: up when open, down when closed. Bounds are set
     * by hand because setCompoundDrawables draws nothing without them.
     */
    public void setCommentStatus(TextView textView, boolean isShow) {

        if (isShow) {

            textView.setText("收起");
            Drawable storeOrderBubblesDrawable = getResources().getDrawable(com.zenvolio.core.R.drawable.shopping_order_up);
            storeOrderBubblesDrawable.setBounds(0, 0, storeOrderBubblesDrawable.getIntrinsicWidth(), storeOrderBubblesDrawable.getIntrinsicHeight());
            textView.setCompoundDrawablePadding(DeviceUtils.dip2px(8));
            textView.setCompoundDrawables(null, null, storeOrderBubblesDrawable, null);
        } else {

            textView.setText("评价");
            Drawable storeOrderBubblesDrawable = getResources().getDrawable(com.zenvolio.core.R.drawable.shopping_order_down);
            storeOrderBubblesDrawable.setBounds(0, 0, storeOrderBubblesDrawable.getIntrinsicWidth(), storeOrderBubblesDrawable.getIntrinsicHeight());
            textView.setCompoundDrawablePadding(DeviceUtils.dip2px(8));
            textView.setCompoundDrawables(null, null, storeOrderBubblesDrawable, null);
        }
    }

    private void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Collapses the view by setting it to GONE. The card click handler relies on the GONE state to
     * decide whether to open or close.
     */
    private void expand(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Returns the order, including any status changes made by removeGood, to the caller.
     */
    public void setResult() {

        Intent intent = new Intent();
        intent.putExtra("indent", order);
        setResult(RESULT_OK, intent);
    }

    /**
     * Setting the result here makes every close that goes through finish() report the order,
     * whether or not anything was reviewed.
     */
    @Override
    public void finish() {

        setResult();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the one passed to selectMultiImage by the add cell. The paths
        // go to the adapter that add cell recorded.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {

                String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                selectImageGridAdapter.addEntities(Arrays.asList(paths));
                selectImageGridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows a card's chosen image paths or URLs. While fewer than four images are chosen, a
     * trailing add cell follows them.
     */
    class GridAdapter extends SuperAdapter<String> {

        public GridAdapter(Context context, List<String> entities) {
            super(context, entities);
        }

        @Override
        public int getCount() {
            // Adds one extra cell for the add button below four images. Two images give 3 cells,
            // and four images give exactly 4 with no add cell.
            return super.getCount() >= 4 ? super.getCount() : super.getCount() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = layoutInflater.inflate(R.layout.list_item_write_info, null);

            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            ImageView deleteImg = (ImageView) view.findViewById(R.id.deleteImg);

            // Only the last cell, and only while fewer than four images are chosen, becomes the
            // add button.
            if (position == getCount() - 1 && super.getCount() < 4) {

                Glide.with(OrderCommentActivity.this).load("")
                        .placeholder(R.drawable.write_info_add_image_selector)
                        .centerCrop()
                        .into(imageView);

                deleteImg.setVisibility(View.GONE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Lets the user pick only the remaining slots, e.g. with one image chosen
                        // the picker allows 3. It also records this adapter as the target for
                        // onActivityResult.
                        BaseUtils.selectMultiImage(OrderCommentActivity.this, 4 - GridAdapter.super.getCount(), 100);
                        selectImageGridAdapter = GridAdapter.this;
                    }
                });

            } else {

                final String path = getItem(position);
                // Remote http paths are requested resized to 70 by 70. Local paths are loaded as
                // file URIs.
                Glide.with(OrderCommentActivity.this).load(path.startsWith("http://") ?
                        BaseUtils.transformImageUrl(path, 70.0F, 70.0F) : "file://" + path)
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(imageView);

                deleteImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the path. getCount shrinks, and the add cell comes back once the
                        // count drops below four.
                        removeEntity(path);
                        notifyDataSetChanged();
                    }
                });

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        BaseUtils.viewSingleImage(OrderCommentActivity.this, path, path, false);
                    }
                });
            }
            return view;
        }
    }

    /**
     * Posts one review. The identity, avatar and nickname come from the current user role, not
     * from the intent ids. The goods data and type come from the card. On success it shows a toast
     * and removes the card. On failure it only shows a toast.
     */
    private void comment(final long indentId, final long goodId, String context, final List<String> imagePaths,
                         String property, final int type, int isSync) {
        IndentCommentParam param = new IndentCommentParam();
        UserRole userRole = AppApplication.getCurrentUserRole(bindIid);
        param.setIid(String.valueOf(userRole.getInterestId()));
        param.setRid(String.valueOf(userRole.getId()));
        param.setImgPath(userRole.getImgPath());
        param.setName(userRole.getNickname());
        param.setIndentId(indentId);
        param.setGoodsId(goodId);
        param.setProperty(property);
        // Every review is sent with isShow fixed to 1.
        param.setIsShow(1);
        param.setType(type);
        param.setIsSync(isSync);

        // The content is JSON made of the text and, when it is not null, the list of image URLs.
        GoodsCommentContent commentContent = new GoodsCommentContent();
        commentContent.setText(context);
        if (imagePaths != null) {

            commentContent.setImage(imagePaths);
        }

        param.setContent(MyGsonUtils.toJson(commentContent));

        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<ApiResponse>(OrderCommentActivity.this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {

                    BaseUtils.showToast(OrderCommentActivity.this, "评价成功");
                    removeGood(goodId);
                } else {
                    BaseUtils.showToast(OrderCommentActivity.this, "评价失败");
                }
            }
        }, new MyResponseErrorListener(this));

        executeRequest(request);
    }

    /**
     * Removes the first wrap whose goods id matches, along with its card. It marks the shared
     * GoodsSerial status as 1, so the order returned in finish reflects the review. If the same
     * goods id appears twice, only the first match is removed per call.
     */
    private void removeGood(long goodId) {
        for (Iterator<WrapGood> wrapGoodIterator = orderHasGoods.iterator(); wrapGoodIterator.hasNext(); ) {
            WrapGood wrapGood = wrapGoodIterator.next();
            if (wrapGood.good.getGoodsId() == goodId) {

                llGoods.removeView(wrapGood.view);
                wrapGood.good.setStatus(1);
                wrapGoodIterator.remove();
                break;
            }
        }

        if (orderHasGoods == null || orderHasGoods.size() == 0) {

            findViewById(R.id.hint).setVisibility(View.VISIBLE);
            // Once every goods entry is reviewed, the order status becomes 7.
            order.setStatus(7);
        } else {

            findViewById(R.id.hint).setVisibility(View.GONE);
        }
    }

    /**
     * Ties one goods entry to its order id, its image adapter and its inflated card view.
     */
    class WrapGood {
        long indentId;
        GoodsSerial good;
        GridAdapter gridAdapter;
        View view;
    }

    /**
     * Saves the server URL and local path relation on a background task, keeping the database
     * write off the main thread.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String path) {

        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, path);
                return null;
            }
        });
    }

    /**
     * Copies the list, so removing cached entries below leaves the adapter's list untouched.
     * Cached URLs go first and new uploads follow. For example, with [a, b, c] where b is cached,
     * the posted order is b_url, a_url, c_url. If every image is cached, the comment is posted
     * without any upload.
     */
    private void uploadImage(final long indentId, final long goodId, final String property, final int type,
                             final int isSync, final List<String> list, final String content) {
        showProgress();
        LogUtils.e("OrderCommentActivity", "uploadImage");

        final ArrayList<String> imageList = new ArrayList<>(list);
        final ArrayList<String> imageUrls = new ArrayList<>();

        // Images uploaded earlier are reused by their server url
        for (Iterator<String> iterator = imageList.iterator(); iterator.hasNext(); ) {

            String path = iterator.next();
            String url = localPathUrlMap.get(path);
            if (url != null) {

                imageUrls.add(url);
                iterator.remove();
            }
        }

        if (imageList.size() == 0) {

            comment(indentId, goodId, content, imageUrls, property, type, isSync);
        } else {

            String[] paths = new String[imageList.size()];
            imageList.toArray(paths);

            // Compresses all remaining images before uploading. The callback gets the compressed
            // output paths together with the original paths in matching order.
            BitmapCompressUtils.compressImage(paths, new BitmapCompressUtils.CompressCallBack() {
                @Override
                public void onSuccess(String[] outPaths, String[] paths) {
                    LogUtils.e("OrderCommentActivity", "compress image success");

                    // Starts no uploads once the activity is finishing.
                    if (isFinishing()) {

                        LogUtils.e("OrderCommentActivity", "activity is finishing");
                    } else {

                        _uploadImage(paths, outPaths, 0, imageUrls, indentId, goodId, property, type, isSync, content);
                    }
                }
            });
        }
    }

    /**
     * Uploads the compressed file at uploadIndex. On success it records the URL in the cache and
     * the database, appends it to the list, and either recurses to the next index or posts the
     * comment after the last file. So the uploads run strictly one at a time, in array order.
     */
    private void _uploadImage(final String[] originalPaths, final String[] compressPaths, final int uploadIndex, final ArrayList<String> imageUrls,
                              final long indentId, final long goodId, final String property, final int type, final int isSync, final String content) {
        OSSAsyncTask task = OSSManager.uploadFile(AppApplication.getLoginUserId(), 2, compressPaths[uploadIndex],
                BaseUtils.generateUniqueKey(AppApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String bucketName, String serverUrl) {

                        BaseUtils.deleteFileIfIsCompressedImageFile(bucketName);
                        // The cache is keyed by the original path, which is the same key
                        // uploadImage looks up.
                        localPathUrlMap.put(originalPaths[uploadIndex], serverUrl);
                        setupServerUrlLocalPathRelationshipAsync(serverUrl, originalPaths[uploadIndex]);
                        imageUrls.add(serverUrl);
                        if (uploadIndex + 1 < compressPaths.length) {

                            _uploadImage(originalPaths, compressPaths, uploadIndex + 1, imageUrls, indentId, goodId, property, type, isSync, content);
                        } else {

                            comment(indentId, goodId, content, imageUrls, property, type, isSync);
                        }
                    }

                    @Override
                    public void onFailure(boolean stopUploadTask, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {

                        // On failure the chain stops. Images already uploaded stay in
                        // localPathUrlMap, so the next submit skips them. When stopUploadTask is
                        // false, the progress indicator is dismissed and a toast is shown.
                        BaseUtils.deleteFileIfIsCompressedImageFile(compressPaths[uploadIndex]);
                        if (!stopUploadTask) {
                            dismissProgress();
                            Toast.makeText(OrderCommentActivity.this, "评价失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // Registers the task so it is cancelled when the activity is destroyed.
        cancelTaskOnDestroy(task);
    }

}
