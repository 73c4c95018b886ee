/*
 * Builds a high-score screen with an optional header of share and sound controls, a two-button tab
 * row, and two stacked content panels, one shown and the other hidden. The first tab shows
 * numbered player buttons that pick which slot of the shared SlotBank the player list draws. The
 * second tab shows a ten-row summary list over the slots. Toggle events arrive through onToggled,
 * which swaps panel visibility or records the chosen player index; the list panels read that index
 * and the shared label font when they draw. Each setSize pass may first recompute dimensions, then
 * lays out children, then refreshes score and sound text.
 */
package com.weltevia.about;

import com.weltevia.b.stats.Bucket;
import com.weltevia.b.stats.DateFormatter;
import com.weltevia.b.stats.Slot;
import com.weltevia.b.stats.SlotBank;
import com.weltevia.b.stats.StatsHub;
import com.weltevia.b.stats.StatsSink;
import com.weltevia.config.AppFlags;
import com.weltevia.config.AppRegistry;
import com.weltevia.core.Colors;
import com.weltevia.core.Ids;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.b.n.layout.LayoutPanel;
import com.weltevia.b.n.layout.SelectableListPanel;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.TextStyle;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.ui.layout.TextWrapper;
import com.weltevia.ui.list.RowList;
import com.weltevia.ui.widget.ActionWidget;
import com.weltevia.ui.widget.Checkable;
import com.weltevia.ui.widget.ClickListener;
import com.weltevia.ui.widget.Component;
import com.weltevia.ui.widget.FormattedContainer;
import com.weltevia.ui.widget.MarkupTextView;
import com.weltevia.ui.widget.ScaledImage;
import com.weltevia.ui.widget.SelectionGroup;
import com.weltevia.ui.widget.TextButton;
import com.weltevia.ui.widget.TextLabel;
import com.weltevia.ui.widget.ToggleButton;
import com.weltevia.ui.widget.ToggleListener;

import java.util.ArrayList;

public class HighScoreScreen extends LayoutPanel implements ToggleListener {
    /**
     * Row A holds at most the first five player buttons and row B the rest; B stays null when
     * there are five or fewer.
     */
    private SelectableListPanel playerListA;
    private SelectableListPanel playerListB;

    private int padding;
    private int headerHeight;
    private int buttonRowHeight;
    private int listHeight;
    private int entryGap;
    private int textSize;

    /**
     * Every player button in index order across both rows; button i selects slot i of the
     * SlotBank, since entryCount equals the slot count.
     */
    private ToggleButton playerEntries[];

    /**
     * Index of the player whose slot the player list draws; written by onToggled and selectEntry,
     * read by drawItem and submitScore.
     */
    private int selectedIndex;
    private int entryCount;
    private LayoutPanel mainPanel;
    private LayoutPanel footerPanel;
    private TextLabel statusLabel;
    private SelectionGroup entryMenu;
    private ArrayList<FormattedContainer> mainRowEntries = new ArrayList<>();
    private ArrayList<FormattedContainer> footerRowEntries = new ArrayList<>();

    private SlotBank scores = SlotBank.getInstance();
    /**
     * Shared by both list panels, each of which resizes it in its own setSize, so the panel sized
     * last decides the size used.
     */
    private TextStyle labelFont = Theme.platform.createTextStyle();
    private TextStyle valueFont;
    private Color backgroundColor;
    private LayoutPanel headerPanel;
    private TextButton shareButton;
    private MarkupTextView soundButton;
    private ToggleButton menuButtons[];
    private SelectableListPanel menuRow;

