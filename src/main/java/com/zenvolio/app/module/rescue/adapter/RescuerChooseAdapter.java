/*
 * Shows Rescuer rows with a label, a nickname, a round avatar and a check icon, in one of two
 * modes chosen by type. With type 1, several rescuers can be checked; they are kept in a
 * caller-owned checkedList and matched by id. With any other type, a single leader is picked and
 * read back through getLeader. Each click updates that state and calls notifyDataSetChanged, so
 * every visible row recomputes its check mark.
 */
package com.zenvolio.app.module.rescue.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.rescue.bean.Rescuer;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.view.CircleImageView;

import java.util.List;

public class RescuerChooseAdapter extends BaseAdapter {
    private Activity context;
    private List<Rescuer> list;
    private List<Rescuer> checkedList;

    /**
     * Only the value 1 turns on multiple choice. Every other value behaves as single choice.
     */
    private int type = 0;//0只能单选1可以多选；
    /**
     * Set by the leader constructor or by clicks in single-choice mode. Null means no row is
     * marked.
     */
    private Rescuer leader;
    /**
     * Built once per adapter and shared by all avatar loads.
     */
    private CircleCropTransformation circleCropTransformation;

    /**
     * Returns the entry in checkedList whose id matches item's, or null when none matches or the
     * list is null or empty.
     */
    private Rescuer isRescuerInCheckedList(Rescuer item) {
        if (checkedList != null && checkedList.size() > 0) {
            for (Rescuer w : checkedList) {
                if (w.getId() == item.getId()) {
                    return w;
                }
            }
        }
        return null;
    }

    public Rescuer getLeader() {
        return leader;
    }

    /**
     * Single-choice form: the given leader starts out checked, and checkedList stays null.
     */
    public RescuerChooseAdapter(Activity context, List<Rescuer> list, int type, Rescuer leader) {
        this.type = type;
        this.context = context;
        this.list = list;
        this.leader = leader;
        circleCropTransformation = new CircleCropTransformation(context);
    }

    /**
     * Multiple-choice form: clicks toggle entries directly in the passed list, and leader stays
     * null.
     */
    public RescuerChooseAdapter(Activity context, List<Rescuer> list, int type, List<Rescuer> checkedList) {
        this.type = type;
        this.context = context;
        this.list = list;
        this.checkedList = checkedList;
        circleCropTransformation = new CircleCropTransformation(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Rescuer getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.item_rescuer_choose_list, parent, false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Rescuer rescuer = getItem(position);
        // Concatenating with "" turns the label into text whatever its type.
        holder.tvTitle.setText("" + rescuer.getLabel());

        holder.tvName.setText(rescuer.getNickname());
        // In multiple-choice mode a row is checked when its id is in checkedList. Otherwise only
        // the row whose id equals the leader's is checked.
        if (type == 1) {
            boolean isChecked = isRescuerInCheckedList(rescuer) != null;
            holder.ivCheck.setSelected(isChecked);
        } else {
            if (leader == null) {
                holder.ivCheck.setSelected(false);
            } else {
                holder.ivCheck.setSelected(leader.getId() == rescuer.getId());
            }
        }

        holder.ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    Rescuer tmpr = isRescuerInCheckedList(rescuer);
                    if (tmpr != null) {
                        checkedList.remove(tmpr);
                    } else {
                        checkedList.add(rescuer);
                    }
                } else {
                    // Clicking the current leader changes nothing, so a click can never clear the
                    // leader. Example: leader id 5, tap the row with id 7; leader becomes that
                    // rescuer, and after the refresh only row 7 is checked.
                    if (leader == null || leader.getId() != rescuer.getId()) {
                        leader = rescuer;
                    }
                }
                notifyDataSetChanged();
            }
        });

        // Asks for a 40 by 40 avatar, crops it to a circle, and shows a round placeholder while it
        // loads.
        Glide.with(context).load(BaseUtils.transformImageUrl(rescuer.getImgPath(), 40, 40))
                .transform(circleCropTransformation)
                .placeholder(R.drawable.default_circle_img)
                .into(holder.ivAvatar);

        return convertView;
    }

    class Holder {
        public TextView tvTitle;
        public TextView tvName;
        public ImageView ivCheck;
        public CircleImageView ivAvatar;

        public Holder(View view) {
            view.setTag(this);
            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.tvName = (TextView) view.findViewById(R.id.tvName);
            this.ivCheck = (ImageView) view.findViewById(R.id.ivCheck);
            this.ivAvatar = (CircleImageView) view.findViewById(R.id.ivAvatar);
        }
    }
}
