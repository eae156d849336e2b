package com.hg.aporkalypse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SaveGame;
import com.hg.aporkalypse.game.view.CharacterCamera;
import com.hg.aporkalypse.menuactivity.MainMenuActivity;
import com.hg.aporkalypse.menuactivity.MenuScreens;
import com.hg.framework.BillingBackendGooglePlay;
import com.hg.framework.manager.AdBorder;
import com.hg.framework.manager.BillingManager;
import com.hg.framework.manager.InterstitialManager;
import com.hg.j2me.BitmapSurface;
import com.hg.j2me.J2MEActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Collections;
import java.util.HashMap;

/**
 * From the app's start: the game screen's banner, and purchases through IapHelper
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
        SaveGame.deleteAll(RuntimeEnvironment.getApplication());
    }

    private static void startWithBilling() {
        AppHost.launch(MainMenuActivity.class);
        assertTrue("billing supported", AppHost.until(() -> IapHelper.getInstance().isIapAllowed(), 5000));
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
     * The game screen shows the AdMob banner in its ad container; its remove-ads button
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
        assertTrue("ad container", AppHost.until(() -> J2MEActivity.getInstance().findViewById(R.id.ad) != null, 10000));
        ViewGroup ad = (ViewGroup) J2MEActivity.getInstance().findViewById(R.id.ad);
        assertTrue("banner in the container", AppHost.until(() -> findAdBorder(ad) != null, 5000));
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
     * "remove ads" from the main menu reaches the store, which refuses; nothing is bought
     * and the item can be asked for again.
     */
    @Test
    public void removeAdsFromMainMenuIsRefused() {
        startWithBilling();
        assertTrue("remove-ads button", AppHost.until(() -> AppHost.current().findViewById(R.id.btn_removeAds) != null, 5000));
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

    /** A key held on the game's screen for the given time, the app running meanwhile. */
    private static void holdKey(int keyCode, long millis, Runnable step) {
        J2MEActivity.getInstance().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        AppHost.until(() -> false, millis, step);
        J2MEActivity.getInstance().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        AppHost.until(() -> false, 100, step);
    }

    /**
     * Level 7 (level 6 solved before), started from level select and won by walking the
     * hunger pig onto the exit, asks for an interstitial at its end (banner shown); once the next
     * level has loaded, a full-screen ad of one of the weighted networks shows.
     */
    @Test
    public void wonLevelShowsInterstitialAfterTheNextLevelLoads() {
        SaveGame.setCoinCount(6, 0, RuntimeEnvironment.getApplication());
        AppHost.launch(MainMenuActivity.class);
        MenuScreens.click(R.id.btn_levelselect).findViewById(R.id.pack_gallery).requestFocus();
        MenuScreens.pressKey(KeyEvent.KEYCODE_DPAD_CENTER);
        GridView page = (GridView) ((Gallery) AppHost.current().findViewById(R.id.level_gallery)).getSelectedView();
        page.getChildAt(6).performClick();
        assertTrue("game screen", AppHost.waitFor(J2MEActivity.class, 5000));
        SurfaceView view = J2MEActivity.getInstance().getView();
        BitmapSurface.Holder surface = BitmapSurface.of(view);
        surface.create(view.getWidth(), view.getHeight());
        Runnable fit = () -> surface.fit(view);
        assertTrue("level 7", AppHost.until(() -> GameData.level == 7 && HG.getState() == 0 && !HG.isLoading(), 20000, fit));
        assertTrue(GameData.showsAdBanner);
        assertFalse("nothing asked for yet", InterstitialManager.isInterstitialReady("DefaultInterstitials"));
        // right held until the pig reaches the exit
        J2MEActivity.getInstance().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        AppHost.until(() -> ((CharacterCamera) GameData.camera).getCharacter().getPosition().x >= 8, 10000, fit);
        J2MEActivity.getInstance().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue("won", AppHost.until(() -> HG.getState() == 1, 5000, fit));
        assertNull("no ad before the next level", ShadowDialog.getLatestDialog());
        // the end box takes keys once it has slid in, 400 of the game's clock after the game
        // entered it (two frames on, its start time is set)
        int frames = surface.posted();
        AppHost.until(() -> surface.posted() > frames + 1 && HG.NOW - GameData.cameraTime >= 400, 10000, fit);
        holdKey(KeyEvent.KEYCODE_DPAD_CENTER, 100, fit);
        assertTrue("interstitial shown", AppHost.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 10000, fit));
        assertEquals(8, GameData.level);
        View content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        int colour = ((ColorDrawable) ((ViewGroup) content).getChildAt(0).getBackground()).getColor();
        assertTrue(Integer.toHexString(colour), colour == 0xFF00695C || colour == 0xFFAD1457 || colour == 0xFFE65100);
    }
}
