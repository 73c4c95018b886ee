package com.weltevia.framework.util;

import com.weltevia.core.Theme;
import com.weltevia.render.text.Bitmap2;

/**
 * Icon for a signed-in account on the store's user button.
 */
public class IconLoader {

	/**
	 * No name means no account icon, so the button keeps its default one.
	 */
	public static Bitmap2 load(String name) {
		if (name == null || name.length() == 0)
			return null;
		return Theme.platform.loadBitmap("shop/user.png", -1, -1);
	}
}
