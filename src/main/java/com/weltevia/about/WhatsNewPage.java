/*
 * Builds a dialog screen with a version header, a scrollable markup body and a bottom row of close
 * and don't-show-again buttons, all stacked in one vertical layout that receives this screen's
 * size, position, touches and drawing. When the current profile index is above 0, the store is not
 * OTHER and the platform is not web, it also appends promotional text and one or two store badge
 * images. Each badge's PromoteListener opens a store URL. Both bottom buttons close the dialog
 * through MainHolder, and the second also stores a setting that turns the dialog off. A static
 * promptShown flag is kept with a getter and a setter.
 */
package com.weltevia.about;

import com.weltevia.config.AppProfile;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.MarketStore;
import com.weltevia.config.StoreLinks;
import com.weltevia.core.Colors;
import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.core.Platform;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.settings.SettingsRegistry;
import com.weltevia.b.n.layout.LayoutPanel;
import com.weltevia.b.n.layout.SelectableListPanel;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.Screen;
import com.weltevia.ui.widget.ActionWidget;
import com.weltevia.ui.widget.ClickListener;
import com.weltevia.ui.widget.Component;
import com.weltevia.ui.widget.FormattedContainer;
import com.weltevia.ui.widget.MarkupTextView;
import com.weltevia.ui.widget.ScaledImage;
import com.weltevia.ui.widget.ScrollPane;
import com.weltevia.ui.widget.TextLabel;

/**
 * Displayed as a dialog with info on what's new in this version, optionally promoting another app
 */
public class WhatsNewPage extends Screen {
    private LayoutPanel contentLayout;
    private ScrollPane scroller;
    private LayoutPanel bodyLayout;
    private TextLabel headerLabel;
    private MarkupTextView bodyLabel;
    /**
     * Static, so the value is shared by all instances; this class only stores and returns it.
     */
    private static boolean promptShown = false;

    public static final boolean getPromptShown() {
        return promptShown;
    }

    public static final void setPromptShown(boolean shown) {
        promptShown = shown;
    }

    public WhatsNewPage(Component container, String body, String versionString) {
        super ("WhatsNew");

        setFillColor(Colors.colorWhite);

        // True on every platform except web; the promotion layout is added only when it holds.
        boolean apkBuild = Theme.platform.getPlatform() != Platform.WEB;

        ScreenInfo screen = Theme.platform.getScreenInfo();
        ScaledImage leftImage, rightImage;

        // contentLayout holds the header, the scroller and the buttons; bodyLayout sits inside the
        // scroller and holds the body text and any promotion.
        contentLayout = new LayoutPanel(this, true);
        scroller = new ScrollPane(contentLayout);
        bodyLayout = new LayoutPanel(scroller, true);
        bodyLayout.setShrinkable(true);
        scroller.setContent(bodyLayout);

        headerLabel = new TextLabel(this);
        headerLabel.setText(Theme.platform.getString(DisplayConstants.versionLabelText) + " " + versionString);

        bodyLabel = new MarkupTextView(this);
        bodyLabel.setLargeText(true);
        bodyLabel.setAutoSize(false);
        bodyLabel.setFitContent(true);
        bodyLabel.setText(body);
        bodyLayout.addChild(bodyLabel, -1, 2);

         //index of the current app profile, used for the promotion text
        final int promoteAppId = AppRegistry.getCurrentProfile().getPlatformIndex();

        // The promotion needs a positive platform index and a store other than OTHER. For example,
        // index 0 or MarketStore.OTHER skips this whole section.
        if (promoteAppId > 0 && AppRegistry.currentStore != MarketStore.OTHER) {
            String promoteText;

            int profileId = AppRegistry.indexOfProfileId(promoteAppId);
            promoteText = Theme.platform.getString(DisplayConstants.promoTemplateText);           
            // The XXX placeholder in the template is replaced with the string whose id is
            // profileId*2+2. For example, a profile at index 3 uses string id 8.
            promoteText = promoteText.replace("XXX", Theme.platform.getString(profileId * 2 + 2));

            MarkupTextView downgraceLabel = new MarkupTextView(this);

            downgraceLabel.setAutoSize(false);
            downgraceLabel.setFitContent(true);
            downgraceLabel.setText(promoteText);

            String appleStore = "apple/apple_download_app.png";
            String googleStore = "android/google_download.png";
            String amazonStore  = "android/amazon.png";

            // pick the store badge for the current store
            String logoImage;

            // Apple and Amazon get their own badge; any other store falls back to the Google
            // badge.
            if(AppRegistry.currentStore == MarketStore.APPLE) {
                logoImage = appleStore;

            } else if(AppRegistry.currentStore == MarketStore.AMAZON) {
                logoImage = amazonStore;

            } else {
                logoImage = googleStore;
            }

            if(apkBuild) {
                AppProfile appProfile = AppRegistry.getCurrentProfile();
                // Profile indices 25, 27 and 29 show only the left column, which then takes width
                // 100 instead of 45.
                boolean amazonOnly = appProfile.getPlatformIndex() == 25 || appProfile.getPlatformIndex() == 27 || appProfile.getPlatformIndex() == 29;
                boolean showBothStores = !amazonOnly;

                bodyLayout.addChild(new FormattedContainer(this), 20, 2);
                bodyLayout.addChild(downgraceLabel, -1, 2);
                bodyLayout.addChild(new FormattedContainer(this), 10, 2);
    
                // apkBuild is always true inside this branch, so the left badge's listener is
                // always created with promotion on, while the right one has it off. Both images
                // use the same badge file and are parented to the passed container.
                leftImage = new ScaledImage(container, logoImage, new PromoteListener(apkBuild || AppRegistry.debugMode));
                leftImage.setScaleMode(ScaledImage.FIT_HEIGHT);

                rightImage = new ScaledImage(container, logoImage, new PromoteListener(false));
                rightImage.setScaleMode(ScaledImage.FIT_HEIGHT);
    
                // setup a two column layout for two stores
                LayoutPanel propertyLayout = new LayoutPanel(bodyLayout, false);
                LayoutPanel leftStoreLayout = new LayoutPanel(bodyLayout, true);

                //caption above each store image
                TextLabel Label = new TextLabel(leftStoreLayout, DisplayConstants.leftLabelText);
                Label.setFillColor(null);
                leftStoreLayout.addChild(Label, 30, 1);
                leftStoreLayout.addChild(leftImage, 60, 1);

                LayoutPanel rightStoreLayout = new LayoutPanel(bodyLayout, true);
                Label = new TextLabel(leftStoreLayout, DisplayConstants.rightLabelText);
                Label.setFillColor(null);
                rightStoreLayout.addChild(Label, 30, 1);
                rightStoreLayout.addChild(rightImage, 60, 1);

                //horizontal layout panel with all our buttons ...
                propertyLayout.addChild(leftStoreLayout, showBothStores ? 45 : 100, 1);
                if(showBothStores) {
                    propertyLayout.addChild(rightStoreLayout, 45, 1);
                }

                propertyLayout.setGap(5);

                bodyLayout.addChild(propertyLayout, 100, 2);
            }
        }

        // bottom row with the close and 'don't show again' buttons
        SelectableListPanel selectorPanel = new SelectableListPanel(this, new int[] {
                DisplayConstants.closeButtonText,
                DisplayConstants.dontShowAgainText,
            }, new ClickListener[] {
                new CloseListener(),
                new DismissListener(),
        });

        selectorPanel.setShrinkToFit(true);
        selectorPanel.setFillColor(Colors.colorWhite);

        int titleSize, buttonSize;

        // Header and button-row sizes by size class: 50 and 60 on large tablets, 40 and 40 on
        // small tablets, and 30 and 40 on everything else.
        if(screen.sizeClass == ScreenInfo.SizeClass.LARGE_TABLET) {
            titleSize = 50;
            buttonSize = 60;

        } else if(screen.sizeClass == ScreenInfo.SizeClass.SMALL_TABLET) {
            titleSize = 40;
            buttonSize = 40;

        } else {
            titleSize = 30;
            buttonSize = 40;
        }

        contentLayout.addChild(headerLabel, titleSize, 2);
        contentLayout.addChild(scroller, 100, 1);
        contentLayout.addChild(selectorPanel, buttonSize, 2);
    }

