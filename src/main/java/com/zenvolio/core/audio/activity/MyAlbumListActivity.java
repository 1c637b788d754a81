/*
 * Shows the user's own albums. It sets the title and configures the AlbumListFragment from the
 * shared layout with a from value of 1; the fragment itself loads and shows the list.
 */
package com.zenvolio.core.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.audio.fragment.AlbumListFragment;

public class MyAlbumListActivity extends AppBarActivity {
    public static Intent newIntent(Context context) {
        return new Intent(context, MyAlbumListActivity.class);
    }

    private AlbumListFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album_list);
        setAppBarTitle("我的专辑");
        fragment = (AlbumListFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentAlbumList);
        fragment.setFrom(1);
    }
}
