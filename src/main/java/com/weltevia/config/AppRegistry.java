package com.weltevia.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The table of app profiles and the process-wide values chosen at start: the store, the UI
 * language (languageCode, with fallbackLanguageCode as its fallback), the country (buildChannel
 * and its id sessionCount) and the debug switches.
 */
public class AppRegistry {
    public static MarketStore currentStore;

    /** Ads are shown only while this is set (MainScreen's debug argument). */
    public static boolean debugMode;
    public static boolean debugBuild;
    /** Points the server links at the local and test servers. */
    public static boolean useTestServers;
    /** Set in a server process, where strings are never loaded. */
    public static boolean adsRequested;
    public static boolean premiumUnlocked;

    public static String languageCode;
    public static String fallbackLanguageCode;
    public static String buildChannel;
    public static int sessionCount;
    public static ProfileKey configKey;
    public static String lastShortCode;
    public static int launchCount;

    /** Named overrides, e.g. "pack_list" for the built-in pack list's name. */
    public static Map<String, String> settings = new HashMap<String, String>();

    /** Registered profile ids, in the order of their name and description strings (2 + 2n, 3 + 2n). */
    public static int[] profileIds = new int[0];

    private static HashMap<Integer, AppProfile> profiles = new HashMap<Integer, AppProfile>();
    private static AppProfile currentProfile;

    /**
     * Fills the profile table: the publisher's eleven apps, in the order of their name and
     * description strings. Profile 5 is the people browser, whose built-in pack is English; 7, 25,
     * 27 and 29 are the crossword family (25, 27 and 29 share the crossword's achievements, 29 is
     * free, holds a fixed set of packs and has bonus content on Amazon), 15 and 19 the puzzle
     * family, 1 the word finder that crossword help opens and "WS" the word search that reads user
     * categories.
     */
    public static void registerAll() {
        profiles.clear();
        profileIds = new int[0];

        register(new AppProfile(1, "WF"), "com.weltevia.wordfinder", "WordFinder");
        register(new AppProfile(3, "WS"), "com.weltevia.wordsearch", "WordSearch");

        AppProfile people = new AppProfile(5, "FP");
        people.categoryIndex = 1;
        people.defaultLanguages = "en";
        people.supportedLanguages = "en";
        people.versionName = "1.0";
        people.displayName = "LumoraPeople";
        people.storeIdOne = "lumora-people";
        people.storeIdTwo = "lumora-people-play";
        people.storeIdThree = "lumora-people-amazon";
        people.enabled = true;
        people.adsEnabled = false;
        people.showsRating = true;
        register(people, "com.weltevia.baseandroid", "People");

        register(new AppProfile(7, "CW"), "com.weltevia.crossword", "Crossword");
        register(new AppProfile(9, "WQ"), "com.weltevia.wordquiz", "WordQuiz").adsEnabled = true;
        register(new AppProfile(15, "WP"), "com.weltevia.wordpuzzle", "WordPuzzle");
        register(new AppProfile(19, "WK"), "com.weltevia.wordpuzzlekids", "WordPuzzleKids");
        register(new AppProfile(25, "QC"), "com.weltevia.quickcrossword", "QuickCrossword");
        register(new AppProfile(27, "CC"), "com.weltevia.crypticcrossword", "CrypticCrossword");
        register(new AppProfile(29, "CX"), "com.weltevia.crosswordcollection", "CrosswordCollection").hasBonusContent = true;
        register(new AppProfile(31, "PQ"), "com.weltevia.picturequiz", "PictureQuiz").adsEnabled = true;
    }

    /** Adds the profile with its store package and its product name, which names its icon. */
    private static AppProfile register(AppProfile profile, String packageName, String productName) {
        profile.packageName = packageName;
        profile.productName = productName;
        profiles.put(profile.profileId, profile);
        int[] ids = new int[profileIds.length + 1];
        System.arraycopy(profileIds, 0, ids, 0, profileIds.length);
        ids[profileIds.length] = profile.profileId;
        profileIds = ids;
        return profile;
    }

    /**
     * Makes the profile with this id current; an unknown id leaves no current profile.
     */
    public static void selectProfile(int profileId) {
        currentProfile = getProfile(profileId);
    }

    public static AppProfile getCurrentProfile() {
        return currentProfile;
    }

    /** Null for an unknown id. */
    public static AppProfile getProfile(int profileId) {
        return profiles.get(profileId);
    }

    /** Null when no profile has this short code. */
    public static AppProfile findByShortCode(String shortCode) {
        for (AppProfile profile : profiles.values()) {
            if (profile.shortCode.equals(shortCode))
                return profile;
        }
        return null;
    }

    /** Position of the id in profileIds, or -1. */
    public static int indexOfProfileId(int profileId) {
        for (int i = 0; i < profileIds.length; i++) {
            if (profileIds[i] == profileId)
                return i;
        }
        return -1;
    }
}
