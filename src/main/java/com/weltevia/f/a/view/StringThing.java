/*
 * Loads a table-4 entry whose text is the label for its table, genre and modifier. This is the
 * same lookup that readHeader stores as genreName. The style is tertiary in mode 20 and secondary
 * otherwise.
 */
package com.weltevia.f.a.view;

import com.weltevia.lang.Format;
import com.weltevia.dictionary.Dictionary;

public class StringThing extends Thing {
	String text;
	
	public void load(Dictionary dict, int index) {
		readHeader(dict, 4, index);
		
		text = dict.getLabel(tableId, genreId, modifier);
	}

	@Override
	public int getStyle(int mode)
	{
		switch (mode)
		{
		case 20: {
			return Format.STYLE_TERTIARY;
		}
		default:
			return Format.STYLE_SECONDARY;
		}
	}

}
