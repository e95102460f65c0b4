/*
 * Keeps the process-wide application object that starts and binds the playback service, listens
 * for track, phone, power, headset and layout broadcasts, and owns the helper managers and the
 * ongoing status-bar notification. onCreate runs setup in a fixed order: service start and bind,
 * device type detection, button map choice, receivers, managers, notifications, version code, then
 * the external kit. Track broadcasts flow through mStatusListener into updateNotification, which
 * queries the bound service and rebuilds the notification, whose buttons broadcast back into the
 * same listener. exit() tears all of this down and ends the process, while setIsStarting() re-runs
 * receiver and manager setup when the closing flag is still set.
 */
package com.norveza;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.norveza.NorvezaNextGen.LuxgenBroadCastReceiver;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.MainTabPage;
import com.norveza.NorvezaNextGen.activity.PageTutorial;
import com.norveza.NorvezaNextGen.activity.XRotaryPage;
import com.norveza.NorvezaNextGen.controller.AdManager;
import com.norveza.NorvezaNextGen.controller.AnalyticsManager;
import com.norveza.NorvezaNextGen.controller.DnaManager;
import com.norveza.NorvezaNextGen.controller.NotificationsManager;
import com.norveza.NorvezaNextGen.controller.PlaybackManager;
import com.norveza.NorvezaNextGen.controller.SkipManager;
import com.norveza.NorvezaNextGen.controller.TooltipManager;
import com.norveza.NorvezaNextGen.pioneer.ExtRequiredListener;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.CompatibilityHelper.ApplicationType;
import com.norveza.android.library_next_gen.service.NorvezaService;
import com.norveza.android.library_next_gen.service.INorvezaService;
import com.norveza.android.library_next_gen.service.MoodGenreItem;
import com.belvifen.Logger.Logger;
import com.belvifen.trace.ConciseTracer;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.selvedex.mbg.pioneerkit.PioneerKit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class NorvezaApp extends Application {
	final private static String TAG = "NorvezaApp";
	// Service broadcasts
	public static final String SHOW_AD = "com.norveza.android.app.nshow_ad";
	public static final String NOTIFICATIONS_UPDATED = "com.norveza.android.app.notifications_updated";
	public static final String MAIN_GENRE = "MAIN_GENRE";
	public static final String PLAYBACK_STATE_CHANGED = "com.norveza.android.playback_state_changed";
	public static final String TUTORIAL_SHOWED_FIRST_TIME = "tutorial_showed_first_time";
	
	/**
	 * Set in onCreate and cleared in onTerminate, so the static getters below dereference null
	 * outside that window; the asserts only fire when assertions are enabled.
	 */
	public static NorvezaApp mInstance;
	public static NorvezaApp getInstance() {
		assert mInstance != null;
		return mInstance;
	}
	public boolean TEST_INTERFACE_ONLY = false;
	
	private ApplicationType mApplicationType = ApplicationType.AT_UNDEFINED;
	/**
	 * Reads the type resolved in onCreate, so it reports AT_UNDEFINED if called before onCreate
	 * has assigned it.
	 */
	public static ApplicationType getType() {
		assert mInstance != null;
		return getInstance().mApplicationType;
	}
	
	private boolean mIsTablet7 = false;
	public static boolean isTablet7() {
		assert mInstance != null;
		return getInstance().mIsTablet7;
	}
	
	/**
	 * Filled from the display metrics in onCreate; both stay 0 until then.
	 */
	public int SCREEN_WIDTH = 0;
	public int SCREEN_HEIGHT = 0;
	
	/**
	 * Static and only assigned in onServiceConnected; it is cleared again on disconnect, in exit()
	 * and in onTerminate.
	 */
	private static INorvezaService mNorvezaService;
	
	/**
	 * True only between onServiceConnected and a disconnect, exit() or onTerminate; it prevents
	 * binding twice and keeps exit() from unbinding a connection that never bound.
	 */
	private boolean mBound = false;
	private MoodGenreItem mCurrentMoodGenre = null;
	private MainTabPage mTabPage = null;
	private XRotaryPage mRotaryPage = null;
	private String mBuyUrl = null;
	/**
	 * Set by exit(); while true, getService returns null instead of restarting the service, and
	 * setIsStarting is the only path that clears it outside a disconnect.
	 */
	private boolean mIsClosing = false;
	public boolean isClosing() {
		return mIsClosing;
	}
	
	private PhoneStateReceiver mPhoneStateReceiver = null;
	private ChargingOnReceiver mChargingOnReceiver = null;
	private HeadSetBroadCastReceiver mHeadSetReceiver = null;
	private LuxgenBroadCastReceiver mLuxgenReceiver = null;
	
	/**
	 * Twelve-entry index table; onCreate swaps in a different ordering on TV devices, so readers
	 * see the TV ordering only after onCreate has run.
	 */
	public static int[] mBtnMap = new int[] {
		10, 9, 11, 1, 0, 2, 4, 3, 5, 7, 6, 8
	};
	
	/**
	 * Filled through addActivity/removeActivity so that exit() can finish every screen still
	 * registered.
	 */
	private ArrayList<Activity> mActivities = new ArrayList<Activity>();
	
	/**
	 * Binding is asynchronous, so the first call with no connection starts and binds the service
	 * but still returns the null field; callers get a usable interface only after
	 * onServiceConnected has run. Starting as well as binding keeps the service alive past an
	 * unbind until stopService.
	 */
	public INorvezaService getService() {
		if(mIsClosing) {
			return null;
		}
		
		if (mNorvezaService == null) {
			startService(new Intent(this, NorvezaService.class));
			if(!mBound) {
				bindService(new Intent(this, NorvezaService.class), serviceConnection, BIND_AUTO_CREATE);
			}
		}
		assert mNorvezaService != null;
		return mNorvezaService;
	}
	
	
	/**
	 * Returns null when the service is not yet connected (the null dereference is caught) or when
	 * the remote call fails.
	 */
	public Bitmap getCoverBitmap(){
		Bitmap cover = null;
		try {
			cover = getService().getCover();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cover;
	}
	
	private String mSearchTerm = null;
	private boolean mLandscapeMode = false;
	private int mVersionCode = 0; 
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.w(TAG, "onCreate");
		mInstance = this;
		mIsClosing = false;
		
		// Same start-and-bind as getService, done first so the connection can complete while the
		// rest of setup runs.
		startService(new Intent(this, NorvezaService.class));
		if (!mBound) {
			bindService(new Intent(this, NorvezaService.class), serviceConnection, BIND_AUTO_CREATE);
		}
		mSystemNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		
		// The helper may already hold a type; it is initialised with this context only when it
		// reports AT_UNDEFINED.
		mApplicationType = CompatibilityHelper.getAppType();
		if(mApplicationType == ApplicationType.AT_UNDEFINED) {
			mApplicationType = CompatibilityHelper.initAppType(this);
		}
		mIsTablet7 = CompatibilityHelper.isTablet7();
		SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		SCREEN_HEIGHT = getResources().getDisplayMetrics().heightPixels;
		
		
		// Must follow the assignment of mApplicationType above, because getType reads that field.
		if(getType() == ApplicationType.AT_TV) {
			mBtnMap = new int[] {
				8, 6, 7, 5, 3, 4, 2, 0, 1, 11, 9, 10
			};
		}
		
		// Receivers registered here run on the main thread, so none of them is dispatched before
		// onCreate returns and the managers they use exist.
		registerReceivers();
		initManagers();
		initNotifications();
		initVersionCode();
		
        initPioneerKit();
	}
	
	private void initPioneerKit(){
		PioneerKit.pStartPioneerKit(this, ExtRequiredListener.getInstance()); 
	}
	
	/**
	 * On lookup failure mVersionCode keeps its default of 0.
	 */
	private void initVersionCode(){
		try{
			PackageInfo pinfo;
			pinfo = getPackageManager().getPackageInfo(getPackageName(),0);

			 mVersionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e){
		    e.printStackTrace();
		} 
	}
	
	/**
	 * Only acts after exit() set the closing flag: it clears the flag, requests the service again
	 * and rebuilds receivers and managers, undoing the teardown that exit() performed.
	 */
	public void setIsStarting() {
		if(mIsClosing) {
			mIsClosing = false;
			getService();
			registerReceivers();
			initManagers();
		}
	}
	
	/**
	 * Dispatches on the action string. The four track broadcasts refresh the notification, station
	 * changes are ignored, and the remaining actions come from the notification buttons built in
	 * updateNotification.
	 */
	private BroadcastReceiver mStatusListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.norveza.android.trackopinion_changed")) {
				updateNotification();
			} else if (action.equals("com.norveza.android.station_changed")) {
				
			} else if (action.equals("com.norveza.android.cover_changed")) {
				updateNotification();
			} else if (action.equals("com.norveza.android.trackinfo_changed")) {
				updateNotification();
			} else if (action.equals(PLAYBACK_STATE_CHANGED)) {
				updateNotification();
			} else if (action.equals("com.norveza.FINISH_APPLICATION")) {
				exit();
			} else if (action.equals("com.norveza.NORVEZA_SKIP")) {
        		// Premium users keep a limit of 0 and always skip; for others the SkipManager
        		// limit decides, so a limit of 3 blocks the skip. If the service is null,
        		// isPremium throws, the exception is caught, the limit stays 0 and the skip goes
        		// ahead.
        		int skipLimit = 0;
				try {
					if(!NorvezaApp.getInstance().getService().isPremium())
						skipLimit = NorvezaApp.getInstance().getSkipManager().getLimit();
				} catch (Exception e) {
					e.printStackTrace();
				}
        		if(skipLimit == 0)
        			PlaybackManager.getInstance().skipTitle();
			} else if (action.equals("com.norveza.NORVEZA_PAUSE")) {
        		PlaybackManager.getInstance().togglePlayPause();
			} else if (action.equals("com.norveza.NORVEZA_LOVE")) {
        		try {
					NorvezaApp.getInstance().getService().setOpinion(true);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (action.equals("com.norveza.NORVEZA_BAN")) {
        		// A ban records a negative opinion first, then applies the same skip rule as the
        		// skip action.
        		try {
					NorvezaApp.getInstance().getService().setOpinion(false);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
        		
        		int skipLimit = 0;
				try {
					if(!NorvezaApp.getInstance().getService().isPremium())
						skipLimit = NorvezaApp.getInstance().getSkipManager().getLimit();
				} catch (Exception e) {
					e.printStackTrace();
				}
        		if(skipLimit == 0)
        			PlaybackManager.getInstance().skipTitle();
			}
		}
	};
	
	/**
	 * On connect, wraps the binder, marks the connection bound, then logs in through getService,
	 * which now returns the fresh interface. On disconnect, clears the state and ends the whole
	 * process, so a lost service takes the app down with it.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mNorvezaService = INorvezaService.Stub.asInterface(service);
			mBound = true;
			try {
				getService().login(false);
			} catch (RemoteException e) {
				Logger.w(TAG, e.toString());
			}
		}
	
		public void onServiceDisconnected(ComponentName className) {
			mNorvezaService = null;
			mBound = false;
			mIsClosing = false;
			System.exit(0);
		}
	};
	
	/**
	 * All five receivers are registered inside one try, so an exception stops the remaining
	 * registrations and is only logged. mStatusListener is the same instance on every call, while
	 * the other four are recreated each time.
	 */
	private void registerReceivers() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.norveza.android.station_changed");
			filter.addAction("com.norveza.android.trackinfo_changed");
			filter.addAction("com.norveza.android.trackopinion_changed");
			filter.addAction("com.norveza.android.cover_changed");
			filter.addAction(PLAYBACK_STATE_CHANGED);
			filter.addAction("com.norveza.FINISH_APPLICATION");
			filter.addAction("com.norveza.NORVEZA_SKIP");
			filter.addAction("com.norveza.NORVEZA_PAUSE");
			filter.addAction("com.norveza.NORVEZA_LOVE");
			filter.addAction("com.norveza.NORVEZA_BAN");
			registerReceiver(mStatusListener, filter);
			
			filter = new IntentFilter();
			filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			// The media button action is added to the phone-state filter only on FROYO and later.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				filter.addAction(Intent.ACTION_MEDIA_BUTTON);
			}
			mPhoneStateReceiver = new PhoneStateReceiver();
			registerReceiver(mPhoneStateReceiver, filter);
			
			filter = new IntentFilter();
			filter.addAction(Intent.ACTION_POWER_CONNECTED);
			filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
			mChargingOnReceiver = new ChargingOnReceiver();
			registerReceiver(mChargingOnReceiver, filter);
			
			mHeadSetReceiver = new HeadSetBroadCastReceiver();
			registerReceiver(mHeadSetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
			
			filter = new IntentFilter();
			filter.addAction("com.norveza.NorvezaNextGen.HorizontalLayout");
			filter.addAction("com.norveza.NorvezaNextGen.StandardLayout");
			ConciseTracer.log("registerReceiver(mLuxgenReceiver)");
			mLuxgenReceiver = new LuxgenBroadCastReceiver();
			registerReceiver(mLuxgenReceiver, filter);
			
			Log.d(TAG, "registerReceivers()");
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}
	}
	
	/**
	 * One try covers all five calls, so if one receiver was never registered the exception skips
	 * every unregister after it.
	 */
	private void unregisterReceivers() {
		try {
			unregisterReceiver(mStatusListener);
			unregisterReceiver(mPhoneStateReceiver);
			unregisterReceiver(mChargingOnReceiver);
			unregisterReceiver(mHeadSetReceiver);
			unregisterReceiver(mLuxgenReceiver);
			ConciseTracer.log("registerReceiver(mLuxgenReceiver)");
			Log.d(TAG, "unregisterReceivers()");
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}
	}
	
	private TooltipManager mTooltipController;
	private NotificationsManager mNotificationsManager;
	private SkipManager mSkipManager;
	private DnaManager mDnaManager;
	/**
	 * Creates fresh manager instances on every call, replacing any earlier ones; the
	 * AnalyticsManager result is discarded and PlaybackManager is initialised.
	 */
	private void initManagers() {
		mTooltipController = new TooltipManager();
		mNotificationsManager = new NotificationsManager();
		mSkipManager = new SkipManager();
		mDnaManager = new DnaManager();
		
		AnalyticsManager.getInatance();
		PlaybackManager.getInstance().initialize();
	}
	
	/**
	 * Only the tooltip and notifications managers are nulled; skip and DNA managers stay, so
	 * onTerminate can still call onStop on them. ShowTooltip and logNotificationEvent then
	 * dereference null until initManagers runs again.
	 */
	private void destroyManagers() {
		mTooltipController = null;
		mNotificationsManager = null;
		PlaybackManager.getInstance().destroy();
		AdManager.getInstance().destroy();
	}
	
	/**
	 * With force set, the tooltip is hidden directly instead of being passed to the tooltip
	 * manager.
	 */
	public void ShowTooltip(TextView tooltip, boolean force) {
		if(force) {
			tooltip.setVisibility(View.INVISIBLE);
		} else {
			mTooltipController.ShowTooltip(tooltip);
		}
	}
	public void ShowTooltip(TextView tooltip) {
		mTooltipController.ShowTooltip(tooltip);
	}
	
	public void logNotificationEvent(NotificationsManager.NotificationsEvent event) {
		mNotificationsManager.logEvent(event);
	}
	
	public NotificationsManager getNotificationsManager() {
		return mNotificationsManager;
	}
	
	/**
	 * Stops the kit, the analytics session and the skip and DNA managers, unbinds and stops the
	 * service only if still bound, and clears the static references last.
	 */
	@Override
	public void onTerminate() {
		Logger.w(TAG, "onTerminate");
		
		PioneerKit.pStopPioneerKit(getApplicationContext(), ExtRequiredListener.getInstance());
		
		GoogleAnalyticsTracker.getInstance().stopSession();
		mSkipManager.onStop();
		mDnaManager.onStop();
		if (mBound) {
			mBound = false;
			unbindService(serviceConnection);
			stopService(new Intent(this, NorvezaService.class));
		}
		mBound = false;
		mNorvezaService = null;
		mInstance = null;
		super.onTerminate();
	}
	@Override
	public void onLowMemory() {
	}
	
	/**
	 * Used only by NotificationSound; the track notification goes through mNM.
	 */
	private NotificationManager mSystemNotificationManager;
	
	/**
	 * Posts an empty notification with id 0 whose only effect is the default sound; each call
	 * replaces the previous one with that id.
	 */
	public void NotificationSound() {
		int icon = 0;
		CharSequence tickerText = "";
		long when = java.lang.System.currentTimeMillis();

		Notification.Builder builder = new Notification.Builder(this).setSmallIcon(icon).setTicker(tickerText).setWhen(when);

		CharSequence contentTitle = "";
		CharSequence contentText = "";
		PendingIntent contentIntent = null;

		Notification notification = builder.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();

		notification.defaults = Notification.DEFAULT_SOUND;

		mSystemNotificationManager.notify(0, notification);
	}
	
	public void setCurrentGenre(MoodGenreItem current) {
		mCurrentMoodGenre = current;
	}
	public void setTabPage(MainTabPage tabPage) {
		mTabPage = tabPage;
	}
	/**
	 * Overload chosen by argument type; this one stores the rotary page used by showPage on
	 * 10-inch tablets.
	 */
	public void setTabPage(XRotaryPage rotaryPage) {
		mRotaryPage = rotaryPage;
	}
	public MainTabPage getTabPage() {
		return mTabPage;
	}
	/**
	 * On AT_TABLET10 the index is ignored and the rotary page returns to playback; other types
	 * pass the index to the tab page. A page not yet set is skipped silently.
	 */
	public void showPage(int index) {
		if (mApplicationType == ApplicationType.AT_TABLET10) {
			if (mRotaryPage != null) {
				mRotaryPage.returnToPlaybackPage();
			}
		} else {
			if (mTabPage != null) {
				mTabPage.showPage(index);
			}
		}
	}
	public MoodGenreItem getCurrentGenre() {
		return mCurrentMoodGenre;
	}
	/**
	 * Fetches an image on a background thread, decodes it into mIconBitmap and caches a PNG copy;
	 * onPostExecute then runs on the UI thread and puts the bitmap into the observer view.
	 */
	private class IconLoadingTask extends AsyncTask<String, Void, Boolean> 	{

		ImageView mObserver = null;
		private Bitmap mIconBitmap = null;
		public IconLoadingTask() {
			super();
		}	
		
		@Override
		protected Boolean doInBackground(String... urls)
		{
			return doDownloadIcon(urls[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{
			if (mObserver!=null) 
			{
				// Detaching the old drawable's callback releases its link to the view before the
				// new bitmap replaces it.
				Drawable d = mObserver.getDrawable();
				if (d != null) {
					d.setCallback(null); 
				}
				
				mObserver.setImageBitmap(mIconBitmap);
				mIconBitmap = null;
			}
		}
		
		@Override
		protected void onCancelled() {
		}
		
		public void setObserver(ImageView observer) {
			mObserver = observer;
		}

		private boolean doDownloadIcon(String urlString) {
			boolean ret = false;
			mIconBitmap = null;
			try {
				HttpGet httpget = new HttpGet(urlString);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(httpget);
				HttpEntity entity = response.getEntity();
				if (response.getStatusLine().getStatusCode() == 200) {
					BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
					mIconBitmap = BitmapFactory.decodeStream(bufHttpEntity.getContent());
					ret = mIconBitmap == null ? true : false;

					if(mIconBitmap != null) {
						String image_path = urlString.substring(urlString.indexOf("//") + 2, urlString.length());
						image_path = image_path.replace('/', '_').replace('?', '_');
						String path = getCacheDir().toString()+"/"+image_path;
						FileOutputStream writer = new FileOutputStream(path);
						mIconBitmap.compress(Bitmap.CompressFormat.PNG, 80, writer);
						writer.flush();
						writer.close();
					}
				}
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				Logger.w(TAG, e.toString());
			}
			return ret;
		}
	}

	public void downloadIcon(String artistUrl, ImageView observer) {
		int width = Math.round(CompatibilityHelper.getDimension("common_segment_width", this));
		int height = Math.round(CompatibilityHelper.getDimension("common_segment_height", this));
		String urlString = artistUrl + "?size=" + width + "x" + height;
		String image_path = urlString.substring(urlString.lastIndexOf("com/"), urlString.length());
		image_path = image_path.replace('/', '_').replace('?', '_');
		Bitmap icon = null;
		String path = getCacheDir().toString()+"/"+image_path;
		try {
			icon = BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			Logger.w(TAG, e.toString());
		}
		if (icon != null) {
			observer.setImageBitmap(icon);
		} else {
			IconLoadingTask t = new IconLoadingTask();
			t.setObserver(observer);
			t.execute(urlString);
		}
	}
	
	/**
	 * Same flow, but the key is built from the text after "//" exactly as IconLoadingTask names
	 * the file, so a repeat call with the same URL and size hits the cache. With no "//", indexOf
	 * gives -1 and the key starts at index 1.
	 */
	public void downloadArtistIcon(String artistUrl, ImageView observer) {
		int width = Math.round(CompatibilityHelper.getDimension("common_segment_width", this));
		int height = Math.round(CompatibilityHelper.getDimension("common_segment_height", this));
		String urlString = artistUrl + "?size=" + width + "x" + height;
		String image_path = urlString.substring(urlString.indexOf("//") + 2, urlString.length());
		image_path = image_path.replace('/', '_').replace('?', '_');
		Bitmap icon = null;
		String path = getCacheDir().toString()+"/"+image_path;
		try {
			icon = BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			Logger.w(TAG, e.toString());
		}
		if (icon != null) {
			observer.setImageBitmap(icon);
		} else {
			IconLoadingTask t = new IconLoadingTask();
			t.setObserver(observer);
			t.execute(urlString);
		}
	}

	public SkipManager getSkipManager() {
		return mSkipManager;
	}
	public DnaManager getDnaManager() {
		return mDnaManager;
	}
	
	/**
	 * Written to the private "NORVEZA_PREFS_2" file (mode 0); commit writes synchronously before
	 * returning.
	 */
	public void setForcePlay () {
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("NORVEZA_PREFS_2", 0);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean("force_play", true);
		prefsEditor.commit();
	}
	
	/**
	 * Shorthand for setGoneBack(true).
	 */
	public void setGoneBack() {
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("NORVEZA_PREFS_2", 0);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean("gone_to_background", true);
		prefsEditor.commit();
	}
	public void setGoneBack(boolean goneBack) {
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("NORVEZA_PREFS_2", 0);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean("gone_to_background", goneBack);
		prefsEditor.commit();
	}
	
	/**
	 * Shows the tutorial only on the first call ever. The flag is committed before the activity
	 * starts, so an abandoned tutorial is not shown again; request code 0 comes back to the
	 * wrapper's onActivityResult.
	 */
	public void showTutorial(Activity wrapper) {
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("NORVEZA_PREFS_2", 0);
		boolean startedApp = prefs.getBoolean(NorvezaApp.TUTORIAL_SHOWED_FIRST_TIME, false);
		if(!startedApp) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putBoolean(NorvezaApp.TUTORIAL_SHOWED_FIRST_TIME, true);
			prefsEditor.commit();
			Intent myIntent = new Intent(wrapper, PageTutorial.class);
			wrapper.startActivityForResult(myIntent, 0);
		}
	}
	
	/**
	 * Playback is stopped while the service is still reachable, and the closing flag is set next
	 * so getService returns null and no longer restarts the service during teardown. Activities
	 * are finished, the service is unbound and stopped, and receivers, managers and the
	 * notification are released before the process exits.
	 */
	public void exit() {
		try {
			getService().stopPlayback();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mIsClosing = true;
		Log.d(TAG, "exit() closing "+mActivities.size()+" activities");
		for(Activity activity : mActivities) {
			activity.finish();
		}
		mActivities.clear();
		if (mBound) {
			try {
				unbindService(serviceConnection);
				stopService(new Intent(this, NorvezaService.class));
			}
			catch(Exception e) { Logger.e(TAG, Log.getStackTraceString(e)); }
		}
		mBound = false;
		mNorvezaService = null;
		unregisterReceivers();
		destroyManagers();
		destroyNotifications();
		try {
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isBound() {
		return mBound;
	}
	
	public void addActivity(Activity a) {
		mActivities.add(a);
	}
	public void removeActivity(Activity a) {
		mActivities.remove(a);
	}
	
	public String getSearchTerm() {
		return mSearchTerm;
	}
	public void setSearchTerm(String searchTerm) {
		mSearchTerm = searchTerm;
		Logger.d(TAG, "setSearchTerm: "+mSearchTerm);
	}
	
	//********************************** Notifications stuff*******************************		
	private static int MOOD_NOTIFICATIONS = R.string.ACC_LABEL_NORVEZA_NOW_BUTTON;
	/**
	 * Used for the track notification under the MOOD_NOTIFICATIONS id, so notify replaces the
	 * previous one and cancel removes it; it stays null on TV, which turns the notification
	 * methods into no-ops.
	 */
	private NotificationManager mNM = null;
	@SuppressWarnings("rawtypes")
	private Class mNotificationHandler = null;
	/**
	 * Cancels any notification left from an earlier run, then picks the activity opened by a tap
	 * through reflection by device type; other types leave the handler null. The icon checks run
	 * in ascending SDK order, so the highest matching level wins.
	 */
	@SuppressWarnings("unchecked")
	private void initNotifications() {
		if (getType() == ApplicationType.AT_TV)
			return;
		mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		mNM.cancel(MOOD_NOTIFICATIONS);
		try {
			if (getType() == ApplicationType.AT_SMARTPHONE || getType() == ApplicationType.AT_TABLET7)
				mNotificationHandler = Class.forName("com.norveza.NorvezaNextGen.activity.MainTabPage");
			else if (getType() == ApplicationType.AT_TABLET10)
				mNotificationHandler = Class.forName("com.norveza.NorvezaNextGen.activity.XRotaryPage");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		notificationIcon = R.drawable.norveza_notification_2_2;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			notificationIcon = R.drawable.norveza_notification_2_3;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			notificationIcon = R.drawable.norveza_notification_3_2_darktheme_enabled;
		}
	}
	public void destroyNotifications() {
		if(mNM != null) {
			mNM.cancel(MOOD_NOTIFICATIONS);
		}
	}
	private int notificationIcon;
	/**
	 * Ticker is "artist - track"; with both empty it is " - ", length 3, so the fallback text is
	 * used. The title falls back when the artist is empty, and FLAG_NO_CLEAR keeps the entry out
	 * of clear-all. FLAG_UPDATE_CURRENT reuses the same PendingIntent for every update.
	 */
	private void updateNotificationToSDK8 (String currentArtist, String currentTrack) {
		if (mNM != null) {
			int icon = notificationIcon;
			try{
				CharSequence tickerText = currentArtist + " - " + currentTrack;
				if(tickerText.length() <=3 ) {
					tickerText = "NORVEZA!"; 
				}
				
				long when = java.lang.System.currentTimeMillis();

				Notification.Builder builder = new Notification.Builder(this).setSmallIcon(icon).setTicker(tickerText).setWhen(when);
				int flags = PendingIntent.FLAG_UPDATE_CURRENT;

				PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(), mNotificationHandler), flags);
				CharSequence contentTitle = "NORVEZA!";
				if(currentArtist.length()>0)
					contentTitle = currentArtist;
				CharSequence contentText = currentTrack;

				Notification notification = builder.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
				notification.flags |= Notification.FLAG_NO_CLEAR;


				notification.icon = icon;

				mNM.notify(MOOD_NOTIFICATIONS, notification);
			}catch(Exception e) {
				Log.e(TAG,Log.getStackTraceString(e));
			}
		}
	}
	/**
	 * Returns early when the service is not connected. If a remote call fails partway, the values
	 * fetched so far are kept and the rest stay at their defaults. FROYO and earlier take the
	 * plain builder path; newer versions get a custom RemoteViews layout.
	 */
	private void updateNotification() {
		if(getService() == null)
			return;
		
		String artist = "";
		String track = "";
		boolean isPaused = false;
		String opinionState = "";
		boolean opinionable = true;
		try{
			artist = getService().getCurrentArtist();
			track = getService().getCurrentTrack();
			isPaused = getService().isPaused();
			opinionState = getService().getCurrentOpinion();
			opinionable = getService().isCurrentTrackOpinionable();
		}catch(RemoteException e) {
			
		}
		
		if (mNM != null) {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)  {
				updateNotificationToSDK8(artist, track);
				return;
			}
			int icon = notificationIcon;
			try{
				String tickerText = artist + " - " + track;
				if(tickerText.length() <=3 ) {
					tickerText = "Norveza!"; 
				}
				
				long when = java.lang.System.currentTimeMillis();

				Notification.Builder builder = new Notification.Builder(this).setSmallIcon(icon).setTicker(tickerText).setWhen(when);
				int flags = PendingIntent.FLAG_UPDATE_CURRENT;

				PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(), mNotificationHandler), flags);
				CharSequence contentTitle = artist;
				if(contentTitle.length()<1)
					contentTitle = "Norveza!";
				CharSequence contentText = track;

				Notification notification = builder.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
				notification.flags |= Notification.FLAG_NO_CLEAR;


				notification.icon = icon;

				int balloonLayout = R.layout.status_bar_balloon;
				if(getType() == ApplicationType.AT_TABLET10 || getType() == ApplicationType.AT_TABLET7)
					balloonLayout = R.layout.status_bar_balloon_tablet;
				RemoteViews contentView = new RemoteViews(getPackageName(), 
						balloonLayout);

				contentTitle = artist;
				if(contentTitle.length()<1)
					contentTitle = "Norveza!";
				contentView.setTextViewText(R.id.title, contentTitle);
				contentView.setTextViewText(R.id.subtitle, track + "                         ");
				
				// getThumb fetches and scales the cover again on each call, so the cover is
				// fetched and scaled twice here.
				if((getType() == ApplicationType.AT_TABLET10 || getType() == ApplicationType.AT_TABLET7) && getThumb() != null)
					contentView.setImageViewBitmap(R.id.icon, getThumb());
				else
					contentView.setImageViewResource(R.id.icon, notificationIcon);

				
				// Play shows only while paused and pause otherwise. For opinion "LOVED" love stays
				// visible while ban is swapped for ban_disabled; "BANNED" mirrors that. A track
				// that cannot take opinions shows only the disabled pair.
				if(getType() == ApplicationType.AT_TABLET10 || getType() == ApplicationType.AT_TABLET7) {
					contentView.setViewVisibility(R.id.play, isPaused ? View.VISIBLE : View.GONE);
					contentView.setViewVisibility(R.id.pause, isPaused ? View.GONE : View.VISIBLE);
					boolean banned = opinionState.equals("BANNED");
					boolean loved = opinionState.equals("LOVED");
					contentView.setViewVisibility(R.id.love, banned ? View.GONE : View.VISIBLE);
					contentView.setViewVisibility(R.id.love_disabled, banned ? View.VISIBLE : View.GONE);
					contentView.setViewVisibility(R.id.ban, loved ? View.GONE : View.VISIBLE);
					contentView.setViewVisibility(R.id.ban_disabled, loved ? View.VISIBLE : View.GONE);
					
					if(!opinionable) {
						contentView.setViewVisibility(R.id.love_disabled, View.VISIBLE);
						contentView.setViewVisibility(R.id.ban_disabled, View.VISIBLE);
						contentView.setViewVisibility(R.id.ban, View.GONE);
						contentView.setViewVisibility(R.id.love, View.GONE);
					}
					
					// Each button broadcasts an action handled by mStatusListener. All use request
					// code 0, but the differing actions keep the PendingIntents distinct.
					Intent ci = new Intent("com.norveza.FINISH_APPLICATION");
					PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(),0,ci,0);
					contentView.setOnClickPendingIntent(R.id.exit, pi);
					
					ci = new Intent("com.norveza.NORVEZA_SKIP");
					pi = PendingIntent.getBroadcast(getApplicationContext(),0,ci,0);
					contentView.setOnClickPendingIntent(R.id.next, pi);
					
					ci = new Intent("com.norveza.NORVEZA_PAUSE");
					pi = PendingIntent.getBroadcast(getApplicationContext(),0,ci,0);
					contentView.setOnClickPendingIntent(R.id.pause, pi);
					contentView.setOnClickPendingIntent(R.id.play, pi);
					
					ci = new Intent("com.norveza.NORVEZA_LOVE");
					pi = PendingIntent.getBroadcast(getApplicationContext(),0,ci,0);
					contentView.setOnClickPendingIntent(R.id.love, pi);
					
					ci = new Intent("com.norveza.NORVEZA_BAN");
					pi = PendingIntent.getBroadcast(getApplicationContext(),0,ci,0);
					contentView.setOnClickPendingIntent(R.id.ban, pi);
				}

				notification.contentView = contentView;

				mNM.notify(MOOD_NOTIFICATIONS, notification);
			}catch(Exception e) {
				Log.e(TAG,Log.getStackTraceString(e));
			}
		}
	}

	/**
	 * Scales the cover to exactly 64x64 regardless of aspect ratio: a 300x200 cover gets factors
	 * 0.2133 and 0.32. Returns null when no cover is available.
	 */
	private Bitmap getThumb() {
		Bitmap org = getCoverBitmap();
		if (org == null)
			return null;
	    int width = org.getWidth();
	    int height = org.getHeight();
	    int newWidth = 64;
	    int newHeight = 64;
	    float scaleWidth = ((float) newWidth) / width;
	    float scaleHeight = ((float) newHeight) / height;
	    Matrix matrix = new Matrix();
	    matrix.postScale(scaleWidth, scaleHeight);
	    Bitmap resizedBitmap = Bitmap.createBitmap( org, 0, 0, width, height, matrix, true);
	    return resizedBitmap;
	}


	public void setBuyUrl(String url) {
		mBuyUrl = url;
	}
	public String getBuyUrl() {
		return mBuyUrl;
	}
	
	/**
	 * Enabling sends a fixed profile string to the service, ignoring any failure; disabling only
	 * clears the local flag.
	 */
	public void setLandscapeMode(boolean value) {
		mLandscapeMode = value;
		if (mLandscapeMode) {
			try {
				NorvezaApp.getInstance().getService().updateApplicattionProfile("luxgen.htc.1");
			}
			catch (Exception e) {
				
			}
		}
	}
	public boolean isLandscapeMode() {
		
		return mLandscapeMode;
	}
	/**
	 * Returns 0 if the package lookup in initVersionCode failed.
	 */
	public int getVersionCode() {
		return mVersionCode;
	}
}
