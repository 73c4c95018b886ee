/*
 * Scrollable list of dictionary words that draws rows and turns taps into lookups or selections.
 * Rows show WordEntry items for ONESTRING outside layoutMode 1, and IndexEntry items for TWOSTRING
 * or layoutMode 1. In two columns, row r holds items 2r and 2r+1. computeMetrics sets row heights
 * from the settings row size. setSize then sizes the buttons, decides the column count and fixes
 * the widths that drawItem and onStateChanged share, so both place buttons at the same x. Button
 * taps go to the LookupClient, the SelectionListener or onEntryClick.
 */
package com.weltevia.f.preferences;

import com.weltevia.config.AppRegistry;
import com.weltevia.core.Colors;
import com.weltevia.core.Theme;
import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.game.ui.Screen;
import com.weltevia.lang.LanguageManager;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.TextStyle;
import com.weltevia.ui.layout.TextWrapper;
import com.weltevia.ui.list.RowList;
import com.weltevia.ui.widget.Component;
import com.weltevia.ui.widget.TextButton;

import java.util.ArrayList;

public abstract class WordListView extends RowList {
	/**
	 * Pixel row heights and text size are set by computeMetrics. They stay zero until it runs,
	 * which also makes every button height zero.
	 */
	private int rowHeight;
	private int rowHeightTwo;
	private int textSize;
	/**
	 * x where the second column starts, set by setSize.
	 */
	private int halfWidth;

	private boolean numbered;
	private int padding;
	private boolean twoColumns = false;
	private boolean showHeadings = true;
	/**
	 * 1 switches ONESTRING rows to IndexEntry translations with lookup or select buttons. 2 with
	 * ONESTRING reserves the entry button's width.
	 */
	private int layoutMode;
	private EntryLayout entryLayout = EntryLayout.ONESTRING;

	/**
	 * Items for ONESTRING rows outside layoutMode 1.
	 */
	private ArrayList<WordEntry> entries;

	/**
	 * Items for TWOSTRING rows and for layoutMode 1.
	 */
	private ArrayList<IndexEntry> indexEntries;
	private AppSettings model;
	private LookupClient clickListener;
	private SelectionListener selectionListener;

	private TextStyle primaryStyle;
	private TextStyle secondaryStyle;

	/**
	 * One instance per button kind serves every row; each draw and hit test first moves it to that
	 * row's spot.
	 */
	private TextButton primaryButton;
	private TextButton activeIcon;
	private TextButton inactiveIcon;
	private TextButton doneButton;
	/**
	 * columnWidth is a button's x offset from its column's left edge, and the text widths below
	 * keep padding before it.
	 */
	private int columnWidth;
	/**
	 * Vertical offsets that centre buttons in one-line and two-line rows.
	 */
	private int singleOffsetY;
	private int doubleOffsetY;
	private int textWidth;
	private int firstLineWidth;
	private int secondLineWidth;

	private MatchMode matchMode;

	public WordListView(Component parent, AppSettings model,
			LookupClient clickListener, SelectionListener selectionListener) {
		super(parent);
		this.model = model;
		this.clickListener = clickListener;
		this.selectionListener = selectionListener;
		this.primaryStyle = Theme.platform.createTextStyle();
		this.primaryStyle.setVerticalAlign(Alignment.CENTER);
		this.primaryStyle.setFillColor(Colors.colorBlack);

		this.secondaryStyle = Theme.platform.createTextStyle();
		this.secondaryStyle.setVerticalAlign(Alignment.CENTER);
		this.secondaryStyle.setFillColor(Colors.colorBlue);

		primaryButton = new TextButton(this, DisplayConstants.ENTRY_BUTTON);
		primaryButton.setBackground(Colors.colorYellow);

		activeIcon = new TextButton(this, DisplayConstants.LOOKUP_BUTTON);
		activeIcon.setBackground(Colors.colorYellow);
		inactiveIcon = new TextButton(this, DisplayConstants.SELECT_BUTTON);
		inactiveIcon.setBackground(Colors.colorYellow);

		doneButton = new TextButton(this, DisplayConstants.DONE_BUTTON);


		// 8 dp in pixels, used between text, buttons and column edges.
		padding = Theme.platform.getScreenInfo().dpToPxX(8);

		// The initial match mode comes from settings. setMatchMode changes it only for the next
		// setSize.
		this.matchMode = model.getMatchMode();

	}

