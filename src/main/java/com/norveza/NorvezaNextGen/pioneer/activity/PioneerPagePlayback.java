/*
 * Shows the now-playing screen in fullscreen landscape. It reads artist, album, track, opinion and
 * skip state from the app's playback service, draws progress on an arc view, and sends button taps
 * back to that service. Updates arrive two ways: broadcast actions registered in onCreate reach
 * actionReceived, and a self-rescheduling timer refreshes progress and the clock about once a
 * second between onResume and onPause. mDnaLogged is shared by the click handlers, the timer and
 * updateTrackControls. It keeps the timer's listen-based DNA event from being logged once love,
 * ban or an earlier tick has logged one for the current track.
 */
package com.norveza.NorvezaNextGen.pioneer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.controller.AnalyticsManager;
import com.norveza.NorvezaNextGen.controller.NotificationsManager.ManagerState;
import com.norveza.NorvezaNextGen.controller.NotificationsManager.NotificationsEvent;
import com.norveza.NorvezaNextGen.controller.ProgressController;
import com.norveza.NorvezaNextGen.pioneer.activity.template.PioneerNorvezaTemplateActivity;
import com.norveza.NorvezaNextGen.view.ProgressArcView;
import com.norveza.ResHelper;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.CompatibilityHelper.ApplicationType;

import java.util.Date;

public class PioneerPagePlayback extends PioneerNorvezaTemplateActivity implements View.OnClickListener, GestureDetector.OnDoubleTapListener, SeekBar.OnSeekBarChangeListener, GestureDetector.OnGestureListener{
	private long startTime = 0;
	/**
	 * Duration reported by the service for the current track. A value of 0 or less means unknown:
	 * updateTimeControls then shows zero progress and asks the service again on each tick.
	 */
	private int playbackDuration = 0;
	private ImageButton mPlayButton = null;
	private ImageButton mLoveButton = null;
	private ImageButton mBanButton  = null; 
	private ImageButton mNextButton = null;
	private ImageView mCoverView = null;
	private ImageView mMirrorCoverView = null;
	private TextView mArtistLabel;
	private TextView mAlbumLabel;
	private TextView mTrackLabel;
	/**
	 * True once a DNA event has been logged for the current track. updateTrackControls resets it
	 * to false whenever track info is refreshed.
	 */
	private boolean mDnaLogged = false;
    private Animation	mFadeOutAnimation;  
    private Animation	mFadeInAnimation;  
    private static final int FADE_OUT = 1001; 

    ProgressArcView mProgressArc;
    float mStartDist;

    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int SWIPE = 1;
    static final int ZOOM = 2;

	
    int mode = NONE;
    
    String TAG = "PioneerNorvezaTemplateActivity";
	PointF mid = new PointF();
	PointF start = new PointF();
	PointF end = new PointF();
	
