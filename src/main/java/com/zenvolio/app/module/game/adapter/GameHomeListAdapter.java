/*
 * Binds game entries to list rows for the game home list. Each GameListContentItem carries its
 * details as a JSON string in infos, which getView parses with Gson into a GameListBean on every
 * bind. That bean's address and time fields are JSON strings in turn, parsed into an address list
 * and a time object. Rows show the name, the first address, a registration status, a start time
 * and a poster loaded with Glide, and setItems replaces the whole list and refreshes the view.
 */
package com.zenvolio.app.module.game.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.game.bean.GameListAddress;
import com.zenvolio.app.module.game.bean.GameListBean;
import com.zenvolio.app.module.game.bean.GameListContentItem;
import com.zenvolio.app.module.game.bean.GameListTime;
import com.zenvolio.app.module.game.fragment.GameHomeListFragment;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;

public class GameHomeListAdapter extends BaseAdapter {

    private AppBarActivity appBarActivity;
    private GameHomeListFragment gameListFragment;
    private LayoutInflater layoutInflater;

    /**
     * Null until setItems is called; getCount reports 0 in that case, so no rows are bound.
     */
    private List<GameListContentItem> gameList;

    public GameHomeListAdapter(AppBarActivity appBarActivity, GameHomeListFragment gameListFragment) {
        this.appBarActivity = appBarActivity;
        this.gameListFragment = gameListFragment;
        this.layoutInflater = LayoutInflater.from(appBarActivity);

    }

    /**
     * Keeps a reference to the caller's list itself and redraws the list view.
     */
    public void setItems(List<GameListContentItem> list) {
        this.gameList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gameList == null ? 0 : gameList.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes a non-null list and a position below getCount.
        return gameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row gets a Holder that stores itself as the view's tag, and a recycled row reads
        // it back, so the findViewById lookups run once per row view.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_game, parent, false);
            holder = new Holder(convertView);
        }else {
            holder = (Holder) convertView.getTag();
        }

        GameListContentItem gameListContentItem = (GameListContentItem) getItem(position);

        // Gson yields null for a null or empty infos string, and the row then skips all binding
        // below.
        GameListBean item = MyGsonUtils.gson.fromJson(gameListContentItem.getInfos(), GameListBean.class);

        if (item != null) {
            holder.tvTitle.setText(item.getName());
            List<GameListAddress> addressList = MyGsonUtils.gson.fromJson(item.getAddress(), new TypeToken<List<GameListAddress>>() {
            }.getType());
            // Recycled rows are cleared first, so a missing field shows as empty rather than the
            // previous row's text.
            holder.tvAddress.setText("");
            holder.tvRegisterTime.setText("");
            holder.tvGameTime.setText("");
            // Only the first address is shown; a null or empty list leaves the label cleared.
            if (addressList != null && addressList.size() > 0 ) {
                    holder.tvAddress.setText(addressList.get(0).getAddress());
            }

            GameListTime gameListTime = MyGsonUtils.gson.fromJson(item.getTime(), GameListTime.class);
            if (gameListTime != null) {
                // A zero registration end time means no registration window, and the label is then
                // left empty. Otherwise the row shows "not started" before the start time,
                // "closed" after the end time, and "open" in between. The times are epoch
                // milliseconds compared with now.
                if (gameListTime.getRegEndTime() != 0){
                    // For example, with a start of 1000, an end of 5000 and now at 3000, the row
                    // reads as open; now at 6000 gives closed.
                    if (new Date().getTime() < gameListTime.getRegStartTime()) {
                        holder.tvRegisterTime.setText("尚未开始");
                    } else if (new Date().getTime() > gameListTime.getRegEndTime()) {
                        holder.tvRegisterTime.setText("报名截止");
                    } else {
                        holder.tvRegisterTime.setText("正在报名");
                    }
                }

                // A start time of 0 counts as unset and leaves the game time empty; any other
                // value is formatted with MD_2_HM_FORMAT after a fixed prefix.
                if (gameListTime.getStartTime() != 0) {
                    holder.tvGameTime.setText("比赛时间：" + CommonDateUtils.MD_2_HM_FORMAT.format(gameListTime.getStartTime()));
                }
            }
            // Glide is tied to the fragment's lifecycle, and the URL asks for an image as wide as
            // the screen on both sides, centre-cropped, with a placeholder colour until it loads.
            Glide.with(gameListFragment)
                    .load(BaseUtils.transformImageUrl(item.getImage(), DeviceUtils.getScreenWidth(), (int) (DeviceUtils.getScreenWidth() + 0.5f)))
                    .centerCrop()
                    .placeholder(R.color.default_img)
                    .into(holder.ivBg);
        }
        return convertView;
    }

    /**
     * Holds the row's child views and attaches itself to the row as its tag, so recycled rows skip
     * the lookups.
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
