/*
 * Shows the pack store: a grid of products with a toolbar of option groups for user, coins,
 * region, size, difficulty and filter. The widgets are built on the first onShow, and most
 * handlers rely on them existing. Tapping a pack either opens it, starts its download, or fills
 * one of two popups, whose callbacks call finishPackSelection or startDownload on the remembered
 * item. Downloads report through DownloadListener, and the sequence code stored on the product at
 * the start decides what happens when they finish. Balance, session and purchase callbacks redraw
 * only while this screen is the current one.
 */
package com.weltevia.about;

import com.weltevia.config.AppRegistry;
import com.weltevia.core.Colors;
import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.messages.Product;
import com.weltevia.messages.ProductListMessage;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.b.stats.Account;
import com.weltevia.b.stats.BalanceManager;
import com.weltevia.b.stats.Notifier;
import com.weltevia.b.stats.PurchaseManager;
import com.weltevia.b.stats.RecordSink;
import com.weltevia.b.stats.SessionManager;
import com.weltevia.b.n.layout.LayoutPanel;
import com.weltevia.ui.popup.DismissablePopup;
import com.weltevia.game.ui.GameScreen;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.SubScreen;
import com.weltevia.ui.widget.ActionWidget;
import com.weltevia.ui.widget.ChangeListener;
import com.weltevia.ui.widget.ClickListener;
import com.weltevia.ui.widget.OptionGroup;
import com.weltevia.ui.widget.ScaledImage;
import com.weltevia.ui.widget.TextLabel;
import com.weltevia.ui.widget.TriState;
import com.weltevia.common.util.DoubleUtil;
import com.weltevia.framework.util.IconLoader;

public class StorePage extends SubScreen implements BalanceManager.ChangeListener, PurchaseManager.PackListener, SessionManager.SessionListener, BucketGrid.SelectionListener, OptionGroup.SelectionListener
{
    /**
     * Indexes of this list are passed unchanged to packList.setFilterMode, so the order matters.
     */
    private static int FILTER_OPTIONS[] = {
            DisplayConstants.ALL_OPTION,
            DisplayConstants.FILTER_LABEL_1,
            DisplayConstants.FILTER_LABEL_2,
            DisplayConstants.FILTER_LABEL_3,
            DisplayConstants.FILTER_LABEL_4,
            DisplayConstants.FILTER_LABEL_5,
            DisplayConstants.FILTER_LABEL_6,
            DisplayConstants.FILTER_LABEL_7 };

    /**
     * GLOBE_NAMES, COUNTRY_CODES and LANGUAGE_CODES are parallel arrays: one globe index picks one
     * label, country and language, so "CAN FR" at index 5 gives CA and fr. updateGlobeSelection
     * maps the grid's filter back to this index.
     */
    private static String GLOBE_NAMES[] = {
        "US",
        "GB",
        "AUS",
        "CAN EN",
        "FR",
        "CAN FR",
        "DE",
        "NL"
    };

    private static String COUNTRY_CODES[] = {
        "US", "GB", "AU", "CA", "FR", "CA", "DE", "NL"
    };

    private static String LANGUAGE_CODES[] = {
        "en", "en", "en", "en", "fr", "fr", "de", "nl"
    };

    /**
     * Item indexes in lockPanel, which has three items. The coins item shows the base price and
     * the money item shows the price.
     */
    private static int ACTION_PURCHASE_COINS   = 0;
    private static int ACTION_PURCHASE_MONEY   = 1;
    private static int ACTION_UNLOCK_AD        = 2;

    /**
     * Item indexes in infoPanel, which has four items and opens when the price exceeds the
     * balance.
     */
    private static int ACTION_OPEN_PROFILE     = 0;
    private static int ACTION_OPEN_SETTINGS    = 1;
    private static int ACTION_EXIT_TO_MENU     = 2;
    private static int ACTION_UNLOCK_PACK      = 3;

    /**
     * The grid view and index of the last tapped unchecked pack. Both popup callbacks read their
     * product from here, so they rely on onItemSelected having set these first.
     */
    private BucketGrid.BucketView currentPackList;
    private int selectedIndex;
    /**
     * Set in buildLayout and used by onShow and the user button.
     */
    private SessionManager userSession;

