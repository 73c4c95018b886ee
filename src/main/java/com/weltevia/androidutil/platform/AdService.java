/*
 * Contract for interstitials, app-wall prompts, offerwalls, user ids and lifecycle hooks;
 * AdsDelegate forwards its controller callbacks here whenever an implementation is installed.
 */
package com.weltevia.androidutil.platform;

import com.weltevia.game.ui.Screen;

public interface AdService {

    void setUserId(String userId);

    void doPromptForAppWall();

    void initInterstitialAds();

    void cacheInterstitialAds();

    boolean lastInterstitialFailed();

    void showInterstitialAd(boolean inActivity);

    void onStop();

    void onStart();

    void onPause();

    void onResume();

    boolean showOfferwall(Screen parent, String message);
}
