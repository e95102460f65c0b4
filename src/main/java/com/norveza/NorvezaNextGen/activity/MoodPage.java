/*
 * Shows a grid of moods for the currently selected genre and starts a mood station when one is
 * tapped. The mood list loads on a background thread, which then sends message 100 to a Handler
 * created with the activity. updateMoodList therefore reads the items and builds the grid adapter
 * on the main thread. Grid buttons use ids of 1000 plus the list index, and onClick maps them back
 * to entries of mMoods.
 */
package com.norveza.NorvezaNextGen.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;

import com.norveza.AnimHelper;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateActivity;
import com.norveza.NorvezaNextGen.adpter.MoodButtonsAdapter;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.library_next_gen.service.MoodGenreItem;
import com.norveza.android.library_next_gen.service.MoodItem;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoodPage extends NorvezaTemplateActivity implements View.OnClickListener {
	
    public GridView mGridview = null;  
	private List mMoods;
	
	MediaPlayer mClickPlayer;
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch the grid.
	 */
	private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 100:
                 updateMoodList();
            	 
                
                break;
            }      
        }
    };
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		CompatibilityHelper.setContentView(this, "page_mood");			
		
		setProgressBarVisibility(true);
        
		mGridview = (GridView)findViewById(R.id.gridview);
		
	     // Set up the tab buttons
        Button listenButton = (Button)findViewById(R.id.buttonListen);
        listenButton.setOnClickListener(this);
        
        

        // Start the update thread to load the mood list
        Thread thread = new Thread() {
                @Override
                public void run() {
        			// If no genre is selected nothing loads, but the message is still sent.
        			// updateMoodList then fails on the null genre and closes the screen.
        			if (NorvezaApp.getInstance().getCurrentGenre() != null) {
                		NorvezaApp.getInstance().getCurrentGenre().moodList.load(); // Load the mood list
        			}
                    Message m = new Message();
                    m.what = 100;                      
                    updateHandler.sendMessage(m); 
                }
            };
        thread.start();  

    }    
    
 // Update the mood list
    public void updateMoodList() { 
        try {
			mMoods = NorvezaApp.getInstance().getCurrentGenre().moodList.getItems();
	        mGridview.setAdapter(new MoodButtonsAdapter(this, this, mMoods));
			
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        	finish();
        }
    }
    
    public void onClick(View v) {
        
        switch (v.getId()) {
    		case R.id.buttonListen:
            	finish();
            	NorvezaApp.getInstance().showPage(1);
            	AnimHelper.phoneLeftRightAnim(this);
            	break;
        
            default:
            	// For example, id 1002 selects mMoods index 2; the station receives both the
            	// mood's id and name and the current genre's id and name.
            	if (v.getId() >= 1000) { 
                	int id = v.getId() - 1000;  
	            	try {
		            	MoodItem station = (MoodItem)mMoods.get(id);
		            	MoodGenreItem mgi = NorvezaApp.getInstance().getCurrentGenre();
		            	NorvezaApp.getInstance().setForcePlay();
		            	NorvezaApp.getInstance().getService().startMoodStation(station.moodId, station.name, mgi.genreId, mgi.name);		            	
		            	NorvezaApp.getInstance().showPage(1);
		            	
		            	Map<String, String> mp = new HashMap<String, String>();
		            	mp.put("selected mood", station.name);
		            	FlurryAgent.logEvent("moodSelected", mp);
		            	
	            	} catch (RemoteException re) {
	            		re.printStackTrace();
	            	}
	            	// Runs on both success and failure of the station start.
	            	finish();
	            	AnimHelper.phoneLeftRightAnim(this);
	    		}	
        		break;
        }    
    }    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handled = true;
		} else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}
	protected void actionReceived(String action) {
	}
}
