package com.weltevia.config;

import com.weltevia.core.MenuAction;
import com.weltevia.core.Theme;
import com.weltevia.game.ui.MainHolder;

/**
 * Links to an app's page in a store, and opening them.
 */
public class StoreLinks {
    /**
     * inStoreApp asks for the link that opens the store's own app (market:, amzn:) where the store
     * has one; otherwise the web page. WELTEVIA is the publisher's web site.
     */
    public static String buildStoreUrl(MarketStore store, boolean inStoreApp, String packageName) {
        switch (store) {
            case GOOGLE:
                return (inStoreApp ? "market://details?id=" : "https://play.google.com/store/apps/details?id=") + packageName;
            case AMAZON:
                return (inStoreApp ? "amzn://apps/android?p=" : "https://www.amazon.com/gp/mas/dl/android?p=") + packageName;
            case APPLE:
                return "https://itunes.apple.com/app/" + packageName;
            case BLACKBERRY:
                return "https://appworld.blackberry.com/webstore/content/" + packageName;
            case SAMSUNG:
                return (inStoreApp ? "samsungapps://ProductDetail/" : "https://apps.samsung.com/appquery/appDetail.as?appId=") + packageName;
            default:
                return "http://lumora.example/" + packageName;
        }
    }

    /**
     * Logs the link under label and opens it in the browser.
     */
    public static void openUrl(String url, String label) {
        Theme.platform.getTracker().logEvent("Intent", label, url, null, null);
        Theme.platform.performAction(MainHolder.main.getContext(), MenuAction.FOLLOW_URL, new String[] { url });
    }
}
