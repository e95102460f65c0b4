package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.norveza.AnimHelper;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.TemplateListActivity;
import com.norveza.NorvezaNextGen.adpter.NorvezaNowStationsAdapter;
import com.norveza.android.CompatibilityHelper;
import com.belvifen.Logger.Logger;

import java.util.List;

/**
 * Lists broadcast genres. A tap opens PageNorvezaNowSubStations for the chosen genre.
 */
public class PageNorvezaNowStations extends TemplateListActivity implements android.view.View.OnClickListener {
	
	ListView norvezaNowList;
	private List<?> mGenres;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContent();
	}
	
	private void initContent()
	{
		try
		{
			CompatibilityHelper.setContentView( this, "norveza_now_stations");
			
			// A failed fetch is ignored, and mGenres stays null for the adapter.
			try{
				mGenres = NorvezaApp.getInstance().getService().getBroadcastGenres();
			}catch(Exception e){ }
			
			
			ListView listView = getListView();	    
		    listView.setItemsCanFocus(false);
		    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		    listView.setDividerHeight(0);
		    listView.setAdapter(new NorvezaNowStationsAdapter( this, this, mGenres) );
			
			
		    Button btn = (Button)this.findViewById(R.id.norveza_now_buttonListen);
		    if(btn != null)
		    btn.setOnClickListener(this);
			
		}catch (Exception e) {
			Logger.e( TAG, e.toString() );
		}
	}
	
	@Override
	protected void onListItemClick (ListView l, View v, int position,	long id) {	
		finish();
		Intent myIntent = new Intent(v.getContext(), PageNorvezaNowSubStations.class);
		// GENRE holds the row position, not an id. PageNorvezaNowSubStations must read genres in the
		// same list order for it to pick the right one.
		myIntent.putExtra("GENRE", position);
		startActivity(myIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.norveza_now_buttonListen:
				finish();
				NorvezaApp.getInstance().showPage(1);
			break;		
		}	
	}
	
	/**
	 * Back opens PageNorvezaNow again, because that page closed itself when it opened this one.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				Intent myIntent = new Intent(this, PageNorvezaNow.class);
				startActivity(myIntent);
				finish();
				
				AnimHelper.phoneLeftRightAnim(this);
				
				processed = true;
				break;
			}
		}
		if (!processed)
			processed = super.onKeyDown(keyCode, event);

		return processed;
	}

	@Override
	protected void actionReceived(String action, Intent intent) {
		
	}

}
