/*
 * Builds an About screen that lists feedback, rating, social, website, privacy and store links,
 * choosing which rows appear from the platform, the current store, the debug flags and the app
 * profile. initPages collects each section's labels, icons and click listeners in three parallel
 * lists, turns them into selectable lists, and arranges the rows twice: as one column in the
 * inherited topPage container and as two columns in bottomPage. Both layouts receive the same
 * header, version label and button bar widgets. Each row's click listener is an inner class that
 * logs an event, runs a platform action, opens a web address or shows another screen. onShow
 * refreshes the version and rating texts.
 */
package com.weltevia.about;

import com.weltevia.config.AppProfile;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.LanguageManager;
import com.weltevia.config.MarketStore;
import com.weltevia.config.StoreCodes;
import com.weltevia.config.StoreLinks;
import com.weltevia.core.Colors;
import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.core.MenuAction;
import com.weltevia.core.Platform;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.FontStyle;
import com.weltevia.render.text.SoftKey;
import com.weltevia.b.n.layout.LayoutPanel;
import com.weltevia.b.n.layout.SelectableListPanel;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.PagedScreen;
import com.weltevia.game.ui.Screen;
import com.weltevia.game.ui.TitledScreen;
import com.weltevia.ui.ad.WikiPage;
import com.weltevia.ui.widget.ActionWidget;
import com.weltevia.ui.widget.ChangeListener;
import com.weltevia.ui.widget.ClickListener;
import com.weltevia.ui.widget.FormattedContainer;
import com.weltevia.ui.widget.MarkupTextView;
import com.weltevia.ui.widget.TextButton;
import com.weltevia.ui.widget.TextLabel;
import com.weltevia.ui.widget.TriState;
import com.weltevia.ui.widget.WidgetStyle;
import java.util.ArrayList;

public class AboutScreen extends PagedScreen
{
    /**
     * Screen shown when the centred button in the button bar is clicked.
     */
    private Screen host;

    /**
     * Row height of 60 dp converted to pixels on the X axis. createList applies it as the inner
     * offset of every list.
     */
    private int itemHeight;
    /**
     * These spacing values are passed to addChild with mode 2 for the headers, version label and
     * button bar. The plain values serve the single-column layout and the Small values the
     * two-column layout. Tablets get the larger numbers.
     */
    private int topSpacing;
    private int topSpacingSmall;
    private int sectionSpacing;          
    private int sectionSpacingSmall;     
    private int bottomSpacing;
    private int bottomSpacingSmall;

    /**
     * Created in initPages and given new text by updateVersionLabel on each show.
     */
    private MarkupTextView versionLabel;

    /**
     * Rating row of the single-column list, kept so onShow can rewrite its text. It stays null
     * when no rating row was added.
     */
    private TextButton ratingRow;

    /**
     * Created on the first privacy click and reused on later clicks.
     */
    private WikiPage privacyDialog;

    /**
     * The tag goes to PagedScreen. host is the screen the button bar switches to.
     */
    public AboutScreen(String tag, Screen host)
    {
        super(tag);
        this.host = host;
    }

