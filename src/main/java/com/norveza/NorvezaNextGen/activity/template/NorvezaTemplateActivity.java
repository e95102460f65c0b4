package com.norveza.NorvezaNextGen.activity.template;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.Splash;
import com.norveza.OnReceiveListener;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.ConstantsHelper;
import com.flurry.android.FlurryAgent;

/**
 * Base for the app's activities. It opens a Flurry session in onCreate and closes it in onStop. It
 * keeps one receiver registered from onResume to onPause, and it handles FINISH_APPLICATION for
 * every subclass. Subclasses get each received action through actionReceived.
 */
public abstract class NorvezaTemplateActivity extends Activity
{
	/**
	 * IntentFilter holding the actions mStatusListener listens to
	 */
	protected IntentFilter mIntentFilter = new IntentFilter();
	/**
	 * Receives the broadcasts matching mIntentFilter
	 */
	protected BroadcastReceiver mStatusListener;
	
	/**
	 * This event will be used to customize subclass on receive event
	 */
	protected OnReceiveListener mOnReceiveListener = null;
	
	/**
	 * Debug TAG
	 */
	public final String TAG = this.getClass().getName();
	

	/**
	 * Called when the activity is created
	 * - register tracker by flurry
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_SMARTPHONE
				|| NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TABLET7)
		{  //smartphone
			// Get the Window object.
			Window window = getWindow();
			// Set the format of the window.
			window.setFormat(android.graphics.PixelFormat.RGBA_8888);
    	}

		FlurryAgent.onStartSession(this, ConstantsHelper.getInstance().getFlurryKey());

		if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_SMARTPHONE
				|| NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TABLET7)
		{
			//smartphone or tablet7
			setTheme(R.style.norvezaTheme);
			// Smartphone and 7-inch tablet builds are locked to portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// With no service, the activity finishes itself and opens Splash (Splash is no
		// NorvezaTemplateActivity). The rest of onCreate still runs.
		if (NorvezaApp.getInstance().getService() == null)
		{
			finish();
			startActivityForResult(new Intent(this, Splash.class), 0);
		}
		
		
		//Listeners
		mStatusListener = new BroadcastReceiver()
		{
			// The optional listener sees the intent first, before the subclass hook and the global
			// handling, so it also sees FINISH_APPLICATION.
			@Override
			public void onReceive(Context context, Intent intent)
			{
                if (mOnReceiveListener != null)
                {
                    mOnReceiveListener.onReceive(context, intent);
                }

				String action = intent.getAction();
                actionReceived(action);
                globalActionReceived(action);
			}
		};

        //Add action on listener
		addAction("com.norveza.FINISH_APPLICATION");
	}

    /**
     * Shows the included back button and sends its clicks to onKeyDown as a back key press, so an
     * overridden onKeyDown handles it like the hardware key. Does nothing if the layout has no
     * includeButtonBack.
     */
    protected void showBackButton()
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

	/**
	 * Define specific behavior when application is resumed
	 */
	@Override
    protected void onResume()
    {
        super.onResume();
        // Registered here and unregistered in onPause, so broadcasts reach only the resumed
        // activity.
        registerReceiver(mStatusListener, mIntentFilter);

        if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TABLET10)
        {
            TextView labelVersion = (TextView) findViewById(R.id.footer_version);
            if (labelVersion != null)
            {
                String versionName = null;
                PackageInfo pinfo = null;
                try
                {
                    // If the lookup fails, pinfo stays null and the footer keeps its layout text.
                    pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                }
                catch(PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }

                if (pinfo != null)
                {
                    String format = getResources().getString(R.string.LABEL_VERSION_FORMAT);
                    // For example, a format of "Version %s" and a versionName of "2.1" give
                    // "Version 2.1".
                    versionName = String.format(format, pinfo.versionName);
                    labelVersion.setText(versionName);
                }
            }

        }

        if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TABLET10 || NorvezaApp.isTablet7())
        {
            showBackButton();
        }
    }
	
	/**
	 * Define specific behavior when application is paused
	 */
	@Override
    protected void onPause()
    {
        // Must pair with registerReceiver in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mStatusListener);
        super.onPause();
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
	
	/**
	 * Childs define their behavior on received event
	 */
	protected abstract void actionReceived(String action);

    /**
     * Public method to add action on listener
     * @param action
     */
    public void addAction(String action)
    {
        mIntentFilter.addAction(action);
    }
	
	/**
	 * Modify mOnReceiveListener with onReceive
	 */
	protected void setOnReceiveListener(OnReceiveListener onReceive)
	{
        mOnReceiveListener = onReceive;
    }

    /**
     * Handle global action - action received here cannot be overriden
     * by subclass
     * @param action
     */
    private void globalActionReceived(String action)
    {
        // Runs after the subclass hook for every action. Because it is private, subclasses cannot
        // change this handling.
        if (action.equals("com.norveza.FINISH_APPLICATION"))
        {
            //Stop playback and then move task to back
            try
            {
                // Playback is stopped before the task goes to the back so audio does not keep
                // playing. A RemoteException is only printed, and the task is still moved back.
                NorvezaApp.getInstance().getService().stopPlayback();
            }
            catch(RemoteException re)
            {
                re.printStackTrace();
            }
            // Hides the whole task without finishing its activities.
            moveTaskToBack(true);
        }
    }
}
