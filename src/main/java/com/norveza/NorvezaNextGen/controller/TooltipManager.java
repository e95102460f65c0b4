package com.norveza.NorvezaNextGen.controller;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;

import java.util.ArrayList;

/**
 * Shows tooltips one at a time from a queue. The Tag value is 1 while a view waits to be shown and
 * 2 while it is shown.
 */
public class TooltipManager {
	private class Tag {
		public int value = 0;
	}

	private static final int FADE_OUT=100;
	private static final int CHECK_QUEUE=200;
	
    ArrayList<TextView> mViewList = new ArrayList<TextView>();
    
    private Handler fadeOutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	TextView tv;
        	Tag t;
            switch (msg.what) {
            	case FADE_OUT:
            		tv=(TextView)msg.obj;
            		t = (Tag)tv.getTag();
            		// Only a view still shown fades out. The tag goes back to 1 either way, so the
            		// view can be queued again.
            		if (t.value==2) { //2 - View shown, 1 - wait for show
	        	    	Animation fadeOutAnimation = AnimationUtils.loadAnimation(NorvezaApp.getInstance(), R.anim.tooltip_fade_out);
	        	    	tv.startAnimation(fadeOutAnimation);
            		}
            		((Tag)tv.getTag()).value=1;
            		break;
            	case CHECK_QUEUE:
            		checkQueue();
            		break;
            }
            super.handleMessage(msg);
        }
    };
    
    public TooltipManager() {
    }
    
    public void ShowTooltip(TextView tv) {
    	SharedPreferences settings = NorvezaApp.getInstance().getSharedPreferences("NORVEZA_PREFS_2", 0);
    	boolean showToooltips = settings.getBoolean("show_tooltips", true);
    	if (!showToooltips) {
    		tv.setVisibility(View.INVISIBLE);
    	}
    	else {
    		//Make sure each view has flag assigned (new views wait for show)
	    	if (tv.getTag() == null) {
	    		Tag t=new Tag();
	    		t.value=1;
	    		tv.setTag(t);
	    	}
	    	
	    	Tag t=(Tag)tv.getTag();
	    	if (t.value==1) {
	    
	    		mViewList.add(tv);
			
				//Let's wait if any other not displayed tooltip exists
				//We don't want to show too many at once
				if (mViewList.size()==1) {
					Message msg = new Message();
					msg.what = CHECK_QUEUE;
					fadeOutHandler.sendMessageDelayed(msg, 750); //Delay before the queue is checked
				}
	    	}
    	}
    }
    
    private void checkQueue() {
    	if (mViewList.size()>0) {
    		TextView tv = mViewList.get(0);
    		// The view is removed before its state is checked, so a view that is already shown is
    		// dropped rather than left at the head.
    		mViewList.remove(0);
    		
    		Tag t=(Tag)tv.getTag();
    		//Check again if it's not shown already shown (this could happen when
    		//more than one check request was sent
    		if (t.value==1) {
    			((Tag)tv.getTag()).value=2;
    			doShowTooltip(tv);
    		}
    		
    		//There are other views to be shown
    		if (mViewList.size()>0) {
    			Message msg = new Message();
    			msg.what=CHECK_QUEUE;
    			fadeOutHandler.sendMessageDelayed(msg, 300); //Delay before the next tooltip is shown
    		}
    	}
    }
    
    private void doShowTooltip(TextView tv) {
    	SharedPreferences settings = NorvezaApp.getInstance().getSharedPreferences("NORVEZA_PREFS_2", 0);
    	boolean showToooltips = settings.getBoolean("show_tooltips", true);
    	// The setting is read again because it may change during the 750 or 300 ms delay. A view
    	// not shown waits again, so it can be queued once the setting is back on.
    	if (!showToooltips) {
    		tv.setVisibility(View.INVISIBLE);
    		((Tag)tv.getTag()).value=1;
    	}
    	else {
	    	Animation fadeInAnimation = AnimationUtils.loadAnimation(NorvezaApp.getInstance(), R.anim.tooltip_fade_in);
	    	tv.startAnimation(fadeInAnimation);
			
			Message msg = new Message();
			msg.what = FADE_OUT;
			msg.obj = tv;
			// After 5000 ms the FADE_OUT message fades the view out and marks it as waiting again.
			fadeOutHandler.sendMessageDelayed(msg, 5000);
    	}
    }
}
