/*
 * Lists an option menu as group headers followed by their setting rows, draws each row's current
 * value according to the type of its source, and opens or changes a setting when a row is tapped.
 * setSettingsGroup flattens the menu into one item list that getItemCount, getItemSize, drawItem
 * and onStateChanged all index by position. One reset button is shared by every filtered-list row
 * and must be positioned again before each draw or hit test. Taps open a nested page for submenus
 * or a SettingsListView screen for choice lists, flip toggles in place, or notify the source's
 * change listener.
 */
package com.weltevia.about;

import com.weltevia.config.AppFlags;
import com.weltevia.core.Colors;
import com.weltevia.core.Ids;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Bitmap2;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.FontStyle;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.settings.ActionOption;
import com.weltevia.settings.FilteredListOption;
import com.weltevia.settings.GameListOption;
import com.weltevia.settings.OptionBase;
import com.weltevia.settings.OptionGroup;
import com.weltevia.settings.OptionMenu;
import com.weltevia.settings.Setting;
import com.weltevia.settings.SettingItem;
import com.weltevia.settings.SettingsRegistry;
import com.weltevia.settings.ToggleOption;
import com.weltevia.settings.ValueList;
import com.weltevia.settings.ValueType;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.Screen;
import com.weltevia.game.ui.TitledScreen;
import com.weltevia.keypad.KeyRouter;
import com.weltevia.ui.layout.IconRenderer;
import com.weltevia.ui.list.SectionList;
import com.weltevia.b.n.layout.LayoutPanel;
import com.weltevia.ui.widget.Component;
import com.weltevia.ui.widget.TextButton;
import com.weltevia.ui.widget.TextField;
import com.weltevia.ui.widget.TextListener;

import java.util.ArrayList;

public class SettingsPage extends SectionList {
    /**
     * Pixel insets computed from dp in the constructor, and again in setSize when AppFlags.enabled
     * is set.
     */
    private int textInset;
    private int iconInset;
    private int indentX;
    /**
     * valueX and labelOffsetY place the reset button inside a row and are set only in setSize.
     */
    private int valueX;
    private int labelOffsetY;
    private OptionMenu settingsGroup;
    /**
     * Only one bitmap is held; it is loaded on the first bitmap-valued row drawn and kept until
     * clearCache sets it back to null.
     */
    private Bitmap2 cachedBitmap;
    private TextButton toggle;

    private TextStyle rowPaint;
    private TextStyle labelPaint;
    private TextStyle iconPaint;
    private TextStyle strokePaint;
    private TextStyle fillPaint;

    /**
     * Flattened rows: each OptionGroup is followed by its SettingItems, so headers and settings
     * share one position space.
     */
    private ArrayList<Object> items = new ArrayList<Object>();

    public SettingsPage(Component owner) {
        // Uses the settings menu from the main holder's current state.
        this(owner, MainHolder.main.getState().getSettingsMenu());
    }

    public void clearCache() {
        this.cachedBitmap = null;
    }

    public SettingsPage(Component owner, OptionMenu group) {
        super(owner);

        this.textInset = Theme.platform.getScreenInfo().dpToPxY(5);
        this.iconInset = Theme.platform.getScreenInfo().dpToPxY(3);
        this.indentX = Theme.platform.getScreenInfo().dpToPxY(15);

        this.rowPaint = Theme.platform.createTextStyle();
        this.rowPaint.setFillColor(Colors.colorLightBlue);

        this.labelPaint = Theme.platform.createTextStyle();
        this.labelPaint.setHorizontalAlign(Alignment.LEFT);
        this.labelPaint.setVerticalAlign(Alignment.CENTER);
        this.labelPaint.setFontStyle(FontStyle.BOLD);

        this.iconPaint = Theme.platform.createTextStyle();
        this.iconPaint.setFillColor(Colors.colorGreen);

        this.strokePaint = Theme.platform.createTextStyle();
        this.strokePaint.setPaintStyle(PaintStyle.STROKE);
        this.strokePaint.setFillColor(Colors.colorBlack);

        this.fillPaint = Theme.platform.createTextStyle();
        this.fillPaint.setPaintStyle(PaintStyle.FILL);

        // A single button drawn on each filtered-list row whose stored index is not 0; tapping it
        // saves index 0.
        this.toggle = new TextButton(this, Ids.DisplayConstants.RESET_BUTTON);
        this.toggle.setBackground(Colors.colorGreen);
        this.toggle.setWrapContent(true);

        setSettingsGroup(group);
    }

