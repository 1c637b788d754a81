/*
 * Lets the user compose and submit a meet-up post, either a new one or, when the intent carries
 * again_edit with a JSON "obj" extra, an edit of an existing MateInfo. initView wires the form and
 * prefills it. Three single-choice icon groups keep their selected view in placesView, objectView
 * and payView, and the Integer view tags of those views are later sent as mateNum, mateType and
 * costType. The tag, details, image and map screens return through onActivityResult. Publishing
 * validates the form, compresses a newly picked image and uploads it to OSS, then sends a create
 * request or, in edit mode, an update request; a successful response finishes the activity with
 * RESULT_OK.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zenvolio.app.network.restful.api.request.outdoors.MateCreateParam;
import com.zenvolio.app.network.restful.api.request.outdoors.MateCreateResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.MateInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.MateUpdateAppParam;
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
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相约发布
 */
public class TogetherPublishActivity extends AppBarActivity {
    /**
     * Holds the path of a newly picked poster image. When it is non-null and non-empty, publishing
     * uploads it first; when it is null in edit mode, the existing poster URL is reused.
     */
    private List<String> tempData;
    private TextView publishIconTwo, publishIconPeople, publishIconMan, publishIconWoman, publishIconAll, publishIconAa, publishIconI, publishIconHis;
    private EditText inputEventName;
    /**
     * Epoch value parsed from the event time text during validation and sent as the start time by
     * both request builders.
     */
    private long startTime;
    private TextView eventTime;
    private LinearLayout clickEventTime;
    private android.widget.ImageView clickEventLocation;
    private EmojiconEditText eventLocation;
    private TextView selectTagsHintTv;
    private EmojiconTextView eventDetails;
    private LinearLayout tagsPanel;
    /**
     * Selected tags as raw strings, each either a plain name or "name#title". It stays null until
     * tags are picked or loaded from an edited post, and publishing stops while it is null or
     * empty.
     */
    private String[] tags;
    private EditText eventLoaderPhone;
    private EmojiconTextView eventLoaderName;
    private CircleImageView eventLoaderAvatar;
    /**
     * Currently selected view in each single-choice icon group. The Integer stored with setTag on
     * that view is the value sent to the server, so each group needs a selection before a request
     * is built.
     */
    private View placesView, objectView, payView;
    private ImageView imageShow;
    /**
     * Set while an image upload and the request that follows are running, so repeated publish taps
     * do not start a second upload. It is cleared on upload failure and on either request outcome.
     */
    private boolean isLoad;
    /**
     * Captured from the form in onAppBarRightClick, so the asynchronous upload callback builds the
     * request from the values that passed validation.
     */
    private String title, address;
    private TextDialog dialog;
    /**
     * Rich detail content edited in ArticleWriteActivity. When it is non-empty it is serialized
     * with contentToString into the introduce field.
     */
    private ArrayList<ArticleWriteAdapter.Content> contentItems;
    /**
     * Non-null only in edit mode. It switches publishing to the update request and supplies the
     * post id, the poster and the fallback coordinates.
     */
    private MateInfo mateInfo;
    /**
     * Coordinates from the map screen. Both stay 0 until a location is picked, and the request
     * builders treat a latitude of 0 or below as no pick.
     */
    private double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_togerther_publish);
        // initView must run before initListener, because the listeners are attached to views that
        // initView looks up.
        initView();
        initListener();
    }

    private void initView() {
        publishIconTwo = (TextView) findViewById(R.id.publish_icon_two);
        // The numeric tags set here are the server values later read back with getTag.
        // publishIconTwo is 1 and publishIconPeople is 2 for mateNum; man is 2, woman 3 and all 1
        // for mateType; aa is 2, i 3 and his 4 for costType. The defaults are publishIconTwo,
        // publishIconMan and publishIconAa.
        publishIconTwo.setTag(1);
        publishIconPeople = (TextView) findViewById(R.id.publish_icon_people);
        publishIconPeople.setTag(2);
        selectPlacesView(publishIconTwo);
        publishIconMan = (TextView) findViewById(R.id.publish_icon_man);
        publishIconMan.setTag(2);
        publishIconWoman = (TextView) findViewById(R.id.publish_icon_woman);
        publishIconWoman.setTag(3);
        publishIconAll = (TextView) findViewById(R.id.publish_icon_all);
        publishIconAll.setTag(1);
        selectObjectView(publishIconMan);
        publishIconAa = (TextView) findViewById(R.id.publish_icon_aa);
        publishIconAa.setTag(2);
        publishIconI = (TextView) findViewById(R.id.publish_icon_i);
        publishIconI.setTag(3);
        publishIconHis = (TextView) findViewById(R.id.publish_icon_his);
        publishIconHis.setTag(4);
        selectPayView(publishIconAa);
        inputEventName = (EditText) findViewById(R.id.input_event_name);
        eventTime = (TextView) findViewById(R.id.event_time);
        clickEventTime = (LinearLayout) findViewById(R.id.click_event_time);
        eventLocation = (EmojiconEditText) findViewById(R.id.event_location);
        clickEventLocation = (ImageView) findViewById(R.id.click_event_location);
        eventDetails = (EmojiconTextView) findViewById(R.id.event_details);
        eventLoaderAvatar = (CircleImageView) findViewById(R.id.event_loder_avatar);
        eventLoaderName = (EmojiconTextView) findViewById(R.id.event_loder_name);
        eventLoaderPhone = (EditText) findViewById(R.id.event_loder_phone);
        eventDetails.setOnClickListener(this);
        imageShow = (ImageView) findViewById(R.id.iamge_show);
        imageShow.setOnClickListener(this);
        // Shows the current role's avatar, requested at 60x60 through transformImageUrl and
        // cropped to a circle, with a placeholder while it loads.
        Glide.with(TogetherPublishActivity.this).load(BaseUtils.transformImageUrl(AppApplication.getCurrentUserRole(bindIid).getImgPath(), 60f, 60f)).placeholder(com.zenvolio.core.R.drawable.placeholder_me_avatar).centerCrop().bitmapTransform(new CircleCropTransformation(this)).into(eventLoaderAvatar);
        eventLoaderName.setText(AppApplication.getCurrentUserRole(bindIid).getNickname());
        // The leader phone is prefilled from the saved login username when one exists. The user
        // can still edit it, and the typed text is what gets sent.
        String username = SharedPreferencesUtils.getString("login_username", null);
        if (!TextUtils.isEmpty(username)) {
            eventLoaderPhone.setText(username);
        }
        // The left app bar icon is replaced by a cancel text, which goes through onAppBarLeftClick
        // to exit. The right text triggers onAppBarRightClick.
        setAppBarLeftIconVisible(false);
        setAppBarLeftText("取消", 0, 0);
        setAppBarTitle(String.format("发起%s", getString(R.string.company_meet_name)));
        setAppBarRightEnable(true);
        setAppBarRightText("发布");
        tagsPanel = (LinearLayout) findViewById(R.id.tagsPanel);
        selectTagsHintTv = (TextView) findViewById(R.id.selectTagsHintTv);
        tagsPanel.setOnClickListener(this);
        // In edit mode the post arrives as JSON in the "obj" extra. insertDataMate runs last
        // because it writes into views looked up above and overrides the default selections.
        boolean again = getIntent().getBooleanExtra("again_edit", false);
        if (again) {
            setAppBarTitle(String.format("编辑%s", getString(R.string.company_meet_name)));
            mateInfo = MyGsonUtils.fromJson(getIntent().getStringExtra("obj"), MateInfo.class);
            insertDataMate();
        }
    }

    /**
     * Routes clicks on the icon groups, the time row and the location icon to onClick.
     * eventDetails, imageShow and tagsPanel get their listener in initView.
     */
    private void initListener() {
        publishIconTwo.setOnClickListener(this);
        publishIconPeople.setOnClickListener(this);
        publishIconMan.setOnClickListener(this);
        publishIconWoman.setOnClickListener(this);
        publishIconAll.setOnClickListener(this);
        publishIconAa.setOnClickListener(this);
        publishIconI.setOnClickListener(this);
        publishIconHis.setOnClickListener(this);
        clickEventTime.setOnClickListener(this);
        clickEventLocation.setOnClickListener(this);
    }

    /**
     * Fills the form from mateInfo and maps each server value back to its icon. Does nothing when
     * mateInfo is null.
     */
    public void insertDataMate() {
        if (mateInfo != null) {
            int detailsDataType = mateInfo.getDataType();
            // A mateNum of 1 selects publishIconTwo and keeps the his pay option usable. Any other
            // value selects publishIconPeople and disables his; if his was selected, both its
            // highlight and the payView reference are cleared.
            if (BaseUtils.opinionNullMold(mateInfo.getMateNum()) == 1) {
                selectPlacesView(publishIconTwo);
                findViewById(R.id.publish_icon_his).setEnabled(true);
            } else {
                selectPlacesView(publishIconPeople);
                findViewById(R.id.publish_icon_his).setEnabled(false);
                if (findViewById(R.id.publish_icon_his).isSelected()) {
                    findViewById(R.id.publish_icon_his).setSelected(false);
                    payView = null;
                }
            }
            // A mateType of 1 maps to all, 2 maps to man, and any other value maps to woman,
            // mirroring the tags set in initView.
            if (BaseUtils.opinionNullMold(mateInfo.getMateType()) == 1) {
                selectObjectView(publishIconAll);
            } else if (BaseUtils.opinionNullMold(mateInfo.getMateType()) == 2) {
                selectObjectView(publishIconMan);
            } else {
                selectObjectView(publishIconWoman);
            }
            // A costType of 2, 3 or 4 selects aa, i or his. Any other value leaves the current pay
            // selection as it is.
            if (BaseUtils.opinionNullMold(mateInfo.getCostType()) == 2) {
                selectPayView(publishIconAa);
            } else if (BaseUtils.opinionNullMold(mateInfo.getCostType()) == 3) {
                selectPayView(publishIconI);
            } else if (BaseUtils.opinionNullMold(mateInfo.getCostType()) == 4) {
                selectPayView(publishIconHis);
            }
            inputEventName.setText(mateInfo.getTitle());
            eventTime.setText(CommonTimeUtils.formatTime(mateInfo.getStartTime()));
            eventLocation.setText(mateInfo.getAddress());
            // With dataType 1 the introduce text is shown directly and the details row is disabled
            // with its drawables removed, so it cannot be opened in ArticleWriteActivity. With
            // dataType 2 only the row label changes, and a non-empty introduce is parsed into
            // contentItems so the editor opens with the existing content.
            if (detailsDataType == 1) {
                eventDetails.setText(mateInfo.getIntroduce());
                eventDetails.setCompoundDrawables(null, null, null, null);
                eventDetails.setEnabled(false);
            } else if (detailsDataType == 2) {
                if (TextUtils.isEmpty(mateInfo.getIntroduce())) {
                    eventDetails.setText(String.format("添加%s详情", getString(R.string.company_meet_name)));
                } else {
                    eventDetails.setText(String.format("编辑%s详情", getString(R.string.company_meet_name)));
                    Log.e("hello", mateInfo.getIntroduce());
                    contentItems = ArticleWriteActivity.getItemsFromContent(mateInfo.getIntroduce(), false);
                }
            }
            eventLoaderPhone.setText(mateInfo.getLeaderPhone());
            // The existing poster URL is only displayed here. tempData stays null, so publishing
            // resends mateInfo's poster unless a new image is picked.
            Glide.with(TogetherPublishActivity.this).load(mateInfo.getPoster()).centerCrop().into(imageShow);
            // Server tags arrive comma-separated. They are restored into tags so that validation
            // passes and fillTags can show them.
            tags = mateInfo.getTags().split(",");
            fillTags(tags);
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // The checks run in the order tags, title, time, address. The first missing value shows
        // its toast and stops publishing.
        if (tags == null || tags.length < 1) {
            BaseUtils.showToastTop(this, "请选择兴趣点");
            return;
        }
        title = inputEventName.getText().toString();
        if (TextUtils.isEmpty(title)) {
            BaseUtils.showToast(this, "请输入约伴主题");
            return;
        }
        String time = eventTime.getText().toString();
        if (TextUtils.isEmpty(time)) {
            BaseUtils.showToast(this, "请设置约伴时间");
            return;
        }
        // The time is parsed back from the text the picker wrote into eventTime, so the displayed
        // format has to be one that CommonTimeUtils.formatDate reads.
        startTime = CommonTimeUtils.formatDate(time);
        address = eventLocation.getText().toString();
        if (TextUtils.isEmpty(address)) {
            BaseUtils.showToast(this, "请输入约伴地点");
            return;
        }
        // A newly picked image is uploaded once, guarded by isLoad, and the upload callback sends
        // the request. Without a new image only edit mode can publish, reusing the existing
        // poster; a new post asks for an image instead.
        if (tempData != null && tempData.size() > 0) {
            if (!isLoad) {
                isLoad = true;
                uploadImage(tempData);
            }
        } else {
            if (mateInfo != null) {
                againPublishTogerther(mateInfo.getPoster());
            } else {
                BaseUtils.showToast(this, "请选择主题图片");
            }
        }
    }

    /**
     * Keeps one view highlighted in the group of publishIconTwo and publishIconPeople. Reselecting
     * the current view is ignored; otherwise the old view is deselected and the new one becomes
     * placesView.
     */
    private void selectPlacesView(View view) {
        if (view == placesView) {
            return;
        }
        if (placesView != null) {
            placesView.setSelected(false);
        }
        placesView = view;
        placesView.setSelected(true);
    }

    /**
     * Applies the same single-choice rule to the man, woman and all icons, tracked in objectView.
     */
    private void selectObjectView(View view) {
        if (view == objectView) {
            return;
        }
        if (objectView != null) {
            objectView.setSelected(false);
        }
        objectView = view;
        objectView.setSelected(true);
    }

    /**
     * Applies the same rule to the aa, i and his icons. payView can be null here after
     * insertDataMate cleared it, in which case nothing is deselected.
     */
    private void selectPayView(View view) {
        if (view == payView) {
            return;
        }
        if (payView != null) {
            payView.setSelected(false);
        }
        payView = view;
        payView.setSelected(true);
    }

    /**
     * Closes at once only when the name, time and location are all blank after trimming; tags,
     * image and details are not checked. Otherwise a TextDialog asks whether to abandon the edit,
     * and only its confirm button finishes the activity.
     */
    private void exit() {
        if (inputEventName.getText().toString().trim().equals("") && eventTime.getText().toString().trim().equals("") && eventLocation.getText().toString().trim().equals("")) {
            TogetherPublishActivity.this.finish();
        } else {
            dialog = new TextDialog().create(TogetherPublishActivity.this);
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
                    TogetherPublishActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens tag selection with the current tags. The result comes back under request code
            // 2 in onActivityResult.
            case R.id.tagsPanel:
                TagsSelectActivity.newInstance(this, 2, 2, tags, 10);
                break;
            case R.id.click_event_time:
                //设置开始时间
                BaseUtils.hideKeyBoard(this);
                String time = eventTime.getText().toString();
                if (TextUtils.isEmpty(time)) {
                    // With no time set yet, the picker starts at the current time rounded down to
                    // the whole hour, plus 48 hours (2 × 24 × 3600000 ms). For example, 10:37
                    // becomes 10:00 two days later.
                    time = CommonTimeUtils.formatTime((System.currentTimeMillis() / 3600000) * 3600000 + 2 * 24 * 3600000);
                }
                // The picker receives the current time and the eventTime view. onAppBarRightClick
                // later parses that view's text into startTime.
                DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(
                        this, time, System.currentTimeMillis());
                dateTimePicKDialog.createTimePickDialog(eventTime);
                break;
            case R.id.click_event_location:
                // The result of the map pick is read under request code 103.
                Intent intent = new Intent(TogetherPublishActivity.this, MapShowActivity.class);
                startActivityForResult(intent, 103);
                break;
            case R.id.event_details:
                // Opens the details editor with the current contentItems. Its result returns under
                // request code 3.
                ArticleWriteActivity.start(this, 3, "返回", String.format("编辑%s", getString(R.string.company_meet_name)), "确认", contentItems);
                break;
            case R.id.publish_icon_two:
                selectPlacesView(v);
                // Selecting publishIconTwo makes the his pay option usable again but does not
                // reselect it.
                findViewById(R.id.publish_icon_his).setEnabled(true);
                break;
            case R.id.publish_icon_people:
                selectPlacesView(v);
                findViewById(R.id.publish_icon_his).setEnabled(false);
                // Group mode disables the "his" pay option. If it was the current choice, it is
                // deselected and the default AA pay option is selected instead.
                if (findViewById(R.id.publish_icon_his).isSelected()) {
                    findViewById(R.id.publish_icon_his).setSelected(false);
                    selectPayView(publishIconAa);
                }
                break;
            case R.id.publish_icon_man:
                selectObjectView(v);
                break;
            case R.id.publish_icon_woman:
                selectObjectView(v);
                break;
            case R.id.publish_icon_all:
                selectObjectView(v);
                break;
            case R.id.publish_icon_aa:
                selectPayView(v);
                break;
            case R.id.publish_icon_i:
                selectPayView(v);
                break;
            case R.id.publish_icon_his:
                selectPayView(v);
                break;
            // Picks a poster image. The cropped result returns under request code 100.
            case R.id.iamge_show:
                addPhoto();
                break;
            // Ids not handled here fall through to the base activity's onClick.
            default:
                super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A tag result replaces the whole tags array and refreshes the panel.
            case 2:
                if (resultCode == RESULT_OK) {
                    tags = TagsSelectActivity.getResultTags(data);
                    fillTags(tags);
                }
                break;
            case 3:
                //ArticleWriteActivity 返回
                if (resultCode == RESULT_OK) {
                    contentItems = ArticleWriteActivity.getResultContentItems(data);
                    if (contentItems != null && contentItems.size() > 0) {
                        eventDetails.setText(String.format("编辑%s详情", getString(R.string.company_meet_name)));
                    } else {
                        eventDetails.setText(String.format("添加%s详情", getString(R.string.company_meet_name)));
                    }
                    String content = ArticleWriteActivity.contentToString(contentItems, false);
                    Log.e("hello", content);
                }
                break;
            case 100:
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("extra_single_image_path");
                    tempData = new ArrayList<>();
                    tempData.add(path);
                    if (!TextUtils.isEmpty(path)) {
                        if (!path.startsWith("file")) {
                            path = "file://" + path;
                        }
                        Glide.with(this).load(path).centerCrop().into(imageShow);
                    }
                }
                break;
            case 103:
                if (resultCode == RESULT_OK) {
                    // Coordinates default to 0 when the extras are absent. They are stored before
                    // the address check, so they are kept even when the location text is empty;
                    // only a non-empty address replaces the text, with the cursor moved to its
                    // end.
                    latitude = data.getDoubleExtra("lat", 0);
                    longitude = data.getDoubleExtra("lng", 0);
                    String address = data.getStringExtra("location");
                    if (TextUtils.isEmpty(address)) {
                        BaseUtils.showToast(getApplicationContext(), getString(R.string.get_location_failed));
                    } else {
                        eventLocation.setText(address);
                        eventLocation.setSelection(address.length());
                    }
                }
                break;
        }
    }

    /**
     * Reuses the fixed child rows of tagsPanel. All rows are hidden first, then row i shows tag i,
     * so tags beyond the child count are not shown. The select hint is hidden even when the array
     * is empty.
     */
    private void fillTags(String[] tags) {
        int i;
        for (i = 0; i < tagsPanel.getChildCount(); i++) {
            View tag = tagsPanel.getChildAt(i);
            tag.setVisibility(View.GONE);
        }
        for (i = 0; i < tags.length; i++) {
            if (tagsPanel.getChildCount() > i) {
                LinearLayout tag = (LinearLayout) tagsPanel.getChildAt(i);
                TextView tagTitle = (TextView) tag.getChildAt(0);
                TextView tagContent = (TextView) tag.getChildAt(1);
                // A "name#title" tag such as "hiking#Sport" shows "hiking" as content and "Sport"
                // as a bold title. A plain tag such as "tea" shows "#tea" with the title hidden.
                if (tags[i].contains("#")) {
                    String[] tagList = tags[i].split("#");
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
        selectTagsHintTv.setVisibility(View.GONE);
    }

    private void addPhoto() {
        // Requests a single cropped image; 100 is the request code handled in onActivityResult.
        BaseUtils.selectSingleImageAndCrop(this, 2, 1, 100);
    }

    /**
     * Records which local original file a server URL came from. The CommonHandler call runs on a
     * background AsyncTask so it stays off the main thread, and its result is ignored.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url,
            final String path) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, path);
                return null;
            }
        });
    }

    /**
     * Shows progress, compresses the paths and continues with only the first compressed and
     * original path. The isFinishing check stops an upload from starting after the user has left
     * the screen.
     */
    private void uploadImage(List<String> paths) {
        showProgress();
        String[] _paths = new String[paths.size()];
        paths.toArray(_paths);
        BitmapCompressUtils.compressImage(_paths,
                new BitmapCompressUtils.CompressCallBack() {
                    @Override
                    public void onSuccess(String[] compressedPaths,
                            String[] originalPaths) {
                        LogUtils.e("TogetherPublishActivity",
                                "compress image success");
                        if (isFinishing()) {
                            LogUtils.e("TogetherPublishActivity",
                                    "activity is finishing");
                            return;
                        } else {
                            _uploadImage(originalPaths[0], compressedPaths[0]);
                        }
                    }
                });
    }

    /**
     * Uploads the compressed file to OSS under a unique key built from the current role id, and
     * registers the task with cancelTaskOnDestroy. On success the compressed file is deleted and
     * the URL is linked to the original path. The request is then chosen by mode: update when
     * mateInfo exists, create otherwise.
     */
    private void _uploadImage(final String originalPath,
            final String compressedPath) {
        OSSAsyncTask task = OSSManager
                .uploadFile(
                        AppApplication.getLoginUserId(),
                        2,
                        compressedPath,
                        BaseUtils.generateUniqueKey(AppApplication
                                .getCurrentUserRole(bindIid).getId()),
                        new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest body,
                                    PutObjectResult info, String localPath,
                                    String serverUrl) {
                                BaseUtils.deleteFileIfIsCompressedImageFile(localPath);
                                setupServerUrlLocalPathRelationshipAsync(serverUrl,
                                        originalPath);
                                // Appending "#" and then trimming the last character leaves just
                                // the server URL, so "u" becomes "u#" and then "u" again.
                                StringBuilder imgs = new StringBuilder();
                                imgs.append(serverUrl).append("#");
                                if (imgs.length() > 0) {
                                    imgs.setLength(imgs.length() - 1);
                                }
                                if (mateInfo != null) {
                                    againPublishTogerther(imgs.toString());
                                } else {
                                    postEventsRequest(imgs.toString());
                                }
                            }

                            @Override
                            public void onFailure(boolean isCancel,
                                    PutObjectRequest body,
                                    ClientException clientExcepion,
                                    ServiceException serviceException) {
                                // On failure the compressed temporary file is removed and isLoad
                                // is cleared, so publish can be tapped again. A cancelled upload
                                // neither dismisses the progress indicator nor shows a toast.
                                BaseUtils.deleteFileIfIsCompressedImageFile(compressedPath);
                                isLoad = false;
                                if (!isCancel) {
                                    dismissProgress();
                                    BaseUtils.showToast(TogetherPublishActivity.this,
                                            "图片上传失败");
                                }
                            }
                        });
        cancelTaskOnDestroy(task);
    }

    //    上传活动的请求
    private void postEventsRequest(String imgs) {
        // Builds the create request from the fields captured during validation, the selected icon
        // tags and the uploaded poster URL. It returns early when the activity is finishing,
        // because the upload callback can arrive after the user has left.
        if (isFinishing()) {
            return;
        }
        MateCreateParam param = new MateCreateParam(AppApplication.getAccessToken());
        // New posts always send data type 2. insertDataMate treats that value as editor content to
        // be parsed into contentItems.
        param.setApiDataType(2);
        param.setApiTitle(title);
        param.setApiAddress(address);
        param.setApiIid(AppApplication.getCurrentUserRole(bindIid).getInterestId());
        param.setApiRid(AppApplication.getCurrentUserRole(bindIid).getId());
        param.setApiLeaderName(AppApplication.getCurrentUserRole(bindIid).getNickname());
        param.setApiLeaderPhone(eventLoaderPhone.getText().toString());
        param.setApiStartTime(startTime);
        param.setApiPoster(imgs);
        // These casts rely on each group having a selected view whose tag is an Integer set in
        // initView.
        param.setApiCostType((Integer) payView.getTag());
        param.setApiMateType((Integer) objectView.getTag());
        param.setApiMateNum((Integer) placesView.getTag());

        StringBuffer buffer = new StringBuffer();
        // Each tag is cut to the part before "#" and joined with commas, so ["hiking#Sport",
        // "tea"] gives "hiking,tea". Trimming the trailing comma needs at least one tag, which
        // onAppBarRightClick guarantees.
        for (int i = 0; i < tags.length; i++) {
            if (tags[i].contains("#")) {
                String[] tagList = tags[i].split("#");
                buffer.append(tagList[0]).append(",");
            } else {
                buffer.append(tags[i]).append(",");
            }
        }
        buffer.setLength(buffer.length() - 1);
        param.setApiTags(buffer.toString());

        // The introduce field is sent only when detail content exists.
        if (contentItems != null && contentItems.size() > 0) {
            param.setApiIntroduce(ArticleWriteActivity.contentToString(contentItems, false));
        }

        // Coordinates are sent only after a map pick has produced a latitude above 0.
        if (latitude > 0) {
            param.setApiLat(String.valueOf(latitude));
            param.setApiLng(String.valueOf(longitude));
        }

        ApiRequest request = new ApiRequest<MateCreateResponse>(param,
                new MyResponseListener<MateCreateResponse>(this) {
                    @Override
                    public void onResponse(MateCreateResponse response) {
                        super.onResponse(response);
                        dismissProgress();
                        isLoad = false;
                        // Progress and isLoad are reset for any response. Only a success response
                        // shows the toast, closes any leftover dialog and finishes with RESULT_OK.
                        if (response.isSuccess()) {
                            BaseUtils.showToast(TogetherPublishActivity.this, String
                                    .format("发布%s成功", getString(R.string.company_meet_name)));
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
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // On a network error the form stays open with isLoad cleared, so
                        // publishing can be retried.
                        isLoad = false;
                        BaseUtils.showToast(TogetherPublishActivity.this, "发布相约失败");
                        dismissProgress();
                    }
                });
        executeRequest(request);
    }


    /**
     * 重新编辑调用编辑接口
     */
    private void againPublishTogerther(String imgs) {
        // Update counterpart of postEventsRequest. It adds the post id, sends no data type and has
        // no isFinishing check. imgs is either the newly uploaded URL or mateInfo's existing
        // poster.
        MateUpdateAppParam param = new MateUpdateAppParam(AppApplication.getAccessToken());
        param.setApiMateId(mateInfo.getId());
        param.setApiTitle(title);
        param.setApiAddress(address);
        param.setApiIid(AppApplication.getCurrentUserRole(bindIid).getInterestId());
        param.setApiRid(AppApplication.getCurrentUserRole(bindIid).getId());
        param.setApiLeaderName(AppApplication.getCurrentUserRole(bindIid).getNickname());
        param.setApiLeaderPhone(eventLoaderPhone.getText().toString());
        param.setApiStartTime(startTime);
        param.setApiPoster(imgs);
        // Same tag-to-server mapping as in postEventsRequest.
        param.setApiCostType((Integer) payView.getTag());
        param.setApiMateType((Integer) objectView.getTag());
        param.setApiMateNum((Integer) placesView.getTag());

        // Uses the same tag reduction as postEventsRequest, so "hiking#Sport" is sent as "hiking".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < tags.length; i++) {
            if (tags[i].contains("#")) {
                String[] tagList = tags[i].split("#");
                buffer.append(tagList[0]).append(",");
            } else {
                buffer.append(tags[i]).append(",");
            }
        }
        buffer.setLength(buffer.length() - 1);
        param.setApiTags(buffer.toString());

        if (contentItems != null && contentItems.size() > 0) {
            param.setApiIntroduce(ArticleWriteActivity.contentToString(contentItems, false));
        }

        // Without a new map pick, the post's stored coordinates are resent so that editing does
        // not drop them.
        if (latitude > 0) {
            param.setApiLat(String.valueOf(latitude));
            param.setApiLng(String.valueOf(longitude));
        } else {
            param.setApiLat(mateInfo.getLat());
            param.setApiLng(mateInfo.getLng());
        }

        ApiRequest request = new ApiRequest<MateCreateResponse>(param,
                new MyResponseListener<MateCreateResponse>(this) {
                    @Override
                    public void onResponse(MateCreateResponse response) {
                        super.onResponse(response);
                        dismissProgress();
                        isLoad = false;
                        // Handles the outcome the same way as the create request, including the
                        // creation success toast text.
                        if (response.isSuccess()) {
                            BaseUtils.showToast(TogetherPublishActivity.this, String
                                    .format("发布%s成功", getString(R.string.company_meet_name)));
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
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        isLoad = false;
                        BaseUtils.showToast(TogetherPublishActivity.this, "发布相约失败");
                        dismissProgress();
                    }
                });
        executeRequest(request);
    }

    @Override
    public void onAppBarLeftClick() {
        // The cancel text and the back key both go through exit, so unsaved input asks for
        // confirmation instead of closing.
        exit();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the screen never closes without exit's checks.
        exit();
    }
}
