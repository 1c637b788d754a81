package com.zenvolio.core.video.live;

import com.zenvolio.core.activity.AppBarActivity;
public class AliLiveRecorderActivity extends AppBarActivity {
}