    public void refresh() {
        setSettingsGroup(this.settingsGroup);
    }

    public void setSettingsGroup(OptionMenu group) {
        this.settingsGroup = group;

        this.items.clear();

        // Rebuilds the list from scratch, so calling this again with the same menu, as refresh
        // does, picks up changed groups and items.
        for (OptionGroup g : group.getGroups()) {
            this.items.add(g);
            for (SettingItem i : g.getItems()) {
                this.items.add(i);
            }
        }

        // Offsets are recomputed after the rows change so section positions match the new sizes.
        computeOffsets();
        updateLayout();
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);

        // The rows are rebuilt after the base sizing so offsets follow the new size.
        refresh();

        if (AppFlags.enabled) {
            this.textInset = Theme.platform.getScreenInfo().dpToPxY(5);
            this.iconInset = Theme.platform.getScreenInfo().dpToPxY(3);
            this.indentX = Theme.platform.getScreenInfo().dpToPxY(15);

            computeOffsets();
            updateLayout();
        }

        // Position 1 is a full-height setting row when the first group has items, and the button
        // takes 75% of it, centred by labelOffsetY, e.g. a 100 px row gives a 75 px button 12 px
        // below the row top. The list needs at least two entries for this read.
        int itemHeight = getItemSize(1);

        int h = (int) (itemHeight * .75);
        this.toggle.setHeight(h);
        this.toggle.fitWidth();

        // The button ends 5 dp short of the right edge.
        this.valueX = width - this.toggle.getWidth() - Theme.platform.getScreenInfo().dpToPxX(5);
        this.labelOffsetY = (itemHeight - h) / 2;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemSize(int position) {
        ScreenInfo screen = Theme.platform.getScreenInfo();
        // Heights are in dp: 50 on phones, 60 on small tablets and 80 on large tablets, halved for
        // group headers, e.g. 25 dp for a phone header.
        int itemHeight = 50;

        if (screen.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET) {
            itemHeight = 80;
        } else if (screen.sizeClass == ScreenInfo.SizeClass.SMALL_TABLET) {
            itemHeight = 60;
        }

        Object selectedItem = this.items.get(position);
        if (selectedItem instanceof OptionGroup) {
            itemHeight = itemHeight / 2;
        }

        return screen.dpToPxX(itemHeight);
    }

