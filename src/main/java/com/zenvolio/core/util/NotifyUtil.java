/*
 * Reads notification switches from SharedPreferencesUtils, each defaulting to true when unset, and
 * a quiet-hours check that turns notifications off between 23:00 and 08:00 while "night_mode" is
 * on.
 */
package com.zenvolio.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotifyUtil {
	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");


	public static boolean isNotify(){
		return SharedPreferencesUtils.getBoolean("msg_nofity",true);
	}

	public static boolean isVoiceNotify(){
		return SharedPreferencesUtils.getBoolean("msg_notify_voice",true);
	}

	public static boolean isShockNotify(){
		return SharedPreferencesUtils.getBoolean("msg_nofity_shock",true);
	}

	public static boolean isNightNotify(){
		if (SharedPreferencesUtils.getBoolean("night_mode",true)){
			Date date = new Date();
			String s = simpleDateFormat.format(date);
			try {
				Date dayStart = simpleDateFormat.parse("08:00");
				Date nightStart = simpleDateFormat.parse("23:00");
				// Parsing the "HH:mm" text back drops the date, so all three Dates fall on the
				// same day: 23:30 gives false, 07:59 gives false, and exactly 23:00 or 08:00 gives
				// true. A parse failure also ends in true.
				Date now= simpleDateFormat.parse(s);
				if (now.after(nightStart)||now.before(dayStart)) {
					return false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return true;
		}
		return true;
	}



}
