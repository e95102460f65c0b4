/*
 * Shows the subgenres of the application's current genre as a grid of buttons and turns a button
 * press into playback. onCreate loads mSubgenres and hands that same list to the grid adapter, so
 * onClick can find the chosen item from the pressed view's id. Choosing a subgenre and pressing
 * the listen button both close this page, ask the application to show page 1 and play a left-right
 * transition.
 */
package com.norveza.NorvezaNextGen.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.norveza.AnimHelper;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateActivity;
import com.norveza.NorvezaNextGen.adpter.SubgenreButtonsAdapter;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.library_next_gen.service.SubgenreItem;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubgenrePage extends NorvezaTemplateActivity implements View.OnClickListener {
	
	/**
	 * The same list the adapter draws from. onClick indexes it with the view id minus 1000, so it
	 * has to stay in step with the adapter's list.
	 */
	private List<SubgenreItem> mSubgenres;
	MediaPlayer mClickPlayer;
	public GridView mGridview = null;
    
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        CompatibilityHelper.setContentView(this, "page_subgenre");

        // Any exception while loading the subgenres or wiring the views is only logged. The page
        // then lacks a working grid or listen button.
        try {
        	mSubgenres = NorvezaApp.getInstance().getCurrentGenre().getSubgenres();
        	
            mGridview = (GridView) findViewById(R.id.gridview);
            mGridview.setAdapter(new SubgenreButtonsAdapter(this, this, mSubgenres));
            
            Button listenButton = (Button) findViewById(R.id.buttonListen);
            listenButton.setOnClickListener(this);
            
        } catch (Exception e) {
        	Log.e(TAG, e.toString());
        }
    }
    
    
    public void onClick(View v)
    {
    	// The listen button and every subgenre button share this listener. Ids below 1000 other
    	// than the listen button are ignored.
    	switch (v.getId()) {
    	
    	case R.id.buttonListen:
    		finish();
			NorvezaApp.getInstance().showPage(1);
    		AnimHelper.phoneLeftRightAnim(this);
    		break;
    		
    		
	    default:
	    	// subgenre buttons carry ids starting at 1000
	    	if (v.getId() >= 1000)
	    	{
	    		// Example: a button with id 1003 maps to mSubgenres.get(3), the fourth subgenre.
	    		int id = v.getId()-1000;
	    		// Only RemoteException is caught. The page is finished and animated afterwards
	    		// whether or not the station started.
	    		try {
	    			NorvezaApp.getInstance().showPage(1);
	    			SubgenreItem station = mSubgenres.get(id);
	    			System.out.println("startSubgenreStation: " + station.subgenreId + " " + station.name);
					NorvezaApp.getInstance().setForcePlay();
	    			NorvezaApp.getInstance().getService().startSubgenreStation(station.subgenreId, station.name);
					Map<String,String> mp = new HashMap<String,String>();
					mp.put("selected sub genre",station.name);
					FlurryAgent.logEvent("subGenreSelected",mp);
	    		} catch (RemoteException e) {
	    			e.printStackTrace();
	    		}
	    		finish();
	    		AnimHelper.phoneLeftRightAnim(this);
	    	}
    	}
    }

    @Override
    protected void actionReceived(String action) {
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page and reports the key as handled. Other keys go to the base class.
		boolean retValue = true;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			retValue = super.onKeyDown(keyCode, event);
		}
		
		return retValue;
	}	
}