	/**
	 * Ticks about once a second. millis is the time since startTime, so start + millis + 1000
	 * equals the current uptime plus 1000; with startTime 0 at uptime 5000, the next run is at
	 * 6000. It keeps reposting itself until onPause removes it.
	 */
	private Runnable timerTask = new Runnable() {
		public void run() {
			long start = startTime;
			long millis = SystemClock.uptimeMillis() - start;
			updateTimeControls();
			handler.postAtTime(this, start + millis + 1000);
		}
	};
	
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		};
	};
    private Handler fadeOutHandler = new Handler() { 
    	@Override
    	public void handleMessage(Message msg) {                      
    	    switch(msg.what) {  
    	    }      
    	    super.handleMessage(msg);
    	}         
    };
	
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		setContentView(R.layout.pioneer_page_playback);
		
		// Hardware volume keys adjust the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// The arc is built in code, with margin and stroke dimensions looked up by name, and
		// stretched to fill the fs_playProgress container. updateTimeControls invalidates it after
		// each progress change.
		mProgressArc = new ProgressArcView(this, CompatibilityHelper.getDimension("pioneer_progress_margin", this), CompatibilityHelper.getDimension("pioneer_progress_stroke", this), false);
		RelativeLayout progress = (RelativeLayout)findViewById(R.id.fs_playProgress);
		progress.addView(mProgressArc, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        mFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.cover_fade_out);  
        mFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.cover_fade_in);  
		
		// These are the action strings that actionReceived branches on.
		addAction("com.norveza.android.trackinfo_changed");
        addAction("com.norveza.android.playback_state_changed");
        addAction("com.norveza.android.cover_changed");
        addAction("com.norveza.FINISH_APPLICATION");
        addAction("com.norveza.android.app.nshow_ad");
        
		mLoveButton = (ImageButton)findViewById(R.id.fs_loveButton);
		mLoveButton.setOnClickListener(this);
		mBanButton = (ImageButton)findViewById(R.id.fs_banButton);
		mBanButton.setOnClickListener(this);
		mPlayButton = (ImageButton)findViewById(R.id.fs_playButton);
		mPlayButton.setOnClickListener(this);
		mNextButton = (ImageButton)findViewById(R.id.fs_skipButton); 
		mNextButton.setOnClickListener(this);
		ImageButton newGenre = (ImageButton)findViewById(R.id.fs_NewGenreButton);
		newGenre.setOnClickListener(this);
		ImageButton subGenre = (ImageButton)findViewById(R.id.fs_subGenreButton);
		subGenre.setOnClickListener(this);
		ImageButton mood = (ImageButton)findViewById(R.id.fs_moodButton);
		mood.setOnClickListener(this);
		ImageButton bookmark = (ImageButton)findViewById(R.id.fs_bookmarkButton);
		bookmark.setOnClickListener(this);
		
		ImageButton norvezaNow = (ImageButton)findViewById(R.id.norvezaNow);
		norvezaNow.setOnClickListener(this);
		
		
		mArtistLabel = (TextView)findViewById(R.id.playback_artist);
		mAlbumLabel =  (TextView)findViewById(R.id.playback_album);
		mTrackLabel =  (TextView)findViewById(R.id.playback_track);
		mCoverView = (ImageView) findViewById(R.id.fs_coverView);
    	// findViewById returns null rather than throwing when the layout has no such view, so
    	// mMirrorCoverView may stay null. actionReceived checks for null before animating it.
    	try{
			mMirrorCoverView = (ImageView)findViewById(R.id.fs_coverMirrorView);		
		}catch(Exception e){}
		
		Message msg = new Message();
		msg.what = FADE_OUT;
		fadeOutHandler.sendMessageDelayed(msg, 10000);
	}

	public void onWindowFocusChanged (boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	private void createCoverMirror()
	{
	}
	
    @Override
    public void onResume() {
        super.onResume();
    	// Marks the app as in the foreground again; onPause sets the same flag to true.
    	NorvezaApp.getInstance().setGoneBack(false);
		// Starts the one-second tick loop 100 ms from now. onPause removes it, so the loop runs
		// only while the page is resumed.
		handler.postDelayed(timerTask, 100);
        updateTrackControls();
		
		// The cover is read from the app-wide bitmap here as well as on the cover_changed
		// broadcast, so a cover set while the page was hidden still shows.
		if(NorvezaApp.getInstance().getCoverBitmap() != null){
			mCoverView.setImageBitmap(NorvezaApp.getInstance().getCoverBitmap());
			createCoverMirror();
		}	
	}    

    @Override
    public void onPause() {
    	NorvezaApp.getInstance().setGoneBack(true);
		// Stops the tick loop so the hidden page no longer queries the service every second.
		handler.removeCallbacks(timerTask);
        super.onPause();
    }
    
    
    @Override
   public void onStop (){
    	
    	super.onStop();
 }
    
	private void skipClicked()
	{
		try {
			// The force-play flag is set before skipTitle, the same order used when starting a
			// sub-genre station.
			NorvezaApp.getInstance().setForcePlay();
			NorvezaApp.getInstance().getService().skipTitle();
			// The new track has no opinion yet, so love and ban are re-enabled in their plain
			// state.
			updateOpinionButtons("NONE", true);		
			// While the playback intro notification is showing, the tap advances the intro instead
			// of counting as a skip event. Love and ban in onClick follow the same rule.
			if (NorvezaApp.getInstance().getNotificationsManager().mState == ManagerState.M_SHOW_PLAYBACK_INTRO_SHOWED){
				NorvezaApp.getInstance().logNotificationEvent(NotificationsEvent.S_SET_NEXT_STATE);
			}else{
				NorvezaApp.getInstance().logNotificationEvent(NotificationsEvent.S_SKIP_CLICKED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Logged outside the try, so the analytics event is sent even when the skip call threw.
		AnalyticsManager.logEvent("skipButtonPressed");
	}

	@Override
	public void onClick(View v) {
		// genreId stays 0 when there is no current genre, because the failed lookup is caught; the
		// DNA calls below then log with 0.
		int genreId = 0;
		try{
			genreId = NorvezaApp.getInstance().getCurrentGenre().genreId;
		}catch(Exception e){}
        switch (v.getId()) {
	        case R.id.fs_coverView:
				if(openNorvezaAdvertiseLink()){
				}else{
				}
	        	break;
	        case R.id.fs_playButton:
			    try {
			    	NorvezaApp.getInstance().getService().togglePlayPause();
			    	updateTransportButtons();
				} catch (Exception e) {
					e.printStackTrace();
				}       
			    break;
	        case R.id.fs_skipButton:
				int type = 0;
				try {
					// On TV builds the limit is not checked, and a throwing getLimit also leaves
					// type at 0, so the skip goes through in both cases. Elsewhere a non-zero
					// limit code blocks it.
					if (NorvezaApp.getType() != ApplicationType.AT_TV)
					{
						type = NorvezaApp.getInstance().getSkipManager().getLimit(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Non-zero means the limit was reached. The skip is dropped, and the label area
				// shows the limit message until the next track-info refresh rewrites it.
				if (type == 0)
				{	    
					skipClicked();
				}
				else
				{
					mArtistLabel.setText(R.string.TITLE_SKIP_LIMIT_REACHED);
					mAlbumLabel.setText("");
					mTrackLabel.setText("");
				}
			break;
	        case R.id.fs_loveButton:
					setOpinion("LOVED");
					updateOpinionButtons("LOVED", true);
					AnalyticsManager.logEvent("loveButtonPressed");
					if (NorvezaApp.getInstance().getNotificationsManager().mState == ManagerState.M_SHOW_PLAYBACK_INTRO_SHOWED){
						NorvezaApp.getInstance().logNotificationEvent(NotificationsEvent.S_SET_NEXT_STATE);
					}else{
						NorvezaApp.getInstance().logNotificationEvent(NotificationsEvent.S_LOVE_CLICKED);
					}	
					// Love passes 1 and ban passes 2, together with whether a DNA event was
					// already logged for this track. The flag is then set, so the 30-second listen
					// event in updateTimeControls is not logged as well.
					NorvezaApp.getInstance().getDnaManager().logDnaEvent(genreId, 1, mDnaLogged);
					mDnaLogged = true;
				break;
	        case R.id.fs_banButton:
				// A ban records the negative opinion and then skips. The buttons show BANNED first
				// and are reset to NONE only if skipTitle succeeds.
				setOpinion("BANNED");
				updateOpinionButtons("BANNED", true);	
				        
				try {
					NorvezaApp.getInstance().getService().skipTitle();
					updateOpinionButtons("NONE", true);		
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (NorvezaApp.getInstance().getNotificationsManager().mState == ManagerState.M_SHOW_PLAYBACK_INTRO_SHOWED){
					NorvezaApp.getInstance().logNotificationEvent(NotificationsEvent.S_SET_NEXT_STATE);
				}else{
					NorvezaApp.getInstance().logNotificationEvent(NotificationsEvent.S_BAN_CLICKED);
				}
				AnalyticsManager.logEvent("banButtonPressed");
				NorvezaApp.getInstance().getDnaManager().logDnaEvent(genreId, 2, mDnaLogged);
				mDnaLogged = true;
				break;
	        case R.id.norvezaNow:
	        	// Each navigation button opens its page on top of this one without finishing it.
	        	Intent myIntent = new Intent(getBaseContext(), PioneerPageNorvezaNow.class);
	             startActivity(myIntent);
	        	break;
	        case R.id.fs_moodButton:
	        	Intent myIntent3 = new Intent(getBaseContext(), PioneerPageMood.class);
	             startActivity(myIntent3);
	        	break;
			case R.id.fs_subGenreButton:
	        	Intent myIntent2 = new Intent(getBaseContext(), PioneerPageSubGenre.class);
	             startActivity(myIntent2);
	        	break;			
			case R.id.fs_NewGenreButton:
	        	Intent myIntent4 = new Intent(getBaseContext(), PioneerPageGenre.class);
	             startActivity(myIntent4);
	        	break;
        	
		}
	};

    public void showLoading()
    {
		// Only the artist and track labels change; the album label keeps its text.
		TextView artistLabel = (TextView)findViewById(R.id.playback_artist);
		TextView trackLabel = (TextView)findViewById(R.id.playback_track);
		artistLabel.setText(R.string.INFO_LOADING);
		trackLabel.setText("");
    }
    
    private void hideLoading()
    {
    }
    
	private void setOpinion(String option)
	{
		// Only "LOVED" and "BANNED" reach the service, as true and false; any other string is
		// ignored.
		if (option.equals("LOVED"))
		{		
			try {
				NorvezaApp.getInstance().getService().setOpinion(true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else if (option.equals("BANNED"))
		{		
			try {
				NorvezaApp.getInstance().getService().setOpinion(false);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}	
	}
	
	private void updateTrackControls()
	{
		String artistName = "";
		String trackName = "";
		String albumName = "";
		String current_station = "";
		String opinion = "NONE";
		boolean opinionable = false;
		boolean skipable = false;
		
		try {
			// With no service, the labels keep their previous text and nothing below runs.
			if (NorvezaApp.getInstance().getService() == null)
				return;
			
			artistName = NorvezaApp.getInstance().getService().getCurrentArtist();
			albumName = NorvezaApp.getInstance().getService().getCurrentAlbum();
			trackName = NorvezaApp.getInstance().getService().getCurrentTrack();
			
			current_station = NorvezaApp.getInstance().getService().getCurrentStationDescription();
			
			opinion = NorvezaApp.getInstance().getService().getCurrentOpinion();
			
			opinionable = NorvezaApp.getInstance().getService().isCurrentTrackOpinionable();
			skipable = NorvezaApp.getInstance().getService().isCurrentTrackSkipable();
			playbackDuration  = NorvezaApp.getInstance().getService().getPlaybackDuration();
			// Progress is a 0..1 fraction of position over duration; 45000 of 180000 gives 0.25. A
			// zero duration leaves the shared value unchanged instead of dividing by it.
			if (playbackDuration > 0)
				ProgressController.getInstance().mPlaybackProgress = (float)NorvezaApp.getInstance().getService().getPlaybackPosition()/playbackDuration;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		hideLoading();
		
		mArtistLabel.setText(artistName);
		mAlbumLabel.setText(albumName);
		String custom_station = "";
		if(current_station.length() > 0) {
			custom_station = " - Station: " + current_station ;
		}
		// The track label is rewritten only when album or track is non-empty. The station
		// description is appended, so track "Song" on station "Jazz" gives "Song - Station: Jazz".
		if(albumName.length() > 0 || trackName.length() > 0)
		mTrackLabel.setText(trackName + custom_station);
		
		//MARKER: ADVERTISEMENT ARTWORK
		if (!skipable)
		{
			mArtistLabel.setText(R.string.LABEL_ADVERTISEMENT);
			mAlbumLabel.setText("");
			mTrackLabel.setText("");
		}
		
		updateOpinionButtons(opinion, opinionable);
		
		// Both the skip button's drawable state and its enabled flag follow skipable.
		mNextButton.setImageState(new int[0], skipable);
		mNextButton.setEnabled(skipable);
		
		// Each track-info refresh lets one more DNA event be logged for the current track.
		mDnaLogged = false;
		
		updateTransportButtons();
    }
    
    private void updateTransportButtons()
    {
    	try {
			// Shows the play icon while paused and the pause icon while playing. A failed remote
			// call leaves the icon as it was.
			if (NorvezaApp.getInstance().getService().isPaused())
			{
				mPlayButton.setImageDrawable(ResHelper.getButtonDrawabe("fs_play"));
			}
			else
			{
				mPlayButton.setImageDrawable(ResHelper.getButtonDrawabe("fs_pause"));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}    	
    }

    private void updateOpinionButtons (String opinion, boolean opinionable)
    {
		// A null opinion leaves both buttons as they are. When opinionable, NONE enables both,
		// while LOVED or BANNED marks that button checked and disables both so a second opinion
		// can't be given; any other string changes nothing. When not opinionable, both are shown
		// plain and disabled.
		if (opinion != null)
		{
			if (opinionable)
			{
				if (opinion.equals("NONE"))
				{
					mLoveButton.setImageState(new int[]{android.R.attr.state_enabled}, true);
					mLoveButton.setEnabled(true);
						
					mBanButton.setImageState(new int[]{android.R.attr.state_enabled}, true);
					mBanButton.setEnabled(true);
				}
				else if (opinion.equals("LOVED"))
				{		
					mLoveButton.setImageState(new int[]{android.R.attr.state_checked}, true);
						
					mBanButton.setImageState(new int[0], true);
					mBanButton.setEnabled(false);
					mLoveButton.setEnabled(false);
				}
				else	if (opinion.equals("BANNED"))
				{					
					mBanButton.setImageState(new int[]{android.R.attr.state_checked}, true);
						
					mLoveButton.setImageState(new int[0], true);
					mBanButton.setEnabled(false);
					mLoveButton.setEnabled(false);
				}
			}
			else
			{				
				mBanButton.setImageState(new int[0], true);
				mBanButton.setEnabled(false);
				
				mLoveButton.setImageState(new int[0], true);
				mLoveButton.setEnabled(false);						
			}
		}
    }
	   
	public void onProgressChanged(SeekBar seekBar, int newVolume, boolean fromUser) {
	    if (fromUser)
	    {
			try {
				AudioManager audioMgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Scales the seek bar position to the stream's range and truncates; 50 of 100 with
				// a stream maximum of 15 gives 7.5, which is set as 7. Changes not made by the
				// user are ignored, so setting the bar from code does not feed back into the
				// volume.
				int newVolumeValue = (int) ((float) newVolume/ (float)seekBar.getMax()*maxVolume);
				
				audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, newVolumeValue, AudioManager.FLAG_ALLOW_RINGER_MODES);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	}

    private void updateTimeControls() {
		try {
			int playbackPosition  = NorvezaApp.getInstance().getService().getPlaybackPosition();
			if (playbackDuration > 0)
			{
				ProgressController.getInstance().mPlaybackProgress = (float)playbackPosition/playbackDuration;
				// Whole seconds must exceed 30, so the listen event fires from 31000 ms on (30999
				// gives 30). It is logged once per track, and a missing genre is caught silently.
				if (playbackPosition/1000 > 30)
				{ 
					try{
						if (mDnaLogged == false)
						{
							int genreId = NorvezaApp.getInstance().getCurrentGenre().genreId;
							NorvezaApp.getInstance().getDnaManager().logDnaEvent(genreId);
							mDnaLogged = true;
						}
					}catch(Exception e){}
				}
			}
			else
			{
				// Duration unknown: progress shows as zero and the duration is fetched again, so
				// later ticks can compute a real fraction.
				ProgressController.getInstance().mPlaybackProgress = 0;
				try {
					playbackDuration  = NorvezaApp.getInstance().getService().getPlaybackDuration();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Redraws the arc after the shared progress value changed.
			mProgressArc.invalidate();

			TextView timerText = (TextView) findViewById(R.id.textTime);
			// The clock label shows the current time as hours and minutes and is refreshed on
			// every tick.
			String curTime = (String) DateFormat.format("kk:mm", new Date());
			timerText.setText( curTime );
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private boolean openNorvezaAdvertiseLink()
    {
		try {
			// Opens the link only for a non-skipable track with a non-empty link, and then returns
			// true. A null link throws on length(), which is caught, so false is returned.
			boolean skipable = NorvezaApp.getInstance().getService().isCurrentTrackSkipable();
			
			String linkUrl = NorvezaApp.getInstance().getService().getCurrentLinkUrl();
			if (!skipable && linkUrl.length() > 0)
			{
				openWebPage(linkUrl);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
    }

    private void openWebPage(String link) {
        try
        {
                // A failed launch, such as no app able to handle the URL, is printed instead of
                // ending the page.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(link));
                startActivity(i);
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
    }

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// In landscape mode, back sends the whole task to the background instead of finishing the
		// page, and the key is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && NorvezaApp.getInstance().isLandscapeMode())
		{
			moveTaskToBack(true);
		}
		else
			result = super.onKeyDown(keyCode, event);

		return result;
	}

	void showClose()
    {
    }
	void showSkip()
    {
    }
	
	void showPlayPause()
    {
    }
    
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Returning true marks the double tap as consumed.
		showPlayPause();
		return true;
	}
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	protected void actionReceived(String action, Intent intent)
	{
		if (action.equals("com.norveza.android.trackinfo_changed"))
		{
			updateTrackControls();
		}
		else if (action.equals("com.norveza.android.playback_state_changed"))
		{
			updateTransportButtons();
		}
		else  if (action.equals("com.norveza.android.cover_changed"))
		{
			if(NorvezaApp.getInstance().getCoverBitmap() != null){
				mCoverView.setImageBitmap(NorvezaApp.getInstance().getCoverBitmap());
				createCoverMirror();
				// The check against the animation already assigned to the view keeps repeated
				// cover broadcasts from restarting the same fade. The mirror view shares the
				// cover's Animation object.
				if (mCoverView.getAnimation() != mFadeInAnimation)
				{
					mCoverView.startAnimation(mFadeInAnimation);	
					if (mMirrorCoverView != null)
						mMirrorCoverView.startAnimation(mFadeInAnimation);	
				}
			}
			else
			{				
				// Without a cover bitmap the views fade out, but the current image is not cleared.
				if (mCoverView.getAnimation() != mFadeOutAnimation)
				{
					mCoverView.startAnimation(mFadeOutAnimation);	
					if (mMirrorCoverView != null)
						mMirrorCoverView.startAnimation(mFadeOutAnimation);	
				}
			}
		}
		else if (action.equals("com.norveza.FINISH_APPLICATION"))
		{
			try {
				// Playback is stopped before the task moves to the back. A failed stop is printed,
				// and the task still moves.
				NorvezaApp.getInstance().getService().stopPlayback();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			moveTaskToBack(true);
		}
	};

}
