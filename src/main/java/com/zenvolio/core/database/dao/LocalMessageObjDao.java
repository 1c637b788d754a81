/*
 * Maps LocalMessageObj objects to rows of the LOCAL_MESSAGE_OBJ SQLite table for greenDAO's
 * AbstractDao, which calls these hooks when it inserts, updates, loads and refreshes entities. One
 * column order shows up in four places that must stay aligned: the ordinals in Properties, the
 * column list in createTable, the 1-based bind indexes in bindValues (ordinal plus one) and the
 * cursor positions in both readEntity methods (offset plus ordinal). Nullable fields are Strings
 * or boxed types and are stored as SQL NULL when unset, while primitive fields use NOT NULL
 * columns. AUTO_ID is the key: an entity inserted with no autoID gets one from SQLite, and
 * updateKeyAfterInsert writes that row id back so that getKey and readKey report it.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalMessageObj;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_MESSAGE_OBJ".
*/
public class LocalMessageObjDao extends AbstractDao<LocalMessageObj, Long> {

    /**
     * Table name constant; the SQL in createTable spells the name out again, so renaming the table
     * means changing both places.
     */
    public static final String TABLENAME = "LOCAL_MESSAGE_OBJ";

    /**
     * Properties of entity LocalMessageObj.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal (column position), Java type, field name, whether it is
         * the primary key, and the column name. AutoID is the only Property flagged as key.
         * Ordinal 0 here matches the first column in createTable, bind index 1 in bindValues and
         * cursor position offset+0 in readEntity.
         */
        public final static Property AutoID = new Property(0, Long.class, "autoID", true, "AUTO_ID");
        public final static Property MyRoleId = new Property(1, long.class, "myRoleId", false, "MY_ROLE_ID");
        public final static Property IsUnRead = new Property(2, boolean.class, "isUnRead", false, "IS_UN_READ");
        /**
         * Despite its name, ID is an ordinary NOT NULL column and not the table key; key lookups
         * go through AUTO_ID.
         */
        public final static Property Id = new Property(3, long.class, "id", false, "ID");
        public final static Property RoleID = new Property(4, long.class, "roleID", false, "ROLE_ID");
        public final static Property InterestID = new Property(5, long.class, "interestID", false, "INTEREST_ID");
        public final static Property InterestName = new Property(6, String.class, "interestName", false, "INTEREST_NAME");
        public final static Property Date = new Property(7, long.class, "date", false, "DATE");
        public final static Property Scope = new Property(8, int.class, "scope", false, "SCOPE");
        public final static Property Flag = new Property(9, int.class, "flag", false, "FLAG");
        public final static Property Cid = new Property(10, String.class, "cid", false, "CID");
        public final static Property TempID = new Property(11, long.class, "tempID", false, "TEMP_ID");
        public final static Property Uid = new Property(12, long.class, "uid", false, "UID");
        public final static Property Nick_name = new Property(13, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Avatar = new Property(14, String.class, "avatar", false, "AVATAR");
        public final static Property Type = new Property(15, int.class, "type", false, "TYPE");
        /**
         * A boxed Boolean, unlike the primitive boolean of IsUnRead, so the column can hold NULL,
         * which reads back as null rather than false; ordinals 16 to 18 all follow this pattern.
         */
        public final static Property IsSendingSuccess = new Property(16, Boolean.class, "isSendingSuccess", false, "IS_SENDING_SUCCESS");
        public final static Property IsShowFailureIcon = new Property(17, Boolean.class, "isShowFailureIcon", false, "IS_SHOW_FAILURE_ICON");
        public final static Property IsShowSendTime = new Property(18, Boolean.class, "isShowSendTime", false, "IS_SHOW_SEND_TIME");
        public final static Property Time = new Property(19, long.class, "time", false, "TIME");
        public final static Property Text = new Property(20, String.class, "text", false, "TEXT");
        public final static Property ImageUrl = new Property(21, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property VoiceUrl = new Property(22, String.class, "voiceUrl", false, "VOICE_URL");
        public final static Property VoiceLength = new Property(23, Integer.class, "voiceLength", false, "VOICE_LENGTH");
        public final static Property VideoUrl = new Property(24, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property VideoLength = new Property(25, Integer.class, "videoLength", false, "VIDEO_LENGTH");
        public final static Property VideoImageUrl = new Property(26, String.class, "videoImageUrl", false, "VIDEO_IMAGE_URL");
        /**
         * Longitude and latitude are primitive doubles in NOT NULL REAL columns, so a missing
         * location cannot be stored as NULL; the entity's current double values are always
         * written.
         */
        public final static Property Longitude = new Property(27, double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(28, double.class, "latitude", false, "LATITUDE");
        public final static Property Address = new Property(29, String.class, "address", false, "ADDRESS");
        public final static Property UserNickname = new Property(30, String.class, "userNickname", false, "USER_NICKNAME");
        public final static Property UserAvatar = new Property(31, String.class, "userAvatar", false, "USER_AVATAR");
        public final static Property Rid = new Property(32, Long.class, "rid", false, "RID");
        public final static Property UserLevel = new Property(33, Integer.class, "userLevel", false, "USER_LEVEL");
        public final static Property UserGender = new Property(34, Integer.class, "userGender", false, "USER_GENDER");
        public final static Property Feed = new Property(35, String.class, "feed", false, "FEED");
        public final static Property ArticleString = new Property(36, String.class, "articleString", false, "ARTICLE_STRING");
        public final static Property OperateCardString = new Property(37, String.class, "operateCardString", false, "OPERATE_CARD_STRING");
        public final static Property CardString = new Property(38, String.class, "cardString", false, "CARD_STRING");
        public final static Property Emoticon = new Property(39, String.class, "emoticon", false, "EMOTICON");
        public final static Property UnknownTypeBody = new Property(40, String.class, "unknownTypeBody", false, "UNKNOWN_TYPE_BODY");
        public final static Property Label = new Property(41, String.class, "label", false, "LABEL");
        public final static Property UserLabel = new Property(42, String.class, "userLabel", false, "USER_LABEL");
    }


    /**
     * Both arguments go straight to AbstractDao; apart from static constants, this class keeps no
     * state of its own.
     */
    public LocalMessageObjDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table already exists; with false, running it against an existing table makes
        // SQLite fail and execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here is the ordinal order used by Properties, bindValues and
        // readEntity, so adding or moving a column means changing all of them together. NOT NULL
        // is set on exactly the primitive-typed fields, and AUTOINCREMENT on AUTO_ID stops SQLite
        // from reusing the row ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_MESSAGE_OBJ\" (" +
                "\"AUTO_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoID
                "\"MY_ROLE_ID\" INTEGER NOT NULL ," + // 1: myRoleId
                "\"IS_UN_READ\" INTEGER NOT NULL ," + // 2: isUnRead
                "\"ID\" INTEGER NOT NULL ," + // 3: id
                "\"ROLE_ID\" INTEGER NOT NULL ," + // 4: roleID
                "\"INTEREST_ID\" INTEGER NOT NULL ," + // 5: interestID
                "\"INTEREST_NAME\" TEXT," + // 6: interestName
                "\"DATE\" INTEGER NOT NULL ," + // 7: date
                "\"SCOPE\" INTEGER NOT NULL ," + // 8: scope
                "\"FLAG\" INTEGER NOT NULL ," + // 9: flag
                "\"CID\" TEXT," + // 10: cid
                "\"TEMP_ID\" INTEGER NOT NULL ," + // 11: tempID
                "\"UID\" INTEGER NOT NULL ," + // 12: uid
                "\"NICK_NAME\" TEXT," + // 13: nick_name
                "\"AVATAR\" TEXT," + // 14: avatar
                "\"TYPE\" INTEGER NOT NULL ," + // 15: type
                "\"IS_SENDING_SUCCESS\" INTEGER," + // 16: isSendingSuccess
                "\"IS_SHOW_FAILURE_ICON\" INTEGER," + // 17: isShowFailureIcon
                "\"IS_SHOW_SEND_TIME\" INTEGER," + // 18: isShowSendTime
                "\"TIME\" INTEGER NOT NULL ," + // 19: time
                "\"TEXT\" TEXT," + // 20: text
                "\"IMAGE_URL\" TEXT," + // 21: imageUrl
                "\"VOICE_URL\" TEXT," + // 22: voiceUrl
                "\"VOICE_LENGTH\" INTEGER," + // 23: voiceLength
                "\"VIDEO_URL\" TEXT," + // 24: videoUrl
                "\"VIDEO_LENGTH\" INTEGER," + // 25: videoLength
                "\"VIDEO_IMAGE_URL\" TEXT," + // 26: videoImageUrl
                "\"LONGITUDE\" REAL NOT NULL ," + // 27: longitude
                "\"LATITUDE\" REAL NOT NULL ," + // 28: latitude
                "\"ADDRESS\" TEXT," + // 29: address
                "\"USER_NICKNAME\" TEXT," + // 30: userNickname
                "\"USER_AVATAR\" TEXT," + // 31: userAvatar
                "\"RID\" INTEGER," + // 32: rid
                "\"USER_LEVEL\" INTEGER," + // 33: userLevel
                "\"USER_GENDER\" INTEGER," + // 34: userGender
                "\"FEED\" TEXT," + // 35: feed
                "\"ARTICLE_STRING\" TEXT," + // 36: articleString
                "\"OPERATE_CARD_STRING\" TEXT," + // 37: operateCardString
                "\"CARD_STRING\" TEXT," + // 38: cardString
                "\"EMOTICON\" TEXT," + // 39: emoticon
                "\"UNKNOWN_TYPE_BODY\" TEXT," + // 40: unknownTypeBody
                "\"LABEL\" TEXT," + // 41: label
                "\"USER_LABEL\" TEXT);"); // 42: userLabel
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LocalMessageObj entity) {
        // Clearing comes first because a compiled statement may be reused across calls: any index
        // skipped below for a null value would otherwise keep the previous entity's value instead
        // of becoming NULL.
        stmt.clearBindings();
 
        // A null autoID leaves index 1 unbound, so an insert writes NULL into the INTEGER PRIMARY
        // KEY and SQLite assigns a new row id; a non-null value is written as given.
        Long autoID = entity.getAutoID();
        if (autoID != null) {
            stmt.bindLong(1, autoID);
        }
        // Bind indexes are the Property ordinal plus one because SQLite parameters start at 1; for
        // example, myRoleId has ordinal 1 and binds at index 2.
        stmt.bindLong(2, entity.getMyRoleId());
        // A primitive boolean is stored as 1 or 0 in an INTEGER column: true binds 1L, and
        // readEntity turns any non-zero value back into true.
        stmt.bindLong(3, entity.getIsUnRead() ? 1L: 0L);
        stmt.bindLong(4, entity.getId());
        stmt.bindLong(5, entity.getRoleID());
        stmt.bindLong(6, entity.getInterestID());
 
        // Strings and boxed values are bound only when non-null; a null field stays unbound after
        // clearBindings, is stored as NULL and is read back as null.
        String interestName = entity.getInterestName();
        if (interestName != null) {
            stmt.bindString(7, interestName);
        }
        stmt.bindLong(8, entity.getDate());
        stmt.bindLong(9, entity.getScope());
        stmt.bindLong(10, entity.getFlag());
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(11, cid);
        }
        stmt.bindLong(12, entity.getTempID());
        stmt.bindLong(13, entity.getUid());
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(14, nick_name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(15, avatar);
        }
        stmt.bindLong(16, entity.getType());
 
        // A three-state flag: true binds 1 and false binds 0, while null binds nothing, so the
        // column is NULL and reads back as null, not false.
        Boolean isSendingSuccess = entity.getIsSendingSuccess();
        if (isSendingSuccess != null) {
            stmt.bindLong(17, isSendingSuccess ? 1L: 0L);
        }
 
        Boolean isShowFailureIcon = entity.getIsShowFailureIcon();
        if (isShowFailureIcon != null) {
            stmt.bindLong(18, isShowFailureIcon ? 1L: 0L);
        }
 
        Boolean isShowSendTime = entity.getIsShowSendTime();
        if (isShowSendTime != null) {
            stmt.bindLong(19, isShowSendTime ? 1L: 0L);
        }
        stmt.bindLong(20, entity.getTime());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(21, text);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(22, imageUrl);
        }
 
