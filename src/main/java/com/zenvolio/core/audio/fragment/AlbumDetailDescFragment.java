/*
 * Shows an album's description text in one inflated TextView, which the host fills in through
 * showDesc once the view exists.
 */
package com.zenvolio.core.audio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.fragment.SuperFragment;

public class AlbumDetailDescFragment extends SuperFragment {

    private TextView tvDesc;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_album_detail_desc, container, false);
        tvDesc = (TextView) rootView.findViewById(R.id.tvDesc);
        return rootView;
    }

    /**
     * Does nothing if called before onCreateView has found tvDesc, or when desc is null. In both
     * cases the previously shown text stays, so a null never clears the view.
     */
    public void showDesc(String desc) {
        if (tvDesc != null) {
            if (desc != null) {
                tvDesc.setText(desc);
            }
        }
    }
}
