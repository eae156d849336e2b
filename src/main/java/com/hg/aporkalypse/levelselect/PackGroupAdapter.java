/*
 * Feeds the pack-selection gallery three entries, mapped through packGroup to intro, chapter 1 and
 * chapter 2. getView creates a new PackButtonView on every call, with its name, icon and saved
 * coin total, and sizes it to the button's suggested width. onItemClick records the chosen chapter
 * in the static sPackNumber, which LevelSelectGallery reads to pick its level groups. It then
 * opens level select, shows a dialog, or starts the game with the intro.
 */
package com.hg.aporkalypse.levelselect;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.MainActivity;
import com.hg.aporkalypse.R;
import com.hg.aporkalypse.ReflectAPI;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SaveGame;
import com.hg.aporkalypse.menuactivity.MenuSound;
import com.hg.j2me.J2MEActivity;

public class PackGroupAdapter extends BaseAdapter implements SpinnerAdapter, AdapterView.OnItemClickListener
{
	public	static final int	LINE_WIDTH	= 1;
	public	static final int	LINE_COUNT	= 1;
	public static final int PACK_COUNT  = 3;

	public static final int PACK_INTRO			 = 0;
	public static final int PACK_GROUP_CHAPTER1  = 1;
	public static final int PACK_GROUP_CHAPTER2  = 2;

	public static final int PACKID_CHAPTER1		= 0;
	public static final int PACKID_CHAPTER2		= PACKID_CHAPTER1 + 1;

	public static int		sPackNumber			= -1;

	protected static final int[] packGroup = 
	{
	// type of level pack selections	
		PACK_INTRO,	
		PACK_GROUP_CHAPTER1,
		PACK_GROUP_CHAPTER2		
	};

	PackSelectActivity	mContext;
	private final String DEBUG_TAG = "PackGroupAdapter";
	
	public PackGroupAdapter(PackSelectActivity context)
    {
		mContext = context;
    }

	public int getCount()
	{
		return packGroup.length;
	}

	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View	  result= null;
	    // A position outside 0..2 would index past packGroup and throw.
	    int packID	= packGroup[position];
	
	// decide type
	    String	 packName = null;
	    int	 drawableID	= 0;
	    int	 coinsCount = 0;
	    switch( packID)
	    {
	    	case PACK_INTRO:				// intro
			    packName	 = mContext.getResources().getString(R.string.T_MENU_CHAPTER_INTRO);
			    drawableID	 = R.drawable.episode_intro;			   
			    coinsCount	 = -1;
	    		break;
	    		
	    	case PACK_GROUP_CHAPTER1:		// chapter 1
			    packName	 = mContext.getResources().getString(R.string.T_MENU_CHAPTER_01);
			    coinsCount	 = SaveGame.getCoinTotal(mContext, PACKID_CHAPTER1);
			    drawableID	 = R.drawable.episode_01;
	    		break;
	    		
	    	case PACK_GROUP_CHAPTER2:		// chapter 2
			    packName	 = mContext.getResources().getString(R.string.T_MENU_CHAPTER_02);
			    coinsCount	 = SaveGame.getCoinTotal(mContext, PACKID_CHAPTER2);
			    drawableID	 = R.drawable.episode_02;
	    		break;
	    }
	    // packName stays null only for an unmatched pack type, and in that case null is returned.
	    if (packName != null)
	    {
	// add episode button
	    	result = new PackButtonView(this.mContext, packName, drawableID, coinsCount, position);
			int width = ((PackButtonView) result).getSuggestedWidth();
			// The width is fixed to the button's computed width and the height wraps its content.
			Gallery.LayoutParams params = new Gallery.LayoutParams(width, Gallery.LayoutParams.WRAP_CONTENT);
			result.setLayoutParams(params);
	    }		
		return result;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
	// verify selected item as a pack selection button
		if (view instanceof PackButtonView)
		{
			// Switching on position against the PACK_ constants works because each entry in
			// packGroup equals its own index.
			switch (position)
			{
				case PACK_INTRO:
				// start intro
					sPackNumber	= PACKID_CHAPTER1;
					onStartGame();
					break;
				case PACK_GROUP_CHAPTER1:
				// set chapter 1 and start next activity
					sPackNumber	= PACKID_CHAPTER1;
					MainActivity.switchActivity(LevelSelectActivity.class);
					break;
				case PACK_GROUP_CHAPTER2:
					// set chapter 2 as pack
					sPackNumber = PACKID_CHAPTER2;
					// Shows dialog 0 instead of level select when SaveGame reports -1 for coin
					// count 25 and chapter 2 has no coins.
					if (SaveGame.getCoinCount(25, mContext) == -1 && SaveGame.getCoinTotal(mContext, PACKID_CHAPTER2) == 0)
					{	
						mContext.showDialog(0);
					}
					else
					// start level selection
					{
						sPackNumber = PACKID_CHAPTER2;
						MainActivity.switchActivity(LevelSelectActivity.class);
					}
					break;
				default:
					Log.e(DEBUG_TAG,"No pack available!");
					break;
			}
			// Runs after every pack click, including the dialog case. For the intro it comes after
			// onStartGame's own transition call.
			ReflectAPI.overridePendingTransition(mContext, R.anim.activity_enter, R.anim.activity_scaleandfadeout);
		}
    }

 //----------------------------------private Methods -------------------------------------------------------------
	
	// start the game with the intro
	private void onStartGame()
	{
		// Sets the start command and parameter that GameData hands to the game, and clears
		// HG.paused before the switch.
		GameData.initialCommand		= 20;
		GameData.initialParameter	= 0;
		HG.paused					= false;

		// Menu sound is torn down before the game activity takes over.
		MenuSound.getInstance().onDestroy(mContext);
		MainActivity.switchActivity(J2MEActivity.class);
		ReflectAPI.overridePendingTransition(mContext, R.anim.activity_enter, R.anim.activity_exit);
	}
}
