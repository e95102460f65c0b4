/*
 * Shows the current genre's moods, loading them on a worker thread while a waiter is shown, then
 * building the adapter on the handler's thread once message 100 arrives. Choosing a mood starts a
 * station keyed by both the mood and the current genre, logs it, and closes the page.
 */
package com.norveza.NorvezaNextGen.pioneer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norveza.AnimHelper;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.controller.AnalyticsManager;
import com.norveza.NorvezaNextGen.pioneer.activity.template.PioneerPageList;
import com.norveza.NorvezaNextGen.pioneer.adapter.PioneerMoodAdapter;
import com.norveza.android.library_next_gen.service.MoodGenreItem;
import com.norveza.android.library_next_gen.service.MoodItem;
import com.belvifen.Logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PioneerPageMood extends PioneerPageList {
	private final String TAG="PioneerPageMood";

	private List<MoodItem> mMoods;
    
    /**
     * Created with no looper argument, so it handles messages on the thread that builds the
     * activity, where views may be touched.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            	case 100:
            		updateMoodList();
            		break;
            }
        }
    };
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setListTitle(R.string.AR_LABEL_MOOD_TAB);

        showWaiter();
        new Thread() {
            @Override
            public void run() {
            	if (NorvezaApp.getInstance().getCurrentGenre() != null) {
            		NorvezaApp.getInstance().getCurrentGenre().moodList.load();
            	}
            	Message m = new Message();
            	m.what = 100;
            	// Sent even when there is no current genre, so the waiter is always hidden.
            	updateHandler.sendMessage(m);
            }
        }.start();
    }
    
    public void updateMoodList() {
    	//Re-get the list if they changed the genre; with no genre there are no moods
    	MoodGenreItem mgi = NorvezaApp.getInstance().getCurrentGenre();
    	mMoods = mgi != null ? mgi.moodList.getItems() : new ArrayList<MoodItem>();
    	mList.setAdapter(mAdapter = new PioneerMoodAdapter(this, mMoods));
    	hideWaiter();
    }
    
  //See PioneerPageList.pageSelect
  protected void itemSelected(int position) {
  	try {
  		// mMoods is null until message 100 is handled, and a null genre or bad index fails below;
  		// every such exception is caught and logged, and the page still closes.
  		MoodItem station = mMoods.get(position);
  		
    	MoodGenreItem mgi = NorvezaApp.getInstance().getCurrentGenre();
		NorvezaApp.getInstance().setForcePlay();
  		// The genre's id and name are sent along with the mood's, so the station depends on the
  		// pair.
  		NorvezaApp.getInstance().getService().startMoodStation(station.moodId, station.name, mgi.genreId, mgi.name);
    	
		//Log into analytics
		Map<String, String> mp = new HashMap<String, String>();
		mp.put("selected mood", station.name);
		AnalyticsManager.logEvent("moodSelected", mp);
		
  	} catch(Exception e) {
  		Logger.e(TAG, Logger.getStackTraceString(e));
  	}
  	
  	finish();
  	AnimHelper.phoneLeftRightAnim(this);
  }
}
