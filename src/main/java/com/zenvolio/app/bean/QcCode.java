/*
 * A serializable code made of a type, a scheme name and an Info. Its fields are filled through
 * setters only and are never read within the class itself.
 */
package com.zenvolio.app.bean;

import java.io.Serializable;

public class QcCode implements Serializable {

    private int type;
    private String schemeName;
    private Info data;

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(Info data) {
        this.data = data;
    }

    /**
     * Who the code stands for: an interest id and a role id.
     */
    public static class Info implements Serializable {

        private long iid;
        private long rid;
        /**
         * Set through setTimestamp beside the iid and rid; it has no getter here.
         */
        private long timestamp;

        public void setIid(long iid) {
            this.iid = iid;
        }

        public void setRid(long rid) {
            this.rid = rid;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
