/*
 * Shows a scrolling, paged list of albums under a banner header and loads one of three server
 * queries, chosen by the from mode. The three loaders share albumList, pageNumber and
 * loadingFooter: the footer state tells the scroll listener whether another page may be requested,
 * and only a full page of 10 advances pageNumber. In mode 2 a tap broadcasts the album inside the
 * app; otherwise it opens the album's detail. In mode 1 each row also offers edit, whose result
 * comes back through onActivityResult, and delete after a confirmation dialog. setFrom and
 * setAlbumType take effect only if called before onActivityCreated starts the first load.
 */
package com.zenvolio.core.audio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.activity.AlbumCreateActivity;
import com.zenvolio.core.audio.activity.AlbumDetailActivity;
import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.audio.bean.response.AlbumListResponse;
import com.zenvolio.core.audio.bean.response.MyAlbumListResponse;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.AdvPager;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;

public class AlbumListFragment extends SuperFragment {

    private ListView listView;
    private AlbumListAdapter adapter;
    private LoadingFooter loadingFooter;
    /**
     * Backing list shared by the adapter, all loaders, deleteAlbum, addAlbum and onActivityResult.
     * Adapter positions index it directly, while ListView click positions are one higher because
     * of the header.
     */
    private List<Album> albumList = new ArrayList<>();
    /**
     * Next page to request, starting at 1. It is advanced only after a full page arrives, so a
     * failed or short page leaves it unchanged.
     */
    private int pageNumber = 1;
    /**
     * Banner header view, added as the ListView's first row in initView and filled only from the
     * first page of loadAlbumList.
     */
    private AdvPager pager;
    private List<ArticleBanner> banners = new ArrayList<>();

    private int from = 0;   //来源，1:我的音频列表   2.选择某个音频   4.我的订阅列表
    /**
     * Adapter position of the row whose edit button was tapped last. onActivityResult reads it
     * back to replace that same entry.
     */
    private int currentEditPosition;
    /**
     * Sent to the server as the tyeId parameter by loadAlbumList only. The other two queries
     * ignore it.
     */
    private long albumType;

