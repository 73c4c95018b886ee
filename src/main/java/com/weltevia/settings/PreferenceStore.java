/*
 * Key-value store for preferences, with typed getters that take a default, several put, set and
 * update writers, and commit and markDirty calls. The option lists in this package read and write
 * their choice through getString and putString.
 */
package com.weltevia.settings;

public interface PreferenceStore
{
    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    void markDirty();

    boolean getBoolean(String key, boolean defaultValue);

    int readInt(String key, int defaultValue);

    void commit();

    void putLong(String key, long value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void setInt(String key, int value);

    void setLong(String key, long value);

    void setString(String key, String value);

    void setBoolean(String key, boolean value);

    void updateInt(String key, int value);
}
