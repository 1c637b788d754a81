/*
 * Shows a section as a ListView. The section is handed to a HomeChildTypeAdapter that this holder
 * creates once and keeps.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.view.View;
import android.widget.ListView;

import com.zenvolio.app.module.base.homepage.adapter.HomeChildTypeAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;

/**
 * 首页 排名列表
 */
public class HomeRankingHolder extends OutDoorBaseHolder {

    private ListView listView;
    private HomeChildTypeAdapter adapter;

    public HomeRankingHolder(View view) {
        super(view);
        listView = (ListView) view.findViewById(R.id.listView);
    }


    public void onBindViewHolder(HomeTypeContent htc, final SuperActivity context) {
        // The adapter is made on the first bind only. Later binds just pass the new section to it,
        // so the ListView is not given a new adapter each time.
        if (adapter == null) {
            adapter = new HomeChildTypeAdapter(context);
            listView.setAdapter(adapter);
        }
        adapter.setHomeTypeContent(htc);
    }
}
