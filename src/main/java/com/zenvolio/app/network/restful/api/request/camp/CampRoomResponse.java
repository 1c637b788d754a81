/*
 * Holds a reply listing CampRoomBean entries in the rooms field, and the setter replaces the whole
 * list rather than merging into it.
 */
package com.zenvolio.app.network.restful.api.request.camp;

import com.zenvolio.app.module.camp.bean.CampRoomBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class CampRoomResponse extends AbstractResponse {

    private List<CampRoomBean> rooms;

    public List<CampRoomBean> getRooms() {
        return rooms;
    }

    public void setRooms(List<CampRoomBean> rooms) {
        this.rooms = rooms;
    }
}
