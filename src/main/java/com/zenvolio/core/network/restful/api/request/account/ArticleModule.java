/*
 * Plain holder for one article module: an int id, a nullable type code, a name, a second int type,
 * the string p and a tag list, each read through a getter.
 */
package com.zenvolio.core.network.restful.api.request.account;

import java.util.List;

public class ArticleModule {

    private int moduleId;
    /**
     * Boxed, so it stays null when never set, while the int type field below defaults to 0.
     */
    private Integer moduleType;
    private String moduleName;
    private int type;
    /**
     * Unlike the fields above, p and tags have getters only; no method here assigns them.
     */
    private String p;
    private List<String> tags;

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public Integer getModuleType() {
        return moduleType;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getP() {
        return p;
    }

    public List<String> getTags() {
        return tags;
    }
}
