/*
 * Adapts the app controller's callbacks to ad implementations held in two static fields, so one
 * provider and one service set at startup serve every AdsDelegate instance. Each callback checks
 * its target for null and does nothing, or returns false, while none is installed, so the setters
 * may run before or after the delegate exists. The banner belongs to the instance: open(callback)
 * builds it once, and detachBanner and attachBanner act only after it exists.
 */
package com.weltevia.androidutil.platform;

import com.weltevia.callback.ConnectionListener;
import com.weltevia.callback.MessageCallback;
import com.weltevia.core.AppController;
import com.weltevia.game.ui.Screen;

public class AdsDelegate extends AppController
{

    private static AdProvider provider;
    private static AdService adService;

    /**
     * Per instance, unlike the static provider and service; null until open(callback) runs with a
     * provider installed.
     */
    ConnectionListener banner;

    public static void setProvider(AdProvider newProvider)
    {
        provider = newProvider;
    }

    public static void setAdService(AdService newService)
    {
        adService = newService;
    }

    @Override
    public void open()
    {
        if (adService != null)
            adService.doPromptForAppWall();
    }

    @Override
    public ConnectionListener open(MessageCallback callback)
    {

        // Built only on the first call that finds a provider; later calls return the same banner
        // and ignore their callback, while a call made before any provider is set returns null and
        // leaves creation to a later call.
        if (banner == null && provider != null)
            banner = provider.createBanner(callback);
        return banner;
    }

    @Override
    public ConnectionListener current() {
        return banner;
    }

    @Override
    public void destroy()
    {
        if (banner != null)
            banner.onReady();
        if (adService != null)
            adService.onPause();
    }

    @Override
    public void foreground()
    {
        if (banner != null)
            banner.onPause();
        if (adService != null)
            adService.onResume();
    }

    @Override
    public void background()
    {
        if (banner != null)
            banner.onError();
    }

    @Override
    protected void beforeStart()
    {

        if (provider != null)
            provider.showAppWall();
    }

    @Override
    protected void start()
    {
        if (adService != null)
            adService.cacheInterstitialAds();
    }

    @Override
    protected void refresh()
    {
        if (adService != null)
            adService.initInterstitialAds();
    }

    @Override
    protected void onPause()
    {
        if (adService != null)
            adService.onStart();
    }

    @Override
    protected void onResume()
    {
        if (adService != null)
            adService.onStop();
    }

    @Override
    protected void displayAd(Screen screen, boolean afterRawScreen) {
        if (adService != null)
            adService.showInterstitialAd(afterRawScreen);
    }

    @Override
    protected boolean shouldShow()
    {
        return adService != null ? adService.lastInterstitialFailed() : false;
    }

    @Override
    protected void onEvent(String event)
    {
        if (adService != null)
            adService.setUserId(event);
    }

    @Override
    protected boolean tryAction(Screen parentScreen, String action)
    {
        // With no service installed the offerwall counts as not shown and false is returned.
        return adService != null ? adService.showOfferwall(parentScreen, action) : false;
    }

    /**
     * AndroidPlatform.newChannel calls this before building its graphics view and attachBanner
     * right after, so the banner is moved onto the new view.
     */
    public void detachBanner()
    {
        if (provider != null && banner != null)
            provider.detachBanner(banner);
    }

    public void attachBanner()
    {
        if (provider != null && banner != null)
            provider.attachBanner(banner);
    }
}
