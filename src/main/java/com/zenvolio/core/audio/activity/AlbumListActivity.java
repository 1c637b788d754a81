/*
 * Shows the albums of one album type. The type arrives as JSON in the launching intent, its name
 * becomes the app bar title, and its id goes to the AlbumListFragment declared in the layout,
 * along with a from value of 3.
 */
package com.zenvolio.core.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.audio.bean.AlbumType;
import com.zenvolio.core.audio.fragment.AlbumListFragment;
import com.zenvolio.core.util.MyGsonUtils;

public class AlbumListActivity extends AppBarActivity {
    public static Intent newIntent(Context context, AlbumType albumType) {
        Intent it = new Intent(context, AlbumListActivity.class);
        // The type is stored as JSON under "album_type". onCreate reads the same key back with
        // Gson, so the two places must keep this key in step.
        it.putExtra("album_type", MyGsonUtils.toJson(albumType));
        return it;
    }

    private AlbumListFragment fragment;
    private AlbumType albumType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album_list);
        albumType = MyGsonUtils.gson.fromJson(getIntent().getStringExtra("album_type"), AlbumType.class);
        // An album type with an empty name falls back to a fixed title.
        if(TextUtils.isEmpty(albumType.getName())) {
            setAppBarTitle("专辑列表");
        }else {
            setAppBarTitle(albumType.getName());
        }
        // The fragment is declared in the layout, so it exists once setContentView has run. It is
        // configured right after that.
        fragment = (AlbumListFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentAlbumList);
        fragment.setFrom(3);
        fragment.setAlbumType(albumType.getId());
    }
}
