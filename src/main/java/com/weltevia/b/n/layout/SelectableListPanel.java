/*
 * Shows a fixed set of TextButton items as an evenly spaced row or column, with an optional
 * selector icon marking one of them. setSize picks the spacing unit, gathers the visible items
 * into visibleItems and sizes them along one of three paths: vertical lists, wrapped rows and
 * plain rows. setPosition then spreads the sized items across the panel. draw, indexAt and onTouch
 * read only visibleItems, so setSize has to run before them and again after items are added or
 * hidden. The inner ItemLabels helper lets drawWithLabels replace item texts for a single draw.
 */
package com.weltevia.b.n.layout;

import com.weltevia.config.AppFlags;
import com.weltevia.core.Colors;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.ui.layout.TextWrapper;
import com.weltevia.ui.widget.ClickListener;
import com.weltevia.ui.widget.Component;
import com.weltevia.ui.widget.StyledText;
import com.weltevia.ui.widget.TextButton;
import com.weltevia.ui.widget.WidgetStyle;

import java.util.ArrayList;

public class SelectableListPanel extends Component {

    /**
     * Used only to measure label widths at trial font sizes; created in initSizes.
     */
    protected TextStyle textMeter;

    // the visible children (children can be hidden)
    private TextButton[] visibleItems;
    private TextStyle separatorPaint;
    private ItemLabels labels = new ItemLabels();
    /**
     * When set, plain horizontal rows first try fitToWidth, and items get their height through
     * setHeightAndRelayout.
     */
    private boolean shrinkToFit;
    private boolean narrowItems;
    /**
     * Set at the end of each setSize; onTouch clears it and checks it before each item.
     */
    private boolean layoutDone;
    /**
     * Spacing unit in pixels. It is the gap between wrapped or plain horizontal items, the gap a
     * separator is centred in, and the edge space fitToWidth reserves.
     */
    private int itemSize;
    private boolean separators;
    private boolean framed;
    private TextStyle framePaint;
    private boolean selectable;
    private int separatorWidth;
    /**
     * Horizontal items take their preferred widths, and the panel's width follows from them
     * instead of from setSize's argument.
     */
    private boolean stackWrap;
    // y padding for children
    private int padding, paddingOverride = -1;
    private boolean vertical = false;
    /**
     * Spacing unit in dp: 12 on large tablets and 8 on small tablets for horizontal panels,
     * otherwise 4, unless setSizeUnit has fixed it.
     */
    private int sizeUnit = 4;
    private boolean sizeSet = false;
    /**
     * When positive, used as the slot height of vertical items instead of the computed one.
     */
    private int fixedSize;
    /**
     * When positive, used as the margin for choosing the font of a vertical list given a width.
     */
    private int innerOffset;

    /**
     * Index into children, not visibleItems, so hidden items are counted; -1 means none is
     * selected.
     */
    private int selectedIndex = -1;
    /**
     * Whether spacing also goes before the first item and after the last, rather than only between
     * items.
     */
    private boolean leadingSpace = true;
    private TextButton[] children;

    /**
     * Each constructor creates or adopts the items and then calls initSizes, which reads the
     * platform's screen info.
     */
    public SelectableListPanel(final Component parent, final int numChildren) {
        super(parent);
        children = new TextButton[numChildren];

        for (int i = 0; i < numChildren; i++) {
            children[i] = new TextButton(this);
        }
        initSizes();
    }

    /**
     * Item i gets listeners[i], so the array needs at least numChildren entries.
     */
    public SelectableListPanel(final Component parent, final int numChildren, final ClickListener[] listeners) {
        super(parent);
        children = new TextButton[numChildren];
        for (int i = 0; i < numChildren; i++) {
            children[i] = new TextButton(this, listeners[i]);
        }
        initSizes();
    }

    public SelectableListPanel(final Component parent, final ArrayList<StyledText> styledComps) {
        super(parent);
        final int numChildren = styledComps.size();
        children = new TextButton[numChildren];
        for (int i = 0; i < numChildren; i++) {
            children[i] = new TextButton(this, styledComps.get(i));
        }
        initSizes();
    }

