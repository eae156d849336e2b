package com.hg.aporkalypse;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.hg.android.Configuration;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.Framework;
import com.hg.android.cocos2dx.Application;
import com.hg.aporkalypse.game.Game;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.menuactivity.MenuSound;
import com.hg.aporkalypse.menuactivity.SplashActivity;
import com.hg.framework.FrameworkWrapper;
import com.hg.framework.listener.IMoreGamesBackendListener;
import com.hg.framework.manager.AnalyticsManager;
import com.hg.framework.manager.DialogManager;
import com.hg.framework.manager.MoreGamesManager;
import com.hg.j2me.J2MEActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class MainActivity extends Application {
    /**
     * Incremented for every embedded activity started, giving LocalActivityManager unique ids "0",
     * "1" and so on. Ids are never reused.
     */
    private static int activityID = 0;

    /** The currently shown content view */
    private View contentView;

    private boolean ignoreFocusLost;

    /**
     * Saved weights overwrite the current GameData values; a missing key keeps the value already
     * there.
     */
    private void readPrestoredStuff() {
        SharedPreferences prefs = getSharedPreferences("AporkalypseSettings", 0);

        // init the game data with stored data before loading fresh stuff!
        GameData.weightInterstitialAdmob = prefs.getInt("InterstitialWAM", GameData.weightInterstitialAdmob);
        GameData.weightInterstitialChartboost = prefs.getInt("InterstitialWCB", GameData.weightInterstitialChartboost);
        GameData.weightInterstitialAdColony = prefs.getInt("InterstitialWAC", GameData.weightInterstitialAdColony);
    }

    private void storeStuff() {
        SharedPreferences prefs = getSharedPreferences("AporkalypseSettings", 0);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putInt("InterstitialWAM", GameData.weightInterstitialAdmob);
        edit.putInt("InterstitialWCB", GameData.weightInterstitialChartboost);
        edit.putInt("InterstitialWAC", GameData.weightInterstitialAdColony);

        // commit writes synchronously, so the saved weights are in place before interstitials are
        // re-initialised with them.
        edit.commit();
        
        // refresh values in all managers etc.
        ProductFlavorsManager.initInterstitials();
    }

    private void requestExtraValues() {
        // The property defaults to true. When it is off, no download happens and the weights
        // loaded so far are persisted and applied at once.
        if (FrameworkWrapper.getBooleanProperty("use.online.config.plist", ProductFlavorsManager.getGameData(), true)) {
            // Trigger the remote load webcall
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL weightURL = new URL("http://config.studio.example/aporkalypse/android/config.plist");
                        // The task is created and executed on the UI thread, as AsyncTask
                        // requires, so onPostExecute also runs there.
                        DownloadValuesTask task = new DownloadValuesTask();
                        task.setContext(MainActivity.this);
                        task.execute(new URL[] {weightURL});
                    } catch (MalformedURLException e) {
                        Log.e("Aporkalypse", "Couldn't run request extra values properly!", e);
                    }
                }
            });
        } else {
            storeStuff();
        }


    }

    private class DownloadValuesTask extends AsyncTask<URL, Void, Void> {
        private Context mContext = null;

        void setContext(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(URL... params) {
            // Runs in the background before the download, so stored weights replace the bundled
            // ones read in onCreate, and a successful download then overrides both. If every URL
            // fails, the stored values are kept.
            readPrestoredStuff();
            // iterate through the urls to try for some content
            for(int i = 0; i < params.length; ++i) {
                try {
                    URL currentURL = params[i];
                    BufferedInputStream is = new BufferedInputStream(currentURL.openStream());
                    NSDictionary dict;
                    try {
                        dict = NSDictionary.dictionaryWithInputStream(mContext, is);
                    } finally {
                        is.close();
                    }

                    readBackendWeights(dict);
                } catch (IOException e) {
                    Log.w("Aporkalypse", "requestExtraValues - task io exception!", e);
                }  catch (Exception e) {
                    Log.w("Aporkalypse", "requestExtraValues - task broke down!", e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread even if every download failed, so whatever weights are current
            // get persisted.
            storeStuff();
        }
    }

    /**
     * Both maps write the same three weights and are read in list order, so offerwall values win.
     * Keys match case-insensitively. Unknown keys, non-map values and a NumberFormatException
     * leave weights untouched. Example: interstitial.manager {AdMob: 3} and offerwall.manager
     * {admob: 5} give weightInterstitialAdmob 5.
     */
    public void readBackendWeights(NSDictionary root) {
        if(root == null) {
            return;
        }
        ArrayList<String> keysToParse = new ArrayList<String>();
        keysToParse.add("interstitial.manager");
        keysToParse.add("offerwall.manager");
        for(String keyToParse : keysToParse) {
            Object value = root.objectForKey(keyToParse);
            if(value instanceof NSDictionary) {
                NSDictionary subNode = (NSDictionary)value;
                for(String key : subNode.getKeys()) {
                    try {
                        if("admob".equalsIgnoreCase(key)) {
                            GameData.weightInterstitialAdmob = subNode.getIntValue(key);
                        } else if("chartboost".equalsIgnoreCase(key)) {
                            GameData.weightInterstitialChartboost = subNode.getIntValue(key);
                        } else if("adcolony".equalsIgnoreCase(key)) {
                            GameData.weightInterstitialAdColony = subNode.getIntValue(key);
                        }
                    } catch (NumberFormatException e) {
                        // Just ignore then.
                    }
                }
            }
        }
    }
    
    IMoreGamesBackendListener mMoreGamesListener = new IMoreGamesBackendListener() {
        @Override
        public void onPlayButtonClicked(String gameId) {
            LocalActivityManager lm = getLocalActivityManager();
            // Unlike switchActivity, the current embedded activity is not destroyed and
            // contentView is not set, so setWakeLock skips this screen.
            Window w = lm.startActivity(activityID++ + "", new Intent(getApplicationContext(), SplashActivity.class));
            setContentView(w.getDecorView());
        }
    };
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: bundled config weights are read before requestExtraValues, so they apply
        // even when the download is turned off and get persisted by storeStuff.
        super.onCreate(savedInstanceState);
        
        // Use the old consent handling of the Framework wrapper
        FrameworkWrapper.setUseOldConsentHandling(true);
        
        // Init the ProductFlavorsManagers for Analytics, AdViews etc.
        ProductFlavorsManager.init();
        
        // Init meta data, store context for later use
        Configuration.init(getApplicationContext());
        
        // Init popups for later use
        DialogManager.init("DefaultDialog");
        
        // init the analytics so a splash activity can use it.
        AnalyticsManager.init("MyAnalytics");
        AnalyticsManager.logEventWithStringParameterAndValue("MyAnalytics", "CAT_APPLICATION",
                "Model Information", "added", 0);
        
        // init billing manager
        new IapHelper(this);
     
        // Init weight interstitial values
        readBackendWeights(Configuration.getConfigutation());
        
        // Init remote values (if possible)
        requestExtraValues();
        
        // The listener is registered before init and display so a play-button click always finds
        // it.
        MoreGamesManager.registerBackendListener(mMoreGamesListener);
        MoreGamesManager.init("MyMoreGames");
        MoreGamesManager.displayMoreGames("MyMoreGames");
        
    }

    @Override
    protected void onDestroy() {
        // killProcess at the end ends the process, so sound cleanup and analytics disposal must
        // stay before it.
        super.onDestroy();

        // Clean up sounds
        MenuSound.getInstance().onDestroy(this);

        // End app analytics
        AnalyticsManager.logEventWithStringParameterAndValue("MyAnalytics", "CAT_APPLICATION",
                "ACTION_APP_QUIT", "MainMenuActivity.Exit", 0);

        // Dispose module for stopping the session properly
        AnalyticsManager.dispose("MyAnalytics");

        // Kill the process
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onBackPressed() {
        // The J2ME game receives key code 8 through Game; any other embedded activity handles back
        // itself.
        LocalActivityManager localAM = instance.getLocalActivityManager();
        if (localAM.getCurrentActivity() instanceof J2MEActivity) {
            Game.onKeyPressed(8, false, false);
        } else {
            localAM.getCurrentActivity().onBackPressed();
        }
    }

    /**
     * Close the application.
     */
    public static void closeApplication() {
        instance.finish();
    }

    /**
     * Switch to another activity and destroy the current one. Uses the activity manager to display different app
     * activities in this activity group
     * 
     * @param activity Activity to switch to
     */
    public static void switchActivity(Class<? extends Activity> activity) {
        switchActivity(new Intent(instance.getApplicationContext(), activity));
    }

    /**
     * Switch to another activity and destroy the current one. Uses the activity manager to display different app
     * activities in this activity group
     * 
     * @param intent Intent of the activity to switch to
     */
    public static void switchActivity(final Intent intent) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Activity changed, we need to destroy the activities
                final LocalActivityManager localAM = instance.getLocalActivityManager();
                // The current activity is destroyed before the next one starts, keeping one
                // embedded activity alive. The incremented id keeps the new one from colliding
                // with the old.
                localAM.destroyActivity(localAM.getCurrentId(), true);

                // Start new activity
                Window w = localAM.startActivity(MainActivity.activityID++ + "", intent);

                // Show the new content
                ((MainActivity) MainActivity.instance).contentView = w.getDecorView().getRootView();
                ((MainActivity) MainActivity.instance).setContentView(((MainActivity) MainActivity.instance).contentView);

                ((MainActivity) MainActivity.instance).setWakeLock();
            }
        });
    }

    /**
     * Disable screen lock.
     */
    private void setWakeLock() {
        // contentView stays null until the first switchActivity.
        if (contentView != null)
            contentView.setKeepScreenOn(true);
    }

    /**
     * Callback method invoked when the window gets or loses the focus.
     * 
     * @param hasFocus whether the window has the focus
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // System UI is hidden again on every focus change, gained or lost.
        Framework.getInstance().hideSystemUI(this);

        if (hasFocus) {
            this.ignoreFocusLost = false;
        } else {
            if (this.ignoreFocusLost) {
                this.ignoreFocusLost = false;
            }
        }
    }
}
