/*
 * Keeps an estimate of server time and formats timestamps as dates, durations and relative "ago"
 * strings. setServerSeconds records the server's seconds and the local millis when they arrived.
 * getServerSeconds advances that value by the local time since, and getServerMillis and the
 * relative formatters read the clock through it. Every method that reads or writes the two static
 * fields is synchronized on the class. formatDateSmart compares against the device clock instead.
 */
package com.zallarix.util;

import com.zallarix.ccplayer.app.AppContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtil {

	/**
	 * The local time that serverSeconds refers to; it moves only in whole-second steps.
	 */
	private static long lastSyncMillis;
	private static int serverSeconds;

	/**
	 * 按本地流逝的时间推算当前服务器时间（秒）
	 */
	public static synchronized int getServerSeconds() {
		// The whole local seconds elapsed since the last call are added, then the base moves forward
		// by those whole seconds, keeping the part-second remainder. Until setServerSeconds runs, the base is 0.
		long ms = System.currentTimeMillis();
		long delta = ms - lastSyncMillis;
		// For example, a delta of 2500 ms adds 2 seconds and moves the base by 2000 ms, carrying
		// the remaining 500 ms into the next call.
		serverSeconds += (int) (delta / 1000);
		lastSyncMillis += delta / 1000 * 1000;
		return serverSeconds;
	}

	/**
	 * Return the duration formatted
	 * 
	 * @param duration
	 *            Duration in milliseconds
	 * @return "h:mm:ss" if duration >= 1hour, "mm:ss" otherwise, "00:00" if out of range
	 */
	public static String formatDuration(int duration) {
		String finalTimerString = "00:00";
		// Zero, negative, or 24 hours or more gives "00:00".
		if (duration > 0 && duration < 24 * 3600 * 1000) {
			// Convert total duration into time
			int totalSeconds = (duration + 500) / 1000;
			int seconds = totalSeconds % 60;
			int minutes = (totalSeconds / 60) % 60;
			int hours = totalSeconds / 3600;
			StringBuilder builder = new StringBuilder();
			Formatter formatter = new Formatter(builder, Locale.getDefault());
			if (hours > 0) {
				finalTimerString = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
			} else {
				finalTimerString = formatter.format("%02d:%02d", minutes, seconds).toString();
			}
		}
		return finalTimerString;
	}

	/**
	 * 时间戳转为日期，格式 yyyy-MM-dd
	 * 
	 * @param timestamp 毫秒
	 * @return String
	 */
	public static String formatDate(long timestamp) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(timestamp);
	}
	
	public static synchronized long getServerMillis() {
		// The long literal keeps the product from overflowing int, because seconds since the epoch
		// times 1000 exceed the int range.
		return getServerSeconds() * 1000l;
	}

	/**
	 * 时间戳转为日期，格式 yyyy-MM-dd HH:mm:ss
	 * 
	 * @param timestamp 毫秒
	 * @return String
	 */
	public static String formatDateTime(long timestamp) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(timestamp);
	}

	public static synchronized void setServerSeconds(int secs) {
		TimeUtil.serverSeconds = secs;
		// Later calls to getServerSeconds advance from this local moment.
		lastSyncMillis = System.currentTimeMillis();
	}

	/**
	 * 根据时间戳转换为指定格式
	 * 
	 * @param secs 秒
	 */
	public static synchronized String formatTimeAgo(int secs) {
		long now = getServerMillis();
		long timestamp = secs * 1000l;

		// Future timestamps clamp to 0 and read as "刚刚". Under one hour the timestamp's own clock
		// time is shown. Under a day the hours are truncated, so a 90-minute delta gives "1小时前".
		long delta = Math.max(0, now - timestamp);
		if (delta < 60 * 1000l) {// 1分钟以内
			return "刚刚";
		} else if (delta < 60 * 60 * 1000l) {// 1小时以内
			return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(timestamp);
		} else if (delta < 24 * 60 * 60 * 1000l) {// 24小时以内
			return delta / (60 * 60 * 1000l) + "小时前";
		}

		// Both setTimeInMillis calls overwrite this Calendar's time, first with now and then with
		// the timestamp, to compare the years.
		Calendar cal = AppContext.getInstance().getCalendar();
		cal.setTimeInMillis(now);
		int nowYear = cal.get(Calendar.YEAR);
		cal.setTimeInMillis(timestamp);
		int year = cal.get(Calendar.YEAR);

		if (nowYear != year) {// 不同年份，显示年/月/日
			return new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(timestamp);
		} else {
			return new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(timestamp);
		}
	}

	public static String formatFileTimestamp(long timeStamp) {
		// This pattern uses an underscore and dots, so the result has no spaces or colons.
		return new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss", Locale.getDefault()).format(new Date(timeStamp));
	}

	/**
	 * 根据时间戳转换为指定格式
	 *
	 * @param secs 秒
	 */
	public static synchronized String formatDaysAgo(int secs) {
		// The same server clock as getServerMillis. A 30-hour delta gives "昨天" and 50 hours gives
		// "前天"; anything from 7 days on is capped at "7天前".
		long now = getServerSeconds() * 1000l;
		long timestamp = secs * 1000l;

		long delta = Math.max(0, now - timestamp);
		if (delta < 60 * 1000l) {//1分钟以内
			return "刚刚";
		} else if (delta < 60 * 60 * 1000l) {//1小时以内
			return String.format(Locale.getDefault(), "%d分钟前", delta / (60 * 1000l));
		} else if (delta < 24 * 60 * 60 * 1000l) {//1天内
			return delta / (60 * 60 * 1000l) + "小时前";
		} else if (delta < 2 * 24 * 60 * 60 * 1000l) {//昨天
			return "昨天";
		} else if (delta < 3 * 24 * 60 * 60 * 1000l) {//前天
			return "前天";
		} else if (delta < 7 * 24 * 60 * 60 * 1000l) {
			// Only deltas from 3 to under 7 days reach this line, so the day count is 3 to 6; for
			// example, 100 hours gives "4天前".
			return String.format(Locale.getDefault(), "%d天前", delta / (24 * 60 * 60 * 1000l));
		} else {
			return "7天前";
		}
	}

	/**
	 * 根据时间戳转换为日期，同年为 MM-dd，否则为 yyyy-MM-dd
	 *
	 * @param timestamp 毫秒
	 * @return String
	 */
	public static String formatDateSmart(long timestamp) {
		// Uses the device clock, not the server estimate, to decide whether the year is the same.
		Calendar cal = AppContext.getInstance().getCalendar();
		cal.setTimeInMillis(System.currentTimeMillis());
		int nowYear = cal.get(Calendar.YEAR);
		cal.setTimeInMillis(timestamp);
		int year = cal.get(Calendar.YEAR);

		if (nowYear != year) {//不同年份，显示年月日
			return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(timestamp);
		}
		return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(timestamp);
	
	}


	public static String formatDateWithinMonth(long timestamp){
		Calendar cal = AppContext.getInstance().getCalendar();
		cal.setTimeInMillis(TimeUtil.getServerMillis());
		int nowYear = cal.get(Calendar.YEAR);
		int nowMonth = cal.get(Calendar.MONTH);
		cal.setTimeInMillis(timestamp);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);

		// A different year always gives the full date, before the months are compared.
		if (nowYear != year){
			return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(timestamp);
		}
		// Only the current month gets relative text, and only for deltas under a day: under 12
		// hours in minutes or hours, then HH:mm. Older days in this month and other months of this
		// year fall through to MM-dd.
		if (nowMonth == month){
			//在时间范围内
			long delta = Math.max(0, TimeUtil.getServerMillis() - timestamp);
			if (delta < 60 * 1000l) {//1分钟以内
				return "刚刚";
			} else if (delta < 60 * 60 * 1000l) {//1小时以内
				return String.format(Locale.getDefault(), "%d分钟前", delta / (60 * 1000l));
			} else if (delta < 12 * 60 * 60 * 1000l) {//12小时以内
				return delta / (60 * 60 * 1000l) + "小时前";
			} else if (delta < 24 * 60 * 60 * 1000l) {//1天内
				return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(timestamp);
			}
		}
		return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(timestamp);
	}

	/**
	 * 当天显示为 HH:mm，其余显示为 yyyy年MM月dd日HH:mm
	 * @param timestamp 毫秒
	 */
	public static String formatDateTimeSmart(long timestamp) {
		Calendar cal = AppContext.getInstance().getCalendar();
		cal.setTimeInMillis(TimeUtil.getServerMillis());
		int nowYear = cal.get(Calendar.YEAR);
		int nowMonth = cal.get(Calendar.MONTH);
		int nowDay = cal.get(Calendar.DAY_OF_MONTH);
		cal.setTimeInMillis(timestamp);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		// HH:mm stays only when year, month and day of month all match the server date; every
		// other combination gets the full date with time, because both inner branches of the else
		// pick the same format.
		if (nowYear == year && nowMonth == month){
			//当前年份与月份
			if (nowDay != day){
				//当前月份但是不是当天
				simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.getDefault());
			}
		}else{
			if (nowYear != year){
				//不是当前年份
				simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.getDefault());
			}else if (nowMonth != month){
				//当前年份但不是当前月份
				simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.getDefault());
			}
		}
		return simpleDateFormat.format(timestamp);
	}
}
