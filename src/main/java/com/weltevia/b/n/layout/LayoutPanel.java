/*
 * Arranges child components in a single row or column. setSize only marks the panel as needing
 * layout; the next setPosition measures the fixed-size children, divides the remaining length
 * among flexible and weighted children, and sizes and places each visible child in list order.
 * Each child is wrapped in a ChildView holding its value, its value type and the pixel size
 * derived from them. While no setSize is pending, setPosition just shifts the children already
 * placed. Drawing and touch delivery walk the visible children in list order.
 */
package com.weltevia.b.n.layout;

import com.weltevia.config.AppFlags;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.ui.widget.Component;

import java.util.ArrayList;

/**
 * A layout panel is a view that can contain any number of panels, laid out
 * along one dimension. The position and size of its children are determined
 * automatically: each child is given a value and a type of value. The type
 * determines whether the value is relative (weighted, sharing the free space)
 * or absolute. In this way some children can be of a fixed size and some
 * flexible, and the spacing between flexible children can be weighed
 * differently based on child-specific value weights.
 */
public class LayoutPanel extends Component {

    /**
     * Pairs a child with its layout value. resolvedValue holds the pixel size or negative code of
     * a fixed child and, after a layout pass, the computed share of a weighted child. measuredSize
     * is a size measured during the current pass, with 0 meaning none.
     */
    private class ChildView {
        Component view;
        int value;
        // 1 = weight of the free space, 2 = fixed size (dp or a negative special value), 3 = flexible
        int valueType;
        int resolvedValue;
        int measuredSize;

        /**
         * Converts only fixed entries. A non-negative value is read as dp along the panel's axis,
         * so 48 on a vertical panel goes through dpToPxY. A negative value is copied unchanged so
         * that computeEntrySize can treat it as one of the codes -1 to -5. Other types keep their
         * resolvedValue until a layout pass sets it.
         */
        void resolve() {
            if (valueType == 2) {
                if (value >= 0) {
                    final ScreenInfo sd = Theme.platform.getScreenInfo();
                    if (layoutVertical) {
                        resolvedValue = sd.dpToPxY(value);
                    } else {
                        resolvedValue = sd.dpToPxX(value);
                    }
                } else {
                    resolvedValue = value;
                }
            }
        }

        public ChildView(final Component val, final int value, final int valType) {
            super();
            this.view = val;
            this.value = value;
            valueType = valType;
            resolve();
        }

        @Override
        public String toString() {
            return "ChildView [value=" + value + ", valType=" + valueType + ", " + view.toString() + "]";
        }
    }

    protected boolean layoutVertical;
    protected ArrayList<ChildView> children = new ArrayList<ChildView>();
    /**
     * Set by setSize and cleared by the next setPosition, which runs the full layout only while it
     * is set.
     */
    private boolean needsLayout = false;
    /**
     * Content height from the last layout pass; onTouch keeps delivering touches while it exceeds
     * the panel's height.
     */
    private int contentsHeight;
    /**
     * Taken twice off the length along the axis, and used as the start offset of the first child
     * along it.
     */
    private int leadingMargin;
    /**
     * Taken twice off the length across the axis, and used as each child's offset across it.
     */
    private int trailingMargin;
    /**
     * Added after each placed child; only the gaps between visible children are taken off the
     * available length.
     */
    private int gap;

    /**
     * When false and the fixed children do not fit, they are scaled down together instead of
     * overflowing.
     */
    private boolean shrinkable;
    /**
     * When true and space is left over, positive fixed sizes are scaled up to fill what the other
     * children leave.
     */
    private boolean expandWeights;

    public LayoutPanel(final Component parent, final boolean layoutVertical) {
        super(parent);
        this.layoutVertical = layoutVertical;
    }

    /**
     * Appending does not mark layout as pending; the child gets its place at the first layout
     * after the next setSize.
     */
    public void addChild(final Component val, final int value, final int valueType) {
        children.add(new ChildView(val, value, valueType));
    }

    public void insertChild(final Component val, final int value, final int valueType, final int index) {
        children.add(index, new ChildView(val, value, valueType));

    }

