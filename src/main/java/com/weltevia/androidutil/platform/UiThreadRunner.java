/*
 * Runs posted tasks on the activity's UI thread, immediately when already there, otherwise queued
 * behind pending UI work.
 */
package com.weltevia.androidutil.platform;

import android.app.Activity;

import com.weltevia.core.TaskRunner;

public class UiThreadRunner implements TaskRunner
{
	private Activity activity;
	
	public UiThreadRunner(Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void post(Runnable task) {
		activity.runOnUiThread(task);
	}
}
