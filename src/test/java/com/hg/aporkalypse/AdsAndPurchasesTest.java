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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Jobs 4 and 6 from the app's start: the game screen's banner, and purchases through IapHelper
 * and BillingManager("MyBilling"). The store stand-in never sells; the paid answers here are made
 * by the test alone, signed with a key the test makes and hands to the store backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = BitmapSurface.class)
public class AdsAndPurchasesTest {


    @After
    public void reset() {
        AppHost.stop();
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

    /**
     * A key pair made by the test alone: its public half is handed to the store backend here, so
     * only answers this test signs pass the purchase check.
     */
    private static PrivateKey testKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        HashMap<String, Object> backends = ReflectionHelpers.getStaticField(BillingManager.class, "sBackends");
        ReflectionHelpers.setField(backends.get("MyBilling"), "mDeveloperKey",
                Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
        return pair.getPrivate();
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

    /** The purchase check stays in force: a paid answer the app's configured key does not verify unlocks nothing. */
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
