/*
 * Acts as a drop-down: a rounded box shows an icon and the selected option's text, and a click
 * opens an ItemListView of the options below it. setOptionIds, setOptions or setCount must run
 * first, because they build the list that the selection methods and onClick use. Picking an item
 * updates the list selection and the label, notifies the listener and closes the popup. setSize
 * loads the icon and chooses the compact layout, so it must come before setPosition and draw.
 */
package com.weltevia.ui.widget;

import com.weltevia.core.Colors;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.Screen;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Bitmap2;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.render.text.TouchEvent;

public class OptionGroup extends Component implements ClickListener
{
	private ItemListView list;
	/**
	 * This listener is notified after each pick, or directly on a click when no list exists.
	 */
	private SelectionListener style;
	protected int padding;
	private String selectedText;
	private Bitmap2 selectedIcon;
	private Bitmap2 defaultIcon;
	private boolean compact;
	private int iconX;
	private int iconSize;
	private boolean allowCompact = true;
	private String iconPath;
	private TextStyle strokePaint;
	private TextStyle fillPaint;
	protected TextLabel label;
	
	public interface SelectionListener
	{
		void onSelectionChanged(OptionGroup source);
	}
	
	public OptionGroup(Component parent, String iconPath)
	{
		super(parent);
		this.iconPath = iconPath;

		strokePaint = Theme.platform.createTextStyle();
		strokePaint.setFillColor(Colors.colorBlack);
		strokePaint.setPaintStyle(PaintStyle.STROKE);
		
		fillPaint = Theme.platform.createTextStyle();
		fillPaint.setFillColor(Colors.colorLightGreen);
		fillPaint.setPaintStyle(PaintStyle.FILL);
		
		label = new TextLabel(this);
		label.setAutoSize(true);
		label.setAlignment(Alignment.LEFT);
		label.setFillColor(null);
	}
	
	/**
	 * A null color removes the background fill, and draw then skips it.
	 */
	public void setFillColor2(Color fillColor) {
		if (fillColor == null)
			fillPaint = null;
		else {
			fillPaint = Theme.platform.createTextStyle();
			fillPaint.setFillColor(fillColor);
			fillPaint.setPaintStyle(PaintStyle.FILL);
		}
	}
	
	public void setOptionIds(int[] optionIds, int selectedIndex)
	{
		configure(optionIds, null, optionIds.length, selectedIndex);
	}
	
	public void setOptions(String[] options, int selectedIndex)
	{
		configure(null, options, options.length, selectedIndex);
	}
	
	public void setCount(int count)
	{
		// Builds items without text and with nothing selected.
		configure(null, null, count, -1);
	}
	
	public void setAllowCompact(boolean allowCompact) {
		this.allowCompact = allowCompact;
	}
	
	/**
	 * Each call builds a new list to replace the old one, and the group listens to every item.
	 */
	private void configure(int[] optionIds, String[] options, int count, int selectedIndex)
	{
		ClickListener[] listeners = new ClickListener[count];
		for (int i=0; i<listeners.length; ++i)
		{
			listeners[i] = this;
		}
		
		if (optionIds != null)
		{
			list = new ItemListView(this, optionIds, listeners);
		}
		else if (options != null)
		{
			list = new ItemListView(this, options, listeners);
		}
		else
		{
			list = new ItemListView(this, count, listeners);
		}
		list.setHighlightSelection(true);
		
		if (selectedIndex >= 0)
		{
			list.setSelected(selectedIndex);
		}
		
		list.setStyle(WidgetStyle.MODERN);
		list.setSeparators(true);
		list.setCompact(true);
		list.setAnchor(this);
		// Mode 2 opens the list below this group. The min width of 0 turns on fitting to the
		// widest item.
		list.setAnchorMode(2);
		list.setMinWidth(0);
		
		if (selectedIndex >= 0)
		{
			// Only a non-negative index sets the label; -1 leaves it as it was.
			selectedText = list.getChildren()[list.getSelectedIndex()].getText();
			label.setText(selectedText);
		}
	}

	public void setListener(SelectionListener listener)
	{
		this.style = listener;
	}
	
	public int getSelectedIndex()
	{
		return list.getSelectedIndex();
	}
	
	public void setSelectedIndex(int index)
	{
		list.setSelected(index);
		// Reads the text back through the list's own selected index.
		selectedText = list.getChildren()[list.getSelectedIndex()].getText();
		label.setText(selectedText);
	}
	
