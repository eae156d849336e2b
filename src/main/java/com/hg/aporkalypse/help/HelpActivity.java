/*
 * Shows the help screen: a swipeable gallery of help page layouts, plus an info panel that can be
 * toggled over it. The info panel holds the version name, an optional linked legal notice and an
 * analytics disclaimer. onCreate builds both views and hides the info panel. Button clicks and
 * keys route the back and info actions to onEndMyself, onShowInfo and onHideInfo, which cross-fade
 * the two views and keep mInfoShown in step. mUserActivityChange marks that the screen is being
 * left for another screen of the game, so onPause and onStop leave the menu sound running;
 * onResume clears it again.
 */
package com.hg.aporkalypse.help;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hg.android.Configuration;
import com.hg.android.Framework;
import com.hg.aporkalypse.GameActivity;
import com.hg.aporkalypse.MainActivity;
import com.hg.aporkalypse.ProductFlavorsManager;
import com.hg.aporkalypse.R;
import com.hg.aporkalypse.ReflectAPI;
import com.hg.aporkalypse.menuactivity.DecisionMaker;
import com.hg.aporkalypse.menuactivity.MainMenuActivity;
import com.hg.aporkalypse.menuactivity.MenuSound;
import com.hg.aporkalypse.menuactivity.SettingsActivity;
import com.hg.framework.FrameworkWrapper;
import com.hg.framework.manager.AnalyticsManager;

/**
 * The Help screen implementation for Android.
 */
public class HelpActivity extends GameActivity {

    /**
     * Page view name appended to the package name when the screen is reported in onStart.
     */
    private static final String ANALYTICS_PAGEVIEW_NAME = "HelpMenu";

    /**
     * Help page layouts in gallery order, used when hasPsxKeys is false; the number of dots
     * HelpScreenGallery draws follows this length.
     */
    static final int[]          HELP_SCREEN_LAYOUTS_DEFAULT = new int[]
                                    {
                                        R.layout.help_page_0,
                                        R.layout.help_page_1,
                                        R.layout.help_page_2,
                                        R.layout.help_page_3,
                                        R.layout.help_page_4,
                                        R.layout.help_page_5,
                                    };
    /**
     * Same pages with one extra page in front, used when hasPsxKeys reports true.
     */
    static final int[]          HELP_SCREEN_LAYOUTS_XPERIA = new int[]
                                    {
                                        R.layout.help_page_xpp,
                                        R.layout.help_page_0,
                                        R.layout.help_page_1,
                                        R.layout.help_page_2,
                                        R.layout.help_page_3,
                                        R.layout.help_page_4,
                                        R.layout.help_page_5,
                                    };
    /**
     * Set by the HelpScreensAdapter constructor and null until then, so the adapter must exist
     * before any count or page is requested; being static, it is shared by every instance.
     */
    static int[] sHelpScreenLayouts = null;

	/**
	 * The two panels cross-faded by onShowInfo and onHideInfo; both are assigned in onCreate, and
	 * the gallery also receives forwarded shoulder keys.
	 */
	View					mInfoView 		= null;
	View					mGalleryView 	= null;
	
	/**
	 * True while leaving for another screen of the game (settings or main menu), so pause and stop
	 * keep the menu sound playing; cleared in onResume.
	 */
	private	boolean			mUserActivityChange = false;
	/**
	 * Set once the switch to the main menu has started, so repeated back presses don't request it
	 * again.
	 */
	private boolean			mEnding = false;
	/**
	 * Whether the info panel is the active one; it flips at the start of each toggle, before the
	 * animations end.
	 */
	private boolean			mInfoShown = false;
	
