/*
 * Serializable card of a title, desc, image and an OperateAction, all exposed only through
 * getters; a new instance holds null in each.
 */
package com.zenvolio.app.module.outdoors.bean;

import com.zenvolio.core.bean.OperateAction;
import java.io.Serializable;

public class OutDoorFlowDetails implements Serializable {

    private String title;
    private String desc;
    private String image;
    private OperateAction action;

    public OperateAction getAction() {
        return action;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
