/*
 * Shows an image widget that loads its bitmap in setSize and draws it centered. The scale mode
 * decides the load size: fit to height, fit to width, or any other value for the exact width and
 * height. A loaded bitmap whose size matches the request is reused.
 */
package com.weltevia.ui.widget;

import com.weltevia.core.Theme;
import com.weltevia.render.text.Bitmap2;
import com.weltevia.render.text.Canvas2;

public class ScaledImage extends ActionWidget
{
	/**
	 * FIT_BOTH is the default mode.
	 */
	public static int FIT_HEIGHT = 1;
	public static int FIT_WIDTH = 2;
	public static int FIT_BOTH = 3;
	
	protected Bitmap2 image2;
	private int scaleMode = FIT_BOTH;
	private String path;
	
	public ScaledImage(Component parent, String path)
	{
		super(parent);
		this.path = path; 
	}
	
	public ScaledImage(Component parent, String path, ClickListener listener)
	{
		super(parent, listener);
		this.path = path; 
	}
	
	public final void setScaleMode(int scaleMode)
	{
		this.scaleMode = scaleMode;
	}
	
	@Override
	public void setSize(int width, int height)
	{
		super.setSize(width, height);
		if (image2 == null || width != image2.getWidth() || height != image2.getHeight())
		{
			if (scaleMode == FIT_HEIGHT)
			{
				// Loads at the given height, and loads again at the given width when the result is
				// wider than a positive width.
				image2 = Theme.platform.loadBitmap(path, -1, height);
				if (width > 0 && image2.getWidth() > width)
				{
					image2 = Theme.platform.loadBitmap(path, width, -1);
				}
			}
			else if (scaleMode == FIT_WIDTH)
			{
				// Loads at the given width, and loads again at the given height when the result is
				// taller than a positive height.
				image2 = Theme.platform.loadBitmap(path, width, -1);
				if (height > 0 && image2.getHeight() > height)
				{
					image2 = Theme.platform.loadBitmap(path, -1, height);
				}
			}
			else
			{
				// Any other mode value loads at exactly the given width and height.
				image2 = Theme.platform.loadBitmap(path, width, height);
			}
		}
	}
	@Override
	public void draw(Canvas2 canvas)
	{
		super.draw(canvas);
		// image2 exists only after setSize. The image is centered on one axis only: horizontally
		// if narrower, otherwise vertically if shorter.
		int iconHeight = image2.getHeight();
		int iconWidth = image2.getWidth();
		int iconX = 0;
		int iconY = 0;
		
		if (iconWidth < width)
		{
			iconX = (width - iconWidth) / 2;
		}
		else if (iconHeight < height)
		{
			iconY = (height - iconHeight) / 2;
		}

		canvas.drawBitmap(image2, left + iconX, top + iconY, null);
	}
}
