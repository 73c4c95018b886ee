/*
 * Receives the clicked ActionWidget so that one listener can tell several buttons apart.
 */
package com.weltevia.ui.widget;

public interface ClickListener
{
	void onClick(ActionWidget source);
}
