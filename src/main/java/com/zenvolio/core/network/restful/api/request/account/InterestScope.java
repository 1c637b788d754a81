/*
 * One scope entry inside an interest, filled by Gson: an iid, a scope string and a numeric scope
 * level.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.google.gson.annotations.SerializedName;

public class InterestScope {

    @SerializedName("iid")
    private long iid;
    @SerializedName("scope")
    private String scope;
    /**
     * The JSON key uses an underscore, scope_level, while the Java field is camel case; the
     * annotation is what links them.
     */
    @SerializedName("scope_level")
    private int scopeLevel;

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public int getScopeLevel() {
        return scopeLevel;
    }

    public void setScopeLevel(int scopeLevel) {
        this.scopeLevel = scopeLevel;
    }
}