    @Override
    public void initPages()
    {
        // Parent setup runs first; the this.topPage and this.bottomPage containers filled below
        // are inherited from PagedScreen.
        super.initPages();

        String title = Theme.platform.getString(DisplayConstants.APP_NAME);

        // The " +" suffix is appended only when neither debug flag is set. The header and the
        // rating label both use this title.
        if (!AppRegistry.debugMode && !AppRegistry.debugBuild)
            title += " +";

        String androidV = AppRegistry.getCurrentProfile().versionName;

        AppProfile app = AppRegistry.getCurrentProfile();
        Platform platform = Theme.platform.getPlatform();
        ScreenInfo screenInfo = Theme.platform.getScreenInfo();

        itemHeight = Theme.platform.getScreenInfo().dpToPxX(60);

        topSpacing = screenInfo.isTablet() ? 50 : 30;
        topSpacingSmall = screenInfo.isTablet() ? 50 : 25;

        sectionSpacing = screenInfo.isTablet() ? 80 : 60;          
        sectionSpacingSmall = screenInfo.isTablet() ? 80 : 45;     

        // For example, LARGE_TABLET gives 70, SMALL_TABLET gives 55, and any other size class
        // gives 40 here and 35 for the small variant.
        bottomSpacing = (screenInfo.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET) ? 70 : ((screenInfo.sizeClass == ScreenInfo.SizeClass.SMALL_TABLET) ? 55 : 40);
        bottomSpacingSmall = (screenInfo.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET) ? 70 : ((screenInfo.sizeClass == ScreenInfo.SizeClass.SMALL_TABLET) ? 55 : 35);

        // Entry i of each of these three lists describes one row, so every add below must touch
        // all three to keep the indexes aligned for createList and copyItems.
        ArrayList<Object> topPageLabels = new ArrayList<Object>();
        ArrayList<String> topPageIcons = new ArrayList<String>();
        ArrayList<ClickListener> topPageActions = new ArrayList<ClickListener>();

        // Index of the rating row within the top list, or -1 when no rating row is added.
        int homeId = -1;

        if (platform == Platform.ANDROID || platform == Platform.IOS || platform == Platform.SWING)
        {
            // The feedback row is dropped only when debugMode is on and the screen is SMALL_PHONE.
            if (!AppRegistry.debugMode || Theme.platform.getScreenInfo().sizeClass != ScreenInfo.SizeClass.SMALL_PHONE)
            {
                topPageLabels.add(DisplayConstants.FEEDBACK_LABEL);
                topPageIcons.add("base/feedback.png");
                topPageActions.add(new FeedbackLink());
            }
        }

        // In debug mode the full-version row is added only when the profile has premiumEnabled
        // set.
        if (AppRegistry.debugMode)
        {
            if (app.premiumEnabled)
            {
                topPageLabels.add(DisplayConstants.FULL_VERSION_LABEL);
                topPageIcons.add("base/info.png");
                topPageActions.add(new FullVersionLink());
            }
        }

        if (platform == Platform.ANDROID || platform == Platform.IOS|| platform == Platform.SWING)
        {
            if (AppRegistry.currentStore != MarketStore.OTHER &&
                AppRegistry.currentStore != MarketStore.BLACKBERRY &&
                AppRegistry.currentStore != MarketStore.SAMSUNG)
            {
                // homeId is read before the add, so it equals the new row's index. For example,
                // with the feedback and full-version rows present it becomes 2.
                homeId = topPageLabels.size();
                topPageLabels.add(Theme.platform.getString(DisplayConstants.RATE_LABEL) + " " + title);
                topPageIcons.add("base/rating.png");
                topPageActions.add(new RateAppLink());
            }
        }

        topPageLabels.add("Like this app on Facebook");
        topPageIcons.add("base/facebook.png");
        topPageActions.add(new AppFacebookLink());

        SelectableListPanel topPage = createList(topPageLabels, topPageIcons, topPageActions);

        // getChildren follows the order of the label list, so homeId picks out the rating row.
        if (homeId != -1)
            ratingRow = topPage.getChildren()[homeId];

        ArrayList<Object> bottomPageLabels = new ArrayList<Object>();
        ArrayList<String> bottomPageIcons = new ArrayList<String>();
        ArrayList<ClickListener> bottomPageActions = new ArrayList<ClickListener>();

        // Added unless the store is OTHER or SAMSUNG. Its click opens the window built by
        // AppStorePage.
        if (AppRegistry.currentStore != MarketStore.OTHER &&
            AppRegistry.currentStore != MarketStore.SAMSUNG)
        {
            bottomPageLabels.add(DisplayConstants.DOWNLOAD_LABEL);
            bottomPageIcons.add("base/download_weltevia.png");
            bottomPageActions.add(new LicensesLink());
        }

        // The website row is skipped only on the WEB platform.
        if (platform != Platform.WEB)
        {
            bottomPageLabels.add("Lumora Website");
            bottomPageIcons.add("base/weltevia.png");
            bottomPageActions.add(new WebsiteLink());
        }

        // This row is always added, so bottomPageCount is at least 1 and count below is never zero
        // in the weight divisions.
        bottomPageLabels.add("Privacy Policy");
        bottomPageIcons.add("base/weltevia.png");
        bottomPageActions.add(new PrivacyPolicyLink());

        bottomPageLabels.add("Lumora Facebook");
        bottomPageIcons.add("base/facebook.png");
        bottomPageActions.add(new WelteviaFacebookLink());

        bottomPageLabels.add("Lumora Twitter");
        bottomPageIcons.add("base/twitter.png");
        bottomPageActions.add(new TwitterLink());

        // The GOOGLE store gets the Google Play row. Otherwise iOS and Swing get the App Store
        // row, and other platforms get neither. Both rows use AppStoreLink, which picks the
        // address by platform at click time.
        if (AppRegistry.currentStore == MarketStore.GOOGLE)
        {
            bottomPageLabels.add("Google Play (Lumora Apps)");
            bottomPageIcons.add("android/google_play.png");
            bottomPageActions.add(new AppStoreLink());
        }
        else if (platform == Platform.IOS || platform == Platform.SWING)
        {
            bottomPageLabels.add("App Store (Lumora)");
            bottomPageIcons.add("apple/apple_appstore.png");
            bottomPageActions.add(new AppStoreLink());
        }

        // The other-apps row requires debug mode or Swing, a GOOGLE or WELTEVIA store, and a profile
        // that shows rating, all at once.
        if (((AppRegistry.debugMode || platform == Platform.SWING) &&
             (AppRegistry.currentStore == MarketStore.GOOGLE ||
              AppRegistry.currentStore == MarketStore.WELTEVIA)) &&
             app.showsRating)
        {
            bottomPageLabels.add(DisplayConstants.DOWNLOAD_OTHER_LABEL);
            bottomPageIcons.add("android/download_other.png");
            bottomPageActions.add(new OtherAppsLink());
        }

        SelectableListPanel bottomPage = createList(bottomPageLabels, bottomPageIcons, bottomPageActions);

        // count shares the list space between the sections. For example, 3 top rows and 5 bottom
        // rows give weights 3*100/8 = 37 and 5*100/8 = 62 after integer division.
        int topPageCount = topPageLabels.size();
        int bottomPageCount = bottomPageLabels.size();
        int count = topPageCount + bottomPageCount;
        Color textColor = Theme.platform.createColor(255, 233, 240, 31);

        // The header reads the title, then " V" and the profile's versionName.
        TextLabel topHeader = new TextLabel(this, title + " V" + androidV);
        topHeader.setFillColor(textColor);
        topHeader.setFont(FontStyle.BOLD);
        topHeader.setAutoSize(true);

        TextLabel bottomHeader = new TextLabel(this, "Lumora Links");
        bottomHeader.setFillColor(textColor);
        bottomHeader.setFont(FontStyle.BOLD);

        // Button labelled MORE_APPS_LABEL that switches to host. It autofits with a minimum width
        // of 150 dp.
        TextButton smallLeftSpace = new TextButton(this, DisplayConstants.MORE_APPS_LABEL, new ClickListener()
        {
            @Override
            public void onClick(ActionWidget widget)
            {
                MainHolder.main.showScreen(host);
            }
        });

        smallLeftSpace.setAutoFit(true);
        smallLeftSpace.setMinWidth(screenInfo.dpToPxX(150));

        // Two empty containers weighted 50 on either side centre the button.
        LayoutPanel buttonBar = new LayoutPanel(this, false);
        buttonBar.addChild(new FormattedContainer(this), 50, 1);
        buttonBar.addChild(smallLeftSpace, -1, 2);
        buttonBar.addChild(new FormattedContainer(this), 50, 1);
        buttonBar.setFillColor(textColor);
        buttonBar.setTrailingMargin(screenInfo.dpToPxX(5));

        versionLabel = new MarkupTextView(this);
        versionLabel.setFillColor(textColor);
        // versionLabel must exist before this call, because the call sets its text.
        updateVersionLabel(screenInfo);

        // Single-column layout
        this.topPage.setFillColor(Colors.colorWhite);
        // The local topPage list shadows the inherited field, so the this. prefix selects the page
        // container while the bare name is the list.
        this.topPage.addChild(topHeader, topSpacing, 2);
        this.topPage.addChild(topPage, topPageCount * 100 / count, 1);
        this.topPage.addChild(bottomHeader, topSpacing, 2);
        this.topPage.addChild(versionLabel, sectionSpacing, 2);
        this.topPage.addChild(bottomPage, bottomPageCount * 100 / count, 1);
        this.topPage.addChild(buttonBar, bottomSpacing, 2);

        ArrayList<Object> topLeftPageLabels = new ArrayList<Object>();
        ArrayList<String> topLeftPageIcons = new ArrayList<String>();
        ArrayList<ClickListener> topLeftPageActions = new ArrayList<ClickListener>();
        ArrayList<Object> topRightPageLabels = new ArrayList<Object>();
        ArrayList<String> topRightPageIcons = new ArrayList<String>();
        ArrayList<ClickListener> topRightPageActions = new ArrayList<ClickListener>();

        // The left column takes the extra row. For example, 3 rows give left 2 (ceil of 1.5) and
        // right 1, and 4 rows give 2 and 2.
        int topLeftPageCount = (int)Math.ceil(topPageCount * 0.5);
        int topRightPageCount = topPageCount - topLeftPageCount;

        copyItems(0, topLeftPageCount,
            topPageLabels, topPageIcons, topPageActions,
            topLeftPageLabels, topLeftPageIcons, topLeftPageActions, false);
        // When the right column is one row short it gets a blank row, so both columns hold the
        // same number of rows. With 3 rows, the right column holds 1 real row plus the blank.
        copyItems(topLeftPageCount, topRightPageCount,
            topPageLabels, topPageIcons, topPageActions,
            topRightPageLabels, topRightPageIcons, topRightPageActions, (topRightPageCount < topLeftPageCount));

        SelectableListPanel topLeftPage = createList(topLeftPageLabels, topLeftPageIcons, topLeftPageActions);
        SelectableListPanel topRightPage = createList(topRightPageLabels, topRightPageIcons, topRightPageActions);

        FormattedContainer leftDivider = new FormattedContainer(this);
        leftDivider.setFillColor(Colors.colorBlack);

        LayoutPanel doublePageTop = new LayoutPanel(this, false);
        doublePageTop.addChild(topLeftPage, 50, 1);
        // A black divider of size 1 separates the two columns.
        doublePageTop.addChild(leftDivider, 1, 2);
        doublePageTop.addChild(topRightPage, 50, 1);

        ArrayList<Object> bottomLeftPageLabels = new ArrayList<Object>();
        ArrayList<String> bottomLeftPageIcons = new ArrayList<String>();
        ArrayList<ClickListener> bottomLeftPageActions = new ArrayList<ClickListener>();
        ArrayList<Object> bottomRightPageLabels = new ArrayList<Object>();
        ArrayList<String> bottomRightPageIcons = new ArrayList<String>();
        ArrayList<ClickListener> bottomRightPageActions = new ArrayList<ClickListener>();

        // The bottom rows split the same way: for example, 5 rows give left 3, and right 2 plus a
        // blank.
        int bottomLeftPageCount = (int)Math.ceil(bottomPageCount * 0.5);
        int bottomRightPageCount = bottomPageCount - bottomLeftPageCount;

        copyItems(0, bottomLeftPageCount,
            bottomPageLabels, bottomPageIcons, bottomPageActions,
            bottomLeftPageLabels, bottomLeftPageIcons, bottomLeftPageActions, false);
        copyItems(bottomLeftPageCount, bottomRightPageCount,
            bottomPageLabels, bottomPageIcons, bottomPageActions,
            bottomRightPageLabels, bottomRightPageIcons, bottomRightPageActions, (bottomRightPageCount < bottomLeftPageCount));

        SelectableListPanel bottomLeftPage = createList(bottomLeftPageLabels, bottomLeftPageIcons,bottomLeftPageActions);
        SelectableListPanel bottomRightPage = createList(bottomRightPageLabels, bottomRightPageIcons,bottomRightPageActions);

        FormattedContainer rightDivider = new FormattedContainer(this);
        rightDivider.setFillColor(Colors.colorBlack);

        LayoutPanel doublePageBottom = new LayoutPanel(this, false);
        doublePageBottom.addChild(bottomLeftPage, 50, 1);
        doublePageBottom.addChild(rightDivider, 1, 2);
        doublePageBottom.addChild(bottomRightPage, 50, 1);

        // Two-column layout
        this.bottomPage.setFillColor(Colors.colorWhite);
        this.bottomPage.addChild(topHeader, topSpacingSmall, 2);
        // The two-column weights use the left (taller) column counts. With 3 top rows, 5 bottom
        // rows and count 8, they are 2*100/8 = 25 and 3*100/8 = 37.
        this.bottomPage.addChild(doublePageTop, topLeftPageCount * 100 / count, 1);
        this.bottomPage.addChild(bottomHeader, topSpacingSmall, 2);
        this.bottomPage.addChild(versionLabel, sectionSpacingSmall, 2);
        this.bottomPage.addChild(doublePageBottom, bottomLeftPageCount * 100 / count, 1);
        this.bottomPage.addChild(buttonBar, bottomSpacingSmall, 2);
    }

