/*
 * Collects a rescue request form, attaches picked images and recorded audio, and posts it to the
 * rescue-create endpoint. The form can be prefilled from a RescueDetail passed with the address
 * and coordinates through newIntent. Pressing the app bar action runs checkNull and then request,
 * which first uploads any media not yet in mediaMap. Each upload callback records its URL in
 * mediaMap and calls request again once every distinct local path has one. That second pass builds
 * the ext JSON array and sends the form fields. mediaObjList is shared by the preview strip, the
 * upload pass and the ext payload, so all three follow its order.
 */
package com.zenvolio.app.module.rescue.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.rescue.bean.MediaObj;
import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.app.module.rescue.bean.response.RescueRequestResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.media.util.MediaOperateUtils;
import com.zenvolio.core.media.view.AudioRecordPopWindow;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class RescueRequestActivity extends AppBarActivity {

    private EditText etName;
    private Spinner spinnerSex;
    private EditText etPhone;
    private EditText etIdNumber;
    private EditText etAge;
    private EditText etEmergencyContact;
    private EditText etNeedNumber;
    private EditText etDesc;
    private EditText etEmergencyContactName;
    private TextView tvAddMaterial;
    private LinearLayout llMediaContainer;
    private TextDialog pDialog;

    private String address;
    private double lng;
    private double lat;

    /**
     * Server sex code, 1 or 2, kept in step with the spinner: position 0 maps to 1 and position 1
     * maps to 2.
     */
    private int sex=1;
    /**
     * Media payload sent as the "ext" parameter; request rebuilds it from mediaObjList and
     * mediaMap just before each send.
     */
    private JSONArray ext=new JSONArray();
    private List<String> sexList = new ArrayList<>();
    //数据
    private ArrayAdapter sexAdapter;
    /**
     * Selected media in the order they were added; type 1 is a local image path and type 2 is a
     * recorded audio path with a duration.
     */
    private List<MediaObj> mediaObjList = new ArrayList<>();
    private RescueDetail rescueDetail;

    /**
     * RescueDetail travels as a JSON string because the extras hold only strings and primitives
     * here; onCreate parses it back with the same Gson helper.
     */
    public static Intent newIntent(Context context, RescueDetail rescueDetail, String address, double lat, double lng) {
        Intent it = new Intent(context, RescueRequestActivity.class);
        it.putExtra("rescue_detail", MyGsonUtils.toJson(rescueDetail));
        it.putExtra("address", address);
        it.putExtra("lat", lat);
        it.putExtra("lng", lng);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_request);

        setAppBarTitle("申请救援");
        setAppBarRightText("确认");

        Intent it=getIntent();
        // A missing or unparsable extra leaves rescueDetail null, and then the prefill in initView
        // is skipped below.
        rescueDetail = MyGsonUtils.gson.fromJson(it.getStringExtra("rescue_detail"), RescueDetail.class);
        address=it.getStringExtra("address");
        // Missing coordinates default to 0, which checkNull treats as no location, so the form
        // cannot be sent without them.
        lng=it.getDoubleExtra("lng",0);
        lat=it.getDoubleExtra("lat",0);


        //id
        etName = (EditText)findViewById(R.id.etName);
        spinnerSex = (Spinner)findViewById(R.id.spinnerSex);
        etPhone = (EditText)findViewById(R.id.etPhone);
        etIdNumber = (EditText)findViewById(R.id.etIdNumber);
        etAge = (EditText)findViewById(R.id.etAge);

        etEmergencyContact = (EditText)findViewById(R.id.etEmergencyContact);
        etEmergencyContactName=(EditText)findViewById(R.id.etEmergencyContactName);
        etNeedNumber = (EditText)findViewById(R.id.etNeedNumber);
        etDesc=(EditText)findViewById(R.id.etDesc);

        tvAddMaterial = (TextView)findViewById(R.id.tvAddMaterial);
        tvAddMaterial.setOnClickListener(this);
        llMediaContainer = (LinearLayout)findViewById(R.id.llMediaContainer);
        //data
        sexList.add("男");
        sexList.add("女");
        sexAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item, sexList);
        sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerSex.setAdapter(sexAdapter);

        // Selecting a spinner row rewrites sex, so a prefilled selection set in initView also
        // updates the field through this listener.
        spinnerSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping the second row (position 1) stores sex = 2.
                sex=position==0?1:2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        if(rescueDetail!=null){
            initView();
        }
    }

    /**
     * Copies only the values that are set: empty strings and non-positive numbers leave the fields
     * blank so the user fills them in.
     */
    private void initView(){

        if(!TextUtils.isEmpty(rescueDetail.getName())){
            etName.setText(rescueDetail.getName());
        }
        // Accepts only codes 1 and 2 and converts them to a zero-based row, so sex 2 selects
        // position 1; any other code leaves the default row.
        if(rescueDetail.getSex()>0&&rescueDetail.getSex()<3){
            spinnerSex.setSelection(rescueDetail.getSex()-1);
        }
        if(!TextUtils.isEmpty(rescueDetail.getPhone())){
            etPhone.setText(rescueDetail.getPhone());
        }
        if(!TextUtils.isEmpty(rescueDetail.getIdCode())){
            etIdNumber.setText(rescueDetail.getIdCode());
        }
        if(rescueDetail.getAge()>0){
            etAge.setText(rescueDetail.getAge()+"");
        }
        if(!TextUtils.isEmpty(rescueDetail.getEname())){
            etEmergencyContactName.setText(rescueDetail.getEname());
        }
        if(!TextUtils.isEmpty(rescueDetail.getEphone())){
            etEmergencyContact.setText(rescueDetail.getEphone());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On API 23 and above the permission dialog from noPermissionBack may still be up when the
        // user comes back from settings, so it is closed here.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(pDialog != null && pDialog.isShowing()){
                pDialog.dismiss();
            }
        }
    }

    /**
     * Rebuilds the preview strip from scratch on each call, so the list can grow without leaving
     * stale views behind.
     */
    private void showSelectedMedias(){
        llMediaContainer.removeAllViews();
        // The add button is re-added first, and each preview is then inserted at childCount - 1,
        // which keeps the button as the last child. Example: with the button alone childCount is
        // 1, so the first preview goes to index 0.
        llMediaContainer.addView(tvAddMaterial);

        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) tvAddMaterial.getLayoutParams();
        containerParams.rightMargin = DeviceUtils.dip2px(13.33f);

        if(mediaObjList.size() > 0){

            // The add button is hidden only once the list holds more than 10 items, that is 11 or
            // more.
            if(mediaObjList.size() > 10){
                tvAddMaterial.setVisibility(View.GONE);
            }
            else {
                tvAddMaterial.setVisibility(View.VISIBLE);
            }
            {
                // With at least one preview shown, the button loses its hint text and keeps only
                // its background.
                tvAddMaterial.setText("");

                for(int i=0; i<mediaObjList.size(); i++){

                    final MediaObj mediaObj = mediaObjList.get(i);
                    // Images load from the local file through Glide; a tap opens the same path in
                    // the single-image viewer.
                    if(mediaObj.getType() == 1){

                        ImageView imageView = new ImageView(this);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BaseUtils.viewSingleImage(RescueRequestActivity.this, mediaObj.getUrl(),mediaObj.getUrl(), false);
                            }
                        });
                        llMediaContainer.addView(imageView, llMediaContainer.getChildCount() - 1);


                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.width = DeviceUtils.dip2px(68f);
                        layoutParams.height = DeviceUtils.dip2px(68f);
                        layoutParams.rightMargin = DeviceUtils.dip2px(13.33f);

                        Glide.with(this).load(new File(mediaObj.getUrl())).centerCrop().into(imageView);
                    }
                    else if(mediaObj.getType() == 2){

                        View audioView = layoutInflater.inflate(com.zenvolio.core.R.layout.layout_show_audio, null);
                        llMediaContainer.addView(audioView, llMediaContainer.getChildCount() - 1);


                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) audioView.getLayoutParams();
                        layoutParams.width = DeviceUtils.dip2px(68f);
                        layoutParams.height = DeviceUtils.dip2px(68f);
                        layoutParams.rightMargin = DeviceUtils.dip2px(13.33f);

                        audioView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // One MediaPlayer is shared by every audio preview, created on the
                                // first tap and released in onDestroy.
                                if(mediaPlayer==null){
                                    mediaPlayer=new MediaPlayer();
                                }
                                try {
                                    // A tap toggles playback: a playing clip is stopped, otherwise
                                    // the player is reset and prepared synchronously with the
                                    // tapped clip's path before it starts.
                                    if(mediaPlayer.isPlaying()){
                                        mediaPlayer.stop();
                                    }else{
                                        mediaPlayer.reset();
                                        //在播放音频资源之前，必须调用setAudioStreamType(int)方法指定音频流的类型
                                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                        mediaPlayer.setDataSource(mediaObj.getUrl());
                                        // prepare() blocks the UI thread until the local file is
                                        // ready; a read failure is only logged and playback does
                                        // not start.
                                        mediaPlayer.prepare();
                                        //开始播放音频
                                        mediaPlayer.start();

                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }


                                //为MediaPlayer播放完成事件绑定监听器
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mediaPlayer.stop();
                                    }
                                });
                            }
                        });

                        TextView tvDuration = (TextView) audioView.findViewById(R.id.tvDuration);
                        // Shows the recorded duration followed by a double-quote mark, as in 12".
                        tvDuration.setText(mediaObj.getDuration() + "\"");
                    }
                }
            }
        }
        else{
            tvAddMaterial.setVisibility(View.VISIBLE);
            tvAddMaterial.setText("添加图片、语音");
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 100 is handled; it matches the request code passed to selectMultiImage in
        // onClick.
        if(resultCode == RESULT_OK){

            switch (requestCode){

                case 100:
                    // Each returned path becomes a type 1 item appended after the existing ones,
                    // then the strip is redrawn once for the whole batch.
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    if(paths != null && paths.length > 0){

                        for(int i=0; i<paths.length; i++){

                            MediaObj mediaObj = new MediaObj();
                            mediaObj.setType(1);
                            mediaObj.setUrl(paths[i]);
                            mediaObjList.add(mediaObj);
                        }
                        showSelectedMedias();
                    }
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.tvAddMaterial:
                // The popup offers image and audio options; the video, text and business callbacks
                // are left empty here.
                MediaOperateUtils.initPopupWindow(layoutInflater, tvAddMaterial, new MediaOperateUtils.SelectAddMakerListener() {
                    @Override
                    public void addImageListener() {
                        // Opens the multi-image picker with 6 as its second argument; the result
                        // comes back in onActivityResult with code 100.
                        BaseUtils.selectMultiImage(RescueRequestActivity.this, 6, 100);
                    }

                    @Override
                    public void addAudioListener() {
                        AudioRecordPopWindow.getInstance().getPopupWindow(RescueRequestActivity.this, new AudioRecordPopWindow.AudioRecordCompleteListener() {
                            @Override
                            public void onComplete(String audioUrl, int duration) {
                                // A finished recording becomes a type 2 item that keeps its
                                // duration so the preview and the ext payload can show it.
                                MediaObj mediaObj = new MediaObj();
                                mediaObj.setType(2);
                                mediaObj.setUrl(audioUrl);
                                mediaObj.setDuration(duration);
                                mediaObjList.add(mediaObj);
                                showSelectedMedias();
                            }
                        }).showAtLocation(tvAddMaterial, Gravity.BOTTOM, 0, 0);
                    }

                    @Override
                    public void addVideoListener() {}

                    @Override
                    public void addTextListener() {
                    }

                    @Override
                    public void addBusinessListener() {
                    }
                }, false, true, true, false);
                break;
            default:
                super.onClick(v);
                break;
        }
    }
    //音频
    private MediaPlayer mediaPlayer;

    @Override
    protected void onDestroy() {

        // Releasing the player frees its native resources; setting the field to null keeps a late
        // tap from using a released instance.
        if(mediaPlayer!=null){
            // stop() throws on a player whose clip failed to load, so only a playing one is stopped.
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // request runs only after checkNull passes, so the uploads never start for an incomplete
        // form.
        if(checkNull()){
            request();
        }
    }

    /**
     * Returns true only when name, phone, ID number, age, people count, address and both
     * coordinates are present; description and emergency contact fields are optional.
     */
    private boolean checkNull(){
        if( TextUtils.isEmpty(etName.getText())||
                TextUtils.isEmpty(etPhone.getText())||
                TextUtils.isEmpty(etIdNumber.getText())||
                TextUtils.isEmpty(etAge.getText())||
                TextUtils.isEmpty(etNeedNumber.getText())||TextUtils.isEmpty(address)||lat==0||lng==0){
            // When several fields are missing, the toast names the first one in the order checked;
            // the generic message stays only if none of the branches below match.
            String mention="必要信息不能为空";
            if(TextUtils.isEmpty(etName.getText())){
                mention="姓名不能为空";
            }else if(TextUtils.isEmpty(etPhone.getText())){
                mention="手机号不能为空";
            }else if(TextUtils.isEmpty(etIdNumber.getText())){
                mention="身份证号不能为空";
            }else if(TextUtils.isEmpty(etAge.getText())){
                mention="年龄不能为空";
            }
            else if(TextUtils.isEmpty(etNeedNumber.getText())){
                mention="被困人数不能为空";
            }else if(TextUtils.isEmpty(address)||lat==0||lng==0){
                mention="位置信息不能为空";
            }
            BaseUtils.showToast(this,mention);
        }else{
            return true;
        }
        return false;
    }

    //上传
    private void uploadImage(final String imagePath){
        LogUtils.e(TAG, "uploadImage");
        showProgress();

        String[] imagePaths = new String[]{imagePath};

        BitmapCompressUtils.compressImage(imagePaths, new BitmapCompressUtils.CompressCallBack() {

            @Override
            public void onSuccess(String[] compressImagePaths, String[] originalImagePaths) {

                LogUtils.e(TAG, "compress image success");
                // Passes a one-element array and position 0, so each call of _uploadImage handles
                // exactly the single image that was compressed.
                _uploadImage(originalImagePaths, compressImagePaths, 0, new JSONArray());
            }
        });
    }



    /**
     * Maps a local path to its uploaded URL. request() treats the upload as finished once this map
     * has as many entries as mediaObjList has distinct paths. Duplicate paths share one entry.
     */
    private Map<String ,String >mediaMap=new HashMap<>();

    /**
     * Counts unique paths so that two list entries with the same file need only one upload result
     * in mediaMap.
     */
    private int distinctMediaCount(){
        Set<String> urls = new HashSet<>();
        for(MediaObj mediaObj : mediaObjList){
            urls.add(mediaObj.getUrl());
        }
        return urls.size();
    }

    /**
     * The map key is the original path, not the compressed one, because request looks up URLs by
     * the MediaObj path.
     */
    private void  _uploadImage(final String[] imagePaths, final String[] compressImagePaths, final int position, final JSONArray imageArray){

        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2, compressImagePaths[position], BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String localPath, String url) {
                // The compressed copy is deleted on success and on failure, so only the user's
                // original file stays on disk.
                BaseUtils.deleteFileIfIsCompressedImageFile(localPath);
                setupServerUrlLocalPathRelationshipAsync(url, imagePaths[position]);
                String previousUrl = mediaMap.put(imagePaths[position],url);

                // Sends the form only when this put adds a new key and completes the set. Example:
                // two entries share one image path and a third is audio, so the count is 2; the
                // first image result makes the size 1, the audio result makes it 2 and sends, and
                // a later result for the same image finds a previous URL and sends nothing.
                if(previousUrl == null && mediaMap.size() == distinctMediaCount()){
                    request();
                }
            }

            @Override
            public void onFailure(boolean isCancelled, PutObjectRequest putObjectRequest, ClientException clientExcepion, ServiceException serviceException) {
                BaseUtils.deleteFileIfIsCompressedImageFile(compressImagePaths[position]);
                dismissProgress();
            }
        });
    }


    /**
     * Stores the URL-to-path mapping on a background task so the database write stays off the UI
     * thread.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String localPath) {

        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, localPath);
                return null;
            }
        });
    }

    /**
     * Starts one upload per item whose path the isFingerUrl check accepts; those items are skipped
     * and are not added to mediaMap by this pass.
     */
    private void uploadMedia(){
        if(mediaObjList != null && mediaObjList.size() > 0){
            for(int i=0; i<mediaObjList.size(); i++){
                MediaObj mediaObj = mediaObjList.get(i);
                if(mediaObj.getType() == 1){
                    // Entries with the same path are each uploaded, and the previousUrl check in
                    // _uploadImage stops them from sending the form twice.
                    if(BaseUtils.isFingerUrl(mediaObj.getUrl())){
                        continue;
                    }
                    uploadImage(mediaObj.getUrl());
                }else if(mediaObj.getType() == 2){
                    if(BaseUtils.isFingerUrl(mediaObj.getUrl())){
                        continue;
                    }
                    uploadAudio(mediaObj.getUrl());
                }
            }
        }
    }
    /**
     * Uploads the recorded file as is, without compression, and dismisses the progress dialog on
     * both success and failure.
     */
    private void uploadAudio(final String localPath){
        showProgress();
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 1, localPath, BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(getBindIid()).getId()), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String path, String url) {

                dismissProgress();
                setupServerUrlLocalPathRelationshipAsync(url, path);
                // Keyed by the path stored in the MediaObj so request can find it; the database
                // mapping above uses the path reported by the callback.
                mediaMap.put(localPath,url);

                // Unlike the image callback there is no previousUrl check, so every audio success
                // that leaves the map complete calls request.
                if(mediaMap.size() == distinctMediaCount()){
                    request();
                }
            }

            @Override
            public void onFailure(boolean isCancelled, PutObjectRequest putObjectRequest, ClientException clientExcepion, ServiceException serviceException) {

                BaseUtils.showToast(RescueRequestActivity.this, "音频上传失败");
                dismissProgress();
            }
        });
    }

    /**
     * Two-phase entry point: while some distinct path still lacks a URL it only starts uploads,
     * and the upload callbacks call it again to send.
     */
    private void request(){
        if(mediaMap.size()<distinctMediaCount()){
            uploadMedia();
        }else{
            // ext is rebuilt on each send, so entries are never doubled across retries; duplicate
            // list items still give one entry each, sharing the same URL.
            ext=new JSONArray();
            for(int i=0; i<mediaObjList.size(); i++){

                final MediaObj mediaObj = mediaObjList.get(i);
                try {
                    if(mediaObj.getType() ==1){

                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("type",1);
                        jsonObject.put("url",mediaMap.get(mediaObj.getUrl()));
                        ext.put(jsonObject);

                    }
                    else if(mediaObj.getType() == 2){
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("type",2);
                        jsonObject.put("url",mediaMap.get(mediaObj.getUrl()));
                        jsonObject.put("duration",mediaObj.getDuration());
                        ext.put(jsonObject);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            ApiParam apiParam=new ApiParam(Url.RESCUE_CREATE, RescueRequestResponse.class);
            // bindIid identifies the bound context for the request, and the sender role id is
            // looked up for that same value.
            apiParam.putParam("iid",bindIid);
            apiParam.putParam("senderRid", AppApplication.getCurrentUserRole(bindIid).getId());
            apiParam.putParam("name",etName.getText().toString());
            apiParam.putParam("sex",sex);
            apiParam.putParam("phone",etPhone.getText().toString());
            apiParam.putParam("idCode",etIdNumber.getText().toString());
            apiParam.putParam("ename",etEmergencyContactName.getText().toString());
            apiParam.putParam("ephone",etEmergencyContact.getText().toString());
            // Age and people count are sent as the raw text typed by the user; nothing here parses
            // them as numbers.
            apiParam.putParam("age",etAge.getText().toString());
            apiParam.putParam("desc",etDesc.getText().toString());
            apiParam.putParam("rescueNum",etNeedNumber.getText().toString());
            // ext is left out entirely when no media were attached.
            if(ext.length()>0){
                apiParam.putParam("ext",ext.toString());
            }
            apiParam.putParam("loc",address);
            // Longitude comes first: lng 116.4 and lat 39.9 give "116.4,39.9".
            apiParam.putParam("lnglat",lng+","+lat);
            ApiRequest<RescueRequestResponse> request=new ApiRequest<>(apiParam, new MyResponseListener<RescueRequestResponse>(this){
                @Override
                public void onResponse(RescueRequestResponse response) {
                    super.onResponse(response);
                    // On success the returned data is passed to WaitRescueActivity as "id" and
                    // this screen finishes, so back does not return to the submitted form.
                    if(response.isSuccess()){
                        BaseUtils.showToast(RescueRequestActivity.this,"救援请求发布成功");
                        Intent itent=new Intent(RescueRequestActivity.this, WaitRescueActivity.class);
                        itent.putExtra("id",response.getData());
                        startActivity(itent);
                        finish();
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
    }

    @Override
    public void noPermissionBack() {
        super.noPermissionBack();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            needPermissions=new String[] {Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            checkPermissions(needPermissions);
        }else{
            // The dialog can be closed only by its button, since outside taps and back are
            // disabled; onResume also dismisses it on API 23 and above.
            pDialog = new TextDialog().create(this);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.setTitle("录音初始化失败，可能是没有权限，请到系统权限管理或360手机卫士等安全类应用中开启“本地/通话语音”权限。");
            pDialog.addButton("确定",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pDialog.dismiss();
                }
            });
        }
    }
}