    /**
     * Passes the bounds to the content layout, which lays out the header, scroller and buttons.
     */
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        contentLayout.setSize(width, height);
    }

    @Override
    public void setPosition(int x, int y) {
        super.setPosition(x, y);
        contentLayout.setPosition(x, y);
    }

    @Override
    public void onTouch(TouchEvent event) {
        contentLayout.onTouch(event);
    }

    /**
     * Scrolls the body back to its start each time the dialog appears.
     */
    @Override
    public void onShow() {
        super.onShow();
        scroller.resetPosition();
    }

    /**
     * The base screen draws first, then the layout on top.
     */
    @Override
    public void draw(Canvas2 canvas) {
        super.draw(canvas);
        contentLayout.draw(canvas);
    }

    /**
     * Closes the dialog by showing no screen.
     */
    private class CloseListener implements ClickListener {
        @Override
        public void onClick(ActionWidget widget) {
            MainHolder.main.showScreen(null);
        }
    }

    /**
     * Stores false under newMessage.showAgain in the default settings store before closing the
     * dialog.
     */
    private class DismissListener implements ClickListener {
        @Override
        public void onClick(ActionWidget widget) {
            SettingsRegistry.getInstance().getDefaultStore().putBoolean("newMessage.showAgain", false);
            MainHolder.main.showScreen(null);
        }
    }

    /**
     * promoEnabled is passed on as the store-package flag unless the Amazon special case applies.
     */
    private class PromoteListener implements ClickListener {
        boolean promoEnabled;

        public PromoteListener(boolean promoEnabled) {
            this.promoEnabled = promoEnabled;
        }

        @Override
        public void onClick(ActionWidget widget) {
            // Only NumberFormatException is caught; it is printed and the click otherwise does
            // nothing.
            try {
                 // profile of the current app
                int profileId = AppRegistry.getCurrentProfile().getPlatformIndex();
                AppProfile profile = AppRegistry.getProfile(profileId);

                boolean amazonSpecialCase = false;

                // special case for profile 29 on the Amazon store
                if(AppRegistry.currentStore == MarketStore.AMAZON && profileId == 29) {
                    amazonSpecialCase = true;
                }

                String storePackageName = profile.getStorePackageName(
                        AppRegistry.currentStore,
                        promoEnabled && !amazonSpecialCase, amazonSpecialCase);

                // A null package name opens nothing.
                if (storePackageName != null) {
                    StoreLinks.openUrl(StoreLinks.buildStoreUrl(AppRegistry.currentStore, false, storePackageName), "WhatsNewPromote");
                }

            } catch (NumberFormatException e) {
                System.out.println("Exception trying to show new app");
                e.printStackTrace();
            }
        }
    }
}
