/*
 * Runs the main menu screen, wiring its buttons to the game, level select, help, settings, social
 * links and an in-app purchase. It keeps menu music playing while moving to its own sub-screens
 * and drives the animated background. onResume starts a 40 ms timer that steps the shared
 * animation controller and repaints the three background views; onPause cancels it. A remove-ads
 * offer is shown by retargeting the help button: updateMenuButtons swaps its text and id, and
 * because onButtonClick dispatches on the view id, the same button reaches either case. Purchase
 * results arrive through the IapHelper observer callbacks.
 */
package com.hg.aporkalypse.menuactivity;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.hg.android.Configuration;
import com.hg.android.Framework;
import com.hg.aporkalypse.GameActivity;
import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.IapHelper;
import com.hg.aporkalypse.MainActivity;
import com.hg.aporkalypse.R;
import com.hg.aporkalypse.ReflectAPI;
import com.hg.aporkalypse.game.Game;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SaveGame;
import com.hg.aporkalypse.help.HelpActivity;
import com.hg.aporkalypse.levelselect.PackSelectActivity;
import com.hg.aporkalypse.util.Gfx;
import com.hg.framework.manager.AnalyticsManager;
import com.hg.j2me.J2MEActivity;

import java.util.Timer;
import java.util.TimerTask;

public class MainMenuActivity extends GameActivity implements IapHelper.IapCallbackObserver {

    private static final String ANALYTICS_PAGEVIEW_NAME = "MainMenu";

	/**
	 * Created in onResume and cancelled and cleared in onPause, so onPause relies on the matching
	 * onResume having run.
	 */
	Timer timer = null;
	
    AnimationController animController = AnimationController.getInstance();
    /**
     * Set when leaving for level select, help or settings so onStop and onPause leave the menu
     * music running; cleared again in onResume.
     */
    private boolean mUserActivityChange = false;

    private static final String CONFIG_FACEBOOK = "facebook";
	
	private static final String CONFIG_TWITTER = "twitter";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any package name containing "free" turns on the free-version behaviour, including the
        // remove-ads offer.
        GameData.freeVersion = getPackageName().contains("free");

        MenuSound.getInstance().onInit(this);

