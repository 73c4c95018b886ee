package com.weltevia.config;

/**
 * The UI language and country id the strings were loaded for. StringLoader sets it, and a new
 * language choice in the settings updates it.
 */
public class ProfileKey {
    public String language;
    public int countryId;

    public void setKey(String language, int countryId) {
        this.language = language;
        this.countryId = countryId;
    }
}
