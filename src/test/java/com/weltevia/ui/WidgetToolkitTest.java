package com.weltevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.weltevia.androidutil.platform.AndroidPlatform;
import com.weltevia.b.n.layout.LayoutPanel;
import com.weltevia.config.AppRegistry;
import com.weltevia.core.Theme;
import com.weltevia.keypad.KeyHandler;
import com.weltevia.keypad.KeypadWidget;
import com.weltevia.lang.KeyboardLayout;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.TextStyle;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.ui.layout.TextWrapper;
import com.weltevia.ui.list.RowList;
import com.weltevia.ui.list.SectionList;
import com.weltevia.ui.widget.Component;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The self-drawn toolkit's rules, on the Android platform object the app itself installs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class WidgetToolkitTest {

	@Before
	public void installPlatform() {
		AppRegistry.registerAll();
		AppRegistry.selectProfile(5);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Theme.apply(new AndroidPlatform(activity));
	}

	@Test
	public void layoutGivesFixedChildItsDpAndSharesTheRestByWeight() {
		LayoutPanel panel = new LayoutPanel(null, true);
		Component header = new Component(panel) {};
		Component first = new Component(panel) {};
		Component second = new Component(panel) {};
		panel.addChild(header, 50, 2);
		panel.addChild(first, 1, 1);
		panel.addChild(second, 2, 1);
		panel.setSize(200, 500);
		panel.setPosition(10, 20);

		int fixed = Theme.platform.getScreenInfo().dpToPxY(50);
		int free = 500 - fixed;
		assertEquals(fixed, header.getHeight());
		assertEquals((int) (1 / 3.0 * free), first.getHeight());
		assertEquals((int) (2 / 3.0 * free), second.getHeight());
		assertEquals(20 + fixed, first.getTop());
		assertEquals(20 + fixed + first.getHeight(), second.getTop());
		assertEquals(10, second.getLeft());
		assertEquals(200, second.getWidth());

		// A move without a resize shifts the children and keeps their sizes.
		panel.setPosition(10, 70);
		assertEquals(70 + fixed + first.getHeight(), second.getTop());
		assertEquals((int) (2 / 3.0 * free), second.getHeight());

		// A column fixed through setWeight leaves all the free space to the other weight.
		panel.setWeight(2, 20, 2);
		panel.setSize(200, 500);
		panel.setPosition(10, 20);
		assertEquals(Theme.platform.getScreenInfo().dpToPxY(20), second.getHeight());
		assertEquals(500 - fixed - second.getHeight(), first.getHeight());
	}

	@Test
	public void listScrollStaysWithinItsContent() {
		RowList list = new RowList(null) {
			@Override
			protected int getItemCount() {
				return 20;
			}

			@Override
			protected void drawItem(Canvas2 canvas, int index, int top) {
			}
		};
		list.setSize(200, 300);
		list.setPosition(0, 0);

		// Dragging the finger up by 50 px scrolls the content 50 px down the list.
		TouchEvent drag = new TouchEvent(100, 200);
		list.onTouch(drag);
		drag.moveTo(100, 150);
		list.onTouch(drag);
		assertEquals(50, list.getViewOffset());

		drag.moveTo(100, 290);
		list.onTouch(drag);
		assertEquals(0, list.getViewOffset());

		list.scrollBy(-100000);
		assertEquals(list.getTotalLength() - 300, list.getViewOffset());

		list.scrollToRow(3);
		// Each row takes its height plus the one-dp gap below it.
		assertEquals(3 * (list.getRowSize() + Theme.platform.getScreenInfo().dpToPxX(1)),
				list.getViewOffset());

		SectionList sections = new SectionList(null) {
			@Override
			protected int getItemCount() {
				return 20;
			}

			@Override
			protected void drawItem(Canvas2 canvas, int index, int top) {
			}
		};
		sections.setSize(200, 300);
		sections.reset();
		// Section 3, as the settings choice list asks for it, starts at the top edge.
		sections.scrollToSection(3);
		assertEquals(3 * (sections.getItemSize(3) + Theme.platform.getScreenInfo().dpToPxX(1)),
				sections.getViewOffset());
	}

	@Test
	public void keypadRowsFollowTheLayoutRowSizes() {
		final StringBuilder typed = new StringBuilder();
		KeypadWidget keypad = keypad(typed);

		// 10 columns of 29 px from x 5, four rows of 39 px from y 2; row 1 is shifted by half a
		// key, row 2 by a key and a half.
		tap(keypad, 5 + 3 * 29 + 14, 21);
		tap(keypad, 5 + 14 + 14, 2 + 39 + 19);
		tap(keypad, 5 + 43 + 14, 2 + 78 + 19);
		tap(keypad, 5 + 43 + 6 * 29 + 14, 2 + 78 + 19);
		tap(keypad, 10, 2 + 78 + 19);
		assertEquals("RAZM-", typed.toString());

		// Past row 2's seven letters comes delete.
		tap(keypad, 5 + 43 + 7 * 29 + 14, 2 + 78 + 19);
		assertEquals("RAZM", typed.toString());
	}

	@Test
	public void keypadPageKeySwitchesToTheAlternateRows() {
		final StringBuilder typed = new StringBuilder();
		KeypadWidget keypad = keypad(typed);

		tap(keypad, 20, 2 + 117 + 19);
		// The alternate rows are 10, 10 and 6 keys: row 1 starts at x 5, row 2 two keys in.
		tap(keypad, 5 + 14, 2 + 39 + 19);
		tap(keypad, 5 + 58 + 14, 2 + 78 + 19);
		assertEquals("-.", typed.toString());
	}

	@Test
	public void fittedTextSizeIsTheLargestThatFitsTheWidth() {
		TextStyle style = Theme.platform.createTextStyle();
		for (String text : new String[] { "People Browser", "Hi" }) {
			int size = TextWrapper.fitWidth(text, 200, 1000, style);
			assertEquals(size, style.getSize());
			assertTrue(style.measureWidth(text) <= 200);
			style.setSize(size + 1);
			assertTrue(style.measureWidth(text) > 200);
		}
		// A box too low for the text's width caps the size at its height.
		assertEquals(30, TextWrapper.fitWidth("Hi", 200, 30, style));
	}

	/** A 300 x 160 keypad with three letter rows of 10, 9 and 7 keys, typing into typed. */
	private static KeypadWidget keypad(final StringBuilder typed) {
		KeypadWidget keypad = new KeypadWidget(null);
		keypad.setKeyHandler(new KeyHandler() {
			@Override
			public void inputChar(char c) {
				typed.append(c);
			}

			@Override
			public void deleteChar() {
				typed.setLength(typed.length() - 1);
			}

			@Override
			public void dismiss() {
			}

			@Override
			public void onFocus() {
			}

			@Override
			public void onBlur() {
			}
		});
		keypad.setLayout(new KeyboardLayout("en", chars("QWERTYUIOPASDFGHJKLZXCVBNM"), new int[] { 10, 9, 7 },
				chars("0123456789-/:;()$&@\".,?!'+"), new int[] { 10, 10, 6 }));
		keypad.setSize(300, 160);
		keypad.setPosition(0, 0);
		return keypad;
	}

	private static void tap(KeypadWidget keypad, int x, int y) {
		TouchEvent event = new TouchEvent(x, y);
		keypad.onTouch(event);
		event.release(x, y);
		keypad.onTouch(event);
	}

	private static ArrayList<Character> chars(String keys) {
		ArrayList<Character> list = new ArrayList<Character>();
		for (char c : keys.toCharArray()) {
			list.add(c);
		}
		return list;
	}
}
