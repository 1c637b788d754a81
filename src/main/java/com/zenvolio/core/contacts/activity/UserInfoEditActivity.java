/*
 * Shows one role's profile (avatar, nickname, signature, sex, level) from the launching intent's
 * extras. It is read-only when viewing someone else and editable when viewing the current user.
 * Edits start in text dialogs, in the sex radio buttons, or in a crop-and-upload of a picked
 * image. All of them end in updateUserRoleInfo, which sends only the changed fields to the server.
 * On success a background task updates the cached role in BaseApplication, then the views, the
 * intent extras, broadcasts and the activity result are refreshed; on a failed sex change the
 * radio choice is rolled back.
 */
package com.zenvolio.core.contacts.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.ExtraProfileActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.RolesInfoUpdateParam;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpecialConfigUtils;
import com.zenvolio.core.view.dialog.EditTextDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoEditActivity extends AppBarActivity implements CompoundButton.OnCheckedChangeListener{

    /**
     * The radio buttons and text views below are rewritten after each successful update so the
     * screen matches what the server accepted.
     */
    private ImageView avatarIV;
    private RadioButton womanRadioBtn;
    private RadioButton manRadioBtn;
    private LinearLayout extraProfilePanel;

    private TextView nicknameTv, signatureTv;

    /**
     * Avatar URL as passed in; used for the initial load and for the full-size viewer when the
     * profile belongs to someone else.
     */
    private String avatarUrl;
    /**
     * True unless the launcher passes false, so a missing extra yields the read-only view.
     */
    private boolean otherPeople;
    /**
     * Role being shown; compared with the current role to pick the extra-profile mode and used to
     * build the upload key for a new avatar.
     */
    private long roleId;
    /**
     * Forwarded unchanged to every update request; whether it is null or empty decides the result
     * code set after a successful update.
     */
    private long[] roleIds;

    /**
     * Kept so onDestroy can cancel a local cache update that is still running.
     */
    private AsyncTask updateLocalUserRoleTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);

        otherPeople = getIntent().getBooleanExtra("extra_other_people", true);
        roleId = getIntent().getLongExtra("role_id", 0);
        roleIds = getIntent().getLongArrayExtra("extra_role_ids");
        avatarUrl = getIntent().getStringExtra("extra_avatar_url");

        initView();
    }

    /**
     * Reads the display values from the intent. A missing level or sex defaults to 1, so with no
     * sex extra the man button is checked.
     */
    private void initView() {
        int level = getIntent().getIntExtra("extra_level", 1);
        int sex = getIntent().getIntExtra("user_sex", 1);

        String title = getIntent().getStringExtra("extra_title");
        String signature = getIntent().getStringExtra("extra_signature");
        String nickname = getIntent().getStringExtra("user_name");

        // An explicit title wins; otherwise the title depends on whether the profile is the
        // viewer's own, where it shows the current role's interest name.
        if (title != null) {
            setAppBarTitle(title);
        } else if (otherPeople) {
            setAppBarTitle("详情");
        } else {
            setAppBarTitle("个人信息(" + BaseApplication.getCurrentUserRole(bindIid).getInterestName() + ")");
        }

        avatarIV = (ImageView) findViewById(R.id.avatar);
        nicknameTv = (TextView) findViewById(R.id.nameTv);
        manRadioBtn = (RadioButton) findViewById(R.id.manRdt);
        signatureTv = (TextView) findViewById(R.id.signatureTv);
        womanRadioBtn = (RadioButton) findViewById(R.id.womanRdt);
        extraProfilePanel = (LinearLayout) findViewById(R.id.extraProfilePanel);

        if (SpecialConfigUtils.isShowExtraProfile(bindIid)) {
            extraProfilePanel.setVisibility(View.VISIBLE);
            extraProfilePanel.setOnClickListener(this);
        }

        // Only the owner's name and signature rows respond to taps; for others the trailing
        // drawables are cleared so the rows no longer look editable.
        if (!otherPeople) {
            findViewById(R.id.namePanel).setOnClickListener(this);
            findViewById(R.id.signaturePanel).setOnClickListener(this);
        } else {
            nicknameTv.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            signatureTv.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            nicknameTv.setClickable(false);
            signatureTv.setClickable(false);
        }
        // A null or empty signature shows a placeholder. The owner's placeholder is the same
        // literal that showEditSignatureDialog checks for, so it never reaches the edit box as
        // text.
        if (signature!=null && !signature.isEmpty()) {
            signatureTv.setText(signature);
        } else {
            if (otherPeople) {
                signatureTv.setText("暂无签名");
            } else {
                signatureTv.setText("编辑签名");
            }
        }

        nicknameTv.setText(nickname);
        ((TextView) findViewById(R.id.levelTv)).setText(level + "级");

        String content = "关闭后，在\"" + BaseApplication.getCurrentUserRole(bindIid).getInterestName() + "\"社团你的手机联系人将不能通过\"添加手机联系人\"添加你为朋友";
        ((TextView) findViewById(R.id.tvDesc)).setText(content);

        // Any sex value other than 1 checks the woman button, so an unexpected value such as 0
        // shows as woman.
        if (sex == 1) {
            manRadioBtn.setChecked(true);
        } else {
            womanRadioBtn.setChecked(true);
        }

        // Listeners are attached only after the initial setChecked above, so loading the screen
        // does not send a sex update. For others, only the checked button stays visible.
        if (!otherPeople) {
            womanRadioBtn.setOnCheckedChangeListener(this);
            manRadioBtn.setOnCheckedChangeListener(this);
        } else {
            if (manRadioBtn.isChecked()) {
                womanRadioBtn.setVisibility(View.GONE);
                manRadioBtn.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            } else {
                manRadioBtn.setVisibility(View.GONE);
                womanRadioBtn.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }
        }

        // A supplied title marks a reduced view, so the level, signature and private-setting rows
        // are hidden.
        if (title != null) {
            findViewById(R.id.levelPanel).setVisibility(View.GONE);
            findViewById(R.id.signaturePanel).setVisibility(View.GONE);
            findViewById(R.id.privatePanel).setVisibility(View.GONE);
        }

        if (!otherPeople) {
            // Group the user's roles by nickname and avatar
            List<UserRole> userRoleList = BaseApplication.getUserRoleList();
            Map<String, List<UserRole>> map = new HashMap<>();
            for (int i = 0; i < userRoleList.size(); i++) {
                UserRole userRole = userRoleList.get(i);
                String key = userRole.getNickname() + userRole.getImgPath();
                if (map.containsKey(key)) {
                    map.get(key).add(userRole);
                } else {
                    List<UserRole> userRoles = new ArrayList<UserRole>();
                    userRoles.add(userRole);
                    map.put(key, userRoles);
                }
            }
        }

        // Loads a version sized to the normal avatar dimension and crops it to a circle, showing a
        // placeholder until it arrives.
        Glide.with(this).load(BaseUtils.transformImageUrl(avatarUrl, getResources()
                .getDimensionPixelSize(R.dimen.avatar_size_normal), getResources()
                .getDimensionPixelSize(R.dimen.avatar_size_normal)))
                .placeholder(R.drawable.placeholder_avatar144)
                .bitmapTransform(new CircleCropTransformation(this))
                .into(avatarIV);

        findViewById(R.id.avatarPanel).setOnClickListener(this);
    }

    /**
     * Routes taps on the panels registered in initView. Any other id falls through to the base
     * class.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.avatarPanel) {
            // Others' avatars open in a viewer; the owner instead picks and crops a new image,
            // which returns through onActivityResult with request code 100.
            if (otherPeople) {
                BaseUtils.viewSingleImage(this, BaseUtils.transformImageUrl
                        (avatarUrl, getResources().getDimensionPixelSize
                                (R.dimen.avatar_size_normal), getResources()
                                .getDimensionPixelSize(R.dimen.avatar_size_normal))
                        , avatarUrl, true);
            } else {
                BaseUtils.selectSingleImageAndCrop(this, 1, 1, 100);
            }
        } else if (i == R.id.namePanel) {
            showEditNicknameDialog(nicknameTv.getText().toString());
        } else if (i == R.id.signaturePanel) {
            showEditSignatureDialog(signatureTv.getText().toString());
        } else if (i == R.id.extraProfilePanel) {
            // Mode 2 is passed when the shown role is the current user's role and 3 otherwise.
            Intent it = ExtraProfileActivity.newIntent(this, roleId == BaseApplication
                    .getCurrentUserRole(bindIid).getId() ? 2 : 3, roleId);
            startActivity(it);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Only the newly checked button triggers an update, so one user tap sends one request rather
     * than one for each button in the group. Sex 2 is woman and 1 is man.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            int i = buttonView.getId();
            if (i == R.id.womanRdt) {
                updateUserRoleInfo(roleIds, null, null, null, 2, null, null);
            } else if (i == R.id.manRdt) {
                updateUserRoleInfo(roleIds, null, null, null, 1, null, null);
            }
        }
    }

    /**
     * Rolls back a rejected sex change by checking the other button. The listener is detached
     * around setChecked so the rollback sends no new request. For example, a failed request with
     * sex 1 re-checks woman. Sex 0, as from a failed nickname or signature-only request, does
     * nothing.
     */
    private void handleSexCheck(int sex) {
        if (sex == 1) {
            womanRadioBtn.setOnCheckedChangeListener(null);
            womanRadioBtn.setChecked(true);
            womanRadioBtn.setOnCheckedChangeListener(this);
        } else if (sex == 2) {
            manRadioBtn.setOnCheckedChangeListener(null);
            manRadioBtn.setChecked(true);
            manRadioBtn.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Input is checked in order: empty, whitespace only, a leading or trailing space (ASCII or
     * full-width), then more than 10 characters. For example " Tom" fails the leading-space check
     * and "Tom " the trailing one; only input passing all checks closes the dialog and is sent
     * unchanged.
     */
    private void showEditNicknameDialog(final String nickname) {
        final EditTextDialog dialog = new EditTextDialog(this);
        dialog.setTitle("昵称");
        dialog.setMaxLength(10);
        dialog.setHint("输入你的昵称");
        dialog.setInput(nickname);
        dialog.setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog.getInputText().isEmpty()) {
                    BaseUtils.showToastTop(UserInfoEditActivity.this, "请输入昵称");
                } else if (dialog.getInputText().trim().equals("")) {
                    BaseUtils.showToastTop(UserInfoEditActivity.this, "昵称输入不规范");
                } else if (dialog.getInputText().startsWith(" ") || dialog.getInputText().startsWith("　") ) {
                    BaseUtils.showToastTop(UserInfoEditActivity.this, "昵称输入不规范");
                } else if (dialog.getInputText().endsWith(" ") || dialog.getInputText().endsWith("　")) {
                    BaseUtils.showToastTop(UserInfoEditActivity.this, "昵称输入不规范");
                } else if (dialog.getInputText().length() > 10) {
                    BaseUtils.showToastTop(UserInfoEditActivity.this, "昵称输入过长");
                } else {
                    dialog.dismiss();
                    updateUserRoleInfo(roleIds, null, null, dialog.getInputText(), 0, null, null);
                }
            }
        });
        dialog.show();
    }

    /**
     * The owner's placeholder text is replaced by an empty input. The signature is trimmed before
     * sending, so all-space input becomes empty, which updateUserRoleInfo turns into a
     * clear-signature request.
     */
    private void showEditSignatureDialog(String signature) {
        final EditTextDialog dialog = new EditTextDialog(this);
        dialog.setTitle("签名");
        dialog.setMaxLength(15);
        dialog.setHint("输入你的个性签名");
        dialog.setInput(signature.equals("编辑签名") ? "" : signature);
        dialog.setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only length is checked, so an empty signature is accepted and clears the stored
                // one.
                if (dialog.getInputText().length() > 15) {
                    BaseUtils.showToastTop(UserInfoEditActivity.this, "签名输入过长");
                } else {
                    dialog.dismiss();
                    updateUserRoleInfo(roleIds, null, null, null, 0, dialog.getInputText().trim(), null);
                }
            }
        });
        dialog.show();
    }

    /**
     * Null strings, a null Boolean and sex 0 all mean "leave unchanged", so each caller passes
     * only the field it edits. avatarPath is never sent; it only lets the success handler show the
     * local file instead of downloading the new URL.
     */
    private void updateUserRoleInfo(final long[] roleIds, final String avatarUrl, final String avatarPath, final String nickname, final int sex, final String
            signature, final Boolean
            isPublic) {
        RolesInfoUpdateParam params = new RolesInfoUpdateParam(BaseApplication.getAccessToken());
        // The request always targets the current role of bindIid, and the same id selects which
        // cached role is updated after success.
        final long currentRoleId = BaseApplication.getCurrentUserRole(bindIid).getId();
        params.setApiRid(currentRoleId);
        params.setApiUid(BaseApplication.getCurrentUserRole(bindIid).getUid());
        if (avatarUrl != null) {
            params.setApiImgPath(avatarUrl);
        }
        if (nickname != null) {
            params.setApiNickname(nickname);
        }
        if (sex != 0) {
            params.setApiSex(sex);
        }
        // An empty signature is sent as a clear flag rather than an empty value; null sends
        // nothing.
        if (signature != null) {
            if (TextUtils.isEmpty(signature)) {
                params.setApiIsClearSignature(true);
            } else {
                params.setApiSignature(signature);
            }
        }
        if (isPublic != null) {
            params.setApiRolePublic(isPublic);
        }

        ApiRequest request = new ApiRequest<>(params, new MyResponseListener<ApiResponse>(this, false) {

            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The task is stored in the field before it runs so onDestroy can cancel it.
                    // AsyncTask.cancel stops onPostExecute from running on a destroyed activity's
                    // views.
                    BaseUtils.executeAsyncTask(updateLocalUserRoleTask = new AsyncTask<Object, Object, Object>() {

                        @Override
                        protected Object doInBackground(Object... params) {
                            List<UserRole> userRoles = BaseApplication.getUserRoleList();
                            // Collections.copy needs a destination at least as long as the source,
                            // so the copy is pre-filled with nulls of the same length. The loop
                            // then walks this snapshot and not the list returned by
                            // BaseApplication.
                            List<UserRole> des = new ArrayList<>(
                                    Arrays.asList(new UserRole[userRoles.size()]));
                            Collections.copy(des, userRoles);
                            for (UserRole role : des) {
                                if (role.getId() == currentRoleId) {
                                    updateLocalUserRole(role.getId(), nickname, sex, avatarUrl,
                                            signature, isPublic);
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            dismissProgress();

                            Intent data = getIntent();

                            // The toast is chosen by which field alone was set. For example, a
                            // nickname edit arrives with avatarUrl, signature and isPublic null
                            // and sex 0, so it fails the first test and matches the second. Only
                            // that case also stores the nickname under "login_nickname". Combined
                            // changes get the generic message.
                            if (avatarUrl == null && nickname == null && signature == null && isPublic == null) {
                                Toast.makeText(UserInfoEditActivity.this, "性别已修改", Toast.LENGTH_SHORT).show();
                            } else if (avatarUrl == null && sex == 0 && signature == null && isPublic == null) {
                                Toast.makeText(UserInfoEditActivity.this, "昵称已修改", Toast.LENGTH_SHORT).show();
                                SharedPreferencesUtils.put("login_nickname", nickname);
                            } else if (nickname == null && sex == 0 && signature == null && isPublic == null) {
                                Toast.makeText(UserInfoEditActivity.this, "头像已修改", Toast.LENGTH_SHORT).show();
                            } else if (avatarUrl == null && nickname == null && sex == 0 && isPublic == null) {
                                Toast.makeText(UserInfoEditActivity.this, "签名已修改", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(UserInfoEditActivity.this, "角色信息已修改", Toast.LENGTH_SHORT).show();
                            }

                            // A fresh upload has avatarPath, so the local file is shown at once;
                            // with only a URL, a 60 by 60 version is requested.
                            if (avatarUrl != null) {
                                Glide.with(UserInfoEditActivity.this)
                                        .load(avatarPath == null ? BaseUtils.transformImageUrl
                                                (avatarUrl, 60.0F, 60.0F) : "file://" + avatarPath)
                                        .placeholder(R.drawable.placeholder_avatar180)
                                        .bitmapTransform(new CircleCropTransformation(UserInfoEditActivity.this))
                                        .into(avatarIV);
                                // Changed values are written back into the launching intent, which
                                // is then returned as the result data, so the caller sees the new
                                // values.
                                data.putExtra("extra_avatar_url", avatarUrl);
                                LocalBroadcastUtils.notifySlidingMenuLeftPageDataChanged();
                            }

                            if (nickname != null) {
                                nicknameTv.setText(nickname);
                                data.putExtra("user_name", nickname);
                                LocalBroadcastUtils.notifySlidingMenuLeftPageDataChanged();
                            }
                            if (sex != 0) {
                                // Re-checking after success is harmless for a radio the user just
                                // tapped; it does nothing new when the button is already checked.
                                if (sex == 1) {
                                    manRadioBtn.setChecked(true);
                                } else {
                                    womanRadioBtn.setChecked(true);
                                }
                                data.putExtra("user_sex", sex);
                                LocalBroadcastUtils.notifySlidingMenuLeftPageDataChanged();
                            }

                            if (signature != null) {
                                // An empty signature means it was cleared, so the same placeholder
                                // rule as initView applies.
                                if (!signature.isEmpty()) {
                                    signatureTv.setText(signature);
                                } else if (otherPeople) {
                                    signatureTv.setText("暂无签名");
                                } else {
                                    signatureTv.setText("编辑签名");
                                }
                                data.putExtra("extra_signature", signature);
                            }

                            LocalBroadcastUtils.notifyMePageDataChanged();

                            // Result code 100 tells the caller that a set of role ids came with
                            // the launch; otherwise RESULT_OK is used.
                            if (roleIds != null && roleIds.length != 0) {
                                setResult(100, data);
                            } else {
                                setResult(RESULT_OK, data);
                            }
                        }

                    });
                } else {
                    dismissProgress();
                    // On a rejected response the sex radio is rolled back when neither avatar nor
                    // nickname was sent; handleSexCheck ignores sex 0, so a failed signature edit
                    // changes nothing here.
                    if (avatarUrl == null && nickname == null) {
                        handleSexCheck(sex);
                    }
                }
            }

        }, new MyResponseErrorListener(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Network errors roll back the sex radio under the same condition as a rejected
                // response.
                if (avatarUrl == null && nickname == null) {
                    handleSexCheck(sex);
                }
            }

        });

        executeRequest(request);
    }

    /**
     * Applies only the non-null or non-zero fields to the cached role, using the same "leave
     * unchanged" rules as the request, then stores it through BaseApplication.updateUserRole.
     */
    private void updateLocalUserRole(long roleId, String nickname, int sex, String
            avatarUrl, String signature, Boolean isPublic) {
        UserRole userRole = BaseApplication.getRoleByRoleId(roleId);

        if (nickname != null) {
            userRole.setNickname(nickname);
        }
        if (sex != 0) {
            userRole.setSex(sex);
        }
        if (avatarUrl != null) {
            userRole.setImgPath(avatarUrl);
        }
        if (signature != null) {
            userRole.setSignature(signature);
        }
        if (isPublic != null) {
            userRole.setRolePublic(isPublic);
        }

        BaseApplication.updateUserRole(userRole);
    }

    /**
     * Shows progress, uploads the file under a key generated from roleId, and on success passes
     * both the remote URL and the local path to updateUserRoleInfo, whose success or error
     * handling takes over the progress indicator.
     */
    private void uploadAvatar(String path) {
        showProgress();
        OSSAsyncTask task = OSSManager.uploadFile(BaseApplication.getLoginUserId(),
                2, path, BaseUtils.generateUniqueKey
                        (roleId), new OSSManager.OSSCallback<PutObjectRequest,
                        PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult
                            result, String path, String
                                                  url) {
                        updateUserRoleInfo(roleIds, url, path, null, 0, null, null);
                    }

                    @Override
                    public void onFailure(boolean isCancelled, PutObjectRequest
                            request, ClientException
                                                  clientException, ServiceException serviceException) {
                        // A cancelled upload, as when the task is cancelled on destroy, closes no
                        // progress and shows no toast; only a real failure reports an error.
                        if (!isCancelled) {
                            dismissProgress();
                            Toast.makeText(UserInfoEditActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
        // Registers the upload so it is cancelled when the activity is destroyed.
        cancelTaskOnDestroy(task);
    }

    @Override
    protected void onDestroy() {
        if (updateLocalUserRoleTask != null) {
            updateLocalUserRoleTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the number given to selectSingleImageAndCrop in onClick; only a RESULT_OK
        // result starts the avatar upload with the returned image path.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("extra_single_image_path");
                    uploadAvatar(path);
                }
                break;
            default:
                break;
        }
    }
}
