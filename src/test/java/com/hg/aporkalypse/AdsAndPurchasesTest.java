package com.hg.aporkalypse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SaveGame;
import com.hg.aporkalypse.menuactivity.MainMenuActivity;
import com.hg.framework.BillingBackendGooglePlay;
import com.hg.framework.manager.AdBorder;
import com.hg.framework.manager.BillingManager;
import com.hg.j2me.BitmapSurface;
import com.hg.j2me.J2MEActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Jobs 4 and 6 from the app's start: the game screen's banner, and purchases through IapHelper
 * and BillingManager("MyBilling"). The store stand-in never sells; the paid answers here are made
 * by the test alone, signed with the private half of the flavour's test key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = BitmapSurface.class)
public class AdsAndPurchasesTest {

    /** PKCS#8 private key matching the googleFree flavour's googleplay.developer.key (tests only). */
    private static final String TEST_PRIVATE_KEY = ""
            + "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAMYZOyWtDVL+ciL4dy7IVz3lefqNj9gRBBuDrSlhxnrODIDp"
            + "JXJOJcmQQQ4W+F3huN35g90hEd1oRpLWEtRd8/F9ZNqgK7BwYWxHfhHDf2AXNnXiHz1mnpkfogpitx5+JSC/XPBvu2pnSxOS"
            + "uxGl7ekItFjDy5MZw5Q8odFdN3v1AgMBAAECgYBe8WTJr+D87/pgDFmC0H4PqlYF4acZVT50uW1asgPgg7S2bAeIey/dJQgo"
            + "6pVq2W4y5Q1wBBN93CZG5dbsdYMeV3RmN7me76kdhnK47vqvdgudzVt2GjW1kd8gfg9zdeb+1pS7hHJzRShA6+9AB+mS0dnD"
            + "jD69wUS9/zf+WHFAmQJBAPqUwHTfAz+WI4V/VnIgpx7nsZgbq7JRo8vbmK6+eNcNp4bYErD0GIWmuHl+UjO58Eb+CClsNcKC"
            + "gH4oP76IH3sCQQDKYe32B9mqEdbvRqNwoza9LUU37STeRqsIZVKTWrcM92NVJXEoX67tmB0Oo/q87Ywic3zPXPwXe4EWoNcj"
            + "W79PAkAIyVJ+RpucjS0tryte0RpLESC/DqlUlVxC965A4ljmYYowRj9RiR2bAh+R0wYa3jg4pQuwOCUibuUGh27ExY0lAkEA"
            + "uwQt0mnEsU0U8j2zcLXSMpSv3xNsO17QU8zVtsdgWkINb7RO0gFBc9taFppfbNCS648O6cxCRCzjyBZPWCRDLwJBAOZpDFAH"
            + "DW7YzVmJ48IAZqW4nka4+SivsmMFAr7ItEVehsKIhHbCik6mBc3A06R7u6fDXTvS1zkGckohUViB2b0=";

    @Before
    public void sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void reset() throws InterruptedException {
        if (MainActivity.instance != null) {
            MainActivity.instance.getLocalActivityManager().removeAllActivities();
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("J2ME Game Thread".equals(t.getName())) {
                t.join(5000);
            }
        }
        SaveGame.removedAds = false;
        SaveGame.unlockedAllLevels = false;
    }

