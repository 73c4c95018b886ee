package com.weltevia.config;

/**
 * Store the app was built for, set by the launcher through MainActivity.configure.
 */
public enum MarketStore {
    GOOGLE,
    AMAZON,
    APPLE,
    BLACKBERRY,
    SAMSUNG,
    WELTEVIA,
    OTHER
}