    /**
     * entryId picks the initially selected player, and a negative value selects the first.
     * Children are added top to bottom: optional header, tab row, main panel, then the hidden
     * footer panel. loadDimensions must run before them because it sets the heights they are added
     * with.
     */
    public HighScoreScreen(Component parent, int entryId) {
        super(parent, true);

        labelFont.setHorizontalAlign(Alignment.RIGHT);
        labelFont.setVerticalAlign(Alignment.CENTER);

        valueFont = Theme.platform.createTextStyle();
        valueFont.setHorizontalAlign(Alignment.RIGHT);
        valueFont.setVerticalAlign(Alignment.CENTER);

        loadDimensions();
        this.backgroundColor = Theme.platform.createColor(255, 227, 219, 191);

        // The header is built only when a stats sink exists, and the sink's bonus flag decides
        // whether the share button shares the row with a sound panel.
        if (StatsHub.getSink() != null) {
            this.headerPanel = new LayoutPanel(this, false);
            this.headerPanel.setLeadingMargin(Theme.platform.getScreenInfo().dpToPxX(5));
            this.headerPanel.setGap(Theme.platform.getScreenInfo().dpToPxX(5));
            this.headerPanel.setTrailingMargin(Theme.platform.getScreenInfo().dpToPxX(5));
            this.headerPanel.setFillColor(Colors.colorWhite);
            boolean adLayout = StatsHub.getSink().isBonusEnabled();

            this.shareButton = new TextButton(headerPanel);
            this.shareButton.setAutoFit(true);
            this.shareButton.setListener(new ClickListener() {
                @Override
                public void onClick(ActionWidget actionWidget) {
                    submitScore();
                }
            });

            // With the bonus layout the share button takes 50 against the sound panel's 50;
            // otherwise it takes 100 on its own.
            this.headerPanel.addChild(this.shareButton, adLayout ? 50 : 100, 1);
            if (adLayout) {
                Color adColor = Theme.platform.createColor(255, 221, 75, 57);
                LayoutPanel adPanel = new LayoutPanel(this.headerPanel, false);
                ScaledImage adImage = StatsHub.getSink().createImage(adPanel);
                // Tapping this image and releasing on the sound button both run
                // toggleSoundSetting.
                adImage.setListener(new ClickListener() {
                    @Override
                    public void onClick(ActionWidget actionWidget) {
                        toggleSoundSetting();
                    }
                });

                // The sound label gets the fill color made above and white text; its text is
                // filled in later by setSize.
                this.soundButton = new SoundToggleButton(adPanel);
                this.soundButton.setAutoSize(true);
                this.soundButton.setFillColor(adColor);
                this.soundButton.setTextColor(Colors.colorWhite);
                adPanel.addChild(adImage, 50, 2);
                adPanel.addChild(this.soundButton, 100, 1);
                this.headerPanel.addChild(adPanel, 50, 1);
            }

            // Without a sink, shareButton and soundButton stay null, and setSize checks for that
            // before updating their text.
            this.addChild(headerPanel, headerHeight, 2);
        }

        menuButtons = new ToggleButton[2];
        this.menuButtons[0] = new ToggleButton(this, Ids.DisplayConstants.LABEL_SCORES);
        this.menuButtons[0].setAutoFit(true);
        this.menuButtons[1] = new ToggleButton(this, Ids.DisplayConstants.LABEL_HISTORY);
        this.menuButtons[1].setAutoFit(true);

        this.menuRow = new SelectableListPanel(this, this.menuButtons);
        this.menuRow.setFillColor(Colors.colorLightBlue);
        this.addChild(this.menuRow, buttonRowHeight, 2);

        // Selecting the first tab here matches the main panel being the visible one at start,
        // since buildFooter hides the footer.
        SelectionGroup playerMenu = new SelectionGroup(this, this.menuButtons);
        playerMenu.setSelected(this.menuButtons[0]);

        buildPlayerList(this.scores, entryId);
        buildFooter();
    }

    /**
     * padding and entryGap go through dpToPxY and textSize through dpToPxX, while the three row
     * heights are plain numbers chosen by whether the screen is a large tablet. setSize calls this
     * again when AppFlags.enabled is set.
     */
    private void loadDimensions() {
        ScreenInfo screenInfo = Theme.platform.getScreenInfo();

        padding = screenInfo.dpToPxY(5);
        entryGap = screenInfo.dpToPxY(2);
        // Large tablets get 45 dp of text instead of 30.
        textSize = screenInfo.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET ? screenInfo.dpToPxX(45) : screenInfo.dpToPxX(30);
        headerHeight = screenInfo.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET ? 65 : 50;
        buttonRowHeight = screenInfo.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET ? 50 : 40;
        listHeight = screenInfo.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET ? 40 : 30;
    }

