// Stand-in for the Google Mobile Ads SDK (not rebuilt here): the Ad Manager (DFP) banner view.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class AdManagerAdView extends BaseAdView {

    public AdManagerAdView(Context context) {
        super(context);
    }

    /** The placeholder takes the first size allowed. */
    public void setAdSizes(AdSize... adSizes) {
        setSize(adSizes.length > 0 ? adSizes[0] : null);
    }

    public void loadAd(AdManagerAdRequest request) {
        super.loadAd(request);
    }
}
