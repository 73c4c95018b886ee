/*
 * Draws a toolbar strip: an action button at the left, a title after it, and, when the parent
 * provides one, a menu icon at the right edge. The constructor has the parent build its menu and
 * then takes the menu button as the icon, which may be null. The title and button are created with
 * the parent as their owner. When the icon is present, draw fills a background with the title's
 * fill paint. Touches go to the icon and the button.
 */
package com.weltevia.b.n.layout;

import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.core.Ids;
import com.weltevia.core.Theme;
import com.weltevia.game.ui.MainScreen2;
import com.weltevia.ui.widget.ClickListener;
import com.weltevia.ui.widget.Component;
import com.weltevia.ui.widget.ScaledImage;
import com.weltevia.ui.widget.TextButton;
import com.weltevia.ui.widget.TextLabel;

public class ToolbarPanel extends Component {
	private ScaledImage icon;
	private int padding;
	private TextLabel title;
	private TextButton action;
	
	public ToolbarPanel(MainScreen2 parent, int actionButtonTextId, final ClickListener listener) {
		super(parent);
		
		parent.buildMenu();
		icon = parent.getMenuButton();
		padding = Theme.platform.getScreenInfo().dpToPxY(3);
		
		title = new TextLabel(parent, Ids.DisplayConstants.toolbarTitle);
		title.setAutoSize(true);
		action = new TextButton(parent, actionButtonTextId, listener);
		action.setWrapContent(true);
	}
	
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		
		action.setHeight((int)(height * 0.9));
		// The button is at least an eighth of the width when an icon is present, or a third when
		// there is none. It may then grow to fit its text.
		action.setMinWidth(width/(icon != null ? 8 : 3));
		action.fitWidth();
		if (icon != null) icon.setSize((int)(height * 0.9), (int)(height * 0.9));
		// The title gets the width that remains after the icon, the button and two paddings. With
		// a width of 800, a 54px icon and a 100px button, that leaves 634.
		title.setSize(width-(icon != null ? icon.getWidth() : 0)-action.getWidth() - padding*2, height);
	}
	
	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		
		title.setPosition(x + padding + action.getWidth(), y);
		action.setPosition(x + padding, y + height/20);
		if (icon != null) icon.setPosition(x + width - padding - icon.getWidth(), y + height/20);
	}
	
	@Override
	public void draw(Canvas2 canvas) {
		if (icon != null) {
			canvas.drawRect(left, top, width, height, title.getFillPaint());
			title.draw(canvas);
			icon.draw(canvas);
		} else {
			title.draw(canvas);
		}
		action.draw(canvas);
	}
	
	@Override
	public void onTouch(TouchEvent event) {
		if (icon != null) {
			icon.onTouch(event);
		}
		action.onTouch(event);
	}
}
