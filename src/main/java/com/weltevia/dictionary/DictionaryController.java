/*
 * Drives dictionary loading from the UI side. startLoading reads the saved source and asks
 * DictionaryManager to load, and the manager reports back through the DictionaryCallback methods
 * here. Fetch requests go to the downloader created in startLoading. Its results return in
 * onFetchComplete and are passed to the manager's list or file handler, while progress events
 * update a modal ProgressPanel. UI work is posted to the platform main thread, and loadThread
 * holds the thread from the most recent manager call. startLoading must run first, because the
 * fetch methods use the messenger it creates.
 */
package com.weltevia.dictionary;

import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.f.preferences.ViewController;
import com.weltevia.core.Theme;
import com.weltevia.core.ToggleListener;
import com.weltevia.config.AppProfile;
import com.weltevia.config.AppRegistry;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.Screen;
import com.weltevia.ui.widget.ChangeListener;
import com.weltevia.ui.widget.ProgressPanel;
import com.weltevia.ui.widget.TriState;
import com.weltevia.storage.Environment2;
import com.weltevia.storage.EventListener;
import com.weltevia.storage.EventSink;

public class DictionaryController implements EventSink, DictionaryCallback {

	private ProgressPanel progressDialog;
	private Screen dialogContext;
	protected DictionaryLoadThread loadThread;
	private ViewController view;
	private EventListener messenger;

	public DictionaryController(Screen dialogContext, ViewController view) {
		this.dialogContext = dialogContext;
		this.view = view;
	}
	
	/**
	 * The downloader is created before loadDictionary because the manager may call
	 * onListFetchRequired or onDictionaryFetchRequired during that call, and both use messenger.
	 */
	public void startLoading(String languageCode) {
		DictionaryPreferences preferences = DictionaryPreferences.getInstance();

		messenger = Environment2.factory.getDownloader(this);
		final DictionarySource source = preferences.loadPreference();
		loadThread = DictionaryManager.getInstance().loadDictionary(source, languageCode, this);
		// loadDictionary also returns null when the load finished at once or a fetch was
		// requested, so the permission check singles out the case where it stopped for lack of
		// permission 2. The permission is requested, after a rationale prompt when the platform
		// wants one, and LanguageRetryListener repeats the load with the same source and language.
		if (loadThread == null && !Theme.platform.isSupported(2)) {
			if (Theme.platform.shouldShowPermissionRationale(2)) {
	        	MainHolder.main.showPrompt(Theme.platform.getString(DisplayConstants.storagePermissionRationale), new ChangeListener() {
					public void onChange(TriState value) {
	        			Theme.platform.requestPermission(2, new LanguageRetryListener(source, languageCode));
					}
	        	});
			} else {
    			Theme.platform.requestPermission(2, new LanguageRetryListener(source, languageCode));
			}
		}
	}
	
	/**
	 * Called from the reader side; the update is posted to the main thread and dropped when no
	 * progress panel is open.
	 */
	public void onProgress(int type, final int progress, Object user) {
		Theme.platform.getMainThread().post(
			new Runnable() {
				public void run() {
					if (progressDialog != null)
						progressDialog.setProgress(progress);
				}
			}
		);
	}

    /**
     * Mode 1 answers a list fetch and mode 2 a dictionary file fetch, matching the codes passed to
     * messenger.fetch. A message of 1 is passed on as fromCache, which makes the manager read the
     * fetched copy from disk. For mode 2 the download panel is closed first, and listUrl is handed
     * to loadDictionaryFile as the file path.
     */
    public void onFetchComplete(int mode, String listUrl, final int message, Object request) {
    	if (mode == 1) {
    		loadThread = DictionaryManager.getInstance().loadDictionaryList(request, this, message == 1);
    	} else if (mode == 2) {
    		Theme.platform.getMainThread().post(
				new Runnable() {
					public void run() {
						if (progressDialog != null) {
							MainHolder.main.closePanel(progressDialog);
							progressDialog = null;
						}
					}
				}
			);
    		
    		// The manager builds URLs and paths from the current profile, so the profile is
    		// restored first if missing.
    		AppProfile currentProfile = AppRegistry.getCurrentProfile();
    		if (currentProfile == null)
    			Theme.platform.restoreProfile();
    		loadThread = DictionaryManager.getInstance().loadDictionaryFile(listUrl, request, this, message == 1);
    	}
    }
    
	public void onLoadFailed() {
		// Must restore currentProfile
		if (AppRegistry.getCurrentProfile() == null)
			Theme.platform.restoreProfile();
 		// After the failure message the view still continues with startSearch.
 		MainHolder.main.showMessage(DisplayConstants.dictionaryLoadFailed);
		view.startSearch();
	}
	
	public void onLoadSucceeded() {
		// Clears the finished thread and binds the dictionary that the full read stored as active.
		synchronized(this) {
			loadThread = null;
			view.bind(DictionaryManager.getInstance().getActiveDictionary(), false);
		}
	}

	public void onListFetchRequired(String listUrl, String listPath, Object request) {
		// May be called synchronously from inside loadDictionary; the result comes back through
		// onFetchComplete with mode 1.
		messenger.fetch(1, listUrl, listPath, request);
	}

	/**
	 * The panel is created and the fetch started in the same main-thread task, so the panel exists
	 * before this fetch's posted progress or completion work runs.
	 */
	public void onDictionaryFetchRequired(final String dictionaryUrl, final String dictionaryPath, final Object request) {
		Theme.platform.getMainThread().post(
			new Runnable() {
				public void run() {
					progressDialog = new ProgressPanel(dialogContext);
					progressDialog.setCaption(DisplayConstants.downloadingDictionary);
					MainHolder.main.showModal(progressDialog);
					messenger.fetch(2, dictionaryUrl, dictionaryPath, request);
				}
			}
		);
	}
	
	/**
	 * Code 1 (built-in fallback) and codes 3 and 4 (download failed) show messages; code 2, sent
	 * when the requested dictionary is in no list, shows nothing here.
	 */
	public void onStatusChanged(final int status) {
		Theme.platform.getMainThread().post(
				new Runnable() {
					public void run() {
				    	switch (status) {
				    		case 1:
				    			MainHolder.main.showMessage(DisplayConstants.usingDefaultDictionary);
				    			break;
				    		case 3:
				    		case 4:
				    			MainHolder.main.showMessage(DisplayConstants.dictionaryLoadFailed);
				    			break;
				    	}
					}
				}
			);
	}	
 
	
	/**
	 * Handles the permission answer. Granted permission 2 retries the original load; anything else
	 * tells the user the default is used and loads the built-in "en" dictionary with no requested
	 * language.
	 */
	private class LanguageRetryListener implements ToggleListener {
		
    	DictionarySource source;
    	String languageCode;
    	
    	public LanguageRetryListener(DictionarySource source, String languageCode) {
    		this.source = source;
    		this.languageCode = languageCode;
		}
    	
		public void onToggle(int id, boolean selected) {
			DictionaryManager manager = DictionaryManager.getInstance();
			if (id == 2 && selected) {
    			loadThread = manager.loadDictionary(source, languageCode, DictionaryController.this);
    		} else {
    			MainHolder.main.showMessage(DisplayConstants.usingDefaultDictionary);
    			loadThread = manager.loadDictionary(new DictionarySource("en", StorageLocation.BuiltIn), null, DictionaryController.this);
    		}
		}
	};
	
}
