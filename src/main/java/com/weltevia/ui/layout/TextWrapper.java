/*
 * Sizes text so one line fits a width. fitWidth searches for a text size and leaves it set on the
 * paint, and drawText uses the stored width as the size ceiling before drawing.
 * longestFittingPrefix finds how many leading characters fit.
 */
package com.weltevia.ui.layout;

import com.weltevia.core.Theme;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.TextStyle;

public class TextWrapper {
	/**
	 * Read once when the class loads; fitWidth's starting guess is the width divided by twice the
	 * vertical dpi.
	 */
	private static double scale = Theme.platform.getScreenInfo().ydpi * 2;
	private int width;
	public TextWrapper()
	{}
	
	public TextWrapper(int width)
	{
		this.width = width;
	}
	
	public void setWidth(int width)
	{
		this.width = width;
	}
	
	public void drawText(Canvas2 canvas, String text, int x, int y, int maxTextWidth,
			TextStyle paint)
	{
		int textHeight = fitWidth(text, maxTextWidth, width, paint);
		paint.setSize(textHeight);
		canvas.drawText(text, x, y, paint);
	}
	
	/**
	 * Empty text or a non-positive ceiling returns the ceiling itself, and a non-positive width or
	 * a ceiling of 4 or less returns 4.
	 */
	public static int fitWidth(String text, int maxWidth, int maxHeight, TextStyle paint)
	{
		int textHeight;
		
		if (text == null || text.length() == 0 || maxHeight <= 0)
		{
			textHeight = maxHeight;
			paint.setSize(textHeight);
		}
		else if (maxWidth <= 0 || maxHeight <= 4)
		{
			textHeight = 4;
			paint.setSize(textHeight);
		}
		else
		{
			textHeight = Math.min(maxHeight, (int) (maxWidth / scale));
			
			// step the size up or down until the text just fits
			int dir = 0;
			while(true)
			{
				paint.setSize(textHeight);

				int width = paint.measureWidth(text);
				if (width > maxWidth)
				{
					if (dir == 1)
					{
						textHeight--;
						paint.setSize(textHeight);
						break;
					}
					else if (textHeight <= 4)
					{
						textHeight = 4;
						paint.setSize(textHeight);
						break;
					}
					else
					{
						textHeight--;
						dir = -1;
						continue;
					}
				}
				
				if (textHeight >= maxHeight)
				{
					paint.setSize(maxHeight);
					textHeight = maxHeight;
					break;
				}
				
				if (dir == -1)
				{
					paint.setSize(textHeight);
					break;
				}
				else
				{
					textHeight++;
					dir = 1;
					continue;
				}
			}
		}
		
		return textHeight;
	}
	
	/**
	 * Tries prefixes from the whole string down and returns the length of the first that fits, or
	 * 0 if none does.
	 */
	public static int longestFittingPrefix(String text, int maxWidth, TextStyle paint)
	{
		for(int endIndex = text.length(); endIndex >= 0; endIndex--)
		{
			String subText = text.substring(0, endIndex);
			int width = paint.measureWidth(subText);
			if (width <= maxWidth)
			{
				return endIndex;
			}
		}
		
		return 0;
	}
}
