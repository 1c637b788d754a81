/*
 * Lists every tag of the bound interest's modules as "module · tag" and opens the module page
 * filtered by the tapped tag. rowModules and rowTags are filled in the same order as the adapter
 * rows, so a tapped position indexes both.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签: every filter tag of the current interest's modules, as "module · tag". A tap opens the
 * module's page filtered by that tag (the extras ModulePageActivity reads).
 */
public class FilterTagsActivity extends AppBarActivity {

    /**
     * Parallel lists, one entry per list row: the module and the tag at that row.
     */
    private final List<ArticleModule> rowModules = new ArrayList<>();
    private final List<String> rowTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("标签");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // Assumes a role exists for bindIid; when the interest has no module list, the screen
        // shows an empty list.
        List<ArticleModule> modules = AppApplication.getCurrentUserRole(bindIid).getInterest().getModules();
        if (modules != null) {
            for (ArticleModule module : modules) {
                // A module with no tags adds no rows and so cannot be opened from here.
                if (module.getTags() == null) {
                    continue;
                }
                for (String tag : module.getTags()) {
                    rowModules.add(module);
                    rowTags.add(tag);
                    adapter.add(module.getModuleName() + " · " + tag);
                }
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArticleModule module = rowModules.get(position);
                Intent intent = new Intent(FilterTagsActivity.this, ModulePageActivity.class);
                // The interest id passed on is the one bound to this screen.
                intent.putExtra("iid", bindIid);
                intent.putExtra("module_id", module.getModuleId());
                intent.putExtra("module_type", BaseUtils.opinionNullMold(module.getModuleType()).intValue());
                intent.putExtra("module_name", module.getModuleName());
                intent.putExtra("type", module.getType());
                // The tag of the tapped row is sent as "FILTER_TAG" and sets the filter on the
                // module page.
                intent.putExtra("FILTER_TAG", rowTags.get(position));
                startActivity(intent);
            }
        });
        setContentView(listView);
    }
}