	public final void setMatchMode(MatchMode matchMode) {
		this.matchMode = matchMode;
	}

	public final void setEntries(ArrayList<WordEntry> entries) {
		this.entries = entries;
	}

	public final ArrayList<IndexEntry> getIndexEntries() {
		return indexEntries;
	}

	public final void setIndexEntries(ArrayList<IndexEntry> values) {
		this.indexEntries = values;
	}

	public final EntryLayout getEntryLayout() {
		return entryLayout;
	}

	public final void setEntryLayout(EntryLayout layout) {
		this.entryLayout = layout;
		// Layout changes row height, columns and widths, so layout is redone at the current size.
		setSize(width, height);

	}

	public final void setMode(int mode) {
		this.layoutMode = mode;
		// Measured with whatever size primaryStyle last had; setSize resizes this button again.
		int width = primaryStyle.measureWidth(Theme.platform
				.getString(DisplayConstants.LOOKUP_BUTTON));
		if (mode == 1) {
			// Mode 1 uses the one-line row, so a 48 px row gives a 36 px button.
			activeIcon.setSize(width, rowHeight * 3 / 4);
		} else {
			activeIcon.setSize(width, rowHeightTwo * 3 / 4);
		}
	}

	public void setNumbered(boolean numbered) {
		this.numbered = numbered;
	}

	public final void setShowHeadings(boolean showHeadings) {
		this.showHeadings = showHeadings;
	}

    @Override
    protected int getItemCount() {
        int count = 0;
        // Same test as countItems, drawItem and onStateChanged for picking the IndexEntry list.
        if (entryLayout == EntryLayout.TWOSTRING || layoutMode == 1) {
            if (indexEntries != null) {
                // Two columns round up, so 5 items give 3 rows, the last holding one item.
                int rowCount = (twoColumns ? (int) Math.ceil(indexEntries.size() / 2.0) : indexEntries.size());
                if (!showHeadings) {
                    // The extra row at the end holds the done button.
                    rowCount++;
                }
                count = rowCount;
            }
        } else {
            if (entries != null) {
                count = twoColumns ? (int) Math.ceil(entries.size() / 2.0) : entries.size();
            }
        }
        return count;
    }

	protected int countItems() {

		if (entryLayout == EntryLayout.TWOSTRING || layoutMode == 1) {
			// Unlike getItemCount there is no null check, so the active list must be set before
			// drawing or hit testing.
			return indexEntries.size();
		} else {
			return entries.size();
		}
	}

	public void refreshMetrics() {
		computeMetrics();
	}

	/**
	 * Must run before setSize, which reads these heights. For example, font size 12 gives rows of
	 * 24 dp and 30 dp. textSize is half of rowHeight rounded down, so 49 px gives 24.
	 */
	public void computeMetrics() {

		int baseFontSize = model.getRowSize();
		this.rowHeight = Theme.platform.getScreenInfo().dpToPxX(baseFontSize * 2);
		this.rowHeightTwo = Theme.platform.getScreenInfo().dpToPxX((int) (baseFontSize *  2.5));
		this.textSize = (int) Math.ceil(rowHeight / 2);
	}

	@Override
	public int getRowSize() {
		// Only TWOSTRING uses the tall row; layoutMode 1 alone keeps rowHeight.
		return entryLayout == EntryLayout.TWOSTRING ? rowHeightTwo : rowHeight;
	}

