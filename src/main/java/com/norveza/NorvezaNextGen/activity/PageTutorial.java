/*
 * Steps through tutorial pages held in a ViewFlipper, using arrow buttons or the D-pad, and shows
 * a "page X of Y" caption. After each move, mCurrnetTab is read back from the flipper's displayed
 * child. updateCounter then hides the left arrow on the first page and the right arrow on the
 * last. The page total comes from mTabCount, fixed at 4, not from the flipper's child count.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.TemplateActivity;
import com.norveza.android.CompatibilityHelper;

public class PageTutorial extends TemplateActivity implements View.OnClickListener {
	
	private ViewFlipper mPageFlipper;
	private ImageButton mLeftButton;
	private ImageButton mRightButton;
	
	private int mTabCount = 4;
	private int mCurrnetTab = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CompatibilityHelper.setContentView( this, "tutorial_page" );
		
		// Any failure to show the back button is ignored, and the page still loads.
		try {
			showBackButton();
		} catch (Exception e) {
		}

		mLeftButton = (ImageButton) findViewById(R.id.upgradeButtonLeft);
		mLeftButton.setOnClickListener(this);

		mRightButton = (ImageButton) findViewById(R.id.upgradeButtonRight);
		mRightButton.setOnClickListener(this);
		
		mPageFlipper = (ViewFlipper) findViewById(R.id.fliper);
		
		updateCounter();
	}
	
	private void updateCounter() {
		if (mCurrnetTab == 0) {
			mLeftButton.setVisibility(View.INVISIBLE);
		} else {
			mLeftButton.setVisibility(View.VISIBLE);
		}
		
		if (mCurrnetTab == mTabCount - 1) {
			mRightButton.setVisibility(View.INVISIBLE);
		} else {
			mRightButton.setVisibility(View.VISIBLE);
		}
		
		TextView counterText = (TextView) findViewById(R.id.textViewCounter);
		// The caption uses a 1-based page number; for example, tab 0 with 4 tabs passes 1 and 4 to
		// the format string.
		String caption = this.getString(R.string.FORMAT_TUTORIAL_PAGE, mCurrnetTab + 1, mTabCount);
		counterText.setText(caption);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.upgradeButtonLeft:
			mPageFlipper.setInAnimation(this, R.anim.left_in);
			mPageFlipper.setOutAnimation(this, R.anim.right_out);
			mPageFlipper.showPrevious();
			// Reading the index back from the flipper, rather than counting by hand, keeps
			// mCurrnetTab in step with the page actually shown.
			mCurrnetTab = mPageFlipper.getDisplayedChild();
			updateCounter();
			break;
		case R.id.upgradeButtonRight:
			mPageFlipper.setInAnimation(this, R.anim.right_in);
			mPageFlipper.setOutAnimation(this, R.anim.left_out);
			mPageFlipper.showNext();
			mCurrnetTab = mPageFlipper.getDisplayedChild();
			updateCounter();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void actionReceived(String action, Intent intent)
	{
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	{
		
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
			// D-pad keys go to onClick even when the matching arrow is hidden. Because showNext
			// and showPrevious wrap at either end, a D-pad press on the first or last page moves
			// to the other end.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				onClick(findViewById(R.id.upgradeButtonLeft));
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				onClick(findViewById(R.id.upgradeButtonRight));
				return true;
			default:
				return super.onKeyDown(keyCode, keyEvent);
		}
	}
	
}
