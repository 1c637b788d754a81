// Stands in for com.baidu.mapapi.search.geocode.GeoCoder (Baidu map SDK): no Baidu search service
// here. A reverse lookup asks the device's Geocoder (which a setting or a test fills) and answers
// on the main thread; without an address the result is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        // The lookup runs on the calling thread and can block it, unlike the Baidu SDK's
        // background search; only the listener call is posted to the main thread.
        if (Geocoder.isPresent() && SDKInitializer.getContext() != null) {
            try {
                List<Address> addresses = new Geocoder(SDKInitializer.getContext(), Locale.CHINA)
                        .getFromLocation(option.location.latitude, option.location.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                    result.addressDetail.province = part(address.getAdminArea());
                    result.addressDetail.city = part(address.getLocality());
                    result.addressDetail.district = part(address.getSubLocality());
                    result.addressDetail.street = part(address.getThoroughfare());
                    result.addressDetail.streetNumber = part(address.getSubThoroughfare());
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                }
            } catch (Exception e) {
                result.error = SearchResult.ERRORNO.NETWORK_ERROR;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    private static String part(String value) {
        return value != null ? value : "";
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
