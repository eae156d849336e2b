package com.hg.aporkalypse.levelselect;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.SpinnerAdapter;

/**
 * Gallery adapter of the level select screen. Each gallery page is a grid of 5 x 2
 * LevelButtonViews holding one group of levels of the current pack.
 */
public class LevelGroupAdapter extends BaseAdapter implements SpinnerAdapter
{
	public static final int COLUMNS = 5;
	public static final int ROWS = 2;

	/** Level groups (gallery pages) of chapter 1, levels 1 to 30; 26 to 30 are bonus levels. */
	static final int[][] levelGroupsChapter1 =
	{
		{  1,  2,  3,  4,  5,  6,  7,  8,  9, 10 },
		{ 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 },
		{ 21, 22, 23, 24, 25, 26, 27, 28, 29, 30 },
	};

	/** Level groups of chapter 2, levels 31 to 60; 52 to 60 are bonus levels. */
	static final int[][] levelGroupsChapter2 =
	{
		{ 31, 32, 33, 34, 35, 36, 37, 38, 39, 40 },
		{ 41, 42, 43, 44, 45, 46, 47, 48, 49, 50 },
		{ 51, 52, 53, 54, 55, 56, 57, 58, 59, 60 },
	};

	private final LevelSelectActivity mActivity;
	private final int[][] mGroups;
	/** One grid per page, built on first request and kept, so each level has one button. */
	private final LevelGrid[] mGrids;

	public LevelGroupAdapter(LevelSelectActivity activity)
	{
		mActivity = activity;
		mGroups = (PackGroupAdapter.sPackNumber == PackGroupAdapter.PACKID_CHAPTER2)
				? levelGroupsChapter2 : levelGroupsChapter1;
		mGrids = new LevelGrid[mGroups.length];
	}

	public int getCount()
	{
		return mGroups.length;
	}

	public Object getItem(int position)
	{
		return mGroups[position];
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (mGrids[position] == null)
		{
			LevelGrid grid = new LevelGrid(mGroups[position]);
			grid.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
			mGrids[position] = grid;
		}
		return mGrids[position];
	}

	/**
	 * One gallery page. Touches and focus stay with the gallery, which hit-tests the buttons and
	 * moves the key selection itself. When the page becomes the gallery's selected page with its
	 * buttons laid out, it reports itself through triggerSelection, which completes a key move
	 * across pages.
	 */
	private class LevelGrid extends GridView
	{
		private final LevelButtonView[] mButtons;

		LevelGrid(int[] levels)
		{
			super(mActivity);
			mButtons = new LevelButtonView[levels.length];
			for (int i = 0; i < levels.length; i++)
			{
				mButtons[i] = new LevelButtonView(mActivity, levels[i]);
			}
			// columns as wide as a button's selector, the free width goes between them
			setNumColumns(COLUMNS);
			setColumnWidth(mActivity.mSharedDrawables.bdSelector.getBitmap().getWidth());
			setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
			setFocusable(false);
			setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			setAdapter(new BaseAdapter()
			{
				public int getCount()
				{
					return mButtons.length;
				}

				public Object getItem(int position)
				{
					return mButtons[position];
				}

				public long getItemId(int position)
				{
					return position;
				}

				public View getView(int position, View convertView, ViewGroup parent)
				{
					return mButtons[position];
				}
			});
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev)
		{
			return false;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev)
		{
			return false;
		}

		/** The page's selected state is not passed to its buttons; the gallery selects one. */
		@Override
		public void dispatchSetSelected(boolean selected)
		{
		}

		@Override
		public void setSelected(boolean selected)
		{
			super.setSelected(selected);
			reportSelection();
		}

		/** GridView's layout clears the buttons' selected state; the gallery's choice is kept. */
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b)
		{
			LevelButtonView selected = null;
			for (LevelButtonView button : mButtons)
			{
				if (button.isSelected())
				{
					selected = button;
				}
			}
			super.onLayout(changed, l, t, r, b);
			if (selected != null)
			{
				selected.setSelected(true);
			}
			reportSelection();
		}

		private void reportSelection()
		{
			if (isSelected() && getChildCount() > 0 && getParent() instanceof LevelSelectGallery)
			{
				((LevelSelectGallery) getParent()).triggerSelection(this);
			}
		}
	}
}
