/*
 * Builds and holds one data-access object for each of forty-nine entity types kept in one SQLite
 * database, all bound to this session. The constructor works in three passes that must stay in
 * order. It copies each type's DaoConfig from the caller's map and sets up that copy's identity
 * scope. It builds each DAO from its copy. It then registers each DAO under its entity class so
 * the base AbstractDaoSession can route generic calls by class. clear empties every config's
 * identity scope, and the getters return the DAOs created once here.
 */
package com.zenvolio.core.database.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.bean.BusinessMessage;
import com.zenvolio.core.database.bean.BusinessMessageConversation;
import com.zenvolio.core.database.bean.CloudFileInfo;
import com.zenvolio.core.database.bean.ClubForbidden;
import com.zenvolio.core.database.bean.CommentCache;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.CycHistoryInfo;
import com.zenvolio.core.database.bean.CycRecordInfo;
import com.zenvolio.core.database.bean.DbAudioInfo;
import com.zenvolio.core.database.bean.DbCouponNotifyBean;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.bean.DbTripPath;
import com.zenvolio.core.database.bean.DocumentInfo;
import com.zenvolio.core.database.bean.FeedNotifyBean;
import com.zenvolio.core.database.bean.GroupChatListItem;
import com.zenvolio.core.database.bean.HistoryAccount;
import com.zenvolio.core.database.bean.HistoryHomePage;
import com.zenvolio.core.database.bean.HomePage;
import com.zenvolio.core.database.bean.HomePageGoodsList;
import com.zenvolio.core.database.bean.HomeSortPage;
import com.zenvolio.core.database.bean.HotRecommend;
import com.zenvolio.core.database.bean.LiveRoom;
import com.zenvolio.core.database.bean.LiveUploadTask;
import com.zenvolio.core.database.bean.LocalActivityInfo;
import com.zenvolio.core.database.bean.LocalArticle;
import com.zenvolio.core.database.bean.LocalArticleBanner;
import com.zenvolio.core.database.bean.LocalAvatar;
import com.zenvolio.core.database.bean.LocalClub;
import com.zenvolio.core.database.bean.LocalClubMember;
import com.zenvolio.core.database.bean.LocalCollect;
import com.zenvolio.core.database.bean.LocalFeed;
import com.zenvolio.core.database.bean.LocalGroupChatInfo;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.database.bean.LocalRoleProfile;
import com.zenvolio.core.database.bean.LocalUserRole;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.bean.NoteDraft;
import com.zenvolio.core.database.bean.OutDoorHomePage;
import com.zenvolio.core.database.bean.PathMarks;
import com.zenvolio.core.database.bean.PhoneContact;
import com.zenvolio.core.database.bean.ProductSearchHistory;
import com.zenvolio.core.database.bean.Remarks;
import com.zenvolio.core.database.bean.RoleNewsCount;
import com.zenvolio.core.database.bean.ServerUrlLocalPathRelationship;
import com.zenvolio.core.database.bean.TopicList;
import com.zenvolio.core.database.bean.TopicNotify;
import com.zenvolio.core.database.bean.UploadVideoTask;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO, each a private copy made in the constructor. It carries the table
     * metadata and the identity scope that clear empties. The fields are final, so a session keeps
     * the same configs for its whole life.
     */
    private final DaoConfig localArticleDaoConfig;
    private final DaoConfig localClubDaoConfig;
    private final DaoConfig localClubMemberDaoConfig;
    private final DaoConfig localCollectDaoConfig;
    private final DaoConfig localFeedDaoConfig;
    private final DaoConfig localGroupChatInfoDaoConfig;
    private final DaoConfig localMessageObjDaoConfig;
    private final DaoConfig localRoleProfileDaoConfig;
    private final DaoConfig localUserRoleDaoConfig;
    private final DaoConfig messageConversationDaoConfig;
    private final DaoConfig applyFriendDaoConfig;
    private final DaoConfig serverUrlLocalPathRelationshipDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig feedNotifyBeanDaoConfig;
    private final DaoConfig groupChatListItemDaoConfig;
    private final DaoConfig phoneContactDaoConfig;
    private final DaoConfig localArticleBannerDaoConfig;
    private final DaoConfig localAvatarDaoConfig;
    private final DaoConfig commentCacheDaoConfig;
    private final DaoConfig articleCommentNotifyDaoConfig;
    private final DaoConfig uploadVideoTaskDaoConfig;
    private final DaoConfig documentInfoDaoConfig;
    private final DaoConfig cloudFileInfoDaoConfig;
    private final DaoConfig roleNewsCountDaoConfig;
    private final DaoConfig cycRecordInfoDaoConfig;
    private final DaoConfig localActivityInfoDaoConfig;
    private final DaoConfig cycHistoryInfoDaoConfig;
    private final DaoConfig liveUploadTaskDaoConfig;
    private final DaoConfig liveRoomDaoConfig;
    private final DaoConfig topicListDaoConfig;
    private final DaoConfig historyAccountDaoConfig;
    private final DaoConfig topicNotifyDaoConfig;
    private final DaoConfig clubForbiddenDaoConfig;
    private final DaoConfig businessMessageConversationDaoConfig;
    private final DaoConfig businessMessageDaoConfig;
    private final DaoConfig homePageDaoConfig;
    private final DaoConfig outDoorHomePageDaoConfig;
    private final DaoConfig historyHomePageDaoConfig;
    private final DaoConfig homePageGoodsListDaoConfig;
    private final DaoConfig homeSortPageDaoConfig;
    private final DaoConfig noteDraftDaoConfig;
    private final DaoConfig hotRecommendDaoConfig;
    private final DaoConfig remarksDaoConfig;
    private final DaoConfig productSearchHistoryDaoConfig;
    private final DaoConfig dbAudioInfoDaoConfig;
    private final DaoConfig pathMarksDaoConfig;
    private final DaoConfig dbTripPathDaoConfig;
    private final DaoConfig dbNotifyBeanDaoConfig;
    /**
     * The config list ends here. The DAO fields, the three constructor passes, clear and the
     * getters all list the types in this same order, which lets a reader check that each type
     * appears in every one of them.
     */
    private final DaoConfig dbCouponNotifyBeanDaoConfig;

    /**
     * The DAO instances, created once per session and returned unchanged by the getters. Each
     * works through its own cloned config.
     */
    private final LocalArticleDao localArticleDao;
    private final LocalClubDao localClubDao;
    private final LocalClubMemberDao localClubMemberDao;
    private final LocalCollectDao localCollectDao;
    private final LocalFeedDao localFeedDao;
    private final LocalGroupChatInfoDao localGroupChatInfoDao;
    private final LocalMessageObjDao localMessageObjDao;
    private final LocalRoleProfileDao localRoleProfileDao;
    private final LocalUserRoleDao localUserRoleDao;
    private final MessageConversationDao messageConversationDao;
    private final ApplyFriendDao applyFriendDao;
    private final ServerUrlLocalPathRelationshipDao serverUrlLocalPathRelationshipDao;
    private final ContactDao contactDao;
    private final FeedNotifyBeanDao feedNotifyBeanDao;
    private final GroupChatListItemDao groupChatListItemDao;
    private final PhoneContactDao phoneContactDao;
    private final LocalArticleBannerDao localArticleBannerDao;
    private final LocalAvatarDao localAvatarDao;
    private final CommentCacheDao commentCacheDao;
    private final ArticleCommentNotifyDao articleCommentNotifyDao;
    private final UploadVideoTaskDao uploadVideoTaskDao;
    private final DocumentInfoDao documentInfoDao;
    private final CloudFileInfoDao cloudFileInfoDao;
    private final RoleNewsCountDao roleNewsCountDao;
    private final CycRecordInfoDao cycRecordInfoDao;
    private final LocalActivityInfoDao localActivityInfoDao;
    private final CycHistoryInfoDao cycHistoryInfoDao;
    private final LiveUploadTaskDao liveUploadTaskDao;
    private final LiveRoomDao liveRoomDao;
    private final TopicListDao topicListDao;
    private final HistoryAccountDao historyAccountDao;
    private final TopicNotifyDao topicNotifyDao;
    private final ClubForbiddenDao clubForbiddenDao;
    private final BusinessMessageConversationDao businessMessageConversationDao;
    private final BusinessMessageDao businessMessageDao;
    private final HomePageDao homePageDao;
    private final OutDoorHomePageDao outDoorHomePageDao;
    private final HistoryHomePageDao historyHomePageDao;
    private final HomePageGoodsListDao homePageGoodsListDao;
    private final HomeSortPageDao homeSortPageDao;
    private final NoteDraftDao noteDraftDao;
    private final HotRecommendDao hotRecommendDao;
    private final RemarksDao remarksDao;
    private final ProductSearchHistoryDao productSearchHistoryDao;
    private final DbAudioInfoDao dbAudioInfoDao;
    private final PathMarksDao pathMarksDao;
    private final DbTripPathDao dbTripPathDao;
    private final DbNotifyBeanDao dbNotifyBeanDao;
    private final DbCouponNotifyBeanDao dbCouponNotifyBeanDao;

    /**
     * The map must hold a DaoConfig for every DAO class looked up below. A missing entry makes get
     * return null and the following clone throw NullPointerException, so the session is never
     * built. The type argument picks the identity scope kind applied to all forty-nine configs.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the database for its own helpers, such as running work in a
        // transaction. It is set before any config or DAO is prepared.
        super(db);

        // Cloning gives this session its own copy, so the identity scope set up on the next line
        // belongs to this session alone. The map's config is left as it was for any other session
        // built from the same map.
        localArticleDaoConfig = daoConfigMap.get(LocalArticleDao.class).clone();
        // The scope kind comes from the constructor's type argument, and the same call follows
        // every clone below. With IdentityScopeType.Session, loading one row id twice through a
        // DAO returns the same object until clear runs.
        localArticleDaoConfig.initIdentityScope(type);

        localClubDaoConfig = daoConfigMap.get(LocalClubDao.class).clone();
        localClubDaoConfig.initIdentityScope(type);

        localClubMemberDaoConfig = daoConfigMap.get(LocalClubMemberDao.class).clone();
        localClubMemberDaoConfig.initIdentityScope(type);

        localCollectDaoConfig = daoConfigMap.get(LocalCollectDao.class).clone();
        localCollectDaoConfig.initIdentityScope(type);

        localFeedDaoConfig = daoConfigMap.get(LocalFeedDao.class).clone();
        localFeedDaoConfig.initIdentityScope(type);

        localGroupChatInfoDaoConfig = daoConfigMap.get(LocalGroupChatInfoDao.class).clone();
        localGroupChatInfoDaoConfig.initIdentityScope(type);

        localMessageObjDaoConfig = daoConfigMap.get(LocalMessageObjDao.class).clone();
        localMessageObjDaoConfig.initIdentityScope(type);

        localRoleProfileDaoConfig = daoConfigMap.get(LocalRoleProfileDao.class).clone();
        localRoleProfileDaoConfig.initIdentityScope(type);

        localUserRoleDaoConfig = daoConfigMap.get(LocalUserRoleDao.class).clone();
        localUserRoleDaoConfig.initIdentityScope(type);

        messageConversationDaoConfig = daoConfigMap.get(MessageConversationDao.class).clone();
        messageConversationDaoConfig.initIdentityScope(type);

        applyFriendDaoConfig = daoConfigMap.get(ApplyFriendDao.class).clone();
        applyFriendDaoConfig.initIdentityScope(type);

        serverUrlLocalPathRelationshipDaoConfig = daoConfigMap.get(ServerUrlLocalPathRelationshipDao.class).clone();
        serverUrlLocalPathRelationshipDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        feedNotifyBeanDaoConfig = daoConfigMap.get(FeedNotifyBeanDao.class).clone();
        feedNotifyBeanDaoConfig.initIdentityScope(type);

        groupChatListItemDaoConfig = daoConfigMap.get(GroupChatListItemDao.class).clone();
        groupChatListItemDaoConfig.initIdentityScope(type);

        phoneContactDaoConfig = daoConfigMap.get(PhoneContactDao.class).clone();
        phoneContactDaoConfig.initIdentityScope(type);

        localArticleBannerDaoConfig = daoConfigMap.get(LocalArticleBannerDao.class).clone();
        localArticleBannerDaoConfig.initIdentityScope(type);

        localAvatarDaoConfig = daoConfigMap.get(LocalAvatarDao.class).clone();
        localAvatarDaoConfig.initIdentityScope(type);

        // CommentCacheDao's config is prepared like every other type's. Adding or removing a type
        // means changing its entry in the fields, in all three passes, in clear and in the getters
        // together.
        commentCacheDaoConfig = daoConfigMap.get(CommentCacheDao.class).clone();
        commentCacheDaoConfig.initIdentityScope(type);

        articleCommentNotifyDaoConfig = daoConfigMap.get(ArticleCommentNotifyDao.class).clone();
        articleCommentNotifyDaoConfig.initIdentityScope(type);

        uploadVideoTaskDaoConfig = daoConfigMap.get(UploadVideoTaskDao.class).clone();
        uploadVideoTaskDaoConfig.initIdentityScope(type);

        documentInfoDaoConfig = daoConfigMap.get(DocumentInfoDao.class).clone();
        documentInfoDaoConfig.initIdentityScope(type);

        cloudFileInfoDaoConfig = daoConfigMap.get(CloudFileInfoDao.class).clone();
        cloudFileInfoDaoConfig.initIdentityScope(type);

        roleNewsCountDaoConfig = daoConfigMap.get(RoleNewsCountDao.class).clone();
        roleNewsCountDaoConfig.initIdentityScope(type);

        cycRecordInfoDaoConfig = daoConfigMap.get(CycRecordInfoDao.class).clone();
        cycRecordInfoDaoConfig.initIdentityScope(type);

        localActivityInfoDaoConfig = daoConfigMap.get(LocalActivityInfoDao.class).clone();
        localActivityInfoDaoConfig.initIdentityScope(type);

        cycHistoryInfoDaoConfig = daoConfigMap.get(CycHistoryInfoDao.class).clone();
        cycHistoryInfoDaoConfig.initIdentityScope(type);

        liveUploadTaskDaoConfig = daoConfigMap.get(LiveUploadTaskDao.class).clone();
        liveUploadTaskDaoConfig.initIdentityScope(type);

        liveRoomDaoConfig = daoConfigMap.get(LiveRoomDao.class).clone();
        liveRoomDaoConfig.initIdentityScope(type);

        topicListDaoConfig = daoConfigMap.get(TopicListDao.class).clone();
        topicListDaoConfig.initIdentityScope(type);

        historyAccountDaoConfig = daoConfigMap.get(HistoryAccountDao.class).clone();
        historyAccountDaoConfig.initIdentityScope(type);

        topicNotifyDaoConfig = daoConfigMap.get(TopicNotifyDao.class).clone();
        topicNotifyDaoConfig.initIdentityScope(type);

        // ClubForbiddenDao needs its own entry in daoConfigMap like every other type, or this
        // lookup throws and construction stops here.
        clubForbiddenDaoConfig = daoConfigMap.get(ClubForbiddenDao.class).clone();
        clubForbiddenDaoConfig.initIdentityScope(type);

        businessMessageConversationDaoConfig = daoConfigMap.get(BusinessMessageConversationDao.class).clone();
        businessMessageConversationDaoConfig.initIdentityScope(type);

        businessMessageDaoConfig = daoConfigMap.get(BusinessMessageDao.class).clone();
        businessMessageDaoConfig.initIdentityScope(type);

        homePageDaoConfig = daoConfigMap.get(HomePageDao.class).clone();
        homePageDaoConfig.initIdentityScope(type);

        outDoorHomePageDaoConfig = daoConfigMap.get(OutDoorHomePageDao.class).clone();
        outDoorHomePageDaoConfig.initIdentityScope(type);

        historyHomePageDaoConfig = daoConfigMap.get(HistoryHomePageDao.class).clone();
        historyHomePageDaoConfig.initIdentityScope(type);

        homePageGoodsListDaoConfig = daoConfigMap.get(HomePageGoodsListDao.class).clone();
        homePageGoodsListDaoConfig.initIdentityScope(type);

        homeSortPageDaoConfig = daoConfigMap.get(HomeSortPageDao.class).clone();
        homeSortPageDaoConfig.initIdentityScope(type);

        noteDraftDaoConfig = daoConfigMap.get(NoteDraftDao.class).clone();
        noteDraftDaoConfig.initIdentityScope(type);

        hotRecommendDaoConfig = daoConfigMap.get(HotRecommendDao.class).clone();
        hotRecommendDaoConfig.initIdentityScope(type);

        remarksDaoConfig = daoConfigMap.get(RemarksDao.class).clone();
        remarksDaoConfig.initIdentityScope(type);

        productSearchHistoryDaoConfig = daoConfigMap.get(ProductSearchHistoryDao.class).clone();
        productSearchHistoryDaoConfig.initIdentityScope(type);

        dbAudioInfoDaoConfig = daoConfigMap.get(DbAudioInfoDao.class).clone();
        dbAudioInfoDaoConfig.initIdentityScope(type);

        pathMarksDaoConfig = daoConfigMap.get(PathMarksDao.class).clone();
        pathMarksDaoConfig.initIdentityScope(type);

        dbTripPathDaoConfig = daoConfigMap.get(DbTripPathDao.class).clone();
        dbTripPathDaoConfig.initIdentityScope(type);

        dbNotifyBeanDaoConfig = daoConfigMap.get(DbNotifyBeanDao.class).clone();
        dbNotifyBeanDaoConfig.initIdentityScope(type);

        // Every one of the forty-nine configs has been cloned and scoped by this point, which the
        // DAO constructors below rely on.
        dbCouponNotifyBeanDaoConfig = daoConfigMap.get(DbCouponNotifyBeanDao.class).clone();
        dbCouponNotifyBeanDaoConfig.initIdentityScope(type);

        // Second pass: each DAO receives its own cloned config plus this session. All configs are
        // assigned first so that no DAO is built from an unset field.
        localArticleDao = new LocalArticleDao(localArticleDaoConfig, this);
        localClubDao = new LocalClubDao(localClubDaoConfig, this);
        localClubMemberDao = new LocalClubMemberDao(localClubMemberDaoConfig, this);
        localCollectDao = new LocalCollectDao(localCollectDaoConfig, this);
        localFeedDao = new LocalFeedDao(localFeedDaoConfig, this);
        localGroupChatInfoDao = new LocalGroupChatInfoDao(localGroupChatInfoDaoConfig, this);
        localMessageObjDao = new LocalMessageObjDao(localMessageObjDaoConfig, this);
        localRoleProfileDao = new LocalRoleProfileDao(localRoleProfileDaoConfig, this);
        localUserRoleDao = new LocalUserRoleDao(localUserRoleDaoConfig, this);
        messageConversationDao = new MessageConversationDao(messageConversationDaoConfig, this);
        applyFriendDao = new ApplyFriendDao(applyFriendDaoConfig, this);
        serverUrlLocalPathRelationshipDao = new ServerUrlLocalPathRelationshipDao(serverUrlLocalPathRelationshipDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        feedNotifyBeanDao = new FeedNotifyBeanDao(feedNotifyBeanDaoConfig, this);
        groupChatListItemDao = new GroupChatListItemDao(groupChatListItemDaoConfig, this);
        phoneContactDao = new PhoneContactDao(phoneContactDaoConfig, this);
        localArticleBannerDao = new LocalArticleBannerDao(localArticleBannerDaoConfig, this);
        localAvatarDao = new LocalAvatarDao(localAvatarDaoConfig, this);
        // CommentCacheDao's two-argument constructor passes the config and this session straight
        // on to AbstractDao.
        commentCacheDao = new CommentCacheDao(commentCacheDaoConfig, this);
        articleCommentNotifyDao = new ArticleCommentNotifyDao(articleCommentNotifyDaoConfig, this);
        uploadVideoTaskDao = new UploadVideoTaskDao(uploadVideoTaskDaoConfig, this);
        documentInfoDao = new DocumentInfoDao(documentInfoDaoConfig, this);
        cloudFileInfoDao = new CloudFileInfoDao(cloudFileInfoDaoConfig, this);
        roleNewsCountDao = new RoleNewsCountDao(roleNewsCountDaoConfig, this);
        cycRecordInfoDao = new CycRecordInfoDao(cycRecordInfoDaoConfig, this);
        localActivityInfoDao = new LocalActivityInfoDao(localActivityInfoDaoConfig, this);
        cycHistoryInfoDao = new CycHistoryInfoDao(cycHistoryInfoDaoConfig, this);
        liveUploadTaskDao = new LiveUploadTaskDao(liveUploadTaskDaoConfig, this);
        liveRoomDao = new LiveRoomDao(liveRoomDaoConfig, this);
        topicListDao = new TopicListDao(topicListDaoConfig, this);
        historyAccountDao = new HistoryAccountDao(historyAccountDaoConfig, this);
        topicNotifyDao = new TopicNotifyDao(topicNotifyDaoConfig, this);
        // ClubForbiddenDao is built the same way from its cloned config and this session.
        clubForbiddenDao = new ClubForbiddenDao(clubForbiddenDaoConfig, this);
        businessMessageConversationDao = new BusinessMessageConversationDao(businessMessageConversationDaoConfig, this);
        businessMessageDao = new BusinessMessageDao(businessMessageDaoConfig, this);
        homePageDao = new HomePageDao(homePageDaoConfig, this);
        outDoorHomePageDao = new OutDoorHomePageDao(outDoorHomePageDaoConfig, this);
        historyHomePageDao = new HistoryHomePageDao(historyHomePageDaoConfig, this);
        homePageGoodsListDao = new HomePageGoodsListDao(homePageGoodsListDaoConfig, this);
        homeSortPageDao = new HomeSortPageDao(homeSortPageDaoConfig, this);
        noteDraftDao = new NoteDraftDao(noteDraftDaoConfig, this);
        hotRecommendDao = new HotRecommendDao(hotRecommendDaoConfig, this);
        remarksDao = new RemarksDao(remarksDaoConfig, this);
        productSearchHistoryDao = new ProductSearchHistoryDao(productSearchHistoryDaoConfig, this);
        dbAudioInfoDao = new DbAudioInfoDao(dbAudioInfoDaoConfig, this);
        pathMarksDao = new PathMarksDao(pathMarksDaoConfig, this);
        dbTripPathDao = new DbTripPathDao(dbTripPathDaoConfig, this);
        dbNotifyBeanDao = new DbNotifyBeanDao(dbNotifyBeanDaoConfig, this);
        // All forty-nine DAOs exist by here. Registration comes next, so no entity class is ever
        // mapped to a null DAO.
        dbCouponNotifyBeanDao = new DbCouponNotifyBeanDao(dbCouponNotifyBeanDaoConfig, this);

        // Third pass: registering maps each entity class to its DAO, which lets the base session's
        // generic methods, given an entity object or class, find the right DAO. A class left
        // unregistered would make those methods fail for its entities.
        registerDao(LocalArticle.class, localArticleDao);
        registerDao(LocalClub.class, localClubDao);
        registerDao(LocalClubMember.class, localClubMemberDao);
        registerDao(LocalCollect.class, localCollectDao);
        registerDao(LocalFeed.class, localFeedDao);
        registerDao(LocalGroupChatInfo.class, localGroupChatInfoDao);
        registerDao(LocalMessageObj.class, localMessageObjDao);
        registerDao(LocalRoleProfile.class, localRoleProfileDao);
        registerDao(LocalUserRole.class, localUserRoleDao);
        registerDao(MessageConversation.class, messageConversationDao);
        registerDao(ApplyFriend.class, applyFriendDao);
        registerDao(ServerUrlLocalPathRelationship.class, serverUrlLocalPathRelationshipDao);
        registerDao(Contact.class, contactDao);
        registerDao(FeedNotifyBean.class, feedNotifyBeanDao);
        registerDao(GroupChatListItem.class, groupChatListItemDao);
        registerDao(PhoneContact.class, phoneContactDao);
        registerDao(LocalArticleBanner.class, localArticleBannerDao);
        registerDao(LocalAvatar.class, localAvatarDao);
        // CommentCache objects passed to the session's generic methods go to commentCacheDao,
        // whose bindValues and readEntity turn them into COMMENT_CACHE rows and back.
        registerDao(CommentCache.class, commentCacheDao);
        registerDao(ArticleCommentNotify.class, articleCommentNotifyDao);
        registerDao(UploadVideoTask.class, uploadVideoTaskDao);
        registerDao(DocumentInfo.class, documentInfoDao);
        registerDao(CloudFileInfo.class, cloudFileInfoDao);
        registerDao(RoleNewsCount.class, roleNewsCountDao);
        registerDao(CycRecordInfo.class, cycRecordInfoDao);
        registerDao(LocalActivityInfo.class, localActivityInfoDao);
        registerDao(CycHistoryInfo.class, cycHistoryInfoDao);
        registerDao(LiveUploadTask.class, liveUploadTaskDao);
        registerDao(LiveRoom.class, liveRoomDao);
        registerDao(TopicList.class, topicListDao);
        registerDao(HistoryAccount.class, historyAccountDao);
        registerDao(TopicNotify.class, topicNotifyDao);
        // ClubForbidden objects go to clubForbiddenDao in the same way.
        registerDao(ClubForbidden.class, clubForbiddenDao);
        registerDao(BusinessMessageConversation.class, businessMessageConversationDao);
        registerDao(BusinessMessage.class, businessMessageDao);
        registerDao(HomePage.class, homePageDao);
        registerDao(OutDoorHomePage.class, outDoorHomePageDao);
        registerDao(HistoryHomePage.class, historyHomePageDao);
        registerDao(HomePageGoodsList.class, homePageGoodsListDao);
        registerDao(HomeSortPage.class, homeSortPageDao);
        registerDao(NoteDraft.class, noteDraftDao);
        registerDao(HotRecommend.class, hotRecommendDao);
        registerDao(Remarks.class, remarksDao);
        registerDao(ProductSearchHistory.class, productSearchHistoryDao);
        registerDao(DbAudioInfo.class, dbAudioInfoDao);
        registerDao(PathMarks.class, pathMarksDao);
        registerDao(DbTripPath.class, dbTripPathDao);
        registerDao(DbNotifyBean.class, dbNotifyBeanDao);
        // The session is complete once this last registration runs. The getters and the base
        // class's generic methods can be used after the constructor returns.
        registerDao(DbCouponNotifyBean.class, dbCouponNotifyBeanDao);
    }
    
    /**
     * Empties the identity scope of every config, so entities cached by key are dropped and later
     * loads build new objects from database rows through readEntity. The rows themselves are
     * untouched. Objects handed out earlier keep their field values but are no longer the
     * instances returned for their keys.
     */
    public void clear() {
        // Each line clears a different config's scope. A type added to the session needs its own
        // line here, or its cached entities survive clear.
        localArticleDaoConfig.getIdentityScope().clear();
        localClubDaoConfig.getIdentityScope().clear();
        localClubMemberDaoConfig.getIdentityScope().clear();
        localCollectDaoConfig.getIdentityScope().clear();
        localFeedDaoConfig.getIdentityScope().clear();
        localGroupChatInfoDaoConfig.getIdentityScope().clear();
        localMessageObjDaoConfig.getIdentityScope().clear();
        localRoleProfileDaoConfig.getIdentityScope().clear();
        localUserRoleDaoConfig.getIdentityScope().clear();
        messageConversationDaoConfig.getIdentityScope().clear();
        applyFriendDaoConfig.getIdentityScope().clear();
        serverUrlLocalPathRelationshipDaoConfig.getIdentityScope().clear();
        contactDaoConfig.getIdentityScope().clear();
        feedNotifyBeanDaoConfig.getIdentityScope().clear();
        groupChatListItemDaoConfig.getIdentityScope().clear();
        phoneContactDaoConfig.getIdentityScope().clear();
        localArticleBannerDaoConfig.getIdentityScope().clear();
        localAvatarDaoConfig.getIdentityScope().clear();
        // This is the scope that caches CommentCache objects under the id that CommentCacheDao's
        // getKey returns.
        commentCacheDaoConfig.getIdentityScope().clear();
        articleCommentNotifyDaoConfig.getIdentityScope().clear();
        uploadVideoTaskDaoConfig.getIdentityScope().clear();
        documentInfoDaoConfig.getIdentityScope().clear();
        cloudFileInfoDaoConfig.getIdentityScope().clear();
        roleNewsCountDaoConfig.getIdentityScope().clear();
        cycRecordInfoDaoConfig.getIdentityScope().clear();
        localActivityInfoDaoConfig.getIdentityScope().clear();
        cycHistoryInfoDaoConfig.getIdentityScope().clear();
        liveUploadTaskDaoConfig.getIdentityScope().clear();
        liveRoomDaoConfig.getIdentityScope().clear();
        topicListDaoConfig.getIdentityScope().clear();
        historyAccountDaoConfig.getIdentityScope().clear();
        topicNotifyDaoConfig.getIdentityScope().clear();
        // Clears the cached ClubForbidden objects, keyed by their _id values.
        clubForbiddenDaoConfig.getIdentityScope().clear();
        businessMessageConversationDaoConfig.getIdentityScope().clear();
        businessMessageDaoConfig.getIdentityScope().clear();
        homePageDaoConfig.getIdentityScope().clear();
        outDoorHomePageDaoConfig.getIdentityScope().clear();
        historyHomePageDaoConfig.getIdentityScope().clear();
        homePageGoodsListDaoConfig.getIdentityScope().clear();
        homeSortPageDaoConfig.getIdentityScope().clear();
        noteDraftDaoConfig.getIdentityScope().clear();
        hotRecommendDaoConfig.getIdentityScope().clear();
        remarksDaoConfig.getIdentityScope().clear();
        productSearchHistoryDaoConfig.getIdentityScope().clear();
        dbAudioInfoDaoConfig.getIdentityScope().clear();
        pathMarksDaoConfig.getIdentityScope().clear();
        dbTripPathDaoConfig.getIdentityScope().clear();
        dbNotifyBeanDaoConfig.getIdentityScope().clear();
        dbCouponNotifyBeanDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the DAO built in the constructor. Repeated calls give the same instance
     * for the life of the session, and none of them creates a new one or checks state.
     */
    public LocalArticleDao getLocalArticleDao() {
        return localArticleDao;
    }

    public LocalClubDao getLocalClubDao() {
        return localClubDao;
    }

    public LocalClubMemberDao getLocalClubMemberDao() {
        return localClubMemberDao;
    }

    public LocalCollectDao getLocalCollectDao() {
        return localCollectDao;
    }

    public LocalFeedDao getLocalFeedDao() {
        return localFeedDao;
    }

    public LocalGroupChatInfoDao getLocalGroupChatInfoDao() {
        return localGroupChatInfoDao;
    }

    public LocalMessageObjDao getLocalMessageObjDao() {
        return localMessageObjDao;
    }

    public LocalRoleProfileDao getLocalRoleProfileDao() {
        return localRoleProfileDao;
    }

    public LocalUserRoleDao getLocalUserRoleDao() {
        return localUserRoleDao;
    }

    public MessageConversationDao getMessageConversationDao() {
        return messageConversationDao;
    }

    public ApplyFriendDao getApplyFriendDao() {
        return applyFriendDao;
    }

    public ServerUrlLocalPathRelationshipDao getServerUrlLocalPathRelationshipDao() {
        return serverUrlLocalPathRelationshipDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public FeedNotifyBeanDao getFeedNotifyBeanDao() {
        return feedNotifyBeanDao;
    }

    public GroupChatListItemDao getGroupChatListItemDao() {
        return groupChatListItemDao;
    }

    public PhoneContactDao getPhoneContactDao() {
        return phoneContactDao;
    }

    public LocalArticleBannerDao getLocalArticleBannerDao() {
        return localArticleBannerDao;
    }

    public LocalAvatarDao getLocalAvatarDao() {
        return localAvatarDao;
    }

    /**
     * Returns the session's CommentCacheDao. Entities it loads are cached in the scope that clear
     * empties.
     */
    public CommentCacheDao getCommentCacheDao() {
        return commentCacheDao;
    }

    public ArticleCommentNotifyDao getArticleCommentNotifyDao() {
        return articleCommentNotifyDao;
    }

    public UploadVideoTaskDao getUploadVideoTaskDao() {
        return uploadVideoTaskDao;
    }

    public DocumentInfoDao getDocumentInfoDao() {
        return documentInfoDao;
    }

    public CloudFileInfoDao getCloudFileInfoDao() {
        return cloudFileInfoDao;
    }

    public RoleNewsCountDao getRoleNewsCountDao() {
        return roleNewsCountDao;
    }

    public CycRecordInfoDao getCycRecordInfoDao() {
        return cycRecordInfoDao;
    }

    public LocalActivityInfoDao getLocalActivityInfoDao() {
        return localActivityInfoDao;
    }

    public CycHistoryInfoDao getCycHistoryInfoDao() {
        return cycHistoryInfoDao;
    }

    public LiveUploadTaskDao getLiveUploadTaskDao() {
        return liveUploadTaskDao;
    }

    public LiveRoomDao getLiveRoomDao() {
        return liveRoomDao;
    }

    public TopicListDao getTopicListDao() {
        return topicListDao;
    }

    public HistoryAccountDao getHistoryAccountDao() {
        return historyAccountDao;
    }

    public TopicNotifyDao getTopicNotifyDao() {
        return topicNotifyDao;
    }

    /**
     * Returns the session's ClubForbiddenDao, whose config was cloned and scoped with the same
     * type as every other DAO here.
     */
    public ClubForbiddenDao getClubForbiddenDao() {
        return clubForbiddenDao;
    }

    public BusinessMessageConversationDao getBusinessMessageConversationDao() {
        return businessMessageConversationDao;
    }

    public BusinessMessageDao getBusinessMessageDao() {
        return businessMessageDao;
    }

    public HomePageDao getHomePageDao() {
        return homePageDao;
    }

    public OutDoorHomePageDao getOutDoorHomePageDao() {
        return outDoorHomePageDao;
    }

    public HistoryHomePageDao getHistoryHomePageDao() {
        return historyHomePageDao;
    }

    public HomePageGoodsListDao getHomePageGoodsListDao() {
        return homePageGoodsListDao;
    }

    public HomeSortPageDao getHomeSortPageDao() {
        return homeSortPageDao;
    }

    public NoteDraftDao getNoteDraftDao() {
        return noteDraftDao;
    }

    public HotRecommendDao getHotRecommendDao() {
        return hotRecommendDao;
    }

    public RemarksDao getRemarksDao() {
        return remarksDao;
    }

    public ProductSearchHistoryDao getProductSearchHistoryDao() {
        return productSearchHistoryDao;
    }

    public DbAudioInfoDao getDbAudioInfoDao() {
        return dbAudioInfoDao;
    }

    public PathMarksDao getPathMarksDao() {
        return pathMarksDao;
    }

    public DbTripPathDao getDbTripPathDao() {
        return dbTripPathDao;
    }

    public DbNotifyBeanDao getDbNotifyBeanDao() {
        return dbNotifyBeanDao;
    }

    /**
     * The last getter. Like the rest, it returns the one instance created in the constructor, so
     * every caller shares that DAO.
     */
    public DbCouponNotifyBeanDao getDbCouponNotifyBeanDao() {
        return dbCouponNotifyBeanDao;
    }

}
