/*
 * Persists audio entries by copying fields between the in-memory AudioInfo and the stored
 * DbAudioInfo through a Gson JSON round trip, so only fields with matching JSON names carry over.
 * Entries are added one at a time, removed by id and read back all together.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.database.bean.DbAudioInfo;
import com.zenvolio.core.database.dao.DbAudioInfoDao;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：语音的操作
 */
public class AudioInfoHandler {

    public static void addAudioInfo(AudioInfo audioInfo){
        long startTime = System.currentTimeMillis();
        try{
            // Serializing the AudioInfo and parsing the result as DbAudioInfo copies the matching
            // fields without a hand-written mapper.
            DbAudioInfo dbAudioInfo = MyGsonUtils.gson.fromJson(MyGsonUtils.toJson(audioInfo), DbAudioInfo.class);
            if(dbAudioInfo!=null){
                // Clears the id so that the database assigns a fresh key; an id carried over from
                // the AudioInfo is never reused.
                dbAudioInfo.setId(null);
                BaseApplication.getDaoSession().getDbAudioInfoDao().insert(dbAudioInfo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        LogUtils.e("AudioInfoHandler"
                ,"addAudioInfo() cost time "+(endTime-startTime));
    }

    public static void deleteAudioInfo(long audioInfoId) {
        long startTime = System.currentTimeMillis();
        try{
            // Deletes by key in one SQL statement; an unknown id removes nothing and raises no
            // error.
            BaseApplication.getDaoSession().getDbAudioInfoDao()
                    .queryBuilder().where(DbAudioInfoDao.Properties.Id.eq(audioInfoId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();

        }catch (Exception e){
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        LogUtils.e("AudioInfoHandler"
                ,"deleteAudioInfo() cost time "+(endTime-startTime));
    }

    private static AudioInfo changDbAudioInfoToAudioInfo(DbAudioInfo dbAudioInfo){
        String jsonObject = MyGsonUtils.toJson(dbAudioInfo);
        return MyGsonUtils.gson.fromJson(jsonObject,AudioInfo.class);
    }

    public static List<AudioInfo> getAudioInfoList() {
        // The list is created before the query, so a failure returns the entries converted so far,
        // possibly none, and never null.
        List<AudioInfo> audioInfoList = new ArrayList<>();
        long startTime = System.currentTimeMillis();
        try{
            List<DbAudioInfo> dbAudioInfoList
                    = BaseApplication.getDaoSession().getDbAudioInfoDao().queryBuilder().list();
            for (int i = 0;i < dbAudioInfoList.size(); i++){
                DbAudioInfo dbAudioInfo = dbAudioInfoList.get(i);
                audioInfoList.add(changDbAudioInfoToAudioInfo(dbAudioInfo));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        LogUtils.e("AudioInfoHandler"
                ,"deleteAudioInfo() cost time "+(endTime-startTime));
        return audioInfoList;
    }
}
