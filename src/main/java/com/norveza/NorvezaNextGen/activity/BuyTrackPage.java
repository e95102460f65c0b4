/*
 * Shows a screen with a buy button. Tapping it asks the remote playback service for the current
 * track id and builds a product page address from that id and the device language. The screen then
 * closes itself and opens the address in whatever app handles web links.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateActivity;
import com.norveza.android.CompatibilityHelper;

import java.util.Locale;

public class BuyTrackPage extends NorvezaTemplateActivity implements View.OnClickListener {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        		        
        // Set the screen layout
        CompatibilityHelper.setContentView(this, "buy_track_page");   
        
        // Set up the button listeners
        Button buyTrackButton;
        // The layout is inflated by name through the helper, so this lookup depends on that layout
        // containing a view with this id.
        buyTrackButton = (Button) findViewById(R.id.buy_track_button);
        buyTrackButton.setOnClickListener(this);
        
    }
    
    public void onClick(View v) {    
        switch (v.getId()) {
            case R.id.buttonBack:   	        	
            	finish();
            	break;

            case R.id.buy_track_button:
				try {
					int trackID = NorvezaApp.getInstance().getService().getCurrentTrackId();
					// Example: track 42 on a device set to German gives an address ending in
					// "42?locale=de".
					String url = "http://www.musicshop.example/purchases/product_info/" + trackID + "?locale=" + Locale.getDefault().getLanguage();
					// Finishing first keeps this screen off the back stack; the view intent is
					// still started from this activity afterwards.
					finish();
					openWebPage(url);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
        }    
    }    
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    
    // Open the web page
    private void openWebPage(String url) {
        try {
            Intent i = new Intent();  
            i.setAction(android.content.Intent.ACTION_VIEW);  
            i.setData(Uri.parse(url)); 
            startActivity(i); 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	protected void actionReceived(String action) {
	}
}
