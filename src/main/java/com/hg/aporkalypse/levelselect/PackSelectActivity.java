/*
 * Shows the pack selection screen: a PackSelectGallery fed by a PackGroupAdapter, plus back and
 * unlock buttons and hint views for controller keys. The selected pack position is restored from
 * shared preferences in onStart and written back in onStop, so the screen reopens on the last
 * pack. The mUserActivityChange flag is set whenever the screen itself navigates elsewhere and is
 * cleared in onResume. It keeps onPause and onStop from stopping the menu music during in-app
 * transitions. While resumed, the activity observes IapHelper, so a completed "unlock_all_levels"
 * purchase hides the unlock buttons and lays out the gallery again.
 */
package com.hg.aporkalypse.levelselect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.hg.android.Framework;
import com.hg.aporkalypse.GameActivity;
import com.hg.aporkalypse.IapHelper;
import com.hg.aporkalypse.MainActivity;
import com.hg.aporkalypse.R;
import com.hg.aporkalypse.ReflectAPI;
import com.hg.aporkalypse.game.SaveGame;
import com.hg.aporkalypse.menuactivity.DecisionMaker;
import com.hg.aporkalypse.menuactivity.DialogFactory;
import com.hg.aporkalypse.menuactivity.MainMenuActivity;
import com.hg.aporkalypse.menuactivity.MenuSound;
import com.hg.aporkalypse.menuactivity.SettingsActivity;
import com.hg.framework.manager.AnalyticsManager;

public class PackSelectActivity extends GameActivity implements IapHelper.IapCallbackObserver{
	
	/** Name of the shared preferences */
	public static final String PACKSELECTION = "Packselection";
	
	/** Key for shared preference set by user */
	public static final String PACKSELECT_ID = "Packselect_Id";
	
	/**
	 * Logs that the PackSelect screen was viewed
	 */
	private static final String ANALYTICS_PAGEVIEW_NAME = "PackSelect";
	
	/**
	 * size of the font for displaying pack name on pack selections's black 
	 * front board in dp
	 */
	private static final int PACKSELECTION_NAME_SIZE = 24;
	
	/**
	 * Dialog id for the chapter warning that asks before jumping ahead. The unlock-all dialog uses
	 * the literal id 3 in onCreateDialog, onKeyDown and onButtonClick.
	 */
	public static final int DLG_OVERLEAP_LEVELS				= 0;
	
	/** view to display the inner content */
	PackSelectGallery mGallery = null;
	/**
	 * Created lazily by getPaintPackName and getPaintPackCoins and then reused; null until first
	 * requested.
	 */
	private Paint mPaintPackName;
	private Paint mPaintCoinCount;
	private boolean mSelectorIsVisible = false;
	
