/*
 * Shows every choice of one setting as a scrollable list, draws each row according to the type of
 * the setting's source, and saves the tapped choice. setRow must come first because every other
 * method reads the stored row. setSize then stores the width, measures labels into line counts and
 * split points, lays out rows and scrolls the current choice into view. reset repeats the
 * measuring when the choice count changes, and drawItem and getItemSize read the per-choice arrays
 * it fills. Single-choice lists go back to the owner screen after a tap, while checked lists stay
 * open.
 */
package com.weltevia.about;

import com.weltevia.core.Colors;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Bitmap2;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.FontStyle;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.settings.CheckedList;
import com.weltevia.settings.GameListOption;
import com.weltevia.settings.LanguageOption;
import com.weltevia.settings.OptionBase;
import com.weltevia.settings.SettingItem;
import com.weltevia.settings.ValueList;
import com.weltevia.settings.ValueType;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.Screen;
import com.weltevia.ui.layout.IconRenderer;
import com.weltevia.ui.layout.TextWrapper;
import com.weltevia.ui.list.SectionList;
import com.weltevia.ui.widget.Component;

import java.util.HashMap;

public class SettingsListView extends SectionList {
    private SettingItem currentRow;
    /**
     * Loaded bitmaps keyed by name, kept across redraws until clearCache empties the map.
     */
    private HashMap<String, Bitmap2> bitmapCache = new HashMap<String, Bitmap2>();
    /**
     * Index of the stored choice, or -1 for a checked list, where several choices can be marked at
     * once.
     */
    private int selectedIndex;
    private int textMargin;

    private int shortRowHeight;
    private int tallRowHeight;
    private int textSize;

    private TextStyle fillPaint;
    private TextStyle textPaint;
    private TextStyle markPaint;

    /**
     * Parallel arrays sized to the choice count by computeLines: 1 or 2 lines per choice, and for
     * two-line choices the character index where the label is split.
     */
    private int[] lineCounts;
    private int[] splitIndices;

    public SettingsListView(Component owner) {
        super(owner);

        ScreenInfo screen = Theme.platform.getScreenInfo();
        this.shortRowHeight = screen.dpToPxY(35);

        if (screen.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET) {
            this.shortRowHeight = screen.dpToPxY(50);
        }

        this.tallRowHeight = screen.dpToPxY(65);
        if (screen.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET) {
            this.tallRowHeight = screen.dpToPxY(85);
        }

        // Text is sized from the short row, e.g. a 70 px short row gives (int)(70 * .65) = 45 px
        // text.
        this.textSize = (int) (this.shortRowHeight * .65);

        // setup paints
        this.textPaint = Theme.platform.createTextStyle();
        this.textPaint.setFillColor(Colors.colorBlack);
        this.textPaint.setFontStyle(FontStyle.BOLD);
        this.textPaint.setSize(this.textSize);
        this.textPaint.setHorizontalAlign(Alignment.LEFT);
        this.textPaint.setVerticalAlign(Alignment.CENTER);

        this.markPaint = Theme.platform.createTextStyle();
        this.markPaint.setFillColor(Colors.colorDarkGray);

        this.fillPaint = Theme.platform.createTextStyle();
        this.fillPaint.setPaintStyle(PaintStyle.FILL);
    }

    public void clearCache() {
        this.bitmapCache.clear();
    }

    public void setRow(SettingItem item) {

        this.currentRow = item;

        if (this.currentRow.getSource() instanceof CheckedList) {
            this.selectedIndex = -1; // no single item is selected
        } else {
            // Single-choice sources are treated as OptionBase to find the position of the stored
            // key, which drawItem compares against to mark that row.
            this.selectedIndex =
                    ((OptionBase) item.getSource()).getIndex(item.getKey());
        }

    }

    // compute which items on this list are multiline
    private void computeLines() {
        this.lineCounts = new int[this.currentRow.getSource().getCount()];
        this.splitIndices = new int[this.lineCounts.length];

        // leaves room for the margin and the check mark
        int maxLength = width - this.textMargin - this.shortRowHeight * 2;
        for (int i = 0; i < this.lineCounts.length; ++i) {
            String text = this.currentRow.getSource().getLabel(i);

            if (this.textPaint.measureWidth(text) > maxLength) {
                boolean found = false;
                this.lineCounts[i] = 2;

                // find last space before the max length
                int start = text.length();
                // Walks back through spaces from the end. lastIndexOf searches at or before start,
                // and stepping start down by one skips the space just rejected, so the longest
                // prefix that ends at a space and fits wins, and the second line begins with that
                // space.
                do {
                    start = text.lastIndexOf(" ", start);
                    if (start != -1) {

                        String prefix = text.substring(0, start);

                        // if fits set it
                        if (this.textPaint.measureWidth(prefix) <= maxLength) {
                            found = true;
                            this.splitIndices[i] = start;
                            break;
                        }
                        --start;
                    }
                } while (start != -1);

                // no fitting space, break inside a word
                if (!found) {
                    // With no usable space, the split index comes from TextWrapper, given the same
                    // width and paint, so the cut can fall inside a word.
                    this.splitIndices[i] =
                            TextWrapper.longestFittingPrefix(text, maxLength, this.textPaint);
                }

            } else {
                this.lineCounts[i] = 1;
            }
        }
    }

    // make sure the focused item is visible
    private void scrollToSelected() {
        int itemCount = getLastVisible() + 1;

        // Scrolls only when a single choice is stored at or past the last visible row, e.g. with
        // rows 0 to 9 visible and choice 15, it scrolls to section 15 - 9 / 2 = 11.
        if (this.selectedIndex != -1 && this.selectedIndex >= itemCount - 1) {
            scrollToSection(this.selectedIndex - (itemCount - 1) / 2);
        }
    }