	/**
	 * Returns the package's versionName, or an empty string when the package lookup fails, so the
	 * about text still builds.
	 */
	private String getVersion() {
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            version = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.e("Aporkalypse", "Name not found", e);
            version = "";
        }        
        return version;
    }
	
	//
	// GameActivity Implementations
	//    
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.help_base );              
        
        Gallery gallery = (Gallery) findViewById( R.id.help_gallery );
        // The adapter constructor picks sHelpScreenLayouts, which the gallery then reads through
        // getCount.
        gallery.setAdapter( new HelpScreensAdapter( getLayoutInflater() ) );
        // Focus goes to the gallery so D-pad keys page through it directly.
        gallery.requestFocus();
        mInfoView = findViewById( R.id.help_info_view );
        mGalleryView = gallery;
        // The info panel starts hidden; only onShowInfo makes it visible.
        mInfoView.setVisibility( View.GONE );
        
        // Volume keys, passed through in onKeyDown, then adjust the music stream rather than the
        // ringer.
        setVolumeControlStream( AudioManager.STREAM_MUSIC );
        
        // setup our about view
        TextView infoView = (TextView)findViewById( R.id.help_info_handygames_link );

        CharSequence aboutText0 = getResources().getText( R.string.T_ANDROID_ABOUT_00 );
        
        // The whole legal notice becomes a single link, spanning from index 0 to its full length.
        SpannableString legalNotice = new SpannableString( getResources().getText( R.string.T_ANDROID_ABOUT_01 ).toString() );
    	// The link address carries the package name and the current locale as query parameters.
    	final String privacyUrl = "http://play.example/privacy/?app=" + this.getPackageName() + "&lng=" + FrameworkWrapper.getCurrentLocale().toString();  
    	URLSpan span = new URLSpan( privacyUrl );
    	legalNotice.setSpan( span, 0, legalNotice.length(), 0 );
        
        CharSequence aboutText2 = getResources().getText( R.string.T_ANDROID_ABOUT_02 );
        // Offline builds leave the legal notice out of the about text and hide the analytics
        // disclaimer further down; the flag is false when the game data does not set the property.
        final boolean      offlineVersion = FrameworkWrapper.getBooleanProperty( "offline.version", ProductFlavorsManager.getGameData(), false );
        
        final String version = getVersion();
        // When the disable.links feature is present, the text is joined in a plain StringBuilder;
        // appending the SpannableString there copies only its characters, so the notice appears
        // without its link.
        if ( (Configuration.getFeature( "disable.links" ) != null) ) {
            // Order of parts: about text, version, then (online only) a blank line, the legal
            // notice heading and the notice, then the closing about text.
            StringBuilder colorText = new StringBuilder( aboutText0 );
            colorText.append( version );
            if ( !offlineVersion ) {
                colorText.append( "\n\n" );
                colorText.append( getResources().getString( R.string.T_INFO_LEGAL_NOTICE ) );
                colorText.append( legalNotice );
            }
            colorText.append( aboutText2 );
            
            infoView.setText( colorText );
            
        } else {
            // A SpannableStringBuilder keeps the URLSpan of the legal notice, so the link survives
            // in this branch.
            SpannableStringBuilder coloredText = new SpannableStringBuilder( aboutText0 );
            
            coloredText.append( version );
            if ( !offlineVersion ) {
                coloredText.append( "\n\n" );
                coloredText.append( getResources().getString( R.string.T_INFO_LEGAL_NOTICE ) );
                coloredText.append( legalNotice );
            }
            coloredText.append( aboutText2 );
            
            infoView.setText( coloredText );        
        }
        
        // Needed for the URLSpan to react to taps; without it the link is only styled text.
        infoView.setMovementMethod( LinkMovementMethod.getInstance() );
                
        TextView analyticsDisclaimer = (TextView) findViewById( R.id.help_info_analytics_disclaimer );
        // The leading newline separates the disclaimer from the text above it.
        analyticsDisclaimer.setText( "\n" + getString( R.string.T_GOOGLE_ANALYTICS_DISCLAIMER ) );

        // The controller hint views are shown only when hasPsxKeys is true, the same test the
        // adapter uses to add the extra page.
        final boolean showControls = DecisionMaker.getInstance().hasPsxKeys();
        final int visibility = showControls ? View.VISIBLE : View.GONE;
        findViewById( R.id.psx_help_back ).setVisibility( visibility );
        findViewById( R.id.psx_help_info ).setVisibility( visibility );

        if ( offlineVersion ) {
            analyticsDisclaimer.setVisibility( View.GONE );
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Skip stopping the menu sound when the pause comes from moving to another screen of the
        // game.
        if ( !mUserActivityChange ) {
            MenuSound.getInstance().onStop( this );
        }
    }
    
    @Override
    public void onWindowFocusChanged( boolean hasFocus ) {
        super.onWindowFocusChanged( hasFocus );

        if ( hasFocus ) {
            // Restarts the menu sound whenever the window regains focus, in addition to the
            // restart in onStart.
            MenuSound.getInstance().onStart( this );
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        Framework.getInstance().hideSystemUI( this );        
        // Clearing the flag here means a later pause caused by leaving the app stops the sound
        // again.
        mUserActivityChange = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        // log statistics data
        AnalyticsManager.enterView( "MyAnalytics", getPackageName() + "/" + ANALYTICS_PAGEVIEW_NAME );
        
        MenuSound.getInstance().onStart( this );
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        // Same rule as in onPause.
        if ( !mUserActivityChange ) {
            MenuSound.getInstance().onStop( this );
        }
    }
    
    //
	// Public API
	//
    
    public void onButtonClick(View target) {        
        // Click handler for the back and info buttons, matched by view id.
        switch (target.getId()) {
            
        case R.id.btn_help_back:
            onEndMyself();
            break;
            
        // The info button toggles between the two panels.
        case R.id.btn_help_info: {
            if ( mInfoShown ) {
                onHideInfo();
            }
            else {
                onShowInfo();
            }

            break;
            }
                
        // -1 is View.NO_ID, a view with no id; it is only logged.
        case -1:
            Log.i( "Aporkalypse", "btn_UNKNOWN");
            break;
        }
    }
    
    //
    // Event Handler
    //
         
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        
        // Y toggles the info panel like the info button, Menu opens settings, Back goes through
        // onEndMyself, and L1/R1 go to the gallery, which turns them into paging; volume and all
        // other keys fall through to the base class.
        switch ( keyCode ) {
            case KeyEvent.KEYCODE_BUTTON_Y:
                if ( mInfoShown ) {
                    onHideInfo();
                }
                else {
                    onShowInfo();
                }

                return true;
            case KeyEvent.KEYCODE_MENU: {
                final	Intent	i =		new	Intent( this, SettingsActivity.class );
                startActivity( i );

                // Set after starting settings, so the pause and stop that follow keep the menu
                // sound playing.
                mUserActivityChange = true;            
                return true;
            }
            // volume editing
            case	KeyEvent.KEYCODE_VOLUME_DOWN:
            case	KeyEvent.KEYCODE_VOLUME_UP:
                return super.onKeyDown( keyCode, event );        
            case KeyEvent.KEYCODE_BACK: {
                onEndMyself();
                return true;
            }
            // forward shoulder button events to the gallery
            case KeyEvent.KEYCODE_BUTTON_L1:
                // The gallery field is null only before onCreate assigns it; in that case the key
                // falls through to the base handler.
                if ( mGalleryView != null ) {
                    return mGalleryView.onKeyDown( keyCode, event );
                }
                break;                
            case KeyEvent.KEYCODE_BUTTON_R1:
                if ( mGalleryView != null ) {
                    return mGalleryView.onKeyDown( keyCode, event );
                }
                break;
        }
        
        return super.onKeyDown( keyCode, event );
    }
     
    @Override
    public void onBackPressed() {
        // Routes through onEndMyself so Back closes the info panel first instead of finishing.
        onEndMyself();    
    }
    
    //
    // Helpers
    //

    private void onEndMyself() {
        // While the info panel is open, back only closes it and the help screen stays.
        if ( mInfoShown ) {
            onHideInfo();
            return;
        }

        if ( mEnding == false ) {
            // Requests the main menu and replaces the default transition with the shrink and fade
            // animations.
            MainActivity.switchActivity( MainMenuActivity.class );

            ReflectAPI.overridePendingTransition( this, R.anim.activity_shrinkandfadein, R.anim.activity_exit_fast );

            // mEnding blocks a second switch, and mUserActivityChange keeps the menu sound running
            // across the pause and stop that follow.
            mEnding = true;            
            mUserActivityChange = true;
        }
    }
    
    private void onShowInfo() {
        // Set before the animations start, so the listener below sees the new state.
        mInfoShown = true;
        
        final Animation showAnimation	= AnimationUtils.loadAnimation( this, R.anim.activity_enter );
        final Animation hideAnimation	= AnimationUtils.loadAnimation( this, R.anim.activity_exit );
        // The gallery is hidden only when its exit animation ends and info is still shown; if
        // onHideInfo ran in between, mInfoShown is false and the gallery stays visible.
        hideAnimation.setAnimationListener( new Animation.AnimationListener() {
            public void onAnimationEnd( Animation animation ) {
                if ( (animation == hideAnimation) && mInfoShown ) {
                    mGalleryView.setVisibility( View.GONE );
                }
            }
            public void onAnimationRepeat( Animation animation ) {}
            public void onAnimationStart( Animation animation ) {}
        } );
        mGalleryView.startAnimation( hideAnimation );                
        
        // The info view must be visible before its enter animation starts, or nothing is drawn.
        mInfoView.setVisibility( View.VISIBLE );
        mInfoView.startAnimation( showAnimation );
        
        // statistics
        AnalyticsManager.logEventWithStringParameterAndValue( "MyAnalytics", "CAT_INFO", "ACTION_SHOW_INFO", "Infoscreen shown", 0 );

        // Requests a redraw of the gallery, whose draw method paints the arrows and page dots.
        mGalleryView.postInvalidate();
    }

    private void onHideInfo() {        
        // Mirror of onShowInfo with the roles swapped: the info view goes GONE only after its exit
        // animation, and only if it was not reopened in the meantime.
        mInfoShown = false;
        
        final Animation showAnimation	= AnimationUtils.loadAnimation( this, R.anim.activity_enter );
        final Animation hideAnimation	= AnimationUtils.loadAnimation( this, R.anim.activity_exit );
        hideAnimation.setAnimationListener( new Animation.AnimationListener() {
            public void onAnimationEnd( Animation animation ) {
                if ( (animation == hideAnimation) && !mInfoShown ) {
                    mInfoView.setVisibility( View.GONE );
                }                
            }
            public void onAnimationRepeat( Animation animation ) {}
            public void onAnimationStart( Animation animation ) {}
        } );

        mInfoView.startAnimation( hideAnimation );        
        // The gallery is made visible at once so its enter animation shows.
        mGalleryView.setVisibility( View.VISIBLE );
        mGalleryView.startAnimation( showAnimation );

        mInfoView.postInvalidate();        
    }
    
     //
    // Inner Classes
    //
    
    private class HelpScreensAdapter extends BaseAdapter {
    	
    	private LayoutInflater inflater;

    	/**
    	 * Chooses the page set, so it must run before the gallery asks for a count.
    	 */
    	public HelpScreensAdapter( LayoutInflater inflater ) {
    		this.inflater = inflater;
            if ( DecisionMaker.getInstance().hasPsxKeys() ) {
                sHelpScreenLayouts = HELP_SCREEN_LAYOUTS_XPERIA;
            }
            else {
                sHelpScreenLayouts = HELP_SCREEN_LAYOUTS_DEFAULT;
            }
		}
    	
    	public int getCount() {
    		// The gallery length equals the chosen array: 6 pages by default, 7 with the extra
    		// page.
    		return sHelpScreenLayouts.length;
		}

		/**
		 * Pages carry no data beyond their position, which serves as both the item and the id.
		 */
		public Object getItem( int position ) {
			return position;
		}

		public long getItemId( int position ) {
			return position;
		}

		/**
		 * Ignores convertView and inflates a fresh page each time, wrapped in a RelativeLayout
		 * that fills the gallery; HelpScreenGallery looks for help_text_box inside this wrapper.
		 * Positions out of range return null.
		 */
		public View getView( int position, View convertView, ViewGroup parent ) {
			View view = null;
			if ( position >= 0 && position < sHelpScreenLayouts.length ) {
				final RelativeLayout rl = new RelativeLayout( parent.getContext() );
				rl.setLayoutParams( new Gallery.LayoutParams( Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT ) );
				inflater.inflate( sHelpScreenLayouts[position], rl );
				
				view = rl;
			}
			return view;
		}    	
    }
}
