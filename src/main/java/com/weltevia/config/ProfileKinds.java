package com.weltevia.config;

/**
 * Families of related profiles, which list each other's apps differently (AppStorePage) and share
 * settings defaults.
 */
public class ProfileKinds {
    public static boolean isCrosswordFamily(int profileId) {
        return profileId == 7 || profileId == 25 || profileId == 27 || profileId == 29;
    }

    public static boolean isPuzzleFamily(int profileId) {
        return profileId == 15 || profileId == 19;
    }
}
