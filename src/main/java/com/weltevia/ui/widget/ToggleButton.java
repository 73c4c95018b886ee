/*
 * Turns TextButton into an on/off button: setChecked switches between the remembered checked
 * colors and light gray with dark gray text. A press, or a release touch that began and ended
 * inside, flips the state and then tells the ToggleListener if one is set.
 */
package com.weltevia.ui.widget;

import com.weltevia.core.Colors;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.TouchEvent;

public class ToggleButton extends TextButton implements Checkable {
	private boolean checked;
	private ToggleListener listener;
	private Color checkedPaint;
	private Color checkedTextPaint;

	public ToggleButton(Component parent, String text) {
		super(parent);
		this.setText(text);
	}

	public ToggleButton(Component parent, int resId) {
		this(parent, resId, null);
	}

	public ToggleButton(Component parent, int resId, ToggleListener listener) {
		super(parent, resId);
		this.listener = listener;
	}

	@Override
	protected void initPaints()
	{
		super.initPaints();
		// initPaints runs inside the TextButton constructor, so the default colors become the
		// checked colors from the start.
		this.checkedPaint = this.backgroundPaint.getFillColor();
		this.checkedTextPaint = this.textPaint.getFillColor();
	}

	@Override
	public void setBackground(Color background)
	{
		super.setBackground(background);
		this.checkedPaint = this.backgroundPaint.getFillColor();
	}

	@Override
	public void setSelectedTextColor(Color color, boolean selected)
	{
		super.setSelectedTextColor(color, selected);
		this.checkedTextPaint = this.textPaint.getFillColor();
	}

	@Override
	public void setToggleListener(ToggleListener listener)
	{
		this.listener = listener;
	}

	public boolean isChecked()
	{
		return this.checked;
	}

	@Override
	public void setChecked(boolean checked)
	{
		this.checked = checked;

		if (checked) {
			// Calls the super methods so the overrides do not record the gray colors as the
			// checked ones.
			super.setBackground(this.checkedPaint);
			super.setSelectedTextColor(this.checkedTextPaint, super.isSelected());
		} else {
			super.setBackground(Colors.colorLightGray);
			super.setSelectedTextColor(Colors.colorDarkGray, super.isSelected());
		}
		updatePaints();
	}

	@Override
	public boolean press(int x, int y) {
		boolean toggled = true;

		// Returns false and changes nothing when the point is outside.
		if (containsPoint(x, y)) {
			setChecked(!this.checked);

			if (this.listener != null)
				this.listener.onToggled(this, this.checked);
		} else {
			toggled = false;
		}
		return toggled;
	}

	@Override
	public void onTouch(TouchEvent event) {
		// A release counts only when both it and the press start fall inside the button, so a drag
		// in from outside does not toggle.
		if ((!hitTest(event)) || (!event.isRelease()) || (!containsPoint(event.getStartX(), event.getStartY())))
			return;
		setChecked(!this.checked);

		if (this.listener != null)
			this.listener.onToggled(this, this.checked);
	}
}
