package com.zenvolio.app.module.map;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app3045.AppRule;

import org.robolectric.RuntimeEnvironment;

/** The device's location fix (what the location stand-in reads) and a sign-in with more tabs. */
public final class Places {

    private Places() {
    }

    /** Puts a GPS fix with an accuracy and an address on the device, as a phone outdoors has. */
    public static void fix(double lat, double lng) {
        // The GPS provider is enabled before the fix is simulated.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(15);
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        // These extras travel with the fix. RunTrackTest expects this address as the track's
        // endAddress.
        extras.putString("address", "广东省深圳市福田区莲花山");
        extras.putString("city", "深圳市");
        fix.setExtras(extras);
        shadowOf(manager).simulateLocation(fix);
    }

    /** Taps the map where the marker's icon is drawn, as a finger would. */
    public static void tapMarker(MapView map, Marker marker) {
        Point at = map.getMap().getProjection().toScreenLocation(marker.getPosition());
        // Taps half the icon's height above the marker's position, inside the drawn icon.
        float y = at.y - marker.getIcon().getBitmap().getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, y, 0));
    }

    /** Signs in as the seeded role whose interest also has the given main-screen tab types. */
    public static IndexActivity signInWithTabs(AppRule app, int... types) {
        // {"type":4} is the tab already in ROLE, and the given types follow it. For example, types
        // 26 give {"type":4},{"type":26}.
        StringBuilder tabs = new StringBuilder("{\"type\":4}");
        for (int type : types) {
            tabs.append(",{\"type\":").append(type).append('}');
        }
        // Relies on ROLE holding exactly this text. If it didn't, no tabs would be added.
        String role = AppRule.ROLE.replace("{\"type\":4}", tabs.toString());
        return (IndexActivity) app.signIn("{\"success\":true,\"uid\":7,\"accessToken\":\"token-7\","
                + "\"loginName\":\"13800000007\",\"isMobileUser\":true,\"roles\":[" + role + "]}");
    }
}
