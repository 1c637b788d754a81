/*
 * Binds ready-parsed GameItemContent entries to the same row layout the home list adapter uses,
 * showing title, address, match time and poster. setItems replaces the list and refreshes it, and
 * getView reuses each row's Holder from its tag.
 */
package com.zenvolio.app.module.game.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.game.bean.GameItemContent;
import com.zenvolio.app.module.game.fragment.GameListFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class GameListAdapter extends BaseAdapter {

    private AppBarActivity appBarActivity;
    private GameListFragment gameListFragment;
    private LayoutInflater layoutInflater;

    private List<GameItemContent> gameList;

    public GameListAdapter(AppBarActivity appBarActivity, GameListFragment gameListFragment) {
        this.appBarActivity = appBarActivity;
        this.gameListFragment = gameListFragment;
        this.layoutInflater = LayoutInflater.from(appBarActivity);

    }

    public void setItems(List<GameItemContent> list) {
        this.gameList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, before setItems runs, counts as empty.
        return gameList == null ? 0 : gameList.size();
    }

    @Override
    public Object getItem(int position) {
        return gameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row gets a Holder that tags itself onto the view; a recycled row reads that tag
        // back.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_game, parent, false);
            holder = new Holder(convertView);
        }else {
            holder = (Holder) convertView.getTag();
        }

        // Unlike the home list, items carry typed fields here, so no JSON is parsed on each bind.
        GameItemContent item = (GameItemContent) getItem(position);


        if (item != null) {
            holder.tvTitle.setText(item.getTitle());
            // Address and match time are set only when non-empty, and the match time goes into the
            // registration-time label.
            if (!TextUtils.isEmpty(item.getAddress())) {
                holder.tvAddress.setText(item.getAddress());
            }
            if (!TextUtils.isEmpty(item.getMatchtime())) {
                holder.tvRegisterTime.setText(item.getMatchtime());
            }

            // Same image request as the home list: the poster sized to the screen width on both
            // sides, centre-cropped, with a placeholder colour.
            Glide.with(gameListFragment)
                    .load(BaseUtils.transformImageUrl(item.getPoster(), DeviceUtils.getScreenWidth(), (int) (DeviceUtils.getScreenWidth() + 0.5f)))
                    .centerCrop()
                    .placeholder(R.color.default_img)
                    .into(holder.ivBg);
        }
        return convertView;
    }

    /**
     * Holds the row's child views once per row and attaches itself to the row as its tag.
     */
    class Holder {

        public final ImageView ivBg;
        public final TextView tvTitle;
        public final TextView tvAddress;
        public final TextView tvRegisterTime;
        public final TextView tvGameTime;
        public final View divider;

        public Holder(View view){
            ivBg = (ImageView) view.findViewById(R.id.ivBg);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            tvRegisterTime = (TextView) view.findViewById(R.id.tvRegisterTime);
            tvGameTime = (TextView) view.findViewById(R.id.tvGameTime);
            divider = view.findViewById(R.id.divider);
            view.setTag(this);
        }
    }
}
