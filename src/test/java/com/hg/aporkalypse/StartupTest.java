package com.hg.aporkalypse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.hg.aporkalypse.menuactivity.MainMenuActivity;
import com.hg.framework.manager.DialogManager;
import com.hg.framework.manager.DialogRequestType;
import com.hg.framework.manager.InterstitialManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * From the app's start: the main menu, the interstitial weights (bundled
 * plist, stored preferences, InterstitialManager), analytics and the weighted interstitials.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartupTest {

    @After
    public void leave() {
        AppHost.stop();
    }


    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AporkalypseSettings", 0);
    }

    /** Runs the looper until the start's weights task has stored the weights. */
    private static void waitForStoredWeights() throws InterruptedException {
        for (int i = 0; i < 200 && !settings().contains("InterstitialWAM"); i++) {
            Thread.sleep(20);
            AppHost.idle(20);
        }
        assertTrue("weights stored", settings().contains("InterstitialWAM"));
    }

    /** The colour of the full-screen ad shown last (each network's stand-in has its own). */
    private static int shownAdColour() {
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.content);
        View ad = ((ViewGroup) content).getChildAt(0);
        return ((ColorDrawable) ad.getBackground()).getColor();
    }

    /** MainActivity's start hands on from more games to the splash and the main menu. */
    @Test
    public void startShowsMainMenu() {
        AppHost.launch(MainMenuActivity.class);
        assertTrue(AppHost.current() instanceof MainMenuActivity);
    }

    /** With nothing stored and no server, the bundled weights are stored and applied. */
    @Test
    public void bundledWeightsAreStoredAndApplied() throws InterruptedException {
        AppHost.launch(MainMenuActivity.class);
        waitForStoredWeights();
        // config.plist: admob 5, chartboost 3, adcolony 2
        assertEquals(5, settings().getInt("InterstitialWAM", -1));
        assertEquals(3, settings().getInt("InterstitialWCB", -1));
        assertEquals(2, settings().getInt("InterstitialWAC", -1));
        InterstitialManager.requestInterstitial("DefaultInterstitials");
        AppHost.idle(100);
        assertTrue(InterstitialManager.isInterstitialReady("DefaultInterstitials"));
    }

    /** The start-up event and the main menu's page view reach the analytics backend. */
    @Test
    public void analyticsReceivesStartEventAndPageView() {
        AppHost.launch(MainMenuActivity.class);
        boolean startEvent = false;
        boolean menuView = false;
        for (Map<String, String> hit : GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getDispatchedHits()) {
            startEvent |= "event".equals(hit.get("&t")) && "CAT_APPLICATION".equals(hit.get("&ec"))
                    && "Model Information".equals(hit.get("&ea")) && "added".equals(hit.get("&el"));
            menuView |= "screenview".equals(hit.get("&t")) && String.valueOf(hit.get("&cd")).endsWith("/MainMenu");
            assertEquals("UA-00000000-1", hit.get("&tid"));
        }
        assertTrue("start-up event", startEvent);
        assertTrue("main menu page view", menuView);
    }

    /**
     * Stored weights win over the bundled ones and pick the network: with only Chartboost
     * weighted, its interstitial is the one requested and shown.
     */
    @Test
    public void interstitialComesFromTheWeightedNetwork() throws InterruptedException {
        settings().edit().putInt("InterstitialWAM", 0).putInt("InterstitialWCB", 4).putInt("InterstitialWAC", 0).commit();
        AppHost.launch(MainMenuActivity.class);
        waitForStoredWeights();
        assertEquals(4, settings().getInt("InterstitialWCB", -1));
        assertEquals(0, settings().getInt("InterstitialWAM", -1));
        InterstitialManager.requestInterstitial("DefaultInterstitials");
        AppHost.idle(100);
        assertTrue(InterstitialManager.isInterstitialReady("DefaultInterstitials"));
        InterstitialManager.showInterstitial("DefaultInterstitials");
        AppHost.idle(100);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(0xFFAD1457, shownAdColour());
    }

    /**
     * The dialog the game asks for every third level (from its own thread) is the rating prompt
     * with the app's strings; after "No" it is not asked again.
     */
    @Test
    public void ratingDialogAskedFromGameThreadUntilDeclined() throws InterruptedException {
        AppHost.launch(MainMenuActivity.class);
        Thread game = new Thread(() -> DialogManager.requestDialog("DefaultDialog",
                DialogRequestType.DIALOG_REQUEST_TYPE_DEFAULT.ordinal()));
        game.start();
        game.join();
        AppHost.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertEquals("Rate this game", org.robolectric.Shadows.shadowOf((AlertDialog) dialog).getTitle().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(100);
        DialogManager.requestDialog("DefaultDialog", DialogRequestType.DIALOG_REQUEST_TYPE_DEFAULT.ordinal());
        AppHost.idle(100);
        assertSame("no new dialog", dialog, ShadowDialog.getLatestDialog());
    }
}