    private OptionGroup userButton;
    private OptionGroup coinsButton;
    private OptionGroup sizeButton;
    private OptionGroup difficultyButton;
    private OptionGroup globeButton;
    private OptionGroup filterButton;

    private LayoutPanel mainLayout;

    private LayoutPanel topBar;
    private BucketGrid packList;
    private LayoutPanel bottomLayout;

    private ScaledImage backButton;

    /**
     * Set after the first buildLayout, so onShow builds the widgets only once.
     */
    private boolean initialized;
    private DismissablePopup lockPanel;
    private DismissablePopup infoPanel;

    private TextLabel titleLabel;
    /**
     * Taken once in the constructor; onShow and attachView fetch the sink again from MainHolder.
     */
    private RecordSink packDownloader;

    public StorePage()
    {
        super("StorePage", null);

        packDownloader = MainHolder.main.getRecordSink();
    }

    /**
     * Creates and nests every widget, registers the session and purchase listeners, and syncs the
     * size and globe buttons with the grid. onShow calls this once before the other handlers touch
     * these fields.
     */
    public void buildLayout()
    {
        mainLayout = new LayoutPanel(this, true);

        topBar = new LayoutPanel(this, false);
        bottomLayout = new LayoutPanel(this, true);

        userButton = new OptionGroup(this, "shop/user.png");
        userButton.setListener(this);

        coinsButton = new OptionGroup(this, "shop/coin.png");
        coinsButton.setListener(this);

        sizeButton = new OptionGroup(this, "shop/size.png");
        // Size option 0 is the ALL_OPTION entry and options 1 to 3 use the default theme's labels,
        // so option n stands for grid row n - 1.
        sizeButton.setCount(5);
        sizeButton.setOptionValue(0, DisplayConstants.ALL_OPTION);

        Product product = (Product) ProductListMessage.lookupProductInfo(AppRegistry.getCurrentProfile().defaultTheme);

        sizeButton.setOptionText(1, product.getLabel(0));
        sizeButton.setOptionText(2, product.getLabel(1));
        sizeButton.setOptionText(3, product.getLabel(2));
        sizeButton.setOptionValue(4, DisplayConstants.SIZE_LABEL_4);
        sizeButton.setListener(this);

        difficultyButton = new OptionGroup(this, "shop/difficulty.png");
        // Difficulty options start at index 1 of LABEL_KEYS, which matches the +1 offset used with
        // the grid column.
        difficultyButton.setOptionIds(BucketGrid.LABEL_KEYS, 1);
        difficultyButton.setListener(this);

        globeButton = new OptionGroup(this, "shop/globe.png");
        globeButton.setOptions(GLOBE_NAMES, 0);
        globeButton.setListener(this);

        filterButton = new OptionGroup(this, "shop/filter.png");
        filterButton.setOptionIds(FILTER_OPTIONS, 0);
        filterButton.setListener(this);

        ScreenInfo info = Theme.platform.getScreenInfo();

        int size = info.getTitleSize();

        // The back button's slot uses 1.3 times the title size on tablets; for example, a title
        // size of 40 gives 52.
        int borderSize = (info.isTablet()) ? (int)(size * 1.3) : size;


        backButton = new ScaledImage(this, "base/back.png");
        backButton.setFillColor(null);

        backButton.setListener(new ClickListener()
        {
            @Override
            public void onClick(ActionWidget button)
            {
                goToParent();
            }}
        );

        // The top bar holds the back button and bottomLayout. bottomLayout splits into a left
        // group (user, coins, globe) and a right group (size, difficulty, filter).
        topBar.setFillColor(null);
        topBar.addChild(backButton, borderSize, 2);
        topBar.addChild(bottomLayout, 100, 1);

        // 6 dp converted to pixels, used as both the gap and the leading margin in the button
        // rows.
        int spacing = info.dpToPxY(6);

        titleLabel = new TextLabel(this, DisplayConstants.STORE_TITLE);
        titleLabel.setAlignment(Alignment.LEFT);

        LayoutPanel leftLayout = new LayoutPanel(this, false),
               rightLayout = new LayoutPanel(this, false);

        leftLayout.setGap(spacing);
        leftLayout.setLeadingMargin(spacing);
        leftLayout.addChild(userButton, 33, 1);
        leftLayout.addChild(coinsButton, 33, 1);
        leftLayout.addChild(globeButton, 33, 1);

        rightLayout.setLeadingMargin(spacing);
        rightLayout.setGap(spacing);
        rightLayout.addChild(sizeButton, 33, 1);
        rightLayout.addChild(difficultyButton, 33, 1);
        rightLayout.addChild(filterButton, 33, 1);

        bottomLayout.setGap(spacing);
        bottomLayout.setLeadingMargin(spacing);
        bottomLayout.addChild(leftLayout, 50, 1);
        bottomLayout.addChild(rightLayout, 50, 1);

        bottomLayout.setFillColor(null);

        packList = new BucketGrid(this, this);
        packList.initialize();

        // The grid row is shifted up by one to line up with the size options.
        sizeButton.setSelectedIndex(packList.getSelectedRow() + 1);

        mainLayout.addChild(topBar, 120, 2);

        // The store note appears only on tablets in non-debug builds; updateInfoMessage appends
        // the same note under the same condition.
        if (Theme.platform.getScreenInfo().isTablet() && !AppRegistry.debugBuild)
        {
            TextLabel mainLabel = new TextLabel(this);
            mainLabel.setStringId(DisplayConstants.STORE_NOTE);
            mainLabel.setAutoSize(true);
            mainLabel.setFillColor(null);
            mainLayout.addChild(mainLabel, (info.isTablet()) ? 40 : 30, 2);
        }

        mainLayout.addChild(packList, 100, 1);
        mainLayout.setFillColor(Colors.colorWhite);

        // The three items are indexed by ACTION_PURCHASE_COINS, ACTION_PURCHASE_MONEY and
        // ACTION_UNLOCK_AD, and PanelListener answers them.
        lockPanel = new DismissablePopup(this, 3, true, false, new PanelListener());
        lockPanel.setItemValue(ACTION_UNLOCK_AD, DisplayConstants.DOWNLOAD_PACK);
        lockPanel.setItemChecked(ACTION_PURCHASE_COINS, !AppRegistry.debugBuild);

        // The four items are indexed by ACTION_OPEN_PROFILE through ACTION_UNLOCK_PACK, and
        // OptionListener answers them.
        infoPanel = new DismissablePopup(this, 4, true, false, new OptionListener());
        infoPanel.setItemValue(ACTION_OPEN_PROFILE, DisplayConstants.GET_COINS);

        if (AppRegistry.debugBuild)
        {
            infoPanel.setItemChecked(ACTION_OPEN_SETTINGS, false);
        }
        else
        {
            infoPanel.setItemValue(ACTION_OPEN_SETTINGS, DisplayConstants.OPEN_SETTINGS);
        }

        infoPanel.setItemValue(ACTION_EXIT_TO_MENU, DisplayConstants.EXIT_TO_MENU);
        infoPanel.setItemValue(ACTION_UNLOCK_PACK, DisplayConstants.DOWNLOAD_PACK);

        updateInfoMessage();

        // Session and purchase listeners are added once here. The balance listener is added in
        // each onShow and removed in onHide.
        userSession = SessionManager.getInstance();
        userSession.addListener(this);

        PurchaseManager.getInstance().addListener(this);

        updateGlobeSelection();
    }

