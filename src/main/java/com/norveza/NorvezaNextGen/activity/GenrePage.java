/*
 * Lets the user pick a main genre from a grid, either by tapping a button or by pressing a number
 * key. On creation it stops any running playback, fetches the genre list from the remote service
 * and hands it to the grid adapter, with this activity as click listener. Genre buttons carry ids
 * of 1000 plus their list index. onClick turns such an id back into an index, stores the chosen
 * genre, starts its station and moves on. clicked() builds a throwaway view with such an id, so
 * key presses go through the same path as taps.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.norveza.AnimHelper;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateActivity;
import com.norveza.NorvezaNextGen.adpter.GenreButtonsAdapter;
import com.norveza.NorvezaNextGen.controller.PlaybackManager;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.library_next_gen.service.MoodGenreItem;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenrePage extends NorvezaTemplateActivity implements View.OnClickListener {

    public GridView mGridview = null;
    private List<MoodGenreItem> mGenres;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        boolean showLogin = false;
        	
		showLogin = getIntent().getBooleanExtra("show_login", false);		
	
		// Set the screen layout
		CompatibilityHelper.setContentView(this, "page_genre"); 		
		
		// Get the list of genres from the remote service
		try {
		    // If this call throws, neither the stop nor the fetch happens and mGenres stays null
		    // when it reaches the adapter.
		    if (NorvezaApp.getInstance().getService().isPlaying())
                NorvezaApp.getInstance().getService().stopPlayback();
			mGenres = NorvezaApp.getInstance().getService().getGenreList();
			
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// Set up the grid view
		mGridview = (GridView)findViewById(R.id.gridview);
		mGridview.setAdapter(new GenreButtonsAdapter(this, this, mGenres));
		
		
        // Show the login button for free users
        Button loginButton = (Button)findViewById(R.id.buttonLogin);
		if (showLogin) {
			loginButton.setVisibility(View.VISIBLE);	
			loginButton.setOnClickListener(this);

			// The title shrinks to 12 only on phones that are not 7-inch tablets, and only when
			// the login button is visible.
			if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_SMARTPHONE && (!NorvezaApp.isTablet7())) {
                TextView title = (TextView) findViewById(R.id.title);
                
                title.setTextSize(12);
            }
		} else {
		    loginButton.setVisibility(View.GONE);
	    }
    }


	public void onClick(View v) {    

        Intent myIntent;

	    switch (v.getId()) {
    	    case R.id.buttonLogin:
		       finish();
		       // The extra marks that the login screen was opened from the genre screen.
		       myIntent = new Intent(v.getContext(), PageLogin.class);
                myIntent.putExtra("called_from_genres", true);                
		       startActivityForResult(myIntent, 0);
		       AnimHelper.phoneLeftRightAnim(this);
		       break;
            
            default:
		       // Ids below 1000 other than the login button are ignored; for example, id 1003
		       // selects mGenres index 3.
		       if (v.getId() >= 1000) { 
		           int id = v.getId() - 1000;   
		           MoodGenreItem mgi = mGenres.get(id);
		           NorvezaApp.getInstance().setCurrentGenre(mgi);
				    
		           // Log the selection
		           SharedPreferences settings = getSharedPreferences("NORVEZA_PREFS_2", 0);    
		           SharedPreferences.Editor editor = settings.edit();
		           // Saves the position in the list, not the genre's own genreId.
		           editor.putInt("MAIN_GENRE", id);
		           editor.commit();
		           
		           System.out.println(mgi.genreId + " " + mgi.name);
		           
		           
		           Map<String, String> mp = new HashMap<String, String>();
				   mp.put("selected main genre", mgi.name);
		           FlurryAgent.logEvent("mainGenreSelected", mp);
				    
				   // Start the playback directly
				   NorvezaApp.getInstance().setForcePlay();
				   PlaybackManager.getInstance().startCurrentStation();		        
			        
			       // Only phones and 7-inch tablets open the tab page here; other device types
			       // just get the tutorial before this screen closes.
			       if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_SMARTPHONE || NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TABLET7) {
			           myIntent = new Intent(v.getContext(), MainTabPage.class);
			           startActivityForResult(myIntent, 0);
			       }	
			       
				   //show tutorial
			       NorvezaApp.getInstance().showTutorial(this);
	
				   finish();
		       }
		       break;
        }    
    }    

    @Override
    protected void onStop() {
    	super.onStop();
    }

    /**
     * Maps a key number to a genre index: 0 becomes 1 and any positive n becomes n + 2. So key 3
     * gives id 1005 and selects index 5, and the list must be long enough or get() throws.
     */
    public void clicked(int field) {
	    View v = new View(this);	    
		if (field == 0)
		    field = 1;
		else
		    if (field > 0)
		        field+=2;
		v.setId(field + 1000);
		onClick(v);
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		// Back falls through to the 0 case, so it selects genre index 1 like key 0 instead of
		// leaving the screen; handled stays true for all these keys.
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_0:
			clicked(0);
			break;
		case KeyEvent.KEYCODE_1:
			clicked(1);
			break;
		case KeyEvent.KEYCODE_2:
			clicked(2);
			break;
		case KeyEvent.KEYCODE_3:
			clicked(3);
			break;
		case KeyEvent.KEYCODE_4:
			clicked(4);
			break;
		case KeyEvent.KEYCODE_5:
			clicked(5);
			break;
		case KeyEvent.KEYCODE_6:
			clicked(6);
			break;
		case KeyEvent.KEYCODE_7:
			clicked(7);
			break;
		case KeyEvent.KEYCODE_8:
			clicked(8);
			break;
		case KeyEvent.KEYCODE_9:
			clicked(9);
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	protected void actionReceived(String action) {
	}
}
