/*
 * Adapter base that keeps a cursor row index for pioneer lists and redraws rows whenever the
 * cursor moves. setSelected stores any value as given, while selectNext and selectPrev clamp the
 * cursor to the row range. getPioneerView draws the highlight by comparing each row position with
 * the cursor. Pioneer mode is only stored here, in mPioneerMode, for subclasses to read.
 */
package com.norveza.NorvezaNextGen.pioneer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norveza.NorvezaNextGen.R;

public abstract class SelectableAdapter extends BaseAdapter
{
	/**
	 * The cursor starts at row 0.
	 */
	protected int mCurrentSelected = 0;
	protected boolean mPioneerMode = false;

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
		// With 3 rows and the cursor at 2, min(2, 3) keeps it at 2. With no rows, min(-1, 1) gives
		// -1.
		mCurrentSelected = Math.min(getCount()-1, mCurrentSelected+1);
		this.notifyDataSetChanged();
	}
	
	public void selectPrev()
	{
		// At row 0 the cursor stays at 0.
		mCurrentSelected = Math.max(0, mCurrentSelected-1);
		this.notifyDataSetChanged();
	}
	
	public void setPioneerMode(boolean enable)
	{
		mPioneerMode = enable;
	}

	/**
	 * The row an adapter shows in pioneer mode: the title on pioneer_list_element, the selected
	 * row told by its background.
	 */
	protected View getPioneerView(int position, View convertView, ViewGroup parent, CharSequence title)
	{
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pioneer_list_element, parent, false);
		// The background is set on every call because a recycled view may still carry another
		// row's highlight.
		convertView.setBackgroundResource(mCurrentSelected == position ? R.drawable.pioneer_cell_selected : R.drawable.pioneer_cell_background);
		((TextView) convertView.findViewById(R.id.title)).setText(title);
		return convertView;
	}
}