    private void updateCoinCount()
    {
        // Shows the current point balance as the coins button text.
        coinsButton.setSelectedText(Integer.toString(BalanceManager.getInstance().getPoints()));
    }

    /**
     * Assumes the top screen is a GameScreen, and the cast throws otherwise. Its flag is reset
     * before the base class navigates away.
     */
    @Override
    protected void goToParent()
    {
    	((GameScreen) MainHolder.main.getTopScreen()).resetRecordFlag();

        super.goToParent();
    }

    private void updateUserIcon(Account account)
    {
        userButton.setSelectedIcon(IconLoader.load(account.username));
    }

    @Override
    public void onHide()
    {
        super.onHide();

        BalanceManager.getInstance().removeListener(this);
    }

    /**
     * Builds the infoPanel title from string resources, both at build time and on every onShow.
     */
    private void updateInfoMessage()
    {
        StringBuilder builder = new StringBuilder();

        builder.append(Theme.platform.getString(DisplayConstants.NOT_ENOUGH_COINS));

        if (Theme.platform.getScreenInfo().isTablet() && !AppRegistry.debugBuild)
        {
            builder.append(". ");
            builder.append(Theme.platform.getString(DisplayConstants.STORE_NOTE));
        }

        infoPanel.setTitle(builder.toString());
    }

