/*
 * Hands out a PreferenceStore, either the default one or one by name.
 */
package com.weltevia.settings;

public interface PreferenceStoreProvider
{
    PreferenceStore getStore();

    PreferenceStore getStore(String name);
}
