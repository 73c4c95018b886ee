// Stand-in for android.support.v4.content.ContextCompat (support-v4, served only as an AAR):
// the member this app calls, passed straight to the framework's Context method.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
