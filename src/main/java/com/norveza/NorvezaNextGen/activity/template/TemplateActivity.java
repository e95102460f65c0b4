/*
 * Base lifecycle for the app's screens. At creation it checks that the app service exists and
 * otherwise sends the user back to Splash, sets theme and orientation per device type, starts an
 * analytics session, adds the screen to the app's activity list and builds a broadcast receiver.
 * The receiver is registered with mIntentFilter in onResume and removed in onPause. Each broadcast
 * goes first to the subclass's actionReceived and then to shared handling of the Pioneer and
 * connection-error actions. The static helpers take a plain Activity so TemplateListActivity can
 * share them. The setContentView overrides keep the root view so onDestroy can strip drawables
 * from the whole tree, and two helpers log process memory at two points for comparison.
 */
package com.norveza.NorvezaNextGen.activity.template;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.PageGenreTuner;
import com.norveza.NorvezaNextGen.activity.Splash;
import com.norveza.NorvezaNextGen.controller.AnalyticsManager;
import com.norveza.NorvezaNextGen.controller.PlaybackManager;
import com.norveza.NorvezaNextGen.pioneer.activity.PioneerPagePlayback;
import com.norveza.android.CompatibilityHelper.ApplicationType;
import com.belvifen.Logger.Logger;
import com.rc.RcController;

import java.util.List;

public abstract class TemplateActivity extends Activity {

	/**
	 * Built from the runtime class, so every subclass logs under its own name.
	 */
	public final String TAG = this.getClass().getName();
	/**
	 * Snapshot set by logStartMemoryUsage; logEndMemoryUsage turns it into a difference.
	 */
	private MemDebug mMd;
	/**
	 * Root view recorded by the setContentView overloads and walked in onDestroy to release
	 * drawables.
	 */
	private ViewGroup mContentView = null; 
	
