/*
 * Shows locally saved note drafts in a RecyclerView, each with its title, day count, save time,
 * and cover image or a no-image panel. The list given to the constructor is held by reference and
 * edited in place when a draft is deleted. Tapping a row reopens the draft in
 * NoteInfoWriteActivity. A long press offers deletion, which removes the row at once and deletes
 * the database record in the background. Once the last draft is gone, the fragment is told to show
 * its empty view.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.outdoors.activity.NoteInfoWriteActivity;
import com.zenvolio.app.module.outdoors.fragment.NoteDraftsFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.database.bean.NoteDraft;
import com.zenvolio.core.database.handler.NoteDraftHandler;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LocalNoteDraftsAdapter extends RecyclerView.Adapter<LocalNoteDraftsAdapter.Holder> {
    private SuperActivity superActivity;
    private ArrayList<NoteDraft> noteDraftArrayList;
    private LayoutInflater inflater;
    /**
     * Formats save times as year-month-day followed by 24-hour hours and minutes.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private NoteDraftsFragment noteDraftsFragment;
    public LocalNoteDraftsAdapter(SuperActivity superActivity, NoteDraftsFragment noteDraftsFragment, ArrayList<NoteDraft>  noteDraftArrayList) {
        this.superActivity = superActivity;
        this.noteDraftArrayList = noteDraftArrayList;
        this.inflater = LayoutInflater.from(superActivity);
        this.noteDraftsFragment = noteDraftsFragment;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Holder(inflater.inflate(R.layout.list_item_note_drafts, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        NoteDraft noteDraft = noteDraftArrayList.get(position);
        // With no title, daysTv takes a 4dp bottom padding. With a title, the padding is reset to
        // zero, which recycled holders need.
        if (TextUtils.isEmpty(noteDraft.getTitle())) {
            holder.titleTv.setVisibility(View.GONE);
            holder.daysTv.setPadding(0, 0, 0, DeviceUtils.dip2px(4));
        } else {
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(noteDraft.getTitle());
            holder.daysTv.setPadding(0, 0, 0, 0);
        }
        // The day count shows only when it is set and positive, so 3 becomes '3' plus a day
        // suffix. Null or 0 hides it.
        if (noteDraft.getDays() != null && noteDraft.getDays() > 0) {
            holder.daysTv.setVisibility(View.VISIBLE);
            holder.daysTv.setText(noteDraft.getDays() + "天");
        } else {
            holder.daysTv.setVisibility(View.GONE);
        }
        // Date reads getTime as milliseconds since the epoch.
        holder.timeTv.setText(simpleDateFormat.format(new Date(noteDraft.getTime())));
        // With an image, the no-image panel is hidden. Without one, the image view goes INVISIBLE,
        // so it still holds its space under the panel.
        if (noteDraft.getImage() != null) {
            holder.noImageView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(superActivity)
                    .load(noteDraft.getImage())
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.noImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the count reflects removals made by the long-press
        // handler.
        return noteDraftArrayList.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleTv;
        private TextView daysTv;
        private TextView timeTv;
        private View noImageView;
        public Holder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            titleTv = (TextView) view.findViewById(R.id.titleTv);
            daysTv = (TextView) view.findViewById(R.id.daysTv);
            timeTv = (TextView) view.findViewById(R.id.timeTv);
            noImageView = view.findViewById(R.id.noImagePanel);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 is RecyclerView.NO_POSITION, used for a holder no longer tied to a row,
                    // so a tap in that state is ignored.
                    int position = getLayoutPosition();
                    if (position != -1) {
                        NoteDraft item = noteDraftArrayList.get(position);
                        // Null tags are passed as null and a null day count as 0; otherwise the
                        // tags are split on commas. The request code 100 and the draft id are
                        // passed through to startDraft unchanged.
                        NoteInfoWriteActivity.startDraft(noteDraftsFragment, 100, item.getRid(), item.getImage(), item.getTags() == null ? null : item.getTags().split(","), item.getTitle(), item.getDays() == null ? 0 : item.getDays(), item.getIntro(), item.getContent(), item.getId());
                    }

                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final int position = getLayoutPosition();
                    if (position != -1) {
                        // Delete confirmation dialog. The cancel button only closes it.
                        final TextDialog textWithButtonsDialog = new TextDialog().create(superActivity);
                        textWithButtonsDialog.setTitle("删除此草稿？");
                        textWithButtonsDialog.addButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                textWithButtonsDialog.dismiss();
                            }
                        });
                        textWithButtonsDialog.addButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // take the draft before the list entry is removed on this thread
                                final NoteDraft draft = noteDraftArrayList.get(position);
                                // The database delete runs off the main thread, while the list
                                // entry and row are removed right away without waiting for it.
                                BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                                    @Override
                                    protected Object doInBackground(Object... params) {
                                        NoteDraftHandler.deleteDraft(draft.getId());
                                        return null;
                                    }
                                });
                                textWithButtonsDialog.dismiss();
                                noteDraftArrayList.remove(position);
                                notifyItemRemoved(position);
                                // After the last draft is removed, the fragment switches to its
                                // empty view.
                                if (noteDraftArrayList.size() == 0) {
                                    noteDraftsFragment.showEmptyView();
                                }
                            }
                        });
                    }
                    // Returns true so the long press is consumed and no click follows it.
                    return true;
                }
            });

        }
    }
}
