/*
 * Holds a bnb room list reply: AbstractResponse is extended with a list of BnbRoomBean entries
 * under rooms, exposed through a plain getter and setter.
 */
package com.zenvolio.app.network.restful.api.request.bnb;

import com.zenvolio.app.module.base.bnb.bean.BnbRoomBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class BnbRoomResponse extends AbstractResponse {
    private List<BnbRoomBean> rooms;

    public List<BnbRoomBean> getRooms() {
        return rooms;
    }

    public void setRooms(List<BnbRoomBean> rooms) {
        this.rooms = rooms;
    }
}
