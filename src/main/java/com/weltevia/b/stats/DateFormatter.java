/*
 * Formats durations, dates and date-times as text. The date part's field order and separator
 * depend on AppRegistry.sessionCount, and formatDateTime reuses that date part before appending
 * zero-padded hours, minutes and seconds.
 */
package com.weltevia.b.stats;

import com.weltevia.config.AppRegistry;
import java.util.Date;

public class DateFormatter {

	/**
	 * Splits seconds into minutes and a two-digit seconds part, so 125 gives "2:05"; minutes are
	 * neither padded nor capped.
	 */
	public static String formatDuration(int seconds) {
		int m = seconds / 60;
		int s = seconds % 60;
		return "" + m + (s < 10 ? ":0" : ":") + s;
	}
	
	private static void appendDate(Date time, StringBuilder sb) {
    	
    	// getYear counts from 1900, so subtracting 100 leaves a two-digit year from 2000 onward:
    	// 2024 gives 124, then 24.
    	int year = time.getYear() - 100;
    	// A sessionCount of 5 gives dots and any other value gives slashes; a sessionCount of 1
    	// puts the month first, otherwise the day leads.
    	int divider = AppRegistry.sessionCount == 5 ? '.' : '/';
    	int f1 = AppRegistry.sessionCount == 1 ? time.getMonth() + 1 : time.getDate();
    	int f2 = AppRegistry.sessionCount == 1 ?  time.getDate() : time.getMonth() + 1;
		
		if (f1 < 10) {
			sb.append('0');
		}
		sb.append(f1);
		sb.append((char)divider);
		
		if (f2 < 10) {
			sb.append('0');
		}
		sb.append(f2);
		sb.append((char)divider);
		
		if (year < 10) {
			sb.append('0');
		}
		sb.append(year);
		
	}
	
	private static void appendTime(Date time, StringBuilder sb) {
		
		int hours = time.getHours();
		if (hours < 10) {
			sb.append('0');
		}
		sb.append(hours);
		sb.append(':');

		int minutes = time.getMinutes();
		if (minutes < 10) {
			sb.append('0');
		}
		sb.append(minutes);
		sb.append(':');
		
		int seconds = time.getSeconds();
		if (seconds < 10) {
			sb.append('0');
		}
		sb.append(seconds);
	}
	
	public static String formatDate(long creationTime) {
        
    	Date time = new Date(creationTime);
    	StringBuilder sb = new StringBuilder();
    	
    	appendDate(time, sb);
    	
    	return sb.toString();
	}
	
	public static String formatDateTime(long creationTime) {
        
    	Date time = new Date(creationTime);
    	StringBuilder sb = new StringBuilder();
    	
    	appendDate(time, sb);
		
		sb.append(' ');
    	appendTime(time, sb);
		
		return sb.toString();
	}

}
