/*
 * A lazily created shared instance that returns the current time and formats a date with the given
 * pattern, building a new formatter on every call.
 */
package com.quamelia.util.datetime;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间
 */
public class DateTime {

	private volatile static DateTime _Instance = null;

	private DateTime() {

	}

	public static DateTime getInstance() {
		if (_Instance == null) {
			synchronized (DateTime.class) {
				if (_Instance == null) {
					_Instance = new DateTime();
				}
			}
		}
		return _Instance;
	}

	public Date getNowDateTime() {
		return new Date();
	}

	public String formatToString(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}
}
