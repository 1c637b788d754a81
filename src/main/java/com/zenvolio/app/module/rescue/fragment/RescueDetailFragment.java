/*
 * Shows one rescue request and lets the current user act on it. The host must call setRole and
 * setRescueDetail before onActivityCreated, because showView reads both there. onCreateView only
 * looks up views and wires clicks. showView then picks the action button for the role and status,
 * fills the text fields, and turns the JSON media list into image thumbnails and audio tiles. The
 * send button sends either an accept-task request or a confirm request, and both change state or
 * screens only on a successful response. All audio tiles share one MediaPlayer, which onDestroy
 * releases.
 */
package com.zenvolio.app.module.rescue.fragment;

import android.Manifest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.rescue.activity.RescueTaskActivity;
import com.zenvolio.app.module.rescue.bean.MediaObj;
import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class RescueDetailFragment extends SuperFragment {
    /**
     * Set from outside through setRescueDetail. showView, both request methods and the click
     * handlers all dereference it, so it must not be null once the activity is created.
     */
    private RescueDetail rescueDetail;
    private TextView tvName, tvSex, tvPhone, tvBornDate, tvIdNumber,tvEmergencyContactName, tvEmergencyContact, tvNeedNumber, tvDesc, tvCenterDesc;
    private EditText etExtraDesc;
    private LinearLayout llMediaContainer, llSend;
    private Button btnSend;
    private View llCenter, llCenterDesc;

    /**
     * Matched against RescueTaskActivity.ROLE_CENTER and ROLE_RESCUER; for any other value
     * showView never touches the action row and the send button does nothing.
     */
    private int role;

    public void setRole(int role) {
        this.role = role;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are only looked up here; showView fills their content later, once the fragment's
        // activity exists.
        rootView = inflater.inflate(R.layout.fragment_rescue_detail, container, false);
        tvName= (TextView) rootView.findViewById(R.id.tvName);
        tvSex = (TextView) rootView.findViewById(R.id.tvSex);
        tvPhone = (TextView) rootView.findViewById(R.id.tvPhone);
        // The two phone fields and the send button all route to this fragment's onClick, which
        // dispatches on the view id.
        tvPhone.setOnClickListener(this);

        tvBornDate = (TextView) rootView.findViewById(R.id.tvBornDate);
        tvIdNumber = (TextView) rootView.findViewById(R.id.tvIdNumber);

        tvEmergencyContactName = (TextView) rootView.findViewById(R.id.tvEmergencyContactName);
        tvEmergencyContact = (TextView) rootView.findViewById(R.id.tvEmergencyContact);
        tvEmergencyContact.setOnClickListener(this);

        tvNeedNumber = (TextView) rootView.findViewById(R.id.tvNeedNumber);
        tvDesc = (TextView) rootView.findViewById(R.id.tvDesc);

        llMediaContainer = (LinearLayout) rootView.findViewById(R.id.llMediaContainer);

        etExtraDesc = (EditText) rootView.findViewById(R.id.etExtraDesc);

        llCenter = rootView.findViewById(R.id.llCenter);
        llCenterDesc = rootView.findViewById(R.id.llCenterDesc);
        tvCenterDesc = (TextView) rootView.findViewById(R.id.tvCenterDesc);

        llSend = (LinearLayout) rootView.findViewById(R.id.llSend);
        btnSend = (Button) rootView.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);

        return rootView;
    }

    public void setRescueDetail(RescueDetail rescueDetail) {
        this.rescueDetail = rescueDetail;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showView();
    }

    /**
     * ext is read as a JSON array of media objects. An empty string or malformed JSON leaves the
     * container unchanged, and the parse error is only printed.
     */
    private void showMedias(String ext) {
        JSONArray jsonArray = null;
        if (!TextUtils.isEmpty(ext)) {
            try {
                jsonArray = new JSONArray(ext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        // Each element is read as a string and mapped with Gson. Type 1 adds an image thumbnail,
        // type 2 adds an audio tile, and any other type adds nothing.
        for (int i=0; i<jsonArray.length(); i++) {
            final MediaObj mediaObj = MyGsonUtils.gson.fromJson(jsonArray.optString(i), MediaObj.class);
            if (mediaObj.getType() == 1) {
                ImageView imageView = new ImageView(activity);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The viewer gets the 68 by 68 thumbnail URL to show first, and the
                        // original URL for the full image.
                        BaseUtils.viewSingleImage(activity,
                                BaseUtils.transformImageUrl(mediaObj.getUrl(),68,68), mediaObj.getUrl(), false);
                    }
                });

                // The view is added before its layout params are read, because addView gives it
                // LinearLayout.LayoutParams from the container. A fresh ImageView has none, so
                // reading them first would fail the cast.
                llMediaContainer.addView(imageView);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // Every tile is a 68dp square with a 13.33dp gap to its right, converted to pixels
                // for the screen density.
                layoutParams.width = DeviceUtils.dip2px(68);
                layoutParams.height = DeviceUtils.dip2px(68);
                layoutParams.rightMargin = DeviceUtils.dip2px(13.33f);
                // Glide loads the 68 by 68 thumbnail URL, shows the default image color until it
                // arrives, and center-crops it into the square.
                Glide.with(this).load(BaseUtils.transformImageUrl(mediaObj.getUrl(),68,68))
                        .placeholder(R.color.default_img).centerCrop().into(imageView);
            } else if (mediaObj.getType() == 2) {
                View view = layoutInflater.inflate(com.zenvolio.core.R.layout.layout_show_audio, null);
                llMediaContainer.addView(view);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = DeviceUtils.dip2px(68);
                layoutParams.height = DeviceUtils.dip2px(68);
                layoutParams.rightMargin = DeviceUtils.dip2px(13.33f);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The player is created on the first audio tap and then reused by every
                        // audio tile.
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                        }
                        try {
                            // A tap while anything is playing only stops it, even if another tile
                            // started it; the next tap then resets the player and starts this
                            // tile's audio.
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            } else {
                                // reset returns the player to idle, so a new data source can be
                                // set after an earlier stop, completion or error.
                                mediaPlayer.reset();
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mediaPlayer.setDataSource(mediaObj.getUrl());
                                // prepareAsync buffers the remote audio off the UI thread;
                                // playback starts once the player is prepared.
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        mp.start();
                                    }
                                });
                                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        // Returning true marks the error as handled, so the
                                        // completion listener is not called afterwards; the reset
                                        // lets the next tap start over.
                                        mp.reset();
                                        return true;
                                    }
                                });
                                mediaPlayer.prepareAsync();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // This listener is set again on every tap, after the try block. When a
                        // clip finishes it stops the player, so the next tap takes the reset path.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mediaPlayer.stop();
                            }
                        });
                    }
                });
                TextView tvDuration = (TextView) view.findViewById(R.id.tvDuration);
                // A double quote is appended to the duration, so a duration of 12 shows as 12".
                tvDuration.setText(mediaObj.getDuration() + "\"");
            }
        }
    }
    /**
     * Shared by all audio tiles, and null until the first audio tap or after onDestroy.
     */
    private MediaPlayer mediaPlayer;
    @Override
    public void onDestroy() {
        // Stops any playback, frees the player and clears the field, so a later tap creates a new
        // player instead of using the released one.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Must run after onCreateView, once rescueDetail and role are set. For the center role, status
     * 1 shows the send row and the remark input and hides the remark display. Status 2 shows the
     * row with a cancelled label, but onClick only acts on status 1, so that button then does
     * nothing. A rescuer with member status 0 gets the accept label.
     */
    public void showView() {
        if (role == RescueTaskActivity.ROLE_CENTER) {
            if (rescueDetail.getStatus() == 1) {
                llSend.setVisibility(View.VISIBLE);
                llCenter.setVisibility(View.VISIBLE);
                llCenterDesc.setVisibility(View.GONE);
                btnSend.setText("发送全员");
            } else if (rescueDetail.getStatus() == 2) {
                llSend.setVisibility(View.VISIBLE);
                btnSend.setText("已取消");
            }
        } else if (role == RescueTaskActivity.ROLE_RESCUER && rescueDetail.getMemberStatus()==0) {
            llSend.setVisibility(View.VISIBLE);
            btnSend.setText("接受任务");
        }

        tvName.setText(rescueDetail.getName());
        // Sex 1 shows the male label; every other value shows the female label.
        tvSex.setText(rescueDetail.getSex()==1?"男":"女");
        tvPhone.setText(rescueDetail.getPhone());
        // Appending an empty string turns the value into a String, so a number is not passed to
        // setText(int), which would read it as a resource id. The need count below uses the same
        // pattern.
        tvBornDate.setText(rescueDetail.getAge()+"");
        tvIdNumber.setText(rescueDetail.getIdCode());

        // With no emergency phone the number view is hidden, so an empty number cannot be tapped
        // to dial. A missing name becomes a single space.
        if (!TextUtils.isEmpty(rescueDetail.getEphone())) {
            tvEmergencyContact.setText(rescueDetail.getEphone());
        } else {
            tvEmergencyContact.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(rescueDetail.getEname())) {
            tvEmergencyContactName.setText(rescueDetail.getEname() + "");
        } else {
            tvEmergencyContactName.setText(" ");
        }

        tvNeedNumber.setText(rescueDetail.getRescueNum()+"");
        // An empty description or remark shows fixed placeholder text instead of a blank field.
        if (!TextUtils.isEmpty(rescueDetail.getDesc())) {
            tvDesc.setText(rescueDetail.getDesc());
        } else {
            tvDesc.setText("无");
        }

        if (!TextUtils.isEmpty(rescueDetail.getRemark())) {
            tvCenterDesc.setText(rescueDetail.getRemark());
        } else {
            tvCenterDesc.setText("无");
        }

        // Media views are appended, not replaced, so each call of showView adds the tiles again.
        showMedias(rescueDetail.getExt());
    }

    /**
     * Reports that the current rescuer accepts this task by sending status 1, with the place and
     * coordinates taken from RescueTaskActivity. Under any other host activity, both are sent as
     * empty strings.
     */
    public void acceptTask() {
        String address = "";
        String lngLatParam = "";
        if (activity instanceof RescueTaskActivity) {
            address = ((RescueTaskActivity) activity).getCurrentAddress();
            LatLng latLng = ((RescueTaskActivity)activity).getmLatLng();
            if (latLng != null) {
                // Longitude comes first, so longitude 116.4 and latitude 39.9 are sent as
                // "116.4,39.9"; with no location the value stays empty.
                lngLatParam = latLng.longitude+","+latLng.latitude;
            }
        }

        ApiParam param = new ApiParam(Url.RESCUE_MEMBER_STATUS_UPDATE, AbstractResponse.class);
        param.putParam("iid", activity.getBindIid());
        // The role id comes from the current user's role for the bound iid, the same as in
        // sendRequest.
        param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("id", rescueDetail.getId());
        param.putParam("loc", address);
        param.putParam("lnglat", lngLatParam);
        param.putParam("status", 1);
        ApiRequest apiRequest = new ApiRequest(param, new MyResponseListener<AbstractResponse>(activity) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(activity, "任务接受成功");
                    // Setting member status 1 and hiding the row stops the accept request from
                    // being sent again, since onClick only accepts while member status is 0.
                    rescueDetail.setMemberStatus(1);
                    llSend.setVisibility(View.GONE);
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request changes no state, so the button stays and the user can tap it
                // again.
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(apiRequest);
    }
    /**
     * Sends the center's confirm request with the operation code and the text from the remark
     * input. On success, op 1 opens RescueTaskActivity for the same rescue id and finishes the
     * current activity; any other op only shows the cancel toast. This fragment only ever sends op
     * 1.
     */
    public void sendRequest(final int op) {

        ApiParam param = new ApiParam(Url.RESCUE_CONFIRM, AbstractResponse.class);
        param.putParam("iid", activity.getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("id", rescueDetail.getId());
        param.putParam("op", op);
        param.putParam("remark", etExtraDesc.getText().toString());

        ApiRequest request = new ApiRequest(param, new MyResponseListener<AbstractResponse>(activity){
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (op == 1) {
                        BaseUtils.showToast(activity, "救援确认成功");
                        startActivity(RescueTaskActivity.newIntent(activity, rescueDetail.getId()));
                        activity.finish();
                    } else {
                        BaseUtils.showToast(activity, "取消成功");
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvPhone:
                try {
                    // If dialing throws, on API 23 and later the activity is asked to check the
                    // CALL_PHONE permission; on older versions the exception is dropped and
                    // nothing happens.
                    BaseUtils.call(activity, rescueDetail.getPhone());
                } catch (Exception e) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        //调用activity的检查权限
                        String [] needPermissions = {Manifest.permission.CALL_PHONE};
                        activity.checkPermissions(needPermissions);
                    }
                }
                break;
            case R.id.tvEmergencyContact:
                try {
                    // Same permission fallback as for tvPhone, applied to the emergency contact
                    // number.
                    BaseUtils.call(activity, rescueDetail.getEphone());
                } catch (Exception e) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        //调用activity的检查权限
                        String [] needPermissions = {Manifest.permission.CALL_PHONE};
                        activity.checkPermissions(needPermissions);
                    }
                }
                break;
            case R.id.btnSend:
                // The send button acts only for a rescuer whose member status is 0, or for the
                // center role with status 1; in every other state a tap is ignored.
                if (role == RescueTaskActivity.ROLE_RESCUER) {
                    if (rescueDetail.getMemberStatus()==0) {
                        acceptTask();
                    }
                } else if (role == RescueTaskActivity.ROLE_CENTER) {
                    if (rescueDetail.getStatus() == 1) {
                        sendRequest(1);
                    }
                }
                break;
        }
    }
}