    @Override
    public void reset() {
        // Lines are measured before the base reset so the arrays match a changed choice count,
        // such as after the filter text in SettingsPage narrows the list.
        computeLines();
        super.reset();
    }

    @Override
    public int getItemCount() {
        return this.currentRow.getSource().getCount();
    }

    @Override
    public int getItemSize(int position) {

        // Value lists always use tall rows, whatever their labels measure.
        if (this.currentRow.getSource() instanceof ValueList) {
            return this.tallRowHeight;
        }

        // single-line items use the shorter row
        if (this.lineCounts[position] == 1) {
            return this.shortRowHeight;
        }

        return this.tallRowHeight;
    }

    @Override
    public void setSize(int newWidth, int newHeight) {
        // this is used by compute calls
        this.width = newWidth;

        // width is stored before the base setSize because computeLines reads it. The margin is 15
        // dp capped at a twentieth of the width, e.g. 45 px and width 600 give min(45, 30) = 30.
        this.textMargin = Theme.platform.getScreenInfo().dpToPxY(15);
        this.textMargin = Math.min(this.textMargin, newWidth / 20);

        computeLines();
        computeOffsets();

        // Scrolling restarts from the top, and scrollToSelected runs only after the base layout so
        // the visible range it reads is current.
        this.offset = 0;

        super.setSize(newWidth, newHeight);

        scrollToSelected();
    }

    @Override
    public void drawItem(Canvas2 canvas, int position, int top) {
        String title = null;
        SettingItem setting = this.currentRow;
        int itemSize = getItemSize(position);

        boolean marked;
        // A checked list marks every checked row; other sources mark only the stored choice.
        if (setting.getSource() instanceof CheckedList) {
            marked = ((CheckedList) setting.getSource()).isChecked(position);
        } else {
            marked = this.selectedIndex == position;
        }

        if (this.currentRow.getSource() instanceof GameListOption) {
            Color color =
                    ((GameListOption) this.currentRow.getSource()).getColor(position);
            this.fillPaint.setFillColor(color);

            canvas.drawRect(this.left, top, width,
                    itemSize, this.fillPaint);

        } else if (this.currentRow.getSource() instanceof ValueList) {
            Object value = ((ValueList) this.currentRow.getSource()).getValue(position);
            ValueType type = ((ValueList) this.currentRow.getSource()).getType(position);
            if (type == ValueType.GENERIC_COLOR) {
                Color color = (Color) value;
                this.fillPaint.setFillColor(color);

                canvas.drawRect(this.left, top, width,
                        itemSize, this.fillPaint);
            } else if (type == ValueType.BITMAP_NAME) {
                String bitmapName = (String) value;
                Bitmap2 bitmap = this.bitmapCache.get(bitmapName);

                // Bitmaps are loaded as squares twice the row height and tiled across. For
                // example, width 600 and 130 px rows give 260 px tiles and ceil(600 / 260) = 3
                // tiles, clipped to the row, with the clip undone again by restore.
                int rowHeight = itemSize * 2;
                if (bitmap == null) {
                    bitmap = Theme.platform.loadBitmap(bitmapName, rowHeight, rowHeight);
                    this.bitmapCache.put(bitmapName, bitmap);
                }

                canvas.clipRect(this.left, top, width, itemSize);

                int count = (int) Math.ceil((double) width / rowHeight);
                for (int b = 0; b < count; ++b) {
                    canvas.drawBitmap(bitmap, this.left + b * rowHeight, top, null);
                }
                canvas.restore();
            }
        } else if (this.currentRow.getSource() instanceof LanguageOption) {
            String id = ((LanguageOption)this.currentRow.getSource()).getName(position);
            String title2 = ((LanguageOption)this.currentRow.getSource()).getLabel(position);
            // Each language label is drawn in the font named by that language's entry.
            this.textPaint.setFontName(id);

            canvas.drawText(title2, this.left + this.textMargin, top + itemSize / 2, this.textPaint);
        } else {
            title = this.currentRow.getSource().getLabel(position);
            // The chosen row's label is drawn in grey next to its check mark.
            this.textPaint.setFillColor(marked ? Colors.colorDarkGray : Colors.colorBlack);

            if (this.lineCounts[position] == 1) {
                canvas.drawText(title, this.left + this.textMargin, top + itemSize / 2, this.textPaint);
            } else {
                // Two-line labels place the first part at 23% and the rest at 72% of the row
                // height, both starting at the text margin.
                canvas.drawText(title.substring(0, this.splitIndices[position]),
                        this.left + this.textMargin,
                        top + (int) (itemSize * .23), this.textPaint);

                canvas.drawText(title.substring(this.splitIndices[position]),
                        this.left + this.textMargin, top + (int) (itemSize * .72), this.textPaint);

            }
        }

        if (marked) {
            // draw checked state
            int markHeight = (int) (this.shortRowHeight * .75);
            int stroke = (int) (this.shortRowHeight * .15);
            IconRenderer.drawCheckMark(canvas, this.left + width - this.shortRowHeight,
                    top + itemSize / 2 + (int) (markHeight * .3), markHeight, stroke, this.markPaint);
        }
    }

    @Override
    public void onStateChanged(int item, int x, int y) {
        // The tapped position is saved through the row itself; only single-choice lists then show
        // the owner screen.
        this.currentRow.saveValue(item);

        if (!(this.currentRow.getSource() instanceof CheckedList)) {

            Screen owner = getOwner();
            MainHolder.main.showScreen(owner);
        }
    }
}
