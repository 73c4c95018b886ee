/*
 * Prints analytics calls to standard output rather than sending them anywhere. Screen views print
 * as one line. Events print a line with category, action and optional label, then a second line of
 * custom dimensions and metrics when either array is given. Nothing prints while enabled is false.
 */
package com.weltevia.resources;

import com.weltevia.config.AppRegistry;
import com.weltevia.core.ServiceCallback;

public class AnalyticsLogger implements ServiceCallback
{
	/**
	 * Checked on every call; when false, both logEvent overloads return without output.
	 */
	boolean enabled = true;

	@Override
	public void logEvent(String screenName)
	{
		if(enabled)
			System.out.println("ANALYTICS Screen: " + screenName);
	}

	@Override
	public void logEvent(String category, String action, String label, String[] customDimensions, String[] customMetrics)
	{
		if(enabled)
		{
			int i = 0;
			// The current profile's short code and an underscore are prefixed to both category and
			// action before printing.
			category = AppRegistry.getCurrentProfile().shortCode + "_" + category;
			action = AppRegistry.getCurrentProfile().shortCode + "_" + action;
			if(label == null)
				System.out.println(String.format("ANALYTICS Event: C: %s  A: %s", category, action));
			else
				System.out.println(String.format("ANALYTICS Event: C: %s  A: %s  L: %s", category, action, label));
			
			// Either array may be null on its own; each loop checks for null and numbers entries
			// from 0, as in D0, D1, M0.
			if(customDimensions != null || customMetrics != null)
			{
				System.out.print("ANALYTICS: With Custom ");
				for(i = 0; customDimensions != null && i < customDimensions.length; ++i)
					System.out.print("D" + i + ": " + customDimensions[i] + " ");
				for(i = 0; customMetrics != null && i < customMetrics.length; ++i)
					System.out.print("M" + i + ": " + customMetrics[i] + " ");
				System.out.println("");
			}
		}
	}	
}
