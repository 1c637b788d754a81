package com.zenvolio.app.module.game.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.zenvolio.app.module.game.fragment.GameHomeListFragment;
import com.zenvolio.app.module.game.fragment.GameListFragment;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * 比赛列表. With "type" 1 it lists the matches that have their own home page (GameHomeListFragment),
 * otherwise the match list whose items open a match's detail (GameListFragment).
 */
public class GameListActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("比赛");
        FrameLayout container = new FrameLayout(this);
        // The id is set before setContentView so the transaction below finds its container by that
        // id.
        container.setId(com.zenvolio.core.R.id.fragmentContainer);
        setContentView(container);
        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, and replacing here would discard that restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(com.zenvolio.core.R.id.fragmentContainer,
                            getIntent().getIntExtra("type", 0) == 1 ? new GameHomeListFragment() : new GameListFragment())
                    .commit();
        }
    }
}
