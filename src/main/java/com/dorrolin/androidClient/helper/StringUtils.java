/*
 * Formats time stamps for display. Show_time(String) takes a seconds time stamp and gives a
 * relative label by comparing local day numbers. Show_time() formats the current local time as a
 * "last refresh" label.
 */
package com.dorrolin.androidClient.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class StringUtils {

	/**
	 * 把时间戳转换成客户端时间
	 * 
	 * @param sdate
	 * @return
	 */
	public static String Show_time(String sdate) {

		// 把秒级时间戳转化为Date
		Date time = new Date(Long.valueOf(sdate + "000"));
		// Long.valueOf throws NumberFormatException for non-digit input, including null, which
		// becomes "null000".
		if (time == null)
			return null;
		else {
			String ftime = "";
			Calendar cal = Calendar.getInstance();

			// 以天为时间单位
			long lt = (time.getTime() + TimeZone.getDefault().getOffset(time.getTime())) / 86400000;
			// Both values are whole local days since the epoch, so the count changes at local
			// midnight.
			long ct = (cal.getTimeInMillis() + TimeZone.getDefault().getOffset(cal.getTimeInMillis())) / 86400000;
			SimpleDateFormat timeMD = new SimpleDateFormat("M月d日");
			// Unpadded minutes here, so 9:05 reads 9时5分, unlike the "mm" pattern in the other
			// overload.
			SimpleDateFormat timeM = new SimpleDateFormat("m");
			SimpleDateFormat timeH = new SimpleDateFormat("H");
			String lasthour = timeH.format(time);
			String lastminus = timeM.format(time);
			// Whole local days between now and the time stamp. For example, today at local day
			// 20000 and a stamp at day 19995 gives 5, shown as 5天前.
			int days = (int) (ct - lt);
			if (days == 0) {
				// 今天
				ftime = lasthour + "时" + lastminus + "分";
			} else if (days == 1) {
				// 昨天
				ftime = "昨天 " + lasthour + "时" + lastminus + "分";
			} else if (days == 2) {
				// 前天
				ftime = "前天 " + lasthour + "时" + lastminus + "分";
			} else if (days > 2 && days <= 7) {
				// 一周以内
				ftime = days + "天前";
			} else if (days >= 8) {
				// Eight or more days back shows month and day, such as 3月7日.
				ftime = timeMD.format(time);
			}
			// A future time stamp makes days negative, which matches no branch, so "" is returned.
			return ftime;
		}
	}

	/**
	 * 获取当前时间作为上次刷新时间
	 * 
	 * @return
	 */
	public static String Show_time() {

		Calendar cal = Calendar.getInstance();
		long ct = cal.getTimeInMillis();

		SimpleDateFormat timeMD = new SimpleDateFormat("M月d日");
		SimpleDateFormat timeM = new SimpleDateFormat("mm");
		SimpleDateFormat timeH = new SimpleDateFormat("H");
		// format receives the long boxed as a Long, which DateFormat treats as epoch milliseconds
		// in the default time zone.
		String lasthour = timeH.format(ct);
		String lastminus = timeM.format(ct);
		// Minutes are zero-padded, so 9:05 reads 上次刷新 9:05.
		return "上次刷新 " + lasthour + ":" + lastminus;
	}

}
