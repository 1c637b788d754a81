/*
 * Finishes a login once the server has answered. It stores the token, role list and avatars in
 * AppApplication, picks the current role, caches that role's contacts, may route through tag
 * choosing, then opens the home screen and closes the login screen. On a normal login,
 * parserResponse leads to executeResponse, a background role-picking task, getContacts, a
 * background contact writer, showChooseTagDialog and finally startMainActivity, each started from
 * the previous step's callback. startGuestLogin is a shorter path that picks a role and goes
 * straight to startMainActivity. The response and bindIid fields carry state between steps.
 */
package com.zenvolio.app.util.common;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.account.activity.CreateRoleActivity;
import com.zenvolio.app.module.base.account.activity.NewLoginActivity;
import com.zenvolio.app.module.base.account.activity.PhoneLoginOrBindPhoneActivity;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginGuestResponse;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginResponse;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.activity.TagsChooseActivity;
import com.zenvolio.core.contacts.util.RemarkUtils;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.image.imagepicker.ImagePicker;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllResponse;
import com.zenvolio.core.network.restful.api.request.account.RoleFriend;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.tags.InterestInterestGetTagsWithRoleResponse;
import com.zenvolio.core.util.BaseLoginUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpellUtils;
import com.zenvolio.core.util.TagsUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginUtil extends BaseLoginUtils {

    /**
     * Every callback below goes back through this activity for progress, requests, results,
     * navigation and finishing.
     */
    private SuperActivity activity;
    private int fromType; //来自于哪个login
    /**
     * Set only by parserResponse; startMainActivity reads isMobileUser from it, so on the guest
     * path it stays null.
     */
    private RegisterV2LoginResponse response;
    /**
     * Written on the background thread of the profile task and read by every later step to look up
     * the current role; it stays 0 until then, so getContacts and showChooseTagDialog need the
     * profile task to have matched a role first.
     */
    private long bindIid; //当前角色的interestId
    /**
     * Kept so onDestroy can cancel it; the normal and the guest path both store their task here,
     * so only the latest one is cancelled.
     */
    private AsyncTask loginProfileTask;
    private AsyncTask getContactsTask;

    public LoginUtil(SuperActivity activity, int fromType) {
        this.activity = activity;
        this.fromType = fromType;
    }

    /**
     * Anything that is not already a RegisterV2LoginResponse is serialized with MyGsonUtils and
     * read back as one, so the lenient boolean reading there applies to its fields.
     */
    public void parserResponse(Object object, int createRoleFlag) {
        if (!(object instanceof RegisterV2LoginResponse)) {
            String temp = MyGsonUtils.toJson(object);
            response = MyGsonUtils.fromJson(temp, RegisterV2LoginResponse.class);
        } else {
            response = (RegisterV2LoginResponse) object;
        }
        executeResponse(createRoleFlag);
    }

    /**
     * createRoleFlag matters only when there are no roles: a positive value opens
     * CreateRoleActivity, while zero or less leaves the user on this screen with progress hidden
     * and role state cleared.
     */
    private void executeResponse(int createRoleFlag) {
        //登陆成功，保存UserRole列表
        if (response.getRoles() != null && response.getRoles().size() != 0) {
            executeLoginProfileTask();
        } else { //没有角色，跳转到新建角色
            // Even with no roles the token is stored, and the role list, current role and avatars
            // are cleared so no role from an earlier login stays current.
            AppApplication.setAccessToken(response.getAccessToken());
            activity.dismissProgress();
            // 角色相关
            AppApplication.setUserRoleList(null);
            AppApplication.setCurrentUserRole(null);
            AppApplication.setAvatars(null);
            long intrestId = BaseUtils.getCompanyInterestId(activity);
            //新建角色
            if (createRoleFlag > 0) {
                CreateRoleActivity.start(activity, createRoleFlag, intrestId, AppApplication.getLoginUserId(),
                        SharedPreferencesUtils.getString("login_username", null));
            }
        }
    }

    private void executeLoginProfileTask() {
        // The task returns null on success and the role list when no role matches; onPostExecute
        // branches on that.
        loginProfileTask = new AsyncTask<Object, Object, List<UserRole>>() {
            @Override
            protected List<UserRole> doInBackground(Object... params) {
                /**
                 ***********************APPLICATION*************************
                 */
                AppApplication.setAccessToken(response.getAccessToken());
                AppApplication.setUserRoleList(response.getRoles());
                AppApplication.setAvatars(response.getAvatars());

                /**
                 ***********************CURRENTUSERROLE*************************
                 */
                UserRole currentUserRole = null;
                // Only the role whose interest id equals the company interest id becomes current;
                // if none matches, currentUserRole stays null and the login stops before the
                // contacts are loaded.
                for (UserRole tempUserRole : response.getRoles()) {
                    // The first matching role wins, so a later role with the same interest id is
                    // ignored.
                    if (tempUserRole.getInterestId() == BaseUtils.getCompanyInterestId(activity)) {
                        currentUserRole = tempUserRole;
                        String avatarUrl = currentUserRole.getImgPath();
                        if (!TextUtils.isEmpty(avatarUrl)) {
                            // An empty image path leaves the cached avatar URL as it was, but the
                            // account update below still receives that path.
                            SharedPreferencesUtils.put("avatar_url", currentUserRole.getImgPath()); //头像
                        }
                        HAHandler.updateAccount(SharedPreferencesUtils.getString("login_username", null),
                                currentUserRole.getImgPath());
                        SharedPreferencesUtils.put( "login_nickname", currentUserRole.getNickname());//昵称
                        break;
                    }
                }

                /**
                 ***********************ALLREMARK*************************
                 */
                if (currentUserRole == null) {
                    return response.getRoles();
                }
                // bindIid is assigned before the remark lookup because that lookup and every later
                // step, including the contact writer and the tag check, find the role through it.
                bindIid = currentUserRole.getInterestId();
                RemarkUtils.getAllRemarks(AppApplication.getLoginUserId(), AppApplication.getCurrentUserRole(bindIid).getId(), activity);
                activity.setBindIid(currentUserRole.getInterestId());
                AppApplication.setCurrentUserRole(currentUserRole);

                return null;
            }

            @Override
            protected void onPostExecute(List<UserRole> userRoleList) {
                // A non-null list means no role matched, so the flow ends here with the progress
                // hidden and the login screen still open.
                if (userRoleList != null) {
                    activity.dismissProgress();
                    return;
                }
                getContacts();
            }
        };
        BaseUtils.executeAsyncTask(loginProfileTask);
    }

    /*********************************
     * 获取联系人列表,数据保存到数据库当中
     *********************************
     */
    public void getContacts() {
        // Public, but it relies on bindIid and the current role set by the profile task. A success
        // with friends goes to the background writer, while an empty list, a failed result or a
        // network error go straight to the tag check, so the login continues without updated
        // contacts.
        FriendsAllParam friendsAllParam = new FriendsAllParam(AppApplication.getAccessToken());
        ApiRequest<FriendsAllResponse> request = new ApiRequest<>(
                friendsAllParam, new MyResponseListener<FriendsAllResponse>(activity, false) {
            @Override
            public void onResponse(FriendsAllResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    List<RoleFriend> friendList = response.getFriends();
                    if (friendList != null && friendList.size() != 0) {
                        executeGetContactsTask(friendList);
                    } else {
                        activity.dismissProgress();
                        showChooseTagDialog();
                    }
                } else {
                    activity.dismissProgress();
                    showChooseTagDialog();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                showChooseTagDialog();
            }
        });
        activity.executeRequest(request, false);
    }

    private void executeGetContactsTask(final List<RoleFriend> friendList) {
        // Rebuilds the local contact table for the current role off the main thread, then hands on
        // to the tag check.
        getContactsTask = new AsyncTask<Object, Object, Object>() {
            @Override
            protected ArrayList<ImagePicker> doInBackground(Object... objects) {
                ArrayList<Contact> contactList = new ArrayList<>();
                // This role's stored contacts are deleted first, so the saved list replaces rather
                // than merges them. Friends whose role is null are dropped and so vanish locally.
                ContactHandler.getInstance().deleteAll(AppApplication.getCurrentUserRole(bindIid).getId());
                for (RoleFriend friend : friendList) {
                    UserRole role = friend.getRole();
                    if (role != null) {
                        Contact contact = new Contact();
                        contact.setAddtime(BaseUtils.opinionNullMold(friend.getAddTime()));
                        contact.setSource(BaseUtils.opinionNullMold(friend.getSource()));
                        contact.setId(BaseUtils.opinionNullMold(role.getId()));
                        contact.setImgPath(role.getImgPath());
                        contact.setBirthdate(BaseUtils.opinionNullMold(role.getBirthdate()));
                        if (role.getNickname() != null) {
                            contact.setNickename(role.getNickname());
                            String str = SpellUtils.converterToFirstSpell(contact.getNickename());
                            // The index letter is the upper-cased first character of the
                            // nickname's spelling; a non-letter result falls back to "#". A
                            // nickname whose spelling is empty gets "#". A null
                            // nickname leaves the title unset.
                            contact.setTitle(TextUtils.isEmpty(str) ? "#" : "" + str.toUpperCase().charAt(0));
                            if (!BaseUtils.isChar(contact.getTitle())) {
                                contact.setTitle("#");
                            }
                        }
                        contact.setInterestId(BaseUtils.opinionNullMold(role.getInterestId()));
                        contact.setSex(BaseUtils.opinionNullMold(role.getSex()));
                        contact.setLevel(BaseUtils.opinionNullMold(role.getLevel()));
                        contact.setUserId(BaseUtils.opinionNullMold(role.getUid()));
                        // Each contact carries its owner role id, matching the role id used for
                        // the delete above and the save below.
                        contact.setMyRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
                        contact.setLabel(role.getLabel());
                        contactList.add(contact);
                    }
                }
                ContactHandler.getInstance().saveContactList(contactList, AppApplication.getCurrentUserRole(bindIid).getId());
                return null;
            }

            @Override
            protected void onPostExecute(Object list) {
                // Runs even when no friend had a role, in which case an empty list was saved.
                activity.dismissProgress();
                showChooseTagDialog();
            }
        };
        BaseUtils.executeAsyncTask(getContactsTask);
    }

    //选择标签
    private void showChooseTagDialog() {
        // The tag request runs only when the current role's interest has operate type 12 and
        // TagsUtils reports no interest tags chosen for that role; otherwise the home screen opens
        // at once.
        if (AppApplication.getCurrentUserRole(bindIid).getInterest().getOperateType() == 12 &&
                !TagsUtils.getIsHaveChooseInterestTags(AppApplication.getCurrentUserRole(bindIid).getId())) {
            ApiParam param = new ApiParam();
            param.setUrl(Url.GET_TAGS_BY_ROLE_URL);
            param.setResponseClazz(InterestInterestGetTagsWithRoleResponse.class);
            param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
            param.putParam("iid", bindIid);
            ApiRequest<InterestInterestGetTagsWithRoleResponse> request = new ApiRequest<>(
                    param, new MyResponseListener<InterestInterestGetTagsWithRoleResponse>(activity) {
                @Override
                public void onResponse(InterestInterestGetTagsWithRoleResponse response) {
                    super.onResponse(response);
                    // Starts true, so a failed result, an empty T1 or a non-empty T2 all end in
                    // the home screen; only T1 with entries and T2 empty clears it.
                    boolean isStartActivity = true;
                    if (response.isSuccess()) {
                        if (response.getT1() != null && response.getT1().size() > 0) {
                            if (response.getT2() == null || response.getT2().size() == 0) {
                                isStartActivity = false;
                                // The tag chooser is started and then startMainActivity(false)
                                // runs, so the login screen finishes without opening
                                // IndexActivity.
                                Intent tagsIntent = new Intent(activity, TagsChooseActivity.class);
                                activity.startActivity(tagsIntent);
                                startMainActivity(false);
                            } else {
                                // A non-empty T2 is recorded through TagsUtils as saved tags for
                                // this role.
                                TagsUtils.updateUserSaveTagsState(AppApplication.getCurrentUserRole(bindIid).getId(), true);
                            }
                        }
                    }
                    if (isStartActivity) {
                        startMainActivity(true);
                    }
                }
            }, new MyResponseErrorListener(activity) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // A network error on the tag request still completes the login.
                    startMainActivity(true);
                }
            });
            activity.executeRequest(request, true);
        } else {
            startMainActivity(true);
        }
    }

    /**
     * Last step of both login paths. false is passed only after the tag chooser was opened, so
     * IndexActivity is not started as well.
     */
    private void startMainActivity(boolean isCreateIndexActivity) {
        // first_login is cleared and RESULT_OK set before any navigation, so the caller sees
        // success whichever screens open next.
        SharedPreferencesUtils.put("first_login", false);
        activity.setResult(Activity.RESULT_OK);
        if (fromType == 2) {
            activity.removeAllActivitiesExceptTopOne();
        }
        if (isCreateIndexActivity) {
            Intent i = new Intent(activity, IndexActivity.class);
            if (activity instanceof NewLoginActivity) {
                String loginName = ((NewLoginActivity) activity).getLoginName();
                // The bind dialog extra is set only when a login name exists and the server
                // reports a mobile user; a null isMobileUser, or no login response (a guest login),
                // counts as false here, and in the check below it prevents the bind-phone screen
                // from opening.
                if (!TextUtils.isEmpty(loginName) && response != null && response.isMobileUser() != null && response.isMobileUser()) {
                    i.putExtra("bind_dialog", true);
                }
            }
            activity.startActivity(i);
        }
        if (activity instanceof NewLoginActivity) {
            String loginName = ((NewLoginActivity) activity).getLoginName();
            // A server answer of not a mobile user opens the bind-phone screen with the login name
            // as phone and type 100, in addition to any IndexActivity started above.
            if (response != null && response.isMobileUser() != null && !response.isMobileUser()) {
                Intent bindPhone = new Intent(activity, PhoneLoginOrBindPhoneActivity.class);
                bindPhone.putExtra("phone", loginName);
                bindPhone.putExtra("type", 100);
                activity.startActivity(bindPhone);
            }
        }
        // The login screen finishes on every branch.
        activity.finish();
    }

    /**
     * A cancelled AsyncTask runs onCancelled instead of onPostExecute, so neither task navigates
     * after the owner is gone, though background work may still finish.
     */
    public void onDestroy() {
        if (loginProfileTask != null) {
            loginProfileTask.cancel(true);
        }
        if (getContactsTask != null) {
            getContactsTask.cancel(true);
        }
    }

    /**
     * Guest variant: the discovery flag and user id are stored at once, then a role is picked in
     * the background without loading contacts or checking tags. With isStartIndexActivity false
     * and a role found, nothing is opened or finished.
     */
    public void startGuestLogin(final RegisterV2LoginGuestResponse guestLoginResponse, final boolean isStartIndexActivity) {
        SharedPreferencesUtils.put("discovery_show", guestLoginResponse.getDiscoverType());
        AppApplication.setUserId(BaseUtils.opinionNullMold(guestLoginResponse.getUid()));
        loginProfileTask = new AsyncTask<Object, Object, List<UserRole>>() {
            @Override
            protected List<UserRole> doInBackground(Object... params) {
                AppApplication.setAccessToken(guestLoginResponse.getAccessToken());
                UserRole currentUserRole = null;
                // An empty cached role list means roles come from the guest response and the
                // current role is the one whose id equals lastUsedRole; otherwise the cached roles
                // stay and the role for the company interest is reused.
                if (AppApplication.getUserRoleList().size() == 0) {
                    AppApplication.setUserRoleList(guestLoginResponse.getRoles());
                    AppApplication.setAvatars(guestLoginResponse.getAvatars());
                    for (UserRole role : guestLoginResponse.getRoles()) {
                        if (role.getId() == guestLoginResponse.getLastUsedRole()) {
                            currentUserRole = role;
                            break;
                        }
                    }
                } else {
                    currentUserRole = AppApplication.getCurrentUserRole(BaseUtils.getCompanyInterestId(AppApplication.getContext()));
                }
                List<UserRole> userRoleList = null;
                if (currentUserRole != null) {
                    AppApplication.setCurrentUserRole(currentUserRole);
                    String avatarUrl = currentUserRole.getImgPath();
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        SharedPreferencesUtils.put("avatar_url", currentUserRole.getImgPath()); //头像
                    }
                    HAHandler.updateAccount(SharedPreferencesUtils.getString("login_username", null),
                            currentUserRole.getImgPath());
                    SharedPreferencesUtils.put( "login_nickname", currentUserRole.getNickname());//昵称
                } else {
                    // No role found: the list is returned so onPostExecute finishes the screen
                    // instead of opening the home screen.
                    userRoleList = guestLoginResponse.getRoles();
                }
                return userRoleList;
            }

            @Override
            protected void onPostExecute(List<UserRole > userRoleList) {
                if (userRoleList == null) {
                    if (isStartIndexActivity) {
                        startMainActivity(true);
                    }
                } else {
                    activity.finish();
                }
            }
        };
        BaseUtils.executeAsyncTask(loginProfileTask);
    }
}
