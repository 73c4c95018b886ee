// Stand-in for android.support.v4.app.ActivityCompat (support-v4, served only as an AAR):
// the members this app calls, passed straight to the framework's Activity methods.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
	public interface OnRequestPermissionsResultCallback {
		void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	}

	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		return activity.shouldShowRequestPermissionRationale(permission);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
