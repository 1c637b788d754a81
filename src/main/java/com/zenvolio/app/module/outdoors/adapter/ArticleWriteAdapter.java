/*
 * Drives a RecyclerView that edits an article as an ordered list of Content blocks, where each
 * block's viewType picks its layout: 0 title, 1 words, 2 image, 3 video and 4 an inline controller
 * row offering add buttons. The adapter edits the very list it was given, so the activity and
 * adapter share one ArrayList, and each insertion or removal here is followed by a RecyclerView
 * notify call. Holder click handlers find their row with getLayoutPosition and call back into
 * ArticleWriteActivity, which in turn can call addText, addWords, addImage or addVideo with a
 * target index. Content implements Parcelable for every field except its Handler and GeoCoder.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.bumptech.glide.Glide;
import com.zenvolio.app.module.outdoors.activity.ArticleWriteActivity;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps no derived state: the counters, hasContentItems and getItemsButController rescan
 * contentArrayList on each call, so their results always follow the latest edit.
 */
public class ArticleWriteAdapter extends RecyclerView.Adapter<ArticleWriteAdapter.Holder> {
    /**
     * Display order is list order, and controller rows (type 4) are stored in it beside the real
     * blocks.
     */
    private ArrayList<Content> contentArrayList;

    private LayoutInflater inflater;
    private ArticleWriteActivity articleWriteActivity;

