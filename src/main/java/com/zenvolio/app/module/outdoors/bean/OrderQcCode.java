/*
 * Serializable record of a type, a scheme name and an Info holding one order id. It has setters
 * but no getters, so code fills it and hands it on whole.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

public class OrderQcCode implements Serializable {

    private int type;
    private String schemeName;
    private Info data;

    public void setData(Info data) {
        this.data = data;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The order the code stands for.
     */
    public static class Info implements Serializable {

        /**
         * Stays 0 until setOrderId runs.
         */
        private long orderId;

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }
    }
}
