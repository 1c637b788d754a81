/*
 * Serializable pair of SubInfo lists, need and noneed, each read through its getter. Either may be
 * null when the object was not filled.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.util.List;

import java.io.Serializable;

public class ActivityContactInfos implements Serializable {

    private List<SubInfo> need;
    private List<SubInfo> noneed;

    public List<SubInfo> getNeed() {
        return need;
    }

    public List<SubInfo> getNoneed() {
        return noneed;
    }

    /**
     * One entry holding name, ph and v. Only name and v have setters, so ph keeps whatever value
     * the instance was created or deserialized with.
     */
    public static class SubInfo implements Serializable {

        private String name;
        private String ph;
        private String v;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPh() {
            return ph;
        }

        public String getV() {
            return v;
        }

        public void setV(String v) {
            this.v = v;
        }
    }
}
