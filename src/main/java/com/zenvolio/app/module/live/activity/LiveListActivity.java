/*
 * Shows a LiveListFragment in R.id.container, hands it the "rid" extra (0 when absent), and passes
 * refresh requests and activity results on to it.
 */
package com.zenvolio.app.module.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.app.module.live.fragment.LiveListFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;

public class LiveListActivity extends AppBarActivity {

    private LiveListFragment liveListFragment;

    public static Intent newIntent(Context context) {
        return new Intent(context, LiveListActivity.class);
    }

    public static Intent newIntent(Context context, long rid) {
        // The id is read back in onCreate; the one-argument newIntent leaves it out, so the
        // fragment then gets 0.
        Intent it = new Intent(context, LiveListActivity.class);
        it.putExtra("rid",rid );
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_live_list);
        setAppBarCenterImageView(R.drawable.live_img_icon);

        long rid = getIntent().getLongExtra("rid", 0);
        // On recreation the fragment restored by the fragment manager is reused instead of adding
        // another one.
        liveListFragment = (LiveListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        boolean isNew = liveListFragment == null;
        if (isNew)
            liveListFragment = new LiveListFragment();
        // setRid also runs on a restored fragment, so it always gets the id from the current
        // intent.
        liveListFragment.setRid(rid);
        if (isNew)
            getSupportFragmentManager().beginTransaction().add(R.id.container, liveListFragment).commit();
    }

    public void refreshList(){
        if (liveListFragment != null)
            liveListFragment.refreshList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive at the activity are forwarded so the fragment sees them too.
        if (liveListFragment != null)
            liveListFragment.onActivityResult(requestCode, resultCode, data);
    }
}
