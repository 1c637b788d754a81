/*
 * Shows a form for adding or editing one participant of an outdoor activity and returns the saved
 * participant to the caller. onCreate parses the ActivityInfo extra into address choices and a set
 * of dynamic info rows, and in edit mode prefills the form. Pressing the app-bar button validates
 * the form, then either submits at once or first compresses and uploads a newly picked photo. The
 * upload callback stores the photo URL in imgUrl and calls requestContact, which sends an add or
 * update request carrying the dynamic rows as JSON. The fields tempData, imgUrl and isLoad carry
 * the photo state across these steps.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.bean.ActivityAddress;
import com.zenvolio.app.module.outdoors.bean.ActivityContact;
import com.zenvolio.app.module.outdoors.bean.ActivityContactInfos;
import com.zenvolio.app.module.outdoors.bean.ActivityGroupInfo;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.AddActivityMemberResponse;
import com.zenvolio.app.view.dialog.SelectListDialog2;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AddActivityContactActivity extends AppBarActivity {

    private EditText mEtName;
    private EditText mEtPhoneNum;
    private EditText etIdentifyId;
    private TextView mTvAddress;
    private RadioButton rbMan;
    private RadioButton rbWoMan;
    private SuperAdapter<ActivityGroupInfo> mGroupAdapter;
    private ActivityContact mActivityContact;
    /**
     * Mode chosen by the newIntent factories: 1 adds a participant, 2 edits one; -1 if the extra
     * is missing, in which case requestContact sends nothing.
     */
    private int mType;
    private ActivityInfo mActivityInfo;
    private SelectListDialog2 mAddressDialog;
    private SuperAdapter<ActivityAddress> mAddressAdapter;
    private String selectedGroup;
    /**
     * Value of the "add" extra; 1 selects the add title. Neither newIntent factory sets it, so a
     * caller that wants that title must put the extra itself.
     */
    private int isAdd;
    /**
     * Value of the "from" extra; 1 or 2 lifts the ID-number requirement in checkContentComplish.
     */
    private int from;
    private LinearLayout needInfoLl, imageLl;
    private ImageView imageShow;
    /**
     * Remote URL of the participant's photo, taken either from the stored infos in fillData or
     * from a finished upload; getParams_2 writes it into the photo entry.
     */
    private String imgUrl;
    /**
     * Local path of a photo picked but not yet uploaded; while it is non-empty, the confirm button
     * uploads before submitting.
     */
    private List<String> tempData;
    /**
     * Set while an upload runs so repeated confirm taps start no second upload; cleared in both
     * upload callbacks.
     */
    private boolean isLoad;

    /**
     * Builds the add-mode intent (type 1). The ActivityInfo must not be null, since onCreate reads
     * its fields without a check.
     */
    public static Intent newIntent(Activity activity, ActivityInfo activityInfo) {
        Intent intent = new Intent(activity, AddActivityContactActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("obj", activityInfo);
        return intent;
    }

    /**
     * 修改信息
     *
     * @param activity
     * @param activityContact
     * @return
     */
    public static Intent newIntent(Activity activity, ActivityContact activityContact, ActivityInfo activityInfo) {
        Intent intent = new Intent(activity, AddActivityContactActivity.class);
        // Type 2 makes onCreate read the "contact" extra and prefill the form from it.
        intent.putExtra("type", 2);
        intent.putExtra("contact", activityContact);
        intent.putExtra("obj", activityInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_activity_join_member);
        // Each missing int extra falls back to -1, which matches none of the values the code
        // checks for.
        mType = getIntent().getIntExtra("type", -1);
        from = getIntent().getIntExtra("from", -1);
        selectedGroup = getIntent().getStringExtra("selected_group");
        mActivityInfo = (ActivityInfo) getIntent().getSerializableExtra("obj");
        isAdd = getIntent().getIntExtra("add", -1);
        if (isAdd == 1) {
            setAppBarTitle("添加报名人员");
        } else {
            setAppBarTitle("编辑人员信息");
        }
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        etIdentifyId = (EditText) findViewById(R.id.et_identifyId);
        rbMan = (RadioButton) findViewById(R.id.manRdt);
        rbWoMan = (RadioButton) findViewById(R.id.womanRdt);
        TextView tvTitleHint = (TextView) findViewById(R.id.tv_title_hint);
        needInfoLl = findViewById(R.id.needInfoLl);

        imageLl = findViewById(R.id.imageLl);
        imageShow = findViewById(R.id.image_show);
        // Tapping the photo preview reaches onClick, which opens the image picker.
        imageShow.setOnClickListener(this);

        setAppBarRightText("确定");
        // Both JSON fields of the activity are parsed into lists that back the dialog adapters.
        ArrayList<ActivityAddress> addresses = MyGsonUtils.fromJson(mActivityInfo.getAssembleInfo(), new TypeToken<ArrayList<ActivityAddress>>() {
        }.getType());
        ArrayList<ActivityGroupInfo> groupInfos = MyGsonUtils.fromJson(mActivityInfo.getEventGroupInfo(), new TypeToken<ArrayList<ActivityGroupInfo>>() {
        }.getType());
        mAddressAdapter = new SelectListDialog2.DefaultAdapter(this, addresses);
        mGroupAdapter = new SelectListDialog2.ActivityGroupAdapter(this, groupInfos);
        // Must run before fillData, which fills the rows built here and checks whether the photo
        // area was made visible.
        initNeedInfo();

        if (mType == 2) {
            mActivityContact = (ActivityContact) getIntent().getSerializableExtra("contact");
            fillData(mActivityContact);
        }
        findViewById(R.id.ll_address).setVisibility(View.GONE);


        if (isAdd != 1) {
            findViewById(R.id.ll_address).setVisibility(View.GONE);
        }
        //判断是否需要填写身份证号
        if (mActivityInfo.getIsNeedIdCode() != 1) {
            findViewById(R.id.ll_identifyId).setVisibility(View.GONE);
            tvTitleHint.setVisibility(View.GONE);
        } else {
            tvTitleHint.setText("以下信息用于购买意外保险，请填写真实信息");
        }
    }

    /**
     * Parses needInfos into a required list and an optional list and adds one label-and-input row
     * to needInfoLl per entry, required entries first; a photo entry adds no row and shows the
     * photo area instead. checkContentComplish relies on this order when it maps required entries
     * to rows. Optional rows differ only in their hint suffix.
     */
    private void initNeedInfo() {
        if (!TextUtils.isEmpty(mActivityInfo.getNeedInfos())) {
            ActivityContactInfos infos = MyGsonUtils.fromJson(mActivityInfo.getNeedInfos(), ActivityContactInfos.class);
            if (infos != null) {
                if (infos.getNeed() != null && infos.getNeed().size() > 0) {
                    for (ActivityContactInfos.SubInfo sub : infos.getNeed()) {
                        // The photo entry is matched by this exact name, here and in
                        // checkContentComplish, fillData and getParams_2.
                        if (TextUtils.equals("照片", sub.getName())) {
                            imageLl.setVisibility(View.VISIBLE);
                        } else {
                            View view = layoutInflater.inflate(R.layout.item_add_activity_join_info, null);
                            TextView needName = view.findViewById(R.id.needName);
                            EditText needEdit = view.findViewById(R.id.needEdit);
                            // Names shorter than four characters get spaces between characters so
                            // labels line up. For "ABC", inserting at 1 gives "A  BC" and
                            // inserting at 4 gives "A  B  C", then ":" makes "A  B  C:". A
                            // two-character name gets eight spaces in the middle; a one-character
                            // name gets twelve spaces after it.
                            if (!TextUtils.isEmpty(sub.getName()) && sub.getName().length() < 4) {
                                StringBuffer s = new StringBuffer(sub.getName());
                                if (s.length() == 3) {
                                    s.insert(1, "  ");
                                    s.insert(4, "  ");
                                } else if (s.length() == 2) {
                                    s.insert(1, "        ");
                                } else if (s.length() == 1) {
                                    s.insert(1, "            ");
                                }
                                s.append(":");
                                needName.setText(s.toString());
                            } else {
                                // Longer names are shown unpadded; fillData and getParams_2 strip
                                // spaces and colons to get the name back from any label.
                                needName.setText(sub.getName() + ":");
                            }
                            needEdit.setHint(sub.getPh());
                            needInfoLl.addView(view);
                        }
                    }
                }
                if (infos.getNoneed() != null && infos.getNoneed().size() > 0) {
                    for (ActivityContactInfos.SubInfo sub : infos.getNoneed()) {
                        if (TextUtils.equals("照片", sub.getName())) {
                            imageLl.setVisibility(View.VISIBLE);
                        } else {
                            View view = layoutInflater.inflate(R.layout.item_add_activity_join_info, null);
                            TextView needName = view.findViewById(R.id.needName);
                            EditText needEdit = view.findViewById(R.id.needEdit);
                            if (!TextUtils.isEmpty(sub.getName()) && sub.getName().length() < 4) {
                                StringBuffer s = new StringBuffer(sub.getName());
                                if (s.length() == 3) {
                                    s.insert(1, "  ");
                                    s.insert(4, "  ");
                                } else if (s.length() == 2) {
                                    s.insert(1, "        ");
                                } else if (s.length() == 1) {
                                    s.insert(1, "            ");
                                }
                                s.append(":");
                                needName.setText(s.toString());
                            } else {
                                needName.setText(sub.getName() + ":");
                            }
                            // Optional rows only get the suffixed hint; checkContentComplish
                            // validates required entries only.
                            needEdit.setHint(sub.getPh() + "(非必填)");
                            needInfoLl.addView(view);
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();

        if (checkContentComplish()) {
            if (tempData != null && tempData.size() > 0) {
                if (!isLoad) {
                    isLoad = true;
                    uploadImage(tempData);
                }
            } else {
                requestContact();
            }
        }
    }

    /**
     * 请求网络
     */
    private void requestContact() {
        // Sex is 1 when the male button is checked and 2 otherwise; validation has already ensured
        // one of the two is checked.
        int sex = 2;
        if (rbMan.isChecked()) {
            sex = 1;
        }
        // The group argument is always an empty string. The address comes from mTvAddress, which
        // only fillData or the address dialog sets.
        if (mType == 1) {
            addContact(AppApplication.getLoginUserId(), etIdentifyId.getText().toString(),
                    mEtPhoneNum.getText().toString(),
                    mEtName.getText().toString(), sex, mTvAddress.getText().toString(), "");
        } else if (mType == 2) {
            updateContact(mActivityContact.getId(), AppApplication.getLoginUserId(), etIdentifyId.getText().toString(),
                    mEtPhoneNum.getText().toString(),
                    mEtName.getText().toString(), sex, mTvAddress.getText().toString(), "");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_show:
                addPhoto();
                break;
            //点击地址
            case R.id.ll_address:
                if (mAddressDialog == null) {
                    mAddressDialog = new SelectListDialog2(this);
                    mAddressDialog.setListAdapter(mAddressAdapter);
                    mAddressDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Clears every selection flag first so that only the tapped address
                            // ends up marked.
                            for (ActivityAddress activityAddress : mAddressAdapter.getEntities()) {
                                activityAddress.setSelect(false);
                            }

                            ActivityAddress activityAddress = (ActivityAddress) parent.getAdapter().getItem(position);
                            activityAddress.setSelect(true);
                            mAddressAdapter.notifyDataSetChanged();
                            mTvAddress.setText(activityAddress.getAddress());
                            mAddressDialog.dismiss();
                        }
                    });
                }
                mAddressDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 填充数据
     *
     * @param activityContact
     */
    private void fillData(ActivityContact activityContact) {
        mEtName.setText(activityContact.getNickName());
        mEtPhoneNum.setText(activityContact.getMobile());
        if (activityContact.getSex() == 1) {
            rbMan.setChecked(true);
            rbWoMan.setChecked(false);
        } else {
            rbWoMan.setChecked(true);
            rbMan.setChecked(false);
        }
        etIdentifyId.setText(activityContact.getIdentifyId());
        mTvAddress.setText(activityContact.getAddress());

        if (!TextUtils.isEmpty(activityContact.getInfos())) {
            ArrayList<ActivityContactInfos.SubInfo> contactInfos = MyGsonUtils.fromJson(activityContact.getInfos(), new TypeToken<ArrayList<ActivityContactInfos.SubInfo>>() {
            }.getType());
            for (int i = 0; i < needInfoLl.getChildCount(); i++) {
                EditText editText = needInfoLl.getChildAt(i).findViewById(R.id.needEdit);
                TextView text = needInfoLl.getChildAt(i).findViewById(R.id.needName);
                for (ActivityContactInfos.SubInfo sub : contactInfos) {
                    String s = text.getText().toString().replaceAll(" ", "");
                    if (s.endsWith(":")) {
                        // replaceAll removes every colon in the label, not only the trailing one.
                        s = s.replaceAll(":", "");
                    }
                    if (s.equals(sub.getName())) {
                        editText.setText(sub.getV());
                    }
                }
            }
            // The stored photo is restored only if the activity still asks for a photo. Setting
            // imgUrl lets validation pass without a new pick and makes getParams_2 resend the same
            // URL.
            if (imageLl.getVisibility() == View.VISIBLE) {
                for (ActivityContactInfos.SubInfo sub : contactInfos) {
                    if ("照片".equals(sub.getName())) {
                        String url = sub.getV();
                        if (!TextUtils.isEmpty(url)) {
                            imgUrl = url;
                            Glide.with(this).load(url).centerCrop().into(imageShow);
                        }
                    }
                }
            }
        }
    }

    /**
     * 检测所有输入框已填写
     *
     * @return
     */
    private boolean checkContentComplish() {
        if (TextUtils.isEmpty(mEtName.getText())) {
            BaseUtils.showToast(this, "姓名不能为空");
            return false;
        } else if (!rbMan.isChecked() && !rbWoMan.isChecked()) {
            BaseUtils.showToast(this, "请选择性别");
            return false;
        } else if (TextUtils.isEmpty(mEtPhoneNum.getText())) {
            BaseUtils.showToast(this, "手机号码不能为空");
            return false;
        } else if (TextUtils.isEmpty(etIdentifyId.getText())
                && mActivityInfo.getIsNeedIdCode() == 1 && from != 1 && from != 2) {
            BaseUtils.showToast(this, "身份证号不能为空");
            return false;
        } else if (TextUtils.isEmpty(mEtPhoneNum.getText())) {
            BaseUtils.showToast(this, "手机不能为空");
            return false;
        } else if (!TextUtils.isEmpty(mActivityInfo.getNeedInfos())) {
            ActivityContactInfos infos = MyGsonUtils.fromJson(mActivityInfo.getNeedInfos(), ActivityContactInfos.class);
            // Required entries map to rows by position, but the photo entry has no row, so entries
            // after it sit one row earlier. For need = [A, photo, B]: A checks row 0, the photo
            // sets index to 1, and B checks row 2 - 1 = 1. The offset allows for a single photo
            // entry.
            int index = 0;
            if (infos != null && infos.getNeed() != null && infos.getNeed().size() > 0) {
                for (int i = 0; i < infos.getNeed().size(); i++) {
                    if (TextUtils.equals("照片", infos.getNeed().get(i).getName())) {
                        // A photo counts as present if one is waiting to upload or a URL is
                        // already known.
                        if ((tempData == null || tempData.size() == 0) && TextUtils.isEmpty(imgUrl)) {
                            BaseUtils.showToast(this, infos.getNeed().get(i).getName() + "不能为空");
                            return false;
                        } else {
                            index = 1;
                        }
                    } else {
                        // Skips the check when the computed position is beyond the rows that
                        // exist, so getChildAt is never asked for a missing child.
                        if (needInfoLl.getChildCount() > i - index) {
                            EditText editText = needInfoLl.getChildAt(i - index).findViewById(R.id.needEdit);
                            if (TextUtils.isEmpty(editText.getText().toString())) {
                                BaseUtils.showToast(this, infos.getNeed().get(i).getName() + "不能为空");
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }


    /**
     * 向服务器请求增加报名人员
     *
     * @param uid
     * @param identifyId 身份证号
     * @param phone      手机号
     * @param name       姓名
     * @param sex        性别
     * @param address    地址
     * @param group      分组
     */
    private void addContact(long uid, String identifyId, final String phone, final String name,
                            final int sex, final String address, final String group) {
        ApiParam apiParam = new ApiParam();
        apiParam.setResponseClazz(AddActivityMemberResponse.class);
        apiParam.setUrl(Url.ADD_ACTIVITY_MEMBERS_URL);
        apiParam.putParam("uid", uid);
        apiParam.putParam("identifyId", identifyId);
        apiParam.putParam("mobile", phone);
        apiParam.putParam("nickName", name);
        apiParam.putParam("sex", sex);
        // Computed once so that the request and the returned contact carry the same infos JSON.
        String needInfo = getParams_2();
        if (!TextUtils.isEmpty(needInfo)) {
            apiParam.putParam("infos", needInfo);
        }
        ApiRequest<AddActivityMemberResponse> request = new ApiRequest<AddActivityMemberResponse>(apiParam,
                new MyResponseListener<AddActivityMemberResponse>(this) {
                    @Override
                    public void onResponse(AddActivityMemberResponse apiResponse) {
                        super.onResponse(apiResponse);
                        // Only a successful response closes the screen; otherwise the form stays
                        // open so the user can edit and retry.
                        if (apiResponse.isSuccess()) {
                            // 请求成功
                            ActivityContact activityContact = new ActivityContact();
                            activityContact.setMobile(phone);
                            activityContact.setNickName(name);
                            activityContact.setSex(sex);
                            activityContact.setAddress(address);
                            activityContact.setIdentifyId(identifyId);
                            activityContact.setGroupName(group);
                            activityContact.setInfos(needInfo);
                            // The new participant's id is taken from the response's ret value.
                            activityContact.setId(apiResponse.getRet());
                            Intent data = new Intent();
                            data.putExtra("contact", activityContact);
                            // The caller gets the built contact under "contact" with RESULT_OK.
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        }
                    }
                },
                new MyResponseErrorListener(this));
        executeRequest(request);
    }

    /**
     * Builds the infos JSON. In edit mode it starts from the contact's stored list, so stored
     * entries with no row survive. Each non-empty row replaces the value of every entry with the
     * same name, or is appended if none matches. The photo URL is then merged the same way. An
     * empty row leaves any stored value for that name unchanged. Returns "" when there are no rows
     * and no visible photo area, or when the list ends up empty, so callers leave the parameter
     * out.
     */
    private String getParams_2() {
        if (needInfoLl.getChildCount() > 0 || imageLl.getVisibility() == View.VISIBLE) {
            List<ActivityContactInfos.SubInfo> infos = new ArrayList<>();
            if (mActivityContact != null && !TextUtils.isEmpty(mActivityContact.getInfos())) {
                infos = MyGsonUtils.fromJson(mActivityContact.getInfos(), new TypeToken<ArrayList<ActivityContactInfos.SubInfo>>() {
                }.getType());
            }

            for (int i = 0; i < needInfoLl.getChildCount(); i++) {
                EditText editText = needInfoLl.getChildAt(i).findViewById(R.id.needEdit);
                TextView text = needInfoLl.getChildAt(i).findViewById(R.id.needName);
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    String s = text.getText().toString().replaceAll(" ", "");
                    if (s.endsWith(":")) {
                        s = s.replaceAll(":", "");
                    }
                    boolean isMatch = false;
                    for (int j = 0; j < infos.size(); j++) {
                        // Comparison is by the label name after removing spaces and colons, the
                        // same form fillData uses.
                        if (infos.get(j).getName().equals(s)) {
                            infos.get(j).setV(editText.getText().toString());
                            isMatch = true;
                        }
                    }
                    if (!isMatch) {
                        ActivityContactInfos.SubInfo info = new ActivityContactInfos.SubInfo();
                        info.setName(s);
                        info.setV(editText.getText().toString());
                        infos.add(info);
                    }
                }
            }

            // The photo entry is written only when a URL is known, so a photo that is still
            // waiting to upload is not included.
            if (!TextUtils.isEmpty(imgUrl)){
                boolean isMatch = false;
                for (int j = 0; j < infos.size(); j++) {
                    if (infos.get(j).getName().equals("照片")) {
                        infos.get(j).setV(imgUrl);
                        isMatch = true;
                    }
                }
                if (!isMatch) {
                    ActivityContactInfos.SubInfo info = new ActivityContactInfos.SubInfo();
                    info.setName("照片");
                    info.setV(imgUrl);
                    infos.add(info);
                }
            }

            if (infos.size() > 0) {
                return MyGsonUtils.toJson(infos);
            }
        }
        return "";
    }

    /**
     * 向服务器请求修改报名人员
     *
     * @param id
     * @param uid
     * @param identifyId 身份证号
     * @param phone      手机
     * @param name       姓名
     * @param sex        性别
     * @param address    地址
     * @param group      分组
     */
    private void updateContact(long id, long uid, String identifyId, final String phone, final String name,
                               final int sex, final String address, final String group) {
        ApiParam apiParam = new ApiParam();
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.setUrl(Url.UPDATE_ACTIVITY_MEMBERS_URL);
        apiParam.putParam("id", id);
        apiParam.putParam("uid", uid);
        apiParam.putParam("identifyId", identifyId);
        apiParam.putParam("mobile", phone);
        apiParam.putParam("nickName", name);
        apiParam.putParam("sex", sex);
        String needInfo = getParams_2();
        if (!TextUtils.isEmpty(needInfo)) {
            apiParam.putParam("infos", needInfo);
        }
        ApiRequest<ApiResponse> request = new ApiRequest<ApiResponse>(apiParam,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse apiResponse) {
                        super.onResponse(apiResponse);
                        if (apiResponse.isSuccess()) {
                            // 请求成功
                            ActivityContact activityContact = new ActivityContact();
                            activityContact.setMobile(phone);
                            activityContact.setNickName(name);
                            activityContact.setSex(sex);
                            activityContact.setIdentifyId(identifyId);
                            activityContact.setId(id);
                            activityContact.setGroupName(group);
                            activityContact.setAddress(address);
                            activityContact.setInfos(needInfo);
                            Intent data = new Intent();
                            data.putExtra("contact", activityContact);
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        }
                    }
                },
                new MyResponseErrorListener(this));
        executeRequest(request);
    }

    private void addPhoto() {
        // Request code 100 is the one onActivityResult handles.
        com.zenvolio.app.util.common.BaseUtils.selectSingleImageAndCrop(this, 1, 1, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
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
        }
    }

    /**
     * Shows progress, compresses the images, then uploads only the first original/compressed pair.
     * Nothing is uploaded if the activity is already finishing when compression completes.
     */
    private void uploadImage(List<String> imageList) {
        showProgress();
        String[] paths = new String[imageList.size()];
        imageList.toArray(paths);
        BitmapCompressUtils.compressImage(paths, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(final String[] outPaths, final String[] paths) {
                LogUtils.e(TAG, "compress image success");
                if (isFinishing()) {
                    LogUtils.e(TAG, "activity is finishing");
                } else {
                    _uploadImage(paths[0], outPaths[0]);
                }
            }
        });
    }

    /**
     * Records the uploaded URL against the original local path through CommonHandler on a
     * background task, off the UI thread.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String path) {
        com.zenvolio.app.util.common.BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, path);
                return null;
            }
        });
    }

    private void _uploadImage(final String originalPath, final String compressPath) {
        // Uploads the compressed file under a key built from the current role's id. On success it
        // deletes the compressed copy, records the URL mapping, stores the URL in imgUrl, clears
        // tempData and isLoad, then calls requestContact so the submission carries the photo.
        OSSAsyncTask ossAsyncTask = OSSManager.uploadFile(AppApplication.getLoginUserId(), 2, compressPath, com.zenvolio.app.util.common.BaseUtils.generateUniqueKey(AppApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String uploadFileKey, String uploadFileUrl) {
                        com.zenvolio.app.util.common.BaseUtils.deleteFileIfIsCompressedImageFile(uploadFileKey);
                        setupServerUrlLocalPathRelationshipAsync(uploadFileUrl, originalPath);
                        StringBuilder stringBuilder = new StringBuilder();
                        // Appending "#" and then cutting the last character leaves exactly the
                        // URL: "u" becomes "u#" and then "u" again.
                        stringBuilder.append(uploadFileUrl).append("#");
                        if (stringBuilder.length() > 0)
                            stringBuilder.setLength(stringBuilder.length() - 1);
                        imgUrl = stringBuilder.toString();
                        // With tempData cleared, a later confirm skips the upload and reuses
                        // imgUrl.
                        tempData = null;
                        isLoad = false;
                        requestContact();
                    }

                    @Override
                    public void onFailure(boolean isCancelled, PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                        // On failure the compressed copy is deleted and isLoad is cleared so the
                        // user can retry. A cancelled upload shows no message.
                        com.zenvolio.app.util.common.BaseUtils.deleteFileIfIsCompressedImageFile(compressPath);
                        isLoad = false;
                        if (!isCancelled) {
                            dismissProgress();
                            com.zenvolio.app.util.common.BaseUtils.showToast(AddActivityContactActivity.this, "图片上传失败");
                        }
                    }
                });
        // Ties the upload task to the activity so it is cancelled when the activity is destroyed.
        cancelTaskOnDestroy(ossAsyncTask);
    }
}
