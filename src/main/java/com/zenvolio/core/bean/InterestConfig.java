/*
 * Holds an interest id and its Interest together with that interest's article modules and product
 * types, using plain getters and setters. The setters keep the list references they are given, and
 * the getters return those same lists, so a caller who changes a returned list also changes this
 * object's state.
 */
package com.zenvolio.core.bean;

import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.network.restful.api.request.account.Interest;
import com.zenvolio.core.network.restful.api.request.account.InterestProductType;

import java.util.List;

public class InterestConfig {
    private long iid;
    private Interest interest;
    private List<ArticleModule> modules;
    private List<InterestProductType> productTypes;

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public Interest getInterest() {
        return interest;
    }

    public void setInterest(Interest interest) {
        this.interest = interest;
    }

    public List<ArticleModule> getModules() {
        return modules;
    }

    public void setModules(List<ArticleModule> modules) {
        this.modules = modules;
    }

    public List<InterestProductType> getProductTypes() {
        return productTypes;
    }

    public void setProductTypes(List<InterestProductType> productTypes) {
        this.productTypes = productTypes;
    }
}