	private boolean hasRoomForTwo() {
		boolean result = true;
		// Fewer than two items never split into columns; a null list skips this test and falls
		// through to the match mode.
		if (entryLayout == EntryLayout.TWOSTRING && indexEntries != null && indexEntries.size() < 2) {
			result = false;
		} else if (entryLayout == EntryLayout.ONESTRING && entries != null && entries.size() < 2) {
			result = false;
		} else {
			if (matchMode == MatchMode.Smart) {
				this.secondaryStyle.setSize(this.textSize);
				// Room is half the view less the lookup button and three paddings. The result is
				// compared with 90% of textSize, so textSize 24 needs at least 21.
				int fitWidth = TextWrapper.fitWidth("American Writer (1910-1988)", width / 2 - activeIcon.getWidth() - padding * 3, textSize, secondaryStyle);
				// two columns only if a long sample text still fits at nearly full size
				result = (fitWidth >= (int) (textSize * 0.9));
			} else {
				// Any mode other than Two, including One, gives one column.
				result = matchMode == MatchMode.Two;
			}
		}
		return result;
	}

	@Override
	public void setSize(int width, int height) {
		// Runs first so width and height are current for measuring, and again at the end after
		// every metric has changed.
		super.setSize(width, height);
		// The entry label is measured at half the one-line height, the lookup and select labels at
		// half the two-line height.
		primaryStyle.setSize(this.rowHeight / 2);
		 int textWidth = primaryStyle.measureWidth(Theme.platform
                .getString(DisplayConstants.ENTRY_BUTTON));
		this.primaryButton.setSize(textWidth, rowHeight * 3 / 4);

        primaryStyle.setSize(this.rowHeightTwo / 2);
		int iconWidth = primaryStyle.measureWidth(Theme.platform
                .getString(DisplayConstants.LOOKUP_BUTTON));
		// Buttons are three quarters of the row, so a 40 px row gives 30 px.
		this.activeIcon.setSize(iconWidth, ((layoutMode == 1 ? rowHeight
				: rowHeightTwo) * 3 / 4));
		 int offset = primaryStyle.measureWidth(Theme.platform.getString(DisplayConstants.SELECT_BUTTON));
        this.inactiveIcon.setSize(offset, ((layoutMode == 1 ? rowHeight
                : rowHeightTwo) * 3 / 4));
		// Room reserved at each column's right: the lookup label by default, the wider of lookup
		// and select in mode 1, the entry label in mode 2 with ONESTRING.
		int maxWidth = iconWidth;
		if (layoutMode == 1) {
			maxWidth = Math.max(iconWidth,  offset);
		} else if (layoutMode == 2
				&& entryLayout == EntryLayout.ONESTRING) {
			maxWidth = textWidth;
		}
		// Must follow the lookup button sizing, since hasRoomForTwo subtracts its width.
		this.twoColumns = hasRoomForTwo();
		this.halfWidth = width / 2;
		// A 48 px row and a 36 px button give an offset of 6.
		this.singleOffsetY = (rowHeight - primaryButton.getHeight()) / 2;
		this.doubleOffsetY = (rowHeightTwo - activeIcon.getHeight()) / 2;
		if (this.twoColumns) {
			// Width 800, maxWidth 100 and padding 16 give halfWidth 400, columnWidth 284, text and
			// first-line widths 268 and second-line width 252.
			this.columnWidth = halfWidth - maxWidth - padding;
            this.textWidth =  columnWidth - padding;
			this.firstLineWidth =  columnWidth - padding;
			this.secondLineWidth = columnWidth - padding * 2;

		} else {
			// The same numbers in one column give columnWidth 684.
			this.columnWidth = width - maxWidth - padding;
            this.textWidth =  columnWidth - padding;
			this.firstLineWidth =  columnWidth - padding;
			this.secondLineWidth = columnWidth - padding * 2;

		}
		// The done button spans the width less one padding on each side.
		doneButton.setSize(width - padding * 2, (rowSize * 3 / 4));
		super.setSize(width, height);
	}

	public int columnCount() {
		return twoColumns ? 2 : 1;
	}

