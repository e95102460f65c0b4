package com.norveza.NorvezaNextGen.activity.template;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.Splash;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.ConstantsHelper;
import com.flurry.android.FlurryAgent;

/**
 * List counterpart of NorvezaTemplateActivity. It has the same Flurry session, theme and back
 * button, but no broadcast receiver.
 */
public class NorvezaTemplateListActivity extends ListActivity
{
	/**
	 * Debug TAG
	 */
	public final String TAG = this.getClass().getName();

	
	/**
	 * Called when the activity is created
	 * - register tracker by flurry
	 * - on smartphone or tablet7, go back to the splash screen
	 * if the service is not available
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		FlurryAgent.onStartSession(this, ConstantsHelper.getInstance().getFlurryKey());
		if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_SMARTPHONE
				|| NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TABLET7)
		{
			//smartphone or tablet7
			setTheme(R.style.norvezaTheme);
			
			// Get the Window object.
			Window window = getWindow();
			// Set the format of the window.
			window.setFormat(android.graphics.PixelFormat.RGBA_8888);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			// Here the redirect to Splash when there is no service happens only on smartphone and
			// 7-inch tablet builds.
			if (NorvezaApp.getInstance().getService() == null)
			{
				finish();
				startActivityForResult(new Intent(this, Splash.class), 0);
			}
		}	
	}
	
	/**
	 * Define specific behavior when application is stopped
	 * - Close flurry session
	 */
	@Override
	protected void onStop()
	{
	  super.onStop();
	  
	  FlurryAgent.onEndSession(this);
	}

    @Override
    protected void onResume()
    {
        // The back button is shown only on 10-inch and 7-inch tablets.
        if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TABLET10 || NorvezaApp.isTablet7())
        {
            showBackButton();
        }
        super.onResume();
    }

    /**
     * Clicks go to onKeyDown as a back key press. A layout without includeButtonBack is left
     * untouched.
     */
    private void showBackButton()
    {
        View backView = findViewById(R.id.includeButtonBack);
        if (backView != null)
        {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
            });
        }
    }
}