    @Override
    public void onShow()
    {
        super.onShow();

        if (!initialized)
        {
            buildLayout();
            initialized = true;
        }

        RecordSink sink = MainHolder.main.getRecordSink();

        if (!sink.isReady())
        {
            SessionManager.getInstance().connect();
        }

        updateInfoMessage();

        // Brings the buttons back in line with the grid's row and column. The filter options are
        // reapplied with the current index kept.
        sizeButton.setSelectedIndex(packList.getSelectedRow() + 1);
        difficultyButton.setSelectedIndex(packList.getSelectedColumn() + 1);
        filterButton.setOptionIds(FILTER_OPTIONS, filterButton.getSelectedIndex());

        updateCoinCount();

        Account account = userSession.getAccount();

        // The icon needs a username. onAccount also runs only for a nonzero user id, and it
        // refreshes the screen if this is the current one.
        if (account.username != null)
        {
            updateUserIcon(account);

            if (account.userId != 0)
            {
                onAccount(account);
            }
        }

        userButton.setFillColor2(SessionManager.getInstance().getStateCode());

        BalanceManager.getInstance().addListener(this);

        // A reload can change the grid's region filter, so the globe button is re-synced only in
        // that case.
        if (packList.reloadIfChanged())
        {
            updateGlobeSelection();
        }

        packList.onShow();
    }

    /**
     * Maps the grid's language (filter type) and country (filter name) back to a globe index. en
     * with GB, AU or CA gives 1, 2 or 3; fr gives 5 for CA and 4 otherwise; de gives 6 and nl
     * gives 7. Anything else, including en with US, stays 0.
     */
    private void updateGlobeSelection()
    {
        int index = 0;

        if (packList.getFilterType().equals("en"))
        {
            if (packList.getFilterName().equals("GB"))
            {
                index = 1;
            }
            else if (packList.getFilterName().equals("AU"))
            {
                index = 2;
            }
            else if (packList.getFilterName().equals("CA"))
            {
                index = 3;
            }
        }
        else if (packList.getFilterType().equals("fr"))
        {
            if (packList.getFilterName().equals("CA"))
            {
                index = 5;
            }
            else
            {
                index = 4;
            }
        }
        else if (packList.getFilterType().equals("de"))
        {
            index = 6;
        }
        else if (packList.getFilterType().equals("nl"))
        {
            index = 7;
        }

        // Falls back to index 0 if the index is past the end of the globe list.
        globeButton.setSelectedIndex((GLOBE_NAMES.length > index)? index:0);
    }

    /**
     * Updates and redraws only while this screen is showing; setSize and onShow refresh the count
     * at other times.
     */
    @Override
    public void onBalanceChanged(int points, boolean levelClear)
    {
        if (MainHolder.main.getCurrentScreen() == this)
        {
            updateCoinCount();

            MainHolder.main.refresh();
        }
    }

    @Override
    public void onAccount(Account account)
    {
        updateUserIcon(account);

        if (MainHolder.main.getCurrentScreen() == this)
        {
            MainHolder.main.refresh();
        }
    }

    @Override
    public void onState(int state)
    {
        userButton.setFillColor2(SessionManager.getInstance().getStateCode());

        if (MainHolder.main.getCurrentScreen() == this)
        {
            MainHolder.main.refresh();
        }
    }

    /**
     * A new product list regroups the buckets before the cells are rebuilt, whereas onOwnedLoaded
     * rebuilds only the cells.
     */
    @Override
    public void onProductsLoaded()
    {
        if (MainHolder.main.getCurrentScreen() == this)
        {
            packList.rebuildBuckets();

            packList.rebuildCells();

            MainHolder.main.refreshLayout();
        }
    }

