/*
 * Connects a playback screen's buttons, cover image and progress arc to the app's playback
 * service. The host activity calls onCreate once, then onResume and onPause to start and stop a
 * timer that runs about once a second. Each tick writes the progress fraction into the
 * ProgressController singleton, redraws the arc, and sends a DNA event once a track has played
 * past 30 seconds. Broadcast actions go through onReceive and refresh the labels, opinion buttons,
 * play icon or cover. Clicks call the service, the skip limit check, the notifications manager and
 * analytics. The mDnaLogged flag is shared by the timer, the click handlers and onReceive.
 */
package com.norveza.NorvezaNextGen.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.MainTabPage;
import com.norveza.NorvezaNextGen.activity.PageBuyTrack;
import com.norveza.NorvezaNextGen.activity.PageFullScreen;
import com.norveza.NorvezaNextGen.activity.tablet.XUpgradePage;
import com.norveza.NorvezaNextGen.activity.template.TemplatePlaybackActivity;
import com.norveza.NorvezaNextGen.controller.NotificationsManager.ManagerState;
import com.norveza.NorvezaNextGen.controller.NotificationsManager.NotificationsEvent;
import com.norveza.NorvezaNextGen.ui.Animation.Rotate3dAnimation;
import com.norveza.NorvezaNextGen.view.ProgressArcView;
import com.norveza.ResHelper;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.CompatibilityHelper.ApplicationType;
import com.belvifen.Logger.Logger;