    /**
     * Wraps three parallel lists in a vertical MODERN list with separators, enabled children and
     * itemHeight as the inner offset. Despite the parameter names, every section is built through
     * it.
     */
    private SelectableListPanel createList(ArrayList<Object> topPageLabels, ArrayList<String> topPageIcons, ArrayList<ClickListener> topPageActions)
    {
        SelectableListPanel list = new SelectableListPanel(this, topPageLabels, topPageIcons, topPageActions);
        list.setVertical(true);
        list.setStyle(WidgetStyle.MODERN);
        list.setSeparators(true);
        list.setChildrenEnabled(true);
        list.setInnerOffset(itemHeight);

        return list;
    }

    /**
     * Copies count entries starting at offset from the three source lists into the three target
     * lists, keeping them in step. offset+count must not exceed the source size, or get throws
     * IndexOutOfBoundsException. When addBlank is true, an empty label with a null icon and a null
     * action is appended after the copied rows.
     */
    private void copyItems(
        int offset,
        int count,
        ArrayList<Object> labels1,
        ArrayList<String> icons1,
        ArrayList<ClickListener> actions1,
        ArrayList<Object> labels2,
        ArrayList<String> icons2,
        ArrayList<ClickListener> action2,
        boolean addBlank)
    {
        for (int i = 0; i < count; i++)
        {
            labels2.add(labels1.get(offset + i));
            icons2.add(icons1.get(offset + i));
            action2.add(actions1.get(offset + i));
        }

        if (addBlank)
        {
            labels2.add("");
            icons2.add(null);
            action2.add(null);
        }
    }

