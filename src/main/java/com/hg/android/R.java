package com.hg.android;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int T_MORE_GAMES = 2131755218;
        public static final int T_MORE_GAMES_ASCII = 2131755219;
        public static final int T_GOOGLE_ANALYTICS_DISCLAIMER = 2131755052;
        public static final int T_INNAPP_REMOVE_ADS = 2131755134;
        public static final int T_INTERSTITIAL_COUNTDOWN = 2131755135;

        // rating stuff
        public static final int T_RATING_HEADER = 2131755232;
        public static final int T_RATING_TEXT = 2131755235;
        public static final int T_RATING_YES = 2131755236;
        public static final int T_RATING_LATER = 2131755233;
        public static final int T_RATING_NO = 2131755234;

        // cross promo stuff
        public static final int T_CROSS_PROMO_HEADER = 2131755040;
        public static final int T_CROSS_PROMO_TEXT = 2131755043;
        public static final int T_CROSS_PROMO_YES = 2131755044;
        public static final int T_CROSS_PROMO_LATER = 2131755041;
        public static final int T_CROSS_PROMO_NO = 2131755042;

        // own branded AD stuff
        public static final int T_AD_CONTINUE = 2131755009;
        public static final int T_AD_MESSAGE = 2131755010;
        public static final int T_AD_PURCHASE = 2131755011;
        public static final int T_AD_WARNING = 2131755012;

        public static final int T_GOOGLE_ANALYTICS_TITLE = 2131755055;
        public static final int T_GOOGLE_ANALYTICS_TEXT = 2131755054;
        public static final int T_GOOGLE_ANALYTICS_YES = 2131755056;
        public static final int T_GOOGLE_ANALYTICS_NO = 2131755053;
        
        public static final int T_SPONSORPAY_DISCLAIMER = 2131755241;

        public static final int T_FB_LIKE_HEADER = 2131755046;
        public static final int T_FB_LIKE_TEXT = 2131755047;

        public static final int T_REMOVE_ADS_QUESTION = 2131755238;
        public static final int T_REMOVE_ADS_YES_FREE = 2131755239;
        public static final int T_REMOVE_ADS_YES_PAY = 2131755240;
        public static final int T_REMOVE_ADS_NO = 2131755237;

        public static final int T_FLURRY_ANALYTICS_DISCLAIMER = 2131755048;

        public static final int T_INFO_LEGAL_NOTICE = 2131755128;

        public static final int T_PRIVACY_POLICY = 2131755231;

        public static final int T_APACHE_LICENSE = 2131755031;

        public static final int T_INAPP_BUY = 2131755114;
        public static final int T_INAPP_BUY_SHORT = 2131755115;
        public static final int T_INAPP_OK = 2131755116;
        public static final int T_INAPP_PURCHASE_POPUP = 2131755117;
        public static final int T_INAPP_THANKS = 2131755118;
    }
}
