/*
 * Caches list screens in the LocalArticle table, one slice per myRoleId and moduleId pair, with
 * each item stored as its own Gson JSON string. Every save method follows the same order: note the
 * start time, delete the pair's slice, wrap each item in a LocalArticle, insert the batch in one
 * transaction, then log the elapsed milliseconds through LogUtils.e. Saves of different item types
 * share the table, so moduleId is what keeps, for example, notes and events for the same role
 * apart.
 */
package com.zenvolio.app.database.handler;

import com.zenvolio.app.module.base.bnb.bean.BnbListBean;
import com.zenvolio.app.module.camp.bean.CampListBean;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.MateInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.NoteInfo;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalArticle;
import com.zenvolio.core.database.dao.LocalArticleDao;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the core InfoHandler, whose deleteArticleById the later save methods call.
 */
public class InfoHandler extends com.zenvolio.core.database.handler.InfoHandler {

	/**
	 * Tag used for the timing logs.
	 */
	public static String TAG = "InfoHandler";

	/**
	 * 保存攻略
	 * 
	 * @param notes
	 */
	public static void saveNotes(List<NoteInfo> notes, long myRoleId,
			long moduleId) {
		// Start of the timing window; a start of 1000 and an end of 1045 logs a cost of 45.
		long currentTime = System.currentTimeMillis();
		try {
			// The old slice must go first: insertInTx only adds rows, so skipping the delete would
			// leave previous notes alongside the new ones.
			BaseApplication
					.getDaoSession()
					.getLocalArticleDao()
					.queryBuilder()
					.where(LocalArticleDao.Properties.Myroleid.eq(myRoleId),
							LocalArticleDao.Properties.ModuleId.eq(moduleId))
					.buildDelete().executeDeleteWithoutDetachingEntities();
			List<LocalArticle> localArticles = new ArrayList<>();
			// A null list throws here after the delete has run; the catch swallows it, leaving the
			// slice empty.
			for (NoteInfo note : notes) {
				LocalArticle localArticle = new LocalArticle();
				localArticle.setMyroleid(myRoleId);
				localArticle.setContent(MyGsonUtils.gson.toJson(note));
				localArticle.setModuleId(moduleId);
				localArticles.add(localArticle);
			}
			BaseApplication.getDaoSession().getLocalArticleDao()
					.insertInTx(localArticles);
			LogUtils.e(TAG,
					"saveArticles() cost time "
							+ (System.currentTimeMillis() - currentTime));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 保存结伴
	 * 
	 * @param mateInfos
	 */
	public static void saveMates(List<MateInfo> mateInfos, long myRoleId,
			long moduleId) {
		long currentTime = System.currentTimeMillis();
		try {
			// Same delete-then-insert order as saveNotes, with each MateInfo serialized whole.
			BaseApplication
					.getDaoSession()
					.getLocalArticleDao()
					.queryBuilder()
					.where(LocalArticleDao.Properties.Myroleid.eq(myRoleId),
							LocalArticleDao.Properties.ModuleId.eq(moduleId))
					.buildDelete().executeDeleteWithoutDetachingEntities();
			List<LocalArticle> localArticles = new ArrayList<>();
			for (MateInfo mateInfo : mateInfos) {
				LocalArticle localArticle = new LocalArticle();
				localArticle.setMyroleid(myRoleId);
				localArticle.setContent(MyGsonUtils.gson.toJson(mateInfo));
				localArticle.setModuleId(moduleId);
				localArticles.add(localArticle);
			}
			BaseApplication.getDaoSession().getLocalArticleDao()
					.insertInTx(localArticles);
			LogUtils.e(TAG,
					"saveArticles() cost time "
							+ (System.currentTimeMillis() - currentTime));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void saveBnbList(List<BnbListBean> bnbList, long myRoleId,
			long moduleId) {
		long currentTime = System.currentTimeMillis();
		try {
			// Clears the slice through deleteArticleById with the same pair instead of an explicit
			// query; the inserts that follow depend on it running first.
			deleteArticleById(myRoleId, moduleId);
			List<LocalArticle> localArticles = new ArrayList<>();
			for (BnbListBean article : bnbList) {
				LocalArticle localArticle = new LocalArticle();
				localArticle.setMyroleid(myRoleId);
				localArticle.setContent(MyGsonUtils.gson.toJson(article));
				localArticle.setModuleId(moduleId);
				localArticles.add(localArticle);
			}
			BaseApplication.getDaoSession().getLocalArticleDao()
					.insertInTx(localArticles);
			LogUtils.e(TAG, "saveInformations() cost time "
					+ (System.currentTimeMillis() - currentTime));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void saveCampList(List<CampListBean> campList, long myRoleId,
			long moduleId) {
		long currentTime = System.currentTimeMillis();
		try {
			deleteArticleById(myRoleId, moduleId);
			List<LocalArticle> localArticles = new ArrayList<>();
			for (CampListBean article : campList) {
				LocalArticle localArticle = new LocalArticle();
				localArticle.setMyroleid(myRoleId);
				localArticle.setContent(MyGsonUtils.gson.toJson(article));
				localArticle.setModuleId(moduleId);
				localArticles.add(localArticle);
			}
			BaseApplication.getDaoSession().getLocalArticleDao()
					.insertInTx(localArticles);
			LogUtils.e(TAG, "saveInformations() cost time "
					+ (System.currentTimeMillis() - currentTime));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 保存活动
	 * 
	 * @param articles
	 */
	public static void saveEvents(List<ActivityInfo> articles, long myRoleId,
			long moduleId) {
		long currentTime = System.currentTimeMillis();
		try {
			// Events follow the bnb and camp pattern; moduleId alone distinguishes them from other
			// lists saved for the same role.
			deleteArticleById(myRoleId, moduleId);

			List<LocalArticle> localArticles = new ArrayList<>();
			for (ActivityInfo article : articles) {
				LocalArticle localArticle = new LocalArticle();
				localArticle.setMyroleid(myRoleId);
				localArticle.setContent(MyGsonUtils.gson.toJson(article));
				localArticle.setModuleId(moduleId);
				localArticles.add(localArticle);
			}
			// All rows are written in one transaction, so a failure leaves none of the new events
			// inserted.
			BaseApplication.getDaoSession().getLocalArticleDao()
					.insertInTx(localArticles);
			LogUtils.e(TAG,
					"saveArticles() cost time "
							+ (System.currentTimeMillis() - currentTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
