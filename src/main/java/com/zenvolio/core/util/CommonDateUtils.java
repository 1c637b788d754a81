/*
 * Turns millisecond timestamps and durations into display strings, mostly with Chinese unit
 * labels. Duration formatters split a count into days, hours, minutes and seconds by integer
 * division. Relative-time formatters build a CustomDate for now and one for the given instant,
 * then compare year, month and day to choose a label: today's time, yesterday, a month-day or a
 * full date. Of the shared SimpleDateFormat constants, only MD_FORMAT and SDF_YMD_HM are used in
 * this class.
 */
package com.zenvolio.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonDateUtils {

	/**
	 * 系统时间格式
	 */
	public static final SimpleDateFormat SDF_YMD_HM = new SimpleDateFormat("yyyy年M月d日");
	public static final SimpleDateFormat MD_FORMAT = new SimpleDateFormat("MM-dd");
	public static final SimpleDateFormat HM_FORMAT = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat AT_2_FORMAT = new SimpleDateFormat("MM'月'dd'日 'EE HH:mm");
	public static final SimpleDateFormat AT_ACTIVITY_FORMAT = new SimpleDateFormat("MM'月'dd'日 'EE");

	public static final SimpleDateFormat MD_2_HM_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat MD_4_HM_FORMAT = new SimpleDateFormat("M-d HH:mm");
	public static final SimpleDateFormat MD_3_HM_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat MD_5_HM_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
	public static final SimpleDateFormat YMD_FORMAT = new SimpleDateFormat("yyyy.M.d");
	public static final SimpleDateFormat YMD_FORMAT2 = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat YMD_HM_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm");

	/**
	 * The value is divided by 1000 before minutes are taken, so it is read as milliseconds. The
	 * result rounds to the nearest whole minute, hour or day. For example, 95,000 ms is 1 minute
	 * with 35 seconds left and rounds to 2 minutes. 90 minutes becomes 2 hours, and 2,160 minutes
	 * becomes 2 days.
	 */
	public static String getCircleForbiddenTime(long second) {
		String few_days = "禁言中，约";
		long min = second / 1000L / 60L;
		long sec = second / 1000L % 60L;
		if (min < 60L) {
			// A positive value under one minute still shows 1 minute, so the phrase never says
			// zero while time remains.
			if (min == 0L && second > 0L) {
				min = 1L;
			} else {
				// Only leftover seconds strictly above 30 round up; exactly 30 rounds down.
				min = sec > 30L ? min + 1L : min;
			}
			few_days = few_days + min + "分钟";
		} else if (min < 1440L) {
			int hour = (int) min / 60;
			hour = (int) min % 60 >= 30 ? hour + 1 : hour;
			few_days = few_days + hour + "小时";
		} else {
			int day = (int) min / 1440;
			// Leftover minutes become whole hours before the test, so 719 leftover minutes (11
			// hours) stay as they are, while 720 round up.
			day = (int) (min % 1440L) / 60 >= 12 ? day + 1 : day;
			few_days = few_days + day + "天";
		}
		few_days = few_days + "后解禁";
		return few_days;
	}

	/**
	 * Values below 1000 are taken as seconds and larger ones as milliseconds, so 5 and 5000 both
	 * give "00:05". Hours appear only when nonzero, and a nonzero minute count is not padded, so
	 * 125 seconds gives "2:05".
	 */
	public static String getMediaTimeByMilliseconds(int milliseconds) {
		if (milliseconds < 1000) {
			milliseconds *= 1000;
		}
		int totalSeconds = milliseconds / 1000;
		if (totalSeconds == 0) {
			// 最小为一秒
			totalSeconds = 1;
		}
		int hour = totalSeconds / 3600;
		int min = totalSeconds % 3600 / 60;
		int ss = totalSeconds % 3600 % 60;

		return (hour == 0 ? "" : hour + ":") + (min == 0 ? "00" : min) + ":" + (ss == 0 ? "00" : (ss < 10 ? "0" + ss : ss));
	}

	/**
	 * 格式化时间 03:48
	 *
	 * @param timeMS
	 *            毫秒数
	 */
	public static String formatMediaTime(int timeMS) {
		// Sub-second remainders are dropped and hours appear only when nonzero, unpadded:
		// 3,725,000 ms gives "1:02:05".
		StringBuilder str = new StringBuilder();
		int totalSeconds = timeMS / 1000;
		int hour = totalSeconds / 3600;
		int min = totalSeconds % 3600 / 60;
		int ss = totalSeconds % 3600 % 60;

		str.append(hour == 0 ? "" : hour + ":").append(min == 0 ? "00" : (min < 10 ? "0" + min : min)).append(":").append(ss == 0 ? "00" : (ss < 10 ? "0" + ss : ss));
		return str.toString();
	}

	/**
	 * 格式化时间 00:03:48
	 *
	 * @param timeMS
	 *            毫秒数
	 */
	public static String formatMediaTimeAlwaysHasHour(int timeMS) {
		// A zero hour prints "00:" so three fields always appear, but nonzero hours stay unpadded.
		StringBuilder str = new StringBuilder();
		int totalSeconds = timeMS / 1000;
		int hour = totalSeconds / 3600;
		int min = totalSeconds % 3600 / 60;
		int ss = totalSeconds % 3600 % 60;

		str.append(hour == 0 ? "00:" : hour + ":").append(min == 0 ? "00" : (min < 10 ? "0" + min : min)).append(":").append(ss == 0 ? "00" : (ss < 10 ? "0" + ss : ss));
		return str.toString();
	}

	/**
	 * Zero parts are dropped, and any leftover seconds round the minute count up. For example,
	 * 3,661,000 ms is 1 hour, 1 minute and 1 second, which gives 1 hour 2 minutes. Input under one
	 * second gives an empty string.
	 */
	public static String formatTime(long time) {
		StringBuilder str = new StringBuilder();
		long allSecond = time / 1000;
		long day = (allSecond / 3600 / 24);
		long hour = (allSecond % (3600 * 24) / 3600);
		long minute = allSecond % 3600 / 60;
		if (allSecond % 3600 % 60 > 0) {
			minute = minute + 1;
		}
		str.append(day == 0 ? "" : day + "天").append(hour == 0 ? "" : hour + "小时").append(minute == 0 ? "" : minute + "分钟");
		return str.toString();
	}

	/**
	 * Seconds get their own part instead of rounding the minutes, so 3,661,000 ms lists 1 hour, 1
	 * minute and 1 second.
	 */
	public static String formatTimeSeconds(long time) {
		StringBuilder str = new StringBuilder();
		long allSecond = time / 1000;
		long day = (allSecond / 3600 / 24);
		long hour = (allSecond % (3600 * 24) / 3600);
		long minute = allSecond % 3600 / 60;
		long second = allSecond % 3600 % 60;
		str.append(day == 0 ? "" : day + "天").append(hour == 0 ? "" : hour + "小时").append(minute == 0 ? "" : minute + "分钟").append(second == 0 ? "" : second + "秒");
		return str.toString();
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Calendar fields of a Date in the default time zone, each produced by formatting with its own
	 * pattern and parsing the digits. h is the 24-hour hour and hfm the zero-padded "HH:mm" text.
	 */
	static class CustomDate {
		int year;
		int month;
		int day;
		int h;
		String hfm;

		public CustomDate(Date date) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			year = Integer.parseInt(sdf.format(date));
			sdf = new SimpleDateFormat("MM");
			month = Integer.parseInt(sdf.format(date));
			sdf = new SimpleDateFormat("dd");
			day = Integer.parseInt(sdf.format(date));
			sdf = new SimpleDateFormat("HH");
			h = Integer.parseInt(sdf.format(date));
			sdf = new SimpleDateFormat("HH:mm");
			hfm = sdf.format(date);
		}
	}

	/**
	 * getChatTimeByMillisecondsOfFeedAction(获取聊天时间).
	 *
	 * @param milliseconds
	 */
	public static String getChatTimeByMillisecondsOfFeedAction(long milliseconds) {
		// Yesterday is detected only inside the same month, because the day test sits under the
		// month test. The last day of the previous month therefore gets the month-day form with
		// the time.
		CustomDate curDate = new CustomDate(new Date());
		CustomDate lastDate = new CustomDate(new Date(milliseconds));

		if (curDate.year == lastDate.year) {
			if (curDate.month == lastDate.month) {
				if (curDate.day == lastDate.day) {
					return lastDate.hfm;
				} else if (curDate.day - lastDate.day == 1) {
					return "昨天 " + lastDate.hfm;
				} else {
					return lastDate.month + "月" + lastDate.day + "日 " + lastDate.hfm;
				}
			} else {
				return lastDate.month + "月" + lastDate.day + "日 " + lastDate.hfm;
			}
		} else {
			return lastDate.year + "年" + lastDate.month + "月" + lastDate.day + "日 " + lastDate.hfm;
		}
	}

	/**
	 * 个人中心聊天列表
	 * 
	 * @param milliseconds
	 */
	public static String getTimeByMillisecondsOfConversation(long milliseconds) {
		// Uses the same decision tree as getChatTimeByMillisecondsOfFeedAction, but only today's
		// entry shows a clock time.
		CustomDate curDate = new CustomDate(new Date());
		CustomDate lastDate = new CustomDate(new Date(milliseconds));

		if (curDate.year == lastDate.year) {
			if (curDate.month == lastDate.month) {
				if (curDate.day == lastDate.day) {
					return lastDate.hfm;
				} else if (curDate.day - lastDate.day == 1) {
					return "昨天";
				} else {
					return lastDate.month + "月" + lastDate.day + "日";
				}
			} else {
				return lastDate.month + "月" + lastDate.day + "日";
			}
		} else {
			return lastDate.year + "年" + lastDate.month + "月" + lastDate.day + "日";
		}
	}

	/**
	 * 文章评论时间显示转换.
	 *
	 * @param milliseconds
	 */
	public static String getArticleComment(long milliseconds) {
		// Gives the same strings as getChatTimeByMillisecondsOfFeedAction for every input.
		CustomDate curDate = new CustomDate(new Date());
		CustomDate lastDate = new CustomDate(new Date(milliseconds));
		if (curDate.year == lastDate.year) {
			if (curDate.month == lastDate.month) {
				if (curDate.day == lastDate.day) {
					return lastDate.hfm;
				} else if (curDate.day - lastDate.day == 1) {
					return "昨天 " + lastDate.hfm;
				} else {
					return lastDate.month + "月" + lastDate.day + "日 " + lastDate.hfm;
				}
			} else {
				return lastDate.month + "月" + lastDate.day + "日 " + lastDate.hfm;
			}
		} else {
			return lastDate.year + "年" + lastDate.month + "月" + lastDate.day + "日 " + lastDate.hfm;
		}
	}

	/**
	 * Month and day are unpadded while hour and minute are padded, so month 3, day 5 at 08:05 ends
	 * in "-3-5 08:05".
	 */
	public static String getYMD(long milliseconds) {
		CustomDate lastDate = new CustomDate(new Date(milliseconds));
		return lastDate.year + "-" + lastDate.month + "-" + lastDate.day + " " + lastDate.hfm;
	}

	public static String getChatTime(long milliseconds) {
		CustomDate curDate = new CustomDate(new Date());
		CustomDate lastDate = new CustomDate(new Date(milliseconds));
		// The afternoon label needs an hour above 12, so hours 0 through 12 get the morning label.
		String AM = "上午";
		if (lastDate.h > 12) {
			AM = "下午";
		}
		if (curDate.year == lastDate.year) {
			if (curDate.month == lastDate.month) {
				if (curDate.day == lastDate.day) {
					return AM + lastDate.hfm;
				} else if (curDate.day - lastDate.day == 1) {
					return "昨天";
				} else {
					return lastDate.month + "-" + lastDate.day;
				}
			} else {
				return lastDate.month + "-" + lastDate.day;
			}
		} else {
			return lastDate.year + "-" + lastDate.month + "-" + lastDate.day;
		}
	}

	/**
	 * getFeedNotifyTime(动态通知时间).
	 * 
	 * @param milliseconds
	 */
	public static String getFeedNotifyTime(long milliseconds) {
		CustomDate curDate = new CustomDate(new Date());
		CustomDate lastDate = new CustomDate(new Date(milliseconds));
		String AM = "上午";
		if (lastDate.h > 12) {
			AM = "下午";
		}
		if (curDate.year == lastDate.year) {
			if (curDate.month == lastDate.month) {
				if (curDate.day == lastDate.day) {
					return AM + lastDate.hfm;
				} else if (curDate.day - lastDate.day == 1) {
					return "昨天" + AM + lastDate.hfm;
				} else {
					// The day number runs straight into the label with no day character between
					// them. Instants from other years drop the time entirely.
					return lastDate.month + "月" + lastDate.day + AM + lastDate.hfm;
				}
			} else {
				return lastDate.month + "月" + lastDate.day + AM + lastDate.hfm;
			}
		} else {
			return lastDate.year + "年" + lastDate.month + "月" + lastDate.day + "日";
		}
	}

	/**
	 * getFeedTimeByMilliseconds(获取动态使用的时间).
	 *
	 * @param milliseconds
	 */
	public static String getFeedTimeByMilliseconds(long milliseconds) {
		Date curDate = new Date();
		// Minutes and hours come from the raw millisecond gap, truncated. The same-day test uses
		// calendar fields, so 90 minutes ago gives 1 hour ago, while 23:50 read at 00:10 gives
		// yesterday.
		long mmLost = (curDate.getTime() - milliseconds) / 1000 / 60;
		long hhLost = mmLost / 60;
		CustomDate curDate1 = new CustomDate(curDate);
		CustomDate lastDate = new CustomDate(new Date(milliseconds));
		if (curDate1.year == lastDate.year) {
			if (curDate1.month == lastDate.month) {
				if (curDate1.day == lastDate.day) {
					if (mmLost == 0) {
						return "刚刚";
					} else if (hhLost == 0) {
						return mmLost + "分钟前";
					} else {
						return hhLost + "小时前";
					}
				} else {
					// Days back come from subtracting day-of-month numbers, so only dates in the
					// current month reach this test. A gap of 2 to 6 gives the days-ago form, and
					// 7 or more gives month-day.
					int temp = curDate1.day - lastDate.day;
					if (temp == 1) {
						return "昨天";
					} else if (temp < 7) {
						return temp + "天前";
					} else {
						return lastDate.month + "-" + lastDate.day;
					}
				}
			} else {
				return lastDate.month + "-" + lastDate.day;
			}
		} else {
			return lastDate.year + "-" + lastDate.month + "-" + lastDate.day;
		}
	}

	public static String getMsgBirdTime(long millSeconds) {
		CustomDate curDate = new CustomDate(new Date());
		CustomDate lastDate = new CustomDate(new Date(millSeconds));

		// Today and yesterday need a matching year and month. Otherwise the zero-padded MM-dd form
		// is used, prefixed with the year when the years differ.
		if (curDate.year == lastDate.year && curDate.month == lastDate.month) {
			if (curDate.day == lastDate.day) {
				return "今天";
			} else if (curDate.day - lastDate.day == 1) {
				return "昨天";
			}
		}
		if (curDate.year == lastDate.year) {
			return MD_FORMAT.format(new Date(millSeconds));
		} else {
			return lastDate.year + "-" + MD_FORMAT.format(new Date(millSeconds));
		}
	}

	public static String formatDate(long date) {
		return SDF_YMD_HM.format(new Date(date));
	}

	/**
	 * Minutes are not split into hours and are padded to at least two digits: 65 gives "01:05" and
	 * 6,000 gives "100:00".
	 */
	public static String formatSeconds(int timeS) {
		StringBuilder str = new StringBuilder();
		int temp = timeS / 60;
		if (temp == 0 || temp < 10) {
			str.append("0" + temp);
		} else {
			str.append(temp);
		}
		str.append(":");
		temp = timeS % 60;
		if (temp == 0 || temp < 10) {
			str.append("0" + temp);
		} else {
			str.append(temp);
		}
		return str.toString();
	}
}