	@Override
	protected void drawItem(Canvas2 canvas, int index, int y) {
		int rowSize = getRowSize();
		// With headings hidden and a TWOSTRING layout or layoutMode 1, the last row draws the done
		// button instead of an entry.
		if (!showHeadings && (entryLayout == EntryLayout.TWOSTRING || layoutMode == 1)
				&& index >= getItemCount() - 1) {
			doneButton.setPosition(left + padding, singleOffsetY + y);
			doneButton.draw(canvas);
		} else if (twoColumns) {
			if (entryLayout == EntryLayout.TWOSTRING) {
                // Row r draws item 2r at x 0 and item 2r+1 at halfWidth, so row 2 shows items 4
                // and 5.
                drawIndexEntry(canvas, index * 2, y, 0);
			} else if (layoutMode == 1) {
				drawTranslationEntry(canvas, index * 2, y, 0);
			} else {
				drawEntry(canvas, index * 2, y, 0);
			}

			// A 2 dp divider is centred on halfWidth.
			int borderSize = Theme.platform.getScreenInfo().dpToPxY(2);
			canvas.drawRect(halfWidth-(borderSize / 2), y, borderSize, rowSize, paint);
			// An odd item count leaves the right half of the last row empty.
			if ((index * 2 + 1) < countItems()) {
				if (entryLayout == EntryLayout.TWOSTRING) {
                    drawIndexEntry(canvas, index * 2 + 1, y, halfWidth);
				} else if (layoutMode == 1) {
					drawTranslationEntry(canvas, index * 2 + 1, y, halfWidth);
				} else {
					drawEntry(canvas, index * 2 + 1, y, halfWidth);
				}
			}
		} else {
			if (entryLayout == EntryLayout.TWOSTRING) {
                drawIndexEntry(canvas, index, y, 0);
			} else if (layoutMode == 1) {
				drawTranslationEntry(canvas, index, y, 0);
			} else {
				drawEntry(canvas, index, y, 0);
			}
		}
	}

    /**
     * Draws the word at a quarter of the row height, the heading one padding further right at
     * three quarters, and the lookup button at the column's right.
     */
    private void drawIndexEntry(Canvas2 canvas, int index, int y, int xOffset) {
        IndexEntry entry = indexEntries.get(index);
        // Numbers start at 1, so index 0 shows "1. " before the word.
        String name = numbered ? Integer.toString(index + 1) + ". "
                + entry.getWord() : entry.getWord();

        primaryStyle.setSize(this.textSize);
        if (primaryStyle.measureWidth(name) > firstLineWidth) {
            // Text wider than the line goes to TextWrapper.fitWidth with the line width and a size
            // one below textSize.
            TextWrapper.fitWidth(name, firstLineWidth, this.textSize - 1, primaryStyle);
        }
        canvas.drawText(name, padding + xOffset, rowSize / 4 + y,
                primaryStyle);

        secondaryStyle.setSize(this.textSize);
        // The heading is checked against the narrower second line.
        if (secondaryStyle.measureWidth(entry.getHeading()) > secondLineWidth) {
            TextWrapper.fitWidth(entry.getHeading(),  secondLineWidth, this.textSize-1, secondaryStyle);
        }
        canvas.drawText(entry.getHeading(), padding * 2 + xOffset, rowSize * 3
                / 4 + y, secondaryStyle);
        // This x, column start plus columnWidth, is the same one onStateChanged tests.
        activeIcon.setPosition(left + xOffset + columnWidth, doubleOffsetY
                + y);
        activeIcon.draw(canvas);
    }

	private void drawEntry(Canvas2 canvas, int index, int y, int xOffset) {

		// One line centred at half the row, drawn from toString so the hit count shows.
		WordEntry value = entries.get(index);
		primaryStyle.setSize(this.textSize);
		String text = value.toString();
		if (primaryStyle.measureWidth(text) > this.textWidth) {
			TextWrapper.fitWidth(text, textWidth, this.textSize - 1, primaryStyle);
		}
		canvas.drawText(text, left + xOffset + padding, rowSize / 2 + y,
				primaryStyle);
		primaryButton.setPosition(left + xOffset + columnWidth, singleOffsetY
				+ y);
		primaryButton.draw(canvas);
	}

