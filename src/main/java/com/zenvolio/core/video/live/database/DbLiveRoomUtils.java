/*
 * Static helpers that read and write LiveRoom rows through the DAO session from BaseApplication,
 * selecting rows by owner uid or by room number. Every method catches any exception and prints its
 * stack trace, and all but updateRoom also log it through LogUtils. Callers therefore never see a
 * database failure: reads fall back to 0 or null, and writes do nothing.
 */
package com.zenvolio.core.video.live.database;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LiveRoom;
import com.zenvolio.core.database.dao.LiveRoomDao;
import com.zenvolio.core.util.LogUtils;

import java.util.List;

public class DbLiveRoomUtils {

    /**
     * Counts rooms whose Uid column equals uid; a result of 0 can mean either no rows or a failed
     * query, and callers cannot tell the two apart.
     */
    public static long getCount(long uid) {
        long result = 0;
        try {
            result = BaseApplication.getDaoSession().getLiveRoomDao().queryBuilder()
                    .where(LiveRoomDao.Properties.Uid.eq(uid)).count();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveRoomUtils", "getCount uid=" + uid + " exception=" + e.getMessage());
        }
        return result;
    }

    public static List<LiveRoom> getAllRoom(long uid) {
        // Stays null if the query throws, so callers must handle null as well as an empty list.
        List<LiveRoom> result = null;
        try {
            result = BaseApplication.getDaoSession().getLiveRoomDao().queryBuilder()
                    .where(LiveRoomDao.Properties.Uid.eq(uid)).list();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveRoomUtils", "getAllRoom uid=" + uid + " exception=" + e.getMessage());
        }
        return result;
    }

    public static void addRoom(LiveRoom room) {
        try {
            BaseApplication.getDaoSession().getLiveRoomDao().insert(room);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveRoomUtils", "addRoom roomNo=" +room.getRoomNo()+ " exception=" + e.getMessage());
        }
    }

    public static void deleteRoom(String roomNo) {
        try {
            // Builds a delete query on RoomNo; executeDeleteWithoutDetachingEntities leaves
            // matching LiveRoom objects in the session's entity cache.
            BaseApplication.getDaoSession().getLiveRoomDao().queryBuilder()
                    .where(LiveRoomDao.Properties.RoomNo.eq(roomNo))
                    .limit(1)
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveRoomUtils", "deleteRoom roomNo=" + roomNo + " exception=" + e.getMessage());
        }
    }


    /**
     * Writes room back by its primary key, so it only affects a row whose key is already set by an
     * earlier insert or query.
     */
    public static void updateRoom(LiveRoom room) {
        try {
            BaseApplication.getDaoSession().getLiveRoomDao().update(room);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