	// indicates if user decides to later come back to this Activity from within this application
	private boolean mUserActivityChange = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream( AudioManager.STREAM_MUSIC );
        setContentView(R.layout.packselect);
        // The controller hint views are shown only when DecisionMaker reports such keys; otherwise
        // both are removed from the layout.
        if (DecisionMaker.getInstance().hasPsxKeys()) {
        	findViewById(R.id.psx_back).setVisibility(View.VISIBLE);
        	findViewById(R.id.psx_unlock).setVisibility(View.VISIBLE);
        } else {
        	findViewById(R.id.psx_back).setVisibility(View.GONE);
        	findViewById(R.id.psx_unlock).setVisibility(View.GONE);
        }
        IapHelper iap = IapHelper.getInstance();
		// Without an IapHelper instance, or with purchases disallowed, both unlock buttons are
		// hidden for the life of the activity. onStart may also hide them, but nothing here shows
		// them again.
		if ((iap == null) || (iap.isIapAllowed()==false)) {
			findViewById(R.id.btn_unlock).setVisibility(View.GONE);
			findViewById(R.id.psx_unlock).setVisibility(View.GONE);
		}
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on each resume, so a later pause stops the music unless a new in-app navigation
		// sets the flag again.
		mUserActivityChange = false;
		Framework.getInstance().hideSystemUI( this );
		IapHelper iap = IapHelper.getInstance();
		// Uses the same check as the unregistration in onPause, so registering and unregistering
		// the observer stay paired.
		if ((iap != null) && (iap.isIapAllowed())) {
			iap.registerObserver(this);
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// The music keeps running when the pause comes from moving to another screen of this app
		// through onBack or the menu key.
		if(mUserActivityChange == false) {
			MenuSound.getInstance().onStop(this);
		}
		IapHelper iap = IapHelper.getInstance();
		if ((iap != null) && (iap.isIapAllowed())) {
			iap.unregisterObserver( this );;
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		// A fresh adapter is attached on every start rather than once in onCreate; it also serves
		// as the gallery's item click listener.
		PackGroupAdapter adapter = new PackGroupAdapter(this);
		mGallery = (PackSelectGallery) findViewById(R.id.pack_gallery);
		mGallery.setAdapter(adapter);
		mGallery.setOnItemClickListener(adapter);	
		
		// get packselection from shared preferences and set it as initial
		// position to our gallery view
		SharedPreferences prefs = getSharedPreferences(PACKSELECTION, Context.MODE_PRIVATE);
		// Defaults to position 1 when no selection has been stored yet.
		int id = prefs.getInt(PACKSELECT_ID, 1);
		mGallery.setSelection(id);
		
		IapHelper iap = IapHelper.getInstance();
		// When SaveGame reports no locked levels, both unlock buttons are hidden.
		if (SaveGame.hasLockedLevels( this ) == false) {
			findViewById(R.id.btn_unlock).setVisibility( View.GONE );
			findViewById(R.id.psx_unlock).setVisibility( View.GONE );
		}
		
		AnalyticsManager.enterView( "MyAnalytics", getPackageName()+ "/" + ANALYTICS_PAGEVIEW_NAME );
		MenuSound.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
		// store current pack selection to shared preferences
		if(mGallery != null)
		{
			// The selection is saved before super.onStop. commit writes synchronously, so the
			// value is stored by the time the activity stops.
			SharedPreferences settings = getSharedPreferences( PACKSELECTION, Context.MODE_PRIVATE );
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt( PACKSELECT_ID, mGallery.getSelectedItemPosition() );
			editor.commit();
		}
    	
    	if(mUserActivityChange == false) {
    		MenuSound.getInstance().onStop(this);
    	}
		super.onStop();
		
    }
    
    @Override
	protected Dialog onCreateDialog(int id) {
		switch( id ) {
		
		case DLG_OVERLEAP_LEVELS:
			
			String message = getResources().getString( R.string.T_CHAPTER_WARNING_QUESTION );
			
			// In the confirm dialog the left button switches to LevelSelectActivity. Any button
			// press, and cancelling, re-hides the system UI.
			Dialog dialog = DialogFactory.getInstance().create( 
					this, 
					R.string.T_CHAPTER_WARNING, 
					message, 
					R.drawable.but_ok, 
					R.drawable.but_deny, 
					new View.OnClickListener() {	
						public void onClick(View v) {
							switch( v.getId() )
							{
							case R.id.dlg_button_left:
								MainActivity.switchActivity( LevelSelectActivity.class );
								break;
							}
							Framework.getInstance().hideSystemUI( PackSelectActivity.this );
						}

					}
			);
			
			dialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					Framework.getInstance().hideSystemUI( PackSelectActivity.this );
				}
			} );

