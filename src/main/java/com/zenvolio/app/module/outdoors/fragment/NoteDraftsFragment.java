/*
 * Shows the current role's locally stored note drafts in a RecyclerView backed by one shared list.
 * load reads the drafts on a background task and fills that list, and the adapter, which also
 * receives this fragment, reads the same list. Results for request code 100 either drop the
 * matching draft after a short delay or reload it from the database. An empty-list view is added
 * to or removed from the root FrameLayout as the list empties or fills.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.activity.NoteInfoWriteActivity;
import com.zenvolio.app.module.outdoors.adapter.LocalNoteDraftsAdapter;
import com.zenvolio.app3045.R;
import com.zenvolio.core.database.bean.NoteDraft;
import com.zenvolio.core.database.handler.NoteDraftHandler;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.util.EmptyListLayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class NoteDraftsFragment extends SuperFragment {

    private LocalNoteDraftsAdapter localNoteDraftsAdapter;
    /**
     * The same instance is handed to the adapter, so it is only changed in place (clear, addAll,
     * remove, set) and never reassigned.
     */
    private ArrayList<NoteDraft> noteDraftArrayList;

    /**
     * Created lazily by showEmptyView and added as a child of the root view, which is cast to
     * FrameLayout.
     */
    private View emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_note_of_drafts, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                R.color.transparent, DeviceUtils.dip2px(8), false, true));

        noteDraftArrayList = new ArrayList<>();
        localNoteDraftsAdapter = new LocalNoteDraftsAdapter(activity, this, noteDraftArrayList);
        recyclerView.setAdapter(localNoteDraftsAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Loading starts only once onCreateView has set up the list and adapter, because
        // onPostExecute writes into them.
        load();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    long id = NoteInfoWriteActivity.getResultDraftId(data);
                    // The position is fixed now, before the delay, and the runnable removes
                    // whatever row sits at that index 500 ms later.
                    final int position = getPositionByDraftId(id);

                    // The Handler is bound to the calling thread, so the removal runs there after
                    // 500 ms and is skipped if the fragment has been detached by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDetached()) {
                                noteDraftArrayList.remove(position);
                                localNoteDraftsAdapter.notifyItemRemoved(position);
                                if(noteDraftArrayList.size() == 0) {
                                    showEmptyView();
                                }
                            }
                        }
                    }, 500);
                } else if (resultCode == 101) {
                    // For result code 101 the draft stays but is re-read from NoteDraftHandler by
                    // id, and its row is replaced and redrawn in place.
                    long id = NoteInfoWriteActivity.getResultDraftId(data);
                    int position = getPositionByDraftId(id);
                    noteDraftArrayList.set(position, NoteDraftHandler.getNoteDraft(id));
                    localNoteDraftsAdapter.notifyItemChanged(position);
                }
                break;
        }
    }

    public void removeEmptyView() {
        if (emptyView != null) {
            ((FrameLayout) rootView).removeView(emptyView);
        }
    }

    /**
     * Scans linearly and returns the first match, or 0 when no draft has the id. Example: ids [7,
     * 9, 12] with id 9 gives 1.
     */
    private int getPositionByDraftId(long id) {
        int position = 0;
        for (int i = 0; i < noteDraftArrayList.size(); i++) {
            if (noteDraftArrayList.get(i).getId() == id) {
                position = i;
                break;
            }
        }
        return position;
    }

    public void load() {
        activity.showProgress();
        // The database read runs in doInBackground, and the list and views are touched only in
        // onPostExecute on the UI thread.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<NoteDraft>>() {

            @Override
            protected List<NoteDraft> doInBackground(Object... params) {
                return NoteDraftHandler.getAllDraft(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
            }

            @Override
            protected void onPostExecute(List<NoteDraft> noteDrafts) {
                if(!activity.isFinishing()) {
                    activity.dismissProgress();
                    // Clearing first means a reload never duplicates drafts.
                    noteDraftArrayList.clear();
                    if (noteDrafts != null && noteDrafts.size() > 0) {
                        noteDraftArrayList.addAll(noteDrafts);
                        localNoteDraftsAdapter.notifyDataSetChanged();
                        removeEmptyView();
                    } else {
                        showEmptyView();
                    }
                }
            }
        });
    }

    public void showEmptyView() {
        // A fresh view is inflated when none exists or the current one is still attached,
        // detaching it first; a detached one is reused, so addView never gets a view that already
        // has a parent.
        if(emptyView == null || emptyView.getParent() != null) {
            if(emptyView != null && emptyView.getParent() != null) {
                removeEmptyView();
            }
            emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, "没有草稿");
        }
        ((FrameLayout) rootView).addView(emptyView);
    }

}
