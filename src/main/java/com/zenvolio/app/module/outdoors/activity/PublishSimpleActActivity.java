/*
 * Lets the user publish a new event, or edit one passed in as JSON, by collecting a title, a cost
 * with its currency, a start time or a long-term flag, a location, interest tags, rich-text
 * details and a poster image. Tags, details, the poster and the map location come back from other
 * screens through onActivityResult and are kept in fields. The app bar's right button checks the
 * form in a fixed order. It then either compresses and uploads a newly picked poster to OSS and
 * posts with the returned URL, or, when editing without a new image, posts with the stored poster
 * URL. Back press asks before discarding typed data.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.adapter.ArticleWriteAdapter;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.MateCreateResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.SimpleActvityCreateParam;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.view.dialog.DateTimePickDialog;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.activity.TagsSelectActivity;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpecialConfigUtils;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import com.zenvolio.emojilibrary.view.EmojiconTextView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class PublishSimpleActActivity extends AppBarActivity {

    /**
     * Start of the event in milliseconds, set on publish; 0 marks a long-term event with no fixed
     * time, matching how insertActivityData reads a stored 0.
     */
    private long startTime;
    /**
     * Filled only from the map picker result under request code 103; postEventsRequest sends
     * coordinates only when latitude is above 0, so the default 0 means none are sent.
     */
    private double longitude;
    private double latitude;
    /**
     * Parsed from the cost field in onAppBarRightClick and kept for postEventsRequest, which may
     * run later from the upload callback.
     */
    private float cost;
    private String address;
    private String title;
    /**
     * Discard-confirmation dialog built in exit(); kept in a field so a successful publish can
     * dismiss it before finishing.
     */
    private TextDialog dialog;

    private TextView eventTime;
    private EmojiconEditText inputEventCost;
    private EmojiconEditText eventLocation;
    private EmojiconTextView eventDetails;
    private TextView selectTagsHintTv;
    /**
     * Selected tags, each either a plain name or name#title; null until tags are picked or loaded
     * from an edited event.
     */
    private String[] tags;
    /**
     * Rich-text details built by ArticleWriteActivity; publishing is refused while this is null or
     * empty.
     */
    private ArrayList<ArticleWriteAdapter.Content> contentItems;
    /**
     * Non-null only in edit mode; it then supplies the event id and the fallback poster URL.
     */
    private ActivityInfo activityInfo;
    /**
     * Holds the local path of a newly picked poster; when non-empty, publishing uploads it first.
     */
    private List<String> tempData;
    private ImageView imageShow;
    private EmojiconEditText inputEventName;
    private EmojiconEditText notes;
    private LinearLayout tagsPanel;
    private EmojiconTextView eventLeaderName;
    private EditText eventLeaderPhone;
    private CircleImageView eventLeaderAvatar;
    private View clickEventTime;
    private SwitchButton isLongEventSwitchButton;
    private ArrayAdapter moneyAdapter;
    private Spinner spinnerMoney;
    /**
     * Fee type sent to the server: spinner index plus one, so 1 for the first currency and 2 for
     * the second; stays 1 when the spinner is hidden.
     */
    private int feeType = 1;
    private List<String> moneyList;
    /**
     * True from the start of a poster upload until the upload fails or the publish request
     * answers; while true, another tap on publish starts no second upload.
     */
    private boolean isLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_activity_pubilsh);
        initView();
    }

    private void initView() {
        setAppBarTitle("发布" + getString(R.string.company_event_name));
        setAppBarRightText("发布");
        setAppBarLeftText("取消", 0, 0);
        imageShow = (ImageView) findViewById(R.id.image_show);
        inputEventName = (EmojiconEditText) findViewById(R.id.input_event_name);

        inputEventCost = (EmojiconEditText) findViewById(R.id.input_event_cost);
        eventTime = (TextView) findViewById(R.id.event_time);
        eventLocation = (EmojiconEditText) findViewById(R.id.event_location);
        eventDetails = (EmojiconTextView) findViewById(R.id.event_details);
        eventLeaderName = (EmojiconTextView) findViewById(R.id.event_loder_name);
        eventLeaderPhone = (EditText) findViewById(R.id.event_loder_phone);
        eventLeaderAvatar = (CircleImageView) findViewById(R.id.event_loder_avatar);
        clickEventTime = findViewById(R.id.click_event_time);
        isLongEventSwitchButton = (SwitchButton) findViewById(R.id.isLongEventSwitchButton);


        // Checking the long-term switch hides the time row, since a long-term event is published
        // with startTime 0 and the time text is then ignored.
        isLongEventSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clickEventTime.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        notes = (EmojiconEditText) findViewById(R.id.notes);
        tagsPanel = (LinearLayout) findViewById(R.id.tagsPanel);
        selectTagsHintTv = (TextView) findViewById(R.id.selectTagsHintTv);
        tagsPanel.setOnClickListener(this);
        spinnerMoney = (Spinner) findViewById(R.id.spinnerMoney);

        // The currency spinner appears only when the special config for bindIid allows it.
        if (SpecialConfigUtils.isShowFeedType(bindIid)) {
            spinnerMoney.setVisibility(View.VISIBLE);
        }

        moneyList = new ArrayList<>();
        moneyList.add("人民币");
        moneyList.add("欧元");

        moneyAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, moneyList);
        // 设置下拉列表的风格
        moneyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将adapter 添加到spinner中
        spinnerMoney.setAdapter(moneyAdapter);
        spinnerMoney.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 gives feeType 1 and index 1 gives 2; the cost field's trailing icon is
                // swapped to match the currency.
                feeType = i + 1;
                if (feeType == 1) {
                    inputEventCost.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.activities_ic_cost), null);
                } else if (feeType == 2) {
                    inputEventCost.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.activities_ic_cost2), null);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Restricts what can be typed after a decimal point; see lengthfilter below.
        inputEventCost.setFilters(new InputFilter[]{lengthfilter});

        imageShow.setOnClickListener(this);
        eventDetails.setOnClickListener(this);
        eventLeaderAvatar.setOnClickListener(this);
        findViewById(R.id.click_event_time).setOnClickListener(this);
        findViewById(R.id.click_event_location).setOnClickListener(this);

        // The leader block comes from the current role for bindIid: the avatar is requested at 60
        // by 60 through BaseUtils.transformImageUrl and cropped to a circle.
        Glide.with(this).load(BaseUtils.transformImageUrl(AppApplication.getCurrentUserRole(bindIid).getImgPath(), 60f, 60f)).
                placeholder(com.zenvolio.core.R.drawable.placeholder_me_avatar).centerCrop().
                bitmapTransform(new CircleCropTransformation(this)).into(eventLeaderAvatar);
        eventLeaderName.setText(AppApplication.getCurrentUserRole(bindIid).getNickname());

        // The stored login username prefills the contact phone field when present.
        String username = SharedPreferencesUtils.getString("login_username", null);
        if (!TextUtils.isEmpty(username)) {
            eventLeaderPhone.setText(username);
        }

        // Edit mode: the event arrives as JSON under the obj extra and is parsed before the form
        // is filled.
        boolean again = getIntent().getBooleanExtra("again_edit", false);
        if (again) {
            setAppBarTitle("编辑" + getString(R.string.company_event_name));
            activityInfo = MyGsonUtils.fromJson(getIntent().getStringExtra("obj"), ActivityInfo.class);
            insertActivityData();
        }

    }

    /**
     * Copies the edited event into the form and does nothing when activityInfo is null. The poster
     * is only displayed, not put into tempData, so publishing without a new pick reuses the stored
     * poster URL.
     */
    public void insertActivityData() {
        if (activityInfo != null) {
            inputEventName.setText(activityInfo.getTitle());
            inputEventName.setSelection(inputEventName.getText().length());

            // A stored start time of 0 marks a long-term event, so the switch is turned on and the
            // time row hidden; the time text is still set from that 0.
            if (activityInfo.getStartTime() == 0) {
                isLongEventSwitchButton.setChecked(true);
            }
            eventTime.setText(CommonTimeUtils.formatTime(activityInfo.getStartTime()));
            eventLocation.setText(activityInfo.getAddress());

            // Stored fee type 1 maps to spinner index 0 and any other value to index 1; the
            // spinner listener then derives feeType from the index.
            spinnerMoney.setSelection(activityInfo.getFeeType() == 1 ? 0 : 1);

            inputEventCost.setText(String.valueOf(activityInfo.getCost()));
            if (TextUtils.isEmpty(activityInfo.getIntroduce())) {
                eventDetails.setText("添加" + getString(R.string.company_event_name) + "详情");
            } else {
                eventDetails.setText("编辑" + getString(R.string.company_event_name) + "详情");
                // The stored introduce string is parsed back into content items so the details
                // editor opens with them.
                contentItems = ArticleWriteActivity.getItemsFromContent(activityInfo.getIntroduce(), false);
            }
            Glide.with(this).load(activityInfo.getPoster()).centerCrop().into(imageShow);
            // Stored tags are comma-separated and shown on the panel by fillTags.
            tags = activityInfo.getTags().split(",");
            if (tags.length > 0) {
                fillTags(tags);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_show:
                addPhoto();
                break;
            case R.id.tagsPanel:
                // The chosen tags are read back under request code 2 in onActivityResult.
                TagsSelectActivity.newInstance(this, 2, 3, tags, 13);
                break;
            case R.id.click_event_time:
                // The keyboard is hidden so it does not cover the picker dialog.
                BaseUtils.hideKeyBoard(this);
                String time = eventTime.getText().toString();
                if (TextUtils.isEmpty(time)) {
                    // With no time chosen yet, the picker starts at the current time rounded down
                    // to a whole UTC hour, plus two days; at 10:37 it opens on 10:00 two days
                    // later.
                    time = CommonTimeUtils.formatTime(System.currentTimeMillis() / 3600000 * 3600000 + 2 * 24 * 3600000L);
                }
                DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(this, time, System.currentTimeMillis());
                // The picker is given eventTime to show the chosen time, which onAppBarRightClick
                // later turns back into milliseconds.
                dateTimePicKDialog.createTimePickDialog(eventTime);
                break;
            case R.id.click_event_location:/* Select address from map */
                Intent intent = new Intent(this, MapShowActivity.class);
                // The map picker's coordinates and address are read back under request code 103.
                startActivityForResult(intent, 103);
                break;
            case R.id.event_details:
                // Opens the details editor with the current items; the edited items come back
                // under request code 3.
                ArticleWriteActivity.start(this, 3, "返回", "编辑" + getString(R.string.company_event_name), "确认", contentItems);
                break;
            default:
                // Views not handled here go to the superclass.
                super.onClick(v);
        }
    }

    private void addPhoto() {
        // The cropped image path is read back under request code 100.
        BaseUtils.selectSingleImageAndCrop(this, 5, 3, 100);
    }


    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // Title, cost, startTime and address are stored in fields because postEventsRequest may
        // run later from the upload callback.
        title = inputEventName.getText().toString();

        if (TextUtils.isEmpty(title)) {
            BaseUtils.showToast(this, "请输入活动主题");
            return;
        }

        String costText = inputEventCost.getText().toString();
        if (TextUtils.isEmpty(costText)) {
            BaseUtils.showToast(this, "请输入活动费用");
            return;
        }

        // Float.valueOf throws on text it cannot parse, such as ".", so that input is stopped
        // here.
        try {
            cost = Float.valueOf(costText);
        } catch (NumberFormatException e) {
            BaseUtils.showToast(this, "请输入活动费用");
            return;
        }

        String time = eventTime.getText().toString();

        if (!isLongEventSwitchButton.isChecked()) {
            if (TextUtils.isEmpty(time)) {
                BaseUtils.showToast(this, "请设置活动时间");
                return;
            }
        }
        // Long-term events send 0; otherwise the shown time text goes through
        // CommonTimeUtils.formatDate.
        if (isLongEventSwitchButton.isChecked()) {
            startTime = 0;
        } else {
            startTime = CommonTimeUtils.formatDate(time);
        }
        address = eventLocation.getText().toString();
        if (TextUtils.isEmpty(address)) {
            BaseUtils.showToast(this, "请输入活动地点");
            return;
        }

        if (tags == null || tags.length < 1) {
            BaseUtils.showToastTop(this, "请选择兴趣点");
            return;
        }

        if (contentItems == null || contentItems.size() == 0) {
            BaseUtils.showToast(this, "请添加活动详情");
            return;
        }

        // An empty registration notice gets default text written into the field; postEventsRequest
        // reads the field, so that default is what is sent.
        String leaderphone = notes.getText().toString();
        if (TextUtils.isEmpty(leaderphone)) {
            notes.setText("报名后，若无法参加活动，请提前与发起人联系");
        }


        // A newly picked poster is uploaded first and the post follows from the upload callback.
        // In edit mode without a new pick, the stored poster URL is reused; a new event with no
        // image is refused.
        if (tempData != null && tempData.size() > 0) {
            if (!isLoad) {
                isLoad = true;
                uploadImage(tempData);
            }

        } else if (activityInfo != null) {
            postEventsRequest(activityInfo.getPoster());
        } else {
            BaseUtils.showToast(this, "请选择主题图片");
        }
    }

    /**
     * 图片上传
     *
     * @param imageList 本地图片路径
     */
    private void uploadImage(List<String> imageList) {
        // The progress shown here is dismissed by an upload failure or by the publish response.
        showProgress();
        final String[] paths = new String[imageList.size()];
        imageList.toArray(paths);
        // Every path is compressed, but only the first is uploaded; the callback's paths parameter
        // hides the outer array.
        BitmapCompressUtils.compressImage(paths, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(final String[] outPaths, final String[] paths) {
                LogUtils.e("PublishSimpleActActivity", "compress image success");
                // Compression finishes later; once the activity is finishing, no upload is
                // started.
                if (isFinishing()) {
                    LogUtils.e("PublishSimpleActActivity", "activity is finishing");
                    return;
                }
                _uploadImage(paths[0], outPaths[0]);
            }
        });
    }


    /**
     * Records the uploaded URL against the original local path inside AsyncTask.doInBackground, so
     * the CommonHandler call runs off the main thread.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String path) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object[] params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, path);
                return null;
            }
        });
    }

    /**
     * Uploads the compressed file under a key generated from the current role id; on success the
     * event is posted with the returned URL.
     */
    private void _uploadImage(final String originalPath, final String compressPath) {
        OSSAsyncTask task = OSSManager.uploadFile(AppApplication.getLoginUserId(),
                2, compressPath,
                BaseUtils.generateUniqueKey(AppApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String compressedFilePath, String url) {
                        // The compressed copy is no longer needed once uploaded.
                        BaseUtils.deleteFileIfIsCompressedImageFile(compressedFilePath);
                        setupServerUrlLocalPathRelationshipAsync(url, originalPath);
                        // Appending '#' and then dropping the last character leaves exactly the
                        // URL: 'u' becomes 'u#' and then 'u' again.
                        StringBuilder imageUrls = new StringBuilder();
                        imageUrls.append(url).append("#");
                        if (imageUrls.length() > 0) {
                            imageUrls.setLength(imageUrls.length() - 1);
                        }
                        postEventsRequest(imageUrls.toString());
                    }

                    @Override
                    public void onFailure(boolean isCancelled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // The compressed copy is removed and isLoad is cleared so another tap on
                        // publish can retry; a cancelled task leaves the progress and shows no
                        // toast.
                        BaseUtils.deleteFileIfIsCompressedImageFile(compressPath);
                        isLoad = false;
                        if (!isCancelled) {
                            dismissProgress();
                            BaseUtils.showToast(PublishSimpleActActivity.this, "图片上传失败");
                        }
                    }
                });
        cancelTaskOnDestroy(task);
    }

    /**
     * 发布活动请求
     *
     * @param imgs 图片
     */
    private void postEventsRequest(String imgs) {
        // The upload callback can arrive after the user has left; no request is sent then.
        if (isFinishing()) return;

        // The second argument marks an edit, and only edits carry the event id.
        SimpleActvityCreateParam param = new SimpleActvityCreateParam(AppApplication.getAccessToken(), activityInfo != null);
        if (activityInfo != null) {
            param.setApiId(activityInfo.getId());
        }
        param.setApiDataType(2);
        param.setApiTitle(title);
        param.setApiAddress(address);
        // Interest id, role id and leader name come from the current role for bindIid, not from
        // the displayed leader views; the phone is the only leader value read from its field.
        param.setApiIid(AppApplication.getCurrentUserRole(bindIid).getInterestId());
        param.setApiRid(AppApplication.getCurrentUserRole(bindIid).getId());
        param.setApiLeaderName(AppApplication.getCurrentUserRole(bindIid).getNickname());
        param.setApiCost(cost);
        param.setFeeType(feeType);
        param.setApiLeaderPhone(eventLeaderPhone.getText().toString());
        param.setApiStartTime(startTime);
        param.setApiPoster(imgs);
        param.setApiRegistNotice(notes.getText().toString());
        // Tags are sent as names only, comma-joined: ['hiking#Outdoor', 'food'] becomes
        // 'hiking,food'.
        if (tags != null && tags.length > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < tags.length; i++) {
                if (tags[i].contains("#")) {
                    String tagList[] = tags[i].split("#");
                    buffer.append(tagList[0]).append(",");
                } else {
                    buffer.append(tags[i]).append(",");
                }
            }
            // Drops the trailing comma; tags is non-empty here, so at least one comma was
            // appended.
            buffer.setLength(buffer.length() - 1);
            param.setApiTags(buffer.toString());
        }
        if (contentItems != null && contentItems.size() > 0) {
            // Details are serialized back into a single string by
            // ArticleWriteActivity.contentToString.
            param.setApiIntroduce(ArticleWriteActivity.contentToString(contentItems, false));
        }

        if (latitude > 0) {
            param.setApiLat(String.valueOf(latitude));
            param.setApiLng(String.valueOf(longitude));
        }
        ApiRequest request = new ApiRequest<MateCreateResponse>(
                param,
                new MyResponseListener<MateCreateResponse>(this) {
                    @Override
                    public void onResponse(MateCreateResponse mateCreateResponse) {
                        super.onResponse(mateCreateResponse);
                        dismissProgress();
                        isLoad = false;
                        // On success the discard dialog is closed if showing, RESULT_OK is
                        // returned to the caller and the screen closes; a non-success reply only
                        // clears progress and isLoad.
                        if (mateCreateResponse.isSuccess()) {
                            BaseUtils.showToast(PublishSimpleActActivity.this,"发布" + getString(R.string.company_event_name) + "成功");
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // Clearing isLoad lets the user publish again after a failed request.
                isLoad = false;
                BaseUtils.showToast(PublishSimpleActActivity.this, "发布失败");
                dismissProgress();
            }
        });
        executeRequest(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    // The tag list is replaced as a whole, and the panel is redrawn from it.
                    tags = TagsSelectActivity.getResultTags(data);
                    fillTags(tags);
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    // The details label reads 'edit' when items came back and 'add' when the list
                    // is null or empty.
                    contentItems = ArticleWriteActivity.getResultContentItems(data);
                    if (contentItems != null && contentItems.size() > 0) {
                        eventDetails.setText("编辑" + getString(R.string.company_event_name) + "详情");
                    } else {
                        eventDetails.setText("添加" + getString(R.string.company_event_name) + "详情");
                    }
                }
                break;
            case 100: {
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("extra_single_image_path");
                    // A new pick replaces tempData with just this path, so the next publish
                    // uploads it.
                    tempData = new ArrayList<>();
                    tempData.add(path);
                    if (!TextUtils.isEmpty(path)) {
                        if(!path.startsWith("file"))
                            path="file://"+path;
                        Glide.with(this).load(path).centerCrop().into(imageShow);
                    }
                }
            }
            break;
            case 103:

                if (resultCode == RESULT_OK) {
                    // Coordinates are stored before the address check, so they stay set even when
                    // the address is empty and the method returns early.
                    latitude = data.getDoubleExtra("lat", 0);
                    longitude = data.getDoubleExtra("lng", 0);
                    // This local address is separate from the field, which is set only on publish
                    // from the location text.
                    String address = data.getStringExtra("location");
                    if (TextUtils.isEmpty(address)) {
                        BaseUtils.showToast(getApplicationContext(), getString(R.string.get_location_failed));
                        return;
                    }
                    eventLocation.setText(address);
                    eventLocation.setSelection(address.length());
                }
                break;
        }
    }

    /**
     * Hides every panel child, then fills child i from tag i; tags beyond the number of children
     * are not shown. Each child is cast to a LinearLayout holding a title TextView and then a
     * content TextView.
     */
    private void fillTags(String[] tags) {
        for (int i = 0; i < tagsPanel.getChildCount(); i++) {
            View tag = tagsPanel.getChildAt(i);
            tag.setVisibility(View.GONE);
        }
        for (int i = 0; i < tags.length; i++) {
            if (tagsPanel.getChildCount() > i) {
                LinearLayout tag = (LinearLayout) tagsPanel.getChildAt(i);
                TextView tagTitle = (TextView) tag.getChildAt(0);
                TextView tagContent = (TextView) tag.getChildAt(1);
                String[] tagList;
                // 'hiking#Outdoor' shows content 'hiking' and a bold title 'Outdoor'; a plain
                // 'hiking' shows '#hiking' with the title hidden. With '#' but no second part, the
                // title's visibility is left as it was.
                if (tags[i].contains("#")) {
                    tagList = tags[i].split("#");
                    tagContent.setText(tagList[0]);
                    if (tagList.length > 1) {
                        tagTitle.setVisibility(View.VISIBLE);
                        tagTitle.getPaint().setFakeBoldText(true);
                        tagTitle.setText(tagList[1]);
                    }
                } else {
                    tagTitle.setVisibility(View.GONE);
                    tagContent.setText("#" + tags[i]);
                }
                tag.setVisibility(View.VISIBLE);
            }
        }
        // The hint is hidden on every call, even for an empty array.
        selectTagsHintTv.setVisibility(View.GONE);
    }

    /**
     * Returns null to accept an edit as typed, or a shortened replacement. It looks only at the
     * text before the edit and at how many characters follow its first dot, not at where the
     * cursor is.
     */
    InputFilter lengthfilter = new InputFilter() {

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 删除等特殊字符，直接返回
            if ("".equals(source.toString())) {
                return null;
            }
            String dValue = dest.toString();
            String[] splitArray = dValue.split("\\.");
            // Text with no dot, or ending in a dot like '3.', splits into one part and the input
            // passes, so '3.' plus '4' gives '3.4'. With '3.4' present, diff is 1 and one typed
            // character is cut to nothing.
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                int diff = dotValue.length() + 1 - 1;
                if (diff > 0) {

                    // This keeps source minus the last diff characters. If diff is larger than the
                    // inserted length, nothing of the inserted text is kept.
                    // Example: with "3.45" typed, pasting one char gives diff 2, which is more
                    // than 1.
                    return source.subSequence(start, Math.max(start, end - diff));
                }
            }
            return null;
        }

    };

    private void exit() {
        // Closes at once when name, time, location, tags, details and cost are all empty; notes,
        // phone and poster are not checked. Otherwise a confirmation dialog is built with a cancel
        // button that only dismisses it and a confirm button that also finishes.
        if (inputEventName.getText().toString().trim().equals("") &&
                eventTime.getText().toString().trim().equals("") &&
                eventLocation.getText().toString().trim().equals("") &&
                (tags == null || tags.length <= 0) &&
                (contentItems == null || contentItems.size() <= 0) &&
                inputEventCost.getText().toString().trim().equals("")) {
            this.finish();
        } else {
            // Kept in the dialog field so postEventsRequest can close it after a successful
            // publish.
            dialog = new TextDialog().create(PublishSimpleActActivity.this);
            dialog.setTitle("放弃此次编辑？");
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
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it always goes through exit's emptiness check.
        exit();
    }

}
