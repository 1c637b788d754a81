/*
 * Feature switches keyed by id: 3004 enables all four features, 1000 enables only global search,
 * and every other id gets false.
 */
package com.zenvolio.core.util;

public class SpecialConfigUtils {

	public static boolean isUseGlobalSearch(long iid) {

		return iid == 3004L || iid == 1000L;
	}

	public static boolean isShowSearchEditTextInHomePage(long iid) {

		return iid == 3004L;
	}

	public static boolean isShowExtraProfile(long iid) {

		return iid == 3004L;
	}

	public static boolean isShowFeedType(long iid) {

		return iid == 3004L;
	}
}