			return dialog;
		// The unlock-all dialog is built only when IAP is allowed; otherwise the switch breaks and
		// the request goes to super.onCreateDialog.
		case 3:
				IapHelper iap = IapHelper.getInstance();
				if ((iap != null) && (iap.isIapAllowed())) {
					String dlgmessage = getResources().getString( R.string.T_MENU_UNLOCK_ALL_LEVELS );
					
					Dialog dlg = DialogFactory.getInstance().create( 
							this, 
							R.string.T_CHEAT_ALL_LEVELS,
							dlgmessage, 
							R.drawable.but_unlock, 
							R.drawable.but_deny, 
							new View.OnClickListener() {	
								public void onClick(View v) {
									switch( v.getId() )
									{
									case R.id.dlg_button_left:
										// Starts the purchase of the product id that onBuySuccess
										// and onBuyFailed check for.
										triggerBuyUnlockAllItems();
										AnalyticsManager.logEventWithStringParameterAndValue(
												"MyAnalytics",
												"CAT_IAP",
												"ACTION_BUY_UNLOCK",
												"PackSelectActivity.RSK_KEY",
												0
										);
										break;
									}
									Framework.getInstance().hideSystemUI( PackSelectActivity.this );
								}
		
							}
					);
					
					dlg.setOnCancelListener( new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							Framework.getInstance().hideSystemUI( PackSelectActivity.this );
						}
					} );
					return dlg;
				}
				break;
		} 
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is handled by onBack and consumed, as are the menu key and Y.
			onBack();
			ret = true;
			break;
		case KeyEvent.KEYCODE_MENU:
			Intent intentSet = new Intent(this, SettingsActivity.class);
			startActivity(intentSet);
			// Set so the pause caused by opening settings keeps the menu music playing.
			mUserActivityChange = true;
			ret = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			ret = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_BUTTON_Y:
			// Y opens the same unlock-all dialog as the unlock button.
			showDialog( 3 );
			ret = true;
			break;
		case KeyEvent.KEYCODE_BUTTON_R1:
		case KeyEvent.KEYCODE_BUTTON_L1:
			// Shoulder buttons are forwarded to the gallery, which maps them to left and right
			// steps. If there is no gallery yet, the case falls through to the default handling.
			if (mGallery != null) {
				ret = mGallery.onKeyDown(keyCode, event);
				break;
			}
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if(hasFocus) {
			// The music is restarted whenever the window regains focus, for example after a dialog
			// closes.
			MenuSound.getInstance().onStart(this);
		}
	}


	public void onButtonClick(View view) {
		int id = view.getId();
		
		switch (id) {
		case R.id.btn_back:
			onBack();
			break;
		case R.id.btn_unlock:
			showDialog( 3 );
			break;
		// Views without an id report -1, which is only logged.
		case -1:
			Log.i("Aporkalypse", "btn_UNKNOWN");
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		onBack();
	}
	
	/**
	 * Called by the back key, onBackPressed and the back button. It switches to the main menu with
	 * a custom transition and marks the change as in-app, so the music keeps playing.
	 */
	private void onBack() {
		MainActivity.switchActivity(MainMenuActivity.class);
		ReflectAPI.overridePendingTransition( this, R.anim.activity_shrinkandfadein, R.anim.activity_exit );
		mUserActivityChange = true;
	}
	
	public Paint getPaintPackName( BitmapDrawable bkBoard ) {
		if( mPaintPackName == null ) {
			// The paint is built once and cached. The custom font falls back to sans serif when
			// createFromAsset returns null.
			Typeface tf = Typeface.createFromAsset( this.getAssets(), "LuckiestGuy.ttf" );
			Typeface font = null;
			font = (tf != null) ? tf : Typeface.SANS_SERIF;
			mPaintPackName = new Paint();
			mPaintPackName.setTypeface(font);
			mPaintPackName.setColor( 0xffffffff );
	    	mPaintPackName.setShadowLayer(1f, 0f, -4f, 0x7f000000);
	        mPaintPackName.setAntiAlias(true);
	        mPaintPackName.setStyle(Paint.Style.FILL_AND_STROKE);
	        mPaintPackName.setTextAlign( Paint.Align.CENTER );
    		float density = getResources().getDisplayMetrics().density;
    		// Converts 24 dp to pixels with rounding: at density 2.0, 24*2.0+0.5 = 48.5, which
    		// truncates to 48 px.
    		int  px = (int) (PACKSELECTION_NAME_SIZE * density + 0.5f);
    		mPaintPackName.setTextSize( px );
		}
		return mPaintPackName;
	}
	/**
	 * Same font, shadow and size as the pack name paint, but right-aligned, so the x coordinate
	 * given when drawing marks the right edge of the text.
	 */
	public Paint getPaintPackCoins() {
		if( mPaintCoinCount == null ) {
			Typeface tf = Typeface.createFromAsset( this.getAssets(), "LuckiestGuy.ttf" );
			Typeface font = null;
			font = (tf != null) ? tf : Typeface.SANS_SERIF;
			mPaintCoinCount = new Paint();
			mPaintCoinCount.setTypeface(font);
			mPaintCoinCount.setColor( 0xffffffff );
	    	mPaintCoinCount.setShadowLayer(1f, 0f, -4f, 0x7f000000);
	        mPaintCoinCount.setAntiAlias(true);
	        mPaintCoinCount.setStyle(Paint.Style.FILL_AND_STROKE);
	        mPaintCoinCount.setTextAlign( Paint.Align.RIGHT );
    		float density = getResources().getDisplayMetrics().density;
    		int  px = (int) (PACKSELECTION_NAME_SIZE * density + 0.5f);
    		mPaintCoinCount.setTextSize( px );
		}
		return mPaintCoinCount;
	}
	
	protected void triggerBuyUnlockAllItems() {
		IapHelper.getInstance().requestPurchase( "unlock_all_levels" );
	}

	public void onBillingSupported() {
		// don't care here
	}

	public void onBuySuccess(String productIdentifier, int purchaseState) {
		// Only the unlock-all product is handled. The UI work is posted with runOnUiThread so it
		// runs on the main thread, whichever thread delivers the callback.
		if (productIdentifier.equals( "unlock_all_levels" )) {
			runOnUiThread( new Runnable() {
				@Override
				public void run() {
					mGallery.requestLayout();
					findViewById(R.id.btn_unlock).setVisibility( View.GONE );
					findViewById(R.id.psx_unlock).setVisibility( View.GONE );
				}
			});
		}
	}

	public void onBuyFailed(String productIdentifier) {
		// Putting the constant first makes the comparison false for a null id. On failure only a
		// gallery relayout is requested, and the unlock buttons stay visible.
		if ("unlock_all_levels".equals( productIdentifier )) {
			runOnUiThread( new Runnable() {
				@Override
				public void run() {
					mGallery.requestLayout();
				}
			});
		}
	}

}
