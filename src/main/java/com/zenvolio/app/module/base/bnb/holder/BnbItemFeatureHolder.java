/*
 * Renders a listing's feature section from a JSON array of CommonContent items held in the bean's
 * content string. Type 2 items become padded text rows and type 3 items become full-width images
 * 0.6 times as tall as the screen width, loaded through Glide tied to the fragment; types 1 and 4,
 * and any other type, add nothing. Image paths are collected into imgs in display order, so
 * tapping any image opens the multi-image viewer over all of them. Content is only built when the
 * container has no children, so rebinding a holder that already shows it does nothing.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.bnb.bean.BnbDetailBean;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.bean.CommonContent;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BnbItemFeatureHolder extends RecyclerView.ViewHolder {
    private View titleLayout;
    private TextView title;
    private LinearLayout featureLL;
    private List<String> imgs;


    public BnbItemFeatureHolder(View itemView) {
        super(itemView);
        titleLayout = itemView.findViewById(R.id.title_layout);
        title = (TextView) itemView.findViewById(R.id.title);
        featureLL = (LinearLayout) itemView.findViewById(R.id.featureLL);
        imgs = new ArrayList<>();
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.holder_bnb_feature, parent, false);
        return new BnbItemFeatureHolder(convertView);
    }

    public void onBindViewHolder(BnbDetailBean bdb, SuperFragment fragment) {
        // Checking for children stops a second bind from appending the same rows again; a null
        // container or one already filled skips the whole build.
        if (featureLL != null && featureLL.getChildCount() == 0) {
            imgs.clear();
            ArrayList<CommonContent> beans = getItemsFromContent(bdb.getContent());
            // Empty or null content yields null here, and then nothing is added.
            if (beans == null) {
                return;
            }
            for (CommonContent bean : beans) {
                if (bean.getType() == 1) {
                } else if (bean.getType() == 2) {
                    TextView textView = new TextView(featureLL.getContext());
                    textView.setTextColor(featureLL.getResources().getColor(R.color.new_black));
                    // The dimension is read in pixels and converted to dip, since setTextSize
                    // reads a bare number as sp.
                    textView.setTextSize(DeviceUtils.px2dip(featureLL.getResources().getDimensionPixelSize(R.dimen.new_text_size_small)));
                    textView.setLineSpacing(featureLL.getResources().getDimension(R.dimen.chatting_vertical_padding), 1);
                    textView.setText(bean.getContent().getCon());
                    int padding=DeviceUtils.dip2px(13.3f);
                    textView.setPadding(padding, 0, padding, 0);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    featureLL.addView(textView, params);
                } else if (bean.getType() == 3) {
                    ImageView imageView = new ImageView(featureLL.getContext());
                    int width = DeviceUtils.getScreenWidth();
                    // Height is 60% of screen width, e.g. 1080 px gives 648 px, and the same size
                    // is passed to transformImageUrl.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (width * 0.6));
                    params.bottomMargin = DeviceUtils.dip2px(13.3f);
                    featureLL.addView(imageView, params);
                    final String imgPath = bean.getContent().getCon();
                    String url = BaseUtils.transformImageUrl(imgPath, width, (int) (width * 0.6));
                    imgs.add(imgPath);
                    Glide.with(fragment).load(url).placeholder(R.color.default_img).centerCrop().into(imageView);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (imgs.size() > 0) {
                                // indexOf finds the first occurrence, so if the same path appears
                                // twice, both images open the viewer at the first one.
                                int index = imgs.indexOf(imgPath);
                                BaseUtils.viewMultiImage(fragment.getActivity(), imgs, imgs, index, false);
                            }
                        }
                    });
                } else if (bean.getType() == 4) {

                }
            }
        }
    }

    public static ArrayList<CommonContent> getItemsFromContent(String content) {
        ArrayList<CommonContent> beans = null;
        if (!TextUtils.isEmpty(content)) {
            // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
            // build CommonContent objects rather than generic maps.
            Type type = new TypeToken<ArrayList<CommonContent>>() {
            }.getType();
            beans = (ArrayList<CommonContent>) MyGsonUtils.fromJson(content, type);
        }
        return beans;
    }
}
