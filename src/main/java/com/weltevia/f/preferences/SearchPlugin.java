/*
 * Plugin that loads a profile, supplies the list panel and gives its menu title.
 */
package com.weltevia.f.preferences;

import com.weltevia.ui.list.ScrollContainer;
import com.weltevia.ui.widget.Component;

public interface SearchPlugin {

	boolean start(String profileName, Object view, Object presenter);
	ScrollContainer createPanel(Component parent, Object model);
	String getTitle();
}
