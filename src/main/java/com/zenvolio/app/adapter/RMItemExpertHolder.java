/*
 * Binds one expert row of the right-hand menu, which RightMenuAdapter creates for view type 4. The
 * row shows the item's name and a round image, and it handles two taps. Tapping the avatar reads
 * the item's data string as JSON and opens a personal page when that JSON holds a positive rid.
 * Tapping anywhere else on the row passes the whole item to the fragment's selectSort.
 */
package com.zenvolio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.fragment.RightMenuFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class RMItemExpertHolder extends RecyclerView.ViewHolder {
    private View itemView;
    protected CircleImageView avatar;
    protected TextView userNameTv;
    protected TextView labelTv;
    private View filterItem;

    public RMItemExpertHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        userNameTv = (TextView) itemView.findViewById(R.id.user_name_tv);
        labelTv = (TextView) itemView.findViewById(R.id.tv_user_label);
        filterItem = itemView.findViewById(R.id.filterItem);
    }

    /**
     * Each call sets the text, the image and both click listeners again, so a recycled row drops
     * the handlers of the item it showed before.
     */
    public void onBindViewHolder(final Context context, final RightMenuFragment fragment, final MapRecomd recomd) {
        userNameTv.setText(recomd.getName());


        // The image URL goes through transformImageUrl with 33 by 33 before loading, and the
        // request is tied to the fragment through Glide.with.
        Glide.with(fragment)
                .load(BaseUtils.transformImageUrl(recomd.getImg(), 33, 33))
                .placeholder(R.drawable.placeholder_avatar126)
                .bitmapTransform(new CircleCropTransformation(context))
                .into(avatar);

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recomd == null || TextUtils.isEmpty(recomd.getData())) {
                    return;
                }
                try {
                    // optLong gives 0 when rid is missing or not numeric, and the rid > 0 check
                    // then skips the tap without any message; only malformed JSON reaches the
                    // catch.
                    long rid = new JSONObject(recomd.getData()).optLong("rid");
                    if (rid > 0) {
                        Intent intent = PersonalPageManager.newIntent(context, rid,
                                BaseApplication.getLoginUserId() == 1000L ? true : false);
                        context.startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.selectSort(recomd);
            }
        });
    }
}
