/*
 * Fullscreen landscape list page driven by back, up, down and go buttons, with the cover and
 * caption of the current track shown beside the list. The cursor lives in the SelectableAdapter
 * mAdapter, which each subclass creates and attaches in its own onCreate. Up and down move the
 * cursor, and go or a tap passes its row index to the subclass's itemSelected. A scroll listener
 * keeps the cursor on a fully visible row. Track-info and cover broadcasts refresh the caption and
 * the cover.
 */
package com.norveza.NorvezaNextGen.pioneer.activity.template;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.pioneer.adapter.SelectableAdapter;

public abstract class PioneerPageList extends PioneerNorvezaTemplateActivity
	implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener 
{
	protected ListView mList;
	protected SelectableAdapter mAdapter;
	private ImageView mCover;
	private TextView mCurrentCaption;
	private TextView mTitle;

	
	@Override
	public void onCreate(Bundle icicle)
	{
	    super.onCreate(icicle);
    	// Fullscreen and landscape are requested before setContentView inflates the layout.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	
        setContentView(R.layout.pioneer_page_list);
        
        // These are added in onCreate so they are in the filter when onResume registers the
        // receiver.
        addAction("com.norveza.android.trackinfo_changed");
        addAction("com.norveza.android.cover_changed");
        
        mTitle = (TextView)findViewById(R.id.title);
    	mCurrentCaption = (TextView)findViewById(R.id.caption);
    	
    	mList = (ListView)findViewById(R.id.listView);
    	// The list handles row focus itself, so the cursor follows list selection rather than
    	// child views.
    	mList.setItemsCanFocus(false);
    	mList.setOnItemClickListener(this);
    	mList.setOnItemSelectedListener(this);
		// After each scroll, a cursor that has left the fully visible rows is pulled back onto the
		// nearest one at the top or the bottom.
		mList.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, 
					int visibleItemCount, int totalItemCount) {
				// An empty list has no rows to keep in range.
				if (mAdapter != null && view.getChildCount() > 0)
				{
					int selItem = mAdapter.getSelected();
					View first = view.getChildAt(0);
					int correction = 0;
					// A first row clipped above the top does not count as visible. For example,
					// with firstVisibleItem 5 and a top of -10, the first full row is 6, so a
					// cursor at 3 moves to 6.
					if (first.getTop() < 0)
						correction = 1;
					if (selItem < firstVisibleItem + correction)
					{
						mAdapter.setSelected(firstVisibleItem + correction);
						mList.setSelection(mAdapter.getSelected());
					}
					View last = view.getChildAt(mList.getChildCount() - 1);
					// A last row running past the list's bottom lowers the bound by one. For
					// example, with firstVisibleItem 5, visibleItemCount 4 and a clipped last row,
					// a cursor at 10 moves to 8.
					if (last.getBottom() > mList.getBottom())
						correction = -1;
					if (selItem > firstVisibleItem + visibleItemCount + correction)
					{
						mAdapter.setSelected(firstVisibleItem + visibleItemCount + correction);
						// The cursor row keeps the last row's top offset, so the view does not
						// jump back.
						mList.setSelectionFromTop(mAdapter.getSelected(), last.getTop());
					}
				}
			}
		});
    	
    	mList.setOnItemLongClickListener(this);
    	
    	mCover = (ImageView)findViewById(R.id.fs_coverView);

		Button btnBack = (Button)findViewById(R.id.back);
		btnBack.setOnClickListener(this);
		Button btnUp = (Button)findViewById(R.id.up);
        btnUp.setOnClickListener(this);
        Button btnDown = (Button)findViewById(R.id.down);
        btnDown.setOnClickListener(this);
        Button btnOK = (Button)findViewById(R.id.go);
        btnOK.setOnClickListener(this);
        
        // Fills the cover and caption once, before any broadcast arrives.
        updateCover();
        updateCaption();
	}
	
    protected void setListTitle(final int resID)
    {
    	mTitle.setText(resID);
    }

	protected void setListTitle(final String title)
	{
		mTitle.setText(title);
	}

    protected void updateCover()
    {
		// The bitmap comes from the app, and the cover_changed broadcast calls this again.
		mCover.setImageBitmap(NorvezaApp.getInstance().getCoverBitmap());
    }
	
    protected void showWaiter()
    {
    	// Not every layout has progressBar1, so a missing view is skipped.
    	View waiter = findViewById(R.id.progressBar1);
    	if (waiter != null)
    		waiter.setVisibility(View.VISIBLE);
    }
    
    protected void hideWaiter()
    {
    	View waiter = findViewById(R.id.progressBar1);
    	if (waiter != null)
    		waiter.setVisibility(View.INVISIBLE);
    }

	@Override
	public void onClick(View v) 
	{
		// Until the page has set its adapter (the moods load in the background), only back acts.
		if (mAdapter == null && v.getId() != R.id.back)
			return;
		switch(v.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.up:
				// selectPrev and selectNext clamp the cursor, and setSelection scrolls the list so
				// the cursor row shows.
				mAdapter.selectPrev();
				mList.setSelection(mAdapter.getSelected());
				break;
			case R.id.down:
				mAdapter.selectNext();
				mList.setSelection(mAdapter.getSelected());
				break;
			case R.id.go:
				// "Go" acts on the highlighted row, not on touch focus; an empty list has none.
				if (mAdapter.getCount() > 0)
					itemSelected(mAdapter.getSelected());
				break;
		}
	}
	
	/**
	 * Receives the adapter row index, either from go or from a tap.
	 */
	protected abstract void itemSelected(int item);

	@Override
	protected void actionReceived(String action, Intent intent) 
	{
		if (action.equals("com.norveza.android.trackinfo_changed"))
			updateCaption();
		else if (action.equals("com.norveza.android.cover_changed"))
			updateCover();
	}
	
	private void updateCaption()
	{
		// Both default to empty, so a RemoteException leaves the caption unchanged through the
		// length check below.
		String currentTrack = "";
        String currentAlbum = "";
		try {
            currentAlbum = NorvezaApp.getInstance().getService().getCurrentAlbum();
            currentTrack = NorvezaApp.getInstance().getService().getCurrentTrack();
        } catch (RemoteException e) {e.printStackTrace();}
		
		String template = getResources().getString(R.string.FORMAT_ALBUM_TRACK_LABEL);
		// The format string takes the album first and the track second.
		template = String.format(template, currentAlbum, currentTrack);
		
        // When both are empty, the caption keeps its previous text.
        if (currentAlbum.length() > 0 || currentTrack.length() > 0)
			mCurrentCaption.setText(template);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// A tap moves the cursor to the tapped row before acting, so go would then act on the same
		// row.
		mAdapter.setSelected(position);
		itemSelected(position);
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		// Highlighting only moves the cursor; go or a tap acts on the row.
		mAdapter.setSelected(position);
	}


	@Override
	public void onNothingSelected(AdapterView<?> arg0) 
	{
		// With nothing selected, the cursor resets to row 0; nothing is acted on.
		mAdapter.setSelected(0);
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3)
	{
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