    @Override
    public boolean handleKey(SoftKey key)
    {
        // Only BACK is consumed. Any other key returns false, so it is left to the caller.
        boolean result = false;

        if (key == SoftKey.BACK)
        {
            MainHolder.main.showScreen(MainHolder.main.getPreviousScreen());
            result = true;
        }

        return result;
    }

    private void updateVersionLabel(ScreenInfo screenInfo)
    {
        // SMALL_PHONE screens get VERSION_LABEL alone. Every other size class gets it followed by
        // a space and VERSION_SUFFIX.
        String text = Theme.platform.getString(DisplayConstants.VERSION_LABEL);
        String fullText = text + " " + Theme.platform.getString(DisplayConstants.VERSION_SUFFIX);

        versionLabel.setText(screenInfo.sizeClass != ScreenInfo.SizeClass.SMALL_PHONE ? fullText : text);
    }

    @Override
    public void onShow()
    {
        // Runs each time the screen is shown and fetches the strings again, so the labels follow
        // the current string lookups.
        ScreenInfo screenInfo = Theme.platform.getScreenInfo();
        updateVersionLabel(screenInfo);

        if (ratingRow != null)
        {
            // Refreshing here lets the rating row follow string changes made after initPages. The
            // rebuilt text uses APP_NAME without the title suffix added in initPages.
            ratingRow.setText(Theme.platform.getString(DisplayConstants.RATE_LABEL) + " " + Theme.platform.getString(DisplayConstants.APP_NAME));
        }
    }

