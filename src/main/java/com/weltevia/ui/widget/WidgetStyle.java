/*
 * Visual styles for widgets; the option lists and popup selector here use MODERN.
 */
package com.weltevia.ui.widget;

public enum WidgetStyle
{
	EDGED, MODERN, ROUND
}
