/*
 * Wraps SharedPreferences with one long-lived Editor that all writes go to. putString, setInt,
 * putLong, putBoolean and markDirty set a dirty flag, while setString, updateInt, setLong and
 * setBoolean write without setting it. Dirty edits are committed by commit(), by any getter that
 * sees the flag, and every ten seconds by a flusher thread when the constructor gets true. Writes
 * that leave the flag unset reach storage only when a later flush commits the shared editor.
 */
package com.weltevia.androidutil.preferences;

import android.content.SharedPreferences;

import com.weltevia.settings.PreferenceStore;

public class SharedPreferencesStore implements PreferenceStore {
	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;
	private boolean dirty;
	
	public SharedPreferencesStore(SharedPreferences prefs, boolean flusher) {
		this.prefs = prefs;
		editor = prefs.edit();
		editor.commit();
		if (flusher) {
			new PreferenceFlusher().start();
		}
	}
	
	private void flushIfDirty() {
		// The flag is cleared and the editor committed under one lock, so a flusher thread and a
		// reader cannot both commit the same batch.
		synchronized(this) {
			if (dirty) {
				dirty = false;
				editor.commit();
			}
		}		
	}

	@Override
	public String getString(String key, String defaultValue) {
		// This unlocked check skips the lock when nothing is pending, and flushIfDirty checks the
		// flag again under the lock. Every getter flushes first, so it reads its own earlier dirty
		// writes.
		if (dirty) {
			flushIfDirty();
		}
		return prefs.getString(key, defaultValue);
	}

	@Override
	public int getInt(String key, int defaultValue) {
		if (dirty) {
			flushIfDirty();
		}
		// Reads the value as an int; a key that holds a decimal string is parsed instead.
		try {
			return prefs.getInt(key, defaultValue);
		} catch (ClassCastException e) {
			// If the stored string isn't a decimal integer, for example "4x", parseInt throws
			// NumberFormatException.
			return Integer.parseInt(prefs.getString(key, Integer.toString(defaultValue)));
		}
	}

	@Override
	public void putString(String key, String value) {
		editor.putString(key, value);
		dirty = true;		
	}

	@Override
	public void setString(String key, String value) {
		editor.putString(key, value);
	}

	@Override
	public int readInt(String key, int defaultValue) {
		if (dirty) {
			flushIfDirty();
		}
		// Unlike getInt, a value stored as a string is not parsed here: it throws
		// ClassCastException.
		return prefs.getInt(key, defaultValue);
	}

	@Override
	public void setInt(String key, int value) {
		editor.putInt(key, value);
		dirty = true;
	}

	@Override
	public void updateInt(String key, int value) {
		editor.putInt(key, value);		
	}

	@Override
	public long getLong(String key, long defaultValue) {
		if (dirty) {
			flushIfDirty();
		}
		return prefs.getLong(key, defaultValue);
	}

	@Override
	public void putLong(String key, long value) {
		editor.putLong(key, value);
		dirty = true;		
	}

	@Override
	public void setLong(String key, long value) {
		editor.putLong(key, value);	
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		if (dirty) {
			flushIfDirty();
		}
		return prefs.getBoolean(key, defaultValue);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		dirty = true;
	}

	@Override
	public void setBoolean(String key, boolean value) {
		editor.putBoolean(key, value);		
	}

	@Override
	public void markDirty() {
		dirty = true;			
	}

	@Override
	public void commit() {
		flushIfDirty();
	}
	
	// Commits pending changes every ten seconds
	private class PreferenceFlusher extends Thread {
		@Override
		public void run() {			
			// The loop never ends, and interrupts are ignored, so the thread keeps flushing until
			// the process exits.
			while (true) {
				flushIfDirty();
				try {
					Thread.sleep(10000L);
				} catch (InterruptedException ie) {
				}
			}			
		}
	}	

}