    /**
     * Only rows added to mainPanel or footerPanel are recorded, so setSize can reapply entryGap
     * to them after a resize.
     */
    private void addEntryRow(LayoutPanel parent) {
        FormattedContainer entryRow = new FormattedContainer(parent, Colors.colorBlack);
        parent.addChild(entryRow, entryGap, 2);

        if (parent == mainPanel) {
            mainRowEntries.add(entryRow);
        } else if (parent == footerPanel) {
            footerRowEntries.add(entryRow);
        }
    }

    /**
     * Builds the main panel: separator, rank label, one or two rows of numbered player buttons,
     * separator, column heading row, separator, then the player list filling the rest. With 7
     * slots, row A gets buttons 0 to 4 and row B gets 5 and 6; with 3 slots, row A gets 0 to 2 and
     * there is no row B.
     */
    private void buildPlayerList(SlotBank playerData, int entryId) {
        int playerButtonCountA = 5;

        mainPanel = new LayoutPanel(this, true);
        this.addChild(mainPanel, 100, 1);

        addEntryRow(mainPanel);

        this.selectedIndex = (entryId < 0) ? 0 : entryId;

        entryCount = playerData.getSlots().length;

        // The first five entries go in the first row, any others in a second row
        playerButtonCountA = entryCount <= playerButtonCountA ? entryCount : playerButtonCountA;

        // playerEntries spans both rows, so its length is the full slot count.
        this.playerEntries = new ToggleButton[entryCount];
        ToggleButton entryGroupA[] = new ToggleButton[playerButtonCountA];

        for (int i = 0; i < playerButtonCountA; i++) {
            entryGroupA[i] = this.playerEntries[i] = new ToggleButton(mainPanel, Integer.toString(i));
        }

        TextLabel nameButton = new TextLabel(mainPanel, Ids.DisplayConstants.LABEL_RANK);
        nameButton.setImagePath("base/grey_marble.png");
        mainPanel.addChild(nameButton, 25, 2);

        playerListA = new SelectableListPanel(mainPanel, entryGroupA);
        playerListA.setImagePath("base/grey_marble.png");
        mainPanel.addChild(playerListA, listHeight, 2);

        // entryCount - 5 is the number of buttons left after row A; it is positive only when row A
        // is full, so the loop runs from 5 to entryCount - 1.
        if (entryCount - 5 > 0) {
            ToggleButton entryGroupB[] = new ToggleButton[entryCount - 5];

            for (int i = playerButtonCountA; i < playerButtonCountA + entryCount - 5; i++) {
                entryGroupB[i - playerButtonCountA] = this.playerEntries[i] = new ToggleButton(mainPanel, Integer.toString(i));
            }

            playerListB = new SelectableListPanel(mainPanel, entryGroupB);
            playerListB.setImagePath("base/grey_marble.png");
            mainPanel.addChild(playerListB, listHeight, 2);
        }

        // Styling runs over all buttons once both rows exist.
        for (int i = 0; i < entryCount; i++) {
            this.playerEntries[i].setTextScale(0.85f);
            this.playerEntries[i].setAutoFit(true);
        }

        addEntryRow(mainPanel);

        // This must follow filling playerEntries, and selectedIndex must be below entryCount here.
        this.entryMenu = new SelectionGroup(this, this.playerEntries);
        this.entryMenu.setSelected(this.playerEntries[this.selectedIndex]);

        // Passing -1 as the left label makes ScoreRow skip the left column when it draws.
        ScoreRow scoreRow = new ScoreRow(mainPanel, backgroundColor, -1, Ids.DisplayConstants.LABEL_PLAYER, Ids.DisplayConstants.LABEL_TOTAL);
        mainPanel.addChild(scoreRow, 30, 2);

        addEntryRow(mainPanel);

        PlayerListPanel playerListPanel = new PlayerListPanel(mainPanel);

        mainPanel.addChild(playerListPanel, 100, 1);
    }

