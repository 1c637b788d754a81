/*
 * Shows the image block of a trip being edited: a collapsible grid whose first tile adds images
 * and whose other tiles open or delete an image. showView parses the item's JSON content into the
 * images array, with the string "ADD" prepended as slot 0, sizes the GridView to fit every tile,
 * and binds a new GridViewAdapter. Deleting a tile rebuilds images without it and writes the
 * remaining URLs back into the TripSiteContent as {"images":[...]}, so edits live in that shared
 * object. Expanding and collapsing go through the activity's adapter, which stores the expanded
 * position.
 */
package com.zenvolio.app.module.trip.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.SquareImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripImageHolder extends TripTypeHolder {

    private View llContentImages;

    private LayoutInflater layoutInflater;

    private GridView gridView;

    private LocationTripEditActivity context;

    /**
     * Tile sources in grid order; slot 0 is "ADD" after showView, and a delete never removes slot
     * 0, so the image count is length - 1.
     */
    private String[] images;

    private GridViewAdapter adapter;

    private TripSiteContent tripSiteContent;

    /**
     * This row's index in the activity's adapter, used for expanding.
     */
    private int position;

    /**
     * When true every image tile shows its delete button; reset to false on each showView and on
     * collapse, toggled by a long press on any image.
     */
    private boolean isShowDelete;

    public TripImageHolder(View itemView) {
        super(itemView);
        tvType.setText("图片类型");
        llContentImages = itemView.findViewById(R.id.llContentImages);
        gridView = (GridView) itemView.findViewById(R.id.gridView);
    }

    public void showView(final LocationTripEditActivity context, TripSiteContent item, int position) {
        this.position = position;
        this.context = context;
        this.tripSiteContent = item;
        layoutInflater = LayoutInflater.from(context);
        isShowDelete = false;
        // isShowContent comes from TripTypeHolder; the arrow icon and the grid's visibility follow
        // it.
        if (isShowContent) {
            ivShow.setImageResource(R.drawable.editor_icon_unfold_pressed);
            llContentImages.setVisibility(View.VISIBLE);
        } else {
            ivShow.setImageResource(R.drawable.editor_icon_unfold_normal);
            llContentImages.setVisibility(View.GONE);
        }
        try {
            JSONObject jsonObject = new JSONObject(item.getContent());
            JSONArray jsonArray = jsonObject.optJSONArray("images");
            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
            // Slot 0 is kept for the "ADD" sentinel, so the image count is always images.length -
            // 1. If the "images" key is missing, an empty array is used.
            images = new String[jsonArray.length() + 1];
            images[0] = "ADD";
            for (int index = 0; index < jsonArray.length(); index++) {
                images[index + 1] = jsonArray.optString(index);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView.getLayoutParams();
            // Tiles are laid out three to a row and line is the row count rounded up, e.g. 5 tiles
            // (ADD plus 4 images) gives 5 / 3 + 1 = 2 rows, while 3 tiles gives exactly 1.
            int surplus = images.length % 3 != 0 ? 1 : 0;
            int line = images.length / 3 + surplus;
            // A tile's side is the screen width minus four 13.33dp gaps, split three ways, and
            // rows are joined by line - 1 gaps; with a 1080 px screen and a 40 px gap, two rows
            // give (1080 - 160) / 3 * 2 + 40 = 306 * 2 + 40 = 652 px.
            params.height = ((DeviceUtils.getScreenWidth() - DeviceUtils.dip2px(13.33f) * 4) / 3 * line) + (line - 1)*DeviceUtils.dip2px(13.33f);
            gridView.setLayoutParams(params);
            adapter = new GridViewAdapter();
            gridView.setAdapter(adapter);
            // The label counts real images only, leaving out the ADD slot.
            tvContentCount.setText("(" + (images.length - 1) + "张图片)");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its clicks first; here only the ivShow arrow is handled.
        super.onClick(v);
        if (v.getId() == R.id.ivShow) {
            if (isShowContent) {
                // Collapsing stores -1 on the activity's adapter and hides delete buttons;
                // expanding stores this row's position, and the refresh below rebinds rows so the
                // new state shows.
                context.getAdapter().setShowContentPosition(-1);
                isShowDelete = false;
            } else {
                context.getAdapter().setShowContentPosition(position);
            }

            context.getAdapter().notifyDataSetChanged();
        }


    }


    class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images == null?0:images.length;
        }

        @Override
        public String getItem(int position) {
            return images[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position,View convertView, ViewGroup parent) {
            // A new view is inflated on every call, with no recycling, so each tile's listeners
            // and delete visibility are rebuilt from images and isShowDelete.
            convertView = layoutInflater.inflate(R.layout.trip_holder_item_image_style,parent,false);
            Holder holder = new Holder(convertView);
            final String  imageUrl = getItem(position);
            holder.ivDelete.setVisibility(View.INVISIBLE);
            holder.squareImageView.setOnClickListener(null);
            if ("ADD".equals(imageUrl)) {
                holder.squareImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addImages(tripSiteContent.getId());
                    }
                });
                // The ADD tile shows the add-image drawable as its placeholder and, when clicked,
                // asks the activity to add images for this content's id.
                Glide.with(context).load(imageUrl).placeholder(R.drawable.editor_icon_addimg_normal).into(holder.squareImageView);

            } else {
                Glide.with(context).load(imageUrl).placeholder(R.color.default_img).into(holder.squareImageView);
                if (isShowDelete) {
                    holder.ivDelete.setVisibility(View.VISIBLE);
                }
                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting the last real image is refused: length - 1 counts real images,
                        // so 1 means only one is left.
                        if (images.length -1  == 1) {
                            BaseUtils.showToast(context, "请至少保留一张图片");
                        } else {
                            // Copies every slot except the pressed one, e.g. [ADD, a, b, c] with
                            // position 2 becomes [ADD, a, c].
                            String[] imgArray = new String[images.length - 1];
                            int j = 0;
                            for (int i = 0; i < images.length; i++) {
                                if (i != position) {
                                    imgArray[j] = images[i];
                                    j++;
                                }
                            }
                            images = imgArray;
                            notifyDataSetChanged();

                            // Drops slot 0 to keep only URLs, e.g. [a, c], for the saved content.
                            imgArray = new String[images.length - 1];
                            for (int i = 1; i < images.length; i++) {
                                imgArray[i - 1] = images[i];
                            }
                            // This local map shadows the images field; the field already holds the
                            // new array built above.
                            Map<String,String[]> images = new HashMap<>();
                            images.put("images",imgArray);
                            // Gives {"images":["a","c"]} in the shared TripSiteContent, the same
                            // shape showView parses.
                            tripSiteContent.setContent(MyGsonUtils.toJson(images));
                        }


                    }
                });
                holder.squareImageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Toggles delete mode for every tile at once; returning true keeps the
                        // long press from also firing a click.
                        isShowDelete = !isShowDelete;
                        notifyDataSetChanged();
                        return true;
                    }
                });
                holder.squareImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer gets only real URLs: with ADD in slot 0 it is dropped and the
                        // index shifts down by one, e.g. tapping position 3 of [ADD, a, b, c]
                        // opens c at index 2 of [a, b, c].
                        if (images.length > 0) {
                            int p = position;
                            String[] urls;
                            if (images[0].equals("ADD")) {
                                p = position -1;
                                urls = new String[images.length -1];
                                for (int i = 1; i < images.length; i++) {
                                    urls[i-1] = images[i];
                                }
                            } else {
                                urls = images;
                            }
                            BaseUtils.viewMultiImage(context, urls,urls,p,false);
                        }
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Forwards to the activity, which handles adding images for the content with this id.
     */
    private void addImages(long tripSiteContentId) {
        context.addImages(tripSiteContentId);
    }

    /**
     * Holds the image and delete-button views of one grid tile.
     */
    class Holder {

        SquareImageView squareImageView;

        ImageView ivDelete;

        public Holder(View item) {
            item.setTag(this);
            squareImageView = (SquareImageView) item.findViewById(R.id.ivPicture);
            ivDelete = (ImageView) item.findViewById(R.id.ivDelete);
        }
    }
}
