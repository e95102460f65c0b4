/*
 * Pages through a four-page tutorial laid out side by side inside a horizontal scroll view, with
 * the left and right buttons or the d-pad as the only way to move. mCurrnetTab holds the page.
 * Each move scrolls to mCurrnetTab times mTabWidth, sets which arrow is visible and rewrites the
 * counter text from the page and mTabCount. On phones and 7-inch tablets, mTabWidth is first set
 * to the screen width and then recomputed from the laid-out content once the window gains focus.
 * On other devices it keeps its fixed starting value.
 */
package com.norveza.NorvezaNextGen.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateActivity;
import com.norveza.android.CompatibilityHelper;

public class TutorialPage extends NorvezaTemplateActivity implements View.OnClickListener {

    private HorizontalScrollView mScroll;
    /**
     * Pixel distance between pages in the scroll. It keeps this starting value on device types
     * other than phones and 7-inch tablets.
     */
    private int mTabWidth = 538;
    private int mTabCount = 4;
    /**
     * Zero-based index of the visible page, kept within 0 to mTabCount-1 by onClick.
     */
    private int mCurrnetTab = 0;
    
    private ImageButton mLeftButton;
    private ImageButton mRightButton;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CompatibilityHelper.setContentView(this, "tutorial_page");
        
		if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_SMARTPHONE || NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TABLET7) {
			mTabWidth = NorvezaApp.getInstance().SCREEN_WIDTH;
		}
		// A failure to show the back button is ignored, so the rest of the setup still runs.
		try{
    		showBackButton();
        }catch (Exception e){
        	
        }
        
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
        
        updateCounter();
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_SMARTPHONE || NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TABLET7)) {
			// Widths are measured here because they are only known after layout. For example, a
			// 2152-pixel content row gives pages 538 pixels wide. The divisor is a literal 4, the
			// same as mTabCount's value.
			mTabWidth = mScroll.getChildAt(0).getWidth() / 4;
		}
		super.onWindowFocusChanged(hasFocus);
	}



	private void updateCounter() {
		TextView counterText = (TextView) this.findViewById(R.id.textViewCounter);
		// The page is passed one-based, so the first page shows as 1 with a count of 4.
		String caption = getString(R.string.FORMAT_TUTORIAL_PAGE, mCurrnetTab+1, mTabCount);
		counterText.setText(caption);
	}



	public void onClick(View view) {
    	switch (view.getId()){
    	case R.id.upgradeButtonLeft: 
        	// Moving left from page 0 clamps back to 0, so the scroll target stays at 0.
        	mCurrnetTab--;
        	if (mCurrnetTab < 0) mCurrnetTab = 0;
			mScroll.smoothScrollTo( mCurrnetTab*mTabWidth, 0);
			if (mCurrnetTab == 0) mLeftButton.setVisibility(View.INVISIBLE);
			else mLeftButton.setVisibility(View.VISIBLE);
			// Arrows hide at the ends: the left one on the first page, the right one on the last.
			if (mCurrnetTab == mTabCount-1) mRightButton.setVisibility(View.INVISIBLE);
			else mRightButton.setVisibility(View.VISIBLE);
			updateCounter();
			break;
    	case R.id.upgradeButtonRight:
        	mCurrnetTab++;
        	// Clamps to 3, the last index while mTabCount is 4. For example, pressing right on
        	// page 3 keeps the target at 3*mTabWidth.
        	if (mCurrnetTab > mTabCount-1) mCurrnetTab = 3;
			mScroll.smoothScrollTo( mCurrnetTab*mTabWidth, 0);
			if (mCurrnetTab == 0) mLeftButton.setVisibility(View.INVISIBLE);
			else mLeftButton.setVisibility(View.VISIBLE);
			if (mCurrnetTab == mTabCount-1) mRightButton.setVisibility(View.INVISIBLE);
			else mRightButton.setVisibility(View.VISIBLE);
			updateCounter();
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
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
	    	// The d-pad reuses the button logic by passing the button views, so it gets the same
	    	// clamping, arrow visibility and counter update.
	    	onClick(findViewById(R.id.upgradeButtonLeft));
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
	    	onClick(findViewById(R.id.upgradeButtonRight));
			break;
		default:
			retValue = super.onKeyDown(keyCode, event);
		}
		
		return retValue;
	}	
}