        IapHelper.getInstance().registerObserver(this);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.mainmenu);
        MenuBgPigView pigView = (MenuBgPigView)findViewById(R.id.menu_bg_pigs);
        pigView.initFirstAppear();

        updateMenuButtons();

        // Social buttons stay only when the configuration defines the matching feature.
        if (!hasFacebook())
        	((ImageButton)findViewById(R.id.btn_facebook)).setVisibility(View.GONE);
                
        if (!hasTwitter())
        	((ImageButton)findViewById(R.id.btn_twitter)).setVisibility(View.GONE);

    }

    private boolean hasFacebook() {
		return Configuration.getFeature(CONFIG_FACEBOOK) != null;
	}
    
    private boolean hasTwitter() {
		return Configuration.getFeature(CONFIG_TWITTER) != null;
	}

	/**
	 * All four must hold: free version, helper present, billing supported and the item not yet
	 * bought; once the purchase is recorded this turns false and the button reverts to help.
	 */
	private boolean hasRemoveAdsButton() {
        return GameData.freeVersion && IapHelper.getInstance() != null &&IapHelper.getInstance().isBillingSupported() 
        		&& !IapHelper.getInstance().isItemPurchased("remove_ads");
    }

    @Override
    public void onStart() {
        super.onStart();
        MenuSound.getInstance().onStart(this);
        
      // Image groups are only queued here; the single loadImages call then loads them together.
      if (HG.baseResourcesAvailable) {
          Game.clearGameData();
          Gfx.requestImageGroups(2, false);
          Gfx.requestImageGroups(4, false);
          Gfx.requestImageGroups(8, false);
          Gfx.requestImageGroups(16, false);
          Gfx.requestImageGroups(32, false);
          Gfx.loadImages(false);
      }

        MenuBgView bgView = (MenuBgView)findViewById(R.id.menu_bg_view);
        bgView.onVisible();
        ((MenuBgPigView)findViewById(R.id.menu_bg_pigs)).onVisible();

        Button btnStart = (Button)findViewById(R.id.btn_start);
        // The same button either resumes a saved game or starts a new one, matching the choice
        // made in onButtonClick.
        if (SaveGame.hasSave(this)) {
            btnStart.setText(getResources().getString(R.string.T_MENU_RESUME));
        } else {
            btnStart.setText(getResources().getString(R.string.T_MENU_START));
        }

        // A view under btn_removeAds means the swap is active; if the offer no longer applies, the
        // button is switched back to help.
        if (((Button)findViewById(R.id.btn_removeAds)) != null && !hasRemoveAdsButton()) {
        	updateMenuButtons();
        }

        AnalyticsManager.enterView("MyAnalytics", getPackageName() + "/" + ANALYTICS_PAGEVIEW_NAME);
    }

    @Override
    public void onStop() {
        super.onStop();
        MenuBgView bgView = (MenuBgView)findViewById(R.id.menu_bg_view);
        bgView.onHidden();
        ((MenuBgPigView)findViewById(R.id.menu_bg_pigs)).onHidden();

        // Music stops only when the menu is left other than through its own sub-screens.
        if (!mUserActivityChange) {
            MenuSound.getInstance().onStop(this);
        }

        IapHelper iaphelper = IapHelper.getInstance();
        // Paired with the registration in onResume; onDestroy unregisters again without the
        // isIapAllowed check.
        if (iaphelper != null && iaphelper.isIapAllowed()) {
            iaphelper.unregisterObserver(this);
        }
    }

    @Override
    public void onDestroy() {
        IapHelper iaphelper = IapHelper.getInstance();
        if (iaphelper != null) {
            iaphelper.unregisterObserver(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
         Framework.getInstance().hideSystemUI(this);

        IapHelper iaphelper = IapHelper.getInstance();
        if (iaphelper != null && iaphelper.isIapAllowed()) {
            iaphelper.registerObserver(this);
        }

        final MenuBgView bgView = (MenuBgView)findViewById(R.id.menu_bg_view);
        final MenuBgFlashyView bgFlashes = (MenuBgFlashyView)findViewById(R.id.menu_bg_middle);
        final MenuBgPigView bgPiggies = (MenuBgPigView)findViewById(R.id.menu_bg_pigs);
        // Runs on the timer thread, hence postInvalidate instead of invalidate; while the
        // background is not visible no step is taken and nothing repaints.
        TimerTask seq = new TimerTask() {
            @Override
            public void run() {
                if (bgView.getVisibility() == View.VISIBLE) {
                    animController.nextStep();
                    bgView.postInvalidate();
                    bgFlashes.postInvalidate();
                    bgPiggies.postInvalidate();
                }
            }
        };

        // The controller must know the three views before the first tick.
        animController.register(bgView);
        animController.register(bgFlashes);
        animController.register(bgPiggies);

        // one animation step every 40ms (25 steps per second)
        timer = new Timer();
        timer.scheduleAtFixedRate(seq, 40, 40);

        // Cleared on every return so a later ordinary stop or pause stops the music again.
        mUserActivityChange = false;
    }

    @Override
    protected void onPause() {
        if (!mUserActivityChange) {
            MenuSound.getInstance().onStop(this);
        }
        super.onPause();
        // cancel stops the fixed-rate task and purge drops it from the queue; nulling lets
        // onResume create a fresh timer, as a cancelled Timer cannot be scheduled again.
        timer.cancel();
        timer.purge();
        timer = null;
        animController.stop();
    }
    
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	// Regaining focus, for example after a dialog, restarts the menu music.
    	if (hasFocus)
    		MenuSound.getInstance().onStart(this);
    }

    /**
     * Handles clicks on the menu buttons.
     * This method is called by Android framework.
     * Link this method to a XML button view entry via onclick="..."
     *
     * @param caller Button view that was clicked
     */
    public void onButtonClick(View caller) {
        switch (caller.getId()) {
            case R.id.btn_start:
            	// A save present sets command 3 with level -42, otherwise command 20 with level 0;
            	// these static fields are set before onActivityChange switches to the game
            	// activity.
            	if (SaveGame.hasSave(this)) {
            		GameData.initialCommand = 3;
					GameData.initialParameter = 0;
					GameData.level = -42;
            	} else {
            		GameData.initialCommand = 20;
					GameData.initialParameter = 0;
					GameData.level = 0;
            	}
            	AnalyticsManager.logEventWithStringParameterAndValue("MyAnalytics", "CAT_GAME", "ACTION_LEVEL_LAUNCH", "MainMenuActivity.Button.Start", 0);
                onActivityChange();
                break;

            case R.id.btn_levelselect:
            	MainActivity.switchActivity(PackSelectActivity.class);
                ReflectAPI.overridePendingTransition(MainMenuActivity.this, R.anim.activity_enter, R.anim.activity_scaleandfadeout);
                mUserActivityChange = true;
                break;

            case R.id.btn_help:
            // btn_help_extra is the help entry shown while the main help button acts as
            // remove-ads.
            case R.id.btn_help_extra:
            	MainActivity.switchActivity(HelpActivity.class);
                ReflectAPI.overridePendingTransition(MainMenuActivity.this, R.anim.activity_enter, R.anim.activity_scaleandfadeout);
                mUserActivityChange = true;
                break;
            
            case R.id.btn_removeAds:
                IapHelper iaphelper = IapHelper.getInstance();
                // The purchase flow starts only when IAP is allowed; the result comes back through
                // onBuySuccess or onBuyFailed.
                if (iaphelper != null && iaphelper.isIapAllowed()) {
                    AnalyticsManager.logEventWithStringParameterAndValue("MyAnalytics", "CAT_IAP", "ACTION_BUY_REMOVEADS", "MainMenuActivity.onButtonClick", 0);
                    iaphelper.requestPurchase("remove_ads");
                }
                break;

            case R.id.btn_options:
                startSettings();
                break;
                
            case R.id.btn_facebook:
                String urlFacebook = getResources().getString(R.string.url_facebook);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlFacebook)));
                break;
                
            case R.id.btn_twitter:
                String urlTwitter = getResources().getString(R.string.url_twitter);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlTwitter)));
                break;
                
            // -1 is View.NO_ID, a view without an id.
            case -1:
                Log.i("Aporkalypse", "btn_UNKNOWN");
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return super.onKeyDown(keyCode, event);
                
            case KeyEvent.KEYCODE_BACK :                
            	return super.onKeyDown(keyCode, event);
            	
            // Only the menu key is handled here, opening settings and consuming the event; every
            // other key goes to the superclass.
            case KeyEvent.KEYCODE_MENU:
                startSettings();
                return true;

            default:
            	return super.onKeyDown(keyCode, event);
        }
    }

    private void startSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
        mUserActivityChange = true;
    }

    /**
     * Leaving for the game calls onDestroy on the menu sound instead of onStop, and does not set
     * mUserActivityChange.
     */
    private void onActivityChange() {
        HG.paused = false;
        MenuSound.getInstance().onDestroy(this);
        MainActivity.switchActivity(J2MEActivity.class);
        
        ReflectAPI.overridePendingTransition(MainMenuActivity.this, R.anim.activity_enter, R.anim.activity_exit);
    }

    @Override
    public void onBuyFailed(String itemName) {
        // no feedback yet
    }

    @Override
    public void onBuySuccess(String itemName, int amount) {
    	// Besides refreshing the buttons, stores the purchase in the save data and hides any
    	// current ad.
    	if (itemName.equals("remove_ads")) {
            updateMenuButtons();
            SaveGame.setRemoveAds(this);
            if (HG.instance != null) {
                HG.instance.hideAd();
            }
        }
    }

    private void updateMenuButtons() {
    	// Changing the id moves the button between the btn_help and btn_removeAds cases; if it
    	// already carries the target id the lookup returns null and only the extra help visibility
    	// is set.
    	if (hasRemoveAdsButton()) {
    		Button btnFirst = (Button)findViewById(R.id.btn_help);
    		if (btnFirst != null) {
    			btnFirst.setText(R.string.T_IAP_REMOVE_ADS);
    			btnFirst.setId(R.id.btn_removeAds);
    		}
    		findViewById(R.id.btn_help_extra).setVisibility(View.VISIBLE);
    	} else {
    		Button btnFirst = (Button)findViewById(R.id.btn_removeAds);
    		if (btnFirst != null) {
    			btnFirst.setText(R.string.T_MENU_HELP);
    			btnFirst.setId(R.id.btn_help);
    		}
    		findViewById(R.id.btn_help_extra).setVisibility(View.GONE);
    	}
    }

    @Override
    public void onBillingSupported() {
        // set button back to default style

    	Button button = (Button)findViewById(R.id.btn_help);
    	if (button != null) {
    		(button).getBackground().setColorFilter(null);
    	}

        // One-shot timer: after 1000 ms the task cancels its own timer and skips the update if
        // btn_help is already gone; otherwise it runs updateMenuButtons on the UI thread, where
        // view changes must happen.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                t.cancel();
                if (IapHelper.getInstance() != null) {
                	if (((Button)findViewById(R.id.btn_help)) == null)
                		return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	updateMenuButtons();
                        }
                    });
                }
            }
        }, 1000);
    }

}
