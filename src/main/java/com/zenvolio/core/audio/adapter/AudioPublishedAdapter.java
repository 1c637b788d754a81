/*
 * Lists the user's own audio entries, either not yet published (type 1) or published (type 2),
 * with per-row controls to play or pause, publish or edit, and delete. Publishing a local file
 * works in two stages: publish sees a URL that isFingerUrl rejects, so uploadAudio sends the file
 * to OSS, swaps in the returned URL and calls publish again, which then posts AUDIO_ADD. A
 * successful publish or delete removes the entry from the shared list and refreshes the adapter.
 * Publishing also clears the local database record and sends the "action_voice_published" local
 * broadcast.
 */
package com.zenvolio.core.audio.adapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.audio.activity.AudioPublishActivity;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.fragment.AudioPublishedListFragment;
import com.zenvolio.core.audio.utils.AudioUtils;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.AudioInfoHandler;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.text.DecimalFormat;
import java.util.List;

public class AudioPublishedAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Rounds a byte count to the nearest whole KB by adding 0.5 before truncating: 1536 gives 2KB,
     * 1000 gives 1KB, 0 gives 0KB.
     */
    private String getSize(long size) {
        long mSize = (long) (size / 1024. + 0.5f);
        return mSize + "KB";
    }

    private SuperActivity context;
    private List<AudioInfo> list;
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private int type;//播客 ：1.暂未发布，2.已发布

    /**
     * Only the fragment constructor sets this field, and editAudio calls through it. Editing
     * therefore needs an adapter built from a fragment.
     */
    private AudioPublishedListFragment fragment;

    public AudioPublishedAdapter(SuperActivity context, List<AudioInfo> list, int type) {
        this.type = type;
        this.context = context;
        this.list = list;
    }

    public AudioPublishedAdapter(AudioPublishedListFragment fragment, List<AudioInfo> list, int type) {
        this.type = type;
        this.fragment = fragment;
        // The activity used for inflating, dialogs, progress and requests comes from the fragment.
        this.context = fragment.activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public AudioInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.item_voice_published_list, parent, false);
            holder = new Holder(convertView);
        }
        else {
            holder = (Holder) convertView.getTag();
        }
        final AudioInfo audioInfo = getItem(position);
        holder.tvTitle.setText(audioInfo.getName());
        holder.tvVoiceLength.setText(CommonDateUtils.getMediaTimeByMilliseconds(audioInfo.getDur()));
        holder.tvVoiceSize.setText(getSize(audioInfo.getSize()));
        // The update time is formatted with MD_FORMAT after a fixed label.
        holder.tvCreateTime.setText("创建时间 "+ CommonDateUtils.MD_FORMAT.format(audioInfo.getUpdateTime()));

        // The play or pause icon is chosen from AudioUtils' current state each time the row is
        // bound, so a recycled row never keeps another entry's icon.
        if (AudioUtils.isAudioIsPlaying(audioInfo.getId(), audioInfo.getType())) {
            holder.ivPlayState.setImageResource(R.drawable.broadcast_icon_list_pause);
        } else {
            holder.ivPlayState.setImageResource(R.drawable.broadcast_icon_play);
        }

        // A final copy of the holder lets the click listener below change this row's icon.
        final Holder holder1 = holder;
        holder.rlPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play state is checked again at click time, since it may have changed after
                // the row was bound.
                if (AudioUtils.isAudioIsPlaying(audioInfo.getId(), audioInfo.getType())) {
                    // 暂停播放
                    AudioUtils.sendBroadcastToService(context, 292);
                    holder1.ivPlayState.setImageResource(R.drawable.broadcast_icon_play);
                }
                else {
                    // Passes the whole list plus the row position to AudioUtils, not just the
                    // single entry.
                    AudioUtils.playAudioInList(context, list,position);
                    holder1.ivPlayState.setImageResource(R.drawable.broadcast_icon_list_pause);
                }
                // After 700 ms every row is redrawn, so each icon is recomputed from
                // isAudioIsPlaying. The clicked row's icon is set immediately, but other rows are
                // not updated until this refresh.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                },700);
            }
        });
        // Asks for a 56dp square thumbnail, then center-crops it into a circle, with a placeholder
        // shown while loading.
        Glide.with(context).load(BaseUtils.transformImageUrl(audioInfo.getThumb(), DeviceUtils.dip2px(56),
                DeviceUtils.dip2px(56)))
                .placeholder(R.drawable.default_circle_img).centerCrop()
                .bitmapTransform(new CircleCropTransformation(context))
                .into(holder.ivImage);

        // The adapter itself handles publish and delete clicks. The row position is written into
        // each button's tag on every bind because recycled views may now show a different entry.
        holder.tvPublish.setOnClickListener(this);
        holder.tvPublish.setTag(position);
        holder.tvDelete.setOnClickListener(this);
        holder.tvDelete.setTag(position);
        // Type 1 shows the publish label and icon; any other type shows the edit label and icon.
        if (type == 1) {
            holder.tvPublish.setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_broadcast_icon_publish_selector, 0, 0,0);
            holder.tvPublish.setText("发布");
        }
        else
        {
            holder.tvPublish.setCompoundDrawablesWithIntrinsicBounds(R.drawable.broadcast_icon_compile, 0, 0,0);
            holder.tvPublish.setText("编辑");
        }
        return convertView;
    }

    static class Holder {
        public View rlPlay;
        public ImageView ivPlayState;
        public ImageView ivImage;
        public TextView tvTitle;
        public TextView tvVoiceLength;
        public TextView tvVoiceSize;
        public TextView tvCreateTime;
        public TextView tvPublish;
        public TextView tvDelete;
        public Holder(View item) {
            item.setTag(this);
            rlPlay = item.findViewById(R.id.rlPlay);
            ivPlayState = (ImageView) item.findViewById(R.id.ivPlayState);
            ivImage = (ImageView) item.findViewById(R.id.ivImage);
            tvTitle = (TextView) item.findViewById(R.id.tvTitle);
            tvVoiceLength = (TextView) item.findViewById(R.id.tvVoiceLength);
            tvVoiceSize = (TextView) item.findViewById(R.id.tvVoiceSize);
            tvCreateTime = (TextView) item.findViewById(R.id.tvCreateTime);
            tvPublish = (TextView) item.findViewById(R.id.tvPublish);
            tvDelete = (TextView) item.findViewById(R.id.tvDelete);
        }
    }
    /**
     * Used only to post the delayed list refresh after a play or pause click.
     */
    private Handler handler = new Handler();

    /**
     * Stores the edited row's position on the fragment first, then starts AudioPublishActivity
     * from the fragment with request code 100, so the result is delivered to that fragment.
     */
    private void editAudio(AudioInfo audioInfo, int position) {
        fragment.setCurrentEditPosition(position);
        Intent it = AudioPublishActivity.newIntent(context, audioInfo);
        fragment.startActivityForResult(it, 100);
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set in getView for this button.
        final int position = (Integer) v.getTag();
        if (v.getId() == R.id.tvPublish) {
            // For published entries the button opens the editor; for unpublished entries it starts
            // publishing. Any other type does nothing.
            if (type == 2) {
                editAudio(getItem(position), position);
            }
            else if (type == 1) {
                publish(getItem(position));
            }
        }
        else if (v.getId() == R.id.tvDelete) {
            // Deleting needs confirmation: cancel only closes the dialog. The position is captured
            // at click time, so confirming looks up whatever entry sits at that index when the
            // button is pressed.
            final TextDialog dialog = new TextDialog().create(context);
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
                    // Published entries are deleted on the server; unpublished entries are removed
                    // only from the local database and list.
                    if (type == 2) {
                        delete(getItem(position));
                    }
                    else if (type == 1) {
                        deleteFromDb(getItem(position));
                    }
                }
            }, context.getResources().getColor(R.color.red));
        }
    }


    //建立服务器url和本地路径的关系
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String path) {
        // Writes the URL-to-path mapping on a background task instead of the UI thread.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, path);
                return null;
            }
        });
    }

    private void uploadAudio(final AudioInfo audioInfo) {
        // The progress indicator is dismissed in both the success and the failure callback.
        context.showProgress();
        // Uploads the local file at the entry's current URL, under a key generated from the role
        // of the activity's bound iid.
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 1,
                audioInfo.getUrl(), BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(context.getBindIid()).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String path, String url) {
                        context.dismissProgress();
                        // The local path is read here, before setUrl replaces it with the server
                        // URL; reversing these two lines would lose the path.
                        setupServerUrlLocalPathRelationshipAsync(url, audioInfo.getUrl());
                        audioInfo.setUrl(url);
                        // Calls publish again with the server URL. The request is sent only if
                        // isFingerUrl accepts that URL; otherwise publish starts another upload.
                        publish(audioInfo);
                    }
                    @Override
                    public void onFailure(boolean netWorkError, PutObjectRequest request, ClientException clientExcepion,
                                          ServiceException serviceException) {
                        // On failure the entry stays in the list with its local path, so
                        // publishing can be tried again.
                        BaseUtils.showToast(context, "音频上传失败");
                        context.dismissProgress();
                    }
                });
    }

    private void publish(final AudioInfo audioInfo) {
        // A URL that isFingerUrl rejects is treated as a local file that must be uploaded first.
        if (!BaseUtils.isFingerUrl(audioInfo.getUrl())) {
            uploadAudio(audioInfo);
        }
        else {
            ApiParam param = new ApiParam();
            param.setUrl(Url.AUDIO_ADD);
            param.setResponseClazz(AbstractResponse.class);
            // The iid and role here come from getCurrentIid, while the upload key uses the
            // activity's bound iid.
            param.putParam("iid", BaseApplication.getCurrentIid());
            param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
            param.putParam("albumId", audioInfo.getAlbumId());
            param.putParam("url", audioInfo.getUrl());
            param.putParam("size", audioInfo.getSize());
            param.putParam("thumb", audioInfo.getThumb());
            param.putParam("name", audioInfo.getName());
            param.putParam("desc", audioInfo.getDesc());
            param.putParam("dur", audioInfo.getDur());
            ApiRequest request = new ApiRequest<AbstractResponse>(param, new MyResponseListener<AbstractResponse>(context) {
                @Override
                public void onResponse(AbstractResponse abstractResponse) {
                    super.onResponse(abstractResponse);
                    // Nothing changes locally unless the server reports success.
                    if (abstractResponse.isSuccess()) {
                        BaseUtils.showToast(context, "音频发布成功");
                        // The entry is now published, so its local database record is removed
                        // along with the list item.
                        AudioInfoHandler.deleteAudioInfo(audioInfo.getId());
                        list.remove(audioInfo);
                        notifyDataSetChanged();
                        //广播音频已发布
                        LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(new Intent("action_voice_published"));
                    }
                }
            }, new MyResponseErrorListener(context) {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Errors are left entirely to the base listener; the list is not changed.
                    super.onErrorResponse(volleyError);
                }
            });
            // The request runs through the hosting activity.
            context.executeRequest(request);
        }
    }


    /**
     * Used for unpublished entries: no server call is made, and the database record, list item and
     * view are updated at once.
     */
    private void deleteFromDb(AudioInfo audioInfo) {
        AudioInfoHandler.deleteAudioInfo(audioInfo.getId());
        list.remove(audioInfo);
        notifyDataSetChanged();
    }


    /**
     * The entry is removed from the list only after the server reports success. No local database
     * record is deleted on this path.
     */
    private void delete(final AudioInfo audioInfo) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.AUDIO_DELETE);
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("iid",BaseApplication.getCurrentIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        param.putParam("id", audioInfo.getId());
        ApiRequest request = new ApiRequest<AbstractResponse>(param, new MyResponseListener<AbstractResponse>(context){
            @Override
            public void onResponse(AbstractResponse abstractResponse) {
                super.onResponse(abstractResponse);
                if(abstractResponse.isSuccess()){
                    list.remove(audioInfo);
                    notifyDataSetChanged();
                    BaseUtils.showToast(context, "音频已删除");
                }
            }
        }, new MyResponseErrorListener(context){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        context.executeRequest(request);
    }

}
