package com.norveza.NorvezaNextGen.pioneer.adapter;

import android.widget.BaseAdapter;

public abstract class SelectableAdapter extends BaseAdapter
{
	protected int mCurrentSelected = 0;
	protected boolean mPioneerMode = false;

	/**
	 * Not range-checked; callers pass the list position.
	 */
	public void setSelected(int selected)
	{
		mCurrentSelected = selected;
		this.notifyDataSetChanged();
	}
	
	public int getSelected()
	{
		return mCurrentSelected;
	}
	
	public void selectNext()
	{
		// Clamped to the last row. For example, with 4 rows, selection 3 stays at 3.
		mCurrentSelected = Math.min(getCount()-1, mCurrentSelected+1);
		this.notifyDataSetChanged();
	}
	
	public void selectPrev()
	{
		mCurrentSelected = Math.max(0, mCurrentSelected-1);
		this.notifyDataSetChanged();
	}
	
	public void setPioneerMode(boolean enable)
	{
		mPioneerMode = enable;
	}
}
