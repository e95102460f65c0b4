/*
 * Runs the app's main screen: a paged horizontal scroll view whose pages 1, 2 and 3 belong to the
 * playback, notification and DNA tab buttons, together with the user menu, the notification list
 * and an ad banner. initContent wires the views and registers six broadcast actions, which
 * actionReceived then handles. Clicks, lifecycle calls and every received action are also passed
 * on to a PlaybackViewController. Whenever the scroll view reports a page, onPageUpdated redraws
 * the tab bar, shows tooltips, hides any ad and plays a blink left pending by showPageAndBlink.
 * Several fields carry state between callbacks: mCurentPage picks the ad type, mBlinkButtonId
 * holds the pending blink, and mProgressDialog links a logout click to the login broadcasts.
 */
package com.norveza.NorvezaNextGen.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.TemplatePlaybackActivity;
import com.norveza.NorvezaNextGen.adpter.NotificationsAdapter;
import com.norveza.NorvezaNextGen.adpter.UserMenuAdapter;
import com.norveza.NorvezaNextGen.controller.AdManager;
import com.norveza.NorvezaNextGen.controller.AdViewController;
import com.norveza.NorvezaNextGen.controller.NotificationsManager;
import com.norveza.NorvezaNextGen.controller.PlaybackViewController;
import com.norveza.NorvezaNextGen.pioneer.ExtRequiredListener;
import com.norveza.NorvezaNextGen.pioneer.activity.PioneerPagePlayback;
import com.norveza.NorvezaNextGen.view.DnaView;
import com.norveza.NorvezaNextGen.view.MainTabbar;
import com.norveza.OnPageChangedListener;
import com.norveza.android.CompatibilityHelper;
import com.norveza.ui.PagedHorizontalScrollView;
import com.belvifen.Logger.Logger;

import de.madvertise.android.sdk.MadvertiseView;

import jp.selvedex.mbg.pioneerkit.ExtDeviceSpecInfo;

public class MainTabPage extends TemplatePlaybackActivity implements View.OnClickListener, OnPageChangedListener, AdapterView.OnItemClickListener, MadvertiseView.MadvertiseViewCallbackListener
{
		String 				TAG = "MainTabPage";
		/**
		 * Stays true until the playback page is shown for the first time. That first visit
		 * broadcasts notifications_updated and passes true to ShowTooltip for all six playback
		 * tooltips.
		 */
		private boolean 	mFirstStart = true;
		/**
		 * Cleared on the first window focus gain, so the loading check and the S_SET_NEXT_STATE
		 * log in onWindowFocusChanged happen at most once per instance.
		 */
		public boolean 		mFirstLoading = true;
		private ImageButton mTabPlaybackButton;
		private ImageButton mTabNotificationButton;
		/**
		 * Started by BlinkNotification; onPageUpdated clears it on pages 0 to 3 and puts back the
		 * normal tab drawable.
		 */
		private Animation 	mNotificationBlink;
		private ImageButton mTabDNAButton;	
		private Button 		mLoginButton;
		private Button 		mRegisterButton;
		private View 		mDnaSubGenreButton;		
		private View 		mDnaMoodButton;
		private View 		mDnaRestartButton;
		
		
		/**
		 * Static, so it is loaded once when the class loads and shared by every instance.
		 * NorvezaApp.getInstance() must already return the application by then.
		 */
		private static final Animation mBlinkButton = AnimationUtils.loadAnimation(NorvezaApp.getInstance(), R.anim.button_blink); 
		/**
		 * View id of an overlay to animate after the next page change; 0 means nothing is pending.
		 * showPageAndBlink sets it and onPageUpdated resets it to 0 once used.
		 */
		private int 		mBlinkButtonId = 0;
		
		private UserMenuAdapter 	mUserMenuAdapter;
		private ListView 			mUserMenuList;
		private NotificationsAdapter mNotificationsAdapter;
		private ListView 			 mNotificationList;
		private ImageView			 mPagecontrol;
		private TextView			 mLoginTV;		
		private ProgressDialog     	mProgressDialog;
		private RelativeLayout 		mBannerHolder;
		private PagedHorizontalScrollView 	mScrollView;		
		/**
		 * The last page reported to onPageUpdated, 0 until the first report. ShowAd reads it: page
		 * 1 gets an MMA ad, every other page a MED_RECT ad.
		 */
		int 					   mCurentPage = 0;
		/**
		 * Created in initContent. onPause calls it with no null check, so it relies on initContent
		 * having set this field.
		 */
		private PlaybackViewController mPlayback;
		
