/*
 * Displays the text document of an audio item. newIntent packs the content and the name into
 * extras. onCreate uses the name as the app bar title, with a fixed label when the name is empty,
 * and hands the content to ContentViewUtils to fill the llContent container.
 */
package com.zenvolio.core.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.ContentViewUtils;

public class AudioDocumentActivity extends AppBarActivity {
    private LinearLayout llContent;
    private String content;
    private String name;

    /**
     * These extra keys must match the ones read in onCreate.
     */
    public static Intent newIntent(Context context, String content, String name) {
        Intent it = new Intent(context, AudioDocumentActivity.class);
        it.putExtra("audio_content", content);
        it.putExtra("audio_name", name);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_document);
        name = getIntent().getStringExtra("audio_name");
        if(TextUtils.isEmpty(name)) {
            setAppBarTitle("文稿");
        }else {
            setAppBarTitle(name);
        }
        llContent = (LinearLayout) findViewById(R.id.llContent);

        content = getIntent().getStringExtra("audio_content");

        showData();

    }

    /**
     * This must run after llContent has been looked up, because the content is rendered into that
     * container.
     */
    private void showData() {
        ContentViewUtils.initView(this, llContent, content);
    }
}
