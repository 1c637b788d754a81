/*
 * Binds the camp host section: host avatar, camp name, host name, signature and address, with taps
 * leading to the host's personal page or to a map. onBindViewHolder takes the camp detail bean and
 * a SuperFragment, which serves as Glide's lifecycle owner and starts both follow-up activities.
 * The click listeners capture the bean, so they act on the data of the most recent bind.
 */
package com.zenvolio.app.module.camp.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.camp.bean.CampDetailBean;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

/**
 * 营地掌柜信息Item
 */
public class CampItemUserInfoHolder extends RecyclerView.ViewHolder {

    private CircleImageView avatar;
    private TextView bnbTitle, userNameTv, userSignature, bnbAddress;
    private ImageView locationIv;

    public CampItemUserInfoHolder(View itemView) {
        super(itemView);
        avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        bnbTitle = (TextView) itemView.findViewById(R.id.bnb_title);
        userNameTv = (TextView) itemView.findViewById(R.id.user_name_tv);
        userSignature = (TextView) itemView.findViewById(R.id.user_signature);
        locationIv = (ImageView) itemView.findViewById(R.id.locationIv);
        bnbAddress = (TextView) itemView.findViewById(R.id.bnb_address);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater,
                                                             ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.holder_bnb_userinfo, parent, false);
        return new CampItemUserInfoHolder(convertView);
    }

    /**
     * bean must be non-null and getAddress must not return null, since the address has replace
     * called on it without a check; every "|" is removed for display, so "A|B" shows as "AB".
     */
    public void onBindViewHolder(final CampDetailBean bean, final SuperFragment fragment) {
        //头像
        String avatarUrl = BaseUtils.transformImageUrl(bean.getHostImg(), 33f, 33f);
        // The avatar is loaded from the transformed URL with fixed size arguments and cropped to a
        // circle; the placeholder drawable shows until loading ends.
        Glide.with(fragment)
                .load(avatarUrl)
                .placeholder(R.drawable.placeholder_avatar126)
                .bitmapTransform(new CircleCropTransformation(fragment.getActivity()))
                .into(avatar);
        //营地名
        bnbTitle.setText(bean.getName());

        //用户名
        userNameTv.setText(bean.getHostName());

        //签名
        userSignature.setText("掌柜签名：" + bean.getSlogan());

        //营地地址
        bnbAddress.setText(bean.getAddress().replace("|", ""));

        //掌柜主页
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a positive host id opens the personal page; a zero or negative id makes the
                // tap do nothing.
                if (bean.getHostRid() > 0) {
                    Intent intent = PersonalPageManager.newIntent(fragment.getActivity(), bean.getHostRid());
                    fragment.startActivity(intent);
                }
            }
        });
        //地图
        locationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map opens only when both coordinates are non-zero, so a point with latitude
                // or longitude exactly 0 counts as missing. Unlike the displayed text, the address
                // extra keeps its "|" characters.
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
