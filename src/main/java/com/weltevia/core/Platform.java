package com.weltevia.core;

/**
 * Target reported by GraphicsFactory.getPlatform.
 */
public enum Platform {
    ANDROID,
    IOS,
    SWING,
    WEB,
    APP_ENGINE,
    STAND_ALONE
}
