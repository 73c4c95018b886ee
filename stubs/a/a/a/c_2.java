// Stand-in for the obfuscated relative-date library the app was built with: a(language) picks the
// language and b(date) says how long ago the date was in it ("3 days ago"), through Android's ICU.
package a.a.a;

import android.icu.text.RelativeDateTimeFormatter;
import android.icu.text.RelativeDateTimeFormatter.RelativeDateTimeUnit;
import android.icu.util.ULocale;

import java.util.Date;

public class c_2 {
	private RelativeDateTimeFormatter formatter = RelativeDateTimeFormatter.getInstance();

	public void a(String language) {
		formatter = RelativeDateTimeFormatter.getInstance(ULocale.forLanguageTag(language));
	}

	public String b(Date date) {
		long seconds = (date.getTime() - System.currentTimeMillis()) / 1000;
		long size = Math.abs(seconds);
		if (size < 60) {
			return formatter.format(seconds, RelativeDateTimeUnit.SECOND);
		} else if (size < 3600) {
			return formatter.format(seconds / 60, RelativeDateTimeUnit.MINUTE);
		} else if (size < 86400) {
			return formatter.format(seconds / 3600, RelativeDateTimeUnit.HOUR);
		} else if (size < 86400L * 30) {
			return formatter.format(seconds / 86400, RelativeDateTimeUnit.DAY);
		} else if (size < 86400L * 365) {
			return formatter.format(seconds / (86400L * 30), RelativeDateTimeUnit.MONTH);
		}
		return formatter.format(seconds / (86400L * 365), RelativeDateTimeUnit.YEAR);
	}
}
