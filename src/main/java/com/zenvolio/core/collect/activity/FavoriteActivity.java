/*
 * Shows the saved collect items for the role that BaseApplication.getCurrentUserRole(bindIid)
 * returns, in a pull-to-refresh list that is filled first from the local database cache and then
 * from the server one page at a time. Cached JSON rows and server Collect objects both become
 * CollectBean items: the header fields are copied, and type-specific fields are read from each
 * item's content JSON. The adapter then builds a content view for each type. The first server page
 * replaces the shown list and rewrites the cache, and later pages are requested with the last
 * item's collect time and appended. Long-pressing an item deletes it on the server and locally and
 * reports a running delete count as the result. When the screen is opened with from 2, tapping an
 * item returns it as JSON instead of opening it.
 */
package com.zenvolio.core.collect.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.collect.bean.CollectBean;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.database.bean.LocalCollect;
import com.zenvolio.core.database.handler.CollectHandler;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.collect.Collect;
import com.zenvolio.core.network.restful.api.request.collect.CollectDelParam;
import com.zenvolio.core.network.restful.api.request.collect.CollectGetParam;
import com.zenvolio.core.network.restful.api.request.collect.CollectGetResponse;
import com.zenvolio.core.network.uploaddownload.FileDownloader;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.VoiceImageView;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.view.EmojiconTextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own last-item-visible and refresh listener, so scrolling to the end loads the next
 * page and pulling down reloads the first page.
 */
