package com.weltevia.game.text;

/**
 * Joins an entry's name with its optional qualifier, as Thing.formatName shows it and links it.
 */
public class NameUtils {

	/**
	 * A null suffix gives the name alone; otherwise the suffix follows after a space, e.g. "Prince"
	 * and "(musician)" give "Prince (musician)".
	 */
	public static String withSuffix(String name, String suffix) {
		return suffix == null ? name : name + " " + suffix;
	}
}