    /**
     * The footer repeats the main panel's pattern, with a status label on top and a ten-row
     * summary list below. It starts hidden until the second tab is chosen.
     */
    private void buildFooter() {
        footerPanel = new LayoutPanel(this, true);
        this.addChild(footerPanel, 100, 1);
        footerPanel.setVisible(false);

        addEntryRow(footerPanel);

        statusLabel = new TextLabel(footerPanel);
        statusLabel.setImagePath("base/grey_marble.png");

        footerPanel.addChild(statusLabel, 30, 2);

        addEntryRow(footerPanel);

        ScoreRow columnLabelRow = new ScoreRow(footerPanel, backgroundColor, Ids.DisplayConstants.LABEL_RANK, Ids.DisplayConstants.LABEL_NAME, Ids.DisplayConstants.LABEL_SCORE);
        footerPanel.addChild(columnLabelRow, 30, 2);

        addEntryRow(footerPanel);

        ScoreListPanel scoreList = new ScoreListPanel(footerPanel);

        footerPanel.addChild(scoreList, 100, 1);
    }

    /**
     * The two show methods each leave exactly one content panel visible and request a layout after
     * the change.
     */
    private void showMainPanel() {
        this.mainPanel.setVisible(true);
        this.footerPanel.setVisible(false);
        MainHolder.main.requestLayout(this);
    }

    private void showFooterPanel() {
        this.mainPanel.setVisible(false);
        this.footerPanel.setVisible(true);
        MainHolder.main.requestLayout(this);
    }

    /**
     * Tab buttons switch panels. Any other item is looked up among the player buttons, and its
     * position becomes selectedIndex; an item matching neither leaves the state as it was.
     */
    @Override
    public void onToggled(Checkable item, boolean toggled) {
        if (item == this.menuButtons[0]) {
            showMainPanel();
        } else if (item == this.menuButtons[1]) {
            showFooterPanel();
        } else {
            for (int i = 0; i < this.entryCount; i++) {
                if (this.playerEntries[i] == item) {
                    this.selectedIndex = i;
                }
            }
        }
    }

    @Override
    public void setSize(int width, int height) {
        // Dimensions are recomputed and pushed into the child layout values before super.setSize
        // lays out the children; doing it after would leave this pass using the old sizes.
        if (AppFlags.enabled) {
            loadDimensions();
            this.setChildValueByView(this.headerPanel, headerHeight, 2);
            this.setChildValueByView(this.menuRow, buttonRowHeight, 2);
            this.mainPanel.setChildValueByView(this.playerListA, listHeight, 2);
            this.mainPanel.setChildValueByView(this.playerListB, listHeight, 2);

            for (FormattedContainer entryRow : mainRowEntries) {
                this.mainPanel.setChildValueByView(entryRow, entryGap, 2);
            }

            for (FormattedContainer entryRow : footerRowEntries) {
                this.footerPanel.setChildValueByView(entryRow, entryGap, 2);
            }
        }

        super.setSize(width, height);

        // Text is refreshed after layout on every resize, so the score and sound labels show
        // current values whenever the screen is sized.
        int score = this.scores.getTotal();
        this.statusLabel.setText(Theme.platform.getString(Ids.DisplayConstants.LABEL_SCORE) + ": " + Integer.toString(score));

        // A non-null shareButton means a sink existed at construction, and soundButton is non-null
        // only in the bonus layout.
        if (this.shareButton != null) {
            this.shareButton.setText(StatsHub.getSink().getPoints() + " " + Theme.platform.getString(Ids.DisplayConstants.LABEL_SCORES));

            if (this.soundButton != null) {
                String soundText = Theme.platform.getString(StatsHub.getSink().isSoundOn() ? Ids.DisplayConstants.LABEL_SOUND_ON : Ids.DisplayConstants.LABEL_SOUND_OFF);
                this.soundButton.setText(soundText);
            }
        }
    }