    @Override
    public void drawItem(Canvas2 canvas, int position, int top) {
        Object item = this.items.get(position);

        int itemHeight = getItemSize(position);

        // Headers draw a full-width bar with the label from the group's string id, sized to 65% of
        // the header height.
        if (item instanceof OptionGroup) {
            canvas.drawRect(this.left, top, width, itemHeight, this.rowPaint);

            String groupLabel = Theme.platform.getString(((OptionGroup) item).getId());

            this.labelPaint.setFillColor(Colors.colorBlack);
            this.labelPaint.setSize((int) (itemHeight * .65));

            canvas.drawText(groupLabel, this.left + this.textInset,
                    top + itemHeight / 2, this.labelPaint);

        } else {
            SettingItem setting = (SettingItem) item;

            String title = Theme.platform.getString(setting.getTitle());
            // The title takes the upper 60% of the row and the value the rest. For example, a 100
            // px row draws a 39 px title around top + 30, and a swatch 60 px down that is 100 - 60
            // - 5 = 35 px tall.
            int dy = (int) (itemHeight * .6);

            this.labelPaint.setSize((int) (dy * .65));
            this.labelPaint.setFillColor(Colors.colorBlack);
            canvas.drawText(title, this.left + this.indentX, top + dy / 2,
                    this.labelPaint);

            int contentMargin = itemHeight - dy - itemHeight / 20;

            if (setting.getSource() instanceof GameListOption) {
                // The swatch uses the color the source finds for the stored key and covers half
                // the width.
                Color color = ((GameListOption)setting.getSource()).findColor(setting.getKey());
                this.fillPaint.setFillColor(color);

                canvas.drawRect(this.left+this.indentX,
                        top + dy, width / 2, contentMargin, this.fillPaint);

            } else if (setting.getSource() instanceof ValueList) {
                Setting setting1 = ((ValueList)setting.getSource()).findSetting(setting.getKey());
                // A key with no matching setting draws only the title.
                if (setting1 != null) {

                    if (setting1.getType() == ValueType.GENERIC_COLOR) {
                        Color color = (Color) setting1.getValue();
                        this.fillPaint.setFillColor(color);

                        canvas.drawRect(this.left+this.indentX,
                                top + dy, width / 2, contentMargin, this.fillPaint);
                    } else if (setting1.getType() == ValueType.BITMAP_NAME) {
                        // Tiles are squares four times the swatch height, clipped to a half-width
                        // strip, e.g. a 35 px swatch and width 600 give 140 px tiles and ceil(300
                        // / 140) = 3 of them.
                        int rowHeight = contentMargin * 4;
                        if (this.cachedBitmap == null) {
                            String bitmapName = (String) setting1.getValue();
                            this.cachedBitmap =
                                    Theme.platform.loadBitmap(bitmapName, rowHeight, rowHeight);
                        }

                        if (this.cachedBitmap != null) {
                            int areaWidth = width / 2;
                            canvas.clipRect(this.left + this.indentX, top + dy,
                                    areaWidth, contentMargin);

                            int count = (int) Math.ceil((double) areaWidth / rowHeight);
                            for (int b = 0; b < count; ++b) {
                                canvas.drawBitmap(this.cachedBitmap, this.left + this.indentX + b * rowHeight,
                                        top + dy, null);
                            }
                            canvas.restore();
                        }
                    }
                }
            } else if (setting.getSource() instanceof OptionBase) {
                this.labelPaint.setFillColor(Colors.colorDarkGray);
                // Choice rows show the stored value text in grey below the title at 65% of the
                // lower band, centred near top + 1.3 * dy.
                this.labelPaint.setSize((int) ((itemHeight - dy) * .65));
                canvas.drawText(setting.getStoredValue(), this.left + this.indentX,
                        top + (int) (dy * 1.3), this.labelPaint);

                if (setting.getSource() instanceof FilteredListOption) {
                    int value = setting.getStoredIndex();
                    if (value != 0) {
                        // The shared button is moved into this row before drawing, since drawing
                        // other rows moves it too.
                        this.toggle.setPosition(this.left + this.valueX, top + this.labelOffsetY);
                        this.toggle.draw(canvas);
                    }
                }
            } else if (setting.getSource() instanceof ActionOption) {
                this.labelPaint.setFillColor(Colors.colorDarkGray);
                this.labelPaint.setSize((int) ((itemHeight - dy) * .65));
                canvas.drawText(((ActionOption) setting.getSource()).getTitle(), this.left + this.indentX,
                        top + (int) (dy * 1.3), this.labelPaint);
            } else if (setting.getSource() instanceof ToggleOption) {
                // Toggle rows draw an outline square 80% of the row tall at the right edge, and a
                // check mark only while the default store holds true for the key; false is used
                // when the key is absent.
                int boxHeight = (int) (itemHeight * .80);
                canvas.drawRect(this.left + width - boxHeight - this.iconInset,
                        top + (int) (itemHeight * .1), boxHeight, boxHeight, this.strokePaint);

                boolean value = SettingsRegistry.getInstance().getDefaultStore().getBoolean(setting.getKey(), false);
                if (value) {
                    int h2 = (int) (itemHeight * .5);

                    IconRenderer.drawCheckMark(canvas, this.left + width - itemHeight / 2,
                            top + itemHeight / 2 + (int) (h2 * .3), h2, (int) (itemHeight * .1), this.iconPaint);
                }
            }
        }
    }

