/*
 * Binds global search results into list rows, treating neighbouring results of the same type as
 * one section. setObjs stores the list and the search text, then getView compares each row's type
 * with the rows next to it to decide whether to show a section title above the row and a "view
 * more" footer below it. It also highlights the search text in the row's title and loads a
 * thumbnail. Tapping a footer opens GlobalSearchActivity for that type, taking its extras from the
 * hosting GlobalSearchActivity or, under a fragment host, from the stored search text.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.fragment.GlobalSearchFragment;
import com.zenvolio.app.module.outdoors.activity.GlobalSearchActivity;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchObj;
import com.zenvolio.app3045.R;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.List;

public class GlobalSearchAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private GlobalSearchFragment fragment;
    private List<SearchObj> objs;
    private String key;
    private final int SLArticleCircleModuleTypeNewActivity = 9;
    private final int SLArticleCircleModuleTypeAppointment = 10;
    private final int SLArticleCircleModuleTypeTravelRecord = 11;
    /**
     * Host used for Glide and for starting activities. The fragment constructor reads it once from
     * the fragment's activity field, so that field must already be set when the adapter is built.
     */
    private Activity activity;

    public GlobalSearchAdapter(LayoutInflater layoutInflater, Activity activity) {
        this.layoutInflater = layoutInflater;
        this.activity = activity;
    }

    public GlobalSearchAdapter(LayoutInflater layoutInflater, GlobalSearchFragment fragment) {
        this.layoutInflater = layoutInflater;
        this.fragment = fragment;
        activity = fragment.activity;
    }


    /**
     * Replaces the results and the text to highlight, then rebinds. Results of one type must sit
     * next to each other, because getView draws titles and footers by comparing neighbours; types
     * A, B, A would show two separate A sections.
     */
    public void setObjs(List<SearchObj> objs, String key) {
        this.objs = objs;
        this.key = key;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objs != null ? objs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return objs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_global_search, parent, false);
        }
        ImageView imgView = (ImageView) convertView.findViewById(R.id.search_img);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView moreTv = (TextView) convertView.findViewById(R.id.more_tv);
        TextView searchTheme = (TextView) convertView.findViewById(R.id.search_theme);
        TextView searchDesc = (TextView) convertView.findViewById(R.id.search_desc);
        TextView searchMore = (TextView) convertView.findViewById(R.id.search_more);
        View moreView = convertView.findViewById(R.id.more_view);
        View moreViewList = convertView.findViewById(R.id.more_list);
        final SearchObj obj = objs.get(position);
        // A section title shows on the first row and wherever the type differs from the row above.
        // For types A, A, B it shows on rows 0 and 2.
        if (position == 0) {
            title.setVisibility(View.VISIBLE);
            title.setText(obj.getTypeName());
        } else {
            SearchObj previousObj = objs.get(position - 1);
            if (obj.getType() == previousObj.getType()) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(obj.getTypeName());
                title.setVisibility(View.VISIBLE);
            }
        }
        // The footer shows on the last row of each run of one type. For types A, A, B, row 1 shows
        // "view more" with A's type name, and row 2 falls to the last-row branch below.
        if (position + 1 < getCount()) {
            SearchObj nextObj = objs.get(position + 1);
            if (obj.getType() == nextObj.getType()){
                moreView.setVisibility(View.GONE);
            }else {
                moreView.setVisibility(View.VISIBLE);
                moreTv.setText(String.format("查看更多%s", obj.getTypeName()));
            }
        }else {
            // Mixed results (type 0, as the global search page's always are) end with "more".
            if (!(activity instanceof GlobalSearchActivity) || ((GlobalSearchActivity)activity).getType()==0) {
                moreView.setVisibility(View.VISIBLE);
                moreTv.setText(String.format("查看更多%s", obj.getTypeName()));
            }
        }
        // Opens a new search screen limited to this result's type, carrying over the query text and,
        // from the search screen, its location and chosen city.
        moreViewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a GlobalSearchActivity host can supply location and city; a fragment host
                // passes just the type and the stored search text.
                if (activity instanceof GlobalSearchActivity) {
                    Intent it = new Intent(activity, GlobalSearchActivity.class);
                    it.putExtra("type", obj.getType());
                    it.putExtra("lat", ((GlobalSearchActivity) activity).getLat());
                    it.putExtra("lng", ((GlobalSearchActivity) activity).getLng());
                    it.putExtra("city_choose", MyGsonUtils.toJson(((GlobalSearchActivity) activity).getChooseCity()));
                    it.putExtra("key_content", ((GlobalSearchActivity) activity).getKeyContent());
                    activity.startActivity(it);
                } else if (fragment != null) {
                    Intent it = new Intent(activity, GlobalSearchActivity.class);
                    it.putExtra("type", obj.getType());
                    it.putExtra("key_content", key);
                    activity.startActivity(it);
                }
            }
        });
        String name = obj.getTitle();
        Spanned temp;
        // Only the first match of the search text is coloured. For the title "trail run trail" and
        // the key "trail", the first five characters are wrapped in a font tag and the rest is
        // kept, all passed through Html.fromHtml.
        if (name != null && name.contains(key)) {
            int index = name.indexOf(key);
            int len = key.length();
            temp = Html.fromHtml(name.substring(0, index) + "<font color=#199FE4>" + name.substring(index, index + len) + "</font>" + name.substring(index + len, name.length()));
            searchTheme.setText(temp);

        } else {
            searchTheme.setText(name);
        }
        // The two descriptions are swapped relative to the view names: getDesc fills search_more
        // and getDesc2 fills search_desc.
        searchMore.setText(obj.getDesc());
        searchDesc.setText(obj.getDesc2());
        // The thumbnail URL is transformed for a 90dp square, and the placeholder colour shows
        // until the image loads.
        Glide.with(activity)
                .load(BaseUtils.transformImageUrl(obj.getImg(), DeviceUtils.dip2px(90), DeviceUtils.dip2px(90)))
                .placeholder(R.color.default_img)
                .centerCrop().into(imgView);
        return convertView;
    }
}
