/*
 * Keeps a per-rid "interest_tag_<rid>" flag in SharedPreferencesUtils, finds a module's tag list
 * by type, and picks random distinct colors or indices. Both pickers use randomArray, a partial
 * shuffle that returns null when the request cannot be met. The createTag variants build Tag
 * objects whose title is the text with a "#" prefix.
 */
package com.zenvolio.core.util;

import android.content.Context;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.view.tag.Tag;

import java.util.List;
import java.util.Random;

public class TagsUtils {

	private static int[] randomColor = { -24451, -733085, -9907730,
			-8856175, -8149521, -4285978, -222795 };

	private static String getTagKey(long rid) {
		return "interest_tag_" + rid;
	}

	public static void updateUserSaveTagsState(long rid, boolean isHaveSaved) {
		SharedPreferencesUtils.put(getTagKey(rid),isHaveSaved);
	}

	public static boolean getIsHaveChooseInterestTags(long rid) {
		return SharedPreferencesUtils.getBoolean(getTagKey(rid), false);
	}

	/**
	 * 获得当前圈子的tag,
	 * @param iid 圈子id
	 * @param type ModuleType.TYPE_INFO ; ModuleType.TYPE_ACTIVITY;
	 *            ModuleType.TYPE_MEMBER;ModuleType.TYPE_REPORT;
	 */
	public static List<String> getTagsByType(long iid, int type) {
		// The first module whose type matches wins. Null is returned both when no module matches
		// and when any step in the lookup chain throws, for example a missing role.
		try {
			List<ArticleModule> list = BaseApplication.getRoleByInterestId(iid).getInterest().getModules();
			for (ArticleModule articleModule : list) {
				if (articleModule.getModuleType() != type)
					continue;
				return articleModule.getTags();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int[] getRandomColor(int size) {
		int[] resultColor = null;
		// At most the seven palette colors can be drawn, so size 8 returns null. Size 3 gives
		// three different palette entries in random order, and size 0 gives an empty array.
		if (size <= randomColor.length) {
			int[] ret = TagsUtils.randomArray(0, randomColor.length - 1, size);
			resultColor = new int[size];
			for (int i = 0; i < ret.length; i++)
				resultColor[i] = randomColor[ret[i]];
		}
		return resultColor;
	}

	public static int[] getRandomIndex(int size, int maxSize) {
		// The count is clamped to maxSize, so the indices are distinct values in 0..maxSize-1.
		// With maxSize 0 the range is empty and randomArray returns null.
		int x = size > maxSize ? maxSize : size;
		return TagsUtils.randomArray(0, maxSize - 1, x);
	}

	public static int[] randomArray(int min, int max, int n) {
		int len = max - min + 1;
		// Returns null for an empty range or for more draws than distinct values: randomArray(0,
		// 6, 8) asks for 8 of 7.
		if (max < min || n > len) {
			return null;
		}
		// 初始化给定范围的待选数组
		int[] source = new int[len];
		for (int i = min; i < min + len; i++) {
			source[i - min] = i;
		}
		int[] result = new int[n];
		Random rd = new Random();
		int index = 0;
		// Each pass draws a slot in the still-unused prefix; the absolute value of nextInt() % len
		// lies in 0..len-1. The last unused value is then moved into that slot and len shrinks, so
		// no value repeats. For 0..6 the first draw is over 7 slots and the second over 6.
		for (int i = 0; i < result.length; i++) {
			// 待选数组0到(len-1)随机一个下标
			index = Math.abs(rd.nextInt() % len--);
			// 将随机到的数放入结果集
			result[i] = source[index];
			// 将待选数组中被随机到的数，用待选数组(len-1)下标对应的数替换
			source[index] = source[len];
		}
		return result;
	}

	/**
	 * Uses a fixed text size of 12 and left and right padding of 12. The color is passed as a
	 * resource id, and top and bottom padding and the padding flag keep the Tag defaults.
	 */
	public static Tag createTag(String tagStr, int color, Context context) {
		Tag tag = new Tag();
		tag.setTitle("#" + tagStr);
		tag.setTextSize(12);
		tag.setTextColorResId(color);
		tag.setPaddingLeft(12);
		tag.setPaddingRight(12);
		return tag;
	}

	/**
	 * Same as the short form, but the caller supplies every size, padding value and the padding
	 * flag.
	 */
	public static Tag createTag(String tagStr, int color, int textSize,
			int paddingLeft, int paddingRight, int top, int buttom,
			boolean isPadding) {
		Tag tag = new Tag();
		tag.setTitle("#" + tagStr);
		tag.setTextSize(textSize);
		tag.setTextColorResId(color);
		tag.setPaddingLeft(paddingLeft);
		tag.setPaddingRight(paddingRight);
		tag.setPaddingTop(top);
		tag.setPaddingButtom(buttom);
		tag.setPadding(isPadding);
		return tag;
	}
}
