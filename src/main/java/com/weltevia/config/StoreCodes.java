package com.weltevia.config;

/**
 * Short name of a store, as written into the feedback mail subject.
 */
public class StoreCodes {
    public static String getStoreCode(MarketStore store) {
        return store.name();
    }
}