		private static final int FADE_OUT_AD = 100;

		/**
		 * Built while the activity is constructed, so handleMessage runs on that thread's looper.
		 * It receives the delayed FADE_OUT_AD message queued by ShowAd and hides the banner.
		 */
		private Handler fadeOutHandler = new Handler() 
	   	{ 
			public void handleMessage(Message msg) 
			{ 
				switch (msg.what) 
				{ 
					case FADE_OUT_AD: 
						HideAd();
						break; 																				
				} 				
				super.handleMessage(msg); 
			} 
		}; 
		
		
	    /** Called when the activity is first created. */
	    public void onCreate(Bundle savedInstanceState) 
	    {
	    	// Only delegates; all view setup happens in initContent.
	    	super.onCreate(savedInstanceState);
	    }
	    
	    /**
	     * The order matters: the layout must be set before any findViewById, the login widgets
	     * must exist before updateLoginButtons, and the scroll view must exist before showPage.
	     */
	    protected void initContent()
	    {
	    	try
	    	{
		    	// Runs before everything else, so the application object holds this page even if a
		    	// later step throws into the catch below.
		    	NorvezaApp.getInstance().setTabPage(this);
			    // Sets the layout by its resource name; every view lookup below depends on it.
			    CompatibilityHelper.setContentView(this, "main_tab_page");    
			    
			    mPlayback = new PlaybackViewController();        			    
		    					
				mTabPlaybackButton =  (ImageButton) findViewById(R.id.main_tabbar_playback);
				mTabPlaybackButton.setOnClickListener(this);
				
				mTabNotificationButton =  (ImageButton) findViewById(R.id.main_tabbar_notification);
				mTabNotificationButton.setOnClickListener(this);			
				mNotificationBlink = AnimationUtils.loadAnimation(this, R.anim.blink);
				
				mTabDNAButton = 	   (ImageButton) findViewById(R.id.main_tabbar_dna);		
				mTabDNAButton.setOnClickListener(this);
						
				mPagecontrol = (ImageView) findViewById(R.id.main_pagecontrol);
				mScrollView = (PagedHorizontalScrollView) findViewById(R.id.main_horiz_scroll_view);							
				mScrollView.setOnPageChangedListener(this);
				
		    	// The container returned here is the one ShowAd fills and HideAd empties.
		    	mBannerHolder = initAdvertisements();
		    	initUserMenu();		    	
				initNotificationPage();
				
																	
				boolean resumePlayback = false;					
				// Only the value 1 resumes playback: a missing extra defaults to 0 and gives
				// false, and so does 2.
				int resume = getIntent().getIntExtra("RESUME_PLAYBACK", 0);		
				if(resume == 1)
				{
					resumePlayback = true;
				}
				mPlayback.onCreate(this, resumePlayback);
				
								
				
				mDnaSubGenreButton = findViewById(R.id.dna_sub_genre);	
				mDnaSubGenreButton.setOnClickListener(this);
				
				mDnaMoodButton = findViewById(R.id.dna_mood);			
				mDnaMoodButton.setOnClickListener(this);
				mDnaRestartButton = findViewById(R.id.dna_restart);			
				mDnaRestartButton.setOnClickListener(this);
				
				RelativeLayout dna_view_layout = (RelativeLayout) findViewById(R.id.dna_view);
				DnaView dnaView = new DnaView(this);
				// The DnaView is made in code and fills the dna_view container in both width and
				// height.
				dna_view_layout.addView(dnaView, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));
		
				View dnaTop = findViewById(R.id.dna_top);		
				dnaTop.setOnClickListener(this);
				
				// Of these six actions, actionReceived handles four itself; all six, trackinfo and
				// trackopinion included, also go to mPlayback.onReceive.
				addAction("com.norveza.android.app.notifications_updated");			
				addAction("com.norveza.android.app.nshow_ad");	
				addAction("com.norveza.android.trackinfo_changed");
				addAction("com.norveza.android.trackopinion_changed");
				addAction("com.norveza.android.login_finshed");
				addAction("com.norveza.android.login_failed");
				mLoginTV = (TextView) findViewById(R.id.login_title);	
		    	// Needs mLoginTV from the line above and the two buttons set in initUserMenu.
		    	updateLoginButtons();
				
				showPage(1);
				
				
		    	// Called for its effect only; the returned instance is not kept.
		    	AdManager.getInstance();
	    	}
	    	catch (Exception ex)
	    	{
	    		// Any failure is logged and swallowed, so the steps after it are skipped and their
	    		// fields stay null.
	    		Logger.e(TAG, Log.getStackTraceString(ex)); 
	    	}    	
	    	    	
	    
	    }	

	    
	    protected void initUserMenu()
		{
			// The adapter gets this activity as listener too, so its rows arrive in onClick.
			mUserMenuList = (ListView)findViewById(R.id.user_menu_list);													  				
			mUserMenuList.setAdapter(mUserMenuAdapter = new UserMenuAdapter(this, this)); 				
			mLoginButton = (Button) findViewById(R.id.button_login);
			mLoginButton.setOnClickListener(this);
			mRegisterButton = (Button) findViewById(R.id.button_signup);
			mRegisterButton.setOnClickListener(this);			 	
		}

	

		/**
		 * Sets up the notification list so that row taps reach onItemClick and the list snaps to
		 * whole rows after scrolling.
		 */
		protected void initNotificationPage()
		{
			mNotificationList = (ListView)findViewById(R.id.notification_list);	
			// Rows are not focusable, so a tap selects the row and is delivered to onItemClick.
			mNotificationList.setItemsCanFocus(false);
			mNotificationList.setFocusable(false);
			mNotificationList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mNotificationList.setDividerHeight(0);
			mNotificationList.setOnItemClickListener(this); 
			
			mNotificationList.setAdapter(mNotificationsAdapter = new NotificationsAdapter(this,	this)); 
			// Snap the list to the nearest item when scrolling stops
			mNotificationList.setOnScrollListener(new AbsListView.OnScrollListener() 
			{
							// Set only by a touch scroll or a fling, so the snap runs only when an
							// idle state follows real scrolling.
							boolean scrolling = false;
							
					        @Override
					        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
					        {     }
					        
					        @Override
					        public void onScrollStateChanged(AbsListView view, int scrollState) 
					        {	 
					        	int itemNr = 0;
					            switch (scrollState) 
					            {
					                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					                    if (scrolling) 
					                    { 
					                    	// The first visible child is the row cut by the top
					                    	// edge. Its top is negative and its bottom is
					                    	// positive.
					                    	View item = view.getChildAt(0);
					                    	int top = Math.abs(item.getTop());
					                    	int botton = Math.abs(item.getBottom());

					                    	// Example with 100 px rows: top -30, bottom 70 gives
					                    	// 30 < 70, so the list snaps back to that row. Top
					                    	// -60, bottom 40 gives 60 >= 40, so it moves on to the
					                    	// next row. More than half scrolled off means advance.
					                    	if(top >= botton)
					                    		itemNr = 1;
					                    	else
					                    		itemNr = 0;

					                    	if (itemNr == 0)
					                    		((ListView) view).setSelectionFromTop(view.getFirstVisiblePosition(), 0);
					                    	else
					                    		((ListView) view).setSelectionFromTop(view.getFirstVisiblePosition() + 1, 0); 
					                    }
					                    // Cleared on every idle state so the next idle only snaps
					                    // after a new scroll.
					                    scrolling = false;
					                    break;
					                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					                    scrolling = true;
					                    break;
					                default:
					                    break;
					            }
					        }          
			    });			
			
			
			
			RelativeLayout notificationsTop = (RelativeLayout) findViewById(R.id.notification_top);
		    notificationsTop.setOnClickListener(this);			
		}


		/**
		 * Every click goes to mPlayback first so it can handle its own buttons. The switch below
		 * then routes by view id.
		 */
		public void onClick(View view) 	
		{  
			// Update playback buttons
			if(mPlayback != null) 
			{
				mPlayback.onClick(view);
			}
		    
			// User menu rows carry UserMenuAdapter's ids 20000..20003
			switch (view.getId()) 
			{
			  case 20000:
			  {
				  try 
				  {
					  	// A logged-in user opens PageUpgrade; anyone else gets the
					  	// login-to-upgrade dialog. Any exception, including a failed service call,
					  	// is swallowed and nothing happens.
					  	if(NorvezaApp.getInstance().getService().isLoggedInAsUser())
						{
						  	Intent myIntent = new Intent(view.getContext(), PageUpgrade.class);
							startActivity(myIntent); 
						}
						else
						{
							showLoginToUpgradeDialog();
						}
				  }
				  catch(Exception e) 
				  {
				  }
			      break;
			  }
		      
			  case 20001:
			  {
			    Intent myIntent = new Intent(view.getContext(), PageSettings.class); 
			    startActivity(myIntent); 
			    break;
			  }
			  
			  case 20002:
			  {
			    Intent myIntent = new Intent(view.getContext(), PageTutorial.class); 
			    startActivity(myIntent); 
			    break;
			  }
			  
			  case 20003:
			  {
				Intent myIntent = new Intent(view.getContext(), PageSleepTimer.class); 
			    startActivity(myIntent); 
			    break;
			  }


			  // Main tab bar
		      case R.id.main_tabbar_playback:
		    	  // The tab buttons map to pages 1, 2 and 3. onPageUpdated then redraws their
		    	  // states.
		    	  mScrollView.showPage(1);				  
		    	  break;
		        
		      case R.id.main_tabbar_notification:		    	  
		    	  mScrollView.showPage(2);		    	  
		    	  break;
		        
		      case R.id.main_tabbar_dna:
		    	  mScrollView.showPage(3);
		    	  break;
		      
		      // User menu
		      case R.id.button_login:
		      { 	  
		    	  Intent myIntent = new Intent(view.getContext(), PageLogin.class);
		    	  // Marks this login as started from the main tab for PageLogin.
		    	  myIntent.putExtra("called_from_main_tab", true);
				  startActivity(myIntent); 		    	 
				  break;
		      }
			  case R.id.button_signup:
			  { 				  
	    	     try 
				  {
				  		// When a user is logged in this button shows the logout label (see
				  		// updateLoginButtons) and logs out here. The progress dialog is dismissed
				  		// when the login_finshed or login_failed broadcast arrives, or when a call here fails.
				  		if(NorvezaApp.getInstance().getService().isLoggedInAsUser())
						{
				  			// Indeterminate and not cancelable, so the user cannot dismiss it; it
				  			// stays up until a login broadcast arrives or a call below fails.
				  			mProgressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.INFO_LOGGING_OUT), true, false);
				  		
				  			try 
						  	{
				  				// Playback stops before the credentials are cleared and
				  				// login(false) is issued. updateLoginButtons then redraws from the
				  				// service's current state.
				  				NorvezaApp.getInstance().getService().stopPlayback();
				  				NorvezaApp.getInstance().getService().clearCredentials();
				  				NorvezaApp.getInstance().getService().login(false);
				  				updateLoginButtons();
							} 
						  	catch (RemoteException e) { e.printStackTrace(); mProgressDialog.dismiss();}				  	
						}
						else
						{
						  	Intent myIntent = new Intent(view.getContext(), PageRegister.class);
							startActivity(myIntent); 
						}
				  }
				  catch(Exception e) 
				  {
				  }
			      break;
			  }		     	        					  
		        
		        case R.id.dna_top:
		        {
		        	Intent myIntent = new Intent(view.getContext(), PageNorvezaNow.class); 
		    	    startActivity(myIntent); 
		    	    break;
		        }
		        
		        case R.id.dna_sub_genre:
		        {
		        	Intent myIntent = new Intent(view.getContext(), PageSubgenreTuner.class);
		  		 	startActivity(myIntent); 
		  		 	break;
		        }
		    	  
		    	case R.id.dna_mood:
		    	{					        		
				          Intent myIntent = new Intent(view.getContext(), PageMoodTuner.class);
				          startActivity(myIntent);     
				          break;
		    	}
		    	case R.id.dna_restart:
		    	{					        		
		    		// Restart does not act at once; it first shows showResetDialog.
		    		showResetDialog();
		    		break;
		    	}
		    	
		    	
		    	  
		    	  // Notification list
		    	  case R.id.notification_top:
		    	  {
		    		  // A null title element means there is no title notification, and the tap
		    		  // does nothing. Otherwise it jumps to that notification's target page and
		    		  // marks the notifications consumed.
		    		  NotificationsManager.Notification titleNotification = mNotificationsAdapter.getTitleElement();
		    			if (titleNotification != null)
		    			{   			
		    				showPage(titleNotification.targetPageId);
		    				mNotificationsAdapter.SetNotificationsConsumed();			    				     
		    			} 
		    		  break;
		    	  }	
		    	  
		    	  
		    	  
		    	  default:
		    	    break;
			}
		}	 
	    
	    
	    /**
	     * Changes page only; use showPageAndBlink to also flash an overlay afterwards.
	     */
	    public void showPage(int pageId)
	    {
	    	mScrollView.showPage(pageId);	
	    }	    
	    
	    public void showPageAndBlink(int pageId, int blinkId)
	    {
	    	// Stored before the page change so that the onPageUpdated it triggers can animate the
	    	// overlay. The blink plays only when onPageUpdated next runs.
	    	mBlinkButtonId = blinkId;
	    	mScrollView.showPage(pageId);	
	    }	    
	    
	    
	    
	    /**
	     * A new animation is loaded and shared by both overlays so they blink in step. The user
	     * menu header is also marked selected.
	     */
	    protected void blinkLoginAndSignup()
	    {
			Animation blinkButton = AnimationUtils.loadAnimation(this, R.anim.button_blink);
				
			ImageView loginOvl = (ImageView) findViewById(R.id.button_login_ovl);
			ImageView signupOvl = (ImageView) findViewById(R.id.button_signup_ovl);
		
			loginOvl.startAnimation(blinkButton);
			signupOvl.startAnimation(blinkButton);		
			
			RelativeLayout userMenuTop = (RelativeLayout) findViewById(R.id.user_manu_top);
			userMenuTop.setSelected(true);			
	    }

	    
	    /**
	     * A logged-in user sees their user name as the title, a hidden login button (INVISIBLE
	     * keeps its space) and a register button labelled logout. A logged-out user sees the
	     * login-or-signup prompt and both buttons.
	     */
	    private void updateLoginButtons()
	    {
            try 
			{
	    		if(NorvezaApp.getInstance().getService().isLoggedInAsUser())
	    		{
	    			mLoginTV.setText(NorvezaApp.getInstance().getService().getUserName());
	    			mLoginButton.setVisibility(View.INVISIBLE);
	    			mRegisterButton.setText(R.string.BUTTON_LOGOUT);
	    		}
	    		else
	    		{
	    			mLoginTV.setText(getString(R.string.LABEL_LOGIN_OR_SIGNUP));
	    			mLoginButton.setVisibility(View.VISIBLE);
	    			mRegisterButton.setText(R.string.BUTTON_SIGNUP); 
	    		}
			} 
            catch (RemoteException e) { e.printStackTrace();} 
	    	
            if(mUserMenuAdapter!=null)
	        {
            	// Redraws the user menu rows after any login change.
            	mUserMenuAdapter.notifyDataSetChanged();
	        }
	    }
	    
	    
		@Override
		public void onResume()
		{ 	
			// super.onResume runs before the controller resumes.
			super.onResume();
			try
			{
				mPlayback.onResume();	
				updateLoginButtons();
				
			} 
			catch(Exception e) 
		    {
			  Logger.e(TAG, "onResume " + Log.getStackTraceString(e));
		    }
			
		
		
			// In advanced mode a pending pause sends the task to the back and clears the flag;
			// with no pause pending, PioneerPagePlayback opens on top of this page.
			if(ExtRequiredListener.getAdvanced()){
				if (ExtRequiredListener.getPaused()){
					moveTaskToBack(true);
					ExtRequiredListener.setPaused(false);
				}
				else
				{
					Intent myIntent = new Intent(this, PioneerPagePlayback.class);
					startActivity(myIntent);
				}
			}			
			
			//PIONEER
			// In landscape mode switch to the Pioneer playback page
			if(NorvezaApp.getInstance().isLandscapeMode())
			{
				Intent myIntent = new Intent(this, PioneerPagePlayback.class);
				startActivity(myIntent);
				finish();
			}

		}		
		
		@Override
	   	protected void onPause()
	    {
	    	// The controller pauses before the activity's own onPause.
	    	mPlayback.onPause();		
	    	super.onPause();
	    }
	    
	    @Override
	    protected void onStop()
	    {  
	    	super.onStop();
	    }	   
		
		
		// OnPageChangedListener

		public void onPageUpdated(int pageId) 
		{			
			// Every page change records the page and removes the current ad.
			mCurentPage = pageId;		
			HideAd();
			// Pages 0 to 3 each mark their own tab checked, set the others to enabled and pick the
			// matching page-control image. Page 4 changes nothing here, though the ad is still
			// hidden and a pending blink still plays.
			switch(pageId)
			{
			  case 0:
			  { 					  
			  	  mTabPlaybackButton.setImageState(new int[]{android.R.attr.state_enabled}, true);
			  	  // Stops any notification blink and restores the normal drawable that
			  	  // BlinkNotification replaced.
			  	  mTabNotificationButton.clearAnimation();
			  	  mTabNotificationButton.setImageDrawable(MainTabbar.getButtonDrawabe("tab_notification"));
			  	  mTabNotificationButton.setImageState(new int[]{android.R.attr.state_enabled}, true);
			  	  mTabDNAButton.setImageState(new int[]{android.R.attr.state_enabled}, true);
			  	  mPagecontrol.setBackgroundResource(CompatibilityHelper.getDrawableId("pagecontrol_0", this));
			      break;
			  }
			  case 1:
			  { 				  
			  	  mTabPlaybackButton.setImageState(new int[]{android.R.attr.state_checked}, true);
			  	  mTabNotificationButton.clearAnimation();
			  	  mTabNotificationButton.setImageDrawable(MainTabbar.getButtonDrawabe("tab_notification"));
			  	  mTabNotificationButton.setImageState(new int[]{android.R.attr.state_enabled}, true);
			  	  mTabDNAButton.setImageState(new int[]{android.R.attr.state_enabled}, true);
			  	  mPagecontrol.setBackgroundResource(CompatibilityHelper.getDrawableId("pagecontrol_1", this));
			  			  		   			    
			  	  // On the first visit, the broadcast sends this page through actionReceived's
			  	  // notifications_updated path: list refresh, title, sound and tab blink.
			  	  if(mFirstStart)
			  	  {
			  		sendBroadcast(new Intent("com.norveza.android.app.notifications_updated"));
			        
			  	    NorvezaApp.getInstance().ShowTooltip((TextView)findViewById(R.id.playback_playTooltip), true);
			  	    NorvezaApp.getInstance().ShowTooltip((TextView)findViewById(R.id.playback_volumeTooltip), true);
			  	    NorvezaApp.getInstance().ShowTooltip((TextView)findViewById(R.id.playback_heartButtonTooltip), true);
			  	    NorvezaApp.getInstance().ShowTooltip((TextView)findViewById(R.id.playback_skipButtonTooltip), true);
			  	    NorvezaApp.getInstance().ShowTooltip((TextView)findViewById(R.id.playback_buyButtonTooltip), true);
			  	    NorvezaApp.getInstance().ShowTooltip((TextView)findViewById(R.id.playback_banButtonTooltip), true);			  	    
			  	    mFirstStart=false;
			  	  }
			  	  else
			  	  {	
			  	   NorvezaApp.getInstance().ShowTooltip((TextView)findViewById(R.id.playback_playTooltip));
			  	   NorvezaApp.getInstance().ShowTooltip((TextView)findViewById(R.id.playback_volumeTooltip));
			  	   NorvezaApp.getInstance().ShowTooltip((TextView)findViewById(R.id.playback_heartButtonTooltip));
			  	   NorvezaApp.getInstance().ShowTooltip((TextView)findViewById(R.id.playback_skipButtonTooltip));
			  	   NorvezaApp.getInstance().ShowTooltip((TextView)findViewById(R.id.playback_buyButtonTooltip));
			  	   NorvezaApp.getInstance().ShowTooltip((TextView)findViewById(R.id.playback_banButtonTooltip));
			  	  }			  	  
			      break;
			  }
			  case 2:
			  {			  
				   mTabPlaybackButton.setImageState(new int[]{android.R.attr.state_enabled}, true);
				   mTabNotificationButton.clearAnimation();
				   mTabNotificationButton.setImageDrawable(MainTabbar.getButtonDrawabe("tab_notification"));
			  	   mTabNotificationButton.setImageState(new int[]{android.R.attr.state_checked}, true);
				   mTabDNAButton.setImageState(new int[]{android.R.attr.state_enabled}, true);  
				   mPagecontrol.setBackgroundResource(CompatibilityHelper.getDrawableId("pagecontrol_2", this));
			      break;
			  }
			  case 3:
			  {
			  	  {
				   mTabPlaybackButton.setImageState(new int[]{android.R.attr.state_enabled}, true);
				   mTabNotificationButton.clearAnimation();
				   mTabNotificationButton.setImageDrawable(MainTabbar.getButtonDrawabe("tab_notification"));
				   mTabNotificationButton.setImageState(new int[]{android.R.attr.state_enabled}, true);
				   mTabDNAButton.setImageState(new int[]{android.R.attr.state_checked}, true);	
				   mPagecontrol.setBackgroundResource(CompatibilityHelper.getDrawableId("pagecontrol_3", this));   	
				   // The DNA tooltips use the one-argument ShowTooltip on every visit.
				   NorvezaApp.getInstance().ShowTooltip((TextView)findViewById(R.id.dna_norvezaNowTooltip));
				   NorvezaApp.getInstance().ShowTooltip((TextView)findViewById(R.id.dna_subGenreTooltip));
				   NorvezaApp.getInstance().ShowTooltip((TextView)findViewById(R.id.dna_moodTooltip));
				   NorvezaApp.getInstance().ShowTooltip((TextView)findViewById(R.id.dna_restartTooltip));				   
				   
			  	  }
				  
				  break;
			  }
			  case 4:
			  {
				  break;
			  }
			}
			if (mBlinkButtonId != 0)
			{
				// Uses the shared static animation and then clears the id, so each
				// showPageAndBlink yields one blink.
				ImageView blinkOvl = (ImageView) findViewById(mBlinkButtonId);
				blinkOvl.startAnimation(mBlinkButton);
				mBlinkButtonId = 0;
			}
			
			

		}
		
		
		// Notifications
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) 
    	{   		
			// The row's view holder supplies the target page and the overlay to blink.
			Logger.d(TAG, "onClick notification_page " + position);
    		
    		// View holder 
    		NotificationsAdapter.NotificationViewHolder holder = (NotificationsAdapter.NotificationViewHolder)view.getTag();
    		
    		showPageAndBlink(holder.targetPageId, holder.blinkButtonId);
				
			// Marks the notifications consumed, and invalidate redraws the list with that state.
			mNotificationsAdapter.SetNotificationsConsumed();
			mNotificationList.invalidate();
    		
    		// Notify manager
    		if(NorvezaApp.getInstance().getNotificationsManager().mState == NotificationsManager.ManagerState.M_SHOW_PLAYBACK_INTRO  ||
    	 	   NorvezaApp.getInstance().getNotificationsManager().mState == NotificationsManager.ManagerState.M_SHOW_DNA_INTRO	)
    		{
    		  // Log events
    		  NorvezaApp.getInstance().logNotificationEvent(NotificationsManager.NotificationsEvent.S_SET_NEXT_STATE);
    		}	
    	}	
		
		/**
		 * Swaps in the blink drawable and starts the blink; onPageUpdated undoes both on pages 0
		 * to 3.
		 */
		public void BlinkNotification()
		{
			mTabNotificationButton.setImageResource(CompatibilityHelper.getDrawableId("tab_notification_blink", this));
			mTabNotificationButton.startAnimation(mNotificationBlink);
		}
		
		/**
		 * Replaces any current ad with a new one sized for the current page and schedules its
		 * removal. Any failure is logged and the banner is left as it was at that point.
		 */
		public void ShowAd()
		{
			Logger.d(TAG, "ShowAd");
			
			try
		    {
				// Clearing first leaves at most one ad view in the holder.
				mBannerHolder.removeAllViews();		    	
		    	mBannerHolder.setVisibility(View.VISIBLE);   
		    	AdViewController.AD_TYPE adType = AdViewController.AD_TYPE.MMA;

		    	// Outside the playback page show rectangle ad
		    	if(mCurentPage != 1)
		    	{
		    		adType = AdViewController.AD_TYPE.MED_RECT;
		    	}
		    	
	    		// Update ad
		    	mBannerHolder.addView(AdViewController.getInstance().getView(adType), AdViewController.getInstance().getLayoutParams(adType));
	
		    	// Hide ad after 20 seconds
				Message msg = new Message();
		    	msg.what = FADE_OUT_AD;     
		    	// 20000 ms is 20 seconds; fadeOutHandler then calls HideAd. An earlier ad's hide is dropped.
		    	fadeOutHandler.removeMessages(FADE_OUT_AD);
		    	fadeOutHandler.sendMessageDelayed(msg, 20000);	
			} 
		    catch(Exception e) 
		    {
		    	Logger.e(TAG, "ShowAd " + Log.getStackTraceString(e));
		    }
		   
		}
		
		
		/**
		 * INVISIBLE rather than GONE, so the banner keeps its layout space. This runs on every
		 * page change and when FADE_OUT_AD fires.
		 */
		public void HideAd()
		{
			mBannerHolder.setVisibility(View.INVISIBLE);
			mBannerHolder.removeAllViews();
		}


		@Override
		public void onWindowFocusChanged(boolean hasFocus) 
		{	
			// Runs only on the first focus gain. It shows the loading state if the service is not
			// playing and logs S_SET_NEXT_STATE. The flag is cleared even if the playing check
			// threw.
			if(hasFocus && mFirstLoading)
			{ 
		    	   try
		    	   {
		    		   if(!NorvezaApp.getInstance().getService().isPlaying())
		    		   {
		    			   mPlayback.showLoading();
		    		   }
		    	   }
		    	   catch(Exception ex)
		    	   {};		    
		    	   NorvezaApp.getInstance().logNotificationEvent(NotificationsManager.NotificationsEvent.S_SET_NEXT_STATE);
	    	       mFirstLoading = false;		    	   
			}				
		}

		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) 
		{	
			boolean res;
			// Key handling is left entirely to the superclass.
			res = super.onKeyDown(keyCode, event);
			
			return res;
		}



		@Override
		protected void actionReceived(String action, Intent intent) 
		{
			 // After a login, the ads are refreshed, the logout progress dialog (if any) is closed
			 // and the buttons are redrawn.
			 if(action.equals("com.norveza.android.login_finshed"))
	         {
	        	 AdManager.getInstance().refresh();
	        	 if(mProgressDialog != null)
	             {
	             	 mProgressDialog.dismiss();	             	 
	             }
	     	     updateLoginButtons();
	         }
			 else if(action.equals("com.norveza.android.login_failed"))
	         {
	        	 // The new session's login after a logout failed: the logout dialog ends too.
	        	 if(mProgressDialog != null)
	             	 mProgressDialog.dismiss();
	         }
			 else if(action.equals("com.norveza.android.app.nshow_ad"))
	         {  
	        	 {
	        		 ShowAd();	        		
	        	 }
	         }
			 else if(action.equals("com.norveza.android.app.notifications_updated"))
	         {
	             // Refreshes the list, then copies the title notification's icon and text into the
	             // title bar when there is one.
	             mNotificationsAdapter.notificationsUpdated();
	             
	             // set actve notification
	             NotificationsManager.Notification tn = mNotificationsAdapter.getTitleElement();
	             if (tn != null)
	             {
	            	ImageView titleIcon = (ImageView) findViewById(R.id.title_left_icon);
	     			TextView titleText = (TextView)findViewById(R.id.title_text);
	     			titleIcon.setImageResource(tn.iconId);
	     			titleText.setText(tn.text);  
	             }
	             	             
	             // Play notification sound
	     		boolean notificationSounds = getSharedPreferences("NORVEZA_PREFS_2", 0).getBoolean("notification_sounds", false);
				if(notificationSounds) NorvezaApp.getInstance().NotificationSound();
	     		
				 // Blink
				 BlinkNotification();
	        }

			 // Every action, handled above or not, is also passed to the playback controller.
			 mPlayback.onReceive(action);
		}


		 
		 
		//menu
		@Override
		public boolean onCreateOptionsMenu(Menu menu) 
		{
			MenuInflater inflater = getMenuInflater();
		    // Fills the options menu from main_menu; returning true lets it show.
		    inflater.inflate(R.menu.main_menu, menu);       
		    return true;
		}
		

		
    @Override
		public boolean onOptionsItemSelected(MenuItem item) 
		{		
			boolean res = true;
		    switch (item.getItemId()) 
		    {
		        case R.id.settings:
		        	// This calls the application object's showPage, not this page's own showPage.
		        	NorvezaApp.getInstance().showPage(0);
		            break;
		            
		        case R.id.closeNorveza:
		        	// The application exits first, then this activity finishes.
		        	NorvezaApp.getInstance().exit();
		        	finish();
		            break;
		        	
		        default:
		        	// Items not handled here go to the superclass, and its result is returned.
		        	res = super.onOptionsItemSelected(item); 
		    }		    

		    return res;
		}
    
    @Override
	public void onDestroy()
	{
    	super.onDestroy();
	}








	/**
	 * MadvertiseView callbacks; this page takes no action on ad load results, errors or HTTP
	 * status codes.
	 */
	@Override
	public void onLoaded(boolean success, MadvertiseView madView) {
		
	}








	@Override
	public void onError(Exception ex) {
		
	}








	@Override
	public void onIllegalHttpStatusCode(int statuscode, String response) {
		
	}

	
	//PIONEER
	public void onStartAdvancedAppMode(ExtDeviceSpecInfo specInfo) {
		//After starting ADVANCED APP Mode
		
	}

	public void onStopAdvancedAppMode() {
		//After ending ADVANCED APP Mode
		
	}

	
}
