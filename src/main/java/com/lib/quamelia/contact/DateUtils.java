/*
 * Turns a millisecond timestamp into local date-time text, precise to the minute, using a new
 * SimpleDateFormat on each call.
 */
package com.lib.quamelia.contact;

import java.text.SimpleDateFormat;
import java.util.Date;

/**日期工具*/
public class DateUtils {
	/**毫秒时间转为 yyyy-MM-dd HH:mm 文本*/
	public static String getDateToString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
