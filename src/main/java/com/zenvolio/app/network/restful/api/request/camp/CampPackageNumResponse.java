/*
 * Holds a reply listing RoomNumBean entries in the dates field; the whole list is set and read
 * through one accessor pair.
 */
package com.zenvolio.app.network.restful.api.request.camp;

import com.zenvolio.core.bean.RoomNumBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class CampPackageNumResponse extends AbstractResponse {
    private List<RoomNumBean> dates;

    public List<RoomNumBean> getDates() {
        return dates;
    }

    public void setDates(List<RoomNumBean> dates) {
        this.dates = dates;
    }
}
