/*
 * Owns the app's dictionary state: the active dictionary, the current profile's built-in language
 * list and the section filter used for every read. loadDictionary chooses between a built-in pack,
 * a cached download and a fetch, and most choices end in a DictionaryLoadThread or a callback
 * fetch request. Fetch results return through loadDictionaryList and loadDictionaryFile, which
 * retry across ServerUrls by a request's retry count and fall back to the first built-in
 * dictionary. readDictionary does the reading and, on a full read, makes the result active.
 * loadBuiltInList, run by loadDictionary, must come before the other methods that use the built-in
 * arrays.
 */
package com.weltevia.dictionary;

import com.weltevia.f.a.dictionary.DictionaryReader;
import com.weltevia.f.a.dictionary.IndexException;
import com.weltevia.f.a.dictionary.ThingEntry;
import com.weltevia.lang.LanguageConverter;
import com.weltevia.lang.LanguageManager;
import com.weltevia.core.Platform;
import com.weltevia.core.Theme;
import com.weltevia.config.AppProfile;
import com.weltevia.config.AppRegistry;
import com.weltevia.storage.Environment2;
import com.weltevia.storage.EventSink;
import com.weltevia.storage.InputSource;
import com.weltevia.storage.NamedInput;
import com.weltevia.storage.PackSource;
import com.weltevia.storage.ServerUrls;
import com.weltevia.storage.StorageState;
import com.weltevia.storage.StorageUtils;
import com.weltevia.storage.StringSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DictionaryManager {
	
	/**
	 * Created on the first getInstance call and shared by every caller, including load threads.
	 */
	private static DictionaryManager instance;
	
	/**
	 * Set only at the end of a full, non-synopsis readDictionary; while null, loadDictionary
	 * starts a load, otherwise it reports success at once.
	 */
	private Dictionary activeDictionary;
	private DictionaryFilter filter;
	/**
	 * Parallel to builtInNames: index i holds a language code and builtInNames[i] its pack name;
	 * index 0 is the fallback dictionary throughout.
	 */
	private String[] builtInLanguages;
	private String[] builtInNames;
	/**
	 * Set from outside and cleared when a full read completes.
	 */
	private Dictionary pendingDictionary;
	/**
	 * Built on the first getDictionaries call and reused afterwards.
	 */
	private ArrayList<Dictionary> dictionaries;

	private DictionaryManager() {
		// Used by readWordList and by readDictionary to decide which sections are read.
		filter = new SourceFilter(SectionType.WordFile);
	}
	
	public static DictionaryManager getInstance() {
		if (instance == null)
			instance = new DictionaryManager();
			
		return instance;
	}

	public Dictionary getActiveDictionary() {
		return activeDictionary;
	}

	public void setPendingDictionary(Dictionary dictionary) {
		this.pendingDictionary = dictionary;
	}
   
	public DictionaryFilter getFilter() {
		return filter;
	}
	
	/**
	 * Reads only the table of each built-in pack (synopsisOnly), which leaves activeDictionary
	 * untouched. Packs that yield null or throw are skipped, so the list can be shorter than
	 * builtInNames. Requires loadBuiltInList to have run.
	 */
	public ArrayList<Dictionary> getDictionaries() {
		if (dictionaries == null) {
			dictionaries = new ArrayList<Dictionary>();
			for (int i = 0; i < builtInNames.length; i++) {
				try {
					Dictionary dictionary = getInstance().readDictionary(Environment2.factory.openPack(AppRegistry.getCurrentProfile().shortCode, builtInNames[i]), true, null, LanguageManager.getInstance().getLanguage(builtInLanguages[i]), AppRegistry.getCurrentProfile());
					if (dictionary == null)
						continue;
					dictionary.setLocation(StorageLocation.BuiltIn);
					dictionary.setPath(builtInNames[i]);
					dictionaries.add(dictionary);
				} catch (IndexException e) {
					e.printStackTrace();
				}
			}
		}
		
		return dictionaries;
	}

	private void loadBuiltInList() {
		AppProfile currentProfile = AppRegistry.getCurrentProfile();
		// iOS uses supportedLanguages and other platforms defaultLanguages, both comma separated;
		// for example "en,fr" gives two languages, each paired with the pack name buildZipName
		// makes for it. Rebuilt on every loadDictionary call.
		builtInLanguages = ((Theme.platform.getPlatform() == Platform.IOS) ? currentProfile.supportedLanguages : currentProfile.defaultLanguages).split(",");
		builtInNames = new String[builtInLanguages.length];
		for (int i = 0; i < builtInLanguages.length; i++) {
			builtInNames[i] = Dictionary.buildZipName(currentProfile, builtInLanguages[i]);
		}
	}

	/**
	 * Returns the started thread, or null in three cases: a dictionary is already loaded
	 * (onLoadSucceeded is called), a fetch was requested, or a download is needed but permission 2
	 * is not supported.
	 */
	public DictionaryLoadThread loadDictionary(DictionarySource source, String requestedLanguage, DictionaryCallback callback) {
		DictionaryLoadThread loadThread = null;
		boolean isiOS = (Theme.platform.getPlatform() == Platform.IOS);
		loadBuiltInList();
		if (activeDictionary == null) {
			// First time loading the dictionary.
			String dlc = (requestedLanguage != null ? requestedLanguage : (source == null ? Theme.platform.getLanguageCode() : source.getLanguageCode()));
			String languageCode;
			// On iOS "ar" is replaced by "en" before resolveLangCode maps the code.
			if (isiOS && dlc.equals("ar"))
				languageCode = "en";
			else
				languageCode = dlc; 
			
			
			languageCode = LanguageManager.getInstance().resolveLangCode(languageCode);
			
			
			LanguageConverter lang = LanguageManager.getInstance().getLanguage(languageCode);
			
			System.out.println("readInInitialDictionary, Dictionary Desired: " + languageCode);
			
			String zipName = null;
			File file = null;
			// Built-in packs are matched here only when no source was saved or the saved source
			// names built-in storage.
			if (source == null || source.getLocation() == StorageLocation.BuiltIn) {
				// check the built-in list
				for (int i = 0; i < builtInLanguages.length; i++) {
					if (builtInLanguages[i].equals(languageCode)) {
						zipName = builtInNames[i];
						break;
					}
				}
			}
			
			if (zipName == null) {
				// Reaching downloaded storage needs permission 2; without it null is returned so
				// the controller can ask for it.
				if (!Theme.platform.isSupported(2))
					return null;
								
				// Look for a downloaded copy
				String basePath = Environment2.factory.getBasePath();
				
				// Cached downloads live at basePath/Weltevia/Dictionaries under the zip name for
				// this profile and language.
				file = new File(basePath + "/Weltevia/Dictionaries/" + Dictionary.buildZipName(AppRegistry.getCurrentProfile(), languageCode));
				if (!file.exists())
					file = null;

				// Perform a sanity check on the file to make sure we do not try to read bad files, delete them if they are bad
				if (file != null) {
					try {
						// The code is set before this synopsis read, and it is set again below
						// once the choice is final.
						LanguageManager.getInstance().setLangCode(languageCode);
						Dictionary dict = getInstance().readDictionary(Environment2.factory.openPack(file), true, null, lang, AppRegistry.getCurrentProfile());
						// A cached file is kept only if its table reads, it has a release, and the
						// release sequence is within 2 of the file length: sequence 5000 with a
						// 5003-byte file differs by 3, so the file is deleted.
						if (dict == null || dict.getRelease() == null || Math.abs(dict.getRelease().getSequence() - file.length()) > 2) {
							System.out.println("readInInitialDictionary, Deleting corrupt dictionary: " + file.getAbsolutePath());
							file.delete();
							file = null;
						} else {
							// check whether the cached dictionary is the latest one
							if (dict.getRelease().getRevision() != AppRegistry.getCurrentProfile().categoryIndex) {
								System.out.println(String.format("readInInitialDictionary, Dictionary file: %s out of date, deleting\n", file.getAbsolutePath()));
								file.delete();
								file = null;
							}
						}
					} catch (IndexException e) {
						// Reaching this handler means file was non-null, so logging its path here
						// cannot fail.
						System.out.println(String.format("readInInitialDictionary, Dictionary file: %s unreadable, deleting\n", file.getAbsolutePath()));
						file.delete();
						file = null;
					}
				}
			}

			// By now, we resolved the language and dictionary we need. Set the language code so we can read things in correctly.
			LanguageManager langManager = LanguageManager.getInstance();
			// Set again here because the cached-file check runs only on some paths.
			langManager.setLangCode(languageCode);
						
			if (zipName != null) {
				PackSource dictionarySource = Environment2.factory.openPack(AppRegistry.getCurrentProfile().shortCode, zipName);
				loadThread = new DictionaryLoadThread(dictionarySource, callback, lang);
				
				loadThread.start();
			} else {
				if (file != null) {
					PackSource dictionary = Environment2.factory.openPack(file);
					loadThread = new DictionaryLoadThread(dictionary, callback, lang);
					
					loadThread.start();
				} else {
					// No local copy: use a built-in dictionary if there is one, otherwise request a download.
					for (int i = 0; i < builtInLanguages.length; i++) {
						if (builtInLanguages[i].equals(languageCode)) {
							PackSource dictionary = Environment2.factory.openPack(AppRegistry.getCurrentProfile().shortCode, builtInNames[i]);
							loadThread = new DictionaryLoadThread(dictionary, callback, lang);
							loadThread.start();
							
							return loadThread;
						}
					}
					
					String basePath = Environment2.factory.getBasePath();
					// Downloads need the Dictionaries user folder. If the bundled list names the
					// language, the file is requested directly from the first server; otherwise
					// the list itself is fetched first.
					if (StorageUtils.ensureUserFolder(basePath, "Dictionaries")) {
						boolean foundInBuiltInList = false;
						try {
							InputSource listInput = Environment2.factory.openAsset(Dictionary.buildListName(AppRegistry.getCurrentProfile()), "raw", AppRegistry.getCurrentProfile().profileId);
							ReleaseList dictionaryList = readWordList(listInput);
							Release[] list = dictionaryList.getReleases();
	              	        
	              	        for (Release rel : list) {
	              	        	if (rel.getName().equals(languageCode)) {
	              	        		foundInBuiltInList = true;
	              	        		break;
	              	        	}
	              	        }
						} catch (IndexException e) {
							// An unreadable bundled list leaves foundInBuiltInList false, so the
							// list download is requested.
							System.out.println("Can not read in built dictionary list: " + e.getMessage());
							e.printStackTrace();
						}
						
						if (foundInBuiltInList)
							requestDictionaryFile(new DictionaryRequest(languageCode, 0), basePath, callback);
						else
							requestDictionaryDownload(new DictionaryRequest(languageCode, 0), basePath, callback);
					} else {
						// The Dictionaries folder can not be used, so settle with the first built-in dictionary
						callback.onStatusChanged(1);

						langManager.setLangCode(builtInLanguages[0]);
						PackSource dictionary = Environment2.factory.openPack(AppRegistry.getCurrentProfile().shortCode, builtInNames[0]);
						DictionaryLoadThread loader = new DictionaryLoadThread(dictionary, callback, langManager.getLanguage(builtInLanguages[0]));
						loader.start();
						
						return loader;
					}
				}
			}
		} else {
			// Dictionary already read in
			callback.onLoadSucceeded();
		}
		
		return loadThread;
	}
	
	private void requestDictionaryDownload(DictionaryRequest request, String basePath, DictionaryCallback callback) {
		// Ask the callback to fetch the dictionary list from the server chosen by the retry count
		String shortCode = AppRegistry.getCurrentProfile().shortCode;
		// Retry count 0 picks the first server. The URL is server/Dictionaries/shortCode/list
		// name, and the local copy goes to basePath/Weltevia/Dictionaries under the same list
		// name.
		String listUrl = String.format("%s/Dictionaries/%s/%s", ServerUrls.getServerUrl(request.getRetryCount()), shortCode, Dictionary.buildListName(AppRegistry.getCurrentProfile()));
		String listPath = basePath + "/Weltevia/Dictionaries/" + Dictionary.buildListName(AppRegistry.getCurrentProfile());
		callback.onListFetchRequired(listUrl, listPath, request);
	}

	/**
	 * The file is saved under the same name it has on the server, in the Weltevia/Dictionaries
	 * folder.
	 */
	private void requestDictionaryFile(DictionaryRequest request, String basePath, DictionaryCallback callback) {
		AppProfile profile = AppRegistry.getCurrentProfile();
		String serverUrl = ServerUrls.getServerUrl(request.getRetryCount());
		// The URL and the local path share the zip name built from the request's dictionary name.
		String zipName = Dictionary.buildZipName(AppRegistry.getCurrentProfile(), request.getDictionaryName());
		String fileUrl = String.format("%s/Dictionaries/%s/%s", serverUrl, profile.shortCode, zipName);
		String loadPath = basePath + "/Weltevia/Dictionaries/" + zipName;
		
		callback.onDictionaryFetchRequired(fileUrl, loadPath, request);
	}
	
	// Handles the result of a dictionary list fetch.
	public DictionaryLoadThread loadDictionaryList(Object request, DictionaryCallback callback, boolean fromCache) {
		String listPath;
		DictionaryRequest req = (DictionaryRequest)request;
		DictionaryLoadThread loadThread = null;
		boolean foundInBuiltInList = false;
		
		String basePath = Environment2.factory.getBasePath();
		listPath = basePath + "/Weltevia/Dictionaries/" + Dictionary.buildListName(AppRegistry.getCurrentProfile());
		if (fromCache) {
			// the list was fetched, look the dictionary up in it
	        try {
	            InputSource listInput = Environment2.factory.openInput(listPath);
				ReleaseList dictionaryList = readWordList(listInput);
				Release[] list = dictionaryList.getReleases();
              	        
              	        for (Release rel : list) {
              	        	if (rel.getName().equals(req.getDictionaryName())) {
              	        		foundInBuiltInList = true;
              	        		break;
              	        	}
              	        }
	        }
	        catch (IndexException e) {
	          	System.out.println(String.format("Can not read file %s, retry dictionary list fetch from an alternative location", listPath));

	          	// fire a retry
	          	if (req.getRetryCount() + 1 < ServerUrls.getServerCount()) {
	    		req.setRetryCount(req.getRetryCount() + 1);
	    		String listUrl = String.format("%s/Dictionaries/%s/%s", ServerUrls.getServerUrl(req.getRetryCount()), AppRegistry.getCurrentProfile().shortCode, Dictionary.buildListName(AppRegistry.getCurrentProfile()));
	    		callback.onListFetchRequired(listUrl, listPath, req);

	            return null;
	          	}
	        }

	        if (foundInBuiltInList) {
	        	// The file fetch gets a fresh request with retry count 0, so it starts at the
	        	// first server whichever server supplied the list.
	        	requestDictionaryFile(new DictionaryRequest(req.getDictionaryName(), 0), basePath, callback);
	        	return null;
	        }
           
           callback.onStatusChanged(2);
		} else {
			// With three servers, a failure at index 1 moves to index 2; a failure at index 2
			// gives 3, which is not below 3, so the bundled list is consulted.
			int retryCount = req.getRetryCount() + 1;
			if (retryCount < ServerUrls.getServerCount()) {
				// Try the next server
				System.out.println(String.format("Can not fetch list from %s, trying an alternative location\n", ServerUrls.getServerUrl(req.getRetryCount())));
				
				req.setRetryCount(retryCount);
				requestDictionaryDownload(req, basePath, callback);
				return null;
			} 
			
			// Try the list inside built-in resources
			System.out.println("Can not fetch list from any sites, using the in built list");
        	try {
                InputSource listInput = Environment2.factory.openAsset(Dictionary.buildListName(AppRegistry.getCurrentProfile()), "raw", AppRegistry.getCurrentProfile().profileId);
				ReleaseList dictionaryList = readWordList(listInput);
				Release[] list = dictionaryList.getReleases();
              	        
              	        for (Release rel : list) {
              	        	if (rel.getName().equals(req.getDictionaryName())) {
              	        		foundInBuiltInList = true;
              	        		break;
              	        	}
              	        }
			} catch (IndexException e) {
				System.out.println("Can not read in built dictionary list: " + e.getMessage());
				e.printStackTrace();
			}
			
        	if (foundInBuiltInList) {
				// A language found in the bundled list is still requested from the first server,
				// even though every list fetch failed.
				requestDictionaryFile(new DictionaryRequest(req.getDictionaryName(), 0), basePath, callback);
				return null;
        	}

			//  Didn't find it, give up
			System.out.println("Can not find required dictionary in the in built list, giving up and using default dictionary");
			callback.onStatusChanged(2);
		}
		
		// Fall back to the first built-in dictionary.
		LanguageConverter lang = LanguageManager.getInstance().getLanguage(builtInLanguages[0]);
		LanguageManager.getInstance().setLangCode(builtInLanguages[0]);
		PackSource dictionary = Environment2.factory.openPack(AppRegistry.getCurrentProfile().shortCode, builtInNames[0]);
		loadThread = new DictionaryLoadThread(dictionary, callback, lang);
		loadThread.start();
		
		return loadThread;
	}
	
	// Handles the result of a dictionary file fetch. On failure the next server is tried, and when none is left
	// the first built-in dictionary is used.
	public DictionaryLoadThread loadDictionaryFile(String filePath, Object request, DictionaryCallback callback, boolean fromCache) {
		DictionaryRequest req = (DictionaryRequest)request;
		if (fromCache) {
			// the file was fetched, load it
			PackSource dictionaryFile = Environment2.factory.findPack(filePath);
			// A null result from findPack leads to status 4 and the built-in fallback.
			if (dictionaryFile != null) {
				// The requests built in this class carry a language code as the dictionary name,
				// so it also selects the language.
				LanguageConverter lang = LanguageManager.getInstance().getLanguage(req.getDictionaryName());
				DictionaryLoadThread loadThread = new DictionaryLoadThread(dictionaryFile, callback, lang);
				loadThread.start();
				return loadThread;
			}
			
			callback.onStatusChanged(4);
		} else {
			// the fetch failed, try the next server
			int retryCount = req.getRetryCount() + 1;
			// Same rule as for lists: the next server index is tried while it is below
			// getServerCount; otherwise status 3 is reported.
			if (retryCount < ServerUrls.getServerCount()) {
				System.out.println(String.format("Can not fetch dictionary from %s, trying an alternative location", ServerUrls.getServerUrl(req.getRetryCount())));
				req.setRetryCount(retryCount);
				String basePath = Environment2.factory.getBasePath();
				requestDictionaryFile(req, basePath, callback);
				return null;
			}

			// No server left to try
			System.out.println("Can not fetch dictionary from any sites, giving up and using default dictionary");
			callback.onStatusChanged(3);
		}
		
		// Fall back to the first built-in dictionary.
		PackSource dictionaryFile = Environment2.factory.openPack(AppRegistry.getCurrentProfile().shortCode, builtInNames[0]);
		LanguageConverter lang = LanguageManager.getInstance().getLanguage(builtInLanguages[0]);
		LanguageManager.getInstance().setLangCode(builtInLanguages[0]);
		DictionaryLoadThread loadThread = new DictionaryLoadThread(dictionaryFile, callback, lang);
		loadThread.start();
		return loadThread;
	}
	
	public ReleaseList readWordList(InputSource source) throws IndexException {
		// Lists are always decoded with the "en" language's charset, whatever dictionary is being
		// chosen.
		LanguageConverter lang = LanguageManager.getInstance().getLanguage("en");
		DictionaryReader reader = new DictionaryReader(lang.getCharset());
		return reader.readList(source, filter);
	}
    
	public Dictionary readDictionary(PackSource source, boolean synopsisOnly, EventSink progressListener, LanguageConverter lang, AppProfile profile) throws IndexException {
		// Returns null when the pack has no entries, when its first entry is not named "0", or
		// when that entry's table cannot be read. synopsisOnly returns right after the table; a
		// full read also loads every accepted section and then becomes activeDictionary.
		Dictionary dictionary = null;
		DictionarySection section = null;
		try {
			DictionaryReader reader;
			NamedInput input;
			
			reader = new DictionaryReader(lang.getCharset());
			long startTime = System.currentTimeMillis();
			boolean valid = true;
			int progress = 0;
			input = source.openInput();

			if (input == null) {
				System.out.println("Can not read zip file");
				source.close();
				valid = false;
			} else {
				String entryName = input.getName();
				// The table in entry "0" describes the sections that follow, so it must come
				// first.
				if (!entryName.equals("0")) {
					System.out.println(String.format("First file %s not expected meta file name", entryName));
					source.close();
					valid = false;
				} else {

					dictionary = reader.readTable(input, synopsisOnly, profile);
					if (dictionary == null) {
						source.close();
						valid = false;
					} 
					else if(synopsisOnly){
						source.close();
						
						
						
						return dictionary;
					}
						
				}
			}

			if (valid) {
				if (progressListener != null)
					progressListener.onProgress(0, 0, null);

				while ((input = source.openInput()) != null) {
					String name = input.getName();
					section = dictionary.findSection(name);
					// Entries without a section in the table are logged and skipped.
					if (section == null)
						System.out.println("Can not find meta data for file " + name);
					else if (filter.accepts(name, section.getType(), section.getOffset())) {
						long curr = System.currentTimeMillis();
						// Only these four section types are read; any other accepted type is only
						// timed and counted for progress.
						switch (section.getType()) {
							case WordFile: 
								reader.readSection(dictionary, input, name, section.getOffset());
								break;
							case Details:
								reader.readThingData(dictionary, input, name, section.getOffset());
								break;
							case ModifierData:
								reader.readPostfixData(dictionary, input, name);
								break;
							case MultipleWordData:
								reader.readMultiWordData(dictionary.getTextReader(section.getOffset()), input, name, dictionary);
								break;
						}

						int elapsedTime = (int)(System.currentTimeMillis() - curr);
						if(section.getType() == SectionType.WordFile) {
							System.out.println(String.format("Time Taken to read in %s: %s", dictionary.getPosName(section.getOffset()), Integer.toString(elapsedTime)));
						}
						else {
							System.out.println(String.format("Time Taken to read in %s: %s", section.getType().name(), Integer.toString(elapsedTime)));
						}
						if (progressListener != null) {
							if (progress == 100)
								progress = 100;
							else
								progress += 20;
							progressListener.onProgress(0, progress, null);
						}
					}
				}
				
				long endTime = System.currentTimeMillis();
				System.out.println("Time Taken to read in all data: " + (endTime - startTime));

				// Revision and size are copied from the release onto the dictionary, and
				// pendingDictionary is cleared.
				activeDictionary = dictionary;
				activeDictionary.setRevision(activeDictionary.getRelease().getRevision());
				activeDictionary.setSize(activeDictionary.getRelease().getSize());
				pendingDictionary = null;
				source.close();
				// User categories are loaded only off the web platform and only for the profile
				// with short code "WS".
				if (Theme.platform.getPlatform() != Platform.WEB) {
					if (profile.shortCode.equals("WS"))
						loadUserCategories(activeDictionary);
				}
			}
		} catch (Exception e) {
			// Any failure, including one thrown by a progress listener, closes the source when
			// present and is rethrown as IndexException.
			e.printStackTrace();
			if (source != null)
				source.close();
			throw new IndexException("Can not read dictionary file");
		}
		return dictionary;
	}

	/**
	 * Each .txt file in Weltevia/UserCategories becomes one category named after the file. For
	 * example "Animals.txt" gives "Animals", one word per line. If storage is unreadable nothing
	 * is set.
	 */
	private void loadUserCategories(Dictionary active) {
		ArrayList<ThingEntry> lists = new ArrayList<ThingEntry>();
		// When storage is unreadable, setUserCategories is never called; otherwise it always is,
		// with an empty list if the folder cannot be made or holds no readable files.
		if (Environment2.factory.getState() != StorageState.UNREADABLE) {
       	
			String basePath = Environment2.factory.getBasePath();
			if (StorageUtils.ensureUserFolder(basePath, "UserCategories")) {
				File folder = new File(basePath + "/Weltevia/UserCategories");

				File[] categories;
				if (folder.exists() && folder.isDirectory()) {
					// Each .txt file holds one category, named after the file
					categories = folder.listFiles();
					// listFiles can return null, and the loop condition then treats the folder as
					// empty.
					for (int i = 0; categories != null && i < categories.length; i++) {
						File file = categories[i];
						String fileName = file.getName();
						if (file.isFile() &&
							fileName.endsWith(".txt")) {
							// Drops the 4-character ".txt" suffix.
							String category = fileName.substring(0, fileName.length() - 4);
							ArrayList<String> words = new ArrayList<String>();

							// read the entries in this category
							InputSource input = null;
							try {
								input = Environment2.factory.openInput(file);
								StringSource reader = Environment2.factory.createStringSource(input, "UTF-8");
								String word;
								while ((word = reader.readLine()) != null) {
									words.add(word);
								}
							} catch (IOException e) {
								// There is something wrong with the file, delete it
								System.out.println("DictionaryListView: Failed to read in file: " + file.getAbsolutePath() + " deleting");
								file.delete();
								e.printStackTrace();
								continue;
							} finally {
								if (input != null)
									input.close();
							}

							lists.add(new ThingEntry(category, words));
						}
					}
				}
			}

			active.getEntryReader(1).setUserCategories(lists);
		}
	}

}
