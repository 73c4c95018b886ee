/*
 * Tracks one promotion's launch count and first-launch time in a preference store, decides when it
 * is due, and records whether it should be shown again. Keys are prefixed with the promotion name
 * and an underscore, except for Rate, which uses bare keys; isEnabled applies the same rule to its
 * id, so isEnabled("") reads Rate's key. Each construction counts one launch, and isDue, accept,
 * dismiss and reset then read or update the same keys.
 */
package com.weltevia.about;

import com.weltevia.config.AppRegistry;
import com.weltevia.core.Theme;
import com.weltevia.settings.PreferenceStore;

public class PromoItem
{
    private int titleKey;
    private String category;
    private String actionName;
    private Action action;
    private int dismissCount;
    private String prefix;
    private long firstLaunchDate;
    private long launchCount;

    public PromoItem(String name, String category, String actionName, int titleKey, Action action, PreferenceStore settings)
    {
        this.category = category;
        this.actionName = actionName;
        this.titleKey = titleKey;
        this.action = action;
        this.prefix = (name.equals("Rate")) ? "":(name + "_");

        launchCount = settings.getLong(prefix + "launch_count", 0L) + 1;

        settings.setLong(prefix + "launch_count", launchCount);

        firstLaunchDate = settings.getLong(prefix + "date_firstlaunch", 0L);

        // The first-launch time is written only once, on the first construction that finds none
        // stored.
        if (firstLaunchDate == 0)
        {
            firstLaunchDate = System.currentTimeMillis();

            settings.setLong(prefix + "date_firstlaunch", firstLaunchDate);
        }
    }

    public static boolean isEnabled(String id, PreferenceStore settings)
    {
        if (!id.equals(""))
        {
            id += "_";
        }

        return !(settings.getBoolean(id + "dont_show_again", false));
    }

    public boolean isDue(PreferenceStore settings)
    {
        dismissCount++;

        // Every sixth call, starting with the fifth (5, 11, 17 and so on), counts as one extra
        // launch.
        if (dismissCount % 6 == 5)
        {
            launchCount++;

            settings.putLong(prefix + "launch_count", launchCount);
        }

        // Due after at least five launches and five days (5 × 86,400,000 ms) since the first
        // launch; for example, 5 launches on day 4 is not yet due.
        return launchCount >= 5 && System.currentTimeMillis() >= firstLaunchDate + (5 * 86400000L);
    }

    public int getTitleKey()
    {
        return titleKey;
    }

    /**
     * Logs the event, runs the action, and then sets dont_show_again so that isEnabled turns this
     * promotion off for later managers.
     */
    public void accept(PreferenceStore settings)
    {
        Theme.platform.getTracker().logEvent(category, actionName, AppRegistry.getCurrentProfile().shortCode, null, null);

        action.run();

        settings.putBoolean(prefix + "dont_show_again", true);
    }

    public void dismiss(PreferenceStore settings)
    {
        settings.putBoolean(prefix + "dont_show_again", true);
    }

    /**
     * Restarts the stored date at now and the stored count at zero, which keeps isDue false again
     * for at least five days.
     */
    public void reset(PreferenceStore settings)
    {
        settings.setLong(prefix + "date_firstlaunch", System.currentTimeMillis());
        settings.setLong(prefix + "launch_count", 0L);

        settings.markDirty();
    }
}
