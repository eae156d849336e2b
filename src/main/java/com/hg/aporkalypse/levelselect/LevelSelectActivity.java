/*
 * Shows the levels of the current pack in a paging gallery, starts a chosen level, explains locked
 * and bonus levels in dialogs, and offers an in-app purchase that unlocks all levels. onCreate
 * loads the shared bitmaps and wires the gallery. Whenever a page is selected, the activity
 * resumes or a purchase succeeds, setupChildAnimation registers the animating buttons of the
 * centred page with the shared AnimationController and drives it from a 40 ms timer. onResume and
 * onPause pair up to register and unregister the purchase observer and to start and stop that
 * timer. mUserActivityChange tells pause and stop whether the menu music should stop.
 */
package com.hg.aporkalypse.levelselect;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.hg.android.Framework;
import com.hg.aporkalypse.GameActivity;
import com.hg.aporkalypse.IapHelper;
import com.hg.aporkalypse.MainActivity;
import com.hg.aporkalypse.R;
import com.hg.aporkalypse.ReflectAPI;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SaveGame;
import com.hg.aporkalypse.menuactivity.AnimationController;
import com.hg.aporkalypse.menuactivity.DecisionMaker;
import com.hg.aporkalypse.menuactivity.DialogFactory;
import com.hg.aporkalypse.menuactivity.FontLabelView;
import com.hg.aporkalypse.menuactivity.MenuBgView;
import com.hg.aporkalypse.menuactivity.MenuSound;
import com.hg.aporkalypse.menuactivity.SettingsActivity;
import com.hg.framework.manager.AnalyticsManager;
import com.hg.j2me.J2MEActivity;

import java.util.Timer;
import java.util.TimerTask;

public class LevelSelectActivity extends GameActivity implements IapHelper.IapCallbackObserver{
	
	private static final String ANALYTICS_PAGEVIEW_NAME = "LevelSelect";
	
	public static final String NUM_FONT_FILE = "LuckiestGuy.ttf";
	
    static final int DLG_NORMAL_LOCK 	  	=  1;
    static final int DLG_BONUS_LOCK 	  	=  2;
    static final int DLG_UNLOCK_QUESTION 	=  3;
    /**
     * Dialog ids can carry a level index in their upper part: onCreateDialog takes id/65536 as the
     * level and id%65536 as the dialog kind, so 3*65536+2 = 196610 opens a bonus-lock dialog for
     * level 3.
     */
    public static final int DLG_LEVEL_MUTLIPLIER = 65536;

    public static final int TEXT_COLOR = -1;
    public static final int SHADOW_COLOR = 2130706432;
    public static final float SHADOW_OFFSET_X = 0.0F;
    public static final float SHADOW_OFFSET_Y = -4.0F;
    public static final float SHADOW_RADIUS = 1.0F;
	
	private static final int[] SCORE_IDS = {
		R.drawable.score_00,
		R.drawable.score_01,
		R.drawable.score_02,
		R.drawable.score_03,
		R.drawable.score_04,
		R.drawable.score_05,
		R.drawable.score_06,
		R.drawable.score_07,
		R.drawable.score_08,
		R.drawable.score_09,
		R.drawable.score_10,
	};
	
	private static final int[] GLITTER_IDS = {
		R.drawable.glitter_00,
		R.drawable.glitter_01,
		R.drawable.glitter_02,
	};
			
    /**
     * Bitmaps are loaded once in onCreate and kept here with package visibility, so code given
     * this activity can draw with the same instances instead of loading its own.
     */
    class SharedDrawables {
        public BitmapDrawable bdSlot = null;
        public BitmapDrawable bdSlotG02 = null;
        public BitmapDrawable bdSlotG01 = null;
        public BitmapDrawable bdLock = null;
        public BitmapDrawable bdCoin = null;
        public BitmapDrawable bdScore[] = null;
        public BitmapDrawable bdGlitter[] = null;
        public BitmapDrawable bdSelector = null;
    }
	    
	/**
	 * Set in onCreate and read from the timer thread as well as the UI thread.
	 */
	LevelSelectGallery mGallery = null;
	private AnimationController mAnimControl = AnimationController.getInstance();
	private Timer mTimer = null;
	/**
	 * True once the player leaves through onBack or opens settings, so onPause and onStop leave
	 * the menu music playing; onResume clears it again.
	 */
	private boolean mUserActivityChange = false;
	private Paint mPaintLvlNum = null;
	private Paint mPaintScore = null;

