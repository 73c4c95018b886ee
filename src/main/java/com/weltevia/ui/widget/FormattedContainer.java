/*
 * A Component subclass whose second constructor also sets the given fill colour while building it.
 */
package com.weltevia.ui.widget;

import com.weltevia.render.text.Color;

public class FormattedContainer extends Component {

	public FormattedContainer(Component parent) {
		super(parent);
	}

	public FormattedContainer(Component parent, Color color) {
		super(parent);
		setFillColor(color);
	}
}
