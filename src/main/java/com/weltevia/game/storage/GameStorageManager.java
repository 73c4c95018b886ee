/*
 * Persists games and their saved states as length-prefixed blob files under per-language
 * directories, and reads games bundled inside pack archives. Save and load calls resolve a
 * directory through buildGameDirPath, name each file by a zero-padded id with suffix hgf for games
 * or hgs for states, and write or parse an int count followed by length-prefixed byte entries. A
 * NextGameId.txt counter in the games directory tracks the id handed to the next new game. Pack
 * metadata comes from a built-in CSV asset plus a local pack_list.csv that savePackList writes
 * back, and downloadPack fetches pack archives while onFetchComplete retries across the server
 * list.
 */
package com.weltevia.game.storage;

import com.weltevia.b.stats.Blob;
import com.weltevia.b.stats.Notifier;
import com.weltevia.b.stats.ProductCatalog;
import com.weltevia.b.stats.RecordSet;
import com.weltevia.b.stats.Rows;
import com.weltevia.b.stats.Tally;
import com.weltevia.config.AppProfile;
import com.weltevia.config.AppRegistry;
import com.weltevia.core.Platform;
import com.weltevia.core.Theme;
import com.weltevia.messages.Product;
import com.weltevia.messages.ProductListMessage;
import com.weltevia.settings.ByteBuffer;
import com.weltevia.storage.BinaryReader;
import com.weltevia.storage.Environment2;
import com.weltevia.storage.EventListener;
import com.weltevia.storage.EventSink;
import com.weltevia.storage.InputSource;
import com.weltevia.storage.NamedInput;
import com.weltevia.storage.ObfuscatedWriter;
import com.weltevia.storage.PackSource;
import com.weltevia.storage.ServerUrls;
import com.weltevia.storage.StorageUtils;
import com.weltevia.storage.StringSource;
import com.weltevia.storage.UserStorage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class GameStorageManager extends BinaryReader implements EventSink {
    /**
     * Root storage for game files (.hgf) and the NextGameId.txt counter; isAvailable replaces it
     * when it is not writable.
     */
    private UserStorage gamesDir;
    /**
     * Root storage for game-state files (.hgs), each sharing its id with the game file it belongs
     * to.
     */
    private UserStorage gameStatesDir;
    /**
     * Directory that storeGame writes to directly when useLocalFiles is set.
     */
    private String basePath;
    
    /**
     * When true, storeGame bypasses the per-language directories and the counter file, writes to
     * basePath with ids from nextId, and returns -1.
     */
    private boolean useLocalFiles;
    /**
     * Id counter for useLocalFiles mode, incremented after each write.
     */
    private int nextId;
    /**
     * Created with this instance as its event sink, so fetch progress and completion arrive in
     * onProgress and onFetchComplete.
     */
    private EventListener downloader;
    
    public GameStorageManager() {
        super("UTF-8");
        this.gamesDir = new UserStorage("Games");
        this.gameStatesDir = new UserStorage("GameStates");
        this.downloader = Environment2.factory.getDownloader(this);
    }

    // Builds the per-language game directory, creating the directories if they don't yet exist
    private String buildGameDirPath(UserStorage rootDir, String relativePath, String langCode) {
    	// A null app path means the storage is not present; callers that check the result treat
    	// null as failure.
    	String gameBasePath = rootDir.getAppPath();
    	if(gameBasePath == null) {
    		return null;
    	}
    	String gamePath;
    	// On App Engine each pack path gets its own subdirectory, or the fixed 9999999 directory
    	// when test servers are on; elsewhere relativePath is ignored and all games share the
    	// root. Example on App Engine: root /data/Games, relativePath p1, langCode en gives
    	// /data/Games/p1/en.
    	if(Theme.platform.getPlatform() == Platform.APP_ENGINE) {
    		// hard code the gamePath to a dummy name
    		if(AppRegistry.useTestServers) {
    			gamePath = gameBasePath + "/9999999";
    		} else {
	    		if(relativePath == null) {
	    			return null;
	    		}
	    		gamePath = gameBasePath + "/" + relativePath;
    		}
    	} else {
	    	gamePath = gameBasePath;
    	}
		// Both levels are created in turn so the language subdirectory always has a parent.
		StorageUtils.ensureDirectory(gamePath);
		gamePath += "/" + langCode;
		StorageUtils.ensureDirectory(gamePath);
		return gamePath;
    }
    
    public boolean isAvailable() {
    	// Both storages are re-created only when isSupported(2) holds; writability of the games
    	// storage alone decides the result.
    	if(!this.gamesDir.isWritable()) {
    		// storage may not be writable yet - re-create it and check again
    		if(Theme.platform.isSupported(2)) {
    			this.gamesDir = new UserStorage("Games");
    			this.gameStatesDir = new UserStorage("GameStates");
    		}
    	}
        return this.gamesDir.isWritable();
    }
    
    /**
     * Example: gamePath /g/en, suffix hgf, gameId 42 gives /g/en/000042.hgf; ids longer than six
     * digits print in full, so 1000001 gives 1000001.hgf.
     */
    public String buildFilePath(String gamePath, String suffix, int gameId) {
    	return String.format("%s/%06d.%s", gamePath, gameId, suffix);
    }
    
    /**
     * Returns the number on the first line of NextGameId.txt; a value of zero or less becomes 1,
     * and a missing or non-numeric file also yields 1.
     */
    private int readNextGameId(String gamePath) throws IOException {
    	int nextGameId;
    	try {
    		InputStream is = new FileInputStream(gamePath + "/NextGameId.txt");
	        InputStreamReader streamReader = new InputStreamReader(is, "UTF-8");
	        BufferedReader in = new BufferedReader(streamReader);
	        String line = in.readLine();
	        // Closed before parsing, so a non-numeric line still releases the file before the
	        // catch runs.
	        in.close();
	        nextGameId = Integer.parseInt(line);
	        if(nextGameId <= 0) {
	        	nextGameId = 1;
	        }
    	} catch(Exception ignore) {
    		// file may not exist yet
    		nextGameId = 1;
    		// Writing 1 creates the counter file for later reads; an IOException here propagates
    		// to storeGame.
    		writeNextGameId(gamePath, nextGameId);
    	}
    	return nextGameId;
    }
    
    /**
     * Overwrites the counter file with the decimal id, creating the directory first so the first
     * write succeeds.
     */
    private void writeNextGameId(String gamePath, int nextGameId) throws IOException {
    	StorageUtils.ensureDirectory(gamePath);
    	OutputStream os = new FileOutputStream(gamePath + "/NextGameId.txt");
		OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");
		writer.write(Integer.toString(nextGameId));
		writer.close();
    }
    
    /**
     * Layout: entry count, then each entry's byte length and bytes; readEntries parses this layout
     * and rejects counts outside 1 to 6.
     */
    public void writeEntries(OutputStream os, Blob[] entries) throws Exception {
		ObfuscatedWriter.writeInt(os, entries.length);
		for(Blob entry: entries) {
	        ObfuscatedWriter.writeInt(os, entry.data.length);
	        ObfuscatedWriter.writeBytes(os, entry.data);
		}
    }
    
    public void writeEntriesToFile(String path, Blob[] entries) throws Exception {
    	OutputStream os = new FileOutputStream(path);
    	try {
    		writeEntries(os, entries);
    	} finally {
    		// Closed in finally so the file handle is released even when writing throws.
    		os.close();
    	}
    }

    private void writeGameData(String gamePath, String suffix, int gameId, Blob[] entries) throws Exception {
    	writeEntriesToFile(buildFilePath(gamePath, suffix, gameId), entries);
    }
    
    /**
     * Returns the id the data was stored under, or -1 in local-file mode, when state storage is
     * unavailable, when the directory cannot be built, or on any exception, which is printed.
     */
    private int storeGame(UserStorage rootDir, String suffix, String langCode, String packPath, int gameId, Blob[] entries) {
    	try {
	    	if(this.useLocalFiles) {
	    		// Simulate incremental game ids
		    	writeGameData(this.basePath, suffix, nextId++, entries);
		    	return -1;
	    	}
	    	// Checked even when saving a new game, so games are not saved while game-state storage
	    	// is unavailable.
	    	if(!this.gameStatesDir.isAvailable()) {
	    		return -1;
	    	}
	    	
	    	String gamePath = buildGameDirPath(rootDir, packPath, langCode);
	    	if(gamePath == null) {
	    		return -1;
	    	}
	    	// The counter is read from the games directory whichever root the data goes to.
	    	String gameInfoPath = buildGameDirPath(this.gamesDir, packPath, langCode);
	    	int nextGameId = readNextGameId(gameInfoPath);
	    	int currGameId;
	    	// Identity comparison works because callers pass the field itself.
	    	if(rootDir == this.gamesDir) {
	    		// new games take the next available game id
	    		currGameId = nextGameId;
	    	} else {
	    		// for game states, the gameId is embedded in filename, and is identical to the corresponding game file
	    		currGameId = gameId; 
	    	}
	    	writeGameData(gamePath, suffix, currGameId, entries);
	    	
	    	// We need to track the next available game id
	    	if((rootDir == this.gameStatesDir || useLocalFiles) && currGameId == nextGameId) {
	    			nextGameId += 1;
	    			writeNextGameId(gameInfoPath, nextGameId);
	    	}
	    	return currGameId;
    	} catch(Exception ex) {
    		ex.printStackTrace();
    		return -1;
    	}
    }
    
    /**
     * Parses the writeEntries layout; with needGameId false the count is lowered by one, so only
     * the first count-1 entries are read and the last is left unread. Example: a count of 3 gives
     * 3 blobs with needGameId true and 2 with false. A count outside 1 to 6 closes the input and
     * returns null; closeFile false keeps an archive open for its next entry.
     */
    private Blob[] readEntries(InputSource in, boolean needGameId, boolean closeFile) throws IOException {
    	Blob[] entries;
    	// Clears the inherited reader state so this parse starts fresh.
    	reset();
        int stateCount = readInt(in);
        if(stateCount < 1 || stateCount > 6) {
    		in.close();
    		return null;
    	}
    	if(!needGameId) {
    		// A stored count of 1 with needGameId false yields an empty array.
    		stateCount--;
    	}
		entries = new Blob[stateCount];
		for(int i = 0; i < entries.length; i++) {
	        int len = readInt(in);
	        byte[] data = readBytes(len, in);
	        entries[i] = new Blob(data);
		}
		if(closeFile) {
			in.close();
		}
		return entries;
    }
    
    /**
     * Returns null when the file is absent or unreadable; an IOException is printed and the input
     * closed.
     */
    private Blob[] loadGames(String gamePath, boolean needGameId) {
		Blob[] entries = null;
		File file = new File(gamePath);
        if(file.exists()) {
	        InputSource in = Environment2.factory.openInput(gamePath);
	        try {
	        	entries = readEntries(in, needGameId, true);
	        } catch(IOException ex) {
	        	ex.printStackTrace();
	        	in.close();
	        }
        }
        return entries;
    }
    
    private Blob[] loadGameFile(UserStorage rootDir, String suffix, String langCode, String packPath, int gameId, boolean needGameId) {
    	// Availability is checked on the games storage even when loading from the game-state root.
    	if(!isAvailable()) {
    		return null;
    	}
    	String gamePath = buildGameDirPath(rootDir, packPath, langCode);
    	if(gamePath == null) {
    		return null;
    	}
        return loadGames(buildFilePath(gamePath, suffix, gameId), needGameId);
    }
    
    /**
     * New games go to the games root with suffix hgf; the 0 passed as gameId is ignored because
     * storeGame takes the counter value instead.
     */
    public int saveNewGame(String langCode, String packPath, Blob[] entries) {
    	if(this.useLocalFiles || isAvailable()) {
    		return storeGame(this.gamesDir, "hgf", langCode, packPath, 0, entries);
    	} else {
    		return -1;
    	}
    }
    
    /**
     * Ids above 999999 are saved without any check; smaller ids are saved only when the matching
     * .hgf file exists in the games directory. Example: id 1000003 goes straight to storeGame,
     * while id 12 requires 000012.hgf.
     */
    public int saveGameState(String langCode, String packPath, int gameId, Blob[] entries) {
    	if(!isAvailable()) {
    		return -1;
    	} else if(gameId > 999999) {
    		return storeGame(this.gameStatesDir, "hgs", langCode, packPath, gameId, entries);
    	} else {
    		// Check that the user has started a game
        	String gamePath = buildGameDirPath(this.gamesDir, packPath, langCode);
        	if(gamePath == null) {
        		return -1;
        	}
        	File file = new File(buildFilePath(gamePath, "hgf", gameId));
        	// ignore unless the game file exists
            if(file.exists()) {
            	System.out.println("Saving Game State for gameId: " + gameId);
            	return storeGame(this.gameStatesDir, "hgs", langCode, packPath, gameId, entries);
            } else {
            	return -1;
            }
    	}
    }
    
    /**
     * Either array is null when its file is missing; pack id and set number are both 0 for these
     * rows.
     */
    private Rows loadGameInfo(String langCode, String packPath, int gameId, boolean needGameId) { 
    	Blob[] gameFile = loadGameFile(this.gamesDir, "hgf", langCode, packPath, gameId, needGameId);
        Blob[] gameStateFile = loadGameFile(this.gameStatesDir, "hgs", langCode, packPath, gameId, needGameId);
        return new Rows(gameId, 0, 0, gameFile, gameStateFile);
    }
    
    /**
     * packId 0 loads the game's own files; any other packId searches the pack archive. Unavailable
     * storage gives a row with set number -1 and no data.
     */
    public Rows getGameInfo(String langCode, String packPath, int gameId, int packId) {
    	if(!isAvailable()) {
	    	return new Rows(gameId, packId, -1, null, null);
    	} else if(packId == 0) {
    		return loadGameInfo(langCode, packPath, gameId, true);
    	} else {
    		return findGame(langCode, packPath, gameId, packId);
    	}
    }
    
    /**
     * List all games that are currently stored on the file system.
     * @param langCode The language code of the database these games belong to
     * @return A list of all games that are found
     */
    public RecordSet listGames(String langCode, String packPath) {
    	if(!isAvailable()) {
    		return new RecordSet(null, 0);
    	}
    	// get games only for selected language
    	String gamePath = buildGameDirPath(this.gamesDir, packPath, langCode);
    	if(gamePath == null) {
    		return new RecordSet(null, 0);
    	}
    	// The result holds null rather than an empty array when no .hgf files are found.
    	File file = new File(gamePath);
        if(file.exists()) {
        	String[] games = file.list(new FilenameFilter() {
    				public boolean accept(File dir, String name) {
    					return name.endsWith(".hgf");
    				}
    				
        		});
            Rows[] gameInfo = null;
    		if(games != null && games.length > 0) {
            	gameInfo = new Rows[games.length];
            	int ndx = 0;
            	for(String gameName: games) {
            		// The id is the text before the first dot, so 000042.hgf gives 42.
            		int gameId = Integer.parseInt(gameName.substring(0, gameName.indexOf('.')));
            		// needGameId false, so each listed game's blobs leave out the last stored
            		// entry.
            		gameInfo[ndx] = loadGameInfo(langCode, packPath, gameId, false);
            		ndx++;
            	}            	
            }
            if(gameInfo != null) {
            	return new RecordSet(gameInfo, 0);
            }
        }
        return new RecordSet(null, 0);
    }
    
    /**
     * Returns ids of .hgf files below 100000 in ascending order, skipping names that do not parse.
     * Example: 000007.hgf, 123456.hgf and abc.hgf give [7]. Returns null, not an empty list, when
     * storage, isSupported(2) or the directory is missing.
     */
    public ArrayList<Integer> listGameIds(String langCode, String packPath) {
    	if(!isAvailable() || !Theme.platform.isSupported(2)) {
    		return null;
    	}
    	// get games only for selected language
    	String gamePath = buildGameDirPath(this.gamesDir, packPath, langCode);
    	if(gamePath == null) {
    		return null;
    	}
    	File file = new File(gamePath);
    	if(!file.exists() || !file.isDirectory()) {
    		return null;
    	}
    	ArrayList<Integer> gameIds = new ArrayList<Integer>();
        String[] games = file.list();
        if(games != null) {
        	for(String gameName: games) {
        		if(gameName.endsWith(".hgf")) {
	        		String gameId = gameName.substring(0, gameName.indexOf('.'));
	        		try {
	        			int nGameId = Integer.parseInt(gameId);
	        			// Filter out pack games - those have gameIds with 6 digits
	        			if(nGameId < 100000) {
	        				gameIds.add(nGameId);
	        			}
	        		} catch(NumberFormatException ignore) {
	        		}
        		}
        	}
        	Collections.sort(gameIds);
        	return gameIds;
        }
        return null;
    }
    
    /**
     * Marks catalog packs as owned when a matching .zip file is in the language directory, using a
     * null pack path.
     */
    public void refreshPacks(String langCode) {
    	if(!isAvailable() || !Theme.platform.isSupported(2)) {
    		return;
    	}
    	// get games only for selected language
    	String gamePath = buildGameDirPath(this.gamesDir, null, langCode);
    	File file = new File(gamePath);
        if(file.exists()) {
        	String[] games = file.list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith(".zip");
				}
			});
        	if(games != null) {
            	ProductCatalog catalog = ProductCatalog.forKey(langCode);
            	for(String gameName: games) {
            		int dot = gameName.lastIndexOf('.');
            		try {
            			// The id is the text between the first character and the last dot, so
            			// x17.zip gives 17; names that do not parse are skipped.
            			int packId = Integer.parseInt(gameName.substring(1, dot));
            			Product pack = catalog.getPack(packId);
            			if(pack != null) {
            				pack.setOwned(true);
            			}
            		} catch(NumberFormatException ignore) {
            			
            		}
            	}            	
            }
        }
    }
    /**
     * Locked or uncatalogued packs are opened from a local file named with quantity -1 when
     * isSupported(2), else null is returned. Unlocked packs open by language with their quantity,
     * where a quantity of 1 is passed as -1, the same value used for the local copy.
     */
    private PackSource openPackZip(String langCode, String gamePath, int packId) {
    	Product pack = ProductCatalog.forKey(langCode).getPack(packId);
		if(pack == null) {
			System.out.printf("Pack %s not in the pack list\n", packId);
		}
		if(pack == null || !pack.isUnlocked()) {
			// user has not purchased this pack - see if we have a copy on the SD card
			if(Theme.platform.isSupported(2)) {
				File file = new File(gamePath + "/" + StorageUtils.packFileName(packId, -1));
				return Environment2.factory.openPack(file);
			} else {
				return null;
			}
		} else {
			int quantity = pack.getQuantity();
			if(quantity == 1) {
				quantity = -1;
			}
			return Environment2.factory.openPack(langCode, StorageUtils.packFileName(packId, quantity));
		}
    }
    /**
     * Reads games in archive order, numbering set numbers from 1, and stops at the archive's end
     * or once the catalog's game count is reached. The result has no rows unless exactly that
     * count was read; any exception is printed and also gives no rows.
     */
    private RecordSet loadPack(String langCode, String packPath, String gamePath, int packId, boolean needGameId, boolean loadGameState) {
    	try {
	    	ArrayList<Rows> games = new ArrayList<Rows>();
			PackSource zipFile = openPackZip(langCode, gamePath, packId);
			if(zipFile == null) {
				System.out.println("Cannot open pack file: " + StorageUtils.packFileName(packId, -1));
				return new RecordSet(null, packId);
			}
			int gameSetNumber = 1;
			Product packInfo = ProductCatalog.forKey(langCode).getPack(packId);
			try {
			while(true) {
				NamedInput entry = zipFile.openInput();
	            if(entry == null) {
	            	break;
	            }
	            
	        	// Checked after the next entry is opened, so reading stops before parsing any
	        	// entry beyond the expected count.
	        	if(packInfo.getNumber() == games.size()) {
	        		break;
	        	}
	        	
	        	Blob[] gameState = null;
            	String name = entry.getName();
            	// Entry names start with the game id, so an entry named 1000005.hgf gives id
            	// 1000005.
            	int gameId = Integer.parseInt(name.substring(0, name.indexOf('.')));
            	// closeFile false keeps the archive open so later entries can still be read.
            	Blob[] entries = readEntries(entry, needGameId, false);
            	if(loadGameState) {
	            	gameState = loadGameFile(this.gameStatesDir, "hgs", langCode, packPath, gameId, needGameId);
            	}
            	Rows game = new Rows(gameId, packId, gameSetNumber++, entries, gameState);
            	games.add(game);
			}
			} catch(Exception ex) {
				// Closed before rethrowing so the outer catch only has to log.
				zipFile.close();
				throw ex;
			}
			zipFile.close();
			if(packInfo == null) {
				System.out.printf("Cannot find pack %d in the pack list\n", packId);
				return new RecordSet(null, packId);
			} else if(packInfo.getNumber() != games.size()) {
				System.out.printf("Pack %d expects %d games, but zip contains %d games\n", packId, packInfo.getNumber(), games.size());
        		return new RecordSet(null, packId);
        	}
			Rows[] packGames = games.toArray(new Rows[0]);
			return new RecordSet(packGames, packId);
    	} catch(Exception ex) {
    		System.out.println("Cannot open pack file: " + StorageUtils.packFileName(packId, -1) + " with error " + ex.getMessage());
    		ex.printStackTrace();
    		return new RecordSet(null, packId);
    	}
    }

    /**
     * Loads the pack's games without the last stored entry of each (needGameId false) and attaches
     * each game's saved state.
     */
    public RecordSet loadPackGames(String langCode, String packPath, int packId) {
    	if(!isAvailable()) {
    		return new RecordSet(null, packId);
    	} 
    	// load a pack
    	String gamePath = buildGameDirPath(this.gamesDir, packPath, langCode);
    	if(gamePath == null) {
    		return new RecordSet(null, packId);
    	}
    	return loadPack(langCode, packPath, gamePath, packId, false, true);
    }
    
    /**
     * Adds one game's score to its pack group's tally, creating it on first use; the map finds
     * tallies by product id and the list keeps first-seen order. Returns true only for the current
     * game, whose unsaved score is used instead of reading its state file. Games with no pack
     * group add nothing and return false.
     */
    private boolean addGameScore(String langCode, String packPath, ProductCatalog catalog, int gameId, HashMap<Integer, Tally> scoresMap, ArrayList<Tally> scores, int currentGameId, double currentScore) {
    	Product pack = catalog.getPackGroup(gameId);
    	if(pack == null) {
    		return false;
    	}
    	Tally tally = scoresMap.get(pack.getProductId());
    	if(tally == null) {
    		tally = new Tally(pack.getProductId());
    		scoresMap.put(pack.getProductId(), tally);
    		scores.add(tally);
    	}
    		
    	if(gameId == currentGameId) {
    		// Score for current game will be calculated before save, but has not been saved yet
    		tally.addTotal(currentScore);
    		return true;
    	} else {
    		tally.addTotal(computeScore(langCode, packPath, gameId, pack));
    		return false;
    	}
    }
    
    /**
     * Averages scores per pack group across saved states, counting the current game even when its
     * state is not saved yet. Example: a group of 4 games with saved states scoring 1 and 0.5 plus
     * a current score of 0.5 gives (1 + 0.5 + 0.5) / 4 = 0.5.
     */
    public Tally[] getScores(String langCode, String packPath, int currentGameId, double currentScore) {
    	if(!isAvailable() || !Theme.platform.isSupported(2)) {
    		return new Tally[0];
    	}

    	String gamePath = buildGameDirPath(this.gameStatesDir, packPath, langCode);
    	if(gamePath == null) {
    		return new Tally[0];
    	}
    	HashMap<Integer, Tally> scoresMap = new HashMap<Integer, Tally>();
    	ArrayList<Tally> scores = new ArrayList<Tally>();
    	String[] games = new File(gamePath).list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".hgs");
			}
		});
    	if(games == null) {
    		return new Tally[0];
    	}
    	boolean foundCurrent = false;
    	ProductCatalog catalog = ProductCatalog.forKey(langCode);
        for(String gameName: games) {
        	int dot = gameName.indexOf('.');
        	int gameId = Integer.parseInt(gameName.substring(0, dot));
        	// Only state files with ids of 1000000 or more contribute.
        	if(gameId < 1000000) {
        		continue;
        	}
        	if(addGameScore(langCode, packPath, catalog, gameId, scoresMap, scores, currentGameId, currentScore)) {
        		foundCurrent = true;
        	}
        }            	
    	// Adds the current game once when no saved state for it was found.
    	if(!foundCurrent) {
    		addGameScore(langCode, packPath, catalog, currentGameId, scoresMap, scores, currentGameId, currentScore);
    	} 
    	Tally[] finalScores = scores.toArray(new Tally[0]);
    	for(Tally tally: finalScores) {
    		Product pack = catalog.getPackGroup(tally.getCount());
    		// The divisor is the group's game count, so games without a saved state count as zero.
    		tally.setTotal(tally.getTotal() / pack.getNumber());
    	}
    	return finalScores;
    }
    
    /**
     * Reads the first blob of the saved state and returns status divided by the object count.
     * Example: status 3 with 4 objects gives 0.75. A missing state file scores 0 and an object
     * count of 0 scores 1.
     */
    private double computeScore(String langCode, String packPath, int gameId, Product packInfo) {
    	Blob[] gameState = loadGameFile(this.gameStatesDir, "hgs", langCode, packPath, gameId, false);
    	if(gameState == null) {
    		return 0;
    	}
    	ByteBuffer b = new ByteBuffer(gameState[0].data);
    	
    	// Extract required fields from the game state
    	b.readInt();
    	b.readLong();
    	b.readInt();
    	b.readBoolean();
    	int status = b.readInt();
    	b.readInt();
    	b.readInt();
    	
    	b.readString();
    	double numObjects = (double)b.readInt();
    	// Side effect: the int after the object count is stored as the pack group's quantity.
    	packInfo.setQuantity(b.readInt());
    	if(numObjects == 0) {
    		return 1;
    	} else {
    		return status / numObjects;
    	}
    }
    
    /**
     * Pairs the open archive with the located entry so the caller can keep reading it;
     * findGameWithEntries leaves the archive open when returning one.
     */
    private class GameEntryRef {
    	PackSource zipFile;
    	NamedInput entry;
    	GameEntryRef(PackSource zipFile, NamedInput entry) {
    		this.zipFile = zipFile;
    		this.entry = entry;
    	}
    }

    /**
     * Scans the archive in order with set numbers from 1 and returns the first entry whose id
     * matches, read with all entries and with its saved state. No directory, no match or any
     * exception, which is printed, yields set number -1 and no data.
     */
    private Rows findGame(String langCode, String packPath, int gameId, int packId) {
    	try {
	    	String gamePath = buildGameDirPath(this.gamesDir, packPath, langCode);
	    	if(gamePath == null) {
	    		return new Rows(gameId, packId, -1, null, null);
	    	}
			PackSource zipFile = openPackZip(langCode, gamePath, packId);
			int gameSetNumber = 1;
			try {
			while(true) {
				NamedInput entry = zipFile.openInput();
	            if(entry == null) {
	            	break;
	            }
	        	String name = entry.getName();
            	int fileGameId = Integer.parseInt(name.substring(0, name.indexOf('.')));
            	if(fileGameId == gameId) {
                	// Pass true to include the game id entry
                	Blob[] entries = readEntries(entry, true, false);
                	Blob[] gameState = loadGameFile(this.gameStatesDir, "hgs", langCode, packPath, gameId, true);
                	// Closed here because this return leaves the loop before the close below.
                	zipFile.close();
    				return new Rows(gameId, packId, gameSetNumber, entries, gameState);            	   		
            	}
				gameSetNumber++;
			}
			} catch(Exception ex) {
				zipFile.close();
				throw ex;
			}
			zipFile.close();
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	}
    	return new Rows(gameId, packId, -1, null, null);
    }
    
    /**
     * Walks the archive once. Entries named in gameEntryNames are read as bytes into slots 1 to n,
     * but only in the given order, since each name is matched only after the previous one was
     * found. When the entry named gameEntryName is reached, slot 0 gets a GameEntryRef and the
     * array is returned. Example: names a, b with archive order a, x, b, g and gameEntryName g
     * fill slots 1, 2 and 0. Otherwise the result is null.
     */
    public Object[] findGameWithEntries(String langCode, String packPath, int packId, String[] gameEntryNames, String gameEntryName) {
    	try {
    		int gameEntryIdx = 0;
    		if(isAvailable()) {
		    	String gamePath = buildGameDirPath(this.gamesDir, packPath, langCode);
		    	if(gamePath == null) {
		    		return null;
		    	}
		    	PackSource zipFile = openPackZip(langCode, gamePath, packId);
				Object[] gameEntries = new Object[gameEntryNames == null? 1: gameEntryNames.length + 1];
				try {
				while(true) {
					NamedInput entry = zipFile.openInput();
		            if(entry == null) {
		            	break;
		            }
		        	String name = entry.getName();
		        	if(gameEntryNames != null && 
		        			gameEntryIdx < gameEntryNames.length &&
		        			name.equals(gameEntryNames[gameEntryIdx])) {
		        		gameEntries[gameEntryIdx + 1] = readEntryBytes(entry);
		        		gameEntryIdx++;
		        	} else if(name.equals(gameEntryName)) {
		            	gameEntries[0] = new GameEntryRef(zipFile, entry);
		            	return gameEntries;
		        	}
				}
				} catch(Exception ex) {
					zipFile.close();
					throw ex;
				}
				zipFile.close();
    		}
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	}
    	return null;
    }
    
    /**
     * Reads a single length-prefixed block, not the counted layout that readEntries expects.
     */
    private byte[] readEntryBytes(NamedInput entry) throws IOException {
    	reset();
        return readBytes(readInt(entry), entry);
    }
    
    /**
     * Skips the header line, then maps each tab-separated row to a product: columns 0 to 14 fill
     * the fixed fields in the order writePackRow writes them, and columns from 15 go to
     * loadFromFields. Every row is unlocked on App Engine and Swing; elsewhere only rows whose
     * column 14 is exactly true.
     */
    private void readPackList(StringSource strm, 
    		AppProfile language, 
    		ArrayList<Product> packList, 
    		boolean special) throws IOException {
    	// Skip header
    	strm.readLine();
    	// All packs are unlocked on these platforms
    	boolean allUnlocked = (Theme.platform.getPlatform() == Platform.APP_ENGINE || Theme.platform.getPlatform() == Platform.SWING);
        
		String line;
		while((line = strm.readLine()) != null) {
            String[] prop = line.split("\t");
            Product packInfo = (Product) ProductListMessage.lookupProductInfo(language.defaultTheme);
            packInfo.setProductId(Integer.parseInt(prop[0]));
            packInfo.setAppColor(prop[1]);
            packInfo.setAppAbbrev(prop[2]);
            packInfo.setLanguage(prop[3]);
            packInfo.setCountry(prop[4]);
            packInfo.setProductNumber(Integer.parseInt(prop[5]));
            packInfo.setPosition(Integer.parseInt(prop[6]));
            packInfo.setDiscount(Integer.parseInt(prop[7]));
            packInfo.setDifficulty(Integer.parseInt(prop[8]));
            packInfo.setTitle(prop[9]);
            packInfo.setDescription(prop[10]);
            packInfo.setNumber(Integer.parseInt(prop[11]));
            packInfo.setBasePrice(Integer.parseInt(prop[12]));
            packInfo.setPrice(Integer.parseInt(prop[13]));
            packInfo.setUnlocked(allUnlocked || prop[14].equals("true"));
            packInfo.loadFromFields(prop, 15);
            packInfo.setSpecial(special);
            packList.add(packInfo);
		}
    }
    /**
     * Get the list of packs for a given language
     * @param langCode
     * @param forceRefresh
     * @return
     */
    public ArrayList<Product> getPackList(String langCode, boolean forceRefresh) {
        // Returns an empty list for languages without a special set. Otherwise the catalog's
        // cached list is reused unless it is empty or forceRefresh is set; on refresh the
        // catalog's own list is cleared and refilled, otherwise a new list is filled. The built-in
        // CSV asset is read first, then, off App Engine, rows from the local pack_list.csv are
        // appended as special. Read failures are printed and what was loaded so far is returned.
        InputSource is = null;
        AppProfile language = AppRegistry.findByShortCode(langCode);
        ArrayList<Product> packs;
        if(!language.hasSpecialSet) {
        	// This language has no special packs
        	packs = new ArrayList<Product>();
        } else {
        	ProductCatalog catalog = ProductCatalog.forKey(langCode);
	        if(catalog.getPacks() != null && catalog.getPacks().size() > 0 && !forceRefresh) {
	        	packs = catalog.getPacks();
	        } else {
		        if(forceRefresh) {
		        	packs = catalog.getPacks();
		        } else {
		        	packs = new ArrayList<Product>();
		        }
		        // Load built in pack list
		        try {
		        	// The default built in pack list file can be overridden by a setting
		        	String packListName = AppRegistry.settings.get("pack_list");
		        	if(packListName == null) {
		            	packListName = "pack_list";
		        	}
		        	is = Environment2.factory.openAsset(packListName + ".csv", "csv", language.profileId);
		            StringSource strm = Environment2.factory.createStringSource(is, "UTF-8");
		            // Clearing matters on refresh, where packs is the catalog's own list.
		            packs.clear();
		            this.readPackList(strm, language, packs, false);
		            is.close();
		            // special packs are only loaded from local storage outside App Engine
		            if(Theme.platform.getPlatform() != Platform.APP_ENGINE && isAvailable() && Theme.platform.isSupported(2)) {
                    	String gamePath = buildGameDirPath(this.gamesDir, null, langCode);
			            is = Environment2.factory.openInput(gamePath + "/pack_list.csv");
			            // A null input leaves only the built-in packs.
			            if(is != null) {
				            strm = Environment2.factory.createStringSource(is, "UTF-8");
				            this.readPackList(strm, language, packs, true);
				            is.close();
			            }
		            }
		        } catch(Exception ex) {
		            System.out.println("WordGameServer: Failed to read in pack_list.csv file");
		        	ex.printStackTrace();
		        	if(is != null) {
		        		is.close();
		        	}
		        }
	        }
        }
        return packs;
    }
    
    /**
     * Names for the fixed columns; readPackList skips this line and reads rows by position, so the
     * order must match writePackRow.
     */
    public void writePackListHeader(BufferedWriter writer) throws IOException {
		writer.write("ProdId\tAppCol\tAppAbbrev\tLang Code\tCountry Code\tPack Num\tDiff Cl\tGen Diff\tDiff\tExtra Name\tExtra Desc\tNum Games\tPrice\tPrice with Ad\tBuilt In");
    }
    
    /**
     * Each row begins with a newline because the header ends without one. builtIn lands in column
     * 14, which readPackList reads back as the unlocked flag.
     */
    public void writePackRow(BufferedWriter writer, Product pack, boolean builtIn, PackListWriter extraWriter) throws IOException {
		writer.write(String.format("\n%d\t%s\t%s\t%s\t%s\t%d\t%d\t%d\t%d\t%s\t%s\t%d\t%d\t%d\t%b",
				pack.getProductId(),
				pack.getAppColor(),
				pack.getAppAbbrev(),
				pack.getLanguage(),
				pack.getCountry(),
				pack.getProductNumber(),
				pack.getPosition(),
				pack.getDiscount(),
				pack.getDifficulty(),
				pack.getTitle(),
				pack.getDescription(),
				pack.getNumber(),
				pack.getBasePrice(),
				pack.getPrice(),
				builtIn));
		extraWriter.writeExtraColumns(writer, pack);
    }
    
    /**
     * Writes only special packs to the local pack_list.csv, the file getPackList reads back as
     * special. The existing file is renamed to pack_list_old.csv first, and that copy is deleted
     * only after the new file closes; on failure the partial new file is deleted and the old one
     * renamed back.
     */
    public void savePackList(String langCode, PackListWriter extraWriter) {
    	BufferedWriter writer = null;
		if(Theme.platform.getPlatform() == Platform.APP_ENGINE || !isAvailable()) {
			return;
		}
    	String gamePath = buildGameDirPath(this.gamesDir, null, langCode);
		try {
	    	ProductCatalog catalog = ProductCatalog.forKey(langCode);
	    	File oldfile = null;
	    	File file = new File(gamePath + "/pack_list.csv");
	    	if(file.exists()) {		    	
		    	oldfile = new File(gamePath + "/pack_list_old.csv");
	    		if(!file.renameTo(oldfile)) {
	    			// When renaming fails the current file is deleted, so no backup is left for
	    			// recovery.
	    			file.delete();
	    		}
	    	}
			OutputStream os = new FileOutputStream(gamePath + "/pack_list.csv");
			OutputStreamWriter streamWriter = new OutputStreamWriter(os, "UTF-8");
			writer = new BufferedWriter(streamWriter);
			writePackListHeader(writer);
			extraWriter.writePackListHeader(writer);
	    	for(Product product: catalog.getPacks()) {
	    		if(product.isSpecial()) {
	    			writePackRow(writer, product, false, extraWriter);
	    		}
	    	}
		    writer.close();
		    if(oldfile != null) {
		    	// success, delete the old file
		    	oldfile.delete();
		    }
		} catch(Exception ex) {
            System.out.println("GameStorageManager: Failed to read in pack_list.csv file");
        	ex.printStackTrace();
        	try {
        		// Delete the new pack_list.csv if in a "corrupt" state, so we can restore the old file
        		if(writer != null) {
        			writer.close();
        		}
        		new File(gamePath + "/pack_list.csv").delete();
        		File newFile = new File(gamePath + "/pack_list.csv");
        		File oldFile = new File(gamePath + "/pack_list_old.csv");
        		if(oldFile.exists()) {
        			oldFile.renameTo(newFile);
        		}
        	} catch(Exception ex2) {
	            System.out.println("GameStorageManager: File recovery failed!!");
	        	ex2.printStackTrace();
        	}
		}
    }
    
    /**
     * Deletes both the game file and the state file for each id; File.delete just returns false
     * for files that do not exist.
     */
    public void deleteGames(String langCode, String packPath, int[] gameIds) {
    	if(!isAvailable() || !Theme.platform.isSupported(2)) {
    		return;
    	}

		// get games only for selected language
    	String gamePath = buildGameDirPath(this.gamesDir, packPath, langCode);
    	if(gamePath != null) {
    		for(int gameId: gameIds) {
    			new File(buildFilePath(gamePath, "hgf", gameId)).delete();
    		}
    	}
    	
    	gamePath = buildGameDirPath(this.gameStatesDir, packPath, langCode);
    	if(gamePath != null) {
    		for(int gameId: gameIds) {
    			new File(buildFilePath(gamePath, "hgs", gameId)).delete();
    		}
    	}
    }

	/**
	 * Fetches the pack from the first server into the language directory, tagging the fetch with a
	 * DownloadRequest so the sink callbacks can report to the caller and retry. When storage is
	 * unavailable the callback gets an error text instead.
	 */
	public void downloadPack(String langCode, String packPath, int packId, Notifier callback) {
		if(this.isAvailable()) {
			String gamePath = buildGameDirPath(this.gamesDir, packPath, langCode);
			String baseUrl = ServerUrls.getServerUrl(0);
			String pathSuffix = StorageUtils.packPath("/Resources", ProductCatalog.forKey(langCode).getPack(packId), -1);
			String fullUrl = baseUrl + pathSuffix;
			String destPath = gamePath + "/" + StorageUtils.packFileName(packId, -1);
			this.downloader.fetch(
					0,
					fullUrl,
					destPath,
					new DownloadRequest(fullUrl, pathSuffix, callback));
		} else {
			callback.onText("SD card not readable");
		}
	}
	
	/**
	 * Carries retry state between fetch attempts: the current url, how many servers after the
	 * first have been tried, and the server-independent path suffix used to build the next url.
	 */
	class DownloadRequest {
		DownloadRequest(String fullUrl, 
				String pathSuffix,
				Notifier callback) {
			super();
			this.url = fullUrl;
			this.pathSuffix = pathSuffix;
			this.callback = callback;
		}
		String url;
		int retryCount;
		String pathSuffix;
		Notifier callback;
	}

	@Override
	public void onProgress(int evt, int param1, Object param2) {
		DownloadRequest request = (DownloadRequest)param2;
		// Progress is capped at 99 so that 100 is reported only by onFetchComplete on success.
		request.callback.onCode(param1 >= 100? 99: param1);
	}

	@Override
	public void onFetchComplete(int evt, String destPath, int result, Object param2) {
		DownloadRequest request = (DownloadRequest)param2;
		if(result == 1) {
			request.callback.onCode(100);
		} else {
			String text = "Failed to download from url: " + request.url;
			System.out.println(text);
			// Clean up any partial file we might have downloaded
			new File(destPath).delete();
			
			// retry - if we have more server locations to go through
			if(request.retryCount + 1 < ServerUrls.getServerCount()) {
				request.retryCount++;
				request.url = ServerUrls.getServerUrl(request.retryCount) + request.pathSuffix;
				this.downloader.fetch(
						0,
						request.url,
						destPath,
						request);
				
			} else {
				request.callback.onText(text);
				System.out.println("Tried all download locations, giving up");
			}
		}
	}
}