	public void setSelectedText(String text)
	{
		// Changes only the label; the list selection stays as it is.
		selectedText = text;
		label.setText(text);
	}
	
	public void setOptionText(int index, String text)
	{
		list.getChildren()[index].setText(text);
	}
	
	public void setOptionValue(int index, int valueId)
	{
		list.getChildren()[index].setTextResId(valueId);
	}
	
	public Bitmap2 getSelectedIcon()
	{
		return selectedIcon;
	}
	
	public void setSelectedIcon(Bitmap2 icon)
	{
		selectedIcon = icon;
	}
	
	public void resetSelectedIcon()
	{
		// defaultIcon is the one setSize loaded, and it is null before the first sizing.
		selectedIcon = defaultIcon;
	}

	@Override
	public void setSize(int width, int height)
	{
		super.setSize(width, height);

		// A zero width or height skips the layout work.
		if (width != 0 && height != 0)
		{
			ScreenInfo screen = Theme.platform.getScreenInfo();
			
			double widthInches = screen.pxToInchesY(width);
			// Under 0.7 inch of width the group switches to the compact layout, unless that is
			// turned off.
			compact = allowCompact && widthInches < 0.70;
	
			padding = screen.dpToPxY(2);
			strokePaint.setStrokeWidth(padding);
			
			int inset = compact? padding * 3 : padding * 4;
			
			// For example, a height of 100 and padding of 4 give a compact icon of (100 - 12) / 2
			// = 44 and a full icon of 100 - 16 = 84.
			iconSize = compact? (height-inset) / 2 : height - inset;
			// An icon of a different height, custom or not, is replaced by a fresh default load.
			if (selectedIcon == null || selectedIcon.getHeight() != iconSize)
			{
				selectedIcon = defaultIcon = Theme.platform.loadBitmap(iconPath, iconSize, iconSize);
			}
			
			if (compact)
			{
				// Compact puts a centered label in the lower half, below the icon; otherwise the
				// label sits right of a square area one height wide.
				label.setSize(width - inset, height / 2);
				label.setAlignment(Alignment.CENTER);
			}
			else
			{
				label.setSize(width - height, height - inset);
				label.setAlignment(Alignment.LEFT);
			}
		}

	}

	@Override
	public void setPosition(int x, int y)
	{
		super.setPosition(x, y);
		// Matches the corner radius used in draw.
		int cornerRadius = compact ? (int)(padding * 1.5): padding * 2;	
		
		if (compact)
		{
			// In compact mode the icon is centered horizontally.
			iconX = (width - iconSize) / 2 + x;
			label.setPosition(cornerRadius + x, height / 2 + y + padding);
		}
		else
		{
			iconX = x + cornerRadius;
			label.setPosition(height + x - cornerRadius, cornerRadius + y);
		}
	}

	@Override
	public void draw(Canvas2 canvas)
	{
		int cornerRadius = compact ? (int)(padding * 1.5) : padding * 2;
		if (fillPaint != null)
			canvas.drawRoundRect(left, top, width, height, cornerRadius, cornerRadius, fillPaint);		
		// The outline box is shrunk by half a stroke so it stays inside the group's bounds.
		canvas.drawRoundRect(left, top, width - padding / 2, height - padding / 2, cornerRadius, cornerRadius, strokePaint);
		// selectedIcon is loaded only by setSize, so the group must be sized before drawing.
		canvas.drawBitmap(selectedIcon, iconX, top + cornerRadius, null);

		label.draw(canvas);
	}

	@Override
	public void onTouch(TouchEvent event)
	{
		if (event.isClick() && hitTest(event))
		{
			if (list != null)
			{
				Screen main = MainHolder.main.getCurrentScreen();
				// ItemListView ignores setPosition and places itself from its anchor in setSize.
				int popupX = main.width;
				int popupY = main.height - top - height;
				MainHolder.main.showPopup(list, popupX, popupY);
			}
			else if (style != null)
			{
				style.onSelectionChanged(this);
			}
		}
	}

	@Override
    public void onClick(ActionWidget src)
    {
		// Matches the sender to an item, and the listener is notified and the popup closed even
		// when nothing matches.
		TextButton[] items = list.getChildren();
		
		for (int i=0; i<items.length; ++i)
		{
			if (items[i] == src)
			{
				list.setSelected(i);
				selectedText = items[i].getText();
				label.setText(selectedText);
				break;
			}
		}
		
		if (style != null)
		{
			style.onSelectionChanged(this);
		}
		
		MainHolder.main.closePopup();
    }

}