    /**
     * Negative values are ignored; entryMenu is null only until buildPlayerList has run.
     */
    public void selectEntry(int entry) {
        if (entry >= 0) {
            this.selectedIndex = entry;

            if (this.entryMenu != null) {
                this.entryMenu.setSelected(this.playerEntries[this.selectedIndex]);
            }
        }
    }

    /**
     * Reads the sink state again after flipping it, so the label shows what the sink reports
     * rather than an assumed toggle. It is reachable only in the bonus layout, where soundButton
     * exists.
     */
    private void toggleSoundSetting() {
        StatsSink adSink = StatsHub.getSink();

        if (adSink.isSoundOn()) {
            adSink.disableSound();
        } else {
            adSink.enableSound();
        }

        this.soundButton.setText(Theme.platform.getString(adSink.isSoundOn() ? Ids.DisplayConstants.LABEL_SOUND_ON : Ids.DisplayConstants.LABEL_SOUND_OFF));
        MainHolder.main.repaint(this);
    }

    /**
     * Logs an event named from the current profile's short code, then submits the SlotBank total
     * under the currently selected player index.
     */
    private void submitScore() {
        Theme.platform.getTracker().logEvent(AppRegistry.getCurrentProfile().shortCode + "_SocialHighScores");
        StatsHub.getSink().submitScore(selectedIndex, this.scores.getTotal());
    }

    /**
     * Lists the entries of the selected slot; the row count comes from slot 0 at construction, so
     * every slot is drawn with that many rows.
     */
    private class PlayerListPanel extends RowList {
        int rankLabelWidth;
        int entryCount;

        public PlayerListPanel(Component parent) {
            super(parent);
            entryCount = HighScoreScreen.this.scores.getSlot(0).getEntries().length;
        }

        @Override
        public void setSize(int width, int height) {
            super.setSize(width, height);

            // Value text is three quarters of label text; a row size of 30 gives a label size of
            // 24 and a value size of 18.
            labelFont.setSize((int) (getRowSize() * 0.8));
            valueFont.setSize((int) (labelFont.getSize() * 0.75));
            // The width of a two-digit rank such as "20. " serves as the x of the right-aligned
            // rank numbers, so one- and two-digit ranks line up at their right edge.
            rankLabelWidth = HighScoreScreen.this.labelFont.measureWidth("20. ");
        }

        @Override
        protected int getItemCount() {
            return this.entryCount;
        }

        @Override
        public int getRowSize() {
            // Uses textSize when the width is unknown (0) or above 200, and otherwise one eighth
            // of the width in dp converted to pixels; a width of 160 gives dpToPxX(20).
            return HighScoreScreen.this.width == 0 || HighScoreScreen.this.width > 200 ? HighScoreScreen.this.textSize : Theme.platform.getScreenInfo().dpToPxX(HighScoreScreen.this.width / 8);
        }

        @Override
        protected void drawItem(Canvas2 graphics, int rowNumber, int rowTop) {
            // A null item leaves only the rank number drawn for that row.
            Slot row = HighScoreScreen.this.scores.getSlot(HighScoreScreen.this.selectedIndex).getItem(rowNumber);


            // Ranks shown here start at 1.
            graphics.drawText(Integer.toString(rowNumber + 1) + ".", this.rankLabelWidth, (this.rowSize / 2) + rowTop, labelFont);


            if (row != null) {

                // The duration is right-aligned at 60 percent of the width plus padding, and the
                // stats at the right edge less padding, in the smaller value font.
                graphics.drawText(DateFormatter.formatDuration(row.level), (int) (this.width * 0.6) + padding, (this.rowSize / 2) + rowTop, labelFont);
                graphics.drawText(row.stats.toString(), this.width - padding, (this.rowSize / 2) + rowTop, valueFont);
            }

        }
    }

    /**
     * Draws up to three column headings using one shared font size, the smallest of the three
     * fitted sizes.
     */
    private class ScoreRow extends FormattedContainer {
        int leftValue;
        int middleValue;
        int rightValue;
        private TextStyle columnFont;

