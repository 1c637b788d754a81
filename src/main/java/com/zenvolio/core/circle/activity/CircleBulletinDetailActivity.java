/*
 * Shows a circle notice from two intent extras: the text goes straight into a text view, and the
 * picture, when a URL is given, is loaded into an image view with Glide.
 */
package com.zenvolio.core.circle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * A circle's notice in full: its text (extra "content") and its picture (extra "url"), if any.
 */
public class CircleBulletinDetailActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_bulletin_detail);
        setAppBarTitle("圈公告");
        ((TextView) findViewById(R.id.tvContent)).setText(getIntent().getStringExtra("content"));
        String url = getIntent().getStringExtra("url");
        ImageView ivImage = (ImageView) findViewById(R.id.ivImage);
        // A null or empty url hides the image view so no blank space is left for it.
        if (TextUtils.isEmpty(url)) {
            ivImage.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(url).into(ivImage);
        }
    }
}
