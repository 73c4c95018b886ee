/*
 * Shows a centred panel whose top two thirds hold a caption in a MarkupTextView and whose bottom
 * third is a bar filled in proportion to a percentage. setSize derives all geometry from the area
 * it is handed and also places the caption view, draw paints background, bar and caption from
 * those fields, and setCaption and setProgress change the content and ask the main holder to
 * repaint.
 */
package com.weltevia.ui.widget;

import com.weltevia.core.Colors;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.Screen;

public class ProgressPanel extends Component
{
	private MarkupTextView contentWidget;
	private TextStyle outlinePaint;
	private TextStyle backgroundPaint;
	private TextStyle fillPaint;
	private TextStyle accentPaint;
	/**
	 * Percentage of the bar drawn in the fill color.
	 */
	private int opacityPercent;
	private Screen owner;
	private int originX;
	private int originY;
	private int barWidth;
	private int labelX;
	private int labelY;
	private int barHeight;

	public ProgressPanel(Screen owner)
	{
		super(owner);
		this.owner = owner;
		contentWidget = new MarkupTextView(this);
		contentWidget.setAutoSize(true);
		outlinePaint = Theme.platform.createTextStyle();
		outlinePaint.setPaintStyle(PaintStyle.STROKE);
		outlinePaint.setFillColor(Colors.colorBlack);
		backgroundPaint = Theme.platform.createTextStyle();
		backgroundPaint.setFillColor(Colors.colorLightGray);
		fillPaint = Theme.platform.createTextStyle();
		fillPaint.setFillColor(Colors.colorGreen);
		accentPaint = Theme.platform.createTextStyle();
		accentPaint.setFillColor(Colors.colorLightBlue);
	}

	@Override
	public void setSize(int fillWidth, int fillHeight)
	{
		// A zero width or height leaves the previous layout unchanged.
		if (!(fillHeight == 0 || fillWidth == 0))
		{
			// Width is the smaller of 95% of the area and 480 dp; if 480 dp is 720 px in a 1000 px
			// area, 950 exceeds it, so the panel is 720 wide with originX = 500 - 360 = 140.
			int maxWidth = (int)(fillWidth * 0.95);
			ScreenInfo screenInfo = Theme.platform.getScreenInfo();
			int panelWidth = screenInfo.dpToPxY(480);
			if (maxWidth <= panelWidth)
			{
				panelWidth = maxWidth;
			}
			int panelHeight = screenInfo.dpToPxX(120);
			originX = fillWidth / 2 - panelWidth / 2;
			originY = fillHeight / 2 - panelHeight / 2;
			contentWidget.setSize(panelWidth, panelHeight * 2 / 3);
			contentWidget.setPosition(originX, originY);
			contentWidget.setHorizontalAlign(Alignment.CENTER);
			contentWidget.setFillColor(null);
			barWidth = panelWidth;
			barHeight = panelHeight / 3;
			labelX = originX;
			// The bar starts right under the caption area, which is the panel's top two thirds.
			labelY = originY + 2 * panelHeight / 3;
			super.setSize(panelWidth, panelHeight);
			super.setPosition(originX, originY);
		}
	}

	@Override
	public void draw(Canvas2 canvas)
	{
		canvas.drawRect(originX, originY, width, height, backgroundPaint);
		canvas.drawRect(originX, originY, width, height, outlinePaint);
		canvas.drawRect(labelX, labelY, barWidth, barHeight, accentPaint);
		// Multiplying before dividing keeps precision: barWidth 400 at 50 percent gives 200 px;
		// only 0 to 100 keeps the fill inside the bar.
		canvas.drawRect(labelX, labelY, barWidth * opacityPercent / 100, barHeight, fillPaint);
		canvas.drawRect(labelX, labelY, barWidth, barHeight, outlinePaint);
		contentWidget.draw(canvas);
	}

	public void setCaption(int captionId)
	{
		contentWidget.setText(Theme.platform.getString(captionId));
		// The whole owner screen is repainted, not just this panel.
		MainHolder.main.repaint(owner);
	}

	/**
	 * Expects 0 to 100; values outside draw a fill shorter than zero or wider than the bar.
	 */
	public void setProgress(int percent)
	{
		opacityPercent = percent;
		MainHolder.main.refresh();
	}
}