    @Override
    public void onStateChanged(int item, int x, int y) {
        // Each tap first prints the tapped row's label to standard output, before any handling.
        Object selection = this.items.get(item);

        if (selection instanceof OptionGroup) {
            System.out.println("Selected settings: "+Theme.platform.getString(((OptionGroup) selection).getId()));
        } else {
            System.out.println("Selected settings: "+Theme.platform.getString(((SettingItem)selection).getTitle()));
        }

        if (selection instanceof SettingItem) {
            final SettingItem item1 = (SettingItem) selection;
            if (item1.getSource() instanceof OptionMenu) {
                // Submenus open a fresh page on a new screen; the parent link and the page's
                // screen are set before it is shown.
                TitledScreen settingsPage = new TitledScreen("Settings", null, true);
                SettingsPage content = new SettingsPage(this);
                content.setSettingsGroup(((OptionMenu)item1.getSource()));
                settingsPage.setContent(content);
                settingsPage.setTitleText(item1.getTitle());

                // make sure contents connected to parent
                settingsPage.setParentScreen(getOwner());
                content.setScreen(settingsPage);

                MainHolder.main.showScreen(settingsPage);
            } else if (item1.getSource() instanceof OptionBase) {
                 if (item1.getSource() instanceof FilteredListOption) {
                     int value = item1.getStoredIndex();
                     if (value != 0) {
                         // One button is shared by every row, so it is placed again before the hit
                         // test, in the tapped row's own coordinates that x and y are given in.
                         this.toggle.setPosition(this.valueX, this.labelOffsetY);
                         if (this.toggle.containsPoint(x, y)) {
                             // Tapping the button resets the choice to index 0 and returns without
                             // opening the list.
                             item1.saveValue(0);
                             MainHolder.main.refresh();
                             return;
                         }
                     }
                }

                 // The list view is built against the new screen, but further down its screen is
                 // set to this page's owner rather than to the list screen.
                 TitledScreen list = new TitledScreen("SettingsList", null, true);
                 final SettingsListView content = new SettingsListView(list);

                 // Filtered lists drop any earlier filter, then get a text field above the list;
                 // each text change reapplies the filter, remeasures the list with reset and
                 // redraws.
                 if (item1.getSource() instanceof FilteredListOption) {
                    ((FilteredListOption)item1.getSource()).clearFilter();
                    KeyRouter router = list.getKeyRouter();

                    TextField field = new TextField(list, router);
                    field.setFocusable(true);
                    field.setTextListener(new TextListener() {
                        @Override
                        public void onTextChanged(String s, boolean flush) {
                            FilteredListOption dep = (FilteredListOption) item1.getSource();
                            dep.applyFilter(s);
                            content.reset();
                            MainHolder.main.refresh();
                        }
                    });

                    LayoutPanel panel = new LayoutPanel(list, true);
                    panel.addChild(field, 40, 2);
                    panel.addChild(content, 100, 1);
                     list.setContent((Component) panel);
                 }

                 else {
                     list.setContent(content);

                 }

                // setRow runs before the list is shown, since the list view reads the row for
                // counts, sizes and drawing.
                content.setRow(item1);
                list.setTitleText(item1.getTitle());

                Screen owner = getOwner();
                list.setParentScreen(owner);
                content.setScreen(owner);

                MainHolder.main.showScreen(list);
            } else if (item1.getSource() instanceof ToggleOption) {
                ToggleOption option = (ToggleOption) item1.getSource();
                // Toggles flip the value for the key and redraw in place without opening a screen.
                option.toggle(item1.getKey());
                MainHolder.main.refresh();
            }

            else if (item1.getSource().getChangeListener() != null) {
               // Any other source only has its change listener told, if one is set.
               item1.getSource().getChangeListener().onChanged(item1.getSource());
            }
        } else {
            // Tapping a group header only redraws.
            MainHolder.main.refresh();
        }
    }
}