	SharedDrawables mSharedDrawables = new SharedDrawables();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // The bitmaps are loaded before the layout and adapter exist; getLevelNumPaint and
        // getScorePaint size their text from bdSlot and bdCoin, and would fail if these were still
        // null.
        mSharedDrawables.bdSlot = (BitmapDrawable)getResources().getDrawable(R.drawable.lvl_slot);
        mSharedDrawables.bdCoin = (BitmapDrawable)getResources().getDrawable(R.drawable.menu_coin);
        mSharedDrawables.bdLock = (BitmapDrawable)getResources().getDrawable(R.drawable.lvl_locked);
        mSharedDrawables.bdSlotG01 = (BitmapDrawable)getResources().getDrawable(R.drawable.lvl_slot_g01);
        mSharedDrawables.bdSlotG02 = (BitmapDrawable)getResources().getDrawable(R.drawable.lvl_slot_g02);
        mSharedDrawables.bdScore = new BitmapDrawable[SCORE_IDS.length];
        for (int i=0; i<SCORE_IDS.length; i++) {
        	mSharedDrawables.bdScore[i] = (BitmapDrawable)getResources().getDrawable(SCORE_IDS[i]);
        }
        mSharedDrawables.bdGlitter = new BitmapDrawable[GLITTER_IDS.length];
        for (int i=0; i<GLITTER_IDS.length; i++) {
        	mSharedDrawables.bdGlitter[i] = (BitmapDrawable)getResources().getDrawable(GLITTER_IDS[i]);
        }
        mSharedDrawables.bdSelector = (BitmapDrawable)getResources().getDrawable(R.drawable.psx_lvl_sel);
        
        setContentView(R.layout.levelselect);
                