    /**
     * Updates the first entry holding this exact instance, compared by identity, and does nothing
     * if none matches. The new value is used at the next layout pass.
     */
    public void setChildValueByView(final Component view, final int value, final int valueType) {
        for (final ChildView cv : children) {
            if (cv.view == view) {
                cv.value = value;
                cv.valueType = valueType;
                cv.resolve();
                break;
            }
        }
    }

    public void setWeight(final int i, final int value, final int valueType) {
        final ChildView cv = children.get(i);
        cv.value = value;
        cv.valueType = valueType;
        cv.resolve();
    }

    public void replaceChild(final Component oldChild, final Component newChild) {
        for (final ChildView cv : children) {
            if (cv.view == oldChild) {
                cv.view = newChild;
                break;
            }
        }
    }

    public final void setLeadingMargin(final int leadingMargin) {
        this.leadingMargin = leadingMargin;
    }

    public final void setTrailingMargin(final int trailingMargin) {
        this.trailingMargin = trailingMargin;
    }

    public final void setGap(final int gap) {
        this.gap = gap;
    }

    /**
     * No child moves here. The layout runs on the following setPosition, so callers need setSize
     * and then setPosition for children to be placed.
     */
    @Override
    public void setSize(final int width, final int height) {
        super.setSize(width, height);
        needsLayout = true;
    }

    @Override
    public int getContentHeight() {
        return contentsHeight;
    }

    public void setShrinkable(final boolean shrinkable) {
        this.shrinkable = shrinkable;
    }

    /**
     * A vertical panel reports its widest child and a horizontal one the sum of its child widths;
     * hidden children are counted too.
     */
    @Override
    public int getPreferredWidth() {
        int preferredWidth = 0;

        for (final ChildView child : children) {
            if (layoutVertical) {
                int widthChild;
                if (child.view instanceof SelectableListPanel && ((SelectableListPanel) child.view).isVertical()) {
                    // The width this list picks for itself when given width 0 is the width that
                    // counts.
                    child.view.setSize(0, height);
                    widthChild = child.view.width;
                } else {
                    widthChild = child.view.getPreferredWidth();
                }
                preferredWidth = Math.max(preferredWidth, widthChild);
            } else {
                preferredWidth += child.view.getPreferredWidth();
            }
        }
        return preferredWidth;
    }

    /**
     * Falls back to the child's current height, or width in preferredSize, when the child reports
     * no positive preferred value.
     */
    private int minimumSize(final ChildView cv) {
        final int minV = cv.view.getPreferredHeight();
        return minV <= 0 ? cv.view.getHeight() : minV;
    }

    private int preferredSize(final ChildView cv) {
        final int prefW = cv.view.getPreferredWidth();
        return prefW <= 0 ? cv.view.getWidth() : prefW;
    }

    /**
     * Returns a child's length along the axis. Non-negative resolved values are pixel sizes, and
     * negative ones select a rule. -1 uses the child's preferred size and -2 this panel's width on
     * a vertical panel or its height on a horizontal one. -3 sums a nested LayoutPanel's entries,
     * -4 uses what the child measures at this panel's full size, and -5 its preferred size.
     * Several branches resize the child, so each call changes child state.
     */
    private int computeEntrySize(final ChildView cv) {
        int entryW = 0;
        if (cv.resolvedValue == -1) {
            // minimum size of the child
            if (cv.view instanceof SelectableListPanel && ((SelectableListPanel) cv.view).isVertical()) {
                cv.view.setSize(0, height);
            }
            entryW = layoutVertical ? minimumSize(cv) : preferredSize(cv);
        } else if (cv.resolvedValue == -2) {
            // same size as this panel
            entryW = layoutVertical ? getWidth() : getHeight();
        } else if (cv.resolvedValue == -3) {
            // sum of the entries of the child panel
            for (final ChildView child : ((LayoutPanel) cv.view).children) {
                // Nested entries are measured with this panel's orientation and size; the child
                // must be a LayoutPanel, or the cast throws.
                entryW += computeEntrySize(child);
            }
        } else if (cv.resolvedValue == -4) {
            // lay the child out at full size and use what it measures
            cv.view.setSize(width, height);
            if (cv.view instanceof LayoutPanel) {
                // Positioning a nested LayoutPanel right after setSize runs its pending layout, so
                // its children are placed before it is measured.
                cv.view.setPosition(0, 0);
            }
            cv.measuredSize = layoutVertical ? cv.view.getPreferredHeight() : cv.view.getPreferredWidth();
            entryW = cv.measuredSize;
        } else if (cv.resolvedValue == -5) {
            // preferred size of the child
            if (layoutVertical) {
                entryW = cv.view.getPreferredHeight();
            } else {
                cv.view.setHeight(height);
                entryW = cv.view.getPreferredWidth();
            }
        } else {
            entryW = cv.resolvedValue;
        }
        return entryW;
    }

