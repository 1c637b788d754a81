/*
 * Shows one emoticon, decoded from JSON in the launching intent. It prefers the emoticon's local
 * file path and falls back to its remote URL when that path is empty. If the extra is missing, no
 * emoticon is loaded and the image view stays empty.
 */
package com.zenvolio.core.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.Emoticon;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.emojilibrary.util.EmoticonUtils;

public class EmoticonDetailActivity extends AppBarActivity {

    private Emoticon emoticon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoticon_detail);
        String emoticonStr = getIntent().getStringExtra("extra_emoticon");
        if (emoticonStr != null) {
            emoticon = MyGsonUtils.gson.fromJson(emoticonStr, Emoticon.class);
        }

        ImageView ivEmoticon = (ImageView) findViewById(R.id.ivEmoticon);
        if (emoticon != null) {
            String localUrl = EmoticonUtils.getLocalPath(this, emoticon.getPkgid(), emoticon.getId(), emoticon.getType());
            if (TextUtils.isEmpty(localUrl)) {
                localUrl = EmoticonUtils.getEmoticonUrl(emoticon.getPkgid(), emoticon.getId(), emoticon.getType());
            }
            // Scales the emoticon's stored size by density divided by 3 and rounds to the nearest
            // pixel. At density 2.0, width 120 becomes 120 × 0.667 + 0.5 = 80.5, cast to 80; at
            // density 3.0 the size is unchanged.
            float per = DeviceUtils.getDisplayMetrics().density / 3;
            EmoticonUtils.loadEmoticonView(localUrl, ivEmoticon, (int) (emoticon.getWidth() * per + 0.5f), (int) (emoticon.getHeight() * per + 0.5f), emoticon.getType(), this);
        }
    }

}