public class PlaybackViewController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * Set in onCreate. Every other method dereferences it, so nothing else may be called before
	 * onCreate.
	 */
	private TemplatePlaybackActivity mParentActivity = null; 
	/**
	 * Only read by the timer as a base time. It cancels out when the next tick is scheduled, so
	 * its value does not change the one-second period.
	 */
	private long startTime = 0;
	/**
	 * Cached track duration in milliseconds. updateTrackControls fetches it, and
	 * updateTimeControls fetches it again while it is zero or less. It is the divisor for the
	 * progress fraction, so no fraction is computed until it is positive.
	 */
	private int playbackDuration = 0;
	
	// Button controls
	private ImageButton mPlayButton      = null;
	private ImageButton mLoveButton      = null;
	private ImageButton mBanButton       = null;
	private ImageButton mNextButton      = null;
	private ImageButton mCartButton      = null;

	// Covers
	private ViewGroup mCoverContainer       = null;
	private ImageView mCoverView            = null;
	/**
	 * Spinner over the cover. It is shown from onCreate until a cover_changed broadcast arrives
	 * with a non-null bitmap.
	 */
	private ProgressBar mCoverWaiter		= null;
	/**
	 * Length in milliseconds of each half of the cover flip. Both applyRotation and SwapViews use
	 * it, so a full cover change takes about 600 ms.
	 */
	private final int mCowerChangeDuration  = 300;  // Set cover change anymation duration
	
	// Progress bar
	ProgressArcView mProgressArc = null;
	
	// Logging variables
	private boolean mDnaLogged = false;
	
	//Timer Task	 
	private Runnable timerTask = new Runnable() {
		public void run() {
			long start = startTime;
			long millis = SystemClock.uptimeMillis() - start;
			
			// Refreshes progress before rescheduling, so the first tick updates at once.
			updateTimeControls();
			
			// Once the app reports it is closing, the task stops reposting itself and the loop
			// ends.
			if (!NorvezaApp.getInstance().isClosing()) {
				// millis is uptime minus start, so start + millis + 1000 is the current uptime
				// plus 1000. With uptime 50 000 the next run is at 51 000, whatever startTime
				// holds.
				handler.postAtTime(this, start + millis +1000);
			} else {
				Log.w(TAG, "NorvezaApp.getInstance().isClosing()");
			}
		}
	};
	
	/**
	 * Used only to post, delay and remove timerTask, so incoming messages are ignored. The
	 * no-argument constructor binds it to the Looper of the thread creating the controller.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Uses the runtime class name, so a subclass logs under its own name.
	 */
	private final String TAG = getClass().getName();
	
	public void onCreate(TemplatePlaybackActivity parentActivity, boolean resumePlayback)
	{
		mParentActivity = parentActivity;

		// Makes the hardware volume keys change the music stream while this screen is in front.
		mParentActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Initialize (finding views)
		RelativeLayout playbackProgressView = (RelativeLayout) mParentActivity.findViewById(R.id.playbackProgressView);
		// The arc is built in code rather than in the layout and fills the playbackProgressView
		// container. updateTimeControls invalidates it after each progress update.
		mProgressArc = new ProgressArcView(mParentActivity, CompatibilityHelper.getDimension("progress_margin", mParentActivity), CompatibilityHelper.getDimension("progress_stroke", mParentActivity), false);
		playbackProgressView.addView( mProgressArc, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT ));
		
		// Registers with the host the four actions that onReceive tells apart. An action missing
		// here would never refresh its part of the screen.
		mParentActivity.addAction("com.norveza.android.trackinfo_changed");
		mParentActivity.addAction("com.norveza.android.trackopinion_changed");
		mParentActivity.addAction("com.norveza.android.playback_state_changed");
		mParentActivity.addAction("com.norveza.android.cover_changed");
        
        /* Button controls */
		mLoveButton = (ImageButton)mParentActivity.findViewById(R.id.playback_heartButton);
		mLoveButton.setOnClickListener(this);
	
		mBanButton = (ImageButton)mParentActivity.findViewById(R.id.playback_banButton);
		mBanButton.setOnClickListener(this);

		mPlayButton = (ImageButton)mParentActivity.findViewById(R.id.playback_playButton);
		mPlayButton.setOnClickListener(this);
			
		mNextButton = (ImageButton)mParentActivity.findViewById(R.id.playback_skipButton);
		mNextButton.setOnClickListener(this);
					
		mCartButton = (ImageButton)mParentActivity.findViewById(R.id.playback_cartButton);
		mCartButton.setOnClickListener(this);
				
		/* Covers and waiters */
		mCoverContainer = (ViewGroup)mParentActivity.findViewById(R.id.coverContainer);
		// The container is optional in the layout. Without it, cover changes are applied directly,
		// with no flip animation.
		if (mCoverContainer != null)
		{
			mCoverContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		}
				
		mCoverView = (ImageView)mParentActivity.findViewById(R.id.playback_coverView);
		mCoverView.setOnClickListener(this);
				
		mCoverWaiter = (ProgressBar)mParentActivity.findViewById(R.id.coverWaiter);
		if (mCoverWaiter != null)
			mCoverWaiter.setVisibility(View.VISIBLE);
		
		// Only a fresh start counts as the first song played. A resumed session does not log it
		// again.
		if (!resumePlayback)
		{
			// Log this event in Notifications Manager 
			NorvezaApp.getInstance().logNotificationEvent(NotificationsEvent.S_FIRST_SONG_PLAYED);
		}

		// updateTrackControls already ends with updateTransportButtons, and it returns early when
		// no service is bound. The separate call covers the same play icon.
		updateTrackControls();
		updateTransportButtons();
	}

	public void onResume()
	{
		// First tick after 100 ms. The task then reschedules itself every second until onPause
		// removes it.
		handler.postDelayed(timerTask,100);
		
		// Restores the cover the app has cached, because the cover_changed broadcast may have
		// arrived while this screen was paused.
		if (NorvezaApp.getInstance().getCoverBitmap() != null)
		{
			mCoverView.setImageBitmap(NorvezaApp.getInstance().getCoverBitmap());
		}
		
		updateTransportButtons();
		updateTrackControls();
	}

	public void onPause()
	{
		// Must pair with onResume. Without it the task keeps posting itself, and a second onResume
		// would start a second loop alongside it.
		handler.removeCallbacks(timerTask);
	}

	public void onStop() { }

   	/**
   	 * Calls equals on action, so action must not be null. Unknown actions are ignored.
   	 */
   	public void onReceive(String action)
	{
		if (action.equals("com.norveza.android.trackinfo_changed") || action.equals("com.norveza.android.trackopinion_changed"))
		{
			updateTrackControls();
			// A new track clears the flag, so DNA can be logged once more for the next track; an
			// opinion on the same track keeps it.
			if (action.equals("com.norveza.android.trackinfo_changed"))
				mDnaLogged = false;
		}
		else if (action.equals("com.norveza.android.playback_state_changed"))
		{
			updateTransportButtons();
			
		}
		else if (action.equals("com.norveza.android.cover_changed"))
		{
			if (mCoverWaiter != null)
			{
				// A null bitmap means the cover is still loading, so the spinner stays visible.
				if (NorvezaApp.getInstance().getCoverBitmap() == null)
					mCoverWaiter.setVisibility(View.VISIBLE);
				else
					mCoverWaiter.setVisibility(View.INVISIBLE);
			}
				
			// Rotates the first half from 0 to -90 degrees. SwapViews then sets the new bitmap and
			// rotates the second half from 90 to 0.
			if (mCoverContainer != null)
				applyRotation(NorvezaApp.getInstance().getCoverBitmap(), 0, -90);
			else
				mCoverView.setImageBitmap(NorvezaApp.getInstance().getCoverBitmap());
		}
	}

	@Override
	public void onClick(View v)
	{
		// Stays 0 when there is no current genre or reading it throws. The DNA calls below then
		// send genre 0.
		int genreId = 0;
		
		try
		{
			genreId = NorvezaApp.getInstance().getCurrentGenre().genreId;
		}
		catch (Exception e)
		{
		}

		switch (v.getId())
		{
			case R.id.playback_playButton:
			{
				// Refreshes the icon right away instead of waiting for the playback_state_changed
				// broadcast.
				PlaybackManager.getInstance().togglePlayPause();
				updateTransportButtons();
				
				break;
			}

			case R.id.playback_coverView:
			{
				// Advertisement tracks open their link instead of the full screen page
				if (!openNorvezaAdvertiseLink())
				{
					Intent myIntent = new Intent(mParentActivity, PageFullScreen.class);
					mParentActivity.startActivity(myIntent);
				}
				break;
			}
			
			case R.id.playback_heartButton:
			{
				// The opinion goes to the service first. The buttons are then set locally to the
				// loved state without waiting for trackopinion_changed.
				setOpinion("LOVED");

				// Update the UI
				updateOpinionButtons("LOVED", true);

				// Log this action to Analytic Manager
				AnalyticsManager.logEvent("loveButtonPressed");
				
				// Notifications Manager log
				if (NorvezaApp.getInstance().getNotificationsManager().mState == ManagerState.M_SHOW_PLAYBACK_INTRO_SHOWED )
				{
					// If playback intro was shown, then from playback console user can go only to the log 
					NorvezaApp.getInstance().logNotificationEvent(NotificationsEvent.S_SET_NEXT_STATE);
				}
				else
				{
					// While the playback intro is showing, any love, skip or ban click advances
					// the notifications state instead of logging the specific click.
					NorvezaApp.getInstance().logNotificationEvent(NotificationsEvent.S_LOVE_CLICKED);
				}
				
				// Send score to DNA
				NorvezaApp.getInstance().getDnaManager().logDnaEvent(genreId, 1, mDnaLogged);
				// Sends score 1 along with the current flag value, then sets the flag. The timer's
				// 30-second DNA event is therefore skipped for this track.
				mDnaLogged = true;
				
				break;
			}

			case R.id.playback_skipButton:
			{
				// Check reached limit 
				int type = 0;
				try
				{
					// Returns 0 when a skip is allowed, otherwise a string resource id that
					// showPremiumDialog shows. If the call throws, type stays 0 and the skip goes
					// ahead.
					type = NorvezaApp.getInstance().getSkipManager().getLimit(true);
				}
				catch (Exception e) 
				{ 
					e.printStackTrace();
				}
				
				if (type == 0)
				{
					try 
					{
						// allow to skip track
						PlaybackManager.getInstance().skipTitle();
						// Resets the opinion buttons for the next track before its
						// trackinfo_changed broadcast arrives.
						updateOpinionButtons("NONE", true);
						showLoading();
						
						// Updating Notifications Manger that Skip button was clicked
						if (NorvezaApp.getInstance().getNotificationsManager().mState == ManagerState.M_SHOW_PLAYBACK_INTRO_SHOWED )
						{
							// If playback intro was shown, then from playback console user can go only to the log 
							NorvezaApp.getInstance().logNotificationEvent(NotificationsEvent.S_SET_NEXT_STATE);
						}
						else
						{
							// Logged only when the skip was allowed. A denied skip shows the
							// dialog and logs no notification event.
							NorvezaApp.getInstance().logNotificationEvent(NotificationsEvent.S_SKIP_CLICKED);
						}
					}
					catch (Exception e) 
					{ 
						e.printStackTrace();
					}
				}
				else
				{
					// disallow to skip track
					showPremiumDialog(type, mParentActivity);
				}
				
				// follow up
				AnalyticsManager.logEvent("skipButtonPressed");
				// Analytics records the press whether or not the skip was allowed.
				break;
			}
				
			case R.id.playback_cartButton:
			{
				AnalyticsManager.logEvent("buyButtonPressed");

				Intent myIntent = new Intent(mParentActivity, PageBuyTrack.class);
				// The request code is PageBuyTrack.BUY_RESULT. The result goes to the host
				// activity's onActivityResult, not to this controller.
				mParentActivity.startActivityForResult(myIntent, PageBuyTrack.BUY_RESULT);
				break;
			}

			case R.id.playback_banButton:
			{
				// The ban is sent before the limit check, so it is recorded even when the skip
				// that follows is refused.
				setOpinion("BANNED");

				// Update the UI
  				updateOpinionButtons("BANNED", true);
  				
				// Check reached limit 
				int type = 0;
				try
				{
					type = NorvezaApp.getInstance().getSkipManager().getLimit(true);
				}
				catch (Exception e) 
				{ 
					e.printStackTrace();
				}
				
				if (type == 0)
				{
					try
					{
						// skip the banned track
						NorvezaApp.getInstance().getService().skipTitle();
						// After a ban the skip goes straight to the service rather than through
						// PlaybackManager, and showLoading is not called.
						updateOpinionButtons("NONE", true);
					}
					catch (Exception e) 
					{ 
						e.printStackTrace();
					}
				}
				else
					showPremiumDialog(type, mParentActivity);
				
				// Updating Notifications Manger that Ban button was clicked
				if (NorvezaApp.getInstance().getNotificationsManager().mState == ManagerState.M_SHOW_PLAYBACK_INTRO_SHOWED )
				{
					// If playback intro was shown, then from playback console user can go only to the log 
					NorvezaApp.getInstance().logNotificationEvent(NotificationsEvent.S_SET_NEXT_STATE);
				}
				else
				{
					// Unlike skip, ban logs its notification event whether or not the skip was
					// allowed.
					NorvezaApp.getInstance().logNotificationEvent(NotificationsEvent.S_BAN_CLICKED);
				}

				// Log this action to Analytic Manager
				AnalyticsManager.logEvent("banButtonPressed");

				// Send score to DNA
				NorvezaApp.getInstance().getDnaManager().logDnaEvent(genreId, 2, mDnaLogged);
				// Score 2 for a ban. After this, the timer sends no DNA event for this track.
				mDnaLogged = true;
				
				break;
			}
		}
	}
	
	public void updateVolumeBar()
	{
	}
	
	public void showLoading()
	{
	}
	
	private void hideLoading()
	{
	}

	/**
	 * Static, so any activity can show the limit dialog. A type of zero or below shows nothing.
	 * The hourly premium limit message gets only an OK button. Any other message offers to buy
	 * premium, with a cancel button.
	 */
	public static void showPremiumDialog(int type, final Activity activity)
	{
		AlertDialog.Builder premiumDialog = new AlertDialog.Builder(activity);

		if (type > 0)
		{
			premiumDialog.setMessage(activity.getResources().getString(type));

			if (type != R.string.MSG_HOURLY_SKIP_LIMIT_REACHED_PREMIUM)
			{
				premiumDialog.setPositiveButton(activity.getResources().getString(R.string.BUTTON_BUY_PREMIUM), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							// Devices other than a smartphone or 7-inch tablet open XUpgradePage.
							// Those two types call showPage(0) on the app instead.
							if (NorvezaApp.getType() != ApplicationType.AT_SMARTPHONE && NorvezaApp.getType() != ApplicationType.AT_TABLET7)
							{
								Intent myIntent = new Intent(activity, XUpgradePage.class);
								activity.startActivity(myIntent);
							}
							else
							{
								NorvezaApp.getInstance().showPage(0);
							}
						}
					});
				premiumDialog.setNegativeButton(activity.getResources().getString(R.string.BUTTON_CANCEL), null);
			}
			else
			{
				premiumDialog.setPositiveButton(activity.getResources().getString(R.string.BUTTON_OK), null);
			}
			premiumDialog.show();
		}
	}

	/**
	 * Strings other than LOVED and BANNED do nothing. A RemoteException from the service is
	 * printed and the UI stays as already set.
	 */
	private void setOpinion(String opinion)
	{
		if (opinion.equals("LOVED"))
		{
			try
			{
				NorvezaApp.getInstance().getService().setOpinion(true);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		else if (opinion.equals("BANNED"))
		{
			try
			{
				NorvezaApp.getInstance().getService().setOpinion(false);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns at once when no service is bound. If a service call throws, the values read before
	 * it are kept and the rest keep their defaults, so skipable stays false.
	 */
	private void updateTrackControls()
	{
		
		if (NorvezaApp.getInstance().getService() == null)
		{
			return;
		}
		
		String  artist = "";
		String  track = "";
		String  album = "";
		String  stationName = "";
		
		String  opinion = "NONE";

		boolean opinionable = false;
		boolean skipable = false;
		
		// On a smartphone the host is expected to be MainTabPage. Clearing mFirstLoading marks
		// that track information has arrived.
		if (NorvezaApp.getType() == ApplicationType.AT_SMARTPHONE)
		{
			((MainTabPage)mParentActivity).mFirstLoading = false;
		}

		try 
		{
			artist = NorvezaApp.getInstance().getService().getCurrentArtist();
			album = NorvezaApp.getInstance().getService().getCurrentAlbum();
			track = NorvezaApp.getInstance().getService().getCurrentTrack();
			stationName = NorvezaApp.getInstance().getService().getCurrentStationDescription();
			
			opinion = NorvezaApp.getInstance().getService().getCurrentOpinion();
			opinionable = NorvezaApp.getInstance().getService().isCurrentTrackOpinionable();
			skipable = NorvezaApp.getInstance().getService().isCurrentTrackSkipable();
			playbackDuration = NorvezaApp.getInstance().getService().getPlaybackDuration();
			// Guards against dividing by zero before the duration is known.
			if (playbackDuration > 0)
			{
				// Progress is position divided by duration. For example, 45 000 ms into a 180 000
				// ms track gives 0.25.
				ProgressController.getInstance().mPlaybackProgress = (float)NorvezaApp.getInstance().getService().getPlaybackPosition() / playbackDuration;
			}
		}
		catch( Exception e)
		{
			Logger.e(TAG, Logger.getStackTraceString(e));
		}
		
		hideLoading();
		
		//
		// Update track and stream artist control
		//
		TextView artistLabel = (TextView)mParentActivity.findViewById(R.id.playback_artist);
		// An empty artist leaves the previous text, so a failed read does not blank the label.
		if (artist.length() > 0)
			artistLabel.setText(artist);
				
		//
		// Update track and stream title control
		//
		TextView trackLabel = (TextView)mParentActivity.findViewById(R.id.playback_track);
		// The resource format takes the album first, then the track. The station description, when
		// present, is appended after them.
		String songCaption = mParentActivity.getResources().getString(R.string.FORMAT_ALBUM_TRACK_LABEL);
		songCaption = String.format(songCaption, album, track);
		if (stationName.length() > 0)
			songCaption += " - Station: " + stationName;
		// The caption is applied only when the album or the track is known. An empty pair keeps
		// the previous title.
		if ((album.length() > 0) || (track.length() > 0))
			trackLabel.setText(songCaption);

		// Update Love and Ban button state
		updateOpinionButtons(opinion, opinionable);
			
		// Check for advertisement 
		if (!skipable)
		{
			// A track that cannot be skipped is treated as an advertisement. This runs after the
			// labels above so it overrides them, and a failed service read also ends here because
			// skipable defaults to false.
			artistLabel.setText(R.string.LABEL_ADVERTISEMENT);
			trackLabel.setText("");
		}
	
		// Update the Next button state
		mNextButton.setImageState(new int[]{}, skipable);
		// Next and cart are disabled for advertisements, matching the label above.
		mNextButton.setEnabled(skipable);
		mCartButton.setEnabled(skipable);
		updateTransportButtons();
	}

	private void updateTransportButtons()
	{
		if (NorvezaApp.getInstance().getService() == null)
			return;
		
		try 
		{
			// The play icon shows while paused and the pause icon while playing. The icon shows
			// the action a tap would take.
			if (NorvezaApp.getInstance().getService().isPaused())
			{
				mPlayButton.setImageDrawable(ResHelper.getButtonDrawabe("btn_play"));
			}
			else
			{
				mPlayButton.setImageDrawable(ResHelper.getButtonDrawabe("btn_pause"));
			}
		}
		catch (Exception e)
		{
			Logger.e(TAG, Logger.getStackTraceString(e));
		}
	}
	
	/**
	 * A null opinion leaves both buttons as they are. An opinionable track with an unknown opinion
	 * string also changes nothing.
	 */
	private void updateOpinionButtons(String opinion, boolean opinionable)
	{
		if (opinion != null)
		{
			if (opinionable)
			{
				if (opinion.equals("NONE"))
				{
					// With no opinion yet, both buttons are enabled so either can be chosen.
					mLoveButton.setImageState(new int[] { android.R.attr.state_enabled }, true);
				  	mLoveButton.setEnabled(true);
					
					mBanButton.setImageState(new int[] { android.R.attr.state_enabled }, true);
				  	mBanButton.setEnabled(true);

				}
				else if (opinion.equals("LOVED"))
				{
					// Once an opinion is set, both buttons are disabled. The chosen one shows its
					// checked state, so the track cannot be rated again from this screen.
					mLoveButton.setImageState(new int[] { android.R.attr.state_checked }, true);
					
					mBanButton.setImageState(new int[]{}, true);
					mBanButton.setEnabled(false);

					mLoveButton.setEnabled(false);
				}
				else if (opinion.equals("BANNED"))
				{
					mBanButton.setImageState(new int[] { android.R.attr.state_checked }, true);

					mLoveButton.setImageState(new int[]{ }, true);
					mBanButton.setEnabled(false);

					mLoveButton.setEnabled(false);
				}
			}
			else
			{
				// Deactivate the Love and Ban buttons
				mBanButton.setImageState(new int[]{ }, true);
			  	// For tracks that cannot be rated, both buttons are disabled with an empty state
			  	// set.
			  	mBanButton.setEnabled(false);
				
				mLoveButton.setImageState(new int[]{ }, true);
			  	mLoveButton.setEnabled(false);
			}
		}
	}

	//
	// Respond on playback bar progress changes by user 
	//
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		
	}
	
	/**
	 * Runs on every timer tick. It turns the service position into the shared progress fraction,
	 * and it is where the played-past-30-seconds DNA event is sent.
	 */
	private void updateTimeControls()
	{
		// get the current position and update the progress arc
		try
		{			
			if (NorvezaApp.getInstance().getService() == null)
			{
				return;
			}
			
			int playbackPosition = NorvezaApp.getInstance().getService().getPlaybackPosition();
			if (playbackDuration > 0)
			{
				ProgressController.getInstance().mPlaybackProgress = (float)playbackPosition / playbackDuration;
				// Integer division in seconds. At 30 999 ms the result is 30, which does not
				// count, so logging starts at 31 000 ms.
				if (playbackPosition / 1000 > 30)
				{
					try
					{
						// Sends at most one timed event per track until trackinfo_changed clears
						// the flag. A missing genre throws here and is ignored, so the flag stays
						// false and the next tick tries again.
						if (!mDnaLogged)
						{
							int genreId = NorvezaApp.getInstance().getCurrentGenre().genreId;
							NorvezaApp.getInstance().getDnaManager().logDnaEvent(genreId);
							mDnaLogged = true;
						}
					}
					catch (Exception e) 
					{
					}
				}
			}
			else
			{
				// While the duration is unknown the arc shows zero, and the duration is fetched
				// again so the next tick can compute a fraction.
				ProgressController.getInstance().mPlaybackProgress = 0;
				
				try
				{
					playbackDuration = NorvezaApp.getInstance().getService().getPlaybackDuration();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				
			}
			// Redraws the arc so it picks up the new fraction.
			mProgressArc.invalidate();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Returns true only for a track that cannot be skipped and has a non-empty link, after opening
	 * that link. Any failure (no service bound yet, no link for the track) returns false, so the
	 * full-screen page opens instead.
	 */
	private boolean openNorvezaAdvertiseLink()
	{
		try
		{
			boolean skipable = NorvezaApp.getInstance().getService().isCurrentTrackSkipable();
			String linkUrl = NorvezaApp.getInstance().getService().getCurrentLinkUrl();
			if (!skipable && linkUrl.length() > 0)
			{
				openWebPage( linkUrl );
				return true;
			}
		}
		catch( Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Opens the link with a view intent. Failures such as an unparsable link or no app to handle
	 * it are printed, and the screen stays as it is.
	 */
	private void openWebPage( String url )
	{
		try
		{
			Intent i = new Intent();
			i.setAction( "android.intent.action.VIEW" );
			i.setData(Uri.parse(url));
			mParentActivity.startActivity(i);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
		
	/**
	 * The center comes from the container's current size, so the container must have been laid
	 * out. setFillAfter keeps it at -90 degrees until SwapViews starts the second half.
	 */
	private void applyRotation(Bitmap newImage, float start, float end)
	{
		// Find the center of the container
		final float centerX = mCoverContainer.getWidth() / 2.0f;
		final float centerY = mCoverContainer.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
		rotation.setDuration(mCowerChangeDuration);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// The listener carries the new bitmap, so the image changes only once the container is
		// edge-on.
		rotation.setAnimationListener(new DisplayNextView(newImage));

		mCoverContainer.startAnimation(rotation);
	}

	/**
	 * This class listens for the end of the first half of the animation. It then
	 * posts a new action that effectively swaps the views when the container is rotated 90 degrees and thus invisible.
	 */
	private final class DisplayNextView implements Animation.AnimationListener
	{
		private final Bitmap mNewImage;

		private DisplayNextView(Bitmap newImage)
		{
			mNewImage = newImage;
		}

		public void onAnimationStart(Animation animation)
		{
		}

		public void onAnimationEnd(Animation animation)
		{
			// The swap is posted to the container rather than done inside the animation callback.
			// It therefore runs on a later pass of the UI thread.
			mCoverContainer.post(new SwapViews(mNewImage));
		}

		public void onAnimationRepeat(Animation animation)
		{
		}
	}

	/**
	 * This class is responsible for swapping the views and start the second half of the animation.
	 */
	private final class SwapViews implements Runnable
	{
		private final Bitmap mNewImage;

		public SwapViews(Bitmap newImage)
		{
			mNewImage = newImage;
		}

		public void run()
		{
			// The center is measured again because the container's size may have changed during
			// the first half.
			final float centerX = mCoverContainer.getWidth() / 2.0f;
			final float centerY = mCoverContainer.getHeight() / 2.0f;
			
			Rotate3dAnimation rotation;

			// Create a new 3D rotation with the supplied parameter
			rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
			
			// The bitmap is set while the container is edge-on at 90 degrees, so the change itself
			// is not seen.
			mCoverView.setImageBitmap(mNewImage);

			rotation.setDuration(mCowerChangeDuration);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			mCoverContainer.startAnimation(rotation);
		}
	}
}
