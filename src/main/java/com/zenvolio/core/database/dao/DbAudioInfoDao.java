/*
 * Maps DbAudioInfo objects to rows of the DB_AUDIO_INFO SQLite table for greenDAO's AbstractDao.
 * createTable fixes twenty-one columns: an autoincrementing _id key, thirteen NOT NULL numeric and
 * flag columns, and seven nullable TEXT columns. bindValues writes the fields into a statement at
 * 1-based positions, and the two readEntity overloads read them at cursor offset plus ordinal. So
 * the order in Properties, the CREATE statement, the binds and the reads must stay aligned. After
 * an insert with a null id, updateKeyAfterInsert stores the new row id on the entity.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.DbAudioInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DB_AUDIO_INFO".
*/
public class DbAudioInfoDao extends AbstractDao<DbAudioInfo, Long> {

    /**
     * Must equal the table name used in createTable.
     */
    public static final String TABLENAME = "DB_AUDIO_INFO";

    /**
     * Properties of entity DbAudioInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only key property and uses the column name _id. Its boxed Long type allows
         * null before the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The numeric properties from Iid to AlbumStatus are primitives and map to NOT NULL
         * INTEGER columns, so they can never read back as null.
         */
        public final static Property Iid = new Property(1, long.class, "iid", false, "IID");
        public final static Property AlbumId = new Property(2, long.class, "albumId", false, "ALBUM_ID");
        public final static Property Size = new Property(3, long.class, "size", false, "SIZE");
        public final static Property UpdateTime = new Property(4, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Rid = new Property(5, long.class, "rid", false, "RID");
        public final static Property Dur = new Property(6, int.class, "dur", false, "DUR");
        public final static Property PraiseNum = new Property(7, int.class, "praiseNum", false, "PRAISE_NUM");
        public final static Property CommentNum = new Property(8, int.class, "commentNum", false, "COMMENT_NUM");
        public final static Property PlayTimes = new Property(9, int.class, "playTimes", false, "PLAY_TIMES");
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property AlbumStatus = new Property(11, int.class, "albumStatus", false, "ALBUM_STATUS");
        /**
         * The two boolean flags are stored as INTEGER 1 or 0.
         */
        public final static Property IsPraise = new Property(12, boolean.class, "isPraise", false, "IS_PRAISE");
        public final static Property IsPlay = new Property(13, boolean.class, "isPlay", false, "IS_PLAY");
        public final static Property Url = new Property(14, String.class, "url", false, "URL");
        public final static Property Thumb = new Property(15, String.class, "thumb", false, "THUMB");
        public final static Property Name = new Property(16, String.class, "name", false, "NAME");
        /**
         * DESC is an SQL keyword; createTable wraps every column name in double quotes, which lets
         * it serve as a column name here.
         */
        public final static Property Desc = new Property(17, String.class, "desc", false, "DESC");
        public final static Property Nickname = new Property(18, String.class, "nickname", false, "NICKNAME");
        public final static Property ImgPath = new Property(19, String.class, "imgPath", false, "IMG_PATH");
        public final static Property AlbumName = new Property(20, String.class, "albumName", false, "ALBUM_NAME");
    };


