/*
 * Tracks one ride or run from a location client. Fixes arrive every few seconds through the inner
 * listener. While the status is RUNNING, each moved fix adds its distance to the total, is
 * appended to the in-memory point list and to a per-session temp file, and is pushed to the
 * registered callback. A once-a-second scheduled task adds elapsed time and saves a history record
 * every ten seconds. At construction, a saved record plus its temp file let an interrupted session
 * continue, and stopping deletes both. The static CurrentLocation fields hold the last accepted
 * position that these steps share.
 */
package com.zenvolio.app.module.running.utils;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.running.bean.CurrentLocation;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.database.bean.CycHistoryInfo;
import com.zenvolio.core.database.handler.DBCycHistoryManager;
import com.zenvolio.core.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HandlerLocationManager {
    private final String TAG = getClass().getSimpleName();
    /**
     * Current lifecycle state. It is null until setStatus is first called, and in that state fixes
     * only update the GPS status and are otherwise ignored.
     */
    private LOCATION_STATUS status;

    private LocationClient mLocClient;
    /**
     * Elapsed active time in milliseconds, advanced only by the ticker in steps of 1000, so paused
     * time is not counted.
     */
    private long cyclingTime;
    /**
     * Accepted track points in order; the same list instance is handed to the listener, so it
     * reflects later additions.
     */
    private List<LatLng> allPoints = new ArrayList<>();
    /**
     * Sum of DistanceUtil distances between consecutive accepted fixes.
     */
    private double totalDistance;
    /**
     * Session id: a millisecond timestamp used both as the history record id and as the temp file
     * name suffix.
     */
    private long startRunTime;
    private CycHistoryInfo runHistoryInfo;
    /**
     * Set only when queryRunTrack restored a previous session from disk.
     */
    private boolean isKill = false;

    private ScheduledExecutorService mCountExec;
    private LocationListener locationListener = new LocationListener();
    private LocationCallListener listener;
    /**
     * Last location type reported; it starts at 0, so the first fix with any other type triggers a
     * report.
     */
    private int locType;
    private String gpsStatus = "正在搜索gps";

    /**
     * Restores a prior session first; only if none was found (startRunTime still 0) does it stamp
     * a new session with the current time and save its record at once. CurrentLocation is zeroed
     * afterwards, which clears the last point set by analysisData, so the first new fix after a
     * restore adds no distance.
     */
    public HandlerLocationManager() {
        queryRunTrack();
        if (startRunTime <= 0) {
            startRunTime = System.currentTimeMillis();
            saveOrUpdateRunTrack();
        }

        CurrentLocation.locationType = 0;
        CurrentLocation.locTime = 0;
        CurrentLocation.latitude = 0;
        CurrentLocation.longitude = 0;
    }

    /**
     * The new state is stored before acting because the fix handler reads it. INIT and RUNNING
     * start a client only if none is running, and a repeated RUNNING does not start a second
     * ticker. PAUSE stops the ticker and saves, but fixes keep arriving. STOP goes through
     * stopLocClient, which also deletes the saved record and the temp files.
     */
    public void setStatus(LOCATION_STATUS status) {
        this.status = status;
        switch (status) {
            case LOCATION_INIT:
                if (mLocClient == null || !mLocClient.isStarted()) startLocClient();
                break;
            case LOCATION_RUNNING:
                startTime();
                if (mLocClient == null || !mLocClient.isStarted()) startLocClient();
                break;
            case LOCATION_PAUSE:
                stopTime();
                break;
            case LOCATION_STOP:
                stopLocClient();
                break;
        }
    }

    /**
     * Replays the current elapsed time, distance, point list (speed 0) and last location type, so
     * a newly attached listener shows the present state at once; null just detaches.
     */
    public void setListener(LocationCallListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onRunTimeBack(cyclingTime);
            listener.onReceiveLocation(totalDistance, 0, allPoints);
            listener.onGpsStatus(locType);
        }
    }

    private class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Fixes that CommonUtil.isZeroPoint rejects are dropped before any status reporting.
            if (CommonUtil.isZeroPoint(bdLocation.getLatitude(), bdLocation.getLongitude())) {
                return;
            }
            int tempType = bdLocation.getLocType();

            LogUtils.e(TAG, "tempType:" + tempType
                    + " lat:" + bdLocation.getLatitude()
                    + " lng:" + bdLocation.getLongitude()
                    + " speed:" + bdLocation.getSpeed());

            // A type change is reported only while a listener is attached; without one, locType
            // stays unchanged, so the change is reported on the first fix after a listener is set.
            if (listener != null && locType != tempType) {
                locType = tempType;
                if (tempType == BDLocation.TypeGpsLocation) {
                    listener.onGpsStatus(tempType);
                } else {
                    listener.onGpsStatus(tempType);
                }
            }

            // A fix that CommonUtil.isEqualPoint matches with the stored position is ignored, so
            // repeated identical fixes add no points.
            if (!CommonUtil.isEqualPoint(CurrentLocation.latitude, CurrentLocation.longitude,
                    bdLocation.getLatitude(), bdLocation.getLongitude())) {   //有效位移
                // Outside RUNNING a moved fix adds nothing; while paused it only moves CurrentLocation,
                // so distance covered while paused is never counted.
                if (status == LOCATION_STATUS.LOCATION_RUNNING) {

                    double tempDist = 0;
                    // With no previous position, the first fix only sets the starting point: fixes
                    // A then B add 0 and then the distance from A to B.
                    if (!CommonUtil.isZeroPoint(CurrentLocation.latitude, CurrentLocation.longitude)) {
                        tempDist = DistanceUtil.getDistance(new LatLng(CurrentLocation.latitude, CurrentLocation.longitude),
                                new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
                    }
                    long locTime = CommonUtil.toTimeStamp(bdLocation.getTime());

                    if (listener != null) {
                        listener.onCurrentLocation(bdLocation.getLatitude(),
                                bdLocation.getLongitude());
                    }

                    // The total and CurrentLocation are updated before the point is appended and
                    // reported, so the callback gets the new total together with a list that
                    // already holds this fix.
                    totalDistance += tempDist;
                    CurrentLocation.locationType = tempType;
                    CurrentLocation.locTime = locTime;
                    CurrentLocation.latitude = bdLocation.getLatitude();
                    CurrentLocation.longitude = bdLocation.getLongitude();

                    allPoints.add(new LatLng(CurrentLocation.latitude, CurrentLocation.longitude));
                    if (listener != null) {
                        listener.onReceiveLocation(totalDistance, bdLocation.getSpeed(), allPoints);
                    }
                    // Each accepted point also goes to the session temp file, so queryRunTrack can
                    // rebuild the track after the process ends.
                    writePoint(CurrentLocation.latitude, CurrentLocation.longitude,
                            CurrentLocation.locTime);
                } else if (status == LOCATION_STATUS.LOCATION_PAUSE) {
                    CurrentLocation.latitude = bdLocation.getLatitude();
                    CurrentLocation.longitude = bdLocation.getLongitude();
                }


                LogUtils.e(TAG, "lat:" + CurrentLocation.latitude +
                        " lng:" + CurrentLocation.longitude +
                        " time:" + bdLocation.getTime());
            }
        }
    }

    public boolean isKill() {
        return isKill;
    }

    /**
     * A non-null mCountExec means the ticker is already running. The first tick runs immediately,
     * so time becomes 1000 as soon as running starts. A save happens whenever cyclingTime is a
     * multiple of 10000, e.g. 10000 or 20000. Ticks run on the executor thread, so onRunTimeBack
     * arrives there.
     */
    private void startTime() {
        if (mCountExec == null) {
            mCountExec = Executors.newSingleThreadScheduledExecutor();
            mCountExec.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    cyclingTime += 1000L;
                    if (cyclingTime % 10000 == 0) {
                        saveOrUpdateRunTrack();
                    }
                    if (listener != null) {
                        listener.onRunTimeBack(cyclingTime);
                    }
                }
            }, 0, 1000L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Saving comes first so the time and distance at the pause are persisted. Nulling the field
     * lets startTime create a fresh executor on resume.
     */
    private void stopTime() {
        saveOrUpdateRunTrack();
        if (mCountExec != null) {
            mCountExec.shutdown();
            mCountExec = null;
        }
    }

    /**
     * Creates a new client on each call, set to GPS-first high accuracy, bd09ll coordinates, no
     * address lookup and a 3000 ms interval between fixes.
     */
    private void startLocClient() {
        mLocClient = new LocationClient(AppApplication.getContext());
        mLocClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setPriority(LocationClientOption.GpsFirst);
        option.setOpenGps(true);
        option.setIsNeedAddress(false);
        option.setCoorType("bd09ll");
        option.setScanSpan(3000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * The ticker is stopped and the record saved, and then the client is detached so no further
     * fixes arrive. Finally onDestroy deletes that same record and the temp files, so a stopped
     * session leaves nothing to resume.
     */
    private void stopLocClient() {
        stopTime();
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(locationListener);
            mLocClient.stop();
            mLocClient = null;
        }
        onDestroy();
    }

    /**
     * A session resumes only when a record exists, its id is positive and the matching temp file
     * exists; a missing file resets startRunTime to 0 so the constructor starts fresh. Points come
     * from the file, while distance and time come from the record, which can be older than the
     * last points written to the file.
     */
    private void queryRunTrack() {
        runHistoryInfo = DBCycHistoryManager.getInstance().queryHistory();
        if (runHistoryInfo == null) {
            return;
        }

        startRunTime = runHistoryInfo.getRecordId();
        if (startRunTime <= 0) {
            return;
        }
        File file = new File(FileSaveDir.RUN_TEMP + startRunTime);
        if (file == null || !file.exists()) {
            startRunTime = 0;
            return;
        }
        isKill = true;
        analysisData(file);
        totalDistance = runHistoryInfo.getTDist();
        cyclingTime = runHistoryInfo.getTTime();
    }

    /**
     * Reuses the loaded or earlier created record, keyed by startRunTime. Speeds are written as 0
     * and the upload flag as false on every save.
     */
    public void saveOrUpdateRunTrack() {
        if (runHistoryInfo == null) {
            runHistoryInfo = new CycHistoryInfo();
        }
        runHistoryInfo.setRecordId(startRunTime);
        runHistoryInfo.setRid(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        runHistoryInfo.setTDist((float) totalDistance);
        runHistoryInfo.setMaxSpeed(0);
        runHistoryInfo.setAveSpeed(0);
        runHistoryInfo.setTTime(cyclingTime);
        runHistoryInfo.setEndTime(10000L);
        runHistoryInfo.setUpLoad(false);
        DBCycHistoryManager.getInstance().saveHistory(runHistoryInfo);
    }

    public void delRunTrack() {
        DBCycHistoryManager.getInstance().delTrackHistory(startRunTime);
    }

    /**
     * Rebuilds allPoints from lines of the form lat,lng,time written by writePoint. It skips blank
     * lines, lines without exactly three fields and points that isZeroPoint rejects. It returns
     * true once the whole file is read, even if no point survived. CurrentLocation takes the last
     * point and its time only when at least one point did.
     */
    public boolean analysisData(File f) {
        boolean isParse = false;
        long locTime = 0;
        if (f != null && f.exists()) {
            // Clearing first keeps a repeated call from duplicating points.
            allPoints.clear();
            FileReader fileReader;
            try {
                fileReader = new FileReader(f);
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                String s;
                while ((s = bufferedReader.readLine()) != null) {
                    if (TextUtils.isEmpty(s)) continue;
                    String[] datas = s.split(",");
                    if (datas == null || datas.length != 3) continue;
                    double lat = CommonUtil.getStringToDouble(datas[0]);
                    double lng = CommonUtil.getStringToDouble(datas[1]);
                    if (CommonUtil.isZeroPoint(lat, lng)) {
                        continue;
                    }
                    LatLng latLng = new LatLng(lat, lng);
                    locTime = CommonUtil.getStringToLong(datas[2]);
                    allPoints.add(latLng);
                    LogUtils.e(TAG, latLng.toString());
                }
                isParse = true;
                bufferedReader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (isParse && allPoints.size() > 0) {
            CurrentLocation.locationType = 0;
            CurrentLocation.locTime = locTime;
            CurrentLocation.latitude = allPoints.get(allPoints.size() - 1).latitude;
            CurrentLocation.longitude = allPoints.get(allPoints.size() - 1).longitude;
        }
        return isParse;
    }

    public long getStartRunTime() {
        return startRunTime;
    }

    public enum LOCATION_STATUS {
        //初始化
        LOCATION_INIT,
        //运行中
        LOCATION_RUNNING,
        //暂停
        LOCATION_PAUSE,
        //停止
        LOCATION_STOP
    }

    /**
     * Removes this session's record and every file under the temp directory, not just this
     * session's file, then empties the in-memory track.
     */
    public void onDestroy() {
        delRunTrack();
        delRunFile();
        allPoints.clear();
    }

    /**
     * onRunTimeBack comes from the ticker thread or from setListener; the other callbacks come
     * from fix handling or setListener.
     */
    public interface LocationCallListener {
        void onGpsStatus(int locType);

        void onRunTimeBack(long cyclingTime);

        void onReceiveLocation(double totalDist, double speed, List<LatLng> allPoints);

        void onCurrentLocation(double latitude, double longitude);
    }

    /**
     * The session file is opened for each point and written at its end. The first line has no
     * leading newline, so the file never starts blank: lat 30.5, lon 114.25, time 5000 gives
     * 30.500000,114.250000,5000. Locale.US keeps '.' as the decimal separator so the comma split
     * in analysisData sees exactly three fields.
     */
    public void writePoint(double lat, double lon, long time) {
        File f = new File(FileSaveDir.RUN_TEMP);
        if (f != null && !f.exists()) {
            f.mkdirs();
        }

        RandomAccessFile rf;
        try {
            rf = new RandomAccessFile(FileSaveDir.RUN_TEMP + startRunTime, "rw");
            long pos = rf.length();
            rf.seek(pos);

            String fomat = "\n%f,%f,%d";
            if (pos == 0) {
                fomat = "%f,%f,%d";
            }
            String data = String.format(Locale.US, fomat, lat, lon, time);
            rf.writeBytes(data);
            rf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the whole RUN_TEMP directory, including the directory itself.
     */
    public void delRunFile() {
        File f = new File(FileSaveDir.RUN_TEMP);
        if (f != null && f.exists()) {
            deleteAllFile(f);
        }
    }

    /**
     * Depth-first: children go before their directory because File.delete fails on a non-empty
     * directory; failed deletes are ignored.
     */
    public void deleteAllFile(File f) {
        if (f.isFile()) {
            f.delete();
        } else if (f.isDirectory()) {
            File delFile[] = f.listFiles();
            if (delFile == null || delFile.length == 0) {
                f.delete();
            } else {
                int i = 0;
                for (i = 0; i < delFile.length; i++) {
                    deleteAllFile(delFile[i]);
                }
                f.delete();
            }
        }
    }
}