    @Override
    public void onOwnedLoaded()
    {
        if (MainHolder.main.getCurrentScreen() == this)
        {
            packList.rebuildCells();

            MainHolder.main.refreshLayout();
        }
    }

    @Override
    public void draw(Canvas2 canvas)
    {
        super.draw(canvas);

        mainLayout.draw(canvas);
    }

    /**
     * Touches go only to the main layout and not to the base class.
     */
    @Override
    public void onTouch(TouchEvent event)
    {
        mainLayout.onTouch(event);
    }

    @Override
    public void setSize(int width, int height)
    {
        super.setSize(width, height);

        updateCoinCount();

        mainLayout.setSize(width, height);
    }

    @Override
    public void setPosition(int x, int y)
    {
        super.setPosition(x, y);

        mainLayout.setPosition(x, y);
    }

    /**
     * The parameter shadows the packList field: the product comes from the tapped view, while the
     * checked state is read from the grid. A checked pack is opened when owned, or downloaded with
     * sequence 4 when not. An unchecked pack opens infoPanel when its price exceeds the balance,
     * and lockPanel otherwise.
     */
    @Override
    public void onItemSelected(BucketGrid.BucketView packList, int index)
    {
        Product product = (Product) packList.getItems().get(index);

        if (this.packList.isChecked(product))
        {
            if (product.isOwned())
            {
                GameScreen spinner = (GameScreen) MainHolder.main.getTopScreen();

                // A product number above 1 opens through the spinner's openScreen. Otherwise the
                // top screen is shown and the product id is logged, as attachView does.
                if (product.getNumber() > 1)
                {
                    spinner.openScreen(false, product.getProductId(), this);
                }
                else
                {
                    MainHolder.main.showScreen(spinner);

                    packDownloader.logIntCount(AppRegistry.getCurrentProfile().shortCode, null, product.getProductId(), product.getProductId());
                }
            }
            else
            {
                startDownload(product, 4);
            }
        }
        else
        {
            // Remembered for the popup callbacks, which act on this item after the user chooses.
            currentPackList = packList;
            selectedIndex = index;

            // startDownload sets the trial flag until DownloadListener clears it, so a pack in
            // that state opens no popup here.
            if (!product.isTrial())
            {
                // For example, a price of 50 with 30 points opens infoPanel, where the unlock item
                // is checked only for a pack not yet owned.
                if (product.getPrice() > BalanceManager.getInstance().getPoints())
                {
                    infoPanel.setItemChecked(ACTION_UNLOCK_PACK, !product.isOwned());
                    MainHolder.main.showPopup(infoPanel);
                }
                else
                {
                    // In debug builds the coins item keeps whatever text it had before.
                    if (!AppRegistry.debugBuild)
                    {
                        String purchaseCoinsText = (Theme.platform.getString(DisplayConstants.PURCHASE_COINS_LABEL) + " " + '(' + product.getBasePrice() + ' ' + Theme.platform.getString(DisplayConstants.COINS_LABEL) + ')');

                        lockPanel.setItemText(ACTION_PURCHASE_COINS, purchaseCoinsText);
                    }

                    String spendCoinsText = (AppRegistry.debugBuild)? Theme.platform.getString(DisplayConstants.PURCHASE_MONEY_DEBUG_LABEL) : Theme.platform.getString(DisplayConstants.PURCHASE_MONEY_LABEL);

                    spendCoinsText += " " + '(' + product.getPrice() + ' ' + Theme.platform.getString(DisplayConstants.COINS_LABEL) + ')';

                    lockPanel.setItemText(ACTION_PURCHASE_MONEY, spendCoinsText);
                    // The coins item is enabled only when the base price fits the balance; for
                    // example, a base price of 20 with 30 points enables it.
                    lockPanel.setItemEnabled(ACTION_PURCHASE_COINS, product.getBasePrice() <= BalanceManager.getInstance().getPoints());
                    lockPanel.setItemChecked(ACTION_UNLOCK_AD, !product.isOwned());

                    // The title is built with B and UL tags and ends with the unlock question.
                    StringBuffer temp = new StringBuffer();
                    temp.append("<B><UL>Pack " + product.getProductNumber() + "</UL></B>\n");
                    temp.append("<B>Size:</B> " + product.getKey() + "\n");
                    // Position is shifted by one into LABEL_KEYS, the same offset the difficulty
                    // button uses.
                    temp.append("<B>Difficulty:</B> " + Theme.platform.getString(BucketGrid.LABEL_KEYS[product.getPosition() + 1]) + "\n");
                    temp.append("<B>High Score Level:</B> " + product.getDifficulty() + "\n");

                    String description = product.getDescription();

                    if (description != null && description.length() > 0)
                    {
                        temp.append("<B>" + description + "</B>\n");
                    }

                    temp.append("\n" + Theme.platform.getString(DisplayConstants.UNLOCK_QUESTION) + "?");

                    Product parent = product.getParent();

                    if (parent != null && parent.isFeatured() && !DoubleUtil.approxEquals(parent.getWeight(), 1.0) && !AppRegistry.debugBuild)
                    {
                        temp.append(" " + Theme.platform.getString(DisplayConstants.STORE_NOTE));
                    }

                    lockPanel.setTitle(temp.toString());

                    MainHolder.main.showPopup(lockPanel);
                }
            }
        }
    }

