/*
 * Shows an upgrade pitch as a horizontal strip that can be moved only with left and right arrow
 * buttons, which switch between two fixed scroll positions. The upgrade button closes the page. It
 * then opens the purchase page for a logged-in user or the login-or-register chooser otherwise.
 */
package com.norveza.NorvezaNextGen.activity.tablet;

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
import com.norveza.NorvezaNextGen.activity.template.TemplateActivity;

public class XUpgradePage extends TemplateActivity implements View.OnClickListener
{
	/**
	 * The arrows hide and show each other, so only the arrow toward the unseen position is
	 * visible.
	 */
	private ImageButton mLeftButton;
	private ImageButton mRightButton;
	private HorizontalScrollView mScroll;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_upgrade_page);
		
		mLeftButton = (ImageButton) findViewById(R.id.upgradeButtonLeft);
		mLeftButton.setOnClickListener(this);
		mRightButton = (ImageButton) findViewById(R.id.upgradeButtonRight);
		mRightButton.setOnClickListener(this);
		
		mScroll = (HorizontalScrollView) findViewById(R.id.horizontalScroll);
		
		// The strip takes no clicks or focus and shows no scroll bars, so it can move only through
		// the arrow handlers.
		mScroll.setClickable(false);
		mScroll.setFocusable(false);
		mScroll.setFocusableInTouchMode(false);
		mScroll.setSmoothScrollingEnabled(true);
		mScroll.setVerticalScrollBarEnabled(false);
		mScroll.setHorizontalScrollBarEnabled(false);
		// swallow touches so the page only scrolls via the arrow buttons
		mScroll.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				return true;
			}
		});
		
		Button buttonUpgradeNow = (Button)findViewById(R.id.buttonUpgradeNow);
		buttonUpgradeNow.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) 
	{
		switch (view.getId())
		 {
			case R.id.upgradeButtonLeft:
			{
				// Back to the start position at x = 0; the left arrow is hidden because there is
				// nothing further left.
				mScroll.smoothScrollTo(0, 0);
				mLeftButton.setVisibility(View.INVISIBLE);
				mRightButton.setVisibility(View.VISIBLE);
				break;
			}
			case R.id.upgradeButtonRight:
			{
				// Moves to the fixed offset x = 400; smoothScrollTo clamps this to the strip's
				// scroll range.
				mScroll.smoothScrollTo(400, 0);
				mLeftButton.setVisibility(View.VISIBLE);
				mRightButton.setVisibility(View.INVISIBLE);			
				break;
			}
			case R.id.buttonUpgradeNow:
			{
				try
				{
					// The page is closed before the login check, so whichever page starts next
					// replaces it.
					finish();
					// isLoggedInAsUser decides the route: true goes to the purchase page, false to
					// the login-or-register chooser.
					if (NorvezaApp.getInstance().getService().isLoggedInAsUser())
					{
						Intent myIntent = new Intent(view.getContext(), XPurchasePage.class);
						startActivity(myIntent);
					}
					else
					{
						Intent myIntent = new Intent(view.getContext(), XLoginOrRegisterPage.class);
						startActivity(myIntent);
					}
					break;
				}
				catch (Exception e)
				{
				}
			}
		 }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void actionReceived(String action, Intent intent)
	{
		
	}
}
