/*
 * Turns time values into display text: a full date-time string for now or for a millisecond value,
 * a one-year span starting today in GMT+8 written with 年/月/日, and an age relative to now such as
 * minutes or days ago. The span asks MaxDayFromDay_OF_MONTH for the length of the same month a
 * year on to clamp its end day. The two getStandardDate overloads share one rounding and bucketing
 * scheme; the String one first parses its input. Each call builds its own formatter or Calendar.
 */
package com.code.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

	/**
	 * A new SimpleDateFormat per call avoids sharing one instance across threads, since that class
	 * keeps mutable state; it formats in the default time zone.
	 */
	public static String getCurrentfullDataString() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDataTime = formatter.format(new Date());
		return currentDataTime;
	}

	/**
	 * Zero or negative values are not formatted and give an empty string.
	 */
	public static String getDataString(long datelong) {
		String time = "";
		if (datelong > 0l) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time = sdf.format(new Date(datelong));
		}
		return time;
	}

	/**
	 * The time zone is set before any field is read, so the fields reflect GMT+8 rather than the
	 * default zone.
	 */
	public static String getzlqx() {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		int mYear = c.get(Calendar.YEAR);
		String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
		String mDay = String.valueOf(c.get(Calendar.DATE));
		// the end date is a year on: 29 February becomes 28 February there
		String mEndDay = mDay;
		if (Integer.parseInt(mDay) > MaxDayFromDay_OF_MONTH(mYear + 1,
				Integer.parseInt(mMonth))) {
			mEndDay = String.valueOf(MaxDayFromDay_OF_MONTH(mYear + 1,
					Integer.parseInt(mMonth)));
		}
		// Month and day are padded to two digits, so month 3 and day 5 appear as "03月05日".
		return mYear + "年"
				+ (mMonth.length() == 1 ? "0" + mMonth : mMonth) + "月"
				+ (mDay.length() == 1 ? "0" + mDay : mDay) + "日至" + (mYear + 1)
				+ "年" + (mMonth.length() == 1 ? "0" + mMonth : mMonth) + "月"
				+ (mEndDay.length() == 1 ? "0" + mEndDay : mEndDay) + "日";
	}

	/**
	 * clear() drops the current date and time, so only year and month decide the result; month is
	 * 1-based here and shifted to Calendar's 0-based value, e.g. a leap year with month 2 gives
	 * 29.
	 */
	public static int MaxDayFromDay_OF_MONTH(int year, int month) {
		Calendar time = Calendar.getInstance();
		time.clear();
		time.set(Calendar.YEAR, year);
		time.set(Calendar.MONTH, month - 1);
		int maxDay = time.getActualMaximum(Calendar.DAY_OF_MONTH);
		return maxDay;

	}

	/**
	 * Parses in the default time zone and returns an empty string if parsing fails or the result
	 * is not after the epoch.
	 */
	public static String getStandardDate(String timeStrOld) {

		Calendar c = Calendar.getInstance();
		long timeStr = 0l;
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(timeStrOld));
			timeStr = c.getTimeInMillis();
			if (timeStr <= 0) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// unparsable input has no time to compare against
			return "";
		}

		StringBuffer sb = new StringBuffer();
		long time = System.currentTimeMillis() - (timeStr);
		// Here integer division happens first, so ceil changes nothing; the other three divide by
		// a float and round up. For 90000 ms: mill 90, minute 2, hour 1, day 1, which yields
		// "2分钟前".
		long mill = (long) Math.ceil(time / 1000);
		long minute = (long) Math.ceil(time / 60 / 1000.0f);
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);

		// Each "x - 1 > 0" means the rounded-up count is at least 2, so a unit that rounds to 1
		// falls through to the smaller one; the ==60 and >=24 checks turn rollover into the next
		// unit, e.g. 59.5 minutes rounds to 60 and prints "1小时".
		if (day - 1 > 0) {
			sb.append(day + "天");
		} else if (hour - 1 > 0) {
			if (hour >= 24) {
				sb.append("1天");
			} else {
				sb.append(hour + "小时");
			}
		} else if (minute - 1 > 0) {
			if (minute == 60) {
				sb.append("1小时");
			} else {
				sb.append(minute + "分钟");
			}
		} else if (mill - 1 > 0) {
			if (mill == 60) {
				sb.append("1分钟");
			} else {
				sb.append(mill + "秒");
			}
		} else {
			// Reached for differences up to 1000 ms and for times in the future; this text alone
			// gets no "前" suffix.
			sb.append("刚刚");
		}
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();
	}

	/**
	 * Same bucketing as the String overload, but takes epoch milliseconds directly.
	 */
	public static String getStandardDate(long timeStr) {
		if (timeStr <= 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		long time = System.currentTimeMillis() - (timeStr);
		long mill = (long) Math.ceil(time / 1000);
		long minute = (long) Math.ceil(time / 60 / 1000.0f);
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);

		if (day - 1 > 0) {
			sb.append(day + "天");
		} else if (hour - 1 > 0) {
			if (hour >= 24) {
				sb.append("1天");
			} else {
				sb.append(hour + "小时");
			}
		} else if (minute - 1 > 0) {
			if (minute == 60) {
				sb.append("1小时");
			} else {
				sb.append(minute + "分钟");
			}
		} else if (mill - 1 > 0) {
			if (mill == 60) {
				sb.append("1分钟");
			} else {
				sb.append(mill + "秒");
			}
		} else {
			sb.append("刚刚");
		}
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();
	}

}
