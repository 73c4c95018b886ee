/*
 * Builds a popup box that stacks an optional centered header, a title text view and an optional
 * column or row of text buttons inside a rounded white frame with a black outline. A dismiss icon
 * can sit centered on the top-right corner. The constructor builds the widget tree, and setSize
 * then sizes and arranges it: it fetches the title text from its resource id, sizes the dismiss
 * icon and chooses a vertical or horizontal item layout. setPosition uses the gap that setSize
 * computed, so sizing must come first; it also shrinks the box to its content and keeps it
 * vertically centered. A click on an item reports that item's index to the callback, and releasing
 * a touch over the dismiss icon closes the popup and can report -1.
 */
package com.weltevia.ui.popup;

import com.weltevia.b.n.layout.LayoutPanel;
import com.weltevia.b.n.layout.SelectableListPanel;
import com.weltevia.core.Colors;
import com.weltevia.core.Ids;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Bitmap2;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.ui.widget.ActionWidget;
import com.weltevia.ui.widget.CheckBox;
import com.weltevia.ui.widget.ClickListener;
import com.weltevia.ui.widget.Component;
import com.weltevia.ui.widget.MarkupTextView;
import com.weltevia.ui.widget.TextButton;
import com.weltevia.ui.widget.TextLabel;

public class DismissablePopup extends Component implements ClickListener
{
	private int titleResId;
	private int gap;
	private int dismissSize;
	private boolean dismissOnClick;
	private Bitmap2 dismissIcon;
	private CheckBox toggle;
	private SelectionCallback callback;
	/**
	 * Number of real items given to the constructor; onClick uses it to choose between reporting
	 * an index and reporting -1.
	 */
	private int itemCount;
	private boolean dismissable;
	private TextStyle strokePaint;
	private TextStyle fillPaint;
	private MarkupTextView titleLabel;
	private LayoutPanel layout;
	private TextLabel headerLabel;
	private TextButton[] items;
	LayoutPanel itemsPanel;
	SelectableListPanel itemsContainer;
	
	public interface SelectionCallback
	{
		void onSelected(int item);
	}
	
	public DismissablePopup(Component parent, int itemCount, boolean dismissable, boolean hasHeader, SelectionCallback callback)
	{
		super(parent);
		this.callback = callback;
		this.itemCount = itemCount;
		this.dismissable = dismissable;
		
		strokePaint = Theme.platform.createTextStyle();
		strokePaint.setFillColor(Colors.colorBlack);
		strokePaint.setPaintStyle(PaintStyle.STROKE);
		
		fillPaint = Theme.platform.createTextStyle();
		fillPaint.setFillColor(Colors.colorWhite);
		fillPaint.setPaintStyle(PaintStyle.FILL);
		
		titleLabel = new MarkupTextView(this);
		titleLabel.loadLineHeight();
		titleLabel.setAutoSize(true);

		layout = new LayoutPanel(this, true);
		layout.setFillColor(null);
				
		ScreenInfo screen = Theme.platform.getScreenInfo();
		
		if (hasHeader)
		{
			headerLabel = new TextLabel(layout);
			headerLabel.setAlignment(Alignment.CENTER);
			headerLabel.setAutoSize(true);
			// The header is inserted before the title and item panel, so it comes first in the
			// layout's children.
			layout.insertChild(headerLabel, screen.getTitleSize() + 5, 2, 0);
		}
		
		// a dismissable popup without items gets a single placeholder item instead of the dismiss icon
		boolean placeholder = dismissable && itemCount == 0; 
		
		if (placeholder)
		{
			// Only the parameter grows here, so the field keeps 0 and a click on the placeholder
			// reaches onClick's -1 branch.
			++ itemCount;
			// The placeholder replaces the dismiss icon, so no icon is sized, drawn or hit-tested.
			this.dismissable = false;
		}
		
		if (itemCount > 0)
		{
			items = new TextButton[itemCount];
			for (int i=0; i<itemCount; ++i)
			{
				// The popup is both parent and click listener of every button, so each click
				// arrives in onClick.
				items[i] = new TextButton(this, this);
				items[i].setAutoFit(true);
			}

			itemsPanel = new LayoutPanel(layout, true);
			itemsContainer = new SelectableListPanel(this, items);
			itemsContainer.setSizeUnit(8);
			itemsContainer.setVertical(true);
			itemsContainer.setFillColor(Colors.colorWhite);
			itemsPanel.addChild(itemsContainer, 100, 1);
		}
		
		if (placeholder)
		{
			// Runs after the buttons exist because setItemValue indexes into items.
			setItemValue(0, Ids.DisplayConstants.placeholderTextId);
		}

		layout.addChild(titleLabel, 100, 3);
		
		if (itemsPanel != null)
		{
			// Reserves one title height plus 8 px per item; for example, a title size of 40 with 3
			// items gives 144.
			layout.addChild(itemsPanel, ((screen.getTitleSize() + 8) * itemCount), 2);
		}
	}
	
