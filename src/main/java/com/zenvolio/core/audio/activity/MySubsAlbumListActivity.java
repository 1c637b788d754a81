/*
 * Shows the albums the user subscribes to. It reuses the layout of MyAlbumListActivity and only
 * changes the title and the fragment's from value, which is 4 here.
 */
package com.zenvolio.core.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.audio.fragment.AlbumListFragment;

public class MySubsAlbumListActivity extends AppBarActivity {
    public static Intent newIntent(Context context) {
        return new Intent(context, MySubsAlbumListActivity.class);
    }

    private AlbumListFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album_list);
        setAppBarTitle("我的订阅");
        fragment = (AlbumListFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentAlbumList);
        fragment.setFrom(4);
    }
}
