/*
 * Stores one string per role, with the boxed roleId as its only key.
 */
package com.zenvolio.core.database.bean;

/**
 * 当前用户的角色（JSON）
 */
public class LocalUserRole {

    /**
     * Boxed and nullable; the one-argument constructor sets only this, leaving userRoleJson null.
     */
    private Long roleId;
    private String userRoleJson;

    public LocalUserRole() {
    }

    public LocalUserRole(Long roleId) {
        this.roleId = roleId;
    }

    public LocalUserRole(Long roleId, String userRoleJson) {
        this.roleId = roleId;
        this.userRoleJson = userRoleJson;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getUserRoleJson() {
        return userRoleJson;
    }

    public void setUserRoleJson(String userRoleJson) {
        this.userRoleJson = userRoleJson;
    }

}
