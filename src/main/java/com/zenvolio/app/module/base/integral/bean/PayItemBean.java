/*
 * Read-only serializable holder for one purchasable rule: its id, name, target count, and current
 * and original prices. It has getters only, with no setters or constructor that sets a field.
 */
package com.zenvolio.app.module.base.integral.bean;

import java.io.Serializable;

public class PayItemBean implements Serializable {

    private String ruleId;
    private int target_num;
    private String ruleName;
    private double price;
    private double originalPrice;

    public double getOriginalPrice() {
        return originalPrice;
    }

    public double getPrice() {
        return price;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public int getTarget_num() {
        return target_num;
    }
}