	public void setCallback(SelectionCallback callback)
	{
		this.callback = callback;
	}
	
	public void setDismissable(boolean dismissable)
	{
		this.dismissable = dismissable;
	}
	
	public void setHeaderText(String headerText)
	{
		// headerLabel exists only when the constructor got hasHeader true; a null text hides the
		// header.
		headerLabel.setVisible(headerText != null);
		if (headerText != null)
		{
			headerLabel.setText(headerText);
		}
	}
	
	public void setHeaderResId(int headerResId)
	{
		// A resource id of 0 means no header and hides it.
		headerLabel.setVisible(headerResId != 0);
		if (headerResId != 0)
		{
			headerLabel.setStringId(headerResId);
		}
	}
	
	public void addToggleRow(int labelResId)
	{
		LayoutPanel row = new LayoutPanel(this, false);
		row.setGap(Theme.platform.getScreenInfo().dpToPxY(5));
		// Each call replaces the stored toggle, so isChecked reads the checkbox from the latest
		// row only.
		toggle = new CheckBox(this);
		row.addChild(toggle, 25, 2);
		TextLabel label = new TextLabel(this, labelResId);
		label.setAutoSize(true);
		label.setFillColor(null);
		row.addChild(label, 100, 1);
		label.setAlignment(Alignment.LEFT);
		layout.addChild(row, 25, 2);
	}
	
	public boolean isChecked()
	{
		// Gives false when no toggle row was added.
		return toggle != null && toggle.isChecked();
	}

	public void setDismissOnClick(boolean dismissOnClick)
	{
		this.dismissOnClick = dismissOnClick;
	}
	
	public void setTitleResId(int titleResId)
	{
		// The text is looked up only in setSize, so a title set by id appears after the next
		// sizing.
		this.titleResId = titleResId;
	}
	
	public void setTitle(String title)
	{
		// Clearing the id keeps the next setSize from overwriting this literal text.
		this.titleResId = 0;
		titleLabel.setText(title);
	}
	
	public void setItemValue(int item, int value)
	{
		// The index is not range-checked; items is null when the popup was built with no items and
		// no placeholder.
		items[item].setTextResId(value);
	}

	public void setItemText(int item, String text)
	{
		items[item].setText(text);
	}
	
	public void setItemChecked(int item, boolean checked)
	{		
		// The flag controls visibility, and work happens only when visibility actually changes.
		if (items[item].isVisible() != checked)
		{
			items[item].setVisible(checked);
			ScreenInfo screen = Theme.platform.getScreenInfo();
			int extraHeight = 0;
			for (TextButton button: items)
			{
				if (button.isVisible())
				{
					// Each visible button adds title size plus 8; for example, 2 visible buttons
					// with a title size of 40 give 96.
					extraHeight += screen.getTitleSize() + 8;
				}
			}
			
			// Targets the item panel by child index, which is one higher when the header comes
			// first.
			layout.setWeight(headerLabel == null ? 1 : 2, extraHeight, 2);
			
			// Asks for a new layout pass so setSize can rearrange the remaining visible items.
			MainHolder.main.requestLayout(this);
		}
	}
	
	public void setItemEnabled(int item, boolean enabled)
	{
		items[item].setEnabled(enabled);
	}
	
	public final boolean isOverDismiss(int x, int y)
	{
		// The dismiss square is centered on the top-right corner, so half of it sticks out.
		// dismissSize is 0 until a dismissable setSize, and nothing matches before that.
		int centerX = this.left + width - dismissSize / 2;
		int centerY = top - dismissSize / 2;
		return x >= centerX && x < centerX + dismissSize && y >= centerY && y < centerY + dismissSize;
	}
	
	@Override
	public void onTouch(TouchEvent event)
	{
		if (dismissable && event.isRelease())
		{
			if (isOverDismiss(event.getX(), event.getY()))
			{
				// The popup closes before the callback runs, and -1 is reported only when
				// dismissOnClick is set.
				MainHolder.main.closePopup();
				if (dismissOnClick)
				{
					callback.onSelected(-1);
				}
			}
		}

		// The touch still reaches the layout even after a dismiss.
		layout.onTouch(event);
	}
	
