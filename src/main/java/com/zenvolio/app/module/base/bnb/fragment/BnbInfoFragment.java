package com.zenvolio.app.module.base.bnb.fragment;

import com.zenvolio.core.fragment.SuperFragment;

public class BnbInfoFragment extends SuperFragment {
}