        mGallery = (LevelSelectGallery) findViewById(R.id.level_gallery);
        mGallery.setAdapter(new LevelGroupAdapter(this));
        
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each newly centred page gets its own set of animated buttons, so the animation
				// is rebuilt on every selection.
				setupChildAnimation();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}        	
        });
        
        // Is this a psx device?
        boolean hasPsxKeys = DecisionMaker.getInstance().hasPsxKeys();
        
		// The hint views for the PSX back and unlock keys are shown only when the device has those
		// keys.
		findViewById(R.id.psx_back).setVisibility((hasPsxKeys ? View.VISIBLE : View.GONE));
		findViewById(R.id.psx_unlock).setVisibility((hasPsxKeys ? View.VISIBLE : View.GONE)); 
        
        IapHelper iapHelper = IapHelper.getInstance();
        // Without a usable IapHelper neither unlock control is offered; onStart can also hide them
        // when no level is locked.
        if ((iapHelper == null) || !iapHelper.isIapAllowed()) {
            findViewById(R.id.btn_unlock).setVisibility(View.GONE);
            findViewById(R.id.psx_unlock).setVisibility(View.GONE);    	
        }
        FontLabelView headlineView = (FontLabelView) findViewById(R.id.headline_levelselect);
        // Only packs 0 and 1 have a chapter headline; any other pack number keeps the text from
        // the layout.
        if(PackGroupAdapter.sPackNumber == 0){
        	headlineView.setText(R.string.T_MENU_CHAPTER_01);
        }else if(PackGroupAdapter.sPackNumber == 1){
        	headlineView.setText(R.string.T_MENU_CHAPTER_02);
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}
			
	@Override
	protected void onPause() {
		super.onPause();		
		// endChildAnimation dereferences mTimer, so it may only be called while a timer exists.
		if (mTimer != null) {
		   endChildAnimation();
		}
        // Music stops when the activity is left any other way, for example when the app goes to
        // the background.
        if (!mUserActivityChange){
            MenuSound.getInstance().onStop(this);
        }
		IapHelper iapHelper = IapHelper.getInstance();
		// Unregistering only under the same condition as the registration in onResume keeps the
		// two calls balanced.
		if ((iapHelper != null) && iapHelper.isIapAllowed()) {			
			iapHelper.unregisterObserver(this);
		}
	}	
		
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    // The music is restarted every time the window regains focus, not only on start.
	    if (hasFocus) {
	    	MenuSound.getInstance().onStart(this);
	    }
	}
	
	@Override
	protected void onResume() {		
		super.onResume();						
		Framework.getInstance().hideSystemUI(this);
		// Animation is rebuilt here because onPause stopped it and cancelled the timer.
		setupChildAnimation();

        mUserActivityChange = false;
        IapHelper iapHelper = IapHelper.getInstance();
		if ((iapHelper != null) && iapHelper.isIapAllowed()) {			
			iapHelper.registerObserver(this);
		}
	}

	/**
	 * Stops the controller, cancels and purges the timer, then clears mTimer so
	 * setupChildAnimation and onPause can tell that no animation is running.
	 */
	private void endChildAnimation() {
		mAnimControl.stop();		
		mTimer.cancel();
		mTimer.purge();
		mTimer = null;
	}
	
	/**
	 * Only direct children of the selected page are scanned; LevelButtonViews nested deeper are
	 * not registered. With no selected view or no animating button, no timer is created.
	 */
	private void setupChildAnimation() {
		if (mTimer!=null) {
			endChildAnimation();
		}
		boolean hasAnimation = false;
		if (mGallery!=null) {
		   View centerChild = mGallery.getSelectedView();
		   if (centerChild instanceof ViewGroup) {
		   	   ViewGroup vg = (ViewGroup)centerChild;
		   	   int iMax = vg.getChildCount();
		   	   for (int i=0; i<iMax; i++) {
		   	   	  View child = vg.getChildAt(i);
		   	   	  if (child instanceof LevelButtonView) {
		   	   	  	 LevelButtonView lbv = (LevelButtonView)child;
		   	   	  	 if (lbv.checkForAnimation()) {
		   	   	  	 	mAnimControl.register(lbv);
		   	   	  	 	hasAnimation = true;
		   	   	  	 }
		   	   	  }
		   	   }			   
		   }
		}
		if (hasAnimation) {
		   // The task runs on the Timer thread, so it redraws through postInvalidate, which may be
		   // called off the UI thread.
		   TimerTask task = new TimerTask() {
			   @Override
			   public void run() {
				   if (mGallery!=null) {
				       mAnimControl.nextStep();
				       mGallery.postInvalidate();
				   }
			   }
		   };
		   mTimer = new Timer();
		   // A 40 ms period with a 40 ms first delay gives about 25 animation steps per second.
		   mTimer.scheduleAtFixedRate(task, 40, 40);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();		
		MenuBgView bgv = (MenuBgView)findViewById(R.id.menu_bg_view);
		bgv.onVisible();
		
		IapHelper.getInstance();
		// When every level is already unlocked, neither unlock control is shown.
		if (!SaveGame.hasLockedLevels(this)) {
		    findViewById(R.id.btn_unlock).setVisibility(View.GONE);
		    findViewById(R.id.psx_unlock).setVisibility(View.GONE);    	
		}
		
		// Each visit is logged as a page view named after the package plus LevelSelect.
		AnalyticsManager.enterView("MyAnalytics", getPackageName() + "/" + ANALYTICS_PAGEVIEW_NAME);
		
		MenuSound.getInstance().onStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		MenuBgView bgv = (MenuBgView)findViewById(R.id.menu_bg_view);
		bgv.onHidden();
		// Same guard as in onPause, so navigation inside the menus does not stop the music.
		if (!mUserActivityChange){
            MenuSound.getInstance().onStop(this);
        }
	}
	
	public void onButtonClick(View v) {
		switch (v.getId()) {
		   // -1 is View.NO_ID, so clicks from views without an id are only logged.
		   case -1:{
		   	Log.i("Aporkalypse", "btn_UNKNOWN");
		   	break;
		   }
		   case R.id.btn_unlock: {
            showDialog(DLG_UNLOCK_QUESTION);				
			break;
		   }		   
		   case R.id.btn_back: {
		   	onBack();
		   	break;
		   }
		}		
	}
	
    @Override
    public void onBackPressed() {
    	onBack();
    }
		
	/**
	 * Returns to pack selection with a custom transition. The flag is set after the switch so that
	 * the pause and stop that follow keep the music running.
	 */
	private void onBack() {
        MainActivity.switchActivity(PackSelectActivity.class);
        ReflectAPI.overridePendingTransition(this, R.anim.activity_shrinkandfadein, R.anim.activity_exit);
        mUserActivityChange = true;		
	}

	/**
	 * Built lazily and cached. If the asset font cannot be created it falls back to sans serif.
	 * The text size is half the slot bitmap height, so a 100 px slot gives 50 px digits. Requires
	 * onCreate to have loaded bdSlot.
	 */
	public Paint getLevelNumPaint() {
		if (mPaintLvlNum==null) {
			Typeface tf = Typeface.createFromAsset(getAssets(), NUM_FONT_FILE);
            if (tf == null) {
            	tf = Typeface.SANS_SERIF;
            }
            mPaintLvlNum = new Paint();
            mPaintLvlNum.setTypeface(tf);
            mPaintLvlNum.setColor(TEXT_COLOR);
            mPaintLvlNum.setShadowLayer(
                SHADOW_RADIUS, SHADOW_OFFSET_X, SHADOW_OFFSET_Y, SHADOW_COLOR);
            mPaintLvlNum.setAntiAlias(true);
            mPaintLvlNum.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaintLvlNum.setTextAlign(Paint.Align.CENTER);

            mPaintLvlNum.setTextSize(
            	mSharedDrawables.bdSlot.getBitmap().getHeight()/2.0F);
		}
        return mPaintLvlNum;
	}

	/**
	 * Cached like the level-number paint; text height equals the coin bitmap height, so the score
	 * lines up with the coin icon.
	 */
	public Paint getScorePaint() {
		if (mPaintScore==null) {
			Typeface tf = Typeface.SANS_SERIF;
            mPaintScore = new Paint();
            mPaintScore.setTypeface(tf);
            mPaintScore.setAntiAlias(true);
            mPaintScore.setStyle(Paint.Style.FILL_AND_STROKE);
		    mPaintScore.setColor(Color.WHITE);
		    mPaintScore.setShadowLayer(
		            3, 0, 0, Color.BLACK);
		    mPaintScore.setTextSize(
		        	mSharedDrawables.bdCoin.getBitmap().getHeight());
		}
        return mPaintScore;
	}
	
	/**
	 * The game screen reads its start command and the level from GameData, so both are set before
	 * the switch. The menu sound is then destroyed rather than stopped, since the game takes over.
	 */
	public void onStartGame(int lvl) {
        GameData.initialCommand = 20;
        GameData.initialParameter = lvl;
        MainActivity.switchActivity(J2MEActivity.class);
        ReflectAPI.overridePendingTransition(this, R.anim.activity_enter, R.anim.activity_exit_fast);
        MenuSound.getInstance().onDestroy(this);
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // The undecoded id is kept so that unknown ids reach the superclass unchanged.
        int dialogId = id;
        int lvlIdx=id/65536;
        id=id%65536;
        IapHelper iapHelper=IapHelper.getInstance();
        View.OnClickListener dismissListener = new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Framework.getInstance().hideSystemUI(LevelSelectActivity.this);
        	}
        };
        if ((id==DLG_NORMAL_LOCK)||(id==DLG_BONUS_LOCK)) {
            String msg;
            int caption;
        	if (id==DLG_NORMAL_LOCK) {
        		msg = getResources().getString(R.string.T_MENU_LEVEL_LOCKED);
                caption = R.string.T_ANDROID_LOCKED_LEVEL;
        	} else {
        		// The bonus message shows the coins collected in the current pack against the
        		// coins needed for this level, for example 12/20.
        		msg = getResources().getString(R.string.T_MENU_BONUS_FAIL)+" "
        		   +SaveGame.getCoinTotal(this, PackGroupAdapter.sPackNumber)+"/"+SaveGame.getCoinsNeeded(lvlIdx);
                caption = R.string.T_ANDROID_BONUS_LEVEL;
        	}
        	// With purchases allowed, the lock dialog offers unlock and deny buttons; only the
        	// left one starts the purchase and logs it, and any click re-hides the system UI.
        	if ((iapHelper!=null) && iapHelper.isIapAllowed()) {
        		dialog = DialogFactory.getInstance().create(
        			    this, caption, msg,
        			    R.drawable.but_unlock, R.drawable.but_deny,
		    	new View.OnClickListener() {
					@Override
						public void onClick(View v) {
						   if (v.getId() == R.id.dlg_button_left) {
						      triggerBuyUnlockAllItems();
                          	  AnalyticsManager.logEventWithStringParameterAndValue("MyAnalytics", "CAT_IAP", "ACTION_BUY_UNLOCK", "LevelSelectActivity.Dialog.DLG_LOCK_KEY",0);						   
						   }
						   Framework.getInstance().hideSystemUI(LevelSelectActivity.this);
					}
        		});
        	} else {
        		// Without purchases the dialog has a single OK button whose listener only re-hides
        		// the system UI.
        		dialog = DialogFactory.getInstance().create(
        			    this, caption, msg,
        			    R.drawable.but_ok, dismissListener);
        	}
        	// Lock dialogs can also be dismissed by touching outside; the cancel listener restores
        	// the hidden system UI in that case too.
        	dialog.setCanceledOnTouchOutside(true);
        	dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        		@Override
        		public void onCancel(DialogInterface dialog) {
        			Framework.getInstance().hideSystemUI(LevelSelectActivity.this);
        		}
             });
         } else if ((id==DLG_UNLOCK_QUESTION) && 	 
        		 (iapHelper!=null) && iapHelper.isIapAllowed()) {
        	String msg = getResources().getString(R.string.T_MENU_UNLOCK_ALL_LEVELS);
        	dialog = DialogFactory.getInstance().create(
        			this, R.string.T_CHEAT_ALL_LEVELS, msg, 
        			R.drawable.but_unlock, R.drawable.but_deny,
        			new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getId()==R.id.dlg_button_left) {
								triggerBuyUnlockAllItems();
                            	AnalyticsManager.logEventWithStringParameterAndValue("MyAnalytics", "CAT_IAP", "ACTION_BUY_UNLOCK", "LevelSelectActivity.RSK_KEY",0);
							}
							Framework.getInstance().hideSystemUI(LevelSelectActivity.this);
						}
			});
        	dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        		@Override
        		public void onCancel(DialogInterface dialog) {
        			Framework.getInstance().hideSystemUI(LevelSelectActivity.this);
        		}
        	});
        } else {
           // Ids this activity does not handle go to the superclass with their original value.
           dialog = super.onCreateDialog(dialogId);
        }
        return dialog;
    }

    protected void triggerBuyUnlockAllItems() {
        // The product id must match the one compared in onBuySuccess and onBuyFailed.
        IapHelper.getInstance().requestPurchase("unlock_all_levels");
        // Orientation is fixed to landscape while the purchase flow runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    void resetEverything() {
    	// Deletes the SaveGame data and returns to the pack selection.
    	SaveGame.deleteAll(this);
    	onBack();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back, Y and Menu are consumed here. Volume keys and unlisted keys go to the superclass.
    	// L1 and R1 page the gallery, and fall through to the superclass only if the gallery is
    	// missing.
    	switch (keyCode) {
    	   case KeyEvent.KEYCODE_BACK: {
    	   	   onBack();
    	   	   return true;
    	   }
    	   case KeyEvent.KEYCODE_BUTTON_Y: {
    		   showDialog(DLG_UNLOCK_QUESTION);
    		   return true;
    	   }
    	   case KeyEvent.KEYCODE_MENU: {
    		   startActivity(new Intent(this, SettingsActivity.class));
    		   // Opening settings counts as a menu change, so the music keeps playing.
    		   mUserActivityChange = true;
    		   return true;
    	   }
    	   case KeyEvent.KEYCODE_VOLUME_DOWN:
    	   case KeyEvent.KEYCODE_VOLUME_UP: {
    		   return super.onKeyDown(keyCode, event);
    	   }
    	   case KeyEvent.KEYCODE_BUTTON_L1:
    	   case KeyEvent.KEYCODE_BUTTON_R1: {
    		   if (mGallery!=null) {
    		      return mGallery.onKeyDown(keyCode, event);
    		   }
    		   break;
    	   }    		   
    	}    		   
    	return super.onKeyDown(keyCode, event);
    }
    
	@Override
	public void onBillingSupported() {
	}
	
	@Override
	public void onBuySuccess(String productId, int vcAmount) {
		if (productId.equals("unlock_all_levels")) {
		    // All levels were unlocked; refresh the level buttons
		    // and hide the unlock buttons.
			runOnUiThread(new Runnable() {
			   @Override
			   public void run() {
				      setupChildAnimation();
				      // The whole gallery tree is redrawn so every visible button shows its new
				      // unlocked state.
				      invalidateRecursive(mGallery);
					  findViewById(R.id.btn_unlock).setVisibility(View.GONE);
					  findViewById(R.id.psx_unlock).setVisibility(View.GONE);					  
			       }
			});
		}
	}

	/**
	 * Walks the view tree depth first and invalidates leaf views only; ViewGroups themselves are
	 * not invalidated, just searched.
	 */
	public void invalidateRecursive(ViewGroup vg) {
		int iMax = vg.getChildCount();
		for (int i=0; i<iMax; i++) {
		   View child = vg.getChildAt(i);
		   if (child instanceof ViewGroup) {
			   invalidateRecursive((ViewGroup)child);
		   } else {
			   child.invalidate();
		   }
		}
	}
	
	@Override
	public void onBuyFailed(String productId) {
		// Comparing from the constant side avoids a NullPointerException when productId is null.
		if ("unlock_all_levels".equals(productId)) {
		    // The purchase failed, so relayout the gallery
			// with the levels still locked.
			runOnUiThread(new Runnable() {
			   @Override
			   public void run() {
			   	      mGallery.requestLayout();
			   }
			});
		}
	}
	
}