	@Override
	public void setSize(int width, int height)
	{
		super.setSize(width, height);

		ScreenInfo screen = Theme.platform.getScreenInfo();
		// The gap sets the outline width, the inset and the corner radius that draw uses, and
		// setPosition needs it as well.
		gap = screen.dpToPxY(4);
		strokePaint.setStrokeWidth(gap);
		// Four gaps in total, two on each side, which matches the gap * 2 that setPosition applies
		// per side.
		int inset = gap * 4;

		if (titleResId > 0)
		{
			String text = Theme.platform.getString(titleResId);
			titleLabel.setText(text);
		}

		if (dismissable)
		{
			// Takes the smallest of a fifth of the height, a fifth of the width and 100 dp; for
			// example, a 500x300 popup under 100 dp gives 60.
			dismissSize = Math.min(height / 5, width / 5);
			dismissSize = Math.min(dismissSize, screen.dpToPxY(100));
			if (dismissIcon == null || dismissIcon.getHeight() != height)
			{
				dismissIcon = Theme.platform.loadBitmap("base/dismiss_popup.png", dismissSize, dismissSize);
			}
		}
		
		if (itemsPanel != null)
		{
			// Keeps a trailing margin of 5% of the width beside the items.
			int trailingMargin = width / 20;
			itemsPanel.setTrailingMargin(trailingMargin);
			
			screen = Theme.platform.getScreenInfo();
			int displayed = itemsContainer.countVisible();
			int lineHeight = screen.getTitleSize();
			int itemHeight;
			
			// Lays the items out in a row when they are many and the box is wide; for example, 3
			// items in 800x500 fit the rule because 500 < 560, but in 800x600 they stay in a
			// column.
			if ((displayed > 2 && height < width * 0.7) || (displayed > 3 && height < width * 0.8))
			{
				itemsContainer.setVertical(false);
				// A row is 1.2 lines tall but at most a third of the popup, and the header shrinks
				// to one line or a quarter of the height.
				itemHeight = Math.min((int)(lineHeight * 1.2), height / 3);
				
				layout.setChildValueByView(headerLabel, Math.min(lineHeight, height / 4), 2);
			}
			else
			{
				// In a column each row is title size plus 8, and the height is clamped between 80%
				// of the full stack and the smaller of the full stack and 42% of the height
				// converted by pxToDp; for example, 3 rows of 48 give 144 with a floor of 115, so
				// a pxToDp result of 100 yields 115.
				lineHeight += 8;
				int panelHeight = lineHeight * displayed;
				int minHeight = panelHeight * 4 / 5;
				itemHeight = Math.max(Math.min(screen.pxToDp(height * 42 / 100), panelHeight), minHeight);
				
				itemsContainer.setVertical(true);
				if (headerLabel != null && displayed > 0)
				{
					// Gives the header one row's share; the displayed > 0 check avoids dividing by
					// zero.
					layout.setChildValueByView(headerLabel, itemHeight / displayed, 2);
				}
			}

			layout.setChildValueByView(itemsPanel, itemHeight, 2);
		}
		
		// The layout gets the popup size minus the inset on every side.
		layout.setSize(width - inset, height - inset);
	}
	

	
	@Override
	public void setPosition(int x, int y)
	{
		super.setPosition(x, y);
		int inset = gap * 2;
		int inset2 = inset * 2;
		layout.setPosition(x + inset, y + inset);
		int height2 = layout.getContentHeight();
		// When the content is shorter than the room, the box shrinks and moves down by half the
		// spare space; for example, a height of 400, a gap of 4 and content of 200 move top down
		// by 92 and give a height of 216.
		if (height2 < height - inset2)
		{
			top = (height - inset2 - height2) / 2 + top;
			super.setSize(width, height2 + inset2);
			layout.setSize(width - inset2, height2);
			layout.setPosition(x + inset, inset + top);
		}
	}

	@Override 
	public void draw(Canvas2 canvas)
	{
		super.draw(canvas);
		int cornerRadius = gap * 3;
		// Fills first and strokes second, so the outline sits over the white fill.
		canvas.drawRoundRect(left, top, width, height, cornerRadius, cornerRadius, fillPaint);
		canvas.drawRoundRect(left, top, width, height, cornerRadius, cornerRadius, strokePaint);
		
		// A single-line title is centered and a wrapped title is left-aligned.
		titleLabel.setHorizontalAlign(titleLabel.getLineCount() == 1 ? Alignment.CENTER : Alignment.LEFT);
		layout.draw(canvas);
		if (dismissable)
		{
			// Drawn after the layout so the icon overlaps the content, with its center on the
			// top-right corner.
			canvas.drawBitmap(dismissIcon, left + width - dismissSize / 2, top - dismissSize / 2, null);
		}
	}

	@Override
	public void onClick(ActionWidget source)
	{
		if (callback != null)
		{
			if (itemCount > 0)
			{
				// Finds which button sent the click and reports its position.
				for (int i=0; i<itemCount; ++i)
				{
					if (items[i] == source)
					{
						callback.onSelected(i);
					}
				}
			}
			else
			{
				callback.onSelected(-1);
			}

		}
		// The popup closes only when it is the active modal.
		if (MainHolder.main.getActiveModal() == this)
		{
			MainHolder.main.closePopup();
		}
	}
}
