/*
 * Implements the platform graphics and storage factories with plain Java files, the default Locale
 * and a java.util.Timer. String tables come from StringLoader through applyLanguage, which must
 * run before getString. Resource, pack and asset paths are built by concatenating names onto
 * resourceBase, and the opened files are wrapped as ResourceStream or ZipArchive; a missing file
 * yields null. Scheduled tasks all share one Timer, and the permission, storage-state and action
 * methods return fixed answers.
 */
package com.weltevia.resources;

import com.weltevia.config.AppProfile;
import com.weltevia.config.AppRegistry;
import com.weltevia.messages.Product;
import com.weltevia.core.Action;
import com.weltevia.core.AppController;
import com.weltevia.core.GraphicsFactory;
import com.weltevia.core.MenuAction;
import com.weltevia.core.ServiceCallback;
import com.weltevia.core.Task;
import com.weltevia.core.Theme;
import com.weltevia.core.ToggleListener;
import com.weltevia.b.stats.ProductCatalog;
import com.weltevia.storage.EventListener;
import com.weltevia.storage.EventSink;
import com.weltevia.storage.InputSource;
import com.weltevia.storage.PackSource;
import com.weltevia.storage.StorageFactory;
import com.weltevia.storage.StorageState;
import com.weltevia.storage.StorageUtils;
import com.weltevia.storage.StringLoader;
import com.weltevia.storage.StringSource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public abstract class ResourceAccessor implements GraphicsFactory, StorageFactory
{
	/**
	 * Filled by applyLanguage; the index is the string id minus one.
	 */
	protected String[] strings;
	// profile whose strings applyLanguage loaded last
	private int profileId;
	protected AppController controller;

	private AnalyticsLogger analytics = new AnalyticsLogger();

	// base directory of raw/app resources, normally including a trailing slash
	protected String resourceBase;
	/**
	 * One Timer thread runs every scheduled task, so a task that runs long on it delays the
	 * others.
	 */
	private java.util.Timer timer;

	protected ResourceAccessor()
	{
		// Relative to the working directory; resource paths are built by appending folder and file
		// names to this base.
		this.resourceBase = "../../Resources/";
		this.timer = new Timer();
	}
	
	@Override
	public void applyLanguage(int languageId)
	{
		// Once ads have been requested, the call throws an unchecked exception before profileId or
		// strings change.
		if(AppRegistry.adsRequested)
		{
			System.out.println("App Server cannot call JavaResourceAccessor.loadStrings");
			throw new RuntimeException();
		}
		StringLoader stringLoader = new StringLoader();
		
		// Replaces the whole table. getString cannot be used before the first call.
		profileId = languageId;
		strings = stringLoader.loadDefaultStrings(languageId);
	}

	@Override
	public void restoreProfile()
	{
		// Selects the profile whose strings were loaded last, or profile 0 if applyLanguage has
		// not run.
		AppRegistry.selectProfile(profileId);
	}

	@Override
	public int getPalette(int level)
	{
		// The help level is itself the string id of the help title.
		return level;
	}
	
	/**
	 * Example: id 1 returns strings[0]. Id 0 or an id past the table throws
	 * ArrayIndexOutOfBoundsException, and calling before applyLanguage throws
	 * NullPointerException.
	 */
	@Override
	public String getString(int id)
	{
		// string resource ids are 1-based
		return strings[id - 1];
	}

	@Override
	public Action schedule(Task fontRenderer, int delayMillis, boolean useGlThread)
	{
		ScheduledTask scheduledTask = new ScheduledTask(fontRenderer, useGlThread);
		// Runs once after delayMillis; calling perform on the returned Action before then cancels
		// it.
		this.timer.schedule(scheduledTask, delayMillis);
		return scheduledTask;
	}

	@Override
	public Action scheduleRepeating(Task fontRenderer, int periodMillis, boolean useGlThread)
	{
		ScheduledTask scheduledTask = new ScheduledTask(fontRenderer, useGlThread);
		// The first run comes after one period, then runs repeat at a fixed rate, so delayed runs
		// are followed by catch-up runs.
		this.timer.scheduleAtFixedRate(scheduledTask, periodMillis, periodMillis);
		return scheduledTask;
	}
			  
	@Override
	public String getLanguageCode()
	{
		return Locale.getDefault().getLanguage();
	}

	@Override
	public String getDefaultCountry()
	{
		return Locale.getDefault().getCountry();
	}
	

	@Override
	public StringSource createStringSource(InputSource stream, String language)
	{
		// The InputSource must be a ResourceStream, otherwise the cast throws ClassCastException;
		// language is passed on as the charset name.
		return new LineReader((ResourceStream)stream, language);
	}
	
	protected BufferedInputStream openStream(String path) throws FileNotFoundException
	{
		BufferedInputStream stream = null;
		// A null path returns a null stream instead of throwing; openPack and openAsset check for
		// it.
		if(path != null)
		{
			FileInputStream fileStream = new FileInputStream(path);
			stream = new BufferedInputStream(fileStream);
		}			
		return stream;
	}
	
	@Override
	public InputSource openInput(String name)
	{
		FileInputStream stream;
		ResourceStream resourceStream = null;

		try
		{
			stream = new FileInputStream(name);
			// Missing files are swallowed without a trace here, unlike the File overload below,
			// which prints one.
			resourceStream = new ResourceStream(stream, true);
		}
		catch (FileNotFoundException e)
		{
			// a missing asset yields null
		}
		return resourceStream;
	}

	@Override
	public InputSource openInput(File path)
	{
		ResourceStream result;
		FileInputStream stream;

		try
		{
			stream = new FileInputStream(path);
			result = new ResourceStream(stream, true);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * Example: byteId "p12v3.zip" gives code "12v3", version 3 and pack 12, while "p12.zip" gives
	 * pack 12 with version -1. A byteId without a dot or with non-numeric parts throws.
	 */
	private String resolvePackedPath(String dictionaryKey, String byteId)
	{
		// the pack number follows the first character, optionally followed by 'v' and a version
		final String code = byteId.substring(1, byteId.indexOf('.'));
		final int versionStart = code.indexOf('v');
		int versionNumber = -1;
		String packCode = code;
		// The test is versionStart > 0, so a 'v' right after the first character is not read as a
		// version marker.
		if(versionStart > 0) {
			versionNumber = Integer.parseInt(code.substring(versionStart + 1));
			packCode = code.substring(0, versionStart);
		}
		int packNumber = Integer.parseInt(packCode);
		final Product packProduct = ProductCatalog.forKey(dictionaryKey).getPack(packNumber);
		String localPackPath = StorageUtils.packPath(this.resourceBase, packProduct, versionNumber);
		return localPackPath;
	}
	
	@Override
	public PackSource openPack(String packFolder, String byteId)
	{
		ZipArchive archive = null;
		try
		{
			// Ids starting with 'p' are resolved through the product catalog; all others are read
			// from Dictionaries/<packFolder>/<byteId> under resourceBase.
			BufferedInputStream stream = byteId.charAt(0) == 'p' ?
				openStream(resolvePackedPath(packFolder, byteId)) :
				openStream(this.resourceBase + "Dictionaries/" + packFolder + "/" + byteId);				
				
			if (stream != null)
				archive = new ZipArchive(stream);
		}
		catch (FileNotFoundException e)
		{
			// Only a missing file is caught and yields null; parse errors from resolvePackedPath
			// propagate to the caller.
			e.printStackTrace();
		}

		return archive;
	}

	@Override
	public InputSource openAsset(String byteId, String category, int productId)
	{
		ResourceStream result = null;
		try
		{
			// Category "raw" maps to the Dictionaries folder; any other category is used as the
			// folder name itself.
			String prefix = category.equals("raw") ? (resourceBase + "Dictionaries/") : (resourceBase + category + "/");
			// A productId of 0 or less adds no subfolder; a positive id whose profile exists
			// inserts that profile's short code as a folder before byteId.
			AppProfile profile = (productId > 0) ? AppRegistry.getProfile(productId) : null;
			String extraPath = (profile == null) ? "" : profile.shortCode + "/";
			BufferedInputStream stream = openStream(prefix + extraPath + byteId);
			if (stream != null)
				result = new ResourceStream(stream, true);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		return result;
	}
	
	@Override
	public PackSource findPack(String file)
	{
		ZipArchive result;
		FileInputStream newFile;

		try
		{
			newFile = new FileInputStream(file);
			// The file stream goes to ZipArchive without the BufferedInputStream that openStream
			// adds for openPack(String, String).
			result = new ZipArchive(newFile);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			result = null;
		}

		return result;
	}
	
	@Override
	public PackSource openPack(File path)
	{
		ZipArchive result;
		FileInputStream newFile;

		try
		{
			newFile = new FileInputStream(path);
			result = new ZipArchive(newFile);
		}
		catch (FileNotFoundException e)
		{
			// Like findPack, a missing file returns null, but here only the absolute path is
			// printed.
			System.out.println("THE FOLLOWING FILE WAS NOT FOUND: " + path.getAbsolutePath());
			result = null;
		}
		return result;
	}

	@Override
	public EventListener getDownloader(EventSink socket)
	{
		// Each call returns a new fetcher bound to the given sink.
		return new RemoteFileFetcher(socket);
	}

	/**
	 * Does nothing and never calls the listener back.
	 */
	@Override
	public void requestPermission(int id, ToggleListener listener)
	{
	}

	@Override
	public boolean isSupported(int id)
	{
		return true;
	}
	
	@Override
	public boolean shouldShowPermissionRationale(int flagId)
	{
		return false;
	}

	@Override
	public StorageState getState()
	{
		return StorageState.READ_WRITE;
	}

	/**
	 * Only logs the action and its comma-separated parameters; it always returns false.
	 */
	@Override
	public boolean performAction(Object sender, MenuAction action, String[] params)
	{
		System.out.print("Starting Activity: " + action.toString() + ", Params: ");
		for(int i = 0; params != null && i < params.length; ++i)
		{
			if(i != 0)
				System.out.print(",");
			System.out.print(params[i]);
		}
		System.out.println();
		return false;
	}

	@Override
	public String localize(String url)
	{
		String result = null;
		try
		{
			// Turns percent escapes into characters and '+' into a space; a malformed escape such
			// as "%zz" throws IllegalArgumentException, which is not caught here.
			result = URLDecoder.decode(url, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public AppController getController()
	{
		// Created on first use and reused afterwards; there is no synchronization around the null
		// check.
		if(controller == null)
			controller = new AppController();
		return controller;
	}
	
	@Override
	public long currentTimeMillis()
	{
		return System.currentTimeMillis();
	}

	@Override
	public ServiceCallback getTracker()
	{
		return this.analytics;
	}

	/**
	 * Adapts a Task to both TimerTask and Action, so the same object is scheduled on the timer and
	 * handed back for cancelling.
	 */
	private class ScheduledTask extends TimerTask implements Action
	{
		private Task task;
		private boolean useGlThread;
		
		ScheduledTask(Task task, boolean useGlThread)
		{
			this.task = task;
			this.useGlThread = useGlThread;
		}
		
		@Override
		public void run()
		{
			// With useGlThread, the timer thread only posts the task to the platform main thread,
			// where it executes later.
			if (this.useGlThread)
			{
				Theme.platform.getMainThread().post(new Runnable() {
					@Override
					public void run() {
						ScheduledTask.this.task.execute();
					}
				});
			}
			else
				this.task.execute();
		}
		
		@Override
		public void perform()
		{
			// cancel stops future runs but does not stop a run in progress or one already posted
			// to the main thread.
			this.cancel();
		}
	}
}
