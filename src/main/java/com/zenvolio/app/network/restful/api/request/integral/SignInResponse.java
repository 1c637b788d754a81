/*
 * Response holder with two payloads next to the AbstractResponse fields: one SignInBean in t1 and
 * a list of SignInDetailsBean in t2, each stored and returned as given.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.app.module.base.integral.bean.SignInBean;
import com.zenvolio.app.module.base.integral.bean.SignInDetailsBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class SignInResponse extends AbstractResponse {

    private SignInBean t1;

    /**
     * Set independently of t1, so either field may be null while the other is filled.
     */
    private List<SignInDetailsBean> t2;

    public SignInBean getT1() {
        return t1;
    }

    public void setT1(SignInBean t1) {
        this.t1 = t1;
    }

    public List<SignInDetailsBean> getT2() {
        return t2;
    }

    public void setT2(List<SignInDetailsBean> t2) {
        this.t2 = t2;
    }
}
