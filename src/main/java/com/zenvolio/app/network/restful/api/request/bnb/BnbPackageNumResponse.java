/*
 * Holds a reply that lists RoomNumBean entries under the field dates, on top of AbstractResponse;
 * getDates returns null until the list is set.
 */
package com.zenvolio.app.network.restful.api.request.bnb;

import com.zenvolio.core.bean.RoomNumBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class BnbPackageNumResponse extends AbstractResponse {
    private List<RoomNumBean> dates;

    public List<RoomNumBean> getDates() {
        return dates;
    }

    public void setDates(List<RoomNumBean> dates) {
        this.dates = dates;
    }
}
