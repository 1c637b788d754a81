/*
 * Lists the notes the server returns for one type and role in a pull-to-refresh list with paged
 * loading. The type and role id come from the fragment arguments. loadData fetches 20 notes per
 * page, replacing the shared list on a pull-down refresh and appending when the last item shows; a
 * footer whose state gates further page loads sits below the rows. Tapping a row opens the detail
 * or republish screen depending on the note's status, and their results trigger a fresh load. For
 * type 1 only, a long press asks for confirmation and deletes the note on the server, removing it
 * from the list on success.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.activity.NoteInfoWriteActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.outdoors.adapter.ServerNoteStatusAdapter;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNoteDelAppParam;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNoteDelAppResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNotesGetAppParam;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNotesGetAppResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.NoteInfo;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.fragment.EnterLoadFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.dialog.TextDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class NoteStatusFragment extends EnterLoadFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Read from the arguments, sent as the API type, and decides whether long-press deletion is
     * enabled.
     */
    private int type;
    private PullToRefreshListView pullToRefreshListView;
    private LoadingFooter footerView;
    /**
     * Next page to request when appending; loadData sets it to 2 after a successful top refresh
     * and increments it after each successful append, so it only moves on success.
     */
    private int pageNumber;
    /**
     * Shared by reference with the adapter, so it is changed in place.
     */
    private ArrayList<NoteInfo> noteInfoArrayList;
    private ServerNoteStatusAdapter serverNoteStatusAdapter;
    private long roleId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry "type" and "role_id"; Bundle returns 0 for missing keys.
        type = getArguments().getInt("type");
        roleId = getArguments().getLong("role_id");
        rootView = layoutInflater.inflate(R.layout.fragment_note_of_server, container, false);
        footerView = new LoadingFooter(activity);

        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        pullToRefreshListView.getRefreshableView().addFooterView(footerView.getView());
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);

        if(type == 1) {
            pullToRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // ListView positions count its header views, so the header count is subtracted
                    // to index the data list. Positions on headers or the footer fall outside the
                    // list range, and returning false leaves that long press unhandled.
                    int index = position - pullToRefreshListView.getRefreshableView().getHeaderViewsCount();
                    if (index < 0 || index >= noteInfoArrayList.size()) {
                        return false;
                    }
                    final NoteInfo item = noteInfoArrayList.get(index);
                    if(item != null) {
                        final TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
                        textWithButtonsDialog.setTitle(String.format("删除此%s？", getString(R.string.company_note_name)));
                        textWithButtonsDialog.addButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                textWithButtonsDialog.dismiss();
                            }
                        });
                        textWithButtonsDialog.addButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                textWithButtonsDialog.dismiss();
                                deleteNote(item, activity);
                            }
                        });
                    }
                    return true;
                }
            });
        }

        // Created after the listeners above are attached; they read the field only when an event
        // fires, by which time it is set.
        noteInfoArrayList = new ArrayList<>();
        serverNoteStatusAdapter = new ServerNoteStatusAdapter(activity, noteInfoArrayList);
        pullToRefreshListView.setAdapter(serverNoteStatusAdapter);
        return rootView;
    }

    public void update() {
        // The load is deferred 500 ms and skipped if the list view field is null by then;
        // startLoad is told whether the list is empty at that moment.
        pullToRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(pullToRefreshListView != null) {
                    pullToRefreshListView.startLoad(noteInfoArrayList.size() == 0);
                }
            }
        }, 500);
    }

    @Override
    protected void onUserFirstVisible() {
        // The first load runs when EnterLoadFragment reports the user first sees the fragment, not
        // at view creation.
        update();
    }

    private void loadData(final boolean refreshFromTop) {
        ActivityNotesGetAppParam activityNotesGetAppParam = new ActivityNotesGetAppParam(AppApplication.getAccessToken());
        activityNotesGetAppParam.setApiType(type);
        activityNotesGetAppParam.setApiIid(activity.getBindIid());
        activityNotesGetAppParam.setApiRid(roleId);
        // A top refresh always asks for page 1, while an append asks for pageNumber. Example:
        // after a refresh pageNumber is 2, so the next scroll requests page 2 and, on success,
        // moves it to 3.
        activityNotesGetAppParam.setApiPageNum(refreshFromTop ? 1 : pageNumber);
        activityNotesGetAppParam.setApiPageSize(20);
        ApiRequest activityNotesGetAppResponseApiRequest = new ApiRequest(activityNotesGetAppParam,
                new MyResponseListener<ActivityNotesGetAppResponse>(activity) {
                    @Override
                    public void onResponse(ActivityNotesGetAppResponse activityNotesGetAppResponse) {
                        super.onResponse(activityNotesGetAppResponse);
                        if(activityNotesGetAppResponse.isSuccess()) {
                            if (!refreshFromTop) {
                                pageNumber++;
                            } else {
                                pageNumber = 2;
                            }
                            // Clearing happens only after the refresh succeeded, so a failed
                            // refresh leaves the old rows visible.
                            if (refreshFromTop) {
                                noteInfoArrayList.clear();
                            }
                            if (activityNotesGetAppResponse.getNotes() != null) {
                                noteInfoArrayList.addAll(activityNotesGetAppResponse.getNotes());
                                // A full page of 20 means more may exist, so the footer returns to
                                // Idle and the next last-item event can load again. Fewer, for
                                // example 13, sets TheEnd after 500 ms and stops further appends.
                                if (activityNotesGetAppResponse.getNotes().size() >= 20) {
                                    footerView.setState(LoadingFooter.State.Idle);
                                } else {
                                    footerView.setState(LoadingFooter.State.TheEnd, 500);
                                }

                                // The empty view is installed only when a top refresh returns an
                                // empty non-null list.
                                if(refreshFromTop && activityNotesGetAppResponse.getNotes().size() == 0) {
                                    setEmptyView();
                                }
                            } else {
                                footerView.setState(LoadingFooter.State.TheEnd, 500);
                            }
                            serverNoteStatusAdapter.notifyDataSetChanged();
                        } else {
                            // On a server-side failure the footer goes back to Idle so that
                            // reaching the end again retries.
                            footerView.setState(LoadingFooter.State.Idle);
                        }
                        // The pull indicator is ended after every response, success or not, and
                        // also in the error listener.
                        pullToRefreshListView.onRefreshComplete();
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A network error resets the footer to Idle after 500 ms, letting a later
                // last-item event retry.
                footerView.setState(LoadingFooter.State.Idle, 500);
                pullToRefreshListView.onRefreshComplete();
            }
        });
        executeRequest(activityNotesGetAppResponseApiRequest, false);
    }

    private void setEmptyView() {
        // Set at most once, so repeated empty refreshes keep the existing view; the new view gets
        // 8 dp of extra top padding.
        if(pullToRefreshListView.getRefreshableView().getEmptyView() == null) {
            View v = EmptyListLayoutUtils.getEmptyView(layoutInflater, "空空如也o(╯□╰)o");
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop() + DeviceUtils.dip2px(8), v.getPaddingRight(), v.getPaddingBottom());
            pullToRefreshListView.setEmptyView(v);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(true);
    }

    @Override
    public void onLastItemVisible() {
        // Prevents overlapping page requests while one is in flight, and prevents requests after
        // the last page.
        if (footerView.getState() != LoadingFooter.State.Loading
                && footerView.getState() != LoadingFooter.State.TheEnd) {
            footerView.setState(LoadingFooter.State.Loading);
            loadData(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same header offset as the long-press handler.
        int index = position - pullToRefreshListView.getRefreshableView().getHeaderViewsCount();
        if (index < 0 || index >= noteInfoArrayList.size()) {
            return;
        }
        NoteInfo noteInfo = noteInfoArrayList.get(index);
        // Statuses 1 and 3 open the detail screen with that status. Status 4 opens the write
        // screen in republish mode, prefilled from the note, with its comma-separated tags split
        // into an array, or null when empty. Other statuses do nothing.
        if (noteInfo.getStatus() == 1) {
            OutdoorsDetailActivity.start(this, 1, noteInfo.getNoteId(), noteInfo.getTitle(), 2);
        } else if(noteInfo.getStatus() == 3) {
            OutdoorsDetailActivity.start(this, 3, noteInfo.getNoteId(), noteInfo.getTitle(), 2);
        } else if(noteInfo.getStatus() == 4) {
            String[] tags = null;
            if(!TextUtils.isEmpty(noteInfo.getTags())) {
                tags = noteInfo.getTags().split(",");
            }
            NoteInfoWriteActivity.startRePublish(this, 1, noteInfo.getImage(), tags, noteInfo.getTitle(), noteInfo.getTripDur(), noteInfo.getDesc(), noteInfo.getContent(), noteInfo.getNoteId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 2 both just reload the list on RESULT_OK; any other code or result
        // is ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    update();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    update();
                }
                break;
        }
    }

    /**
     * The interest id and role id come from the current role for the given activity's bound id,
     * not from the role_id argument. On success the item is removed with ArrayList.remove, which
     * matches by equals, and the adapter is redrawn. On failure only the base listener runs.
     */
    public void deleteNote(final NoteInfo item, final SuperActivity mContext) {
        ActivityNoteDelAppParam activityNoteDelAppParam = new ActivityNoteDelAppParam(AppApplication.getAccessToken());
        activityNoteDelAppParam.setApiIid(AppApplication.getCurrentUserRole(mContext.getBindIid()).getInterestId());
        activityNoteDelAppParam.setApiRid(AppApplication.getCurrentUserRole(mContext.getBindIid()).getId());
        activityNoteDelAppParam.setApiNoteId(item.getNoteId());
        ApiRequest request = new ApiRequest<ActivityNoteDelAppResponse>(activityNoteDelAppParam,
                new MyResponseListener<ActivityNoteDelAppResponse>(mContext) {
                    @Override
                    public void onResponse(ActivityNoteDelAppResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            BaseUtils.showToast(mContext, "删除成功");
                            if (noteInfoArrayList != null && serverNoteStatusAdapter != null) {
                                noteInfoArrayList.remove(item);
                                serverNoteStatusAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new MyResponseErrorListener(mContext) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        mContext.executeRequest(request);
    }
}
