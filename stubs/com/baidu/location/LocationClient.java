// Stands in for com.baidu.location.LocationClient (Baidu location SDK): no Baidu service here. A
// fix comes from the device's own location service (the newest last known location of its
// providers, which a setting or a test puts there). Its address comes from that Location's extras
// ("address", "country", "province", "city") when it has them, else from the device's Geocoder.
// Without a fix nothing is delivered. Fixes go to the listeners on the main thread, once, or
// every scanSpan ms (at least 1000) until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            // Without a fix nothing is delivered here, whereas the SDK still calls back, with an
            // error code as the type.
            if (location != null) {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(locate);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation currentLocation() {
        android.location.LocationManager manager =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        if (newest == null) {
            return null;
        }
        // The device reports WGS84; the fix is given in the coordinate type the option asks for.
        LatLng latLng = new LatLng(newest.getLatitude(), newest.getLongitude());
        // Any other type, such as bd09, leaves the WGS84 point unchanged here, whereas the SDK
        // also converts to bd09.
        if ("gcj02".equalsIgnoreCase(option.coorType)) {
            latLng = CoordinateConverter.wgs84ToGcj02(latLng);
        } else if ("bd09ll".equalsIgnoreCase(option.coorType)) {
            latLng = CoordinateConverter.gcj02ToBd09(CoordinateConverter.wgs84ToGcj02(latLng));
        }
        BDLocation location = new BDLocation();
        location.setLocType(android.location.LocationManager.GPS_PROVIDER.equals(newest.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        if (newest.hasAccuracy()) {
            location.setRadius(newest.getAccuracy());
        }
        // Speed in km/h, as the SDK gives it.
        location.setSpeed(newest.getSpeed() * 3.6f);
        location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(newest.getTime())));
        Bundle extras = newest.getExtras();
        if (option.isNeedAddress && extras != null && extras.getString("address") != null) {
            location.setAddrStr(extras.getString("address"));
            location.setCountry(part(extras.getString("country")));
            location.setProvince(part(extras.getString("province")));
            location.setCity(part(extras.getString("city")));
        } else if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(newest.getLatitude(), newest.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.setAddrStr(address.getMaxAddressLineIndex() >= 0
                            ? address.getAddressLine(0) : null);
                    location.setCountry(part(address.getCountryName()));
                    location.setProvince(part(address.getAdminArea()));
                    location.setCity(part(address.getLocality()));
                }
            } catch (Exception e) {
                // No address for this fix.
            }
        }
        return location;
    }

    /** A missing part of an address is empty, not null. */
    private static String part(String value) {
        return value != null ? value : "";
    }
}
