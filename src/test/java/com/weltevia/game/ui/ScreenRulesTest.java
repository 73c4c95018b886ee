/*
 * Exercises the root controller that the launcher leaves in MainHolder.main, rebuilt before each
 * test. The tests cover which modal a close affects, where the back and menu keys lead from a
 * sub-screen, and how a titled screen's title steps back.
 */
package com.weltevia.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.weltevia.d.settings.LauncherActivity;
import com.weltevia.render.text.SoftKey;
import com.weltevia.ui.widget.TextLabel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Rules of the root controller and the sub-screens, on the controller the launcher builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ScreenRulesTest {
	private MainScreen main;

	@Before
	public void launch() {
		Robolectric.buildActivity(LauncherActivity.class).setup();
		main = MainHolder.main;
	}

	@Test
	public void closingAPanelOtherThanTheActiveOneIsIgnored() {
		TextLabel active = new TextLabel(main);
		main.showModal(active);

		// A panel that was never shown is passed to closePanel and must leave the active modal in
		// place.
		main.closePanel(new TextLabel(main));
		assertSame(active, main.getActiveModal());

		main.closePanel(active);
		assertNull(main.getActiveModal());
	}

	@Test
	public void subScreenBackGoesToItsLatestParentAndMenuGoesHome() {
		Screen home = main.getCurrentScreen();
		Screen board = main.getTopScreen();
		SubScreen sub = new SubScreen("Sub", home);
		// The parent set after construction replaces home, so back leads to board while menu still
		// returns to home.
		sub.setParentScreen(board);
		main.showScreen(sub);

		main.handleKey(SoftKey.BACK);
		assertSame(board, main.getCurrentScreen());

		main.showScreen(sub);
		main.handleKey(SoftKey.MENU);
		assertSame(home, main.getCurrentScreen());
	}

	@Test
	public void titleHistoryStepsBackWhenRecorded() {
		TitledScreen screen = new TitledScreen("Titled", main.getCurrentScreen(), true, true);
		// With a null second argument the title is the text alone; with a value, the value is
		// added in parentheses, as the next assertion shows.
		screen.showText("high_score", null);
		screen.showText("second", "3");
		assertEquals("second (3)", screen.titleLabel.getText());

		screen.goBackText();

		assertEquals("high_score", screen.titleLabel.getText());
	}
}
