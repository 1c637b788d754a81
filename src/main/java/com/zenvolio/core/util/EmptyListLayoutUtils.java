/*
 * Inflates a shared empty-state layout and fills in only the parts it is given: an icon when the
 * resource id is nonzero, a message when the text is non-empty, and an action button when both
 * button text and a listener are supplied. The two short overloads pass no button, and the
 * text-only overload also passes no icon.
 */
package com.zenvolio.core.util;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.core.R;

public class EmptyListLayoutUtils {

    public static View getEmptyView(LayoutInflater inflater,String text) {
       return getEmptyView(inflater , 0 , text, null, null);
    }

    public static View getEmptyView(LayoutInflater inflater,int emptyResourceId , String text) {
        return getEmptyView(inflater , emptyResourceId , text, null, null);
    }

    /**
     * @param emptyResourceId 是否显示空图标的资源id，为0不显示
     * @param text 空界面文本
     * @param onClickListener 按钮监听器
     * @param btnText 按钮文本
     * @return
     */
    public static View getEmptyView(LayoutInflater inflater , int emptyResourceId , String text ,View.OnClickListener onClickListener , String btnText) {
        // The layout is inflated without a parent, so layout params from the XML root are not
        // applied until the caller adds the view.
        View view= inflater.inflate(R.layout.layout_empty_view, null);

        if(emptyResourceId != 0){
            ImageView iv = (ImageView) view.findViewById(R.id.ivEmptyIcon);
            iv.setImageResource(emptyResourceId);
            iv.setVisibility(View.VISIBLE);
        }

        if(!TextUtils.isEmpty(text)){
            TextView tv = (TextView) view.findViewById(R.id.tvEmptyText);
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        }

        // The button needs both text and a listener; if either one is missing, the button is left
        // as the layout defines it.
        if(!TextUtils.isEmpty(btnText) && onClickListener != null){
            Button btn = (Button) view.findViewById(R.id.btnEmptyAction);
            btn.setText(btnText);
            btn.setOnClickListener(onClickListener);
            btn.setVisibility(View.VISIBLE);
        }

         return view;
    }
}