    /**
     * The count comes from bitmaps; labels and listeners are read at the same indices, so they
     * need at least as many entries.
     */
    public SelectableListPanel(final Component parent, final ArrayList<Object> bitmaps, final ArrayList<String> labels,
            final ArrayList<ClickListener> listeners) {
        super(parent);
        final int numChildren = bitmaps.size();
        children = new TextButton[numChildren];
        for (int i = 0; i < numChildren; i++) {
            children[i] = new TextButton(this, bitmaps.get(i), labels.get(i), listeners.get(i));
        }
        initSizes();
    }

    public SelectableListPanel(final Component parent, final int bitmaps[], final ClickListener[] listeners) {
        super(parent);
        children = new TextButton[bitmaps.length];
        for (int i = 0; i < bitmaps.length; i++) {
            children[i] = new TextButton(this, bitmaps[i], listeners[i]);
        }
        initSizes();
    }

    public SelectableListPanel(final Component parent, final int[] bitmaps, final String[] labels, final ClickListener[] listeners) {
        super(parent);
        children = new TextButton[bitmaps.length];
        for (int i = 0; i < bitmaps.length; i++) {
            children[i] = new TextButton(this, bitmaps[i], labels[i], listeners[i]);
        }
        initSizes();
    }

    /**
     * Keeps the caller's array itself and reparents each button to this panel, until
     * addFooterButton swaps in a new array.
     */
    public SelectableListPanel(final Component parent, final TextButton[] children) {
        super(parent);
        this.children = children;
        for (int i = 0; i < children.length; i++) {
            children[i].setParent(this);
        }
        initSizes();
    }

    public SelectableListPanel(final Component parent, final String[] labels, final ClickListener[] listeners) {
        super(parent);
        children = new TextButton[labels.length];
        for (int i = 0; i < labels.length; i++) {
            children[i] = new TextButton(this, labels[i], listeners[i]);
        }
        initSizes();
    }

    public final void setFixedSize(final int fixedSize) {
        this.fixedSize = fixedSize;
    }

