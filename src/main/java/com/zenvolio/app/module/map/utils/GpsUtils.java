/*
 * run starts location updates every SCAN_SPAN ms, then sleeps until its thread is interrupted.
 * Each valid fix goes through bdLocationListener, which sets status and the last location and
 * address. While start is true it also adds the step distance and hands the point to addPoint,
 * which stores it in DBCycRecordManager and appends it to the file. delFile has to run before
 * clearData, because clearData resets fileName to 0.
 */
package com.zenvolio.app.module.map.utils;

import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.database.handler.DBCycRecordManager;
import com.zenvolio.core.util.LocationManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Location tracking of LocationService: keeps the latest fix and its address, and while a path is
 * recorded (start) adds each fix to the track and its distance to the total. In marker mode only
 * the points the user marks (addMarker) are added. Track points are also written as
 * "lat,lng,interval" lines to a file named after fileName, which DBCycRecordManager reads back.
 */
public class GpsUtils implements Runnable {

    /** Interval of location fixes, in ms. */
    private static final int SCAN_SPAN = 2000;

    public enum GPS_STATUS {
        VALID, RUNING, INVALID
    }

    public interface LocationListenner {
        void locationCurrent(LatLng ll);
    }

    public interface LocationChangeListener extends LocationListenner {
        void locationNotity();

        void locationPause();

        void locationStart();

        void printLog(double dist);

        void locationHistoryNotity();
    }

    /**
     * Public, and written by every fix: INVALID for a missing or 0,0 fix, RUNING while recording,
     * and VALID otherwise.
     */
    public GPS_STATUS status = GPS_STATUS.INVALID;

    private final LocationManager locationManager = new LocationManager();
    private LocationListenner currentListenner;
    private LocationChangeListener locationListener;
    private Handler mHandler;
    private LatLng mLocation;
    private String address;
    private long fileName;
    private boolean start;
    private boolean marker;
    /**
     * Sum of step and marker distances in metres since clearData; unitDis is the last one added.
     */
    private float totalDis;
    private double unitDis;
    private long lastPointTime;

    private final BDLocationListener bdLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A 0,0 fix counts as invalid, and nothing else changes, so the previous location
            // stays and no listener is called.
            if (bdLocation == null || (bdLocation.getLatitude() == 0 && bdLocation.getLongitude() == 0)) {
                status = GPS_STATUS.INVALID;
                return;
            }
            LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            // Only a non-null address replaces the stored one, so the last known address survives
            // fixes that lack one.
            if (bdLocation.getAddrStr() != null) {
                address = bdLocation.getAddrStr();
            }
            if (start) {
                status = GPS_STATUS.RUNING;
                // The step is measured before mLocation is overwritten; fixes 12 m apart give
                // unitDis 12 and add 12 to totalDis. With no earlier fix the step counts 0, and
                // after setStart(true) the first step starts from the last idle fix.
                unitDis = mLocation != null ? DistanceUtil.getDistance(mLocation, ll) : 0;
                totalDis += (float) unitDis;
                mLocation = ll;
                addPoint(ll);
            } else {
                status = GPS_STATUS.VALID;
                mLocation = ll;
            }
            // currentListenner hears every valid fix; locationListener also gets printLog and
            // locationNotity, but only while recording.
            if (currentListenner != null) {
                currentListenner.locationCurrent(ll);
            }
            if (locationListener != null) {
                locationListener.locationCurrent(ll);
                if (start) {
                    locationListener.printLog(unitDis);
                    locationListener.locationNotity();
                }
            }
            if (mHandler != null) {
                // The handler gets an empty message with what 4353 after every valid fix, in any
                // mode.
                mHandler.sendEmptyMessage(4353);
            }
        }
    };

    @Override
    public void run() {
        locationManager.startLocate(bdLocationListener, SCAN_SPAN, false);
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(SCAN_SPAN);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    private void addPoint(LatLng ll) {
        long now = System.currentTimeMillis();
        // The first point after clearData gets interval 0; points stored at 1000 ms and 3000 ms
        // give the second one an interval of 2000.
        long interval = lastPointTime > 0 ? now - lastPointTime : 0;
        lastPointTime = now;
        // The database gets the point before the file, so a failed file write still leaves the
        // point in DBCycRecordManager.
        DBCycRecordManager.getInstance().addPoint(ll, interval);
        writePointer(ll.latitude, ll.longitude, interval);
    }

    /**
     * Appends one "lat,lng,interval" line to the track file; 0,0 marks a break in the path.
     */
    public void writePointer(double lat, double lng, long interval) {
        // With no file name (0 after clearData), points are kept only in the database.
        if (fileName <= 0) {
            return;
        }
        FileWriter writer = null;
        try {
            getFile().getParentFile().mkdirs();
            // The file is opened in append mode and closed in finally on each call; an IOException
            // is only printed, and that line is lost.
            writer = new FileWriter(getFile(), true);
            writer.write(lat + "," + lng + "," + interval + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private File getFile() {
        return new File(FileSaveDir.RUN_TEMP + "path_" + fileName);
    }

    /**
     * Adds the current location as a marked point, dis metres from the last one.
     */
    public void addMarker(double dis) {
        // Does nothing before the first valid fix; dis comes from the caller and is not measured
        // here, and neither status nor any listener is touched.
        if (mLocation == null) {
            return;
        }
        totalDis += (float) dis;
        unitDis = dis;
        addPoint(mLocation);
    }

    public void delFile() {
        if (fileName > 0) {
            getFile().delete();
        }
    }

    public void clearData() {
        start = false;
        marker = false;
        totalDis = 0;
        unitDis = 0;
        fileName = 0;
        lastPointTime = 0;
        DBCycRecordManager.getInstance().removeAllPoint();
    }

    public void onDestroy() {
        // Stops the updates and drops the listeners and the handler; run's loop keeps sleeping
        // until its thread is interrupted.
        locationManager.stopLocate();
        currentListenner = null;
        locationListener = null;
        mHandler = null;
    }

    public void setMarkerStart() {
        marker = true;
        start = false;
    }

    public void setStart(boolean start) {
        this.start = start;
        if (start) {
            marker = false;
        }
    }

    public boolean isStart() {
        return start;
    }

    public boolean isMarker() {
        return marker;
    }

    public long getFileName() {
        return fileName;
    }

    public void setFileName(long fileName) {
        this.fileName = fileName;
    }

    public LatLng getmLocation() {
        return mLocation;
    }

    public String getAddress() {
        return address;
    }

    public float getTotalDis() {
        return totalDis;
    }

    /**
     * Distance of the last step of the path, in metres.
     */
    public double getUnitDis() {
        return unitDis;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public void setCurrentListenner(LocationListenner currentListenner) {
        this.currentListenner = currentListenner;
    }

    public void setLocationListener(LocationChangeListener locationListener) {
        this.locationListener = locationListener;
        // A new listener gets the last fix at once instead of waiting for the next one.
        if (locationListener != null && mLocation != null) {
            locationListener.locationCurrent(mLocation);
        }
    }
}
