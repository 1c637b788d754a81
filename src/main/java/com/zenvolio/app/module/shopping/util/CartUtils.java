/*
 * Keeps a per-role cart item count in shared preferences and announces each change with a local
 * broadcast. It also answers whether a role holds the seller privilege.
 */
package com.zenvolio.app.module.shopping.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.SharedPreferencesUtils;

public class CartUtils {

	/**
	 * Receivers registered for this action with LocalBroadcastManager are told to reread the
	 * count; the intent itself carries no number.
	 */
	public static void sendBroadCast() {
		Intent it = new Intent("action_shopping_cart_number_update");
		LocalBroadcastManager.getInstance(AppApplication.getContext())
				.sendBroadcast(it);
	}

	/**
	 * For rid 42 the key is cart_goods_number_42, so each role has its own counter.
	 */
	private static String getCarKey(long rid){
		return "cart_goods_number_"+rid;
	}

	public static void addShoppingCartNumber(long rid) {
		// A missing count reads as 0, so the first add on a role stores 1.
		int number = SharedPreferencesUtils.getInt(getCarKey(rid), 0);
		SharedPreferencesUtils.put(getCarKey(rid),number + 1);
		sendBroadCast();
	}

	public static void clearShoppingCartNumber(long rid) {
		SharedPreferencesUtils.put(getCarKey(rid),0);
		sendBroadCast();
	}

	public static int getShoppingCartNumber(long rid) {
		return SharedPreferencesUtils.getInt(getCarKey(rid),0);
	}

	public static boolean isSeller(long iid) {
		UserRole userRole = AppApplication.getCurrentUserRole(iid);
		return isSeller(userRole);
	}

	public static boolean isSeller(UserRole userRole){
		// privilege index 0 is the seller privilege
		return BaseUtils.getRoleAuth(userRole,0);
	}
}