    public ArticleWriteAdapter(ArticleWriteActivity articleWriteActivity, ArrayList<Content> contentArrayList) {
        this.articleWriteActivity = articleWriteActivity;
        this.contentArrayList = contentArrayList;
        this.inflater = LayoutInflater.from(articleWriteActivity);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder;
        switch (viewType) {
            case 0:
            default:
                holder = new Holder(inflater.inflate(R.layout.list_item_write_article_title, parent, false), viewType);
                break;
            case 1:
                holder = new Holder(inflater.inflate(R.layout.list_item_write_article_words, parent, false), viewType);
                break;
            case 2:
                holder = new Holder(inflater.inflate(R.layout.list_item_write_article_image, parent, false), viewType);
                break;
            case 3:
                holder = new Holder(inflater.inflate(R.layout.list_item_write_article_video, parent, false), viewType);
                break;
            case 4:
                holder = new Holder(inflater.inflate(R.layout.list_item_write_article_controller, parent, false), viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Content content = contentArrayList.get(position);
        // Non-controller rows show the close icon when a controller sits directly below them and
        // the add icon otherwise, matching what a tap on addIv will do.
        if (getItemViewType(position) != 4) {
            if (belowHasController(position)) {
                holder.addIv.setImageResource(R.drawable.list_write_article_close);
            } else {
                holder.addIv.setImageResource(R.drawable.list_write_article_add);
            }
            // The second-to-last row hides its add button; for example, with five rows only
            // position 3 loses it.
            if (position == contentArrayList.size() - 2) {
                holder.addIv.setVisibility(View.GONE);
            } else {
                holder.addIv.setVisibility(View.VISIBLE);
            }
        } else {
            // The last controller row gets no padding, and any other controller gets 8dp above and
            // below, converted to pixels for the device.
            if (position == contentArrayList.size() - 1) {
                holder.itemView.setPadding(0, 0, 0, 0);
            } else {
                int margin = DeviceUtils.dip2px(8);
                holder.itemView.setPadding(0, margin, 0, margin);
            }
            // Limits are checked against the whole list on each bind: the add-image button is
            // disabled once 100 images exist, and the add-video button once 2 videos exist.
            if (getImageItemCount() >= 100) {
                holder.addImageTv.setEnabled(false);
            } else {
                holder.addImageTv.setEnabled(true);
            }
            if (getVideoItemCount() >= 2) {
                holder.addVideoTv.setEnabled(false);
            } else {
                holder.addVideoTv.setEnabled(true);
            }
        }
        if (getItemViewType(position) == 0 || getItemViewType(position) == 1) {
            holder.locationIv.setVisibility(View.GONE);
            holder.textTv.setText(content.getText());
        }
        // The address line stays hidden while a lookup is running or when no address is known.
        if (getItemViewType(position) == 2 || getItemViewType(position) == 3) {
            if (content.isLocating()) {
                holder.addressTv.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(content.getAddress())) {
                holder.addressTv.setVisibility(View.GONE);
            } else {
                holder.addressTv.setText(content.getAddress());
                holder.addressTv.setVisibility(View.VISIBLE);
            }
            // Holders are recycled, so the previous spin animation is cleared first; otherwise a
            // spinner started for a locating row could keep turning on a row that is not locating.
            holder.locationIv.clearAnimation();
            holder.locationIv.setVisibility(View.VISIBLE);
            if (content.isLocating()) {
                holder.locationIv.setEnabled(false);
                // Spins about its own centre once per second, linearly and without end, until the
                // next bind clears it. The icon is disabled meanwhile, so another location pick
                // can't start.
                RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(1000);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                holder.locationIv.startAnimation(rotateAnimation);
            } else {
                holder.locationIv.setEnabled(true);
            }
            String path = null;
            if (getItemViewType(position) == 2) {
                path = (content.getPath() == null ? content.getUrl() : content.getPath());
            } else {
                if (content.getPath() == null || content.getPath().startsWith("http://")) {
                    path = (content.getThumbPath() == null ? content.getThumbUrl() : content.getThumbPath());
                } else path = content.getPath();
            }
            // Glide is tied to the activity's lifecycle and shows the default_img colour until
            // loading finishes.
            Glide.with(articleWriteActivity).load(path).placeholder(R.color.default_img).centerCrop().into(holder.imageIv);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return contentArrayList.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return contentArrayList.size();
    }

    //获取图片个数
    public int getImageItemCount() {
        int count = 0;
        for (Content content : contentArrayList) {
            if (content.getViewType() == 2) {
                count++;
            }
        }
        return count;
    }

    /**
     * True as soon as any non-controller block exists; an empty list, or one holding only
     * controllers, gives false.
     */
    public boolean hasContentItems() {
        for (Content content : contentArrayList) {
            if (content.getViewType() != 4) {
                return true;
            }
        }
        return false;
    }

    //获取视频个数
    public int getVideoItemCount() {
        // A full scan on each call; onBindViewHolder uses it for the 2-video limit.
        int count = 0;
        for (Content content : contentArrayList) {
            if (content.getViewType() == 3) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns a new list of the real blocks in display order without controllers; it holds the
     * same Content instances as the adapter.
     */
    public ArrayList<Content> getItemsButController() {
        ArrayList<Content> data = new ArrayList<>();
        for (Content content : contentArrayList) {
            if (content.getViewType() != 4) {
                data.add(content);
            }
        }
        return data;
    }

    /**
     * Only the views that exist for the row's viewType are looked up, so fields for other types
     * stay null and are used only behind matching type checks.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView addIv, deleteIv, editIv, locationIv;
        private ImageView imageIv;
        private TextView addWordsTv, addImageTv, addVideoTv;
        private TextView textTv, addTitleTv,addressTv;

        public Holder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 0 || viewType == 1) {
                textTv = (TextView) itemView.findViewById(R.id.textView);
            }
            if (viewType == 2 || viewType == 3) {
                imageIv = (ImageView) itemView.findViewById(R.id.imageView);
                addressTv = (TextView) itemView.findViewById(R.id.locationTv);
            }
            if (viewType == 2) {
                // Opens the image viewer over all images in the article, starting at the tapped
                // one, whose index is found by matching this row's path or url.
                imageIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = Holder.this.getLayoutPosition();
                        // -1 means the row currently has no layout position, for example during a
                        // removal; the tap is then ignored, as in every handler below.
                        if (position == -1) {
                            return;
                        }
                        String path = (contentArrayList.get(position).getPath() == null ? contentArrayList.get(position).getUrl() : contentArrayList.get(position).getPath());
                        BaseUtils.viewMultiImage(articleWriteActivity, null, getImagePathArray(),
                                getImagePositionByPath(path), false);
                    }
                });
            }
            if (viewType == 3) {
                // Plays the local file when path is set, otherwise the remote url; with neither,
                // the tap does nothing.
                imageIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = Holder.this.getLayoutPosition();
                        if (position == -1) {
                            return;
                        }
                        if (!TextUtils.isEmpty(contentArrayList.get(position).getPath())) {
                            BaseUtils.toPlayVideo(articleWriteActivity, new File(contentArrayList.get(position).getPath()));
                        } else if (!TextUtils.isEmpty(contentArrayList.get(position).getUrl())) {
                            BaseUtils.toPlayVideo(articleWriteActivity, contentArrayList.get(position).getUrl(),
                                    null, false, false);
                        }
                    }
                });
            }
            if (viewType == 4) {
                addTitleTv = (TextView) itemView.findViewById(R.id.addTitleTv);
                addWordsTv = (TextView) itemView.findViewById(R.id.addWordsTv);
                addImageTv = (TextView) itemView.findViewById(R.id.addImageTv);
                addVideoTv = (TextView) itemView.findViewById(R.id.addVideoTv);
                // Each controller button passes the controller row's own position to the activity.
                addTitleTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = Holder.this.getLayoutPosition();
                        if (position == -1) {
                            return;
                        }
                        articleWriteActivity.toAddTitle(position);
                    }
                });
                addWordsTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = Holder.this.getLayoutPosition();
                        if (position == -1) {
                            return;
                        }
                        articleWriteActivity.toAddWords(position);
                    }
                });
                addImageTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = Holder.this.getLayoutPosition();
                        if (position == -1) {
                            return;
                        }
                        articleWriteActivity.toAddImage(position);
                    }
                });
                addVideoTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = Holder.this.getLayoutPosition();
                        if (position == -1) {
                            return;
                        }
                        articleWriteActivity.toAddVideo(position);
                    }
                });
            }
            if (viewType != 4) {
                addIv = (ImageView) itemView.findViewById(R.id.addIv);
                deleteIv = (ImageView) itemView.findViewById(R.id.deleteIv);
                editIv = (ImageView) itemView.findViewById(R.id.editIv);
                locationIv = (ImageView) itemView.findViewById(R.id.locationIv);
                addIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = Holder.this.getLayoutPosition();
                        if (position == -1) {
                            return;
                        }
                        // Toggles the controller directly below this row: one is inserted at
                        // position + 1 if absent and removed if present. The icon is swapped here
                        // as well, so it changes before any rebind.
                        if (!belowHasController(position)) {
                            addIv.setImageResource(R.drawable.list_write_article_close);
                            //插入一条添加模块
                            addController(position + 1);
                        } else {
                            addIv.setImageResource(R.drawable.list_write_article_add);
                            //删除该条添加模块
                            contentArrayList.remove(position + 1);
                            notifyItemRemoved(position + 1);
                        }
                    }
                });
                deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = Holder.this.getLayoutPosition();
                        if (position == -1) {
                            return;
                        }
                        // Removal happens only from the confirm button and uses the position taken
                        // at the first tap. Afterwards the whole list is rebound, so each row's
                        // add icon and visibility are recomputed for the shifted positions.
                        final TextDialog dialog = new TextDialog().create(articleWriteActivity);
                        dialog.setTitle("确认删除？");
                        dialog.addButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.addButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                contentArrayList.remove(position);
                                notifyDataSetChanged();
                                // As in the add methods, the activity is told after each change to
                                // the block list.
                                articleWriteActivity.updateNavigationRightStatus();
                            }
                        });
                    }
                });
                editIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = Holder.this.getLayoutPosition();
                        if (position == -1) {
                            return;
                        }
                        // Switches on this holder's own view type; controller rows never reach
                        // this because they have no editIv. Titles and words also pass their
                        // current text.
                        switch (getItemViewType()) {
                            case 0:
                                articleWriteActivity.toEditTitle(position, contentArrayList.get(position).getText());
                                break;
                            case 1:
                                articleWriteActivity.toEditWords(position, contentArrayList.get(position).getText());
                                break;
                            case 2:
                                articleWriteActivity.toEditImage(position);
                                break;
                            case 3:
                                articleWriteActivity.toEditVideo(position);
                                break;
                        }
                    }
                });
                locationIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = Holder.this.getLayoutPosition();
                        if (position == -1) {
                            return;
                        }
                        // Only the position is passed; the chosen location is stored in the
                        // Content elsewhere.
                        articleWriteActivity.toSelectLocation(position);
                    }
                });
            }
        }
    }

    /**
     * One article block. Which fields are used depends on viewType: text for types 0 and 1; path,
     * url, address and coordinates for images; path, url, thumbPath, thumbUrl and duration for
     * videos. Address and the location icon are shown for both images and videos.
     */
    public static class Content implements Parcelable {
        public static final Creator<Content> CREATOR = new Creator<Content>() {
            @Override
            public Content createFromParcel(Parcel in) {
                return new Content(in);
            }

            @Override
            public Content[] newArray(int size) {
                return new Content[size];
            }
        };
        private int viewType;
        private String text;
        /**
         * reverseGeoCodeTiming and geoCoder are never written to the Parcel, so a Content rebuilt
         * from a Parcel has both null.
         */
        private Handler reverseGeoCodeTiming;
        private double latitude;
        private String url;
        private String address;
        private String thumbUrl;
        private boolean locating;
        private GeoCoder geoCoder;
        private double longitude;
        private String thumbPath;
        private int duration;
        private String path;

        public Content() {

        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. If a field is added, both
         * methods must change together, or every later value is misread.
         */
        protected Content(Parcel in) {
            viewType = in.readInt();
            text = in.readString();
            latitude = in.readDouble();
            url = in.readString();
            address = in.readString();
            thumbUrl = in.readString();
            // The boolean is stored as a byte: 1 for true, 0 for false.
            locating = in.readByte() != 0;
            longitude = in.readDouble();
            thumbPath = in.readString();
            duration = in.readInt();
            path = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(viewType);
            dest.writeString(text);
            dest.writeDouble(latitude);
            dest.writeString(url);
            dest.writeString(address);
            dest.writeString(thumbUrl);
            dest.writeByte((byte) (locating ? 1 : 0));
            dest.writeDouble(longitude);
            dest.writeString(thumbPath);
            dest.writeInt(duration);
            dest.writeString(path);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Handler getReverseGeoCodeTiming() {
            return reverseGeoCodeTiming;
        }

        public void setReverseGeoCodeTiming(Handler reverseGeoCodeTiming) {
            this.reverseGeoCodeTiming = reverseGeoCodeTiming;
        }

        public double getLatitude() {
            return latitude;
        }

        public String getThumbPath() {
            return thumbPath;
        }

        public void setThumbPath(String thumbPath) {
            this.thumbPath = thumbPath;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public boolean isLocating() {
            return locating;
        }

        public void setLocating(boolean locating) {
            this.locating = locating;
        }

        public GeoCoder getGeoCoder() {
            return geoCoder;
        }

        public void setGeoCoder(GeoCoder geoCoder) {
            this.geoCoder = geoCoder;
        }
    }

    /**
     * Builds the ordered list the image viewer pages through, using each image's path or, when
     * path is null, its url.
     */
    private String[] getImagePathArray() {
        ArrayList<String> paths = new ArrayList<>();
        for (Content content : contentArrayList) {
            if (content.getViewType() == 2) {
                paths.add(content.getPath() == null ? content.getUrl() : content.getPath());
            }
        }
        return paths.toArray(new String[paths.size()]);
    }

    /**
     * Counts only image blocks before the match, so the index lines up with getImagePathArray. For
     * example, images A, B and C with a title between A and B give 2 for C. A path that matches
     * nothing gives 0, the first image.
     */
    private int getImagePositionByPath(String path) {
        int index = 0;
        boolean find = false;
        for (Content content : contentArrayList) {
            if (content.getViewType() != 2) continue;
            if ((content.getPath() == null ? content.getUrl().equals(path) : content.getPath().equals(path))) {
                find = true;
                break;
            }
            index++;
        }
        return find ? index : 0;
    }

    /**
     * The size check comes first, so asking about the last row gives false instead of reading past
     * the end.
     */
    public boolean belowHasController(int position) {
        return contentArrayList.size() > position + 1 && getItemViewType(position + 1) == 4;
    }

    /**
     * A controller is an empty Content with viewType 4. notifyItemInserted updates only the new
     * row, unlike the add methods below, which rebind everything.
     */
    public void addController(int position) {
        Content content = new Content();
        content.setViewType(4);
        contentArrayList.add(position, content);
        notifyItemInserted(position);
    }

    /**
     * The whole list is rebound because the add icons and add-button visibility of other rows
     * depend on positions that shift when a block is inserted.
     */
    public void addText(int position, String text) {
        Content content = new Content();
        content.setViewType(0);
        content.setText(text);
        contentArrayList.add(position, content);
        notifyDataSetChanged();
        articleWriteActivity.updateNavigationRightStatus();
    }

    public void addWords(int position, String text) {
        Content content = new Content();
        content.setViewType(1);
        content.setText(text);
        contentArrayList.add(position, content);
        notifyDataSetChanged();
        articleWriteActivity.updateNavigationRightStatus();
    }

    /**
     * With locating true, the row shows the spinning location icon and hides the address until the
     * Content is updated and rebound.
     */
    public void addImage(int position, String path, String address, double latitude, double longitude, boolean locating) {
        Content content = new Content();
        content.setViewType(2);
        content.setPath(path);
        content.setAddress(address);
        content.setLatitude(latitude);
        content.setLongitude(longitude);
        content.setLocating(locating);
        contentArrayList.add(position, content);
        notifyDataSetChanged();
        articleWriteActivity.updateNavigationRightStatus();
    }

    /**
     * Video blocks start with no address or coordinates set.
     */
    public void addVideo(int position, String path, String thumbPath, int duration) {
        Content content = new Content();
        content.setViewType(3);
        content.setPath(path);
        content.setThumbPath(thumbPath);
        content.setDuration(duration);
        contentArrayList.add(position, content);
        notifyDataSetChanged();
        articleWriteActivity.updateNavigationRightStatus();
    }
}
