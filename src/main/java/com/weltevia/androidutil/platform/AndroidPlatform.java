/*
 * Supplies the Android side of the ResourceAccessor contract: asset streams, packs and bitmaps
 * read from the APK assets, drawing primitives, screen metrics, storage and network state, store
 * and share intents, and runtime permissions. The constructor captures the activity, a
 * UiThreadRunner for main-thread posting and the Application as analytics tracker. Screen metrics,
 * the graphics view and the ads controller are created on first request and reused afterward.
 * Permission requests get increasing request codes and wait in a list until
 * onRequestPermissionsResult matches and removes them, while activity results carrying requestCode
 * go to the event dispatcher.
 */
package com.weltevia.androidutil.platform;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.weltevia.androidgraphics.impl.AndroidBitmap;
import com.weltevia.androidgraphics.impl.AndroidColor;
import com.weltevia.androidgraphics.impl.AndroidGraphicsView;
import com.weltevia.androidgraphics.impl.AndroidPolygon;
import com.weltevia.androidgraphics.impl.AndroidTextStyle;
import com.weltevia.androidutil.activity.AndroidAnalytics;
import com.weltevia.androidutil.activity.MainActivity;
import com.weltevia.callback.Channel;
import com.weltevia.config.AppProfile;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.MarketStore;
import com.weltevia.config.StoreLinks;
import com.weltevia.core.AppController;
import com.weltevia.core.EventDispatcher;
import com.weltevia.core.MenuAction;
import com.weltevia.core.Platform;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.ServiceCallback;
import com.weltevia.core.TaskRunner;
import com.weltevia.core.Theme;
import com.weltevia.core.ToggleListener;
import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.render.text.Bitmap2;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.Image;
import com.weltevia.render.text.TextStyle;
import com.weltevia.storage.InputSource;
import com.weltevia.storage.PackSource;
import com.weltevia.storage.StorageState;
import com.weltevia.resources.ResourceAccessor;
import com.weltevia.resources.ResourceStream;
import com.weltevia.resources.ZipArchive;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AndroidPlatform extends ResourceAccessor {

    /**
     * InAppBillingHandler.onMessage launches the purchase flow with this code, and
     * onActivityResult forwards only results that carry it.
     */
    public static int requestCode = 1011;

	protected Activity activity;
	/**
	 * Cached by getScreenInfo; null until its first call.
	 */
	protected ScreenInfo displayInfo;
	
	UiThreadRunner uiThread;
	private Intent launchIntent;
	private AndroidGraphicsView graphicsView;

	/**
	 * Permission request codes start at 1 and grow by one per request, so each pending entry in
	 * permissionRequests has its own code.
	 */
	private int nextRequestCode = 1;
	/**
	 * Created lazily by requestPermission; while null, onRequestPermissionsResult ignores every
	 * result.
	 */
	private ArrayList<PermissionRequest> permissionRequests;

    private AndroidAnalytics analytics2;

	public AndroidPlatform(Activity activity)
	{
		this.activity = activity;
		uiThread = new UiThreadRunner(activity);
		launchIntent = activity.getIntent();
        // The cast throws ClassCastException unless the Application is an AndroidAnalytics;
        // getTracker returns this object.
        analytics2 = (AndroidAnalytics)activity.getApplication();
	}
    
    @Override
    public String getBasePath() {
    	// Absolute path of the public downloads folder on external storage.
    	return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }
    
    @Override
    public PackSource openPack(String source, String directory) {
		// Directory names starting with 'p' are read under packs/, all others under raw/: "pack1"
		// opens packs/pack1 and "words" opens raw/words. An empty directory string throws at
		// charAt(0).
		BufferedInputStream stream = openStream((directory.charAt(0) == 'p' ? "packs/" : "raw/") + directory);
		// A missing asset gives null rather than an empty archive.
		return stream == null ? null : new ZipArchive(stream);
    }
    
    @Override
    public InputSource openAsset(String name, String path, int format) {
    	// Assets are addressed as path/name inside the APK assets.
    	BufferedInputStream stream = openStream(path + "/" + name);
    	return stream == null ? null : new ResourceStream(stream, true);
    }

	@Override
	protected BufferedInputStream openStream(String fileName) {
		BufferedInputStream in = null;
		if (fileName != null) {
			try {
				InputStream ins = activity.getAssets().open(fileName);
				in =  new BufferedInputStream(ins);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return in;
	}

	/**
	 * A size of -1 keeps the aspect ratio from the other side: a 200x100 bitmap with w=-1 and h=50
	 * gets scale 0.5 and width 100, truncated by the int cast. Both sides are then clamped to at
	 * least 1 because createScaledBitmap rejects smaller sizes, so w=h=-1 ends as a 1x1 bitmap.
	 */
	private Bitmap2 scaleBitmap(Bitmap bmp, int w, int h) {
		if(w == -1)
		{
			double scale = (double)h / (double)bmp.getHeight();
			w = (int)((double)bmp.getWidth() * scale);
		}
		else if(h == -1)
		{
			double scale = (double)w / (double)bmp.getWidth();
			h = (int)((double)bmp.getHeight() * scale);
		}

		bmp = Bitmap.createScaledBitmap(bmp, w < 1 ? 1 : w, h<1 ? 1 : h, true);
		return new AndroidBitmap(bmp);
	}

	@Override
	public Bitmap2 loadBitmap(String drawablePath, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decoded as mutable so the bitmap can be drawn on or changed later.
		opts.inMutable = true;
		// Drawable paths are relative to the drawables/ asset folder.
		BufferedInputStream in = openStream("drawables/" + drawablePath);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in, null, opts);
		} finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		return scaleBitmap(bitmap, width, height);
	}
	
	@Override
	public TextStyle createTextStyle() {
		return new AndroidTextStyle();
	}
	
	@Override
	public TaskRunner getMainThread() {
		return uiThread;
	}
	
	@Override
	public Color createColor(int alpha, int red, int green, int blue)
	{
		return new AndroidColor(alpha, red, green, blue);
	}
	
	@Override
	public Image createPath(int[] points, int[] path)
	{
		return new AndroidPolygon(points, path);
	}
	
	@SuppressLint("NewApi")
    @Override
	public ScreenInfo getScreenInfo() {
        
	    // Computed once; later calls return the cached object even after the device rotates.
	    if (displayInfo != null)
	    	return displayInfo;

	    displayInfo = new ScreenInfo();
	    
	  	DisplayMetrics metrics = new DisplayMetrics();
	  	activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // On API 17 and later the real size includes the system bars, and the smaller side becomes
        // the width and the larger the height, so a 1920x1080 landscape reading gives widthPx 1080
        // and heightPx 1920. Older devices take the metrics as reported, which follow the current
        // orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 /* Build API Level: 17*/)
        {
			Point point = new Point();
            activity.getWindowManager().getDefaultDisplay().getRealSize(point);
            displayInfo.widthPx = point.x <= point.y ? point.x : point.y;
            displayInfo.heightPx = point.x <= point.y ? point.y : point.x;
        }
        else
        {
            displayInfo.widthPx = metrics.widthPixels;
            displayInfo.heightPx = metrics.heightPixels;
        }

        displayInfo.dpi = metrics.densityDpi;
	    displayInfo.density = metrics.density;
        // DeviceInfo.prefersMaxDpi() decides whether the larger or smaller of physical dpi and
        // density dpi is kept: xdpi 403 against densityDpi 480 keeps 480 by max or 403 by min.
        float rawXDpi = DeviceInfo.prefersMaxDpi() ? Math.max(metrics.xdpi, metrics.densityDpi) : Math.min(metrics.xdpi, metrics.densityDpi);
	    float rawYDpi = DeviceInfo.prefersMaxDpi() ? Math.max(metrics.ydpi, metrics.densityDpi) : Math.min(metrics.ydpi, metrics.densityDpi);
	    
        // Dividing by 160, the Android baseline density, turns dpi into a scale factor: 403 gives
        // about 2.52.
        displayInfo.xdpi = rawXDpi / 160f;
        displayInfo.ydpi = rawYDpi / 160f;
	    // Pixels to dp: 1080 px at density 3.0 is 360 dp; the int cast truncates any fraction.
	    displayInfo.widthDp = (int)((float)displayInfo.widthPx / metrics.density);
        displayInfo.heightDp = (int)((float)displayInfo.heightPx / metrics.density);

        displayInfo.detect();
	    return displayInfo;
	}

	@Override
	public StorageState getState() {
		// MEDIA_MOUNTED maps to READ_WRITE, MEDIA_MOUNTED_READ_ONLY to READ_ONLY, and every other
		// state, such as removed or shared, to UNREADABLE.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? StorageState.READ_WRITE :
			Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY) ? StorageState.READ_ONLY : StorageState.UNREADABLE;
	}
	
	@Override
	public boolean performAction(Object caller, MenuAction action, String[] args) {
		boolean handled = true;
		
		// The caller must be an Activity; this local shadows the field, so every intent starts
		// from the caller rather than the stored activity.
		Activity activity = (Activity)caller;
		
		// Expects args[0] as recipient and args[1] as subject, with an optional args[2] body; a
		// failure to start the mail activity is caught and reported as false.
		if (action == MenuAction.E_MAIL)
		{
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ args[0] });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, args[1]);
			if (args.length > 2)
				emailIntent.putExtra(Intent.EXTRA_TEXT, args[2]);
			emailIntent.setType("plain/text");
			try {
				activity.startActivity(emailIntent);
			} 
			catch (Exception ex) {
				System.out.println("Exception starting e-mail activity: " + ex.getMessage());
				handled = false;
			}			
		}
		else
		{
			if (action == MenuAction.RATE_APP)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
		        // Opens the store listing of the running package for AppRegistry.currentStore.
		        intent.setData(Uri.parse(StoreLinks.buildStoreUrl(AppRegistry.currentStore, true, activity.getPackageName())));
		        
		        activity.startActivity(intent);
			}
			else if (action == MenuAction.FULL_VERSION_INFO)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
	            // Unlike RATE_APP, the target package comes from the current profile's store
	            // package name.
	            AppProfile profile = AppRegistry.getCurrentProfile();
	            String packageName = profile.getStorePackageName(AppRegistry.currentStore, false, false);
		        intent.setData(Uri.parse(StoreLinks.buildStoreUrl(AppRegistry.currentStore, false, packageName)));
		        
		        activity.startActivity(intent);
			}
			else if (action == MenuAction.FOLLOW_URL)
			{
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setData(Uri.parse(args[0]));

	            activity.startActivity(intent);
	        }
	        else if (action == MenuAction.GET_CROSSWORD_HELP)
	        {
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            // Points at the package of profile 1, with AppRegistry.debugMode passed through to
	            // the package lookup.
	            AppProfile profile = AppRegistry.getProfile(1);
	            String packageName = profile.getStorePackageName(AppRegistry.currentStore, AppRegistry.debugMode, false);
	            intent.setData(Uri.parse(StoreLinks.buildStoreUrl(AppRegistry.currentStore, false, packageName)));

	            activity.startActivity(intent);
	        }
	        else if (action == MenuAction.WORD_SELECTED)
	        {
	        	// Returns args[0] under the extra key "Selected" with RESULT_OK and finishes, so
	        	// the activity that started this one receives the word as its result.
	        	Intent wordIntent = new Intent();
	        	wordIntent.putExtra("Selected", args[0]);
	        	activity.setResult(Activity.RESULT_OK, wordIntent);
	        	activity.finish();
	        }
	        else if (action == MenuAction.SHARE_SCREEN)
	        {
	            Intent intent = new Intent(Intent.ACTION_SEND);
	            intent.setType("text/plain");
	            AppProfile profile = AppRegistry.getCurrentProfile();
	            // The store line depends on the store: GOOGLE uses profile.storeIdTwo and any
	            // other store uses storeIdThree, while storeIdOne goes into the web line.
	            String android = AppRegistry.currentStore == MarketStore.GOOGLE ? "\nGoogle Play: http://bit.ly/" + profile.storeIdTwo : "\nAmazon: http://amzn.to/" + profile.storeIdThree;
	            String content = Theme.platform.getString(DisplayConstants.SHARE_MESSAGE) + " " + Theme.platform.getString(DisplayConstants.APP_NAME) + android + "\nWeb: http://bit.ly/" + profile.storeIdOne;

	            intent.putExtra(Intent.EXTRA_SUBJECT, Theme.platform.getString(DisplayConstants.SHARE_SUBJECT) + ": " + Theme.platform.getString(DisplayConstants.APP_NAME));
	            intent.putExtra(Intent.EXTRA_TEXT, content);

	            // Wrapped in a chooser so the user picks the app to share with.
	            activity.startActivity(Intent.createChooser(intent, "Share"));
	        }
			// Only the e-mail action reports success
			handled = false;
		}
		
		return handled;
	}
	
	public void onActivityResult(int rqCode, int resultCode, Intent data)
	{
		// Results with other request codes are ignored, and when the service handler is null the
		// result is dropped.
		if (rqCode == requestCode)
		{
			EventDispatcher handler = ((MainActivity)activity).getServiceHandler();
			if (handler != null)
				handler.onData(resultCode, data);
		}
	}
	
	@Override
	public Channel newChannel(String url)
	{
		// Built once; every later call returns the same view whatever url it passes.
		if (graphicsView != null)
			return graphicsView;

		// The activity comes from MainHolder.main rather than from the constructor's activity.
		Activity activity = (Activity)MainHolder.main.getContext();
		// The banner is detached before the new view is built and reattached after it; the cast
		// holds when the controller was created by getController.
		if (controller != null)
		    ((AdsDelegate)controller).detachBanner();

		graphicsView = new AndroidGraphicsView(activity);

		if (controller != null)
		    ((AdsDelegate)controller).attachBanner();
		
		return graphicsView;
	}

	@Override
	public AppController getController() {
		// Created on first request; until then newChannel skips the banner moves.
		if (controller == null)
			controller = new AdsDelegate();

		return controller;
	}

	@Override
	public Platform getPlatform() {
		return Platform.ANDROID;
	}

	@Override
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnectedOrConnecting());
	}

	@Override
	public void exit() {
		activity.finish();
	}

	@Override
	public long currentTimeMillis() {
		// Milliseconds since boot, not counting deep sleep, so values suit measuring intervals
		// rather than telling wall-clock time.
		return SystemClock.uptimeMillis();
	}
	
	@Override
	public ArrayList<String> getFontNames()
	{
		// Sans Serif and Serif are always listed. API 16 adds Condensed and Light, API 17 adds
		// Thin, and profileId 9 drops Light, Thin and Monospace: API 17 with another profile gives
		// six names, profile 9 there gives Sans Serif, Sans Serif Condensed and Serif.
		ArrayList<String> fonts = new ArrayList<String>();
		fonts.add("Sans Serif");
		
		if (Build.VERSION.SDK_INT >= 16)
		{
			if (AppRegistry.getCurrentProfile().profileId != 9) 
				fonts.add("Sans Serif Light");
			
			fonts.add("Sans Serif Condensed");
			if (Build.VERSION.SDK_INT >= 17 && AppRegistry.getCurrentProfile().profileId != 9) 
				fonts.add("Sans Serif Thin");
		}		
		fonts.add("Serif");
		
		if (AppRegistry.getCurrentProfile().profileId != 9) 
			fonts.add("Monospace");
		return fonts;
	}

	@Override
	public int getBuildNumber() {
		return 1;
	}

	@Override
	public ServiceCallback getTracker() {
		return analytics2;
	}
	
	@Override
	public EventDispatcher getEventDispatcher()
	{
		// Assumes the activity is a MainActivity; onActivityResult sends purchase results to this
		// same handler.
		return ((MainActivity)activity).getServiceHandler();
	}

	private String permissionForId(int id)
	{
		// Only ids 1 and 2 have a permission; any other id maps to null, which isSupported treats
		// as granted and shouldShowPermissionRationale as needing no rationale.
		String permission = null;
		switch (id)
		{
			case 1:
			{
				permission = Manifest.permission.READ_EXTERNAL_STORAGE;
				break;
			}
			case 2:
			{
				permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
				break;
			}		
		}
		return permission;
	}
	
	private int idForPermission(String permission)
	{
		// Inverse of permissionForId; any other permission name gives 0.
		int id = 0;
		if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE))
			id = 1;
		else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
			id = 2;

		return id;
	}
	
	@Override
	public boolean isSupported(int id)
	{
		String permission = permissionForId(id);
		if (permission == null)
			return true;
		
		int status = ContextCompat.checkSelfPermission(activity, permission);
		return status == PackageManager.PERMISSION_GRANTED;
	}
	
	@Override
	public boolean shouldShowPermissionRationale(int id)
	{
		String permission = permissionForId(id);
		if (permission == null)
			return false;
		
		return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
	}
	
	@Override
	public void requestPermission(int id, ToggleListener callback)
	{
		String permission = permissionForId(id);
		if (permissionRequests == null)
			permissionRequests = new ArrayList<PermissionRequest>();
		
		// The post-increment hands out 1, 2, 3 and so on in request order.
		PermissionRequest request = new PermissionRequest(callback, nextRequestCode++);
		permissionRequests.add(request);
		
		// The answer arrives later through onRequestPermissionsResult with this request code.
		ActivityCompat.requestPermissions(activity, new String[]{ permission }, request.requestCode);
	}
	
	private class PermissionRequest
	{
		ToggleListener callback;
		int requestCode;
		
		public PermissionRequest(ToggleListener callback, int requestCode)
		{
			this.callback = callback;
			this.requestCode = requestCode;
		}
	}
	
	public void onRequestPermissionsResult(int rqCode, String[] permissions, int[] results)
	{
		if (permissionRequests == null)
			return;
		
		// Only the first permission and first result are read; empty or null arrays give id 0 and
		// a denied result.
		int id = (permissions == null || permissions.length <= 0) ? 0 : idForPermission(permissions[0]);
		boolean value = (results == null || results.length <= 0) ? false : results[0] == PackageManager.PERMISSION_GRANTED;
		
		// A code with no pending entry leaves the list unchanged and calls no callback.
		for (PermissionRequest work : permissionRequests)
		{
			if (work.requestCode == rqCode)
			{
				// The break right after remove is needed, because continuing the for-each after
				// removing would throw ConcurrentModificationException.
				permissionRequests.remove(work);
				work.callback.onToggle(id, value);
				break;
			}
		}
	}
}