	private void drawTranslationEntry(Canvas2 canvas, int index, int y,
			int xOffset) {

		IndexEntry value = indexEntries.get(index);
		primaryStyle.setSize(this.textSize);
		String text = value.getTranslation();
		if (primaryStyle.measureWidth(text) > this.textWidth) {
			TextWrapper.fitWidth(text, textWidth, this.textSize - 1, primaryStyle);
		}
		canvas.drawText(text, left + xOffset + padding, rowSize / 2 + y,
				primaryStyle);
		// Active entries get the lookup button and inactive ones the select button, both at the
		// same spot.
		if (value.isActive()) {
			activeIcon.setPosition(left + xOffset + columnWidth, singleOffsetY
					+ y);
			activeIcon.draw(canvas);
		} else {
			inactiveIcon.setPosition(left + xOffset + columnWidth,
					singleOffsetY + y);
			inactiveIcon.draw(canvas);
		}

	}

	@Override
	public void onStateChanged(int select, int x, int y) {
		// select is the row index. Buttons here get only their in-row offset, not the row's y, so
		// the hit test matches y measured from the row's top.
		int sectionSize = getItemCount();

		if (!showHeadings && (entryLayout == EntryLayout.TWOSTRING || layoutMode == 1)
				&& select >= getItemCount() - 1) {
			doneButton.setPosition(left + padding, singleOffsetY);
			if (doneButton.containsPoint(x, y)) {
				onClickDone();
				return;
			}
		} else {
			if (select < sectionSize) {
				// Each column's item is checked in turn; the first button hit handles the tap and
				// ends the loop.
				for (int col = 0; col < (twoColumns ? 2 : 1); col++) {
					int view = twoColumns ? select * 2 + col : select;
					// The empty right half of a final odd row matches nothing.
					if (view >= countItems()) {
						break;
					}
					int xPos = columnWidth + left + (col == 1 ? halfWidth : 0);
					// Two-line rows use doubleOffsetY to match the button drawn by drawIndexEntry.
					int yPos = entryLayout == EntryLayout.TWOSTRING ? doubleOffsetY
							: singleOffsetY;

					if (entryLayout == EntryLayout.TWOSTRING) {
						activeIcon.setPosition(xPos, yPos);
						if (activeIcon.containsPoint(x, y)) {
							IndexEntry index = indexEntries.get(view);
							// Fills lookup's langCode, relName, letter, sourceId and value, in
							// that order, with the profile short code, the current language code
							// and the entry's index, hits and word.
							clickListener.lookup(AppRegistry.getCurrentProfile().shortCode, LanguageManager.getCurrentLangCode(), index.getIndex(),
									index.getHits(), index.getWord());
							break;
						}
					} else if (layoutMode == 1) {
						IndexEntry index = indexEntries.get(view);
						activeIcon.setPosition(xPos, yPos);
						inactiveIcon.setPosition(xPos, yPos);
						if (index.isActive() && activeIcon.containsPoint(x, y)) {
							clickListener.lookup(AppRegistry.getCurrentProfile().shortCode, LanguageManager.getCurrentLangCode(), index.getIndex(),
									index.getHits(), index.getWord());
							break;
						} else if (!index.isActive()
								&& inactiveIcon.containsPoint(x, y)) {
							// Spaces become underscores, so "ice cream" is passed as "ice_cream".
							String word = index.getWord().replace(" ", "_");
							// The parent must be a Screen, or the cast throws ClassCastException.
							selectionListener.onSelect((Screen)getParent(), word);
							break;
						}
					} else {
						primaryButton.setPosition(xPos, yPos);
						if (primaryButton.containsPoint(x, y)) {
							WordEntry entry = entries.get(view);
							onEntryClick(entry);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Empty hook run when the done button is hit; subclasses can override it.
	 */
	public void onClickDone() {
	}

	/**
	 * Subclasses handle taps on an entry button in ONESTRING rows.
	 */
	public abstract void onEntryClick(WordEntry index);

}
