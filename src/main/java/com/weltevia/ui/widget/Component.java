/*
 * Base widget: holds position, size, visibility and a parent link, and paints an optional
 * background that is either a bitmap path or a solid fill. The bitmap is loaded lazily in draw and
 * cached, and it is reloaded when setImagePath changes the path or when the current size no longer
 * fits the tile mode. If loading fails, draw falls back to a black fill. Subclasses override the
 * empty hooks such as onTouch, drawForeground, onShow and onHide.
 */
package com.weltevia.ui.widget;

import com.weltevia.core.Colors;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Bitmap2;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.PointerListener;
import com.weltevia.render.text.TextStyle;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.game.ui.Screen;

public abstract class Component implements PointerListener {
	public int left;
	public int top;
	public int width;
	public int height;
	private boolean visible = true;
	private Bitmap2 image;
	private String imagePath;
	/**
	 * 1 stretches the image to width × height, 2 repeats it horizontally, 3 repeats it vertically,
	 * and 4 draws a tileWidth × tileHeight image with drawTiled.
	 */
	private int tileMode = 1;
	private TextStyle fill;
	private int tileWidth;
	private int tileHeight;
	private Component parent;

	public Component(Component parent) {
		this.parent = parent;
	}

	public final Component getParent() {
		return parent;
	}

	public void setParent(Component parent) {
		this.parent = parent;
	}
	
	/**
	 * Walks up the parents, excluding this component, and returns the first Screen, or null when
	 * no ancestor is one.
	 */
	public final Screen getScreen() {
		Screen screen = null;
		Component parent = this.parent;
		while (parent != null) {
			if (parent instanceof Screen) {
				screen = (Screen) parent;
				break;
			}
			parent = parent.getParent();
		}
		return screen;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public final void setTileWidth(int tileWidth) {
		this.tileWidth = tileWidth;
	}

	public final void setTileHeight(int tileHeight) {
		this.tileHeight = tileHeight;
	}

	public void setPosition(int x, int y) {
		this.left = x;
		this.top = y;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public final int getLeft() {
		return left;
	}

	public final int getTop() {
		return top;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public int getPreferredWidth() {
		return 0;
	}

	public int getPreferredHeight() {
		return 0;
	}

	public final void setTileMode(int tileMode) {
		this.tileMode = tileMode;
	}

	public final TextStyle getFillPaint() {
		return fill;
	}

	/**
	 * The fill style is created once and recolored afterwards; null removes the fill.
	 */
	public final void setFillColor(Color fill) {
		if (fill == null) {
			this.fill = null;
		} else {
			if (this.fill == null) {
				this.fill = Theme.platform.createTextStyle();
				this.fill.setPaintStyle(PaintStyle.FILL);
			}
			this.fill.setFillColor(fill);
		}
	}

	/**
	 * Drops the cached image whenever the path is null or changes, so draw reloads it.
	 */
	public void setImagePath(String imagePath) {
		if (imagePath == null || this.imagePath == null
				|| !imagePath.equals(this.imagePath)) {
			this.image = null;
		}
		this.imagePath = imagePath;
	}

	/**
	 * Bounds are half-open: left 0 with width 100 contains x 0..99. An invisible component
	 * contains no point.
	 */
	public final boolean containsPoint(int x, int y) {
		return visible && x >= left && x < left + width && y >= top
				&& y < top + height;
	}

	@Override
	public void onTouch(TouchEvent event) {
	}

	/**
	 * For non-press events the previous point also counts, so a pointer that just left the bounds
	 * still reaches this component.
	 */
	public boolean hitTest(TouchEvent event) {
		return containsPoint(event.getX(), event.getY())
				|| (!event.isPress() && containsPoint(event.getPreviousX(),
						event.getPreviousY()));
	}

	public void draw(Canvas2 canvas) {
		boolean init;
		int tileW = -1;
		int tileH = -1;

		if (imagePath != null) {
			// Reload the image when it is missing or its size no longer fits the tile mode
			init = image == null;
			tileW = width;
			tileH = height;
			switch (tileMode) {
			case 1:
				// Short-circuit evaluation skips image.getWidth when image is null.
				init = init || image.getWidth() != width
						|| image.getHeight() != height;
				break;
			case 2:
				// The image is loaded at the component height only, so a width mismatch doesn't
				// force a reload.
				tileW = -1;
				init = init || image.getHeight() != height;
				break;
			case 3:
				tileH = -1;
				init = init || image.getWidth() != width;
				break;
			case 4:
				tileW = tileWidth;
				tileH = tileHeight;
				init = init || image.getWidth() != tileW
						|| image.getHeight() != tileH;
				break;
			}
			if (init) {
				image = Theme.platform.loadBitmap(imagePath, tileW, tileH);
				// On failure the path is cleared and a black fill is set, so the recursive draw
				// takes the fill branch and recurses no further.
				if (image == null) {
					System.out.println("Can not access background image");
					imagePath = null;
					setFillColor(Colors.colorBlack);
					draw(canvas);
					return;
				}
			}
			if (tileMode == 1) {
				canvas.drawBitmap(image, left, top, null);
			} else if (tileMode == 2) {
				canvas.clipRect(left, top, width, height);
				int x, y, xCount;
				int xStart;
				int bmW;

				xStart = left;
				y = top;
				bmW = image.getWidth();
				// Enough copies to cover the width; e.g. width 1000 and a 300 px bitmap give 4
				// copies, with the last one clipped.
				xCount = (int) Math.ceil(width / (double) bmW);
				for (x = 0; x < xCount; x++) {
					canvas.drawBitmap(image, xStart + x * bmW, y, null);
				}
				canvas.restore();
			} else if (tileMode == 3) {
				canvas.clipRect(left, top, width, height);
				int x, y, yCount;
				int yStart;
				int bmH;

				x = left;
				yStart = top;
				bmH = image.getHeight();
				yCount = (int) Math.ceil(height / (double) bmH);
				for (y = 0; y < yCount; y++) {
					canvas.drawBitmap(image, x, yStart + y * bmH, null);
				}
				canvas.restore();
			} else if (tileMode == 4) {
				canvas.drawTiled(image, left, top, width, height, null);
			}
			// drawForeground runs only after an image background, not after a plain fill.
			drawForeground(canvas);
		} else if (fill != null) {
			canvas.drawRect(left, top, width, height, fill);
		}
	}

	public void drawForeground(Canvas2 canvas) {
	}

	public int getContentHeight() {
		return height;
	}

	@Override
	public String toString() {
		return "Class=" + getClass().getSimpleName() + ", x=" + left + ", y="
				+ top + ", width=" + width + ", height=" + height;
	}

	public void onShow() {
	}

	public void onHide() {
	}
	
	public void initTileSize() {
		ScreenInfo screenInfo = Theme.platform.getScreenInfo();
		// Tile edge of 512, 350 or 256 dp for large tablets, small tablets and all other screens.
		int size = screenInfo.dpToPxY(screenInfo.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET ? 512
				: screenInfo.sizeClass == ScreenInfo.SizeClass.SMALL_TABLET ? 350 : 256);
		setTileWidth(size);
		setTileHeight(size);
	}
}
