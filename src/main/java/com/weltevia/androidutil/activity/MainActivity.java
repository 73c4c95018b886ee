/*
 * Abstract base Activity that ties the game's MainScreen controller and the platform controller to
 * the Android lifecycle. onCreate builds the preference source, the platform, analytics, the main
 * view and an optional service handler, then initializes the controller and shows the home screen
 * on a fresh start. Later lifecycle callbacks forward to the MainScreen and to Theme.platform's
 * controller. Key events go to the view and to the controller as soft keys, and activity and
 * permission results go to AndroidPlatform.
 */
package com.weltevia.androidutil.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.weltevia.androidgraphics.impl.AndroidMainView;
import com.weltevia.androidutil.platform.AndroidPlatform;
import com.weltevia.androidutil.platform.InAppBillingHandler;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.MarketStore;
import com.weltevia.core.EventDispatcher;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.core.UpdateListener;
import com.weltevia.game.ui.MainScreen;
import com.weltevia.androidutil.preferences.PreferenceStoreFactory;
import com.weltevia.render.text.SoftKey;
import com.weltevia.storage.Environment2;
import com.weltevia.resources.CoinShop;
import com.weltevia.settings.SettingsRegistry;
import com.weltevia.baseandroid.R;

public abstract class MainActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
	protected MainScreen controller;
	private UpdateListener extensionHandler;
	private EventDispatcher serviceHandler;
	private AndroidMainView mainView;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// Each key event is handed to the main view first, then default dispatch still runs, so
		// onKeyDown is also reached.
		if (mainView != null) {
			mainView.handleKeyEvent(keyEvent);
		}
		return super.dispatchKeyEvent(keyEvent);
	}
	
	/**
	 * Must run before onCreate reaches controller.setUserData, because onCreate uses controller
	 * without a null check. The market store is written to global AppRegistry state.
	 */
	protected void configure(MainScreen controller, MarketStore marketStore) {
		this.controller = controller;
		AppRegistry.currentStore = marketStore;
	}
	
	/**
	 * Empty hook for subclasses. It runs after the task-root check and before the layout and any
	 * setup.
	 */
	protected void onPreSetup() {		
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	System.out.println("MainActivity.onCreate() called on: " + this);
        super.onCreate(savedInstanceState);
        // An instance that is not the task root finishes at once and skips all setup. Its
        // onDestroy then also skips teardown and System.exit.
        if (!isTaskRoot()) {
        	System.out.println("MainActivity.onCreate() but not task root");
        	finish();
        	return;
        }
        
        onPreSetup();
        
        setContentView(R.layout.activity_main);

        PreferenceStoreFactory storeFactory = new PreferenceStoreFactory(this);
        SettingsRegistry.getInstance().setSource(storeFactory);        
        
        controller.setUserData(this);
                
        AndroidPlatform platform = new AndroidPlatform(this);
        Theme.apply(platform);
    	// Environment2.factory receives the same platform object that was passed to Theme.apply.
    	Environment2.factory = platform;
    	platform.applyLanguage(AppRegistry.getCurrentProfile().profileId);
        
        ((AndroidAnalytics)getApplication()).initTracking();
        
        // The main_view element in activity_main must be an AndroidMainView, or this cast throws
        // ClassCastException.
        mainView = (AndroidMainView)findViewById(R.id.main_view);
        mainView.setMainSurfaceController(controller);
        
        // The profile's fullScreen setting hides the status bar only on the two phone size
        // classes. Other size classes keep it.
        if (AppRegistry.getCurrentProfile().fullScreen) {
	        ScreenInfo.SizeClass sizeClass = Theme.platform.getScreenInfo().sizeClass;
	        if (sizeClass == ScreenInfo.SizeClass.LARGE_PHONE || sizeClass == ScreenInfo.SizeClass.SMALL_PHONE) {		        	
		        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        }
        }         
        
        Theme.platform.getController().create();

		// Billing goes through InAppBillingHandler unless the store is AMAZON. When that branch is
		// not taken, debug builds get a CoinShop. Otherwise serviceHandler stays null, and
		// getServiceHandler returns null.
		if (AppRegistry.getCurrentProfile().inAppBilling && AppRegistry.currentStore != MarketStore.AMAZON) {			
            serviceHandler = new InAppBillingHandler(this);			
		} else if (AppRegistry.debugBuild) {
			serviceHandler = new CoinShop();
		}
        controller.initialize();
        
        if (!AppRegistry.debugMode) {
        	if (extensionHandler != null) {
        		extensionHandler.onUpdate();
        	}
        }
                
        // Only when no screen is current does it show home, flush preferences and start the
        // service handler. If a screen is already current, the service handler's onStart is not
        // called here.
        if (controller.getCurrentScreen() == null) {
        	controller.showHome();
            controller.flushPrefs();
            if (serviceHandler != null) {
            	serviceHandler.onStart();
            }         
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {    	
    	((AndroidPlatform)Theme.platform).onActivityResult(requestCode, resultCode, data);
    	// After the platform handles the result, the current screen is entered again, because
    	// onPause had exited it.
    	controller.enterScreen();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// MENU and BACK are offered to the controller as soft keys. When the controller returns
    	// false, the key falls through to default Activity handling.
    	if (keyCode == KeyEvent.KEYCODE_MENU) {
    		if (controller.handleKey(SoftKey.MENU)) {
    			// Consumed by the controller
            	return true;    			
    		}
    	} else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (controller.handleKey(SoftKey.BACK)) {
            	// Consumed by the controller
            	return true;
            }        	
        }

        return super.onKeyDown(keyCode, event);        
    }
    
    @Override
    public void onPause() { 
    	System.out.println("MainActivity.onPause() called on " + this);
        // The screen is exited before the platform controller pauses; onResume runs the two in the
        // reverse order.
        controller.exitScreen();
        Theme.platform.getController().pause();
        super.onPause();
    }     

    @Override
    public void onResume() {
    	System.out.println("MainActivity.onResume() called on " + this);
        super.onResume();        
        controller.enterScreen();
        Theme.platform.getController().resume();
    }
    
    @Override
    public void onStart() {
    	System.out.println("MainActivity.onStart() called on " + this);
        super.onStart();

        Theme.platform.getController().refreshAll();
        Theme.platform.getController().foreground();
    } 
    
    @Override
    public void onStop() {
    	System.out.println("MainActivity.onStop() called on " + this);
    	// Stops the controller's record sink before the platform controller goes to the
    	// background.
    	controller.getRecordSink().stop();
        Theme.platform.getController().background();
        super.onStop();
    }
    
    @Override
    public void onDestroy() {  
    	System.out.println("MainActivity.onDestroy() called on " + this);
    	// Teardown runs only for the task-root instance: the platform controller is destroyed, and
    	// the service handler is stopped and dropped.
    	if (isTaskRoot()) {
    		if (Theme.platform != null && Theme.platform.getController() != null) {
    			Theme.platform.getController().destroy();
    		}
    		if (serviceHandler != null) {
    			serviceHandler.onStop();
    			serviceHandler = null;
    		}    		
    	} else {
        	System.out.println("MainActivity.onDestroy() but not task root");    		
    	}
    	super.onDestroy();
        if (isTaskRoot()) {
        	// Ends the whole process after the task-root activity is destroyed, so static state
        	// such as AppRegistry and Theme starts fresh on the next launch.
        	System.exit(0);
        }
    }    
    
    @Override
    public void onConfigurationChanged(Configuration newconfig) {
    	System.out.println("MainActivity.onConfigurationChanged() called");
    	super.onConfigurationChanged(newconfig);
    }
    
    public boolean isPortrait() {
    	return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }	
	
	public EventDispatcher getServiceHandler() {
		return serviceHandler;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		((AndroidPlatform)Theme.platform).onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
