/*
 * Stand-in for the AdMob SDK's banner view: it shows nothing, and a load succeeds when an ad unit
 * id is set.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Calls back at once; AdMob loads asynchronously.
     */
    public void loadAd(AdRequest request) {
        if (adUnitId != null) {
            adListener.onAdLoaded();
        } else {
            adListener.onAdFailedToLoad(1);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
