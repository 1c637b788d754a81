/*
 * Holds the greenDAO schema at version 9 and connects it to SQLiteOpenHelper. createAllTables
 * issues each listed DAO's CREATE TABLE, and the constructor registers the same DAO classes so
 * their configurations fill daoConfigMap. newSession passes that map and the database to a
 * DaoSession. OpenHelper builds all tables for a new database file, while DevOpenHelper upgrades
 * an older file to version 9 through cumulative steps. A schema change therefore has to be matched
 * across SCHEMA_VERSION, createAllTables, the constructor's registrations and a new upgrade step.
 */
package com.zenvolio.core.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 9): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this number with the version stored in the database file. It calls
     * onCreate for a new file and onUpgrade when the stored number is lower.
     */
    public static final int SCHEMA_VERSION = 9;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists is passed to each DAO unchanged. With false, the first table that already
        // exists makes its CREATE throw, and the tables after it in this list are not created.
        LocalArticleDao.createTable(db, ifNotExists);
        LocalClubDao.createTable(db, ifNotExists);
        LocalClubMemberDao.createTable(db, ifNotExists);
        LocalCollectDao.createTable(db, ifNotExists);
        LocalFeedDao.createTable(db, ifNotExists);
        LocalGroupChatInfoDao.createTable(db, ifNotExists);
        LocalMessageObjDao.createTable(db, ifNotExists);
        LocalRoleProfileDao.createTable(db, ifNotExists);
        LocalUserRoleDao.createTable(db, ifNotExists);
        MessageConversationDao.createTable(db, ifNotExists);
        ApplyFriendDao.createTable(db, ifNotExists);
        ServerUrlLocalPathRelationshipDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        FeedNotifyBeanDao.createTable(db, ifNotExists);
        GroupChatListItemDao.createTable(db, ifNotExists);
        PhoneContactDao.createTable(db, ifNotExists);
        LocalArticleBannerDao.createTable(db, ifNotExists);
        LocalAvatarDao.createTable(db, ifNotExists);
        CommentCacheDao.createTable(db, ifNotExists);
        ArticleCommentNotifyDao.createTable(db, ifNotExists);
        UploadVideoTaskDao.createTable(db, ifNotExists);
        DocumentInfoDao.createTable(db, ifNotExists);
        CloudFileInfoDao.createTable(db, ifNotExists);
        RoleNewsCountDao.createTable(db, ifNotExists);
        CycRecordInfoDao.createTable(db, ifNotExists);
        LocalActivityInfoDao.createTable(db, ifNotExists);
        CycHistoryInfoDao.createTable(db, ifNotExists);
        LiveUploadTaskDao.createTable(db, ifNotExists);
        LiveRoomDao.createTable(db, ifNotExists);
        TopicListDao.createTable(db, ifNotExists);
        HistoryAccountDao.createTable(db, ifNotExists);
        TopicNotifyDao.createTable(db, ifNotExists);
        ClubForbiddenDao.createTable(db, ifNotExists);
        BusinessMessageConversationDao.createTable(db, ifNotExists);
        BusinessMessageDao.createTable(db, ifNotExists);
        HomePageDao.createTable(db, ifNotExists);
        OutDoorHomePageDao.createTable(db, ifNotExists);
        HistoryHomePageDao.createTable(db, ifNotExists);
        HomePageGoodsListDao.createTable(db, ifNotExists);
        HomeSortPageDao.createTable(db, ifNotExists);
        NoteDraftDao.createTable(db, ifNotExists);
        HotRecommendDao.createTable(db, ifNotExists);
        RemarksDao.createTable(db, ifNotExists);
        ProductSearchHistoryDao.createTable(db, ifNotExists);
        DbAudioInfoDao.createTable(db, ifNotExists);
        PathMarksDao.createTable(db, ifNotExists);
        DbTripPathDao.createTable(db, ifNotExists);
        DbNotifyBeanDao.createTable(db, ifNotExists);
        DbCouponNotifyBeanDao.createTable(db, ifNotExists);
    }
    
    /**
     * Left abstract because SQLiteOpenHelper requires onUpgrade, which this class does not
     * implement; subclasses decide how to upgrade.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Hands SCHEMA_VERSION to SQLiteOpenHelper, which records it in the file after
            // onCreate or onUpgrade succeeds.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only when the stored version is 0, meaning a database with no schema
            // yet, so creating without IF NOT EXISTS matches that state.
            createAllTables(db, false);
        }
    }
    
    /** Migrates the schema step by step from the old version. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Reused for each raw statement in the steps below.
            String sql;

            if (oldVersion < 2) {
                // Tables introduced by a step are created with ifNotExists false, since a database
                // at an older version does not have them yet.
                OutDoorHomePageDao.createTable(db,false);
            }
            if (oldVersion < 3) {
				RemarksDao.createTable(db,false);
                // The added column's name comes from LocalMessageObjDao.Properties, so it matches
                // the name that DAO reads. Rows already in the table get NULL for the new column.
                sql = "alter table LOCAL_MESSAGE_OBJ add " + LocalMessageObjDao.Properties.Emoticon.columnName + " TEXT";
                db.execSQL(sql);
            }
            //先删除 再创建
            if (oldVersion < 4) {
                // Existing rows in the two dropped tables are discarded, and the LiveRoom and
                // LiveUploadTask tables created next start empty.
                sql = "DROP TABLE \"HLSROOM\"";
                db.execSQL(sql);
                sql = "DROP TABLE \"HLSUPLOAD_TASK\"";
                db.execSQL(sql);
                LiveRoomDao.createTable(db,false);
                LiveUploadTaskDao.createTable(db,false);
            }
            if (oldVersion < 5) {
                sql = "alter table CONTACT add " + ContactDao.Properties.DepartmentName.columnName + " TEXT";
                db.execSQL(sql);
                sql = "alter table CONTACT add " + ContactDao.Properties.DepartmentRoleName.columnName + " TEXT";
                db.execSQL(sql);
                // Columns added with default 0 give existing contact rows 0. The TEXT columns
                // added in this step start as NULL for those rows.
                sql = "alter table CONTACT add " + ContactDao.Properties.DepartmentId.columnName + " LONG default 0";
                db.execSQL(sql);
                sql = "alter table CONTACT add " + ContactDao.Properties.DepartmentRole.columnName + " INTEGER default 0";
                db.execSQL(sql);
                sql = "alter table CONTACT add " + ContactDao.Properties.LoginName.columnName + " TEXT";
                db.execSQL(sql);
                // The ProductSearchHistory table is introduced as part of the version 5 step.
                ProductSearchHistoryDao.createTable(db,false);
            }
            if (oldVersion < 6) {
                DbAudioInfoDao.createTable(db,false);
            }
            if (oldVersion < 7) {
                PathMarksDao.createTable(db,false);
            }
            if (oldVersion <8){
                DbTripPathDao.createTable(db,false);
                DbNotifyBeanDao.createTable(db,false);
            }
            if (oldVersion <9){
                // This step's version matches SCHEMA_VERSION, so it is the last step that runs
                // when upgrading to 9.
                DbCouponNotifyBeanDao.createTable(db, false);
            }
        }
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // super stores the database and schema version. Each registerDaoClass call builds a
        // DaoConfig for that class and stores it in daoConfigMap under the class, and the sessions
        // created below read that map.
        super(db, SCHEMA_VERSION);
        registerDaoClass(LocalArticleDao.class);
        registerDaoClass(LocalClubDao.class);
        registerDaoClass(LocalClubMemberDao.class);
        registerDaoClass(LocalCollectDao.class);
        registerDaoClass(LocalFeedDao.class);
        registerDaoClass(LocalGroupChatInfoDao.class);
        registerDaoClass(LocalMessageObjDao.class);
        registerDaoClass(LocalRoleProfileDao.class);
        registerDaoClass(LocalUserRoleDao.class);
        registerDaoClass(MessageConversationDao.class);
        registerDaoClass(ApplyFriendDao.class);
        registerDaoClass(ServerUrlLocalPathRelationshipDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(FeedNotifyBeanDao.class);
        registerDaoClass(GroupChatListItemDao.class);
        registerDaoClass(PhoneContactDao.class);
        registerDaoClass(LocalArticleBannerDao.class);
        registerDaoClass(LocalAvatarDao.class);
        registerDaoClass(CommentCacheDao.class);
        registerDaoClass(ArticleCommentNotifyDao.class);
        registerDaoClass(UploadVideoTaskDao.class);
        registerDaoClass(DocumentInfoDao.class);
        registerDaoClass(CloudFileInfoDao.class);
        registerDaoClass(RoleNewsCountDao.class);
        registerDaoClass(CycRecordInfoDao.class);
        registerDaoClass(LocalActivityInfoDao.class);
        registerDaoClass(CycHistoryInfoDao.class);
        registerDaoClass(LiveUploadTaskDao.class);
        registerDaoClass(LiveRoomDao.class);
        registerDaoClass(TopicListDao.class);
        registerDaoClass(HistoryAccountDao.class);
        registerDaoClass(TopicNotifyDao.class);
        registerDaoClass(ClubForbiddenDao.class);
        registerDaoClass(BusinessMessageConversationDao.class);
        registerDaoClass(BusinessMessageDao.class);
        registerDaoClass(HomePageDao.class);
        registerDaoClass(OutDoorHomePageDao.class);
        registerDaoClass(HistoryHomePageDao.class);
        registerDaoClass(HomePageGoodsListDao.class);
        registerDaoClass(HomeSortPageDao.class);
        registerDaoClass(NoteDraftDao.class);
        registerDaoClass(HotRecommendDao.class);
        registerDaoClass(RemarksDao.class);
        registerDaoClass(ProductSearchHistoryDao.class);
        registerDaoClass(DbAudioInfoDao.class);
        registerDaoClass(PathMarksDao.class);
        registerDaoClass(DbTripPathDao.class);
        registerDaoClass(DbNotifyBeanDao.class);
        registerDaoClass(DbCouponNotifyBeanDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope makes the session keep one object per key, so loading the same row twice
        // in that session returns the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope; IdentityScopeType.None turns that per-session
        // object cache off.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