	/**
	 * Called for each matching broadcast before the shared handling in globalActionReceived.
	 */
	protected abstract void actionReceived(String action, Intent i);	
	/**
	 * Actions added to this filter before onResume are part of the registration made there.
	 */
	protected IntentFilter mIntentFilter = new IntentFilter();
	/**
	 * Null when onCreate sent the screen to Splash.
	 */
	protected BroadcastReceiver mStatusListener;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStatusListener = onCreate(this, mIntentFilter);
	}

	/**
	 * The start this class and TemplateListActivity give their pages. Returns the receiver to
	 * register in onResume, or null when the screen closed for Splash.
	 */
	static BroadcastReceiver onCreate(final Activity a, IntentFilter filter) {
		System.gc();
		// Every screen except Splash needs the service; without it the screen finishes, restarts
		// Splash and returns null so no receiver is built.
		if ((!(a instanceof Splash)) && com.norveza.NorvezaApp.getInstance().getService() == null){
			Log.w(a.getClass().getName(), "onCreate: rebuild application");
			a.finish();
			Intent i = new Intent(a, Splash.class);
			a.startActivity(i);			
			return null;
		}
		
		if (NorvezaApp.getType() == ApplicationType.AT_SMARTPHONE || NorvezaApp.getType() == ApplicationType.AT_TABLET7) {
	        Window window = a.getWindow();
	        window.setFormat(PixelFormat.RGBA_8888);
		}

		AnalyticsManager.onStartSession(a);

		// Phones and 7-inch tablets get the app theme and are locked to portrait.
		if (NorvezaApp.getType() == ApplicationType.AT_SMARTPHONE || NorvezaApp.getType() == ApplicationType.AT_TABLET7) {
			a.setTheme(R.style.norvezaTheme);
			a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// TV screens get a full-screen theme without a title bar, and the remote's cursor is
		// hidden.
		if (NorvezaApp.getType() == ApplicationType.AT_TV){
			a.setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
			hideTVCursor(a);
		}

		BroadcastReceiver statusListener = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any exception from either handler is logged here instead of leaving onReceive.
				try {
					String action = intent.getAction();
					// An Activity that is not a TemplateActivity is cast to TemplateListActivity.
					if (a instanceof TemplateActivity) ((TemplateActivity)a).actionReceived(action, intent);
					else ((TemplateListActivity)a).actionReceived(action, intent);
					// Runs after the subclass handler, whatever that handler did.
					globalActionReceived(a, action);
				} catch (Exception e) {
					Logger.e(a.getClass().getName(), Logger.getStackTraceString(e));
				}
			}
		};

		// add self to activities list
		NorvezaApp.getInstance().addActivity(a); 

		// Splash and PageGenreTuner never receive these two actions, so they never open the
		// Pioneer page or the connection-error dialog.
		if (!(a instanceof Splash) && !(a instanceof PageGenreTuner)) {
			initPioneerKit(filter);
			filter.addAction("CONNECTION_ERROR");
		}
		return statusListener;
	}

	private static void initPioneerKit(IntentFilter filter) {
		filter.addAction("PIONEER_CONNECTED");
	}

	/**
	 * NoClassDefFoundError and NoSuchMethodError are Errors, not Exceptions, so they need their
	 * own catches; all three cases are only logged.
	 */
	static void hideTVCursor(Activity a) {
		if (NorvezaApp.getType() == ApplicationType.AT_TV) {
			try {
				RcController.displayCursor(a, false);
			} catch (NoClassDefFoundError e) {
				Logger.e("RcController", Log.getStackTraceString(e));
			} catch (NoSuchMethodError e) {
				Logger.e("RcController", Log.getStackTraceString(e));
			} catch (Exception e) {
				Logger.e("RcController", Log.getStackTraceString(e));
			}
		}
	}

	protected void showBackButton() {
		showBackButton(this);
	}

	/**
	 * Layouts without the back button are left untouched.
	 */
	static void showBackButton(final Activity a) {
		final View view = a.findViewById(R.id.includeButtonBack);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// just mimic BACK button
					a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));	
				}
			});
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		System.gc();
		super.onResume();
		onResume(this, mStatusListener, mIntentFilter);
	}

	/**
	 * Repeats the service check from onCreate before the receiver is registered; every failure in
	 * here is caught and only printed.
	 */
	static void onResume(Activity a, BroadcastReceiver statusListener, IntentFilter filter) {
		// just for sure
		hideTVCursor(a);
		
		try {
			if ((!(a instanceof Splash)) && com.norveza.NorvezaApp.getInstance().getService() == null){
				Log.w(a.getClass().getName(), "onResume: rebuild application");
				a.finish();
				Intent i = new Intent(a, Splash.class);
				a.startActivity(i);	
				return;
			}
			// Paired with unregisterReceiver in onPause, so broadcasts reach the screen only while
			// it is resumed.
			a.registerReceiver(statusListener, filter);

			// On 10-inch tablets the footer shows the installed versionName, filled into the
			// LABEL_VERSION_FORMAT string with String.format.
			if (NorvezaApp.getType() == ApplicationType.AT_TABLET10) {
	            TextView versionText = (TextView)a.findViewById(R.id.footer_version);
	            if( versionText != null ) {                
	        		PackageInfo pi = null;
	        		try {
						pi = a.getPackageManager().getPackageInfo( a.getPackageName(), 0);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					if( pi != null ) {
					    String verStr = a.getResources().getString( R.string.LABEL_VERSION_FORMAT );
					    verStr = String.format( verStr, pi.versionName);
					    versionText.setText(verStr);               
					}
	            }
	            
	    	}
			
			// The back button appears only on 10-inch and 7-inch tablets.
			if (NorvezaApp.getType() == ApplicationType.AT_TABLET10 || NorvezaApp.isTablet7()) {
				showBackButton(a);
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		try {
			// Android throws when the receiver was never registered, for instance when onResume
			// returned early for Splash; that is caught and printed.
			unregisterReceiver(mStatusListener);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		super.onPause();
		System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the session begun in onCreate.
		AnalyticsManager.onEndSession(this);
	}

	/**
	 * An action added here takes part in the next registration in onResume.
	 */
	public void addAction(String action) {
		mIntentFilter.addAction(action);
	}
	
	private static void globalActionReceived(Activity a, String action) {
		// The two checks are independent; an action matching neither does nothing here.
		if (action.equals("PIONEER_CONNECTED")) {
			Intent myIntent = new Intent(a, PioneerPagePlayback.class);
			a.startActivity(myIntent);
		}
		if (action.equals("CONNECTION_ERROR")) {
			showConnectionErrorDialog(a);
		}
	}

	/**
	 * The dialog cannot be cancelled and offers only Retry, which asks the service to reconnect; a
	 * RemoteException is only printed.
	 */
	private static void showConnectionErrorDialog(Activity a) {
		AlertDialog.Builder builder = new AlertDialog.Builder(a);
		 builder.setMessage(a.getResources().getString(R.string.ERROR_TEXT_NO_NETWORK))
		        .setCancelable(false)
		        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		                try {
		                	NorvezaApp.getInstance().getService().retryConnection();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
		            }
		        });
		
		AlertDialog alert = builder.create();
		 alert.show();
	}	
	
	@Override
	public void setContentView(int layoutResID) {
	  // Inflating with a null parent makes the root the content view; the root must be a ViewGroup
	  // or the cast throws.
	  ViewGroup mainView = (ViewGroup)LayoutInflater.from (this).inflate(layoutResID, null);
	  setContentView(mainView);
	}
	
	@Override
	public void setContentView(View view) {
	  super.setContentView(view);
	  // Same rule as above: the content view must be a ViewGroup.
	  mContentView = (ViewGroup)view;
	}	

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
	  super.setContentView(view, params);
	  mContentView = (ViewGroup)view;
	}		
	
	@Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate.
		NorvezaApp.getInstance().removeActivity(this);
		super.onDestroy();
		AnalyticsManager.onActivityDestroy();
		// Runs after super.onDestroy; the reference is dropped afterwards.
		nullViewDrawablesRecursive(mContentView);
		mContentView = null;

		System.gc();
	}
	
	
	/**
	 * Releases the drawables of the given view and all its children.
	 * @param view
	 */
	private void nullViewDrawablesRecursive(View view) {
		if (view != null) {
			try {
				ViewGroup viewGroup = (ViewGroup)view;
				int childCount = viewGroup.getChildCount();
				for (int index = 0; index < childCount; ++index) {
					View child = viewGroup.getChildAt(index);
					nullViewDrawablesRecursive(child);
				}
			} catch (Exception e) {
				//this is not ViewGroup child
			}
			nullViewDrawable(view);
		}
	}

	/**
	 * Every view loses its background; only ImageViews pass the cast and also lose their image.
	 */
	private void nullViewDrawable(View view) {
		try {
			view.setBackgroundDrawable(null);
		} catch (Exception e) {
			//not all fields can be nulled
		}
		try {
			ImageView img = ((ImageView)view);
			img.setImageDrawable(null);
			img.setBackgroundDrawable(null);
		} catch (Exception e) {
			//not all fields can be nulled
		}
	}

	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		// Only below FROYO (API 8) are headset and media keys taken here; returning true consumes them.
		// From FROYO on they go to super unchanged.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
		    if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
		    	PlaybackManager.getInstance().togglePlayPause();
		    	return true;
		    }
		    
		    if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
		    	PlaybackManager.getInstance().togglePlayPause();
		    	return true;
		    }
		    if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
		    	PlaybackManager.getInstance().skipTitle();
		    	return true;
		    }
		}	   
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds three memory totals, in kB, from Debug.MemoryInfo.
	 */
	private class MemDebug {
		public int dirty = 0, pss = 0, sharedDirty = 0;
		
		public MemDebug(Debug.MemoryInfo pidMemoryInfo) {
			dirty = pidMemoryInfo.getTotalPrivateDirty();
			pss = pidMemoryInfo.getTotalPss();
			sharedDirty = pidMemoryInfo.getTotalSharedDirty();
		}
		
		/**
		 * Set current values to difference between new and old values.
		 * @param pidMemoryInfo
		 */
		public void difference(Debug.MemoryInfo pidMemoryInfo) {
			dirty = pidMemoryInfo.getTotalPrivateDirty()-dirty;
			pss = pidMemoryInfo.getTotalPss()-pss;
			sharedDirty = pidMemoryInfo.getTotalSharedDirty()-sharedDirty;
		}
	}
	
	private void logStartMemoryUsage(){
		Logger.w(TAG, "onCreate");
		ActivityManager activityManager =(ActivityManager)TemplateActivity.this.getSystemService(ACTIVITY_SERVICE);
		
		List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
		
		// Takes the last process named "com.norveza.NorvezaNextGen". If there is none, pid stays 0 and
		// nothing is logged.
		int pid = 0;
		for(ActivityManager.RunningAppProcessInfo info : procInfos)
		{
		    if(info.processName.equals("com.norveza.NorvezaNextGen"))
		    {
		    	pid = info.pid;
		    }
		}
		
		if (pid > 0) {
			int[] pids = new int[1]; 
			pids[0]=pid;
			// One pid is passed, so the result has one entry, read at index 0.
			Debug.MemoryInfo[] info = activityManager.getProcessMemoryInfo(pids);
			
			Debug.MemoryInfo pidMemoryInfo = info[0];
			
		    mMd = new MemDebug(pidMemoryInfo);
		    Logger.w(TAG, " pidMemoryInfo.getTotalPrivateDirty(): " + mMd.dirty + "\n");

		}		
	}

	/**
	 * Needs logStartMemoryUsage to have set mMd first; it then logs each delta next to the current
	 * value.
	 */
	private void logEndMemoryUsage(){
		Logger.w(TAG, "onDestroy");
		ActivityManager activityManager =(ActivityManager)TemplateActivity.this.getSystemService(ACTIVITY_SERVICE);
		
		List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
		
		int pid = 0;
		for(ActivityManager.RunningAppProcessInfo info : procInfos)
		{
		    if(info.processName.equals("com.norveza.NorvezaNextGen"))
		    {
		    	pid = info.pid;
		    }
		}
		
		if (pid > 0) {
			int[] pids = new int[1]; 
			pids[0]=pid;
			Debug.MemoryInfo[] info = activityManager.getProcessMemoryInfo(pids);
			
			Debug.MemoryInfo pidMemoryInfo = info[0];
			// mMd now holds deltas, so a second call would subtract from a delta rather than from
			// the start values.
			mMd.difference(pidMemoryInfo);
			
		    MemDebug md = new MemDebug(pidMemoryInfo);
		    Logger.w(TAG, " pidMemoryInfo.getTotalPrivateDirty(): " + mMd.dirty + " :" + md.dirty);
		    Logger.w(TAG, " pidMemoryInfo.getTotalPss(): " + mMd.pss + " :" + md.pss);
		    Logger.w(TAG, " pidMemoryInfo.getTotalSharedDirty(): " + mMd.sharedDirty + " :" + md.sharedDirty);

		}		
	}
	
}
