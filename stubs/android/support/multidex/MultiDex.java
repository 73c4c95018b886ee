// Stand-in for android.support.multidex.MultiDex (served only as an AAR). The framework loads
// every dex file itself since API 21, the app's minimum, so there is nothing left to install.
package android.support.multidex;

import android.content.Context;

public class MultiDex {
	public static void install(Context context) {
	}
}
