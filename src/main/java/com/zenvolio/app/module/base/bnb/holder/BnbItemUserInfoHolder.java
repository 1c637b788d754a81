/*
 * Renders the host and address block for a stay: the avatar, stay name, host name, signature and
 * address, all taken from one detail bean. Bind also installs two click handlers that capture the
 * bean and the fragment. The avatar opens the host's personal page, and the location icon opens a
 * map screen. Both handlers check the bean's data first and do nothing when it is absent.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.bnb.bean.BnbDetailBean;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

public class BnbItemUserInfoHolder extends RecyclerView.ViewHolder {

    private CircleImageView avatar;
    private TextView bnbTitle;
    private TextView userNameTv, userSignature, bnbAddress;
    private ImageView locationIv;

    public BnbItemUserInfoHolder(View itemView) {
        super(itemView);
        avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        bnbTitle = (TextView) itemView.findViewById(R.id.bnb_title);
        userNameTv = (TextView) itemView.findViewById(R.id.user_name_tv);
        userSignature = (TextView) itemView.findViewById(R.id.user_signature);
        locationIv = (ImageView) itemView.findViewById(R.id.locationIv);
        bnbAddress = (TextView) itemView.findViewById(R.id.bnb_address);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View convertView = layoutInflater
                .inflate(R.layout.holder_bnb_userinfo, parent, false);
        return new BnbItemUserInfoHolder(convertView);
    }

    public void onBindViewHolder(final BnbDetailBean bean, final SuperFragment fragment) {
        // Glide loads the host image, sized through transformImageUrl with 33 by 33, cropped to a
        // circle and bound to the fragment's lifecycle, with an avatar placeholder shown
        // meanwhile.
        Glide.with(fragment).load(BaseUtils.transformImageUrl(bean.getHostImg(), 33, 33))
                .placeholder(R.drawable.placeholder_avatar126)
                .bitmapTransform(new CircleCropTransformation(fragment.getActivity()))
                .into(avatar);
        bnbTitle.setText(bean.getName());
        userNameTv.setText(bean.getHostName());
        userSignature.setText("掌柜签名：" + bean.getSlogan());
        // Pipe characters are stripped for display only; the map screen below receives the address
        // unchanged.
        bnbAddress.setText(bean.getAddress().replace("|", ""));

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A host id of 0 or below counts as no host, and the tap is ignored.
                if (bean.getHostRid() > 0) {
                    Intent intent = PersonalPageManager.newIntent(fragment.getActivity(),
                            bean.getHostRid());
                    fragment.startActivity(intent);
                }
            }
        });

        locationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either coordinate is exactly 0 it counts as no location, and the map is not
                // opened. Otherwise the extras carry type 1, lat, lng and the raw address.
                if (bean.getLat() != 0 && bean.getLng() != 0) {
                    Intent intent = new Intent(fragment.getActivity(), MapShowActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("lat", bean.getLat());
                    intent.putExtra("lng", bean.getLng());
                    intent.putExtra("address", bean.getAddress());
                    fragment.startActivity(intent);
                }
            }
        });
    }
}
