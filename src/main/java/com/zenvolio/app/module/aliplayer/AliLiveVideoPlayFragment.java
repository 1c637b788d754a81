package com.zenvolio.app.module.aliplayer;

import com.zenvolio.core.video.fragment.BaseAliLiveVideoFragment;

/**
 * The app's live video page, registered with the core in AppApplication.
 */
public class AliLiveVideoPlayFragment extends BaseAliLiveVideoFragment {
}
