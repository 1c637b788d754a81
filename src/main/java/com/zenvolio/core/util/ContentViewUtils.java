/*
 * Renders rich article content into a vertical LinearLayout as native views. initView has
 * CommonContentUtils split the content string into typed items and appends one child for each: a
 * title from a layout, a styled text block, a full-width image loaded with Glide, or a
 * link-colored action label. A click on the action label is decoded into an OperateAction and
 * passed to ProtocolHandleManager. A click on an image opens a multi-image viewer over the image
 * paths collected in the same call.
 */
package com.zenvolio.core.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonContent;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.util.ArrayList;
import java.util.List;

public class ContentViewUtils {
    /**
     * The container is filled only when it has no children, so a second call on a populated layout
     * changes nothing. A null layout, or content with no parsed items, is left untouched. Item
     * types other than 1, 2, 3 and 5 add no view.
     */
    public static void initView(final SuperActivity activity, LinearLayout contentView, String content) {
        // Shared by all image click listeners made below. The loop adds every path before initView
        // returns, so each click sees the full list.
        final List<String> imgList = new ArrayList<>();
        if (contentView != null && contentView.getChildCount() == 0) {
            ArrayList<CommonContent> beans = CommonContentUtils.getItemsFromContent(content);
            if (beans != null && beans.size() > 0) {
                for (final CommonContent bean : beans) {
                    List<String> style = bean.getStyle();
                    if (bean.getType() == 1) {
                        //标题
                        View view = activity.getLayoutInflater().inflate(R.layout.item_html_content_title, contentView, false);
                        TextView header = (TextView) view.findViewById(R.id.title);
                        header.setText(bean.getContent().getCon());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        contentView.addView(view, params);
                    } else if (bean.getType() == 2) {
                        //文字
                        TextView textView = new TextView(contentView.getContext());
                        textView.setTextColor(contentView.getResources().getColor(R.color.new_black));
                        // The pixel dimension is converted to dp and passed to setTextSize, which
                        // reads a bare float as sp.
                        textView.setTextSize(DeviceUtils.px2dip(contentView.getResources().getDimensionPixelSize(R.dimen.new_text_size_small)));
                        textView.setLineSpacing(contentView.getResources().getDimension(R.dimen.chatting_vertical_padding), 1f);
                        textView.setText(bean.getContent().getCon().trim());
                        int h_padding = DeviceUtils.dip2px(13.3f);
                        textView.setPadding(h_padding, 0, h_padding, 0);
                        CommonContentUtils.setTextViewStyle(style, textView);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        contentView.addView(textView, params);
                    } else if (bean.getType() == 3) {
                        //图片
                        ImageView iv = new ImageView(contentView.getContext());
                        int width = DeviceUtils.getScreenWidth();
                        final String imgPath = bean.getContent().getCon();
                        // Height defaults to 60% of screen width. When getWidthHeightFromPath
                        // returns a pair, index 0 is taken as width and index 1 as height. An 800
                        // by 600 image on a 1080-pixel screen gets 1080 * 0.75 = 810.
                        int height = (int) (width * 0.6);
                        int[] whs = BaseUtils.getWidthHeightFromPath(imgPath);
                        if (whs != null) {
                            float scale = whs[1] / Float.valueOf(whs[0]);
                            height = (int) (width * scale);
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                        params.setMargins(DeviceUtils.dip2px(13.3f), DeviceUtils.dip2px(13.3f), DeviceUtils.dip2px(13.3f), DeviceUtils.dip2px(13.3f));
                        contentView.addView(iv, params);
                        // The request URL is sized to the computed box, while imgList keeps the
                        // untransformed path for the viewer.
                        String url = BaseUtils.transformImageUrl(imgPath, width, height);
                        imgList.add(imgPath);
                        Glide.with(contentView.getContext()).load(url).placeholder(R.color.default_img).centerCrop().into(iv);
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (imgList.size() > 0) {
                                    // indexOf returns the first match, so duplicate paths open the
                                    // viewer at their first occurrence.
                                    int index = imgList.indexOf(imgPath);
                                    BaseUtils.viewMultiImage(activity, imgList, imgList, index, false);
                                }
                            }
                        });
                    } else if (bean.getType() == 5) {
                        //功能
                        TextView textView = new TextView(contentView.getContext());
                        textView.setTextColor(contentView.getResources().getColor(R.color.blue_link_color));
                        textView.setTextSize(DeviceUtils.px2dip(contentView.getResources().getDimensionPixelSize(R.dimen.new_text_size_small)));
                        textView.setLineSpacing(contentView.getResources().getDimension(R.dimen.chatting_vertical_padding), 1f);
                        textView.setText(bean.getContent().getExt().getName());
                        int h_padding = DeviceUtils.dip2px(13.3f);
                        textView.setPadding(h_padding, 0, h_padding, 0);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Only this action label gets a bottom margin; title and text items get
                        // none.
                        params.bottomMargin = DeviceUtils.dip2px(13.3f);
                        final String con = bean.getContent().getCon();
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The action JSON is parsed on each click, not once when the view
                                // is built.
                                OperateAction action = MyGsonUtils.fromJson(con, OperateAction.class);
                                ProtocolHandleManager.handleEvent(activity, action);
                            }
                        });
                        contentView.addView(textView, params);
                    }
                }
            }
        }
    }

}
