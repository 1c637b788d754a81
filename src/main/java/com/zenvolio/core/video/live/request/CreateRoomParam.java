/*
 * Builds the request for the server's /online/create endpoint, and the reply is parsed as
 * CreateRoomResponse. Each setter stores one named string parameter through setParam. Numbers are
 * sent in String.valueOf form. Nullable text fields are sent as an empty string when null, while
 * area and vsize are left out entirely when null or empty.
 */
package com.zenvolio.core.video.live.request;

import android.text.TextUtils;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class CreateRoomParam extends BaseApiParam {


    @Override
    protected String getRestUrl() {
        return Url.YUN_SERVER_URL + "/online/create";
    }

    @Override
    public Class getResponseClazz() {
        return CreateRoomResponse.class;
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRoomNo(String roomNo) {
        // A null roomNo is sent as an empty value, so the roomNo key is still present; title,
        // cover, tag and type follow the same rule.
        if (roomNo != null) {
            setParam("roomNo", roomNo);
        } else {
            setParam("roomNo", "");
        }
    }

    public void setTitle(String title) {
        if (title != null) {
            setParam("title", title);
        } else {
            setParam("title", "");
        }
    }

    public void setCover(String cover) {
        if (cover != null) {
            setParam("cover", cover);
        } else {
            setParam("cover", "");
        }
    }

    public void setTag(String tag) {
        if (tag != null) {
            setParam("tag", tag);
        } else {
            setParam("tag", "");
        }
    }

    public void setType(String type) {
        if (type != null) {
            setParam("type", type);
        } else {
            setParam("type", "");
        }
    }

    public void setFee(double fee) {
        // String.valueOf on a double always includes a fraction part, e.g. a fee of 5 is sent as
        // "5.0".
        setParam("fee", String.valueOf(fee));
    }

    public void setLatitude(double latitude) {
        setParam("latitude", String.valueOf(latitude));
    }

    public void setLongitude(double longitude) {
        setParam("longitude", String.valueOf(longitude));
    }

    public void setArea(String area) {
        // Unlike the text fields above, a null or empty area adds no parameter at all;
        // setVideoSize does the same for vsize.
        if (!TextUtils.isEmpty(area)) {
            setParam("area", area);
        }
    }

    public void setVideoSize(String vsize) {
        if (!TextUtils.isEmpty(vsize)) {
            setParam("vsize", vsize);
        }
    }
}
