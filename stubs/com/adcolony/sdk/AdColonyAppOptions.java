// Stand-in for the AdColony SDK (not rebuilt here): options the SDK is configured with.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdColonyAppOptions {

    private boolean mKeepScreenOn;
    /**
     * The privacy settings here only appear in toString, unlike the real SDK, which applies them
     * to its ad requests.
     */
    private final Map<String, Boolean> mPrivacyFrameworkRequired = new HashMap<>();
    private final Map<String, String> mPrivacyConsent = new HashMap<>();

    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        mKeepScreenOn = keepScreenOn;
        return this;
    }

    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        mPrivacyFrameworkRequired.put(framework, required);
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consent) {
        mPrivacyConsent.put(framework, consent);
        return this;
    }

    boolean keepsScreenOn() {
        return mKeepScreenOn;
    }

    @Override
    public String toString() {
        return "keep screen on " + mKeepScreenOn + ", privacy required " + mPrivacyFrameworkRequired
                + ", consent " + mPrivacyConsent;
    }
}
