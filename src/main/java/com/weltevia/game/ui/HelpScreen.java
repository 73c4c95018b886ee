/*
 * A titled "Help" screen whose content is a markup text panel unless disablePlayerOneButton is
 * set. Each time it is shown, the panel's scroll is reset.
 */
package com.weltevia.game.ui;

import com.weltevia.ui.widget.MarkupTextView;

public class HelpScreen extends TitledScreen
{
	private MarkupTextView helpPanel = new MarkupTextView(this);

	public HelpScreen(Screen screen, boolean isBackgroundScreen, boolean disablePlayerOneButton)
	{
		super("Help", screen, isBackgroundScreen);
		if (!disablePlayerOneButton)
		{
			setContent(helpPanel);
		}
	}

	@Override
	public void onShow()
	{
		super.onShow();
		helpPanel.resetScroll();
	}

	public MarkupTextView getHelpPanel()
	{
		return helpPanel;
	}
}