        String voiceUrl = entity.getVoiceUrl();
        if (voiceUrl != null) {
            stmt.bindString(23, voiceUrl);
        }
 
        // The Integer is unboxed into bindLong only inside the null check, so a missing length
        // never causes an unboxing exception.
        Integer voiceLength = entity.getVoiceLength();
        if (voiceLength != null) {
            stmt.bindLong(24, voiceLength);
        }
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(25, videoUrl);
        }
 
        Integer videoLength = entity.getVideoLength();
        if (videoLength != null) {
            stmt.bindLong(26, videoLength);
        }
 
        String videoImageUrl = entity.getVideoImageUrl();
        if (videoImageUrl != null) {
            stmt.bindString(27, videoImageUrl);
        }
        // The coordinates are bound without a null check, matching their NOT NULL REAL columns.
        stmt.bindDouble(28, entity.getLongitude());
        stmt.bindDouble(29, entity.getLatitude());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(30, address);
        }
 
        String userNickname = entity.getUserNickname();
        if (userNickname != null) {
            stmt.bindString(31, userNickname);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(32, userAvatar);
        }
 
        // A nullable Long, unlike the primitive roleID or uid, so an absent value is kept as NULL
        // rather than 0.
        Long rid = entity.getRid();
        if (rid != null) {
            stmt.bindLong(33, rid);
        }
 
        Integer userLevel = entity.getUserLevel();
        if (userLevel != null) {
            stmt.bindLong(34, userLevel);
        }
 
        Integer userGender = entity.getUserGender();
        if (userGender != null) {
            stmt.bindLong(35, userGender);
        }
 
        String feed = entity.getFeed();
        if (feed != null) {
            stmt.bindString(36, feed);
        }
 
        String articleString = entity.getArticleString();
        if (articleString != null) {
            stmt.bindString(37, articleString);
        }
 
        String operateCardString = entity.getOperateCardString();
        if (operateCardString != null) {
            stmt.bindString(38, operateCardString);
        }
 
        String cardString = entity.getCardString();
        if (cardString != null) {
            stmt.bindString(39, cardString);
        }
 
        String emoticon = entity.getEmoticon();
        if (emoticon != null) {
            stmt.bindString(40, emoticon);
        }
 
        String unknownTypeBody = entity.getUnknownTypeBody();
        if (unknownTypeBody != null) {
            stmt.bindString(41, unknownTypeBody);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(42, label);
        }
 
        // The last field has ordinal 42 and binds at index 43, the highest parameter index used
        // for this table.
        String userLabel = entity.getUserLabel();
        if (userLabel != null) {
            stmt.bindString(43, userLabel);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the AUTO_ID column at the given offset; a NULL there gives a null key rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LocalMessageObj readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one cursor row whose columns start at offset and follow
        // Properties order; for example, with offset 0, text comes from position 20. Nullable
        // columns are checked with isNull first because the typed getters cannot return null.
        // Primitive columns skip that check since createTable declares them NOT NULL. Boolean
        // columns are read with getShort and compared with zero.
        LocalMessageObj entity = new LocalMessageObj(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoID
            cursor.getLong(offset + 1), // myRoleId
            cursor.getShort(offset + 2) != 0, // isUnRead
            cursor.getLong(offset + 3), // id
            cursor.getLong(offset + 4), // roleID
            cursor.getLong(offset + 5), // interestID
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // interestName
            cursor.getLong(offset + 7), // date
            cursor.getInt(offset + 8), // scope
            cursor.getInt(offset + 9), // flag
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // cid
            cursor.getLong(offset + 11), // tempID
            cursor.getLong(offset + 12), // uid
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // nick_name
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // avatar
            cursor.getInt(offset + 15), // type
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // isSendingSuccess
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // isShowFailureIcon
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // isShowSendTime
            cursor.getLong(offset + 19), // time
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // text
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // imageUrl
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // voiceUrl
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // voiceLength
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // videoUrl
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // videoLength
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // videoImageUrl
            cursor.getDouble(offset + 27), // longitude
            cursor.getDouble(offset + 28), // latitude
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // address
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // userNickname
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // userAvatar
            cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32), // rid
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // userLevel
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34), // userGender
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // feed
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // articleString
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // operateCardString
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // cardString
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // emoticon
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // unknownTypeBody
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // label
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42) // userLabel
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalMessageObj entity, int offset) {
        // Refreshes an existing entity in place from the row at offset, using the same column
        // mapping and null handling as the readEntity that builds a new object; every field is
        // overwritten, autoID included.
        entity.setAutoID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMyRoleId(cursor.getLong(offset + 1));
        entity.setIsUnRead(cursor.getShort(offset + 2) != 0);
        entity.setId(cursor.getLong(offset + 3));
        entity.setRoleID(cursor.getLong(offset + 4));
        entity.setInterestID(cursor.getLong(offset + 5));
        entity.setInterestName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDate(cursor.getLong(offset + 7));
        entity.setScope(cursor.getInt(offset + 8));
        entity.setFlag(cursor.getInt(offset + 9));
        entity.setCid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTempID(cursor.getLong(offset + 11));
        entity.setUid(cursor.getLong(offset + 12));
        entity.setNick_name(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAvatar(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setType(cursor.getInt(offset + 15));
        entity.setIsSendingSuccess(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setIsShowFailureIcon(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setIsShowSendTime(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setTime(cursor.getLong(offset + 19));
        entity.setText(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setImageUrl(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setVoiceUrl(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setVoiceLength(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setVideoUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setVideoLength(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setVideoImageUrl(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setLongitude(cursor.getDouble(offset + 27));
        entity.setLatitude(cursor.getDouble(offset + 28));
        entity.setAddress(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setUserNickname(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setUserAvatar(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setRid(cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32));
        entity.setUserLevel(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setUserGender(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setFeed(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setArticleString(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setOperateCardString(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setCardString(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setEmoticon(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setUnknownTypeBody(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setLabel(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setUserLabel(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
    }

    @Override
    protected Long updateKeyAfterInsert(LocalMessageObj entity, long rowId) {
        // AUTO_ID is the INTEGER PRIMARY KEY, so SQLite's new row id is the key itself; it is
        // stored on the entity and returned to AbstractDao.
        entity.setAutoID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LocalMessageObj entity) {
        // A null entity gives a null key instead of throwing, and so does an entity whose autoID
        // is still null.
        if(entity != null) {
            return entity.getAutoID();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that rows of this table may be updated through this
        // DAO.
        return true;
    }
    
}