    public class FeedbackLink implements ClickListener
    {
        @Override
        public void onClick(ActionWidget widget)
        {
            String text = Theme.platform.getString(DisplayConstants.FEEDBACK_TITLE);

            // Asks for confirmation first. The mail is prepared only when the dialog returns YES;
            // any other result does nothing.
            MainHolder.main.showDialog(text, new ChangeListener()
            {
                @Override
                public void onChange(TriState result)
                {
                    if (result == TriState.YES)
                    {
                        String addr = "developer@lumora.example";

                        // The subject packs the store code, profile short code, language code and
                        // build number inside parentheses. These open with " + (" when neither
                        // debug flag is set, otherwise with " (". The profile's version name
                        // follows after " V".
                        String subject = "Feedback on Application " +
                            Theme.platform.getString(DisplayConstants.APP_NAME) +
                            (!AppRegistry.debugMode && !AppRegistry.debugBuild ? " + (" : " (") +
                            StoreCodes.getStoreCode(AppRegistry.currentStore) + "/" + 
                            AppRegistry.getCurrentProfile().shortCode + "/" +
                            LanguageManager.getInstance().getCurrentCode() + "_" +
                            Theme.platform.getBuildNumber() + ") V" +
                            AppRegistry.getCurrentProfile().versionName;

                        String[] args = new String[] { addr, subject };

                        // The event is logged before the mail action runs, so it is recorded even
                        // when the action fails.
                        Theme.platform.getTracker().logEvent("Intent", "SendFeedback", subject, null, null);

                        // performAction returning false means the mail action could not be started,
                        // so the user gets an error message instead.
                        if (!Theme.platform.performAction(MainHolder.main.getContext(), MenuAction.E_MAIL, args))
                        {
                            MainHolder.main.showMessage(Theme.platform.getString(DisplayConstants.MAIL_ERROR));
                        }
                    }
                }
            });
        }
    }

