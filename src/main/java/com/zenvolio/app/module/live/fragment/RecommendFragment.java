package com.zenvolio.app.module.live.fragment;

import com.zenvolio.core.fragment.SuperFragment;

public class RecommendFragment extends SuperFragment {
}
