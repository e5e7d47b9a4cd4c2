/*
 * Formats epoch milliseconds as an RFC 3339 date-time in the Asia/Shanghai time zone.
 */
package com.solmelor.ad.util;

import android.text.format.Time;

public class TimeFormatUtil {
	public static String getTimeWithZone(long millisFromEpoch){    
	    Time time = new Time();
	    time.switchTimezone("Asia/Shanghai");
	    time.set(millisFromEpoch);
	    return time.format3339(false);
	}
}
