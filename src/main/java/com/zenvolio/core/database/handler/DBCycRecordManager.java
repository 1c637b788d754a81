/*
 * Parses GPS track text into map points and stores and looks up map markers and cycling records. A
 * file of "lat,lon,interval" lines fills the singleton's point and interval lists, while a
 * "|"-separated string gives a new list of indexed points. Each coordinate is passed through the
 * Baidu map SDK converter, with COMMON as the source type. The marker and record methods read and
 * write rows through the application's greenDAO session.
 */
package com.zenvolio.core.database.handler;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.CycRecordInfo;
import com.zenvolio.core.database.bean.PathMarks;
import com.zenvolio.core.database.dao.CycRecordInfoDao;
import com.zenvolio.core.database.dao.PathMarksDao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DBCycRecordManager {

    /**
     * allPoints and allIntervalTime are appended together by addPoint, so index i in both lists
     * refers to the same sample.
     */
    private List<LatLng> allPoints = new ArrayList<>();
    private List<Long> allIntervalTime = new ArrayList<>();

    /**
     * Created by whichever parse method runs first. It is then reused, and reassigned from coord()
     * for each point.
     */
    private CoordinateConverter converter;

    private DBCycRecordManager() {

    }

    private static DBCycRecordManager manager;
    /**
     * Holds the last converted point. Both parse methods write it, so it is shared rather than
     * local.
     */
    private LatLng ll;

    public List<LatLng> getAllPoints() {
        return allPoints;
    }

    /**
     * Appends to both lists in one step, which keeps them the same length.
     */
    public void addPoint(LatLng ll, long intervalTime) {
        allPoints.add(ll);
        allIntervalTime.add(intervalTime);
    }


    public void removeAllPoint() {
        allPoints.clear();
    }

    /**
     * Returns true only when readLine reaches end of file. An exception while opening or reading
     * is printed, and the method returns false while keeping the points parsed so far. A null or
     * missing file returns false without clearing earlier points.
     */
    public boolean analysisData(File file) {
        boolean isParse = false;
        if (converter == null) {
            converter = new CoordinateConverter();
        }
        // The source type is set on every call here, whereas analysisContent sets it only when it
        // creates the converter.
        converter.from(CoordinateConverter.CoordType.COMMON);
        if (file != null && file.exists()) {
            DBCycRecordManager.getInstance().removeAllPoint();
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            try {
                fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);
                while (true) {
                    String s = bufferedReader.readLine();
                    if (s == null) {
                        // whole file read without error
                        return true;
                    }

                    if (!TextUtils.isEmpty(s)) {
                        String[] datas = s.split(",");
                        // A line is skipped when it has other than three fields or when its first
                        // field parses to 0, which includes text that does not parse. For example,
                        // "31.2,121.5,1000" is kept and "abc,121.5,1000" is dropped.
                        if (datas != null && datas.length == 3&&getStringToDouble(datas[0])!=0) {
                            converter = converter.coord(new LatLng(getStringToDouble(datas[0]), getStringToDouble(datas[1])));
                            ll = converter.convert();
                            // The third field becomes the interval; text that does not parse gives
                            // 0.
                            DBCycRecordManager.getInstance().addPoint( ll , getStringToLong(datas[2]));
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing the BufferedReader also closes the FileReader it wraps, so only one of
                // them is closed.
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    } else if (fileReader != null) {
                        fileReader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return isParse;
    }

    /**
     * Each "|"-separated record must have exactly four fields, "index,lat,lon,x", and the fourth
     * is never read. For example, "3,31.2,121.5,0" yields Point(3, converted 31.2/121.5). Null or
     * empty content returns an empty list, and the shared point list is left untouched.
     */
    public List<Point> analysisContent(String content){
         List<Point> latlngs = new ArrayList<>();
        if (converter == null) {
            converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
        }
        if (!TextUtils.isEmpty(content)) {
            String[] poionts = content.split("\\|");
            if (poionts != null && poionts.length > 0) {
                for (String point : poionts){
                       if ( point!=null){
                           String[] datas = point.split(",");
                           if (datas != null && datas.length == 4&&getStringToDouble(datas[1])!=0) {
                               converter = converter.coord(new LatLng(getStringToDouble(datas[1]), getStringToDouble(datas[2])));
                               ll = converter.convert();
                               // The index is parsed as a long and then cast to int, so values
                               // outside the int range wrap.
                               Point p = new Point((int) getStringToLong(datas[0]),ll);
                               latlngs.add(p);
                           }
                       }

                }

            }
        }

           return latlngs;
    }

    /**
     * Any parse failure, including null input, returns 0, and callers treat 0 as a line to skip.
     */
    public static double getStringToDouble(String str) {
        double val = 0f;
        try {
            val = Double.valueOf(str).doubleValue();
        } catch (Exception e) {
        }
        return val;
    }

    /**
     * Same fallback as getStringToDouble: unparseable text or null gives 0.
     */
    private long getStringToLong(String str) {
        long val = 0;
        try {
            val = Long.valueOf(str).longValue();
        } catch (Exception e) {
        }
        return val;
    }

    /**
     * The single instance is created on the first call and returned on every later call.
     */
    public static DBCycRecordManager getInstance() {
        if (manager == null) {
            manager = new DBCycRecordManager();
        }

        return manager;
    }

    /**
     * Returns the row id that greenDAO assigns on insert, or -1 if the insert throws.
     */
    public long saveMarker(long pathId, long indexId, long rid, int makerType) {
        PathMarks pathMarks = new PathMarks();
        pathMarks.setPathId(pathId);
        pathMarks.setIndexId(indexId);
        pathMarks.setRid(rid);
        pathMarks.setMakerType(makerType);
        long result = -1;
        try {
            result = BaseApplication.getDaoSession().getPathMarksDao().insert(pathMarks);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * When several rows match all three keys, the last one in query order is returned. Returns
     * null when none match.
     */
    public PathMarks queryExistMaker(long pathId, long indexId, long rid) {
        List<PathMarks> markses = BaseApplication.getDaoSession().getPathMarksDao().queryBuilder()
                .where(PathMarksDao.Properties.PathId.eq(pathId), PathMarksDao.Properties.Rid.eq(rid), PathMarksDao.Properties.IndexId.eq(indexId))
                .list();
        return markses != null && markses.size() > 0 ? markses.get(markses.size() - 1) : null;
    }

    /**
     * Filters by record id and the current user role's id. Returns null when there is no current
     * role, when nothing matches, or when the query throws; if several rows match, the first is
     * used.
     */
    public CycRecordInfo queryRecord(long key) {
        CycRecordInfo recordInfo = null;
        if (BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()) != null) {
            try {
                List<CycRecordInfo> recordInfos = BaseApplication.getDaoSession().getCycRecordInfoDao()
                        .queryBuilder()
                        .where(CycRecordInfoDao.Properties.RecordId.eq(key), CycRecordInfoDao.Properties.Rid.eq(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId()))
                        .list();
                if (recordInfos != null && recordInfos.size() > 0) {
                    recordInfo = recordInfos.get(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return recordInfo;
    }


    /**
     * A non-static inner class, so each Point holds a reference to the manager. It pairs the index
     * from the content string with the converted location.
     */
    public class Point{
        private LatLng ll;
        private int index;

        public Point(int index, LatLng ll) {
            this.index = index;
            this.ll = ll;
        }

        public LatLng getLl() {
            return ll;
        }

        public int getIndex() {
            return index;
        }
    }
}
