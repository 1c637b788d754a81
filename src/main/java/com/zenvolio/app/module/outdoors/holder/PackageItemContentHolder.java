/*
 * Turns the bean's content string, a JSON array of content entries, into views added one by one to
 * the vertical featureLL container. Entries of type 2 become padded text, type 3 become full-width
 * images that open a multi-image viewer on tap, and type 5 become link-coloured text whose tap
 * runs an action. Any other type adds nothing. The views are built only while the container is
 * still empty, so later binds leave the first result in place. imgs is shared by every image click
 * listener, so each tapped image can find its own position.
 */
package com.zenvolio.app.module.outdoors.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.bnb.bean.BnbPackageDetailBean;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.CommonContent;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PackageItemContentHolder extends RecyclerView.ViewHolder {
    private View titleLayout;
    private TextView title;
    private LinearLayout featureLL;
    /**
     * Image paths in the order their views were added; every image click listener reads this same
     * list to find its index.
     */
    private List<String> imgs;

    public PackageItemContentHolder(View itemView) {
        super(itemView);
        titleLayout = itemView.findViewById(R.id.title_layout);
        title = (TextView) itemView.findViewById(com.zenvolio.app3045.R.id.title);
        featureLL = (LinearLayout) itemView.findViewById(com.zenvolio.app3045.R.id.featureLL);
        imgs=new ArrayList<>();
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View convertView = layoutInflater.inflate(com.zenvolio.app3045.R.layout.holder_bnb_feature, parent, false);
        return new PackageItemContentHolder(convertView);
    }

    public void onBindViewHolder(BnbPackageDetailBean bdb, SuperFragment fragment) {
        // Building runs only while the container has no children, so a second bind of this holder
        // adds nothing and keeps the views from the first bean.
        if(featureLL!=null&&featureLL.getChildCount()==0){
            // Cleared before refilling so the list holds only the images built in this pass.
            imgs.clear();
            // Null when the content string is null or empty, and then no view is added.
            ArrayList<CommonContent> beans = getItemsFromContent(bdb.getContent());
            if(beans!=null){
                for(final CommonContent bean:beans){
                   if(bean.getType()==1){

                   }else if(bean.getType()==2){
                       //当作text来处理
                       TextView textView = new TextView(featureLL.getContext());
                       textView.setTextColor(featureLL.getResources().getColor(com.zenvolio.app3045.R.color.new_black));
                       // setTextSize takes scaled units, so the pixel dimension is converted back
                       // to a dip value first.
                       textView.setTextSize(DeviceUtils.px2dip(featureLL.getResources().getDimensionPixelSize(com.zenvolio.app3045.R.dimen.new_text_size_small)));
                       // The dimension is extra spacing added to each line, with the line-height
                       // multiplier kept at 1.
                       textView.setLineSpacing(featureLL.getResources().getDimension(com.zenvolio.app3045.R.dimen.chatting_vertical_padding),1);
                       textView.setText(bean.getContent().getCon());
                       // 13.3 dp of left and right padding, converted to pixels for setPadding.
                       int px = DeviceUtils.dip2px(13.3f);
                       textView.setPadding(px,0,px,0);
                       LinearLayout.LayoutParams layoutParams =
                               new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                       ViewGroup.LayoutParams.WRAP_CONTENT);
                       featureLL.addView(textView,layoutParams);
                   }else if(bean.getType()==3){
                       //图片控件
                       ImageView imageView = new ImageView(featureLL.getContext());
                       int screenWidth = DeviceUtils.getScreenWidth();
                       // Height is 0.6 of the screen width; for a 1080 px wide screen the image is
                       // 648 px high.
                       LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) (screenWidth*0.6));
                       layoutParams.bottomMargin=DeviceUtils.dip2px(13.3f);
                       featureLL.addView(imageView,layoutParams);
                       final String imgPath=bean.getContent().getCon();
                       // The loaded URL is sized to the same width-by-height box, while imgs
                       // stores the untouched path for the viewer.
                       String s = BaseUtils.transformImageUrl(imgPath, screenWidth, (int) (screenWidth * 0.6));
                       imgs.add(imgPath);
                       Glide.with(fragment)
                               .load(s)
                               .placeholder(com.zenvolio.app3045.R.color.default_img)
                               .centerCrop()
                               .into(imageView);
                       imageView.setOnClickListener(new View.OnClickListener(){
                           @Override
                           public void onClick(View v) {
                               if(imgs.size()>0) {
                                   // indexOf returns the first match, so with paths a, b, a a tap
                                   // on the third image opens the viewer at index 0.
                                   int index = imgs.indexOf(imgPath);
                                   BaseUtils.viewMultiImage(fragment.getActivity(), imgs, imgs, index,false);
                               }
                           }
                       });
                   }else if(bean.getType()==4){

                   }else if(bean.getType()==5){
                       //超链接

                       //当作text来处理
                       TextView textView = new TextView(featureLL.getContext());
                       textView.setTextColor(featureLL.getResources().getColor(com.zenvolio.app3045.R.color.blue_link_color));
                       textView.setTextSize(DeviceUtils.px2dip(featureLL.getResources().getDimensionPixelSize(com.zenvolio.app3045.R.dimen.new_text_size_small)));
                       textView.setLineSpacing(featureLL.getResources().getDimension(com.zenvolio.app3045.R.dimen.chatting_vertical_padding),1);
                       // The visible text comes from the entry's ext name, while con is kept for
                       // the click action.
                       textView.setText(bean.getContent().getExt().getName());
                       int px = DeviceUtils.dip2px(13.3f);
                       textView.setPadding(px,0,px,0);
                       LinearLayout.LayoutParams layoutParams =
                               new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                       ViewGroup.LayoutParams.WRAP_CONTENT);
                       final String con=bean.getContent().getCon();
                       textView.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               // con is parsed into an OperateAction only when tapped, not at bind
                               // time.
                               ProtocolHandleManager.handleEvent
                                       (fragment.activity, MyGsonUtils.fromJson(con, OperateAction.class));
                           }
                       });
                       featureLL.addView(textView,layoutParams);

                   }
                }
            }


        }
    }

    /**
     * Returns null for a null or empty string; otherwise Gson parses the JSON into a list, using
     * the TypeToken so the element type survives generic erasure.
     */
    public static ArrayList<CommonContent> getItemsFromContent(String content){
        if(TextUtils.isEmpty(content)){
            return null;
        }
        Type listType = new TypeToken<ArrayList<CommonContent>>(){}.getType();
        return MyGsonUtils.fromJson(content, listType);
    }
}