public class FavoriteActivity extends AppBarActivity implements PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Holds the four child views of a recycled row so that getView does not look them up again on
     * reuse.
     */
    private static class ViewHolder {
        ImageView ivCollectAvatar;
        TextView tvCollectName;
        LinearLayout llCollectContent;
        TextView tvCollectTime;
    }

    /**
     * The list view has header views, so item positions from its callbacks are offset by the
     * header count before they index collectBeanList.
     */
    private PullToRefreshListView ptrCollectListView;

    /**
     * Backs the adapter, and every index in it is a list position minus the header count. Cached
     * items, server pages and deletions all change this one list.
     */
    private List<CollectBean> collectBeanList = new ArrayList<>();
    /**
     * Its state drives paging: Loading blocks another request, TheEnd stops requests, and Idle
     * allows the next page.
     */
    private LoadingFooter loadingFooter;

    /**
     * Holds whichever background task was started last (the cache read or the cache rewrite), so
     * that onDestroy can cancel it.
     */
    private AsyncTask localDateLoadTask;

    // 2 表示从聊天界面进来，点击条目发送到当前聊天
    private int from = 1;

    /**
     * True until the first successful server page arrives, and set true again on pull-to-refresh.
     * While it is true, the next page clears the list and rewrites the local cache.
     */
    private boolean isFirst = true;

    /**
     * At most one player exists at a time. A new playback releases the old one, and completion
     * releases it and clears this field.
     */
    private MediaPlayer mediaPlayer;

    /**
     * The voice icon of the row tapped last, animated while its audio plays and stopped when
     * playback completes.
     */
    private VoiceImageView imgVoice;

    // 收藏的类型，0 表示不限类型
    private int contentType = 0;

    /**
     * Created lazily and reused, so every delete updates the same result Intent.
     */
    private Intent backIntent;

    /**
     * Counts the successful deletes while this screen is open and is sent back as the "count"
     * extra.
     */
    private int deleteCount;


    /**
     * The extras are read before initView because initView checks from to decide whether
     * long-press delete is enabled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        setAppBarTitle("收藏");
        from = getIntent().getIntExtra("from", 1);
        contentType = getIntent().getIntExtra("type", 0);
        initView();
        // Loading the cache shows stored items at once, and its completion starts the first
        // network request.
        loadLocalCollectData();
    }


    /**
     * Wires the pull-to-refresh list: the item click handler, the loading footer, the refresh and
     * last-item listeners, the adapter and, outside from 2, long-press delete.
     */
    private void initView() {
        ptrCollectListView = (PullToRefreshListView) findViewById(R.id.collect_list);
        ptrCollectListView.setOnItemClickListener(itemClickListener);
        loadingFooter = new LoadingFooter(this);
        // The footer is added before setAdapter, which older ListView versions require for footer
        // views.
        ptrCollectListView.getRefreshableView().addFooterView(loadingFooter.getView());
        ptrCollectListView.setOnRefreshListener(this);
        ptrCollectListView.setOnLastItemVisibleListener(this);
        ptrCollectListView.setAdapter(adapter);
        // With from 2 there is no long-press delete; a tap there only offers to send the item.
        if( from != 2) {
            ptrCollectListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Turns the raw position into a list index. For example, with 1 header and 5
                    // items, the footer sits at position 6, and 6 − 1 = 5 ≥ 5, so a long press on
                    // it returns false and shows no dialog.
                    if (position - ptrCollectListView.getRefreshableView().getHeaderViewsCount() >= collectBeanList.size())
                        return false;
                    final Dialog dialog = new Dialog(FavoriteActivity.this, R.style.MyDialog);
                    TextView textView = new TextView(getApplicationContext());
                    textView.setTextColor(getResources().getColor(R.color.black));
                    textView.setGravity(Gravity.CENTER);
                    textView.setText("删除");
                    textView.setBackgroundResource(R.drawable.dialog_bg);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The index is computed again from the captured position at click
                            // time, and that bean is deleted through the server request.
                            deleteCollect(collectBeanList.get(position -ptrCollectListView.getRefreshableView().getHeaderViewsCount()));

                        }
                    });
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.67f);
                    // The text fills the dialog's width; height is 50 dp.
                    dialog.setContentView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(50.0f)));
                    // The dialog is 80% of the screen width, with its height wrapping the content.
                    dialog.getWindow().setLayout((int) (BaseUtils.getScreenInfo(FavoriteActivity.this).widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A touch outside the dialog dismisses it without deleting.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                    dialog.show();
                    return true;
                }
            });
        }
    }

    /**
     * Each call raises deleteCount and sets RESULT_OK with the new total. After two deletes, for
     * example, the result carries count 2.
     */
    private void setBackResult(){
        if( backIntent == null){
            backIntent = new Intent();
        }
        ++deleteCount;
        backIntent.putExtra("count", deleteCount);
        setResult(RESULT_OK, backIntent);
    }

    /**
     * Reads the cached collects for the current role off the main thread, converts them to beans,
     * shows them, and then requests the newest server page.
     */
    private void loadLocalCollectData() {
        localDateLoadTask = new AsyncTask<Object, Object, ArrayList<CollectBean>>() {

            @Override
            protected ArrayList<CollectBean> doInBackground(Object[] params) {
                // Runs in the background task and fetches the rows stored for the role id. A null
                // or empty result leaves cs empty, so an empty list is returned.
                List<LocalCollect> collects = CollectHandler.getCollects(BaseApplication.getCurrentUserRole(bindIid).getId());
                ArrayList<Collect> cs = new ArrayList<>();
                ArrayList<CollectBean> cbs = new ArrayList<>();
                if (collects != null && collects.size() > 0) {
                    for (LocalCollect collect : collects) {
                        // Each cached row stores a whole Collect as a JSON string, which Gson
                        // turns back into an object.
                        cs.add(MyGsonUtils.gson.fromJson(collect.getCollect(), Collect.class));
                    }
                }
                for (Collect collect : cs) {
                    // With from 2, type 3 items (the ones carrying voiceUrl and voiceLength) are
                    // left out, so they can't be chosen for sending.
                    if( from == 2 && collect.getType() == 3)
                        continue;
                    CollectBean bean = new CollectBean();
                    bean.setId(collect.getCollectId());
                    bean.setCollectTime(collect.getCollectTime());
                    bean.setCreatorHeadImg(collect.getCreatorHeadImg());
                    bean.setCreatorName(collect.getCreatorName());
                    bean.setType(collect.getType());
                    try {
                        // The content string is a JSON object whose keys depend on the type.
                        // Missing keys give "" or 0 through optString and optInt.
                        JSONObject jobj = new JSONObject(collect.getContent());
                        switch (collect.getType()) {
                            case 1:
                                bean.setText(jobj.optString("text"));
                                break;
                            case 2:
                                bean.setImageUrl(jobj.optString("imageUrl"));
                                break;
                            case 3:
                                bean.setVoiceUrl(jobj.optString("voiceUrl"));
                                bean.setVoiceLength(jobj.optInt("voiceLength"));
                                break;
                            case 4:
                                bean.setVideoImageUrl(jobj.optString("videoImageUrl"));
                                bean.setVideoLength(jobj.optInt("videoLength"));
                                bean.setVideoUrl(jobj.optString("videoUrl"));
                                break;
                            case 5:
                                bean.setLocation(MyGsonUtils.gson.fromJson(jobj.optString("location"), Location.class));
                                break;
                            case 8:
                                // An article's fields are read either from the top level of
                                // content or, when articleString is present and not null, from
                                // that nested object.
                                if( jobj.isNull("articleString")) {
                                    bean.setArticle_id(jobj.optString("article_id"));
                                    bean.setArticle_thumbnail(jobj.optString("article_thumbnail"));
                                    bean.setArticle_title(jobj.optString("article_title"));
                                    bean.setIname(jobj.optString("interest_name"));
                                }else {
                                    JSONObject article_json = jobj.getJSONObject("articleString");
                                    bean.setArticle_id(article_json.optString("article_id"));
                                    bean.setArticle_thumbnail(article_json.optString("article_thumbnail"));
                                    bean.setArticle_title(article_json.optString("article_title"));
                                    bean.setIname(article_json.optString("interest_name"));
                                }
                                break;
                            case 12:
                                bean.setCommonCard(MyGsonUtils.gson.fromJson(jobj.optString("cardString"),
                                        CommonCard.class));
                                break;
                        }
                    } catch (JSONException e) {
                        // If content can't be parsed, the bean keeps only the header fields set
                        // above and is still added when its type is supported.
                        e.printStackTrace();
                    }
                     // Only types 1, 2, 3, 4, 5, 8 and 12 reach the list. A collect of type 7, for
                     // example, is dropped.
                     if ( bean.getType() == 1 || bean.getType() == 2 || bean.getType() == 3
                             || bean.getType() == 4 || bean.getType() == 5 || bean.getType() == 8
                             || bean.getType() == 12) {
                         cbs.add(bean);
                     }
                }
                return cbs;
            }

            @Override
            protected void onPostExecute(ArrayList<CollectBean> collects) {
                super.onPostExecute(collects);
                // Runs on the main thread and appends the cached beans. The first server page
                // clears them again if it succeeds.
                collectBeanList.addAll(collects);
                adapter.notifyDataSetChanged();
                // Long.MAX_VALUE as the cursor asks for the first page.
                loadNetCollect(Long.MAX_VALUE);
            }
        };
        BaseUtils.executeAsyncTask(localDateLoadTask);
    }

    /**
     * Requests one page of collects for bindIid. The date is the cursor: Long.MAX_VALUE for the
     * first page, otherwise the collect time of the last shown item.
     */
    public void loadNetCollect(long date) {
        CollectGetParam param = new CollectGetParam();
        param.setApiBeforeThisTime(date);
        param.setIid(bindIid);
        // The content type filter is sent only when it is not 0.
        if( contentType != 0)
            param.setContentType(contentType);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<CollectGetResponse>(this) {
            @Override
            public void onResponse(CollectGetResponse collectGetResponse) {
                super.onResponse(collectGetResponse);
                // The empty placeholder is attached only after a server reply or error, so it does
                // not flash while loading is still going on.
                setEmptyView();
                // Ends the pull-down indicator whether the request came from a refresh or from
                // paging.
                ptrCollectListView.onRefreshComplete();
                // An unsuccessful reply keeps the current list, and the footer goes back to Idle
                // so that scrolling can retry.
                if( !collectGetResponse.isSuccess()){
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }else {
                    final List<Collect> collects = collectGetResponse.getCollects();
                    if (collects != null) {
                        // A page with fewer than 10 items is treated as the last one. For example,
                        // 7 items set TheEnd, and onLastItemVisible then stops asking. A page of
                        // exactly 10 stays Idle, and a following empty page ends paging.
                        if (collects.size() < 10) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                        // The list is cleared only when a usable first page has arrived, so on
                        // failure or a null list the cached items stay on screen.
                        if (isFirst) {
                            collectBeanList.clear();
                        }

                        // Applies the same conversion as the cache load, except that type 8 here
                        // also reads article_desc.
                        for (Collect collect : collects) {
                            if( from == 2 && collect.getType() == 3)
                                continue;
                            CollectBean bean = new CollectBean();
                            bean.setId(collect.getCollectId());
                            bean.setCollectTime(collect.getCollectTime());
                            bean.setCreatorHeadImg(collect.getCreatorHeadImg());
                            bean.setCreatorName(collect.getCreatorName());
                            bean.setType(collect.getType());
                            try {
                                JSONObject jobj = new JSONObject(collect.getContent());
                                switch (collect.getType()) {
                                    case 1:
                                        bean.setText(jobj.optString("text"));
                                        break;
                                    case 2:
                                        bean.setImageUrl(jobj.optString("imageUrl"));
                                        break;
                                    case 3:
                                        bean.setVoiceUrl(jobj.optString("voiceUrl"));
                                        bean.setVoiceLength(jobj.optInt("voiceLength"));
                                        break;
                                    case 4:
                                        bean.setVideoImageUrl(jobj.optString("videoImageUrl"));
                                        bean.setVideoLength(jobj.optInt("videoLength"));
                                        bean.setVideoUrl(jobj.optString("videoUrl"));
                                        break;
                                    case 5:
                                        bean.setLocation(MyGsonUtils.gson.fromJson(jobj.optString("location"), Location.class));
                                        break;
                                    case 8:
                                        if( jobj.isNull("articleString")) {
                                            bean.setArticle_id(jobj.optString("article_id"));
                                            bean.setArticle_thumbnail(jobj.optString("article_thumbnail"));
                                            bean.setArticle_title(jobj.optString("article_title"));
                                            bean.setArticle_desc(jobj.optString("article_desc"));
                                            bean.setIname(jobj.optString("interest_name"));
                                        }else {
                                            JSONObject article_json = jobj.getJSONObject("articleString");
                                            bean.setArticle_id(article_json.optString("article_id"));
                                            bean.setArticle_thumbnail(article_json.optString("article_thumbnail"));
                                            bean.setArticle_title(article_json.optString("article_title"));
                                            bean.setArticle_desc(article_json.optString("article_desc"));
                                            bean.setIname(article_json.optString("interest_name"));
                                        }
                                        break;
                                    case 12:
                                        bean.setCommonCard(MyGsonUtils.gson.fromJson(jobj.optString("cardString"),
                                                CommonCard.class));
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Unsupported types are skipped, so they are never added to
                            // collectBeanList.
                            if( bean.getType() != 1 && bean.getType() != 2 && bean.getType() !=3
                                    && bean.getType() !=4 && bean.getType() !=5 && bean.getType() != 8
                                    && bean.getType() != 12)
                                continue;
                            collectBeanList.add(bean);
                        }
                        // The adapter is notified once, after the whole page has been appended.
                        adapter.notifyDataSetChanged();
                        // Only the first page of a load or refresh is cached, so the cache holds
                        // that one page.
                        if (isFirst) {
                            isFirst = false;
                            // The raw collects are serialized, including any that the list
                            // skipped, and the task is kept in localDateLoadTask so that onDestroy
                            // can cancel it.
                            localDateLoadTask = new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] params) {
                                    List<LocalCollect> lcs = new ArrayList<>();
                                    for (Collect collect : collects) {
                                        LocalCollect collect1 = new LocalCollect();
                                        long id = collect.getCollectId();
                                        collect1.setId(id);
                                        collect1.setRid(BaseApplication.getCurrentUserRole(bindIid).getId());
                                        collect1.setCollect(MyGsonUtils.gson.toJson(collect));
                                        lcs.add(collect1);
                                    }
                                    // Deleting every row for the role before saving makes the
                                    // cache match this page exactly, with no rows left from
                                    // earlier pages.
                                    CollectHandler.deleteAll(BaseApplication.getCurrentUserRole(bindIid).getId());
                                    CollectHandler.saveAll(lcs);
                                    return null;
                                }
                            };
                            BaseUtils.executeAsyncTask(localDateLoadTask);
                        }
                    } else {
                        // A successful reply without a list ends paging.
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                setEmptyView();
                ptrCollectListView.onRefreshComplete();
                // After an error the footer goes back to Idle, so reaching the end again sends
                // another request.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        });
        executeRequest(request, false);
    }

    /**
     * Adds the empty placeholder to the list's parent and registers it with the list.
     */
    private void setEmptyView(){
        // The null check ensures the placeholder view is created and added only once, though this
        // method runs on every reply.
        if( ptrCollectListView.getRefreshableView().getEmptyView() == null) {
            View empty_v = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_collect, "收藏还是有必要的┗(•̀へ •́ ╮ )");
            ((ViewGroup)ptrCollectListView.getParent()).addView(empty_v);
            // From here on the list shows the placeholder by itself whenever the adapter is empty.
            ptrCollectListView.setEmptyView(empty_v);
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels the cache task still pending and releases the player, so neither goes on after
        // the screen is gone.
        if (localDateLoadTask != null)
            localDateLoadTask.cancel(true);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }


    /**
     * Loads the next page when the last row comes into view.
     */
    @Override
    public void onLastItemVisible() {
        // Does nothing while a page is loading, after the last page, or when the list is empty,
        // since an empty list has no last item to take a cursor from.
        if (loadingFooter.getState() == LoadingFooter.State.Loading
                || loadingFooter.getState() == LoadingFooter.State.TheEnd
                || collectBeanList.isEmpty())
            return;
        loadingFooter.setState(LoadingFooter.State.Loading);
        // The collect time of the last item in the list is sent as the cursor for the next page.
        loadNetCollect(collectBeanList.get(collectBeanList.size() - 1).getCollectTime());
    }

    /**
     * Downloads a remote voice file into the voice directory under a name built from the current
     * time, then plays it.
     */
    private void downloadAudio(final CollectBean bean) {
        // The download is handed to cancelTaskOnDestroy, so it is tied to this screen's lifetime.
        cancelTaskOnDestroy(FileDownloader.downloadFile(bean.getVoiceUrl(), FileSaveDir.VOICE +
                CommonDateUtils.getCurrentTime(), new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Only 200 and 206 lead to playback. Any other status code does nothing.
                if (responseInfo.statusCode == 200 || responseInfo.statusCode == 206) {
                    String localAddress = responseInfo.result.getPath();
                    // Records the server URL to local path mapping so that startPlayMedia finds
                    // the file next time and skips the download.
                    CommonHandler.setupServerUrlLocalPathRelationship(bean.getVoiceUrl(), localAddress);
                    // After this the voice URL is the local path, so startPlayMedia takes the
                    // local branch and can't start another download.
                    bean.setVoiceUrl(localAddress);
                    startPlayMedia(bean);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseUtils.showToast(getApplicationContext(), "网络异常，请检查网络");
            }
        }));
    }

    /**
     * Plays a voice item. A URL that starts with http is first mapped to a cached local file and
     * downloaded if none exists, while any other value is used directly as a file path.
     */
    private void startPlayMedia(CollectBean bean) {
        String path;
        if( bean.getVoiceUrl().startsWith("http")){
            path = CommonHandler.getLocalPathByServerUrl(bean.getVoiceUrl());
            // Having no recorded path, or a recorded file that has since been removed, both lead
            // to a new download.
            if (path == null || !new File(path).exists()) {
                downloadAudio(bean);
                return;
            }
        }else {
            path = bean.getVoiceUrl();
        }
        // The previous player is released before a new one is made, so only one clip plays at a
        // time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(new File(path).getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            imgVoice.play();
            // On completion the icon animation stops and the finished player is released.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    imgVoice.stop();
                    // The field is cleared only when it still refers to this player, so a newer
                    // player started in the meantime is kept.
                    if (mediaPlayer == mp) {
                        mediaPlayer = null;
                    }
                    mp.release();
                }
            });
        } catch (IOException e) {
            // If the file can't be opened or prepared, nothing plays and the icon animation is not
            // started.
            e.printStackTrace();
        }
    }

    /**
     * Pull-to-refresh reloads from the newest item.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Setting isFirst makes the coming reply replace the list and rewrite the cache.
        isFirst = true;
        loadNetCollect(Long.MAX_VALUE);
    }

    /**
     * Deletes one collect on the server, using the access token and the collect id. Only a
     * successful reply changes the list, the local database and the result.
     */
    private void deleteCollect(final CollectBean bean){
        CollectDelParam param = new CollectDelParam(BaseApplication.getAccessToken());
        param.setApiCollectId(bean.getId());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(this){
            @Override
            public void onResponse(ApiResponse collectDelResponse) {
                super.onResponse(collectDelResponse);
                if( collectDelResponse.isSuccess()){
                    // The bean is removed by object reference, so a list reordered by a refresh in
                    // the meantime does not remove the wrong row.
                    collectBeanList.remove(bean);
                    adapter.notifyDataSetChanged();
                    // The cached row is removed as well, so the deleted item does not come back on
                    // the next cache load.
                    CollectHandler.delete(bean.getId());
                    setBackResult();
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    /**
     * Renders every bean as a row with an avatar, a name and a time, plus a content view built
     * fresh for its type.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return collectBeanList.size();
        }

        @Override
        public CollectBean getItem(int position) {
            return collectBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id, so ids change when items are removed.
            return position;
        }

        // The bean type is the view type, and getView switches on it.
        @Override
        public int getItemViewType(int position) {
            return collectBeanList.get(position).getType();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CollectBean bean = collectBeanList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_me_collect, null);
                holder = new ViewHolder();
                holder.ivCollectAvatar = (ImageView) convertView.findViewById(R.id.collect_avatar);
                holder.tvCollectName = (TextView) convertView.findViewById(R.id.collect_name);
                holder.llCollectContent = (LinearLayout) convertView.findViewById(R.id.collect_content);
                holder.tvCollectTime = (TextView) convertView.findViewById(R.id.collect_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Content views are created for every bind, so a recycled row must drop the views of
            // its previous item.
            holder.llCollectContent.removeAllViews();

            Glide.with(FavoriteActivity.this)
                    .load(BaseUtils.transformImageUrl(bean.getCreatorHeadImg(), getResources().
                            getDimensionPixelSize(R.dimen.avatar_size_smallest), getResources()
                            .getDimensionPixelSize(R.dimen.avatar_size_smallest)))
                    .placeholder(R.drawable.placeholder_avatar96).bitmapTransform(new CircleCropTransformation(FavoriteActivity.this))
                    .into(holder.ivCollectAvatar);
            holder.tvCollectName.setText(bean.getCreatorName());
            // The collect time is formatted through CommonDateUtils.getMsgBirdTime.
            holder.tvCollectTime.setText(CommonDateUtils.getMsgBirdTime(bean.getCollectTime()));

            // Types 1, 2, 3, 4, 5, 8 and 12 each build their own content view. Any other type
            // would show only the header fields.
            switch (getItemViewType(position)) {
                case 1:
                    TextView tv = new EmojiconTextView(getApplicationContext());
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.new_text_size_small));
                    tv.setTextColor(getResources().getColor(R.color.new_black));
                    Spanned spanned = SpanUtils.getChatSpanned(bean.getText(), R.color.blue_link_color);
                    tv.setText(spanned);
                    tv.setMaxLines(2);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.llCollectContent.addView(tv, params);
                    break;
                case 2:
                    ImageView iv = new ImageView(getApplicationContext());
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    // A fixed 103 by 58 dp box; the image URL is requested for 103 by 58 and
                    // center-cropped into it.
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DeviceUtils.dip2px(103), DeviceUtils.dip2px(58));
                    holder.llCollectContent.addView(iv, params1);
                    if (!TextUtils.isEmpty(bean.getImageUrl())) {
                        Glide.with(FavoriteActivity.this)
                                .load(BaseUtils.transformImageUrl(bean.getImageUrl(), 103, 58))
                                .placeholder(R.drawable.placeholder_picture).centerCrop().into(iv);
                    }
                    break;
                case 3:
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    View view = layoutInflater.inflate(R.layout.layout_collect_voice, null);
                    TextView voice_length = (TextView) view.findViewById(R.id.tvVoiceLength);
                    int len = bean.getVoiceLength();
                    // Pads the length to two digits after "00:". For example, 7 shows "00:07" and
                    // 25 shows "00:25".
                    if( len >= 10){
                        voice_length.setText("00:" + len);
                    }else {
                        voice_length.setText("00:0" + len);
                    }
                    holder.llCollectContent.addView(view, params2);
                    break;
                case 4:
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(DeviceUtils.dip2px(103), DeviceUtils.dip2px(58));
                    View view2 = layoutInflater.inflate(R.layout.layout_collect_video, null);
                    ImageView voide_iv = (ImageView)view2.findViewById(R.id.video_iv);
                    Glide.with(FavoriteActivity.this).load(BaseUtils.transformImageUrl((bean.getVideoImageUrl()), 103,58))
                            .centerCrop().into(voide_iv);
                    holder.llCollectContent.addView(view2, params3);
                    break;
                case 5:
                    LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    View view4 = layoutInflater.inflate(R.layout.layout_collect_article, null);
                    ImageView collect_article_iv2 = (ImageView) view4.findViewById(R.id.collect_article_iv);
                    Glide.with(FavoriteActivity.this).load(R.drawable.collect_location).centerCrop().into(collect_article_iv2);
                    TextView collect_article_tv2 = (TextView)view4.findViewById(R.id.collect_article_tv);
                    // A location item reuses the article layout, with a fixed location icon and
                    // the address as its text.
                    collect_article_tv2.setText(bean.getLocation().address);
                    holder.llCollectContent.addView(view4, params4);
                    break;
                case 8:
                    LinearLayout.LayoutParams params3_ = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    View view3_ = layoutInflater.inflate(R.layout.layout_collect_article, null);
                    ImageView collect_article_iv = (ImageView) view3_.findViewById(R.id.collect_article_iv);
                    // The thumbnail is loaded only when its URL is not empty; otherwise the image
                    // view shows what the layout sets.
                    if (!TextUtils.isEmpty(bean.getArticle_thumbnail())) {
                        Glide.with(FavoriteActivity.this).load(BaseUtils.transformImageUrl(bean.getArticle_thumbnail(), 51, 51))
                                .placeholder(R.drawable.placeholder_picture).centerCrop().into(collect_article_iv);
                    }
                    TextView collect_article_tv = (TextView)view3_.findViewById(R.id.collect_article_tv);
                    collect_article_tv.setText(bean.getArticle_title());
                    holder.llCollectContent.addView(view3_, params3_);
                    break;
                case 12:
                    LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    View view3 = layoutInflater.inflate(R.layout.layout_collect_article, null);
                    ImageView collect_article_iv5 = (ImageView) view3.findViewById(R.id.collect_article_iv);
                    // The card was parsed from cardString when the bean was built, and its image
                    // and title fill the article layout.
                    CommonCard commonCard = bean.getCommonCard();
                    Glide.with(FavoriteActivity.this).load(BaseUtils.transformImageUrl(commonCard.getCardImage() ,
                            51, 51)).placeholder(R.drawable.placeholder_picture).centerCrop().into(collect_article_iv5);
                    TextView collect_article_tv5 = (TextView)view3.findViewById(R.id.collect_article_tv);
                    collect_article_tv5.setText(commonCard.getCardTitle());
                    holder.llCollectContent.addView(view3, params5);
                    break;
            }
            return convertView;
        }
    };

    /**
     * Tap handler. With from 2 it offers to send the item back to the caller; otherwise it opens
     * the item in a way that depends on its type.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Subtracts the header count, and taps on the footer, whose index is at or past the
            // list size, are ignored.
            int index = position - ptrCollectListView.
                    getRefreshableView().getHeaderViewsCount();
            if (index >= collectBeanList.size())
                return;
            final CollectBean bean = collectBeanList.get(index);
            // Sending asks for confirmation first. Cancel only closes the dialog.
            if( from == 2){
                final TextDialog dialog = new TextDialog().create(FavoriteActivity.this);
                dialog.setTitle("确定发送该收藏内容到当前聊天？");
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
                        Intent intent = new Intent();
                        // The bean goes back as JSON under collect_bean with RESULT_OK, and the
                        // screen finishes.
                        intent.putExtra("collect_bean", MyGsonUtils.toJson(bean));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }else {
                // Type 1 opens FavoriteDetailActivity with the bean as JSON; type 2 opens the
                // image viewer; type 3 plays or stops the voice; type 4 plays the video; type 5
                // opens the map; type 12 is handled by ProtocolHandleManager.
                switch (bean.getType()) {
                    case 1:
                        Intent intent = new Intent(FavoriteActivity.this, FavoriteDetailActivity.class);
                        intent.putExtra("collect_bean", MyGsonUtils.gson.toJson(bean));
                        startActivity(intent);
                        break;
                    case 2:
                        BaseUtils.viewMultiImage(FavoriteActivity.this, new String[]{BaseUtils.transformImageUrl(bean.getImageUrl(),
                                103, 58)}, new String[]{bean.getImageUrl()}, 0, false);
                        break;
                    case 3:
                        // The tapped row's voice icon is kept, so that playback and its completion
                        // listener animate the right row.
                        imgVoice = (VoiceImageView) view.findViewById(R.id.voice_ivImg);
                        // A tap while anything is playing stops that playback instead of starting
                        // this item.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            imgVoice.stop();
                        } else {
                            startPlayMedia(bean);
                        }
                        break;
                    case 4:
                        BaseUtils.toPlayVideo(FavoriteActivity.this, bean.getVideoUrl(), bean.getVideoImageUrl(), bean.getVideoLength(), false);
                        break;
                    case 5:
                        // The map is opened only when the location could be parsed, passing its
                        // latitude, longitude and address.
                        if (bean.getLocation() != null) {
                            Intent intent2 = new Intent( FavoriteActivity.this, MapShowActivity.class);
                            intent2.putExtra("type", 1);
                            intent2.putExtra("lat", bean.getLocation().latitude);
                            intent2.putExtra("lng", bean.getLocation().longitude);
                            intent2.putExtra("address", bean.getLocation().address);
                            FavoriteActivity.this.startActivity(intent2);
                        }
                        break;
                    case 12:
                        ProtocolHandleManager.goToDetail( FavoriteActivity.this, bean.getCommonCard());
                        break;
                }
            }
        }


    };

}
