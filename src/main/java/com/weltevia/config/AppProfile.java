package com.weltevia.config;

/**
 * One app of the publisher's family, as registered by AppRegistry.registerAll. The shortCode names
 * the app's data (packs "<lang>_<shortCode>_0NN.zip", asset folders, analytics prefixes), and
 * categoryIndex is the revision its dictionary packs and lists must carry.
 */
public class AppProfile {
    public int profileId;
    public String shortCode;
    public int categoryIndex;

    /** Comma-separated languages of the packs built into the app; iOS lists supportedLanguages. */
    public String defaultLanguages;
    public String supportedLanguages;

    public String versionName;
    public String packageName;
    public String productName;
    public String displayName;
    public String storeIdOne;
    public String storeIdTwo;
    public String storeIdThree;

    /** Product type of the app's packs in the product list. */
    public int defaultTheme;
    public int themeIndex;
    public int defaultWordEncoding;

    public boolean enabled;
    public boolean adsEnabled;
    public boolean interstitialsEnabled;
    public boolean largeLayout;
    public boolean fullScreen;
    public boolean inAppBilling;
    public boolean autoConnect;
    public boolean hasSpecialSet;
    public boolean hasFreeVersion;
    public boolean hasBonusContent;
    public boolean premiumEnabled;
    public boolean showsRating;

    public AppProfile(int profileId, String shortCode) {
        this.profileId = profileId;
        this.shortCode = shortCode;
    }

    /**
     * The profile id of the app that the what's-new page promotes: this app itself.
     */
    public int getPlatformIndex() {
        return profileId;
    }

    /**
     * Package to open in the given store: the app's page, which offers its free and its full
     * edition, or null for a bonus edition that the app does not have.
     */
    public String getStorePackageName(MarketStore store, boolean free, boolean bonus) {
        if (bonus && !hasBonusContent)
            return null;
        return packageName;
    }
}