    public DbAudioInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone; with false, creating over an
        // existing table throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite give each new row an id larger than any it has used in this
        // table, so an id freed by a delete is not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_AUDIO_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IID\" INTEGER NOT NULL ," + // 1: iid
                "\"ALBUM_ID\" INTEGER NOT NULL ," + // 2: albumId
                "\"SIZE\" INTEGER NOT NULL ," + // 3: size
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 4: updateTime
                "\"RID\" INTEGER NOT NULL ," + // 5: rid
                "\"DUR\" INTEGER NOT NULL ," + // 6: dur
                "\"PRAISE_NUM\" INTEGER NOT NULL ," + // 7: praiseNum
                "\"COMMENT_NUM\" INTEGER NOT NULL ," + // 8: commentNum
                "\"PLAY_TIMES\" INTEGER NOT NULL ," + // 9: playTimes
                "\"STATUS\" INTEGER NOT NULL ," + // 10: status
                "\"ALBUM_STATUS\" INTEGER NOT NULL ," + // 11: albumStatus
                "\"IS_PRAISE\" INTEGER NOT NULL ," + // 12: isPraise
                "\"IS_PLAY\" INTEGER NOT NULL ," + // 13: isPlay
                "\"URL\" TEXT," + // 14: url
                "\"THUMB\" TEXT," + // 15: thumb
                "\"NAME\" TEXT," + // 16: name
                "\"DESC\" TEXT," + // 17: desc
                "\"NICKNAME\" TEXT," + // 18: nickname
                "\"IMG_PATH\" TEXT," + // 19: imgPath
                "\"ALBUM_NAME\" TEXT);"); // 20: albumName
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbAudioInfo entity) {
        // Null strings and a null id are skipped below. Clearing first makes those parameters NULL
        // rather than values left from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, which makes SQLite assign the next autoincrement
            // id.
            stmt.bindLong(1, id);
        }
        // Bind indexes run one above the Property ordinals, so iid with ordinal 1 goes to
        // parameter 2.
        stmt.bindLong(2, entity.getIid());
        stmt.bindLong(3, entity.getAlbumId());
        stmt.bindLong(4, entity.getSize());
        stmt.bindLong(5, entity.getUpdateTime());
        stmt.bindLong(6, entity.getRid());
        // The int getters from dur onward widen to long for bindLong. readEntity narrows the value
        // back with getInt, which keeps it unchanged since it came from an int.
        stmt.bindLong(7, entity.getDur());
        stmt.bindLong(8, entity.getPraiseNum());
        stmt.bindLong(9, entity.getCommentNum());
        stmt.bindLong(10, entity.getPlayTimes());
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getAlbumStatus());
        // Each flag is written as 1 for true and 0 for false, matching the != 0 test on read.
        stmt.bindLong(13, entity.getIsPraise() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsPlay() ? 1L: 0L);
 
        String url = entity.getUrl();
        if (url != null) {
            // Each nullable string binds only when set; otherwise its column stays NULL and reads
            // back as null.
            stmt.bindString(15, url);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(16, thumb);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(17, name);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(18, desc);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(19, nickname);
        }
 
        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(20, imgPath);
        }
 
        String albumName = entity.getAlbumName();
        if (albumName != null) {
            // The last parameter, 21, matches the twenty-first column, ALBUM_NAME, with ordinal
            // 20.
            stmt.bindString(21, albumName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbAudioInfo readEntity(Cursor cursor, int offset) {
        // Fields are read at offset plus ordinal. For example, with offset 0 the url comes from
        // column 14 and albumName from column 20; a non-zero offset shifts them all.
        DbAudioInfo entity = new DbAudioInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // iid
            cursor.getLong(offset + 2), // albumId
            cursor.getLong(offset + 3), // size
            cursor.getLong(offset + 4), // updateTime
            cursor.getLong(offset + 5), // rid
            cursor.getInt(offset + 6), // dur
            cursor.getInt(offset + 7), // praiseNum
            cursor.getInt(offset + 8), // commentNum
            cursor.getInt(offset + 9), // playTimes
            cursor.getInt(offset + 10), // status
            cursor.getInt(offset + 11), // albumStatus
            cursor.getShort(offset + 12) != 0, // isPraise
            cursor.getShort(offset + 13) != 0, // isPlay
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // url
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // thumb
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // name
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // desc
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // nickname
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // imgPath
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // albumName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbAudioInfo entity, int offset) {
        // Overwrites every field of an existing object with the same mapping as the constructor
        // form, including setting strings to null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIid(cursor.getLong(offset + 1));
        entity.setAlbumId(cursor.getLong(offset + 2));
        entity.setSize(cursor.getLong(offset + 3));
        entity.setUpdateTime(cursor.getLong(offset + 4));
        entity.setRid(cursor.getLong(offset + 5));
        entity.setDur(cursor.getInt(offset + 6));
        entity.setPraiseNum(cursor.getInt(offset + 7));
        entity.setCommentNum(cursor.getInt(offset + 8));
        entity.setPlayTimes(cursor.getInt(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setAlbumStatus(cursor.getInt(offset + 11));
        // Any nonzero stored value reads as true; only 0 gives false.
        entity.setIsPraise(cursor.getShort(offset + 12) != 0);
        entity.setIsPlay(cursor.getShort(offset + 13) != 0);
        entity.setUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setThumb(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDesc(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setNickname(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setImgPath(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAlbumName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbAudioInfo entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and so equals SQLite's row id, which is why rowId can be
        // copied straight onto the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbAudioInfo entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
