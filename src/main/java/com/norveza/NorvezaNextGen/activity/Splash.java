/*
 * Runs the startup screen: it picks the main page for the device type and orientation, shows a
 * fade-in text and spinner animation, and makes sure a login has happened before moving on.
 * onCreate fixes mCurrentMainActivity and builds the views. onResume then asks the service for its
 * state. If already logged in, it jumps straight to a main page chosen by device type. Otherwise
 * it starts a login and waits for the broadcast actions registered in initContent. actionReceived
 * turns those broadcasts into either LoginFinished, which routes to the main or genre page, or an
 * error dialog.
 */
package com.norveza.NorvezaNextGen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveza.AnimHelper;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.TemplateActivity;
import com.norveza.NorvezaNextGen.controller.PlaybackManager;
import com.norveza.NorvezaNextGen.pioneer.activity.PioneerPageGenre;
import com.norveza.NorvezaNextGen.pioneer.activity.PioneerPagePlayback;
import com.norveza.NorvezaNextGen.tools.NorvezaExceptionHandler;
import com.norveza.NorvezaNextGen.tools.InMobiAndroidTrackerHTTPRequest;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.ConstantsHelper;
import com.norveza.android.library_next_gen.service.NorvezaService;
import com.belvifen.trace.ConciseTracer;

public class Splash extends TemplateActivity
{
	/**
	 * Spinner view whose background is replaced in initContent by an animation drawable.
	 */
	private ImageView mWaiter;
	/**
	 * Stays null if initContent fails before the cast, which is why onWindowFocusChanged checks
	 * it.
	 */
	private AnimationDrawable mWaiterAnimation;
    private TextView mVersionLabel;
    private TextView mCopyrightLabel;
    private TextView mStatusText;
    