    public class FullVersionLink implements ClickListener
    {
        @Override
        public void onClick(ActionWidget widget)
        {
            AppProfile app = AppRegistry.getCurrentProfile();

            // The event is logged before the action. Unlike the feedback row, the result of
            // performAction is not checked here.
            Theme.platform.getTracker().logEvent("Intent", "FullVersion", app.shortCode, null, null);            

            Theme.platform.performAction(MainHolder.main.getContext(), MenuAction.FULL_VERSION_INFO, null);
        }
    }

    public class RateAppLink implements ClickListener
    {
        @Override
        public void onClick(ActionWidget widget)
        {
            AppProfile app = AppRegistry.getCurrentProfile();

            Theme.platform.getTracker().logEvent("Intent", "RateApp", app.shortCode, null, null);            

            // As with the full-version row, the event is logged first and the action's result is
            // ignored.
            Theme.platform.performAction(MainHolder.main.getContext(), MenuAction.RATE_APP, null);
        }
    }

    public class AppFacebookLink implements ClickListener
    {
        @Override
        public void onClick(ActionWidget widget)
        {
            AppProfile app = AppRegistry.getCurrentProfile();

            // The page address is formed by appending the profile's displayName. The second
            // argument is a tag passed along to StoreLinks.openUrl.
            StoreLinks.openUrl("http://facebook.com/" + app.displayName, "Facebook");
        }
    }

    public class LicensesLink implements ClickListener
    {
        @Override
        public void onClick(ActionWidget widget)
        {
            // Builds a window from AppStorePage with this screen passed in, then shows it.
            TitledScreen window = AppStorePage.createWindow(AboutScreen.this);

            MainHolder.main.showScreen(window);
        }
    }

    public class OtherAppsLink implements ClickListener
    {
        @Override
        public void onClick(ActionWidget widget)
        {
            // The event name is the profile short code followed by _OTHER_APPS.
            Theme.platform.getTracker().logEvent(AppRegistry.getCurrentProfile().shortCode + "_OTHER_APPS");

            Theme.platform.getController().open();
        }
    }

    public class WebsiteLink implements ClickListener
    {
        @Override
        public void onClick(ActionWidget widget)
        {
            StoreLinks.openUrl("http://lumora.example", "WelteviaWebSite");
        }
    }

    public class PrivacyPolicyLink implements ClickListener
    {
        @Override
        public void onClick(ActionWidget widget)
        {
            // The reused dialog is cleared on every click, so earlier content does not remain
            // before the new load.
            if (privacyDialog == null) privacyDialog = new WikiPage("Privacy", AboutScreen.this, false);
            privacyDialog.clearText();

            // When the network is available, the policy page is loaded. Otherwise the fixed title
            // and offline message are shown, with null as the third argument.
            if (Theme.platform.isNetworkAvailable())
                privacyDialog.openPage("Lumora Privacy Policy", "http://apps.lumora.example/privacy/lumora_privacy_policy.html");
            else
                privacyDialog.loadWithTitle("Lumora Privacy Policy", "You need to be on the internet to read the Lumora privacy policy", null);

            MainHolder.main.showScreen(privacyDialog);
        }
    }

    public class WelteviaFacebookLink implements ClickListener
    {
        @Override
        public void onClick(ActionWidget widget)
        {
            StoreLinks.openUrl("http://facebook.com/LumoraStudio", "Facebook");
        }
    }

    public class TwitterLink implements ClickListener
    {
        @Override
        public void onClick(ActionWidget widget)
        {
            StoreLinks.openUrl("https://twitter.com/LumoraStudio", "Twitter");
        }
    }

    public class AppStoreLink implements ClickListener
    {
        @Override
        public void onClick(ActionWidget widget)
        {
            Platform platform = Theme.platform.getPlatform();

            // Only Android and iOS open an address. On any other platform, Swing included, the
            // click does nothing.
            if (platform == Platform.ANDROID)
            {
                StoreLinks.openUrl("https://play.google.com/store/apps/developer?id=Lumora+Studio", "AppStoreWelteviaInfo");
            }
            else if (platform == Platform.IOS)
            {
                StoreLinks.openUrl("http://appstore.com/lumora", "AppStoreWelteviaInfo");
            }
        }
    }

}
