/*
 * Draws a rounded square outline and, when checked, a check mark, and flips the checked state on
 * each click inside it. The stroke is 2 dp in vertical pixels and sets both the outline paint's
 * width and the inset used in draw.
 */
package com.weltevia.ui.widget;

import com.weltevia.core.Colors;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.ui.layout.IconRenderer;

public class CheckBox extends Component {
	private boolean checked;
	private int strokeWidth;
	private TextStyle fillPaint;
	private TextStyle strokePaint;

	public CheckBox(Component parent) {
		super(parent);

		this.strokeWidth = Theme.platform.getScreenInfo().dpToPxY(2);
		this.fillPaint = Theme.platform.createTextStyle();
		this.fillPaint.setFillColor(Colors.colorBlack);

		this.strokePaint = Theme.platform.createTextStyle();
		this.strokePaint.setFillColor(Colors.colorBlack);
		this.strokePaint.setPaintStyle(PaintStyle.STROKE);
		this.strokePaint.setStrokeWidth(this.strokeWidth);
	}

	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public void draw(Canvas2 canvas) {
		// Half the stroke is inset on each side so the centered outline stays inside the bounds;
		// e.g. a 4 px stroke gives 2 px padding and a rectangle 4 px smaller.
		int padding = this.strokeWidth / 2;
		int radius = this.width / 8;

		canvas.drawRoundRect(this.left + padding, this.top + padding, this.width - this.strokeWidth,
				this.height - this.strokeWidth, radius, radius, this.strokePaint);

		if (this.checked) {
			// Both sizes come from width alone; e.g. width 40 gives 28 and 6, placed at left + 18
			// and 8 px below center.
			int iconWidth = (int) (this.width * 0.7D);
			int iconHeight = (int) (this.width * 0.15D);
			IconRenderer.drawCheckMark(canvas, this.left + (int) (this.width * 0.45D),
					this.top + this.height / 2 + (int) (iconWidth * 0.3D), iconWidth, iconHeight, this.fillPaint);
		}
	}

	@Override
	public void onTouch(TouchEvent event) {
		if ((!event.isClick()) || (!hitTest(event)))
			return;
		this.checked = (!this.checked);
	}
}
