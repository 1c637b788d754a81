/*
 * Shows a title and a text block taken from the launching Intent under the two extra keys read in
 * init.
 */
package com.zenvolio.app.module.base.video.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;

public class DescActivity extends AppBarActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desc);

        init();
    }


    private void init(){
        String title = getIntent().getStringExtra("extra_title");
        // getStringExtra returns null when the key is absent; setText then shows an empty view.
        String desc = getIntent().getStringExtra("club_desc");
        setAppBarTitle(title);
        TextView descTv = (TextView) findViewById(R.id.descTv);
        descTv.setText(desc);
    }
}
