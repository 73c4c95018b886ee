/*
 * Client entry points for requesting tables, pages and records, whose results arrive through the
 * listener passed to setListener.
 */
package com.weltevia.d.settings;

import com.weltevia.d.model.LoadRequest;
import com.weltevia.f.preferences.LookupClient;

public interface SettingsView extends LookupClient {

    public void setListener(ResultListener listener);

    public void displayPage(LoadRequest req);

	void displayTable(String bundleName, int count);

	void displayRecords(LoadRequest req);
}
