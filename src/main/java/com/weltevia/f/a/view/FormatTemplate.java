/*
 * Parses a text with "%N" placeholders once into literal and argument parts, and then format
 * rebuilds it by substituting values[N-1] for each placeholder.
 */
package com.weltevia.f.a.view;

import java.util.ArrayList;

public class FormatTemplate {
	private class TemplatePart
	{
		int kind;
		int argIndex;
		String literal;
		@SuppressWarnings("unused")
		public TemplatePart(String literal) {
			kind = FormatTemplate.literalKind;
			this.literal = literal;
		}
		@SuppressWarnings("unused")
		public TemplatePart(int argIndex) {
			kind = FormatTemplate.argKind;
			this.argIndex = argIndex;
		}
	}

	public static int argKind = 1;
	public static int literalKind = 2;
	private TemplatePart[] parts;

	public FormatTemplate(String text) {
	
		ArrayList<TemplatePart> nodes = new ArrayList<TemplatePart>();
		int k = 0;
		
	
		while (k < text.length())
		{
			// Only the single character after '%' is read and turned into a number by subtracting
			// '0', so placeholders go from %1 to %9. For example, "%2 released in %1" becomes [arg
			// 2, " released in ", arg 1].
			int pos = text.indexOf("%", k);
			if (pos == -1) {
				break;
			}
			if (pos > k) {
				nodes.add(new TemplatePart(text.substring(k, pos)));
			}
			
			char argLetter = text.charAt(pos + 1);
			
			int varIndex = (argLetter - 0x30);
			
			nodes.add(new TemplatePart(varIndex));
			
			k = (pos + 2);
		}
		if (k < text.length())
		{
			nodes.add(new TemplatePart(text.substring(k)));
		}
		parts = nodes.toArray(new TemplatePart[0]);
	}

	/**
	 * Placeholders are 1-based, so values[0] fills %1. For example, {"1999", "Song"} turns "%2
	 * released in %1" into "Song released in 1999". values must be at least as long as the highest
	 * placeholder number.
	 */
	public String format(String[] values) {
		StringBuilder s2 = new StringBuilder();
		
		for (TemplatePart node : parts)
		{
			if (node.kind == argKind)
			{
				s2.append(values[node.argIndex - 1]);
			} else {
				s2.append(node.literal);
			}
		}
		return s2.toString();
	}

}