    @Override
    public void setPosition(final int left, final int top) {

        if (!needsLayout) {
            // no pending layout: only move the children along
            translateChildren(left, top);
        } else {
            needsLayout = false;
            super.setPosition(left, top);
            int widthAfterMargin = width;
            int heightAfterMargin = height;

            int numVisible = 0;
            // With the flag on, every fixed value is converted from dp again using the current
            // screen info.
            if (AppFlags.enabled) {
                for (final ChildView child : children) {
                    child.resolve();
                }
            }

            double totalWeight = 0;
            double totalFlexible = 0;
            int totalFixedLength = 0;
            // In this first pass over the visible children, fixed ones are measured and summed,
            // and weights and flexible values are totalled separately. measuredSize is reset so
            // that the later pass can tell which flexible children were sized.
            for (final ChildView child : children) {
                if (child.view.isVisible()) {
                    ++numVisible;
                    child.measuredSize = 0;
                    if (child.valueType == 2) {
                        totalFixedLength += computeEntrySize(child);
                    }
                    if (child.valueType == 1) {
                        totalWeight += child.value;
                    }
                    if (child.valueType == 3) {
                        totalFlexible += child.value;
                    }
                }
            }

            // Example: a vertical panel 500 px high with leadingMargin 10, three visible children
            // and gap 8 keeps 500 - 20 - 16 = 464 px along its axis.
            if (leadingMargin > 0) {
                if (layoutVertical) {
                    heightAfterMargin -= (leadingMargin * 2);
                } else {
                    widthAfterMargin -= (leadingMargin * 2);
                }
            }

            if (trailingMargin > 0) {
                if (layoutVertical) {
                    widthAfterMargin -= (trailingMargin * 2);
                } else {
                    heightAfterMargin -= (trailingMargin * 2);
                }
            }

            if (gap > 0) {
                --numVisible;
                if (layoutVertical) {
                    heightAfterMargin -= (numVisible * gap);
                } else {
                    widthAfterMargin -= (numVisible * gap);
                }
            }

            int free = layoutVertical ? heightAfterMargin - totalFixedLength : widthAfterMargin - totalFixedLength;
            int currentPos = layoutVertical ? leadingMargin + top : leadingMargin + left;
            double scaleFactor = 1;

            // Example: 300 px available and fixed children of 400 px give free -100 and
            // scaleFactor 300 / 400 = 0.75. Each child's length is then scaled to three quarters,
            // and weighted children receive nothing.
            if (!shrinkable && free < 0) {
                scaleFactor = (double) (free + totalFixedLength) / totalFixedLength;
                free = 0;
            } else {
                if (expandWeights && free > 0) {
                    int size = layoutVertical ? heightAfterMargin : widthAfterMargin;
                    int totalFixedSize = 0;
                    int totalFixedFlex = 0;
                    for (final ChildView child : children) {
                        if (child.view.isVisible()) {
                            if (child.valueType == 2 && child.resolvedValue > 0) {
                                totalFixedFlex += child.resolvedValue;
                            } else {
                                totalFixedSize += computeEntrySize(child);
                            }
                        }
                    }
                    // Other visible children keep their measured size, and the rest of the length
                    // is shared in proportion to the positive fixed sizes. For example, 600 px,
                    // 100 px of other children and fixed sizes of 100 and 150 give 500 / 250 = 2.
                    scaleFactor = (double) (size - totalFixedSize) / totalFixedFlex;
                }
            }

            // Each flexible child is offered free times its value over the sum of weights and
            // flexible values, is laid out at that size, and then keeps the size it measures. That
            // measured size comes off free, so later flexible children and the weighted ones share
            // what is left. Example: free 400, one weight of 1 and one flexible value of 1 offer
            // 200 px; if the child measures 150, the weighted child gets 250.
            if (totalFlexible > 0 && free > 0) {
                double totalWeightAndFlex = totalWeight + totalFlexible;
                for (final ChildView cv : children) {
                    if (cv.view.isVisible() && cv.valueType == 3) {
                        final int size = (int) Math.floor(free * cv.value / totalWeightAndFlex);
                        if (layoutVertical) {
                            cv.view.setSize(this.width, size);
                        } else {
                            cv.view.setSize(size, this.height);
                        }

                        if (cv.view instanceof LayoutPanel) {
                            cv.view.setPosition(0, 0);
                        }

                        cv.measuredSize = layoutVertical ? cv.view.getPreferredHeight() : cv.view.getPreferredWidth();
                        free -= cv.measuredSize;
                        cv.view.height = cv.measuredSize;
                    }
                }
            }

            contentsHeight = 0;
            for (final ChildView val : children) {
                if (val.view.isVisible()) {

                    if (val.valueType == 1) {
                        // A weighted child's share is stored in resolvedValue, so computeEntrySize
                        // below returns it as a pixel size. For example, weights 1 and 3 with 400
                        // px free give 100 and 300.
                        val.resolvedValue = Math.max((int) (val.value / totalWeight * free), 0);
                    }

                    // Flexible children sized in the flexible pass are only positioned, in the
                    // else branch; every other visible child is measured, scaled and sized here.
                    if (val.valueType != 3 || val.measuredSize == 0) {
                        int size = 0;
                        if (expandWeights && scaleFactor > 1 && val.value < 0) {
                            // negative (special) values are not scaled up when expanding
                            size = computeEntrySize(val);
                        } else {
                            size = (int) (computeEntrySize(val) * scaleFactor);
                        }


                        if (layoutVertical) {
                            val.view.setSize(width, size);
                            val.view.setPosition(trailingMargin + left, currentPos);
                        } else {
                            val.view.setSize(size, height);
                            val.view.setPosition(currentPos, trailingMargin + top);
                        }

                        // For zero sizes the advance is measured again after the child has been
                        // sized and placed.
                        if (size == 0) {
                            size = (int) (computeEntrySize(val) * scaleFactor);
                        }

                        currentPos += size + gap;
                    } else {
                        if (layoutVertical) {
                            val.view.setPosition(trailingMargin + left, currentPos);
                        } else {
                            val.view.setPosition(currentPos, trailingMargin + top);
                        }
                        currentPos += val.measuredSize + gap;
                    }

                    // On a vertical panel contentsHeight sums the children's content heights,
                    // using the measured size for flexible children.
                    if (layoutVertical) {
                        if (val.valueType == 3) {
                            contentsHeight += val.measuredSize;
                        } else {
                            contentsHeight += val.view.getContentHeight();
                        }
                    } else {
                        contentsHeight = Math.max(val.view.getContentHeight(), 0);
                    }
                }
            }
        }
    }

