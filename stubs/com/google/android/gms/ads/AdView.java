// Stand-in for the Google Mobile Ads SDK (not rebuilt here): the AdMob banner view.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        setSize(adSize);
    }
}
