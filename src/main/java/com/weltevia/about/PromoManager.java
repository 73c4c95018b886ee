/*
 * Chooses at most one promotion per day and reacts to the user's answer to it. The constructor
 * loads the enabled promotions, and none on the web platform. maybeShow filters them with isDue,
 * picks one at random, stores the time and opens a dialog with this object as listener. onChange
 * then applies the answer to that same promotion. The always_promote setting bypasses the enabled
 * check, the daily gate and isDue. Accepted or dismissed promotions leave the list for the rest of
 * this manager's life, while the third choice keeps them.
 */
package com.weltevia.about;

import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.core.MenuAction;
import com.weltevia.core.Platform;
import com.weltevia.core.Theme;
import com.weltevia.settings.PreferenceStore;
import com.weltevia.settings.SettingsRegistry;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.TitledScreen;
import com.weltevia.ui.widget.ChangeListener;
import com.weltevia.ui.widget.TriState;

import java.util.ArrayList;
import java.util.Random;

public class PromoManager implements ChangeListener
{
    /**
     * 86,400,000 ms, the minimum gap maybeShow waits between two promotions.
     */
    public static int ONE_DAY_MS = (1000 * 60 * 60 * 24);

    private ArrayList<PromoItem> promos = new ArrayList<PromoItem>();
    private PreferenceStore settings;
    private long lastPromoteTime;
    private boolean alwaysPromote;
    private PromoItem currentPromo;
    private Random random;

    public PromoManager()
    {
        this.settings = SettingsRegistry.getInstance().getDefaultStore();
        this.random = new Random();

        Platform platform = Theme.platform.getPlatform();

        if (platform != Platform.WEB)
        {
            this.alwaysPromote = settings.getBoolean("always_promote", false);
            this.lastPromoteTime = settings.getLong("last_promote_time", 0L);

            if (platform != Platform.WEB && (alwaysPromote || PromoItem.isEnabled("", settings)))
            {
                // Building each PromoItem counts a launch for it, so every new manager adds one
                // launch to each enabled promotion.
                promos.add(new PromoItem("Rate", "Promote", "RateApp", DisplayConstants.RATE_PROMPT, new RateAction(), settings));
            }

            if (alwaysPromote || PromoItem.isEnabled("Share", settings))
            {
                promos.add(new PromoItem("Share", "Promote", "Share", DisplayConstants.SHARE_PROMPT, new ShareAction(), settings));
            }

            if (alwaysPromote || PromoItem.isEnabled("Products", settings))
            {
                promos.add(new PromoItem("Products", "Promote", "ShowProducts", DisplayConstants.PRODUCTS_PROMPT, new ProductsAction(), settings));
            }
        }
    }

    public boolean maybeShow()
    {
        // lastPromoteTime is 0 when nothing was stored, so the first check passes. isDue is only
        // called past this gate, so its counters advance once per promotion per passing call.
        if (alwaysPromote || System.currentTimeMillis() - lastPromoteTime >= ONE_DAY_MS)
        {
            ArrayList<PromoItem> candidates = new ArrayList<PromoItem>();

            for (PromoItem current : promos)
            {
                if (alwaysPromote || current.isDue(settings))
                {
                    candidates.add(current);
                }
            }

            if (candidates.size() == 0)
            {
                return false;
            }
            else
            {
                // nextInt returns an index from 0 to size - 1, so with three due promotions each
                // has a one-in-three chance.
                currentPromo = candidates.get(random.nextInt(candidates.size()));

                lastPromoteTime = System.currentTimeMillis();

                settings.putLong("last_promote_time", lastPromoteTime);

                // The time is stored before the dialog opens, so another maybeShow within a day
                // returns false even if the dialog is never answered.
                showPromoDialog();

                return true;
            }
        }

        return false;
    }

    /**
     * Button labels are passed as first, second, then third. currentPromo must already be set,
     * which maybeShow does before calling here.
     */
    private void showPromoDialog()
    {
        String title1 = Theme.platform.getString(currentPromo.getTitleKey());
        String title2 = Theme.platform.getString(DisplayConstants.PROMO_FIRST_BUTTON);
        String title3 = Theme.platform.getString(DisplayConstants.PROMO_THIRD_BUTTON);
        String title4 = Theme.platform.getString(DisplayConstants.PROMO_SECOND_BUTTON);

        MainHolder.main.showDialog(title1, null, title2, title4, title3, false, this);
    }

    @Override
    public void onChange(TriState state)
    {
        // currentPromo is the promotion picked by the last maybeShow. YES and NO both write
        // dont_show_again, so the promotion also stays off for later managers unless
        // always_promote is set. THIRD only restarts its stored launch count and date.
        switch (state)
        {
        case YES:
            currentPromo.accept(settings);
            promos.remove(currentPromo);
            break;
        case NO:
            currentPromo.dismiss(settings);
            promos.remove(currentPromo);
            break;
        case THIRD:
            currentPromo.reset(settings);
            break;
        default:
            break;
        }
    }

    public class RateAction implements Action
    {
        @Override
        public void run()
        {
            Theme.platform.performAction(MainHolder.main.getContext(), MenuAction.RATE_APP, null);
        }
    }

    public class ShareAction implements Action
    {
        @Override
        public void run()
        {
            Theme.platform.performAction(MainHolder.main.getContext(), MenuAction.SHARE_SCREEN, null);
        }
    }

    public class ProductsAction implements Action
    {
        @Override
        public void run()
        {
            // Opens the product store window over whatever screen is current.
            TitledScreen window = AppStorePage.createWindow(MainHolder.main.getCurrentScreen());
            MainHolder.main.showScreen(window);
        }
    }
}