    /**
     * Target for LoginFinished only; onResume picks its own page for an already logged-in session
     * and ignores this field and the landscape flag.
     */
    private Class<?> mCurrentMainActivity = MainTabPage.class;
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		NorvezaApp.getInstance().setIsStarting();
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);         
		CompatibilityHelper.setContentView(this,"page_splash");
		
		// Tracing is switched off before the activity is registered, so the log call below is
		// subject to that setting.
		ConciseTracer.setEnabled(false);
		ConciseTracer.register(Splash.this);
		ConciseTracer.log("Starting Norveza!");

	    // Must run before the device-type checks, because the smartphone branch reads
	    // isLandscapeMode to choose the landscape playback page.
	    NorvezaApp.getInstance().setLandscapeMode(getIntent().getBooleanExtra("LANDSCAPE_MODE", false));
	    
		NorvezaExceptionHandler.register();

		// Smartphone: portrait goes to MainTabPage, landscape to the playback page. Other types
		// not matched below, such as AT_TABLET7, keep the MainTabPage default.
		if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_SMARTPHONE)
		{
			mCurrentMainActivity = MainTabPage.class;
		    if (NorvezaApp.getInstance().isLandscapeMode())
		        mCurrentMainActivity = PioneerPagePlayback.class;
	        
	        // A tall screen, for example 854 pixels, gets the alternate background; 800 or less
	        // keeps the layout's own.
	        if (NorvezaApp.getInstance().SCREEN_HEIGHT > 800)
	        {
	            RelativeLayout rl = (RelativeLayout) findViewById(R.id.RootView);
	            if (rl!=null)
	            	rl.setBackgroundResource(R.drawable.splash_854);
	        }
		}
		
		if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TABLET10)
			mCurrentMainActivity = XRotaryPage.class;

		if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TV)
			mCurrentMainActivity = PageFullScreen.class;
		
		initInMobi();
		initContent();

		Intent intent = getIntent();
		
		// Null when the launching intent carries no SEARCH_TERM extra.
		NorvezaApp.getInstance().setSearchTerm(intent.getStringExtra("SEARCH_TERM"));
		// Reads the same extra as the earlier call, so the landscape flag ends up unchanged.
		NorvezaApp.getInstance().setLandscapeMode(intent.getBooleanExtra("LANDSCAPE_MODE", false));
	}

	@Override 
	public void onWindowFocusChanged(boolean hasFocus) 
	{ 
		// An AnimationDrawable is started only once the window has focus, since it does not run
		// before the view is attached; without the null check a failed initContent would crash
		// here.
		if (hasFocus && mWaiterAnimation != null)
			mWaiterAnimation.start(); 
	}    
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// All flags default to false, so with no service nothing below runs and the splash simply
		// waits.
		boolean isLoggedIn = false;
		boolean isLoggingIn = false;
		boolean isPlaying = false;
		boolean isPaused = false;
		if (NorvezaApp.getInstance().getService()!=null)
		{
			try 
			{
				// A RemoteException partway through leaves the flags read before it set and the
				// rest false.
				isLoggedIn = NorvezaApp.getInstance().getService().isLoggedIn();
				isLoggingIn = NorvezaApp.getInstance().getService().isLoggingIn();
				isPlaying = NorvezaApp.getInstance().getService().isPlaying();
				isPaused = NorvezaApp.getInstance().getService().isPaused();
			} 
			catch (RemoteException e) 
			{
				e.printStackTrace();
			}
		}
		
		if (isLoggedIn)
		{
			Intent intent;
			// This mapping differs from onCreate: AT_TABLET7 and landscape smartphones both get
			// MainTabPage here.
			if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_SMARTPHONE || NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TABLET7) 
				intent = new Intent(this, MainTabPage.class);	
			else if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TV) 
				intent = new Intent(this, PageFullScreen.class);
			else
				intent = new Intent(this, XRotaryPage.class);

			// Passed as an int, 1 if playing and 0 otherwise, not as a boolean.
			intent.putExtra("RESUME_PLAYBACK", (isPlaying ? 1 : 0));

			startActivity(intent);
			// Only an idle session starts the current station, so a paused one is not restarted.
			if (!isPlaying && !isPaused)
			{
				PlaybackManager.getInstance().startCurrentStation();
			}
			// Removes the splash so Back from the main page does not return to it.
			finish();
		}
		else if (!isLoggingIn && NorvezaApp.getInstance().getService()!=null)
		{
			mStatusText.setText(R.string.LABEL_SPLASH_CONNECTING);
			try 
			{
				NorvezaApp.getInstance().getService().login(false);
			} 
			catch (RemoteException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Everything runs inside one try, so an exception, for example from a missing status or
	 * spinner view, skips all later steps, including the action registration.
	 */
	private void initContent()
	{
		try 
		{
			mVersionLabel = (TextView)findViewById(R.id.splash_version);
			mCopyrightLabel = (TextView)findViewById(R.id.splash_copyright);
			mStatusText = (TextView)findViewById(R.id.splash_status);
			
			// One Animation instance is shared by all three text views, so they fade in together.
			Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.splash_texts_fade_in);

			if (mVersionLabel != null)
				mVersionLabel.startAnimation(fadeIn);
			
			if (mCopyrightLabel != null)
				mCopyrightLabel.startAnimation(fadeIn);
			
			mStatusText.setText(R.string.LABEL_SPLASH_STARTING);
			mStatusText.startAnimation(fadeIn);

			mWaiter = (ImageView)findViewById(R.id.waiter_image);
			// The drawable is looked up by name, and the cast below needs it to be an
			// AnimationDrawable.
			mWaiter.setBackgroundResource(CompatibilityHelper.getDrawableId("waiter_animation",this));
			mWaiterAnimation = (AnimationDrawable)mWaiter.getBackground();
			
			// These are the three actions that actionReceived handles.
			addAction("com.norveza.android.login_finshed");
			addAction("com.norveza.android.login_failed");
			addAction("com.norveza.android.user_info_retrieved");

			
		    try 
		    {
		        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		         
		        if(packageInfo != null) 
		        {
		        	String verStr = getResources().getString(R.string.LABEL_VERSION_FORMAT);
		        	// The label's format string receives versionName as its single argument, for
		        	// example "2.1".
		        	verStr = String.format(verStr, packageInfo.versionName);
					if (mVersionLabel != null)
						mVersionLabel.setText(verStr);
		        }
		        
		    } 
		    catch (PackageManager.NameNotFoundException e) 
		    {
		        e.printStackTrace();
		    }						
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the tracker request once per install: the marker is written only after setupConnection
	 * succeeds, so a failed attempt is retried on the next launch.
	 */
	private void initInMobi() {
	    
	    // The preference file and the key inside it share the same name.
	    SharedPreferences prefs = getSharedPreferences("InMobi_Prefs_key", Context.MODE_PRIVATE);
	    // The editor is created on the UI thread but used only by the worker thread below.
	    final SharedPreferences.Editor editor = prefs.edit();

        String inmobiPersistentString = prefs.getString("InMobi_Prefs_key", null);
        if(inmobiPersistentString == null) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    InMobiAndroidTrackerHTTPRequest httpRequest = new InMobiAndroidTrackerHTTPRequest(Splash.this, ConstantsHelper.getInstance().getInMobiAdvertiserId());
                    boolean success = httpRequest.setupConnection();
                    if (success)
                    {
                        editor.putString("InMobi_Prefs_key", "InMobiAdCampaign");
                        // commit writes synchronously, which is acceptable here because it runs
                        // off the UI thread.
                        editor.commit();
                    }
                }
            };
            thread.start();
        }
	}
	
	private void LoginFinished()
	{		
	    // -1 is the default when no main genre has been saved and selects the genre-picker route.
	    int genreId = getSharedPreferences("NORVEZA_PREFS_2", Context.MODE_PRIVATE).getInt("MAIN_GENRE", -1);
	    finish();
	    try
		{
	        if (genreId==-1) 
	        {
	            Intent myIntent = new Intent(this, mCurrentMainActivity);
	            startActivity(myIntent);
	            Intent genreIntent;
	            // The landscape playback page pairs with its own genre page; every other main page
	            // uses PageGenreTuner.
	            if (mCurrentMainActivity == PioneerPagePlayback.class)            
	            	genreIntent = new Intent(this, PioneerPageGenre.class);
	            else
	            	genreIntent = new Intent(this, PageGenreTuner.class);
		        // Asks the genre page to show login options; the genre page opens on top of the
		        // main page started just before it.
		        genreIntent.putExtra("show_login", true);
		        startActivity(genreIntent);
	            AnimHelper.phoneLeftRightAnim(this);
	        }
	        else 
	        {
	        	boolean isPlaying=false;
	        	boolean isPaused=false;
	        	try 
	    		{
	        		isPlaying = NorvezaApp.getInstance().getService().isPlaying();
	        		isPaused = NorvezaApp.getInstance().getService().isPaused();
	    		} catch (RemoteException e) 
	    		{
	    			e.printStackTrace();
	    		}
                // As in onResume, only an idle session starts the current station.
                if (!isPlaying && !isPaused)
                {
                    PlaybackManager.getInstance().startCurrentStation();
                }
	            Intent myIntent = new Intent(this, mCurrentMainActivity);
	            startActivity(myIntent);
	        }
		}
		catch (Exception e)
		{
		}
	    finish();
	}

	@Override
	protected void actionReceived(String action, Intent intent)
	{
		if (action.equals("com.norveza.android.login_finshed")) 
		{
			LoginFinished();
		} 
		else if (action.equals("com.norveza.android.login_failed")) 
		{
		    // A missing LOGIN_FAIL_REASON extra reads as 0 and takes the authentication-failed
		    // branch unless 0 equals the no-connection constant.
		    if (intent.getIntExtra("LOGIN_FAIL_REASON", 0) == NorvezaService.LOGIN_FAIL_REASON_NO_CONNECTION)
		    {
			    AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    // The dialog cannot be cancelled, so OK is the only way out; on no connection it
			    // exits the app as well as closing the splash.
			    builder.setMessage(getResources().getString(R.string.ERROR_TEXT_NO_NETWORK)).setCancelable(false)
                .setPositiveButton(getResources().getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() 
                        {
			        public void onClick(DialogInterface dialog, int id) 
			        {
                        NorvezaApp.getInstance().exit();

                        Splash.this.finish();
			        }
			    });
			    AlertDialog alert = builder.create();
			    alert.show();
		    }
		    else
		    {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // For every other failure reason, OK closes only the splash and leaves the app
                // object running.
                builder.setMessage(getResources().getString(R.string.ERROR_TEXT_AUTH_FAILED)).setCancelable(false)
                .setPositiveButton(getResources().getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() 
                        {
                    public void onClick(DialogInterface dialog, int id) 
                    {
                        Splash.this.finish();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
		    }
		} 
		else if (action.equals("com.norveza.android.user_info_retrieved")) 
		{
			// Reached while login is still underway, so the status stays on the connecting text.
			mStatusText.setText(R.string.LABEL_SPLASH_CONNECTING);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
