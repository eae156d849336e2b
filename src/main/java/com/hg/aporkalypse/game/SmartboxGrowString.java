/*
 * Breaks a string into lines and reveals it one character per TIME_PER_CHARACTER of HG.NOW time,
 * starting from its first draw call. The constructor precomputes cumulative line offsets; draw
 * renders complete lines whose end time has passed and a prefix of the line in progress.
 * setFinished jumps to the fully revealed state, and Smartbox lays it out by totalHeight.
 */
package com.hg.aporkalypse.game;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Language;
import com.hg.j2me.lcdui.Graphics;

public class SmartboxGrowString
{
	/**
	 * 20 time units per character.
	 */
	private static final int TIME_PER_CHARACTER = 1000/50;
	private String outputStrings[];
	/**
	 * Cumulative character counts: lines "ab" and "cde" give 0, 2, 5, so the whole text is
	 * revealed after 5*20 = 100.
	 */
	private int stringPositions[];
	private final int fontHeight;
	public int totalHeight;
	private int added_data[];
	private int startTime;
	private boolean finished=false;
	public SmartboxGrowString( String s, int data[], int width)
	{
		added_data = data;
		// use ui scale for smartbox text size!
		fontHeight = Math.round( Gfx.getFontHeight( data[Smartbox.CONTENT_DATA_TEXT_FONT]) * DrawFunctions.uiScale );
		outputStrings = Language.breakLines( s, Gfx.getFont( data[Smartbox.CONTENT_DATA_TEXT_FONT]), width);
		totalHeight = outputStrings.length * fontHeight;
		stringPositions = new int[outputStrings.length+1];
		stringPositions[0] = 0;
		for(int i=0; i<outputStrings.length; i++)
		{
			stringPositions[i+1] = stringPositions[i] + outputStrings[i].length();
		}
		startTime = -1;
		finished = false;
	}
	public void draw( Graphics g, int x, int y)
	{
		// start timing when first drawn
		if(startTime==-1) { 
			startTime = HG.NOW;
			GameData.growString = this;
		}
		int currentTime = HG.NOW - startTime;
		// end drawing when the time when all the characters have been drawed is passed
		if( currentTime > stringPositions[outputStrings.length] * TIME_PER_CHARACTER  ) finished = true;
		for( int i=0; i<outputStrings.length; i++)
		{
			if( currentTime >= stringPositions[i+1] * TIME_PER_CHARACTER  )
			{
				Gfx.drawStringScaled(g, x, y, outputStrings[i], added_data[Smartbox.CONTENT_DATA_TEXT_FONT],
						Graphics.TOP|Graphics.LEFT,
						added_data[Smartbox.CONTENT_DATA_TEXT_STYLE],
						added_data[Smartbox.CONTENT_DATA_TEXT_COLOR_FG],
						added_data[Smartbox.CONTENT_DATA_TEXT_COLOR_BG], DrawFunctions.uiScale);
				}
			else
			{
				// Characters of the current line revealed so far; with the lines above, time 70
				// shows (70-40)/20 = 1 character of the second line.
				int growingLineChars = (currentTime - stringPositions[i]* TIME_PER_CHARACTER)/TIME_PER_CHARACTER;
				if( growingLineChars > 0)
				{
						String drawString = outputStrings[i].substring( 0, growingLineChars);
						Gfx.drawStringScaled(g, x, y, drawString, added_data[Smartbox.CONTENT_DATA_TEXT_FONT],
						Graphics.TOP|Graphics.LEFT,
						added_data[Smartbox.CONTENT_DATA_TEXT_STYLE],
						added_data[Smartbox.CONTENT_DATA_TEXT_COLOR_FG],
						added_data[Smartbox.CONTENT_DATA_TEXT_COLOR_BG] , DrawFunctions.uiScale);
				}
			}
			y+=fontHeight;
		}
	}
	public void setFinished()
	{
		// Backdates the start past the full reveal time so every later draw shows all lines
		// complete.
		startTime = HG.NOW - (stringPositions[outputStrings.length]+1) * TIME_PER_CHARACTER;
		finished = true;
	}
	public boolean isFinished()
	{
		return finished;
	}
}