        ScoreRow(Component parent, Color color, int left, int middle, int right) {
            super(parent, color);

            this.leftValue = left;
            this.middleValue = middle;
            this.rightValue = right;

            this.columnFont = Theme.platform.createTextStyle();
            this.columnFont.setVerticalAlign(Alignment.CENTER);
        }

        @Override
        public void setSize(int w, int h) {
            super.setSize(w, h);

            // Each heading is fitted into a third of the width less two paddings and three
            // quarters of the height, and the smallest result becomes the font size so no heading
            // overflows. With w 300 and padding 5, each column fits within 90.
            int trueHeight = (h * 3 / 4);
            int leftWidth = TextWrapper.fitWidth(Theme.platform.getString(Ids.DisplayConstants.LABEL_RANK), (w / 3) - padding * 2, trueHeight, columnFont);
            int middleWidth = TextWrapper.fitWidth(Theme.platform.getString(this.middleValue), (w / 3) - padding * 2, trueHeight, columnFont);
            int rightWidth = TextWrapper.fitWidth(Theme.platform.getString(this.rightValue), (w / 3) - padding * 2, trueHeight, columnFont);

            int minWidth = Math.min(Math.min(leftWidth, middleWidth), rightWidth);
            this.columnFont.setSize(minWidth);
        }

        @Override
        public void draw(Canvas2 graphics) {
            super.draw(graphics);

            // Alignment is set before each column because one style serves all three: the left
            // heading starts at the left padding, and the other two are right-aligned at the same
            // x positions the list rows use.
            this.columnFont.setHorizontalAlign(Alignment.LEFT);

            if (this.leftValue >= 0) {
                graphics.drawText(Theme.platform.getString(this.leftValue), padding, top + height / 2, columnFont);
            }

            this.columnFont.setHorizontalAlign(Alignment.RIGHT);
            graphics.drawText(Theme.platform.getString(this.middleValue), (int) (this.width * 0.6) + padding, top + height / 2, columnFont);
            graphics.drawText(Theme.platform.getString(this.rightValue), this.width - padding, top + height / 2, columnFont);
        }
    }

    private class SoundToggleButton extends MarkupTextView {
        public SoundToggleButton(Component parent) {
            super(parent);
        }

        @Override
        public void onTouch(TouchEvent event) {
            // Acting only on a release inside the bounds means a press that is dragged outside
            // does not toggle.
            if (event.isRelease()) {
                if (this.containsPoint(event.getX(), event.getY())) {
                    toggleSoundSetting();
                }
            }
        }
    }

    /**
     * Always draws ten rows, one per slot index, each labeled with its row number as it stands.
     */
    private class ScoreListPanel extends RowList {
        int rankLabelWidth;

        public ScoreListPanel(Component parent) {
            super(parent);
        }

        @Override
        protected int getItemCount() {
            return 10;
        }

        @Override
        public void setSize(int width, int height) {
            super.setSize(width, height);

            labelFont.setSize((int) (getRowSize() * 0.8));
            rankLabelWidth = labelFont.measureWidth("20. ");
        }

        @Override
        public int getRowSize() {
            return HighScoreScreen.this.width == 0 || HighScoreScreen.this.width > 200 ? HighScoreScreen.this.textSize : Theme.platform.getScreenInfo().dpToPxX(HighScoreScreen.this.width / 8);
        }

        @Override
        protected void drawItem(Canvas2 graphics, int rowNumber, int rowTop) {
            Bucket row = HighScoreScreen.this.scores.getSlot(rowNumber);

            // A row whose average is zero or less shows only its label; otherwise the average is
            // drawn as a duration and the used count at the right edge.
            int explored = row.getAverage();

            graphics.drawText(Integer.toString(rowNumber) + ".", rankLabelWidth, (rowSize / 2) + rowTop, labelFont);

            if (explored > 0) {
                graphics.drawText(DateFormatter.formatDuration(explored), (int) (this.width * 0.6), (rowSize / 2) + rowTop, labelFont);
                graphics.drawText(Integer.toString(row.getUsed()), this.width - padding, (rowSize / 2) + rowTop, labelFont);
            }
        }
    }
}
