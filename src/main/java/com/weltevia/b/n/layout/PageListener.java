/*
 * Callback that PageSwitcher calls with the new page after a swipe commits.
 */
package com.weltevia.b.n.layout;

import com.weltevia.ui.widget.Component;

public interface PageListener {
	public void onPageChanged(Component page);
}