    protected void initSizes() {
        final ScreenInfo sd = Theme.platform.getScreenInfo();
        this.textMeter = Theme.platform.createTextStyle();
        // When called from a constructor, vertical is still false, so tablet size classes get
        // their larger units; setSize may choose again.
        this.sizeUnit = vertical == false && sd.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET ? 12 : vertical == false
                && sd.sizeClass == ScreenInfo.SizeClass.SMALL_TABLET ? 8 : 4;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Turning highlighting on gives every item the unselected icon. Turning it off removes the
     * icons and makes setSelected do nothing, but leaves selectedIndex as it was.
     */
    public void setHighlightSelection(final boolean selectable) {
        this.selectable = selectable;
        for (final TextButton c : children) {
            c.setIconName(selectable ? "base/selector_no.png" : null);
        }
    }

    /**
     * Acts only with highlighting on and a changed index. The previous item gets the unselected
     * icon and the new one the selected icon, and -1 clears the selection. An index past the end
     * of children throws.
     */
    public void setSelected(final int selectedIndex) {
        if (this.selectedIndex != selectedIndex && selectable) {
            if (this.selectedIndex >= 0) {
                children[this.selectedIndex].setIconName("base/selector_no.png");
            }
            this.selectedIndex = selectedIndex;
            if (selectedIndex >= 0) {
                final TextButton b = children[selectedIndex];
                b.setIconName("base/selector_yes.png");
            }
        }
    }

    public void setStyle(final WidgetStyle style) {
        for (final TextButton c : children) {
            c.setShape(style);
        }
    }

    public void setInnerOffset(final int innerOffset) {
        this.innerOffset = innerOffset;
        for (final TextButton c : children) {
            c.setMaxTextSize(innerOffset);
        }
    }

    public void setChildrenEnabled(final boolean enabled) {
        for (final TextButton c : children) {
            c.setAutoFit(enabled);
        }
    }

    /**
     * visibleItems is only rebuilt by the next setSize, so layout and drawing leave the new child
     * out until then.
     */
    public void addFooterButton(final TextButton n) {
        // Arrays obtained earlier from getChildren or passed to the constructor keep the old
        // length.
        final TextButton[] tmpArray = new TextButton[children.length + 1];
        for (int i = 0; i < children.length; i++) {
            tmpArray[i] = children[i];
        }
        tmpArray[children.length] = n;
        children = tmpArray;
    }

    public final boolean isVertical() {
        return vertical;
    }

    public final void setVertical(final boolean vert) {
        this.vertical = vert;
    }

    public final void setLeadingSpace(final boolean leadingSpace) {
        this.leadingSpace = leadingSpace;
    }

    public final TextButton[] getChildren() {
        return children;
    }

    public void setShrinkToFit(final boolean shrinkToFit) {
        this.shrinkToFit = shrinkToFit;
    }

    /**
     * The paint is created only when separators are turned on; setSize recomputes the width from
     * the current screen info.
     */
    public void setSeparators(final boolean separators) {
        this.separators = separators;
        if (this.separators) {
            separatorPaint = Theme.platform.createTextStyle();
            separatorPaint.setPaintStyle(PaintStyle.FILL);
            separatorPaint.setFillColor(Colors.colorDarkGray);
            separatorWidth = Theme.platform.getScreenInfo().dpToPxX(1);
        }
    }

    /**
     * A framed panel outlines each visible item.
     */
    public void setFramed(final boolean framed) {
        this.framed = framed;
        if (framed && framePaint == null) {
            framePaint = Theme.platform.createTextStyle();
            framePaint.setPaintStyle(PaintStyle.STROKE);
            framePaint.setFillColor(Colors.colorDarkGray);
        }
    }

    public void setTextColor(final Color color) {
        for (final TextButton c : children) {
            c.getTextPaint().setFillColor(color);
        }
    }

    public final int getItemSize() {
        return itemSize;
    }

    public final void setSizeUnit(final int sizeUnitDp) {
        this.sizeUnit = sizeUnitDp;
        // Fixing the unit here stops setSize from choosing the screen-dependent default.
        this.itemSize = Theme.platform.getScreenInfo().dpToPxY(sizeUnitDp);
        sizeSet = true;
    }

    public void setPaddingOverride(final int paddingOverride) {
        this.paddingOverride = paddingOverride;
    }

    public void setStackWrap(final boolean stackWrap) {
        this.stackWrap = stackWrap;
        for (int i = 0; i < children.length; i++) {
            children[i].setWrapContent(stackWrap);
        }
    }

    @Override
    public void setPosition(final int left, final int top) {
        super.setPosition(left, top);
        // Nothing is placed until setSize has built visibleItems.
        if (visibleItems != null) {
            // Vertical: every item is taken to be as tall as the first. The leftover height is
            // split into equal slices, placed before each item and after the last when
            // leadingSpace is set, or only between items otherwise. Example: height 400, three 80
            // px items and leadingSpace give (400 - 240) / 4 = 40, so the items start 40, 160 and
            // 280 px down.
            if (vertical) {
                if (visibleItems.length > 0) {
                    int heightChild = visibleItems[0].getHeight();
                    final int heightSlice = (int) ((double) (height - visibleItems.length * heightChild) / (leadingSpace ? visibleItems.length + 1
                            : visibleItems.length - 1));
                    int currentY = leadingSpace ? heightSlice : 0;
                    for (int i = 0; i < visibleItems.length; i++) {
                        visibleItems[i].setPosition(left, top + currentY);
                        currentY += heightChild + heightSlice;
                    }
                }
            } else {

                // Horizontal: the space left beside the items is split into slices as in the
                // vertical case, with a divisor of at least one. With leadingSpace, the rounding
                // remainder is halved to centre the row. Example: width 503 and three 100 px items
                // give free 203, slice 50 and offset (203 - 200) / 2 = 1, so the first item starts
                // 51 px in. Items sit padding below the top.
                int freeSpace = 0;
                for (int i = 0; i < visibleItems.length; i++) {
                    freeSpace += visibleItems[i].getWidth();
                }
                freeSpace = width - freeSpace;
                int slice = (int) freeSpace / (leadingSpace ? visibleItems.length + 1 : Math.max(1, visibleItems.length - 1));

                // if there's no leading space, we just put the items on the two sides, and
                // evenly space out the rest
                final int offset = leadingSpace ? (freeSpace - (visibleItems.length + 1) * slice) / 2 : 0;
                int currentX = left + (leadingSpace ? slice : 0) + offset;
                for (int i = 0; i < visibleItems.length; i++) {
                    visibleItems[i].setPosition(currentX, top + padding);
                    currentX += visibleItems[i].getWidth() + slice;
                }
            }
        }
    }

    public int countVisible() {
        int visibleChildren = 0;
        for (int i = 0; i < children.length; i++) {
            if (children[i].isVisible()) {
                visibleChildren++;
            }
        }
        return visibleChildren;
    }

    @Override
    public void setSize(final int width, final int height) {
        final ScreenInfo sd = Theme.platform.getScreenInfo();
        // Unless setSizeUnit fixed the unit, the flag makes the unit be chosen again from the size
        // class, now with the current vertical setting.
        if (!sizeSet && AppFlags.enabled) {
            sizeUnit = vertical == false && sd.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET ? 12 : vertical == false
                    && sd.sizeClass == ScreenInfo.SizeClass.SMALL_TABLET ? 8 : 4;
        }
        itemSize = sd.dpToPxY(sizeUnit);
        if (separators) {
            separatorWidth = Theme.platform.getScreenInfo().dpToPxX(1);
        }
        if (vertical) {
            // narrowItems records whether the height gives each item, hidden ones included, less
            // than 0.18 inch.
            if (Theme.platform.getScreenInfo().pxToInchesX(height) / children.length < 0.18) {
                narrowItems = true;
            } else {
                narrowItems = false;
            }
        }

        final int visibleChildren = countVisible();
        // With nothing hidden, visibleItems is the children array itself; otherwise it is a new
        // array of the visible items in order.
        if (visibleChildren < children.length) {
            visibleItems = new TextButton[visibleChildren];
            int visibleIndex = 0;
            for (int i = 0; i < children.length; i++) {
                if (children[i].isVisible()) {
                    visibleItems[visibleIndex] = children[i];
                    visibleIndex++;
                }
            }
        } else {
            visibleItems = children;
        }

        if (vertical) {
            int maxTextSize = Theme.platform.getScreenInfo().dpToPxY(20);
            int maxTextWidth = 0;
            final int textMargin = Theme.platform.getScreenInfo().dpToPxX(sizeUnit);
            // Each vertical item's slot is the height left after the text margins, shared equally.
            // For example, height 400, three items, leadingSpace and a 10 px margin give (400 -
            // 40) / 3 = 120.
            final int slotHeight = fixedSize > 0 ? fixedSize : (int) ((height - ((leadingSpace ? visibleChildren + 1 : visibleChildren - 1) * textMargin)) / visibleChildren);
            // A width of 0 or less asks the panel to size itself to its widest label. LayoutPanel
            // measures vertical instances this way with setSize(0, height).
            if (width <= 0) {
                // With no width given, the font is half a slot capped at 20 dp. The panel becomes
                // as wide as the widest label at that font plus the text margin, and every item
                // gets that width and font.
                maxTextSize = Math.min(slotHeight / 2, maxTextSize);
                textMeter.setSize(maxTextSize);
                for (int i = 0; i < visibleItems.length; i++) {
                    int w = textMeter.measureWidth(visibleItems[i].getText());
                    if (w > maxTextWidth) {
                        maxTextWidth = w;
                    }
                }
                int visibleWidth = maxTextWidth + textMargin;
                for (int i = 0; i < visibleItems.length; i++) {
                    visibleItems[i].measureWithSpacing(visibleWidth, slotHeight, maxTextSize);
                }
                super.setSize(visibleWidth, height);
            } else {
                super.setSize(width, height);
                // With a width given, the margin is innerOffset or else half the height per item.
                // The smallest font size TextWrapper.fitWidth returns over all labels is then
                // applied to every item, so they share one size.
                int margin = innerOffset > 0 ? innerOffset : (int) (height / (visibleItems.length != 0 ? visibleItems.length : 1)) / 2;
                int fontSize = Integer.MAX_VALUE;
                for (int i = 0; i < visibleItems.length; i++) {
                    int size = TextWrapper.fitWidth(visibleItems[i].getText(), width, margin, textMeter);
                    if (size < fontSize) {
                        fontSize = size;
                    }
                }

                for (int i = 0; i < visibleItems.length; i++) {
                    visibleItems[i].measureWithSpacing(width, slotHeight, fontSize);
                }
            }
        } else if (stackWrap) {
            // Each visible item gets the full height and its preferred width. The panel's width
            // becomes their sum plus one itemSize between neighbours, so items of 60 and 90 px
            // with itemSize 12 give 162.
            for (int i = 0; i < children.length; i++) {
                if (children[i].isVisible()) {
                    children[i].setHeight(height);
                    int preferredWidth = children[i].getPreferredWidth();
                    children[i].setSize(preferredWidth, height);
                }
            }

            int hs = 0;
            for (int i = 0; i < children.length; i++) {
                if (children[i].isVisible()) {
                    hs += children[i].getWidth();
                }
            }
            super.setSize(hs + itemSize * (visibleChildren - 1), height);
        } else {
            super.setSize(width, height);

            // The padding above and below plain horizontal items defaults to a tenth of the
            // height, e.g. 6 px for a 60 px row.
            if (paddingOverride < 0) {
                padding = (int) height / 10;
            } else {
                padding = paddingOverride;
            }

            if (shrinkToFit && fitToWidth()) {
                // shrinking to width, no need to resize children to fill height
                layoutDone = true;
                return;
            } else {
                // Each visible item gets an equal slot: the width minus one itemSize per gap, and
                // two more when leadingSpace is set, shared equally. For example, 400 px, three
                // items, itemSize 10 and leadingSpace give (400 - 40) / 3 = 120.
                final int insetWidth = width - itemSize * (visibleChildren + (leadingSpace ? 1 : -1));
                final int insetHeight = height - padding * 2;
                final int slotWidth = (int) insetWidth / visibleChildren;
                for (int i = 0; i < visibleItems.length; i++) {
                    if (shrinkToFit) {
                        visibleItems[i].setWidth(slotWidth);
                        visibleItems[i].setHeightAndRelayout(insetHeight, true);
                    } else {
                        visibleItems[i].setSize(slotWidth, height - padding * 2);
                    }
                }
            }
        }
        layoutDone = true;
    }

    /**
     * Measures every label at a font 60% of the inset height. If the widest is wider than an equal
     * slot, each item gets the slot width, is relaid out and fitted to its content. If those
     * widths fit the inset, all return to the slot width; otherwise each is scaled by insetWidth /
     * totalWidth, so 300 / 400 turns 120 px into 90. Returns whether it narrowed, letting setSize
     * skip its own sizing. The inset reserves itemSize on both outer sides whatever leadingSpace
     * is.
     */
    private boolean fitToWidth() {
        boolean shrunk = false;
        final int insetHeight = height - padding * 2;
        final int insetWidth = width - itemSize * (visibleItems.length + 1);

        textMeter.setSize((int) (insetHeight * 0.6));

        int textWidth = 0;

        for (int i = 0; i < visibleItems.length; i++) {
            textWidth = Math.max(textWidth, textMeter.measureWidth(visibleItems[i].getText()));
        }

        final int slotWidth = (int) insetWidth / visibleItems.length;
        if (slotWidth < textWidth) {
            shrunk = true;

            for (int i = 0; i < visibleItems.length; i++) {
                visibleItems[i].setWidth2(slotWidth);
            }

            // check what the sizes 'want' to be
            int totalWidth = 0;
            for (int i = 0; i < visibleItems.length; i++) {
                visibleItems[i].setHeightAndRelayout(insetHeight, true);
                visibleItems[i].fitWidth();
                totalWidth += visibleItems[i].getWidth();
            }

            if (totalWidth <= insetWidth) {
                for (int i = 0; i < visibleItems.length; i++) {
                    visibleItems[i].setWidth(slotWidth);
                }
            } else {
                double scaleFactor = (double) insetWidth / (double) totalWidth;
                for (int i = 0; i < visibleItems.length; i++) {
                    visibleItems[i].setWidth((int) (visibleItems[i].width * scaleFactor));
                }
            }
        }

        return shrunk;
    }

    /**
     * Each visible item is drawn through ItemLabels and optionally outlined. Every item but the
     * last is followed by a separator centred in the itemSize gap after it, so itemSize 12 and a 2
     * px separator leave 5 px on each side.
     */
    @Override
    public void draw(final Canvas2 canvas) {
        super.draw(canvas);
        if (visibleItems != null) {
            for (int i = 0; i < visibleItems.length; i++) {
                labels.drawLabel(canvas, i);
                if (framed) {
                    final TextButton item = visibleItems[i];
                    canvas.drawRect(item.getLeft(), item.getTop(), item.getWidth(), item.getHeight(), framePaint);
                }

                // separator between this item and the next one
                if (separators && i != visibleItems.length - 1) {
                    final TextButton child = visibleItems[i];
                    if (vertical) {
                        final int top = child.getTop() + child.getHeight() + (itemSize - separatorWidth) / 2;
                        canvas.drawRect(child.getLeft(), top, child.getWidth(), separatorWidth, separatorPaint);

                    } else {
                        canvas.drawRect(child.getLeft() + child.getWidth() + (itemSize - separatorWidth) / 2, child.getTop(),
                            separatorWidth, child.getHeight(), separatorPaint);
                    }
                }
            }
        }
    }

    /**
     * The replacement labels are indexed by visible position and apply only to this draw; items
     * past the array's end keep their own text.
     */
    public void drawWithLabels(final Canvas2 canvas, final String[] labels) {
        this.labels.labels = labels;
        draw(canvas);
        this.labels.labels = null;
    }

    /**
     * Returns a position in visibleItems, or -1 when no item contains the point. setSize must
     * have run first, as visibleItems is null until then.
     */
    public int indexAt(final int x, final int y) {
        for (int i = 0; i < visibleItems.length; i++) {
            if (visibleItems[i].containsPoint(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Visible items are offered the touch in order, and only when it hits the panel. Unlike
     * LayoutPanel, an item consuming the event does not stop delivery.
     */
    @Override
    public void onTouch(final TouchEvent ev) {
        // a relayout triggered by a child's touch stops delivery to the remaining children
        layoutDone = false;
        if (hitTest(ev)) {
            for (int i = 0; i < visibleItems.length; i++) {
                if (!layoutDone) {
                    visibleItems[i].onTouch(ev);
                }
            }
        }
        layoutDone = false;
    }

    /**
     * Holds replacement texts for one draw; labels is null outside drawWithLabels.
     */
    private class ItemLabels {
        String[] labels;

        void drawLabel(final Canvas2 c, final int itemIndex) {
            if (labels != null && itemIndex < labels.length) {
                visibleItems[itemIndex].drawContent(c, labels[itemIndex]);
            } else {
                visibleItems[itemIndex].draw(c);
            }
        }

    }
}
