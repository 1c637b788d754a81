/*
 * Shows a recommendation dialog listing users and clubs in a three-column grid, each group led by
 * a full-width heading row, and tracks which entries are selected. setData stores both lists,
 * marks every user and club id as selected and refreshes the adapter. The adapter maps each grid
 * position to a heading, a user or a club from the two lists. The view holders toggle ids in
 * userIds and clubIds when an avatar is tapped. The confirm view's click handler comes from
 * setListener.
 */
package com.zenvolio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class RecommendDialog extends Dialog{

    /**
     * View types shared by the adapter and the span lookup: headings fill a whole row, content
     * cells take one of three columns.
     */
    private final int TITLE_TYPE = 1;
    private final int CONTENT_TYPE = 2;
    private float widthScale = 0.9f;
    private Context context;
    private RecyclerView remGrid;
    private TextView remTitle, remSure;
    private RecommendAdapter adapter;
    private View contentView;
    private LayoutInflater layoutInflater;
    private List<UserRole> userRoles;
    private List<Club> clubs;
    /**
     * Selected ids, each held at most once; the view holders read these when binding, so recycled
     * cells show the right check state.
     */
    private List<Long> userIds, clubIds;

    public RecommendDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
        initView(context);
        userIds = new ArrayList<>();
        clubIds = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Width is 90% of the display width; height wraps the content.
        layoutParams.width = (int) (dm.widthPixels * widthScale);
        getWindow().setAttributes(layoutParams);
    }

    private void initView(Context context) {
        layoutInflater =  LayoutInflater.from(context);
        contentView = layoutInflater.inflate(R.layout.dialog_recommend_list_v2, null);
        remGrid = (RecyclerView) contentView.findViewById(R.id.rem_grid);
        remTitle = (TextView) contentView.findViewById(R.id.rem_title_tv);
        remSure = (TextView) contentView.findViewById(R.id.rem_sure_tv);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        remGrid.setLayoutManager(layoutManager);
        adapter = new RecommendAdapter();
        remGrid.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A heading spans all 3 columns, so each group starts on a new row.
                return (adapter != null && adapter.getItemViewType(position) == TITLE_TYPE) ? 3 : 1;
            }
        });
        contentView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    public void setDialogTitle(String title) {
        remTitle.setText(title);
        // Fake bold draws the title heavier without needing a bold typeface.
        remTitle.getPaint().setFakeBoldText(true);
    }

    /**
     * Replaces both lists and preselects every entry; an id repeated within a list is kept once.
     * Either list may be null.
     */
    public void setData(List<UserRole> userRoles, List<Club> clubs) {
        this.userRoles = userRoles;
        this.clubs = clubs;
        userIds.clear();
        clubIds.clear();
        if (userRoles != null) {
            for (UserRole u : userRoles)
                setUser(u.getId(), true);
        }
        if (clubs != null) {
            for (Club c : clubs)
                setClub(c.getId(), true);
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void setListener(View.OnClickListener listener) {
        remSure.setOnClickListener(listener);
    }

    private void setClub(Long id, boolean select) {
        if (select) {
            if (!clubIds.contains(id))
                clubIds.add(id);
        } else {
            // Passing a Long selects the remove(Object) overload, so the matching id is deleted
            // rather than an element at that index.
            clubIds.remove(id);
        }
    }

    private void setUser(Long id, boolean select) {
        if (select) {
            if (!userIds.contains(id))
                userIds.add(id);
        } else {
            // Same object overload as in setClub, removing the id itself.
            userIds.remove(id);
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {

        ImageView itemIv, itemSelIv;
        TextView itemNameTv;

        public ContentViewHolder(View itemView) {
            super(itemView);
            itemIv = (ImageView) itemView.findViewById(R.id.item_iv);
            itemSelIv = (ImageView) itemView.findViewById(R.id.item_sel);
            itemNameTv = (TextView) itemView.findViewById(R.id.item_name_tv);
        }

        /**
         * Binds a user cell: a circular avatar at avatar_size_normal with a placeholder, the
         * nickname, and the check state from userIds. Tapping the avatar, not the whole cell,
         * flips the check and records the new state.
         */
        public void onBindViewHolder(final UserRole userRole, Context context) {
            Glide.with(context).load(BaseUtils.transformImageUrl(userRole.getImgPath(),
                    context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                    context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                    .placeholder(R.drawable.placeholder_avatar144).bitmapTransform(new CircleCropTransformation(context)).into(itemIv);
            itemNameTv.setText(userRole.getNickname());
            itemSelIv.setSelected(userIds.contains(userRole.getId()));
            itemIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemSelIv.setSelected(!itemSelIv.isSelected());
                    setUser(userRole.getId(), itemSelIv.isSelected());
                }
            });
        }

        /**
         * Same as the user binding, but for club names and clubIds.
         */
        public void onBindViewHolder(final Club club, Context context) {
            Glide.with(context).load(BaseUtils.transformImageUrl(club.getImgPath(),
                    context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                    context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                    .placeholder(R.drawable.placeholder_avatar144).bitmapTransform(new CircleCropTransformation(context)).into(itemIv);
            itemNameTv.setText(club.getClubName());
            itemSelIv.setSelected(clubIds.contains(club.getId()));
            itemIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemSelIv.setSelected(!itemSelIv.isSelected());
                    setClub(club.getId(), itemSelIv.isSelected());
                }
            });
        }

    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private EmojiconTextView titleTv;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleTv = (EmojiconTextView) itemView.findViewById(R.id.title_tv);
        }

        public void onBindViewHolder(String title) {
            titleTv.setText(title);
        }
    }

    class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case TITLE_TYPE:
                    View convertView = layoutInflater.inflate(R.layout.list_item_recommend_title, parent, false);
                    viewHolder = new TitleViewHolder(convertView);
                    break;
                case CONTENT_TYPE:
                    convertView = layoutInflater.inflate(R.layout.list_item_recommend, parent, false);
                    viewHolder = new RecommendDialog.ContentViewHolder(convertView);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TitleViewHolder) {
                TitleViewHolder mHolder = (TitleViewHolder) holder;
                // Position 0 is the user heading when users exist; any other heading is the club
                // heading.
                if (userRoles != null && userRoles.size() > 0 && position == (0)) {
                    mHolder.onBindViewHolder("推荐用户");
                } else {
                    mHolder.onBindViewHolder("推荐圈子");
                }
            } else if (holder instanceof ContentViewHolder) {
                ContentViewHolder mHolder = (ContentViewHolder) holder;
                // With no users, clubs start at position 1. With U users, positions 1..U are users
                // and clubs begin at U+2, after the second heading; for U = 2, position 4 maps to
                // club 0 and position 2 to user 1.
                if (userRoles == null || userRoles.size() == 0) {
                    mHolder.onBindViewHolder(clubs.get(position - 1), context);
                } else {
                    if (position > userRoles.size()) {
                        mHolder.onBindViewHolder(clubs.get(position - userRoles.size() - 2), context);
                    } else {
                        mHolder.onBindViewHolder(userRoles.get(position - 1), context);
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Headings sit at position 0 and, when users exist, at U+1, right after the last user;
            // with U = 2 that is position 3.
            if (position == 0 || (userRoles != null && userRoles.size() > 0 && (userRoles.size() + 1) == position)) {
                return TITLE_TYPE;
            }
            return CONTENT_TYPE;
        }

        @Override
        public int getItemCount() {
            // Each non-empty list adds its size plus one heading: 2 users and 3 clubs give 3 + 4 =
            // 7 rows, and two empty or null lists give 0.
            int count = 0;
            if (userRoles != null && userRoles.size() > 0)
                count += userRoles.size() + 1;
            if (clubs != null && clubs.size() > 0)
                count += clubs.size() + 1;
            return count;
        }
    }
}