    /**
     * Moves the panel and shifts every child, hidden ones included, by the same offset, so their
     * relative placement is kept. A child LayoutPanel with no pending layout in turn shifts its
     * own children.
     */
    public void translateChildren(final int left, final int top) {
        final int moveLeft = left - this.left;
        final int moveTop = top - this.top;
        super.setPosition(left, top);

        for (final ChildView ent : children) {
            ent.view.setPosition(ent.view.left + moveLeft, ent.view.top + moveTop);
        }
    }

    @Override
    public void draw(final Canvas2 c) {
        super.draw(c);
        for (final ChildView ent : children) {
            if (ent.view.isVisible()) {
                ent.view.draw(c);
            }
        }
    }

    @Override
    public void onTouch(final TouchEvent ev) {
        if (hitTest(ev)
                // if we have a view that isn't fully-shown, always try to invoke
                // its onTouch()
                || height < contentsHeight) {
            // Visible children are offered the touch in list order, and delivery stops at the
            // first child that consumes it.
            for (final ChildView ent : children) {
                if (ent.view.isVisible()) {
                    ent.view.onTouch(ev);
                    if (ev.isConsumed()) {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return "LayoutPanel [numChildren=" + children.size() + ", layoutVertical=" + layoutVertical + ", contentsHeight=" + contentsHeight
                + ", " + super.toString() + "]";
    }
}