    /** Lets the app's threads run (real time) and the looper follow until the condition holds. */
    private static boolean until(BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            AppHost.idle(20);
        }
        return true;
    }

    private static void startWithBilling() {
        AppHost.launch(MainMenuActivity.class);
        assertTrue("billing supported", until(() -> IapHelper.getInstance().isIapAllowed(), 5000));
    }

    /** The store's paid answer for an item, as the store would sign it (test only). */
    private static void storeAnswersPaid(String item, PrivateKey key) throws Exception {
        String json = "{\"productId\":\"" + item + "\",\"purchaseState\":0,\"purchaseToken\":\"token-" + item + "\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key);
        signer.update(json.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        HashMap<String, Object> backends = ReflectionHelpers.getStaticField(BillingManager.class, "sBackends");
        ((BillingBackendGooglePlay) backends.get("MyBilling")).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(new Purchase(json, signature)));
        AppHost.idle(100);
    }

    private static PrivateKey testKey() throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(TEST_PRIVATE_KEY, Base64.DEFAULT)));
    }

    private static View findAdBorder(ViewGroup adContainer) {
        for (int i = 0; i < adContainer.getChildCount(); i++) {
            if (adContainer.getChildAt(i) instanceof AdBorder) {
                return adContainer.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Job 4: the game screen shows the AdMob banner in its ad container; its remove-ads button
     * asks the store (refused, the banner stays); once ads are bought (paid answer, test only)
     * the banner goes away.
     */
    @Test
    public void gameShowsBannerUntilAdsAreRemoved() throws Exception {
        startWithBilling();
        AppHost.current().findViewById(R.id.btn_start).performClick();
        assertTrue("game screen", AppHost.waitFor(J2MEActivity.class, 5000));
        View screen = J2MEActivity.getInstance().getView();
        BitmapSurface.of((android.view.SurfaceView) screen).create(screen.getWidth(), screen.getHeight());
        assertTrue("ad container", until(() -> J2MEActivity.getInstance().findViewById(R.id.ad) != null, 10000));
        ViewGroup ad = (ViewGroup) J2MEActivity.getInstance().findViewById(R.id.ad);
        assertTrue("banner in the container", until(() -> findAdBorder(ad) != null, 5000));
        View border = findAdBorder(ad);
        assertEquals(View.VISIBLE, border.getVisibility());
        AdView banner = (AdView) ((ViewGroup) ((ViewGroup) border).getChildAt(0)).getChildAt(0);
        assertNotNull(banner);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The border's remove-ads button asks the store, which refuses: the button comes back.
        View removeAds = ((ViewGroup) border).getChildAt(1);
        removeAds.performClick();
        assertFalse("button busy while the purchase runs", removeAds.isEnabled());
        AppHost.idle(200);
        assertTrue("refused, button back", removeAds.isEnabled());
        assertFalse(SaveGame.removedAds);
        assertEquals(View.VISIBLE, border.getVisibility());

        storeAnswersPaid(IapHelper.MARKET_REMOVE_ADS, testKey());
        assertTrue(SaveGame.removedAds);
        assertFalse(GameData.showsAdBanner);
        ViewGroup gameLayout = (ViewGroup) J2MEActivity.getInstance().findViewById(R.id.game_layout);
        assertNull("ad container removed", gameLayout.findViewById(R.id.ad));
        assertNull("banner detached", border.getParent());
    }

    /**
     * Job 6: "remove ads" from the main menu reaches the store, which refuses; nothing is bought
     * and the item can be asked for again.
     */
    @Test
    public void removeAdsFromMainMenuIsRefused() {
        startWithBilling();
        assertTrue("remove-ads button", until(() -> AppHost.current().findViewById(R.id.btn_removeAds) != null, 5000));
        AppHost.current().findViewById(R.id.btn_removeAds).performClick();
        AppHost.idle(200);
        assertFalse(SaveGame.removedAds);
        assertFalse(IapHelper.getInstance().isItemPurchased(IapHelper.MARKET_REMOVE_ADS));
        assertFalse(BillingManager.isItemPurchased("MyBilling", IapHelper.MARKET_REMOVE_ADS));
        assertTrue("refusal arrived, a new request is taken", IapHelper.getInstance().requestPurchase(IapHelper.MARKET_REMOVE_ADS));
        AppHost.idle(200);
        assertNotNull(AppHost.current().findViewById(R.id.btn_removeAds));
    }

    /** Test-only paid path: a purchase the store signed unlocks all levels. */
    @Test
    public void signedPaidPurchaseUnlocksAllLevels() throws Exception {
        startWithBilling();
        storeAnswersPaid(IapHelper.MARKET_UNLOCK_ALL, testKey());
        assertTrue(SaveGame.unlockedAllLevels);
        assertTrue(IapHelper.getInstance().isItemPurchased(IapHelper.MARKET_UNLOCK_ALL));
    }

    /** The purchase check stays in force: a paid answer signed with another key unlocks nothing. */
    @Test
    public void paidAnswerWithWrongSignatureUnlocksNothing() throws Exception {
        startWithBilling();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        storeAnswersPaid(IapHelper.MARKET_UNLOCK_ALL, generator.generateKeyPair().getPrivate());
        assertFalse(SaveGame.unlockedAllLevels);
        assertFalse(BillingManager.isItemPurchased("MyBilling", IapHelper.MARKET_UNLOCK_ALL));
    }
}
