/*
 * Shows the entry menu of three fixed rows, each opening one sub-page, plus a Listen button that
 * switches to player page 1. Every way out of this page calls finish() first, so it never stays on
 * the back stack under a sub-page. The sub-pages start it again themselves when they need it.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.TemplateListActivity;
import com.norveza.NorvezaNextGen.adpter.NorvezaNowAdapter;
import com.norveza.android.CompatibilityHelper;
import com.belvifen.Logger.Logger;

public class PageNorvezaNow extends TemplateListActivity implements android.view.View.OnClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContent();		
	}
	
	private void initContent()
	{
		try
		{
			
			// The layout is looked up by name through CompatibilityHelper. Any exception during
			// setup is only logged, so the page can end up partly built.
			CompatibilityHelper.setContentView( this, "norveza_now");
			
			ListView listView = getListView();	    
		    listView.setItemsCanFocus(true);
		    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		    listView.setDividerHeight(0);
		    listView.setAdapter(new NorvezaNowAdapter( this, this));
			
		    Button btn = (Button)this.findViewById(R.id.norveza_now_buttonListen);
		    // The Listen button is optional in the layout. Without it, only the list reacts.
		    if(btn != null)
		    btn.setOnClickListener(this);
		    
			
		}catch (Exception e) {
			Logger.e( TAG, e.toString() );
		}
	}	
	
	@Override
	protected void actionReceived( String action, Intent intent ) {}
		
	@Override
	protected void onListItemClick (ListView l, View v, int position,	long id) {	
		// Positions map to fixed rows: 0 is Featured, 1 is Stations and 2 is the edited artists.
		// Any other position matches no case, and the page stays open.
		switch (position) {
		case 0 : 
			// This page closes before opening the sub-page. That is why each sub-page's back
			// handler starts PageNorvezaNow again.
			finish();
			Intent myIntent = new Intent(v.getContext(), PageNorvezaNowFeatured.class);
			startActivity(myIntent);	
			break;		
		case 1: 
			finish();
			Intent stationsIntent = new Intent(v.getContext(), PageNorvezaNowStations.class);
			startActivity(stationsIntent);
			break;
		case 2:
			finish();			
			Intent artistsIntent = new Intent(v.getContext(), PageNorvezaNowEditedArtists.class);
			startActivity(artistsIntent);			
			break;		
		}		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.norveza_now_buttonListen:
				finish();
				// The page closes before the app switches to player page 1, so back from the
				// player does not land here.
				NorvezaApp.getInstance().showPage( 1 );
				break;		
		}	
	}
	
	/**
	 * Back is consumed here and only finishes the page. Every other key falls through to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		switch (keyCode) 
		{	
			case KeyEvent.KEYCODE_BACK:
			{				
				finish();			
				processed = true;
				break;
			}				
		}
		if( !processed )
			processed = super.onKeyDown(keyCode, event);

		return processed;
	}	

}