    /**
     * Called when the grid's selection moves, so the size and difficulty buttons stay one index
     * ahead of the row and column.
     */
    @Override
    public void onChanged()
    {
        sizeButton.setSelectedIndex(packList.getSelectedRow() + 1);
        difficultyButton.setSelectedIndex(packList.getSelectedColumn() + 1);
    }

    /**
     * An owned pack is applied at once. Otherwise it is downloaded first with sequence 3 when
     * moneyFlag is true and 2 when false, and DownloadListener applies it with the same flag when
     * done.
     */
    public void finishPackSelection(boolean moneyFlag)
    {
        Product product = (Product) currentPackList.getItems().get(selectedIndex);

        if (product.isOwned())
        {
            applyPack(product, moneyFlag);
        }
        else
        {
            startDownload(product, (moneyFlag)? 3:2);
        }
    }

    /**
     * Records the purchase, marks the pack checked in the grid, and redraws its item and the coin
     * count. It then asks before opening when the product number is above 1, and opens the pack at
     * once otherwise.
     */
    private void applyPack(Product product, boolean moneyFlag)
    {
        PurchaseManager.getInstance().purchase(product, moneyFlag);

        packList.setChecked(product, moneyFlag);

        currentPackList.resetItem(selectedIndex);
        updateCoinCount();

        if (product.getNumber() > 1)
        {
            confirmPack(product);
        }
        else
        {
            attachView(product);
        }
    }

    /**
     * Logs the product id to the record sink and then shows the top screen.
     */
    private void attachView(Product product)
    {
        int productId = product.getProductId();

        MainHolder.main.getRecordSink().logIntCount(AppRegistry.getCurrentProfile().shortCode, null, productId, productId);

        MainHolder.main.showScreen(MainHolder.main.getTopScreen());
    }

    /**
     * The pack is opened only if the user answers YES.
     */
    private void confirmPack(final Product product)
    {
        MainHolder.main.showConfirm(DisplayConstants.CONFIRM_OPEN_PACK, new ChangeListener()
        {
            @Override
            public void onChange(TriState state)
            {
                if (state == TriState.YES)
                {
                    attachView(product);
                }
            }

        });
    }

    /**
     * The sequence code decides the follow-up in DownloadListener: 2 and 3 apply the pack, 4 asks
     * to open it, and 1 only marks it owned. The trial flag stays set until the download ends or
     * fails.
     */
    public void startDownload(Product product, int sequence)
    {
        product.setTrial(true);
        product.setSequence(sequence);

        packDownloader.logWithItem(AppRegistry.getCurrentProfile().shortCode, null, product.getProductId(), new DownloadListener(product));

        MainHolder.main.refreshLayout();
    }

