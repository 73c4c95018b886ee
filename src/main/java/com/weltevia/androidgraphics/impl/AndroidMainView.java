/*
 * Bridges an Android view and the game's MainScreen controller. The controller is sized to the
 * view and re-laid out on each size change. Each onDraw points the shared CanvasRenderer at that
 * frame's canvas before the controller draws, so the Component drawing calls it makes land on
 * screen. Touches are folded into one TouchEvent kept across calls and handed to the pointer
 * listeners.
 */
package com.weltevia.androidgraphics.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.weltevia.core.CharListener;
import com.weltevia.game.ui.MainScreen;
import com.weltevia.render.core.PainterImage;
import com.weltevia.render.text.Bitmap2;
import com.weltevia.render.text.Component;
import com.weltevia.render.text.Image;
import com.weltevia.render.text.PointerEvent;
import com.weltevia.render.text.PointerListener;
import com.weltevia.render.text.TextStyle;
import com.weltevia.render.text.TouchEvent;

import java.util.ArrayList;

/**
 * The one view of the activity (main_view). It gives the controller its size, has it draw itself
 * through a CanvasRenderer on each onDraw, and hands it every touch as a TouchEvent (a second
 * finger as the event's pointer) and every typed character to its char listeners.
 */
public class AndroidMainView extends View implements Component {
	private CanvasRenderer renderer = new CanvasRenderer();
	private MainScreen controller;
	private ArrayList<PointerListener> pointerListeners = new ArrayList<PointerListener>();
	private ArrayList<CharListener> charListeners = new ArrayList<CharListener>();
	private PainterImage image;
	private TouchEvent touch;

	public AndroidMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public void setMainSurfaceController(MainScreen controller) {
		this.controller = controller;
		controller.setView(this);
		// If the view was laid out before a controller existed, onSizeChanged found no controller
		// and skipped it, so the current size is pushed here instead.
		if (getWidth() > 0 && getHeight() > 0) {
			layoutController(getWidth(), getHeight());
		}
	}

	private void layoutController(int width, int height) {
		controller.setSize(width, height);
		controller.setPosition(0, 0);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		if (controller != null) {
			layoutController(width, height);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (controller != null) {
			// The canvas differs per frame, so the renderer is re-pointed before every draw; the
			// forwarding draw methods below then paint into this frame's canvas.
			renderer.setCanvas(canvas);
			controller.drawView();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A first finger starts a fresh TouchEvent, dropping any earlier one together with
				// its pointer.
				touch = new TouchEvent(x, y);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Only the first extra finger becomes the pointer, read at index 1. These branches
				// return early, so listeners learn of the change only with the next move or
				// release.
				if (touch != null && touch.getPointer() == null) {
					touch.setPointer(new PointerEvent((int)event.getX(1), (int)event.getY(1)));
				}
				return true;
			case MotionEvent.ACTION_POINTER_UP:
				if (touch != null) {
					touch.setPointer(null);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				// A move or release with no preceding down is ignored rather than sent.
				if (touch == null) {
					return true;
				}
				touch.moveTo(x, y);
				// The pointer count is checked because index 1 exists only while at least two
				// fingers are down.
				if (touch.getPointer() != null && event.getPointerCount() > 1) {
					touch.getPointer().moveTo((int)event.getX(1), (int)event.getY(1));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (touch == null) {
					return true;
				}
				// Cancel is treated like a lift at the last reported position.
				touch.release(x, y);
				break;
			default:
				return true;
		}
		// Only down, move, up and cancel get here, and every listener receives the same TouchEvent
		// object.
		for (PointerListener listener : pointerListeners) {
			listener.onTouch(touch);
		}
		// Returning true for every action keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * Hands each typed character to the char listeners; delete comes as 8.
	 */
	public void handleKeyEvent(KeyEvent keyEvent) {
		// Key-up and multiple actions are dropped, so each press is delivered once.
		if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
			return;
		}
		int c = keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL ? 8 : keyEvent.getUnicodeChar();
		// getUnicodeChar gives 0 for keys with no character, such as arrows, and those are
		// dropped; for example, KEYCODE_DEL yields 8 and the a key yields 97.
		if (c != 0) {
			for (CharListener listener : charListeners) {
				listener.onChar((char)c);
			}
		}
	}

	@Override
	public void addPointerListener(PointerListener listener) {
		pointerListeners.add(listener);
	}

	@Override
	public void addCharListener(CharListener listener) {
		charListeners.add(listener);
	}

	@Override
	public void setImage(PainterImage painterImage) {
		image = painterImage;
	}

	/**
	 * From here on, each Component drawing call is forwarded unchanged to the renderer, which
	 * draws on the canvas set in the last onDraw.
	 */
	@Override
	public void rotate(double degrees, double x, double y) {
		renderer.rotate(degrees, x, y);
	}

	@Override
	public void drawArc(float x, float y, float width, float height, float startAngle, float sweepAngle, TextStyle style) {
		renderer.drawArc(x, y, width, height, startAngle, sweepAngle, style);
	}

	@Override
	public void drawOval(float x, float y, float width, float height, TextStyle style) {
		renderer.drawOval(x, y, width, height, style);
	}

	@Override
	public void clipRect(int x, int y, int width, int height) {
		renderer.clipRect(x, y, width, height);
	}

	@Override
	public void drawRect(int x, int y, int width, int height, TextStyle style) {
		renderer.drawRect(x, y, width, height, style);
	}

	@Override
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight, TextStyle style) {
		renderer.drawRoundRect(x, y, width, height, arcWidth, arcHeight, style);
	}

	@Override
	public void drawTiled(Bitmap2 bitmap, int x, int y, int width, int height, TextStyle style) {
		renderer.drawTiled(bitmap, x, y, width, height, style);
	}

	@Override
	public void drawBitmap(Bitmap2 bitmap, int x, int y, TextStyle style) {
		renderer.drawBitmap(bitmap, x, y, style);
	}

	@Override
	public void drawImage(Image image, TextStyle style) {
		renderer.drawImage(image, style);
	}

	@Override
	public void drawText(String text, int x, int y, TextStyle style) {
		renderer.drawText(text, x, y, style);
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2, TextStyle style) {
		renderer.drawLine(x1, y1, x2, y2, style);
	}

	@Override
	public void drawTextOutlined(String text, int x, int y, TextStyle style) {
		renderer.drawTextOutlined(text, x, y, style);
	}

	@Override
	public void save() {
		renderer.save();
	}

	@Override
	public void restore() {
		renderer.restore();
	}
}
