/*
 * Collects the details of a live session (cover image, title, tags, location, start time, fee,
 * intro and who may host) and sends them in one request that either creates a new session or
 * updates an existing one. Each field is picked through a dialog or a child activity, and its
 * result comes back through onActivityResult, keyed by request code. The result is stored in the
 * fields that createLive later reads. When the app bar's right button passes validation,
 * createLive first uploads a locally picked cover and then calls itself again once imageUrl holds
 * the uploaded URL. The typeFor extra chooses the mode: 1 edits a passed-in LiveInfo, and 2 starts
 * with a fixed location and returns the new id to the caller.
 */
package com.zenvolio.app.module.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.response.LiveCreateResponse;
import com.zenvolio.app.module.outdoors.activity.ArticleWriteActivity;
import com.zenvolio.app.module.outdoors.adapter.ArticleWriteAdapter;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app.view.dialog.DateTimePickDialog;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.activity.TagsSelectActivity;
import com.zenvolio.core.contacts.activity.ContactsChooseActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.ComponentDigitCtrlFilter;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.dialog.MoneyEditTextDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveCreateActivity extends AppBarActivity {

    private TextView startLiveEt;
    /**
     * Except for etTitle, these fields are never typed into: each one gets a touch listener that
     * opens a picker and only shows a summary label.
     */
    private EditText etTag,etFee,etPosition,etManager,etSubjects,etTitle;
    /**
     * Selected tags, possibly in "name#suffix" form; createLive keeps only the part before the
     * first '#'.
     */
    private String[] tags;
    /**
     * Mode from the launching intent: 1 edits liveInfo, 2 has a preset, locked location, and any
     * other value creates a plain new session.
     */
    private int typeFor;
    /**
     * Filled only by initData from an older "text" intro; createLive never sends it.
     */
    private String subjects;
    /**
     * Fee in yuan; 0 means free and leaves etFee empty.
     */
    private double liveFee;
    /**
     * Set only when typeFor is 1; createLive sends its id so the server updates this session.
     */
    private LiveInfo liveInfo;
    private String address;
    private double latitude;
    private double longitude;
    // 1 仅自己  2 指定用户  3 全体成员
    private int type = 1;
    /**
     * Rich intro content from the article editor; it is sent as the "subjectText" string inside
     * the subjects JSON.
     */
    private ArrayList<ArticleWriteAdapter.Content> contentItems;
    private ImageView ivAddImg,ivImage;
    /**
     * Local file of a newly picked cover that is not yet uploaded.
     */
    private String imagePath;
    /**
     * Uploaded cover URL; while it is empty, createLive uploads imagePath first.
     */
    private String imageUrl;
    /**
     * Shown once any cover, local or remote, is displayed.
     */
    private View blackCover;
    /**
     * Contacts chosen as hosts; createLive builds the anchors list from it whatever the value of
     * type.
     */
    private List<Contact> selectedContactList = new ArrayList<>();//已选列表

    /**
     * Sets the title and right-text colours to white again on every focus change so they stay
     * readable on the transparent app bar.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        setAppBarTitleColor(getResources().getColor(R.color.white));
        setAppBarRightTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transparent status bar is requested before super.onCreate, which is where the base
        // activity reads that setting.
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);

        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_live_create);
        setAppBarTitle("新建LIVE");
        setAppBarRightText("创建");
        setAppBarLeftIcon(R.drawable.appbar_feed_back);

        blackCover=findViewById(R.id.blackCover);

        ivAddImg = (ImageView) findViewById(R.id.ivAddImg);
        ivAddImg.setOnClickListener(this);
        ivImage= (ImageView) findViewById(R.id.ivImage);

        etTitle= (EditText) findViewById(R.id.etTitle);
        
        etTag = (EditText) findViewById(R.id.etTag);
        etTag.setOnTouchListener(this);
        
        etPosition = (EditText) findViewById(R.id.etPosition);
        etPosition.setOnTouchListener(this);
        
        etManager = (EditText) findViewById(R.id.etManager);
        etManager.setOnTouchListener(this);
        
        etFee = (EditText) findViewById(R.id.etFee);
        etFee.setOnTouchListener(this);
        
        etSubjects = (EditText) findViewById(R.id.etSubjects);
        etSubjects.setOnTouchListener(this);
        
        startLiveEt = (TextView) findViewById(R.id.startLiveEt);
        startLiveEt.setOnClickListener(this);

        // A missing extra defaults to 0, which behaves as a plain create: no prefill and no locked
        // location.
        typeFor=getIntent().getIntExtra("typeFor",0);
        if (typeFor==1){
            setAppBarRightText("保存");
            String liveInjson=getIntent().getStringExtra("liveInfo");
            liveInfo=MyGsonUtils.gson.fromJson(liveInjson,LiveInfo.class);
            initData();
        }
        if (typeFor==2){
            Intent it = getIntent();
            longitude = it.getDoubleExtra("lng",0);
            latitude = it.getDoubleExtra("lat",0);
            address = it.getStringExtra("address");
            if (TextUtils.isEmpty(address)){
                etPosition.setText("未知位置");
            }else {
                etPosition.setText(address);
            }
            // With typeFor 2 the location is fixed, so the map picker is not reachable from this
            // field.
            etPosition.setEnabled(false);
        }

    }

    /**
     * Fills the form from liveInfo in edit mode and restores the fields that createLive sends, so
     * saving without changes sends the same values back.
     */
    private void initData() {
        // Keeping the remote poster URL means createLive skips the upload unless a new image is
        // picked, which clears it.
        imageUrl=liveInfo.getPoster();
        if (!TextUtils.isEmpty(imageUrl)){
            Glide.with(this).load(imageUrl).into(ivImage);
            blackCover.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(liveInfo.getLocation())){
            try {
                // The location is stored as JSON with addr, lat and lng keys, the same shape that
                // createLive writes.
                JSONObject locationObj=new JSONObject(liveInfo.getLocation());
                address=locationObj.optString("addr");
                latitude=locationObj.optDouble("lat");
                longitude=locationObj.optDouble("lng");
                if (!TextUtils.isEmpty(address)){
                    etPosition.setText(address);
                }
            } catch (JSONException e) {
               e.printStackTrace();
            }
        }
        // A start time of 0 or less leaves the field empty, so validation asks for one before
        // saving.
        long startTime=liveInfo.getStartTime();
        if (startTime>0){
            String time= CommonTimeUtils.formatTime(startTime);
            startLiveEt.setText(time);
        }
        liveFee=liveInfo.getFee();
        // For example, a fee of 15.5 shows "需要  15.5元", the same label the fee dialog writes.
        if (liveFee!=0){
            etFee.setText("需要  "+liveFee+"元");
        }
        etTitle.setText(liveInfo.getTitle());
        if (!TextUtils.isEmpty(liveInfo.getSubjects())){
            try {
                // An intro with a non-empty "text" key is shown as is; otherwise "subjectText" is
                // parsed back into editor items so the article editor reopens with them.
                String text=new JSONObject(liveInfo.getSubjects()).optString("text");
                if (!TextUtils.isEmpty(text)){
                    subjects=text;
                    etSubjects.setText(text);
                }else {
                    String content=new JSONObject(liveInfo.getSubjects()).optString("subjectText");
                    if (!TextUtils.isEmpty(content)){
                        contentItems=ArticleWriteActivity.getItemsFromContent(content,false);
                        etSubjects.setText("已填写");
                    }else {
                        etSubjects.setText("请填写Live介绍");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        type = liveInfo.getType();
        if (!TextUtils.isEmpty(liveInfo.getTags())){
            // Tags are stored comma-joined, so "a,b" becomes {"a","b"}, and the label only says
            // that tags were chosen.
            tags=liveInfo.getTags().split(",");
            if (tags.length>0){
                etTag.setText("已选择");
            }
        }
        type = liveInfo.getType();
        if (type == 1) {
            etManager.setText("仅自己");
        } else if (type == 2) {
            etManager.setText("指定用户");
            // Only the "specified users" mode restores hosts, by turning each rid/img/name entry
            // back into a Contact so the chooser shows them as already picked.
            String anchorsStr=liveInfo.getAnchors();
            if (!TextUtils.isEmpty(anchorsStr)){
                try {
                    JSONArray jsonArray=new JSONArray(anchorsStr);
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        Contact contact = new Contact();
                        // The Contact is added before its fields are set; the list holds the same
                        // object, so the fields set below still reach the list entry.
                        selectedContactList.add(contact);
                        contact.setId(jsonObject.optLong("rid"));
                        contact.setImgPath(jsonObject.optString("img"));
                        contact.setNickename(jsonObject.optString("name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (type == 3) {
            etManager.setText("全体成员");
        }
    }

    /**
     * Creates a session with no prefilled data.
     */
    public static Intent newIntent(Context context,int type){
        return newIntent(context,type,null);
    }

    /**
     * Passes an existing session as Gson JSON, which onCreate reads back when type is 1.
     */
    public static Intent newIntent(Context context,int type,LiveInfo liveInfo){
        Intent it =new Intent(context,LiveCreateActivity.class);
        it.putExtra("typeFor",type);
        if (liveInfo!=null){
            it.putExtra("liveInfo",MyGsonUtils.toJson(liveInfo));
        }
        return it;
    }

    /**
     * Used with type 2: the caller's location is prefilled and locked, and after a successful save
     * the new id and poster are returned to it.
     */
    public static Intent newIntent(Context context,int type,String address,double lat,double lng){
        Intent it =new Intent(context,LiveCreateActivity.class);
        it.putExtra("typeFor",type);
        it.putExtra("lat",lat);
        it.putExtra("lng",lng);
        it.putExtra("address",address);
        return it;
    }

    /**
     * Consumes every touch so the picker fields never take focus or open the keyboard, and acts
     * only on ACTION_UP so one tap opens one picker.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction()== MotionEvent.ACTION_UP){
            dealEvent(v,2);
        }
        return true;
    }

    /**
     * Handles both clicks (type 1) and touches (type 2); the type parameter hides the field of the
     * same name inside this method.
     */
    private void dealEvent(View v,int type){
        if (v.getId()==R.id.ivAddImg){
            // Request code 100 matches the case in onActivityResult that reads the picked image
            // path.
            BaseUtils.selectSingleImageAndCrop(this,3,2,100);
        }else if(v.getId()==R.id.etFee){
            final MoneyEditTextDialog dialog = new MoneyEditTextDialog(this);
            // Pre-fills the dialog with the current fee, so with no fee set it shows "0.0".
            dialog.setInput(""+liveFee);
            dialog.setTitle("设置付费金额");
            dialog.setHint("输入金额");
            dialog.getInputEditText().setFilters(new InputFilter[]{new ComponentDigitCtrlFilter(true,2)});
            dialog.setLeftBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                   // An empty entry resets the session to free and clears the label instead of
                   // parsing.
                   if (TextUtils.isEmpty(dialog.getInputText())){
                       liveFee = 0;
                       etFee.setText("");
                       return;
                   }
                   liveFee = Double.parseDouble(dialog.getInputText());
                    // The label uses the text exactly as typed, while liveFee holds the parsed
                    // double.
                    etFee.setText("需要  "+dialog.getInputText()+"元");
                }
            });
            dialog.show();
        }else if(v.getId()==R.id.etPosition){
            Intent intent = new Intent(this, MapShowActivity.class);
            // The current coordinates and address are passed so the map opens at the last chosen
            // spot; the reply comes back as request 105.
            intent.putExtra("type", 6);
            intent.putExtra("lat", latitude);
            intent.putExtra("lng", longitude);
            intent.putExtra("address", address);
            startActivityForResult(intent, 105);
        }else if(v.getId()==R.id.etManager){
            final ListDialog dialog = new ListDialog();
            dialog.create(this)
                    .addItem("仅自己", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            LiveCreateActivity.this.type = 1;
                            etManager.setText("仅自己");
                        }
                    })
                    .addItem("指定用户", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The chooser gets the current selection; its reply arrives with
                            // resultCode 101, not RESULT_OK, and is handled in onActivityResult.
                            Intent it = new Intent(LiveCreateActivity.this, ContactsChooseActivity.class);
                            it.putExtra("from", 102);
                            it.putExtra("maxCount",selectedContactList.size());
                            it.putExtra("list",(ArrayList) selectedContactList);
                            startActivityForResult(it, 101);
                        }
                    })
                    .addItem("全体成员", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            LiveCreateActivity.this.type = 3;
                            etManager.setText("全体成员");
                        }
                    });
        }else if (v.getId()==R.id.etTag){
            // The current tags are passed so they appear preselected; request code 102 matches the
            // tags case in onActivityResult.
            TagsSelectActivity.newInstance(LiveCreateActivity.this, 102, 4, tags, 23);
        } else if (v.getId()==R.id.etSubjects){
            // Reopens the editor with any existing intro items; the reply arrives as request 106.
            ArticleWriteActivity.start(this,106,"返回","添加简介","确认",contentItems);
        }else if(v.getId()==R.id.startLiveEt){
            String time=startLiveEt.getText().toString();
            if (TextUtils.isEmpty(time)){
               // With no time chosen yet, the picker starts at the current hour plus 48 hours. For
               // example, a tap at 10:37 proposes 10:00 two days later.
               time=CommonTimeUtils.formatTime(((System.currentTimeMillis()/(60*60*1000))*(60*60*1000)+1000*60*60*48));
            }
            // The current time is passed as the earliest time the dialog may offer.
            DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(this,time,System.currentTimeMillis());
            dateTimePicKDialog.createTimePickDialog(startLiveEt);
        }else if (type==1){
            super.onClick(v);
        }
    }

    @Override
    public void onClick(View v) {
       dealEvent(v,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode== Activity.RESULT_OK){
            switch (requestCode){
                case 100:
                    imagePath=data.getStringExtra("extra_single_image_path");
                    if (!TextUtils.isEmpty(imagePath)){
                        // A new local image replaces any earlier poster URL, so the next save
                        // uploads it.
                        imageUrl=null;
                        Glide.with(this).load(imagePath).into(ivImage);
                        blackCover.setVisibility(View.VISIBLE);
                    }
                    break;
                case 102:
                    tags = TagsSelectActivity.getResultTags(data);
                    if (tags != null && tags.length > 0) {
                        etTag.setText("已选择");
                    } else {
                        etTag.setText("");
                    }
                    break;
                case 105:{
                    double lat = data.getDoubleExtra("lat", 0);
                    double lng = data.getDoubleExtra("lng", 0);
                    String location = data.getStringExtra("location");
                    // A reply with a zero latitude or longitude is ignored, which keeps the
                    // previous location.
                    if (lat == 0 || lng == 0) {
                    } else {
                        latitude = lat;
                        longitude = lng;
                        address = location;
                        etPosition.setText(address);
                    }
                } break;
                case 106:
                    contentItems = ArticleWriteActivity.getResultContentItems(data);
                    if (contentItems!=null&&contentItems.size()>0){
                        etSubjects.setText("已填写");
                    }else {
                        etSubjects.setText("请填写Live介绍");
                    }
                    break;
            }
        }else if (resultCode==101){
            switch (requestCode){
                case 101:{
                    ArrayList<Contact> contactList = (ArrayList<Contact>) data.getSerializableExtra("list");
                    if (contactList != null) {
                        selectedContactList = contactList;
                    }
                    // An empty selection falls back to "only me" (type 1), and any selection
                    // switches to "specified users" (type 2).
                    if (selectedContactList.size()==0){
                        type = 1;
                        etManager.setText("仅自己");
                    }else {
                        type = 2;
                        etManager.setText("指定用户");
                    }
                }break;
            }
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        BaseUtils.hideKeyBoard(this);
        // A cover image is demanded up front whenever none was picked or kept. The checks run in
        // order, and only the first failure is shown.
        if (TextUtils.isEmpty(imagePath)&&TextUtils.isEmpty(imageUrl)){
            BaseUtils.showToast(LiveCreateActivity.this,"请添加LIVE封面");
        }else if (TextUtils.isEmpty(etTitle.getText())){
            BaseUtils.showToast(LiveCreateActivity.this,"标题不能为空");
        }else if (tags==null||tags.length==0){
            BaseUtils.showToast(LiveCreateActivity.this,"标签不能为空");
        }else if (TextUtils.isEmpty(address)){
            BaseUtils.showToast(LiveCreateActivity.this,"地址不能为空");
        } else if (TextUtils.isEmpty(startLiveEt.getText())){
            BaseUtils.showToast(LiveCreateActivity.this,"开播时间不能为空");
        }else {
            createLive();
        }
    }

    /**
     * Compresses the picked cover and then starts the upload at index 0 of the compressed paths;
     * the progress shown here is only dismissed directly on upload failure.
     */
    private void uploadImage(final String imagepath) {
        LogUtils.e(TAG, "uploadImage");
        showProgress();
        final String[] path = {imagepath};
        BitmapCompressUtils.compressImage(path, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] newPaths, String[] originalPaths) {
                LogUtils.e(TAG, "compress image success");
                _uploadImage(originalPaths, newPaths, 0, new JSONArray());
            }
        });
    }

    /**
     * Uploads the file at newPaths[index] to OSS under a unique key built from the current role's
     * id, and deletes the compressed copy whether the upload succeeds or fails.
     */
    private void _uploadImage(final String[] originalPaths, final String[] newPaths, final int index, final JSONArray array) {

        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2, newPaths[index],
                BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String newPath, String url) {
                        BaseUtils.deleteFileIfIsCompressedImageFile(newPath);
                        imageUrl = url;
                        // Calling createLive again now takes the submit branch, because imageUrl
                        // holds the uploaded URL.
                        createLive();
                    }

                    @Override
                    public void onFailure(boolean clientExcepion, PutObjectRequest request, ClientException
                            clientException, ServiceException serviceException) {
                        BaseUtils.deleteFileIfIsCompressedImageFile(newPaths[index]);
                        dismissProgress();
                    }
                });
    }

    /**
     * Runs in two passes when a local cover is pending: it first uploads the image, and the upload
     * callback calls it again. Otherwise it builds every parameter from the form fields and sends
     * one create-or-update request.
     */
    private void createLive() {
        if (TextUtils.isEmpty(imageUrl)){
            uploadImage(imagePath);
        }else {
            Map<String,Object> locationMap=new HashMap<>();
            locationMap.put("lat",latitude);
            locationMap.put("lng",longitude);
            locationMap.put("addr",address);
            String anchors;
            // The host list always includes the current user's role: if the chosen contacts lack
            // it, it is inserted at index 0. With no contacts, it is the only entry.
            if (selectedContactList.size() > 0) {
                boolean hasCreate=false;
                List<Map<String,Object>> list = new ArrayList<>();
                for (int i=0;i<selectedContactList.size();i++) {
                    Contact contact = selectedContactList.get(i);
                    if (AppApplication.getRoleIdByInterestId(bindIid)==contact.getId()){
                        hasCreate=true;
                    }
                    Map<String,Object> map=new HashMap<>();
                    list.add(map);
                    map.put("rid",contact.getId());
                    map.put("img",contact.getImgPath());
                    map.put("name",contact.getNickename());
                }
                if (!hasCreate){
                    Map<String,Object> map=new HashMap<>();
                    list.add(0,map);
                    map.put("rid", AppApplication.getRoleIdByInterestId(bindIid));
                    map.put("img", AppApplication.getCurrentUserRole(bindIid).getImgPath());
                    map.put("name", AppApplication.getCurrentUserRole(bindIid).getNickname());
                }
                anchors = MyGsonUtils.toJson(list);
            } else {
                List<Map<String,Object>> list = new ArrayList<>();
                Map<String,Object> map=new HashMap<>();
                list.add(map);
                map.put("rid",AppApplication.getRoleIdByInterestId(bindIid));
                map.put("img", AppApplication.getCurrentUserRole(bindIid).getImgPath());
                map.put("name", AppApplication.getCurrentUserRole(bindIid).getNickname());
                anchors = MyGsonUtils.toJson(list);
            }
            // Tags are joined with commas after cutting each at its first '#'. For example,
            // {"hiking#12","camp"} becomes "hiking,camp".
            StringBuffer buffer=new StringBuffer();
            if (tags!=null&&tags.length>0){
                for (int i=0;i<tags.length;i++){
                    if (tags[i].contains("#")){
                        buffer.append(tags[i].split("#")[0]).append(",");
                    }else {
                        buffer.append(tags[i]).append(",");
                    }
                }
                // Removes the trailing comma; this runs only inside the non-empty check, so the
                // length is always at least 1 here.
                buffer.setLength(buffer.length()-1);
            }

            // With no intro items, subjects is sent as an empty JSON object.
            JSONObject jsonObject=new JSONObject();
            if (contentItems!=null){
                try {
                    jsonObject.put("subjectText",ArticleWriteActivity.contentToString(contentItems,false));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String time=startLiveEt.getText().toString();

            // The start time is parsed from the label text, so it must keep the format that
            // CommonTimeUtils produces.
            long startTime= CommonTimeUtils.formatDate(time);

            ApiParam param=new ApiParam();
            param.setUrl(Url.LIVE_CREATE);
            param.setResponseClazz(LiveCreateResponse.class);
            // Sending an id turns the request into an update of the edited session.
            if (typeFor==1){
                param.putParam("id",liveInfo.getId());
            }
            param.putParam("iid",bindIid);
            param.putParam("title",etTitle.getText().toString());
            param.putParam("poster",imageUrl);
            param.putParam("anchors",anchors);
            param.putParam("subjects",jsonObject.toString());
            param.putParam("tags",buffer.toString());
            param.putParam("fee",liveFee);
            param.putParam("rid",AppApplication.getRoleIdByInterestId(bindIid));
            param.putParam("name",AppApplication.getCurrentUserRole(bindIid).getNickname());
            param.putParam("hdImg",AppApplication.getCurrentUserRole(bindIid).getImgPath());
            param.putParam("type",type);
            param.putParam("location",MyGsonUtils.toJson(locationMap));
            param.putParam("startTime",startTime);

            ApiRequest request=new ApiRequest<>(param, new MyResponseListener<LiveCreateResponse>(this) {

                @Override
                public void onResponse(LiveCreateResponse liveCreateResponse) {
                    super.onResponse(liveCreateResponse);
                    if (liveCreateResponse.isSuccess()){
                        // In typeFor 2 the caller gets back the location, the new id from the
                        // response and the poster URL. The other modes return only RESULT_OK.
                        if (typeFor==2){
                            Intent it=new Intent();
                            it.putExtra("lat", latitude);
                            it.putExtra("lng", longitude);
                            it.putExtra("address", address);
                            it.putExtra("id", liveCreateResponse.getT());
                            it.putExtra("imageUrl",imageUrl);
                            setResult(Activity.RESULT_OK,it);
                        }else {
                            setResult(Activity.RESULT_OK);
                        }
                        finish();
                    }
                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            });

            executeRequest(request);
        }
    }
}
