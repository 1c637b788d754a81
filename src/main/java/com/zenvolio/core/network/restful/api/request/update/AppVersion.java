/*
 * Read-only pair of strings, a description and a download value, each null when unset.
 */
package com.zenvolio.core.network.restful.api.request.update;

public class AppVersion {

    private String description;
    private String download;

    public String getDescription() {
        return description;
    }

    public String getDownload() {
        return download;
    }
}