    /**
     * Appends to the end of the list and redraws. A null album is ignored. Call it only after
     * onCreateView, because the adapter is created in initView.
     */
    public void addAlbum(Album album) {
        if (album != null) {
            albumList.add(album);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Read by loadData to pick the query and by the adapter to pick the row layout. Set it before
     * the view is created so both see the same mode.
     */
    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * Must be set before onActivityCreated, since the first loadAlbumList request reads it.
     */
    public void setAlbumType(long albumType) {
        this.albumType = albumType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView has to be assigned before initView runs, because initView looks the ListView up
        // inside it.
        rootView = inflater.inflate(R.layout.fragment_album_list, container, false);
        initView();
        return rootView;
    }

    /**
     * Loads one page of the current user's subscribed albums, used when from is 4. It follows the
     * same paging rules as loadMyAlbumList: page size 10, clearing the list on page 1, and
     * advancing only on a full page.
     */
    private void loadAlbumSubsList() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ALBUM_SUBS_LIST);
        param.setResponseClazz(MyAlbumListResponse.class);
        // Both iid and rid come from the application's current identity, so the list always
        // belongs to whichever user role is active when the request is built.
        param.putParam("iid", BaseApplication.getCurrentIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);
        ApiRequest<MyAlbumListResponse> request = new ApiRequest<MyAlbumListResponse>(param,
                new MyResponseListener<MyAlbumListResponse>(activity) {
                    @Override
                    public void onResponse(MyAlbumListResponse albumListResponse) {
                        super.onResponse(albumListResponse);
                        // A response that arrives but is not a success leaves the list untouched.
                        // It only returns the footer to Idle, so the next scroll to the bottom
                        // retries the same page.
                        if (albumListResponse.isSuccess()) {
                            // Page 1 replaces the list instead of appending to it. Since the check
                            // runs before pageNumber is advanced below, it refers to the page this
                            // response answers.
                            if (pageNumber == 1) {
                                albumList.clear();
                            }
                            if (albumListResponse.getData() != null && albumListResponse.getData().size() > 0) {
                                // A full page means more may follow. For example, with 23 albums,
                                // pages 1 and 2 each return 10 and move pageNumber to 2 and then
                                // 3, and page 3 returns 3, which sets TheEnd with 23 rows shown.
                                if (albumListResponse.getData().size() >= 10) {
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                    pageNumber++;
                                } else {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                }
                                albumList.addAll(albumListResponse.getData());
                            } else {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On a network error pageNumber is not advanced, and the footer goes back to Idle
                // so scrolling can request the same page again.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        });
        activity.executeRequest(request, false);

    }

    /**
     * Scans the modules of the bound role's interest and returns the id of the first module whose
     * type is 17. It returns 0 when none matches. Unlike the request parameters, it looks the role
     * up by activity.getBindIid().
     */
    private int getModuleId() {
        int moduleId = 0;
        for (ArticleModule articleModule : BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterest()
                .getModules()) {
            if (articleModule.getModuleType() == 17) {
                moduleId = articleModule.getModuleId();
                break;
            }
        }
        return moduleId;
    }

    /**
     * Loads one page of the general album list, used for every from value other than 1, 2 and 4.
     * It sends albumType, an empty query key and the module id from getModuleId.
     */
    private void loadAlbumList() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ALBUM_LIST);
        param.setResponseClazz(AlbumListResponse.class);
        param.putParam("iid", BaseApplication.getCurrentIid());
        param.putParam("tyeId", albumType);
        param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        param.putParam("queryKey", "");
        param.putParam("moduleId", getModuleId());
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);
        ApiRequest<AlbumListResponse> request = new ApiRequest<AlbumListResponse>(param,
                new MyResponseListener<AlbumListResponse>(activity) {
                    @Override
                    public void onResponse(AlbumListResponse albumListResponse) {
                        super.onResponse(albumListResponse);
                        if (albumListResponse.isSuccess()) {
                            // Only the first page carries the banners. A non-empty t2 fills the
                            // header pager, shows it and starts it rolling. A null or empty t2
                            // hides it, so the header collapses when there are no banners.
                            if (pageNumber == 1) {
                                albumList.clear();
                                banners.clear();
                                banners = albumListResponse.getT2();
                                if (banners != null && banners.size() > 0) {
                                    pager.setBanners(banners);
                                    pager.setBannerVisible(true);
                                    if (albumList != null && albumList.size() > 0) {
                                        pager.findViewById(R.id.dividerInterval).setVisibility(View.VISIBLE);
                                    } else {
                                        pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                                    }
                                    pager.startRoll();
                                } else {
                                    pager.setBanners(banners);
                                    pager.setBannerVisible(false);
                                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                                }
                            }
                            // Paging follows the same rule as the other loaders: 10 or more albums
                            // keeps the footer Idle and advances pageNumber, while fewer, none or
                            // a null t1 marks the end.
                            if (albumListResponse.getT1() != null && albumListResponse.getT1().size() > 0) {
                                if (albumListResponse.getT1().size() >= 10) {
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                    pageNumber++;
                                } else {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                }
                                albumList.addAll(albumListResponse.getT1());
                            } else {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        });
        activity.executeRequest(request, false);
    }

    /**
     * Loads one page of the current user's own albums, used for from values 1 and 2. It differs
     * from loadAlbumSubsList only in the URL it calls.
     */
    private void loadMyAlbumList() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ALBUM_LIST_MY);
        param.setResponseClazz(MyAlbumListResponse.class);
        param.putParam("iid", BaseApplication.getCurrentIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);
        ApiRequest<MyAlbumListResponse> request = new ApiRequest<MyAlbumListResponse>(param,
                new MyResponseListener<MyAlbumListResponse>(activity) {
                    @Override
                    public void onResponse(MyAlbumListResponse albumListResponse) {
                        super.onResponse(albumListResponse);
                        if (albumListResponse.isSuccess()) {
                            if (pageNumber == 1) {
                                albumList.clear();
                            }
                            if (albumListResponse.getData() != null && albumListResponse.getData().size() > 0) {
                                if (albumListResponse.getData().size() >= 10) {
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                    pageNumber++;
                                } else {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                }
                                albumList.addAll(albumListResponse.getData());
                            } else {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        });
        activity.executeRequest(request, false);
    }

    /**
     * Picks the query from the mode: 1 and 2 load the user's own albums, 4 loads subscriptions,
     * and anything else, including the default 0, loads the general list.
     */
    private void loadData() {
        if (from == 1 || from == 2) {
            loadMyAlbumList();
        } else if (from == 4) {
            loadAlbumSubsList();
        } else {
            loadAlbumList();
        }
    }

    /**
     * The footer is set to Loading before the first request so that the scroll listener's guard
     * refuses to start a second load while this one is still pending.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadData();
    }

    /**
     * Builds the list as banner header, album rows and then loading footer. Because the header
     * takes the first position, every ListView position is one more than the matching albumList
     * index.
     */
    private void initView() {
        loadingFooter = new LoadingFooter(activity);
        pager = new AdvPager(getActivity());
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new AlbumListAdapter();
        listView.setAdapter(adapter);
        listView.addHeaderView(pager);
        listView.addFooterView(loadingFooter.getView());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the header takes position 0, the footer comes after the last album
                int index = position - 1;
                if (index < 0 || index >= albumList.size()) {
                    return;
                }
                Album album = albumList.get(index);
                if (album != null) {
                    // In choose mode the album is serialised to JSON under data_album and sent
                    // with the action_album_choose action through LocalBroadcastManager, so only
                    // receivers registered in this app process see it.
                    if (from == 2) {
                        Intent it = new Intent("action_album_choose");
                        it.putExtra("data_album", MyGsonUtils.toJson(album));
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(it);
                    } else {
                        // In every other mode the tap opens the album's detail screen, passing
                        // only the album id.
                        startActivity(AlbumDetailActivity.newIntent(activity, album.getId()));
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row is the last row, counting header and footer. For
                // example, with 10 albums totalItemCount is 12, so first 5 plus 7 visible gives 12
                // and a load starts. Loading and TheEnd both block the call, so one bottom reach
                // sends at most one request.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && loadingFooter.getState() != LoadingFooter.State.Loading
                        && loadingFooter.getState() != LoadingFooter.State.TheEnd) {
                    // Setting Loading before the request closes the guard at once, because
                    // onScroll keeps firing while the user stays at the bottom.
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadData();
                }
            }
        });
    }

    /**
     * Builds a two-button confirmation dialog. Only the red confirm button calls deleteAlbum, and
     * both buttons dismiss the dialog first.
     */
    private void alert(final Album album) {
        final TextDialog dialog = new TextDialog().create(activity);
        dialog.setTitle("确定删除？");

        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteAlbum(album);
            }
        }, getResources().getColor(R.color.red));
    }

    /**
     * Asks the server to delete the album by id, using the bound iid and that role's id. The row
     * is removed only after a successful response, so on failure or error the list stays as it
     * was.
     */
    private void deleteAlbum(final Album album) {
        ApiParam param = new ApiParam(Url.ALBUM_DEL, AbstractResponse.class);
        param.putParam("iid", activity.getBindIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("id", album.getId());
        ApiRequest<AbstractResponse> request = new ApiRequest<AbstractResponse>(param,
                new MyResponseListener<AbstractResponse>(activity) {
                    @Override
                    public void onResponse(AbstractResponse abstractResponse) {
                        super.onResponse(abstractResponse);
                        if (abstractResponse.isSuccess()) {
                            // Removes the entry with List.remove(Object), which matches the same
                            // Album instance that was passed in rather than a position, so the
                            // right row goes even if positions have shifted meanwhile.
                            albumList.remove(album);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    /**
     * Handles only the edit result. Request code 100 matches the startActivityForResult call in
     * the edit button, and the edited album arrives as JSON under the album extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                Album album = MyGsonUtils.gson.fromJson(data.getStringExtra("album"), Album.class);
                // Removing and then inserting at the same index keeps the edited album in its
                // original row instead of moving it to the end.
                albumList.remove(currentEditPosition);
                albumList.add(currentEditPosition, album);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adapts albumList only. The ListView adds the header and footer around these rows itself.
     */
    class AlbumListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return albumList.size();
        }

        @Override
        public Album getItem(int position) {
            return albumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. The click handler works from the position and looks the
            // album up in albumList, not from this id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // New rows use the choose layout in mode 2 and the standard layout otherwise. A
            // recycled row gets its Holder back from the view tag set in the Holder constructor.
            if (convertView == null) {
                if (from == 2) {
                    convertView = layoutInflater.inflate(R.layout.item_album_list_choose, parent, false);
                } else {
                    convertView = layoutInflater.inflate(R.layout.item_album_list, parent, false);
                }
                holder = new Holder(convertView);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final Album album = getItem(position);
            holder.tvTitle.setText(album.getTitle());
            holder.tvDesc.setText(album.getDesc());
            holder.tvAudiosNumber.setText(album.getNum() + "段声音");
            // Asks for the image scaled to 80dp on both sides, converted to pixels, cropped to
            // fill, with a plain colour placeholder while it loads.
            Glide.with(activity).load(BaseUtils.transformImageUrl(album.getImage(), DeviceUtils.dip2px(80), DeviceUtils.dip2px(80)))
                    .centerCrop().placeholder(R.color.default_img).into(holder.ivAlbum);
            // Only mode 1, the user's own albums, shows the edit layout. It formats the album's
            // update time, with month and day, and wires up the edit and delete buttons.
            if (from == 1) {
                holder.llEditLayout.setVisibility(View.VISIBLE);
                holder.tvCreateTime.setText("创建时间：" + CommonDateUtils.MD_FORMAT.format(album.getUpdateTime()));
                // Secrecy type 1 shows no icon. Any other value puts the lock icon to the left of
                // the time.
                if (album.getSecrecyType() == 1) {
                    holder.tvCreateTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    holder.tvCreateTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.broadcast_icon_lock, 0, 0, 0);
                }
                holder.tvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is saved before the edit screen opens, because
                        // onActivityResult needs it to know which row to replace.
                        currentEditPosition = position;
                        startActivityForResult(AlbumCreateActivity.newIntent(activity, 1, album), 100);
                    }
                });
                holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert(album);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Caches the row's child views so getView can skip repeated lookups. Views missing from the
     * chosen layout stay null.
     */
    class Holder {

        public ImageView ivAlbum;
        public TextView tvTitle;
        public TextView tvDesc;
        public TextView tvAudiosNumber;
        public View llEditLayout;
        public TextView tvCreateTime;
        public TextView tvDelete;
        public TextView tvEdit;

        public Holder(View item) {
            // The Holder tags its own row, which is how getView finds it again when a row view is
            // recycled.
            item.setTag(this);
            ivAlbum = (ImageView) item.findViewById(R.id.ivAlbum);
            tvTitle = (TextView) item.findViewById(R.id.tvTitle);
            tvDesc = (TextView) item.findViewById(R.id.tvDesc);
            tvAudiosNumber = (TextView) item.findViewById(R.id.tvAudiosNumber);

            llEditLayout = item.findViewById(R.id.llEditLayout);
            tvCreateTime = (TextView) item.findViewById(R.id.tvCreateTime);
            tvDelete = (TextView) item.findViewById(R.id.tvDelete);
            tvEdit = (TextView) item.findViewById(R.id.tvEdit);
        }
    }
}
