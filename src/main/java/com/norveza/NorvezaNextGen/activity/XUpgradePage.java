/*
 * Shows an upgrade panel with two scroll positions inside a horizontal scroll view that only moves
 * through the arrow buttons, plus an upgrade button that leads on to purchasing. The left arrow
 * scrolls to 0 and the right arrow to 400 pixels; each hides itself and shows the other. The
 * upgrade button closes this page. It then opens the imported purchase page if the service reports
 * a logged-in user, or the imported login-or-register page otherwise.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.tablet.XLoginOrRegisterPage;
import com.norveza.NorvezaNextGen.activity.tablet.XPurchasePage;
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateActivity;

public class XUpgradePage extends NorvezaTemplateActivity implements View.OnClickListener {
	
    private HorizontalScrollView mScroll;
    
    private ImageButton mLeftButton;
    private ImageButton mRightButton;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x_upgrade_page);

        mLeftButton = (ImageButton) findViewById(R.id.upgradeButtonLeft);
        mLeftButton.setOnClickListener(this);
        
        mRightButton = (ImageButton) findViewById(R.id.upgradeButtonRight);
        mRightButton.setOnClickListener(this);
        
        mScroll = (HorizontalScrollView) findViewById(R.id.horizontalScroll);
        mScroll.setClickable(false);
        mScroll.setFocusable(false);
        mScroll.setFocusableInTouchMode(false);
        mScroll.setSmoothScrollingEnabled(true);
        mScroll.setVerticalScrollBarEnabled(false);
        mScroll.setHorizontalScrollBarEnabled(false);
        // swallow touches so paging only happens through the buttons
        mScroll.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
        
        Button buttonUpgradeNow = (Button) findViewById(R.id.buttonUpgradeNow);
        buttonUpgradeNow.setOnClickListener(this);
    }
    

    public void onClick(View view) {
    	Intent myIntent;
    	
    	switch (view.getId()){
    	case R.id.upgradeButtonLeft: 
			// Returns to the first position. Hiding the left arrow leaves the right arrow as the
			// only way forward.
			mScroll.smoothScrollTo(0, 0);
			mLeftButton.setVisibility(View.INVISIBLE);
			mRightButton.setVisibility(View.VISIBLE);
			break;
    	case R.id.upgradeButtonRight:
			// A fixed offset of 400 pixels for the second position, independent of screen width.
			mScroll.smoothScrollTo(400, 0);
			mLeftButton.setVisibility(View.VISIBLE);
			mRightButton.setVisibility(View.INVISIBLE);
			break;
    	case R.id.buttonUpgradeNow:
			try {
				// The page finishes before the service is asked about the login state. Any
				// exception, including one from that call, is swallowed, and in that case no next
				// page opens.
				finish();
				// Logged-in users go straight to purchase. Others must log in or sign up first.
				if (NorvezaApp.getInstance().getService().isLoggedInAsUser()) {
			    	myIntent = new Intent(view.getContext(), XPurchasePage.class );
			    	startActivityForResult(myIntent, 0); 
				} else {
			    	myIntent = new Intent(view.getContext(), XLoginOrRegisterPage.class );
			    	startActivityForResult(myIntent, 0); 
				}
			} catch (Exception e) {
			}
			break;
    	}
    }


    @Override
    protected void actionReceived(String action) {
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = true;
		
		switch (keyCode) {
		// Back finishes the page and reports the key as handled. Other keys go to the base class.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			retValue = super.onKeyDown(keyCode, event);
		}
		
		return retValue;
	}

}