    /**
     * Size and difficulty choices are shifted down by one, so option 0 sends row or column -1.
     * Globe choices index the parallel country and language arrays, and filter choices go to
     * setFilterMode unchanged.
     */
    @Override
    public void onSelectionChanged(OptionGroup group)
    {
        if (group == userButton)
        {
            // Without a username the user is told to sign in instead of opening the account view.
            if (SessionManager.getInstance().getAccount().username == null)
            {
                MainHolder.main.showMessage(DisplayConstants.SIGN_IN_REQUIRED);
            }
            else
            {
                userSession.attachView(this);
            }
        }
        else if (group == coinsButton)
        {
            BalanceManager.getInstance().showStore(this);
        }
        else if (group == sizeButton)
        {
            int choice = sizeButton.getSelectedIndex();

            packList.setSelectedRow(choice - 1);
        }
        else if (group == difficultyButton)
        {
            int choice = difficultyButton.getSelectedIndex();

            packList.setSelectedColumn(choice - 1);
        }
        else if (group == globeButton)
        {
            int choice = globeButton.getSelectedIndex();

            packList.setFilter(COUNTRY_CODES[choice], LANGUAGE_CODES[choice]);
        }
        else if (group == filterButton)
        {
            int choice = filterButton.getSelectedIndex();

            packList.setFilterMode(choice);
        }
    }

    /**
     * Follows one product's download, with progress arriving as a percentage through onCode and
     * failure arriving through onText.
     */
    private class DownloadListener implements Notifier
    {
        Product product;

        public DownloadListener(Product product)
        {
            this.product = product;
        }

        @Override
        public void onCode(int code)
        {
            System.out.println("Pack: " + product.getProductId() + " downloaded " + code + "%");

            // Progress is kept as a fraction, so 45 percent becomes 0.45, and it is reset to 0
            // once complete.
            product.setWeight(code / 100.0);

            if (code == 100)
            {
                product.setTrial(false);
                product.setOwned(true);
                product.setWeight(0.0);

                // The sequence stored at download start decides what happens once the pack is in
                int sequence = product.getSequence();

                // Cleared before the follow-up runs, so the product carries no pending sequence
                // afterwards.
                product.setSequence(0);

                if (sequence == 2)
                {
                    applyPack(product, false);
                }
                else if (sequence == 3)
                {
                    applyPack(product, true);
                }
                else if (sequence == 4)
                {
                    confirmPack(product);
                }

                MainHolder.main.refreshLayout();
            }
            else
            {
                MainHolder.main.refresh();
            }
        }

        /**
         * Any text callback is treated as a failure: the product goes back to neither owned nor in
         * progress, and the user sees a message.
         */
        @Override
        public void onText(String text)
        {
            product.setTrial(false);
            product.setOwned(false);
            product.setWeight(0.0);

            MainHolder.main.showMessage(DisplayConstants.DOWNLOAD_FAILED);
            MainHolder.main.refreshLayout();
        }
    }

    /**
     * Handles infoPanel choices. The unlock choice downloads the remembered pack with sequence 1,
     * which only marks it owned once complete.
     */
    private class OptionListener implements DismissablePopup.SelectionCallback
    {
        @Override
        public void onSelected(int index)
        {
            if (index == ACTION_OPEN_PROFILE)
            {
                BalanceManager.getInstance().showStore(StorePage.this);
            }
            else if (index == ACTION_OPEN_SETTINGS)
            {
                ((GameScreen) MainHolder.main.getTopScreen()).checkCurrency(StorePage.this);
            }
            else if (index == ACTION_EXIT_TO_MENU)
            {
                goToParent();
                ((GameScreen) MainHolder.main.getTopScreen()).showConfirm();
            }
            else if (index == ACTION_UNLOCK_PACK)
            {
                Product product = (Product) currentPackList.getItems().get(selectedIndex);
                startDownload(product, 1);
            }
        }
    }

    /**
     * Handles lockPanel choices. The first two finish the selection with moneyFlag false or true,
     * and the third downloads the remembered pack with sequence 1.
     */
    private class PanelListener implements DismissablePopup.SelectionCallback
    {
        @Override
        public void onSelected(int index)
        {
            if (index == ACTION_PURCHASE_COINS)
            {
                finishPackSelection(false);
            }
            else if (index == ACTION_PURCHASE_MONEY)
            {
                finishPackSelection(true);
            }
            else if (index == ACTION_UNLOCK_AD)
            {
                Product product = (Product) currentPackList.getItems().get(selectedIndex);
                startDownload(product, 1);
            }
        }
    }
}
