package com.weltevia.storage;

import com.weltevia.config.AppProfile;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.LanguageManager;
import com.weltevia.config.LocaleCodes;
import com.weltevia.config.ProfileKey;
import com.weltevia.core.Theme;
import com.weltevia.settings.PreferenceStore;
import com.weltevia.settings.SettingsRegistry;

import java.io.IOException;

public class StringLoader
{
	BinaryReader reader;
	
	public StringLoader()
	{
		reader = new BinaryReader(null);
	}

	/**
	 * Returns null when reading fails. The string count comes from the stream, while
	 * numberOfStrings is only passed to openAsset.
	 */
	private String[] loadStrings(String profileName, int numberOfStrings)
	{
		String[] lines = null;

		try
		{
			final InputSource is = Environment2.factory.openAsset(profileName + "_strings", "strings", numberOfStrings);
			// openAsset gives null for a table that does not ship: that read fails too.
			if (is == null)
				return null;

			try
			{
				final int count = reader.readUShort(is);
				lines = reader.readStrings(count, is);
			}
			finally
			{
				is.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return lines;
	}

	/**
	 * False for a null array or any null entry. An empty array counts as complete.
	 */
	private boolean isComplete(String[] lines)
	{
		boolean complete = true;

		if (lines == null)
		{
			complete = false;
		}
		else
		{
			for (int i = 0; i < lines.length; i++)
			{
				if (lines[i] == null)
				{
					complete = false;
					break;
				}
			}
		}
		
		return complete;
	}

	/**
	 * Fills the null slots of originalLines in place from desiredLines. When originalLines is
	 * null, desiredLines is returned as is.
	 */
	private String[] mergeStrings(String[] originalLines, String[] desiredLines)
	{
		if (originalLines == null)
			return desiredLines;
		if (desiredLines == null)
			return originalLines;
		
		for (int i = 0; i < originalLines.length; i++)
		{
			if (originalLines[i] == null && i < desiredLines.length)
				originalLines[i] = desiredLines[i];
		}
		
		return originalLines;
	}

	public String[] loadDefaultStrings(int numberOfStrings)
	{
		AppProfile profile = AppRegistry.getCurrentProfile();
		
		// For these profile ids, initialDefaultParamsSet is raised once a main language code has
		// been stored.
		if (profile.profileId == 3 || profile.profileId == 1 || profile.profileId == 5 ||
			profile.profileId == 19 || profile.profileId == 15 || profile.profileId == 9)
		{
			final PreferenceStore store = SettingsRegistry.getInstance().getDefaultStore();

			if (!store.getBoolean("initialDefaultParamsSet", false))
			{
				if (!(store.getString(LanguageManager.mainCodeKey, null) == null))
				{
					store.putBoolean("initialDefaultParamsSet", true);
				}
			}
		}

		String mainCode = null;
		String buildChannel = null;
		String backupCode = null;

		//Get Locale
		if (!(SettingsRegistry.getInstance().getSource() == null))
		{
			final PreferenceStore store = SettingsRegistry.getInstance().getDefaultStore();
			mainCode = store.getString(LanguageManager.mainCodeKey, null);
			if (mainCode != null && !mainCode.equals("phone"))
			{
				// A stored code like fr-CA splits into language fr and build channel CA. The
				// channel is taken only from a five-character code.
				if (mainCode.length() > 2)
				{
					if (mainCode.length() == 5)
						buildChannel = mainCode.substring(3, 5);
					mainCode = mainCode.substring(0, 2);
				}
				else
				{
					// A bare two-letter code is rewritten in the store as a full locale tag, while
					// mainCode itself stays two letters.
					String country = LocaleCodes.normalizeCountry(mainCode, Theme.platform.getDefaultCountry());
					String st = LocaleCodes.toLocaleTag(mainCode, country);
					store.putString(LanguageManager.mainCodeKey, st);
				}
			}
			backupCode = store.getString(LanguageManager.backupCodeKey, null);
		}
		//Determine Build Language for Profile and load strings
		String[] strings = null;
		// With no stored code, or the value phone, the device language is used and stored along
		// with its fallback.
		if (mainCode != null && !mainCode.equals("phone"))
		{
			final String code = LanguageManager.getInstance().normalizeCode(mainCode);
			AppRegistry.languageCode = code;
			
			strings = loadStrings(code, numberOfStrings);
			mainCode = code;
		}
		else
		{
			final String languageCode = LanguageManager.getInstance().normalizeCode(Theme.platform.getLanguageCode());
			final PreferenceStore store = SettingsRegistry.getInstance().getDefaultStore();
			String country = LocaleCodes.normalizeCountry(languageCode, Theme.platform.getDefaultCountry());
			
			final String st = LocaleCodes.toLocaleTag(languageCode, country);
			store.putString(LanguageManager.mainCodeKey, st);
			backupCode = LanguageManager.getInstance().getFallback(languageCode);
			store.putString(LanguageManager.backupCodeKey, backupCode);
			AppRegistry.languageCode = languageCode;
			strings = loadStrings(languageCode, numberOfStrings);
			mainCode = languageCode;
		}
		
		if (buildChannel == null)
		{
			AppRegistry.buildChannel = LocaleCodes.normalizeCountry(mainCode, Theme.platform.getDefaultCountry());
		}
		else
			AppRegistry.buildChannel = buildChannel;

		// These registry values are set before any early return, so they hold even when the main
		// strings are complete.
		AppRegistry.sessionCount = LocaleCodes.getCountryId(AppRegistry.buildChannel);
		AppRegistry.configKey = new ProfileKey();
		AppRegistry.configKey.setKey(AppRegistry.languageCode, AppRegistry.sessionCount);


		//If English or complete, return their strings
		if (mainCode.equals("en") ||isComplete(strings))
			return strings;

		//Else load backup in case current is incomplete
		if (backupCode == null)
		{
			AppRegistry.fallbackLanguageCode = LanguageManager.getInstance().getFallback(mainCode);
			if (!(SettingsRegistry.getInstance().getSource() == null))
			{
				String token = LanguageManager.getInstance().getFallback(mainCode);
				SettingsRegistry.getInstance().getDefaultStore().putString(LanguageManager.backupCodeKey, token);
			}
			
		}
		else
			AppRegistry.fallbackLanguageCode = backupCode;
		
		//must now merge the strings
		String[] strings2 = loadStrings(AppRegistry.fallbackLanguageCode, numberOfStrings);
		
		strings = mergeStrings(strings, strings2);
		// English fills any remaining null slots last, unless the backup was already English.
		if (!AppRegistry.fallbackLanguageCode.equals("en") && !isComplete(strings))
		{
			//fallback on English at last
			strings = mergeStrings(strings, loadStrings("en", numberOfStrings));
		}
		return strings;
	}
}
