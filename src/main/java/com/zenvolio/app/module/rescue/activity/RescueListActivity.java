/*
 * Hosts a RescueListFragment under an app bar whose title and list type come from the Intent built
 * by newIntent. The fragment is created and given the type on the first onCreate; after recreation
 * the restored fragment in R.id.llRoot is given the type again.
 */
package com.zenvolio.app.module.rescue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.app.module.rescue.fragment.RescueListFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;

public class RescueListActivity extends AppBarActivity {

    private int type;

    /**
     * Packs the "type" and "title" extras that onCreate reads back; a missing type becomes 0.
     */
    public static Intent newIntent(Context context, int type, String title) {
        Intent it = new Intent(context, RescueListActivity.class);
        it.putExtra("type", type);
        it.putExtra("title", title);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_list);
        type = getIntent().getIntExtra("type", 0);
        String title = getIntent().getStringExtra("title");
        setAppBarTitle(title);
        if (savedInstanceState == null) {
            RescueListFragment rescueListFragment = new RescueListFragment();
            rescueListFragment.setType(type);
            // The fragment is added on the first onCreate only; after recreation the restored one is reused.
            getSupportFragmentManager().beginTransaction().add(R.id.llRoot, rescueListFragment).commit();
        } else {
            // Looks up the restored fragment by its container id. If none was restored there, the
            // type is not applied.
            RescueListFragment restored = (RescueListFragment) getSupportFragmentManager().findFragmentById(R.id.llRoot);
            if (restored != null) {
                restored.setType(type);
            }
        }
    }

}
