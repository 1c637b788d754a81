/*
 * Base callback for Retrofit calls that runs shared UI reactions before handing results to a
 * subclass. onResponse and onFailure first run the common handlers, then call onReallyResponse or
 * onReallyFailure. The common handlers hide the progress indicator of the calling SuperActivity,
 * show toasts for error replies or lost network, and log out on session errors. The activity
 * reference is kept only when the context passed in is a SuperActivity. With any other context,
 * progress and logout steps are skipped: error-reply toasts still go through the application
 * context, but the lost-network toast is not shown.
 */
package com.zenvolio.core.network.restful.retrofit;

import android.content.Context;
import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;

import retrofit2.Call;
import retrofit2.Response;

public abstract class RetrofitCallback<T> {
    private final String tag = getTag();
    protected SuperActivity activity;
    protected boolean dismissProgress = true;

    protected String getTag() {
        return "Retrofit";
    }

    public RetrofitCallback(Context context) {
        this(context, true);
    }

    public RetrofitCallback(Context context, boolean dismissProgress) {
        // A non-activity or null context leaves activity null, which turns off every
        // activity-bound step below.
        if (context != null && context instanceof SuperActivity) {
            activity = (SuperActivity) context;
        }
        this.dismissProgress = dismissProgress;
    }

    /**
     * Retrofit's body() is null for a non-2xx reply, so the shared error handling is skipped for
     * it, but the subclass is still called with the full response.
     */
    public void onResponse(final Call<T> call, Response<T> response) {
        T t = response.body();
        handleOnResponse(t);
        onReallyResponse(call, response);

    }

    public abstract void onReallyResponse(final Call<T> call, Response<T> response);

    public void onFailure(final Call<T> call, Throwable t) {
        // A cancelled call reaches neither handleOnFailure nor onReallyFailure.
        if (call.isCanceled()) {  // 请求被取消，不做任何操作
        } else {  // 请求失败
            handleOnFailure(t);
            onReallyFailure(call, t);
        }
    }

    public abstract void onReallyFailure(Call<T> call, Throwable t);

    protected void handleOnResponse(final T result) {
        if (activity != null && !activity.isFinishing()) {
            if (dismissProgress) {
                activity.dismissProgress();
            }
        }
        if (result instanceof AbstractResponse) {
            final AbstractResponse basicResponse = (AbstractResponse) result;
            // On an error reply the progress indicator is hidden even when dismissProgress is
            // false.
            if (!basicResponse.isSuccess()) {
                if (activity != null && !activity.isFinishing()) {
                    activity.dismissProgress();
                }
                // Branches are checked in order. Error code 2 logs out with false, and sub code
                // need_login logs out with true. Codes 4 and 5 toast the sub message, except for
                // the two suppressed cases. Anything else toasts the first non-empty of sub
                // message, message and the network_error string.
                if ("2".equals(basicResponse.getErrorCode())) {
                    LogUtils.e("logout", "code 为 2");
                    // token 失效
                    if (activity != null) {  // 退出
                        ((BaseApplication) activity.getApplication()).logout(activity, false);
                    }
                } else if (TextUtils.equals("need_login", basicResponse.getSubCode())) {//需要重新登录
                    if (activity != null) {  // 退出
                        ((BaseApplication) activity.getApplication()).logout(activity, true);
                    }
                } else if ("4".equals(basicResponse.getErrorCode()) || "5".equals(basicResponse.getErrorCode())) {
                    // 密码错误和账号不存在
                    if (("5".equals(basicResponse.getSubCode()) && BaseApplication.getContext().getString(R.string.account_not_exist).equals(basicResponse.getSubMsg())) ||//账号不存在
                            "login_name_not_unique".equals(basicResponse.getSubCode())) {//手机号/邮箱已被注册
                        // 不需要把这个提示弹出来了
                    } else {
                        BaseUtils.showToast(BaseApplication.getContext(), basicResponse.getSubMsg());
                    }
                } else{
                    if(!TextUtils.isEmpty(basicResponse.getSubMsg())){
                        BaseUtils.showToast(BaseApplication.getContext(), basicResponse.getSubMsg());
                    }else if(!TextUtils.isEmpty(basicResponse.getMsg())){
                        BaseUtils.showToast(BaseApplication.getContext(), basicResponse.getMsg());
                    }else{
                        BaseUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.network_error));
                    }

                }
            }
        }
    }

    protected void handleOnFailure(Throwable t) {
        // Unlike the response path, no isFinishing check is made here.
        if (activity != null) {
            if (dismissProgress) {
                activity.dismissProgress();
            }
        }
        // 网络未连接
        if (activity != null && !NetworkReceiver.isNetConnected()){
            BaseUtils.showToast(activity, "无法连接网络，请检查网络设置");
        }
    }
}
