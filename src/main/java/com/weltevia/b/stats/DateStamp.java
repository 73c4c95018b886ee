/*
 * Builds zero-padded day, month and two-digit-year text, either for today or from a packed int
 * code. The month comes first when the platform's default country is "US", and both the code and
 * the text are fixed at construction.
 */
package com.weltevia.b.stats;

import com.weltevia.core.Theme;
import java.util.Date;

public class DateStamp {

	private void appendField(StringBuffer sb, int field, boolean appendSlash) {
		if (field < 10) {
			sb.append('0');
		}
		sb.append(field);
		if (appendSlash) {
			sb.append('/');
		}
	}
	
	private void format(int day, int month, int year) {
		
		String country = Theme.platform.getDefaultCountry();
		StringBuffer sb = new StringBuffer();
		
		if (country.equals("US")) {
			appendField(sb, month, true);
			appendField(sb, day, true);
		}
		else {
			appendField(sb, day, true);
			appendField(sb, month, true);
		}
		appendField(sb, year, false);
		
		text = sb.toString();
	}
	
	public DateStamp() {
		Date time = new Date();
		format(time.getDate(), time.getMonth() + 1, time.getYear() - 100);
		// Subtraction binds tighter than the shift, so the year sits in bits 16 and up, the month
		// in bits 8 to 15 and the day in bits 0 to 7: 15 March 2024 packs as (24<<16)|(3<<8)|15 =
		// 1573647.
		code = (time.getYear() - 100 << 16) | ((time.getMonth() + 1) << 8) | time.getDate();
	}
	
	public DateStamp(int code) {
		this.code = code;
		// Unpacks the same layout the no-argument constructor builds.
		format(code & 0xFF, (code & 0xFF00) >> 8, (code & 0xFF0000) >> 16);
	}
	
	public int getTime() {
		return code;
	}
	
	@Override
	public String toString() {
		return text;
	}

	String text;
	int code;
}
