/*
 * Shows the playing track full screen with cover art, a faded mirror of the cover, title labels, a
 * progress arc, a volume bar and love, ban, skip, play and buy buttons, all driven through the
 * playback service reached via NorvezaApp. Broadcast actions registered in onCreate come back
 * through actionReceived, which refreshes the title, buttons, cover or ad banner. A one-second
 * timer runs from onResume to onPause and feeds playback progress to ProgressController and the
 * arc. Taps, double taps, left swipes and pinches are turned into bar toggling, play/pause, skip
 * and close. Skip and close go through a one-second overlay icon on fadeOutHandler, and the same
 * handler also hides the button bar and the ad banner.
 */
package com.norveza.NorvezaNextGen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.tablet.XUpgradePage;
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateActivity;
import com.norveza.NorvezaNextGen.controller.AdViewController;
import com.norveza.NorvezaNextGen.controller.NotificationsManager;
import com.norveza.NorvezaNextGen.controller.ProgressController;
import com.norveza.NorvezaNextGen.view.ProgressArcView;
import com.norveza.android.CompatibilityHelper;
import com.flurry.android.FlurryAgent;

/**
 * Acts as its own click, seek-bar and gesture listener, so every button, the volume bar and the
 * GestureDetector report back to methods of this activity.
 */
public class FullScreenPage extends NorvezaTemplateActivity implements View.OnClickListener, GestureDetector.OnDoubleTapListener, SeekBar.OnSeekBarChangeListener, GestureDetector.OnGestureListener		
{	
	private RelativeLayout mBannerHolder;
	
	/**
	 * Bar and optional layer that fade out together in switchButtonsBar; mButtonsLayer may be
	 * absent from some layouts and is null-checked there.
	 */
	private View mButtonsBar;	
	private View mButtonsLayer;	
	private View mTitleLayout;
	/**
	 * Vertical title offset in multiples of the title's own height, used by every title
	 * TranslateAnimation; 0 normally, -1 while the bar is hidden on a 10-inch tablet.
	 */
	private float mTitleYoffset;

	/**
	 * Never reassigned, so timerTask's scheduling reduces to "now plus one second".
	 */
	private long startTime = 0;
	/**
	 * Track length as reported by the service; 0 means unknown, and updateTimeControls keeps
	 * re-querying it while it is 0.
	 */
	private int playbackDuration = 0;

	private ImageButton mPlayButton = null;
	private ImageButton mLoveButton = null;
	private ImageButton mBanButton = null;
	private ImageButton mNextButton = null;
	private ImageButton mCartButton = null;
		
	private TextView mArtistLabel;
	private TextView mAlbumLabel;
	private TextView mTrackLabel;
	
	private ImageView mCoverView = null;
	private ImageView mMirrorCoverView = null;
	/**
	 * Cover bounds captured when the window gains focus; stays null until then, and the touch
	 * handler skips the ad-link test while it is null.
	 */
	private RectF mCoverRect;
	
	private Animation mFadeOutAnimation;
	private Animation mFadeInAnimation;	

	private SeekBar mVolumeBar = null;
	
	boolean mVolumeBarVisible = true;
	
	/**
	 * True while the button bar is shown; each bar button only reveals the bar while it is false
	 * instead of doing its own action.
	 */
	private boolean mButtonsBarVisible = true; 
	/**
	 * Set once a DNA event was sent for the current track (by love, ban or 30 s of playback) and
	 * cleared only when updateTrackControls sees a new track id.
	 */
	private boolean mDnaLogged;
	/** The track mDnaLogged speaks of. */
	private int mDnaTrackId;

	/**
	 * Message codes for fadeOutHandler; the overlay codes fire OVERLAY_ICON_DISPLAY_TIME
	 * milliseconds (one second) after their icon appears.
	 */
	private static final int FADE_OUT_AD = 100;
	private static final int FADE_OUT = 1001;
	private static final int CLOSE = 1002;
	private static final int SKIP = 1003;
	private static final int PLAY_PAUSE = 1004;
	private static final int OVERLAY_ICON_DISPLAY_TIME = 1000;
	
	private ImageView mOverClose;
	private ImageView mOverSkip;
	private ImageView mOverPlayPause;
	ProgressArcView mProgressArc;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout is picked by name through CompatibilityHelper, so optional views such as the
		// volume bar, mirror view and buttons layer are null-checked below.
		CompatibilityHelper.setContentView(this, "full_screen_page");
		 
		mOverClose = (ImageView) findViewById(R.id.fs_over_exit);
		mOverSkip = (ImageView) findViewById(R.id.fs_over_skip);
		mOverPlayPause = (ImageView) findViewById(R.id.fs_over_play_pause);
		ImageButton exit = (ImageButton) findViewById(R.id.fs_exitButton);
		exit.setOnClickListener(this);
		
		mButtonsBar = findViewById(R.id.full_screen_buttons_container);
		mButtonsLayer = findViewById(R.id.fs_buttons_layer);
		mTitleLayout = findViewById(R.id.title_layout);
		
		// Hardware volume keys then change music volume, the same stream the volume bar reads and
		// writes.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// The arc is created in code and stretched over the fs_playProgress holder; its margin and
		// stroke come from dimension resources chosen by name.
		mProgressArc = new ProgressArcView(this,
				getResources().getDimension(CompatibilityHelper.getDimensionId("fs_progress_margin", this)),  
				getResources().getDimension(CompatibilityHelper.getDimensionId("fs_progress_stroke", this)), true);
        RelativeLayout progress = (RelativeLayout) findViewById(R.id.fs_playProgress);
        progress.addView(mProgressArc, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.cover_fade_out);
		mFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.cover_fade_in);

		// Each action added here is one of the strings actionReceived compares against.
		addAction("com.norveza.android.trackinfo_changed");
		addAction("com.norveza.android.playback_state_changed");
		addAction("com.norveza.android.app.cover_changed");
		addAction("com.norveza.FINISH_APPLICATION");
		addAction("com.norveza.android.app.nshow_ad");
		
		mLoveButton = (ImageButton) findViewById(R.id.fs_loveButton);
		mLoveButton.setOnClickListener(this);

		mBanButton = (ImageButton) findViewById(R.id.fs_banButton);
		mBanButton.setOnClickListener(this);

		mPlayButton = (ImageButton) findViewById(R.id.fs_playButton);
		mPlayButton.setOnClickListener(this);

		mNextButton = (ImageButton) findViewById(R.id.fs_skipButton);
		mNextButton.setOnClickListener(this);

		mVolumeBar = (SeekBar) findViewById(R.id.fs_volume_seekBar);
		if (mVolumeBar != null)
		{
			mVolumeBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_seek_bar));
			mVolumeBar.setOnSeekBarChangeListener(this);
		}		
		// Called even when no bar exists; updateVolumeBar skips the bar update itself in that
		// case.
		updateVolumeBar();
		
		mCartButton = (ImageButton) findViewById(R.id.fs_cartButton);
		mCartButton.setOnClickListener(this);

		mArtistLabel = (TextView) findViewById(R.id.playback_artist);
		mAlbumLabel = (TextView) findViewById(R.id.playback_album);
		mTrackLabel = (TextView) findViewById(R.id.playback_track);
		
		mCoverView = (ImageView) findViewById(R.id.fs_coverView);	
		// The mirror view may be absent; mMirrorCoverView is then null and later uses check for
		// that.
		try
		{
			mMirrorCoverView = (ImageView) findViewById(R.id.fs_coverMirrorView);
		}catch (Exception e){}		
		
		initAdvertisements();
		
		mGestureDetector = new GestureDetector(this, this);
		
		// Hides the button bar after 10 s unless the user already hid it; the FADE_OUT case only
		// acts while the bar is visible.
		Message msg = new Message();
		msg.what = FADE_OUT;
		fadeOutHandler.sendMessageDelayed(msg, 10000);
	}	

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		// View bounds are only laid out once the window has focus, so the cover rectangle is taken
		// here rather than in onCreate.
		if(hasFocus)
		{
			Rect r = new Rect(mCoverView.getLeft(), mCoverView.getTop(), mCoverView.getRight(), mCoverView.getBottom());
			mCoverRect = new RectF(r);
		}
		
	}
	
	/**
	 * Builds a reflection from the bottom part of the cover: the strip is flipped vertically, then
	 * a white-to-transparent gradient drawn with DST_IN keeps the bitmap's pixels but scales their
	 * alpha, so the reflection fades out away from the cover edge. Callers only call it after
	 * checking that the cover bitmap is non-null.
	 */
	private void createCoverMirror()
	{
		Bitmap b = NorvezaApp.getInstance().getCoverBitmap();
		int width = b.getWidth();
		int height = b.getHeight();
		
		// Strip size in quarters of the cover height: one quarter normally, two on a 10-inch
		// tablet. For a 400 px cover, from = 3*400/4 = 300 and the strip is 100 px; on the tablet
		// from = 200 and the strip is 200 px.
		int heightCoef = 1;
		if(NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TABLET10){
			heightCoef = 2;
		}
		int from = (4-heightCoef) * height/4;
		
		
		try {
			
			// A row-major 3x3 matrix that negates y, i.e. a vertical flip applied while copying
			// the strip.
			float mirrorY[] = { 1, 0, 0, 0, -1, 0, 0, 0, 1};
			Matrix matrixMirrorY = new Matrix();
			matrixMirrorY.setValues(mirrorY);		
			
			Bitmap shadow = Bitmap.createBitmap(b, 0, from, width, heightCoef*height/4, matrixMirrorY, true);	
			// An ARGB_8888 copy gives the gradient pass an alpha channel to write into.
			Bitmap alpha = Bitmap.createBitmap(shadow.getWidth(), shadow.getHeight(), Bitmap.Config.ARGB_8888);
						
			Paint p = new Paint();
			Canvas ca = new Canvas(alpha);
			ca.drawBitmap(shadow, 0, 0, null);
			
			// Alpha goes from 0xff at the top of the flipped strip (the row nearest the cover) to
			// 0x00 at its bottom.
			LinearGradient shader = new LinearGradient(0, 0, 0, shadow.getHeight(), 
					0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
			
			p.setShader(shader);
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			ca.drawRect(0, 0, shadow.getWidth(), shadow.getHeight(), p);
			mMirrorCoverView.setImageBitmap(alpha);
			
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		NorvezaApp.getInstance().setGoneBack(false);
		// Starts the one-second progress loop; onPause removes it again.
		handler.postDelayed(timerTask, 100);
		
		updateTrackControls();
		
		if (NorvezaApp.getInstance().getCoverBitmap() != null)
		{
			mCoverView.setImageBitmap(NorvezaApp.getInstance().getCoverBitmap());
			createCoverMirror();
		}
		
		// Overlay icons start hidden on every resume; they are shown only by the gesture methods.
		mOverClose.setVisibility(View.INVISIBLE);
		mOverSkip.setVisibility(View.INVISIBLE);
		mOverPlayPause.setVisibility(View.INVISIBLE);
		
	}
		
	@Override
	public void onPause() 
	{
		// Marks the app as gone to the background and stops the progress loop so the service is
		// not polled while paused.
		NorvezaApp.getInstance().setGoneBack(true);
		handler.removeCallbacks(timerTask);

		super.onPause();
		
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * Non-premium users are checked against the skip limit: 0 means skip now, 1 and 2 raise the
	 * hourly or daily limit dialog, and any other value does nothing. If the check throws, nResult
	 * stays 0 and the skip goes ahead.
	 */
	private void skipClicked()
	{
		int nResult = 0;
		try 
		{
			if (!NorvezaApp.getInstance().getService().isPremium())
			{
				nResult = NorvezaApp.getInstance().getSkipManager().getLimit(true);
			}
		} catch (Exception e){ e.printStackTrace();}

		switch(nResult)
		{
		case 0:			
			try 
			{
				NorvezaApp.getInstance().setForcePlay();
				NorvezaApp.getInstance().getService().skipTitle();
				// The skipped-to track has no opinion yet, so love and ban are re-enabled at once.
				updateOpinionButtons("NONE", true);
				// While the playback intro notification is showing, the click advances the
				// notification flow instead of logging the skip itself.
				if(NorvezaApp.getInstance().getNotificationsManager().mState == NotificationsManager.ManagerState.M_SHOW_PLAYBACK_INTRO_SHOWED)
				{
					NorvezaApp.getInstance().logNotificationEvent(NotificationsManager.NotificationsEvent.S_SET_NEXT_STATE);
				}
				else
				{
					NorvezaApp.getInstance().logNotificationEvent(NotificationsManager.NotificationsEvent.S_SKIP_CLICKED );
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;

		case 1:
		case 2:
			showPremiumDialog(nResult);
			break;
		}
		//Flurry
		FlurryAgent.logEvent("skipButtonPressed");
	}
	
	@Override
	public void onClick(View v)
	{
		// Defaults to genre 0 when no current genre is available; it is only used for the DNA
		// events below.
		int genreId = 0;
		try 
		{
			genreId = NorvezaApp.getInstance().getCurrentGenre().genreId;
		}catch (Exception e) {}

		switch(v.getId())
		{
		case R.id.full_screen_page :
			switchButtonsBar();
			break;
			
		case R.id.fs_coverView:
			// The result is not used; a tap on a non-advert cover does nothing here.
			if (openNorvezaAdvertiseLink())
			{
			}
			break;
		case R.id.fs_playButton:
			if(!mButtonsBarVisible)
			{
				switchButtonsBar();
				break;
			}
			try 
			{
				NorvezaApp.getInstance().getService().togglePlayPause();
				updateTransportButtons();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.fs_skipButton:
			if(!mButtonsBarVisible)
			{
				switchButtonsBar();
				break;
			}
			skipClicked();
			break;
			
		case R.id.fs_loveButton:
			if(!mButtonsBarVisible)
			{
				switchButtonsBar();
				break;
			}
			// The opinion is sent to the service, then both opinion buttons are locked to the
			// "LOVED" look without waiting for a track-info broadcast.
			setOpinion("LOVED");
			updateOpinionButtons("LOVED", true);
			//Flurry
			FlurryAgent.logEvent("loveButtonPressed");
			if(NorvezaApp.getInstance().getNotificationsManager().mState == NotificationsManager.ManagerState.M_SHOW_PLAYBACK_INTRO_SHOWED)
			{
				NorvezaApp.getInstance().logNotificationEvent(NotificationsManager.NotificationsEvent.S_SET_NEXT_STATE);
			}
			else
			{
				NorvezaApp.getInstance().logNotificationEvent(NotificationsManager.NotificationsEvent.S_LOVE_CLICKED);
			}
			// Second argument 1 marks a love; the third passes whether an event was already logged
			// for this track, and the flag is set afterwards so later events on the same track
			// pass true.
			NorvezaApp.getInstance().getDnaManager().logDnaEvent(genreId, 1, mDnaLogged);
			mDnaLogged = true;
			break;
			
		case R.id.fs_banButton:
			if(!mButtonsBarVisible)
			{
				switchButtonsBar();
				break;
			}
			
			// A ban is recorded first and then also skips the track when the skip limit allows;
			// otherwise the premium dialog explains why the banned track keeps playing.
			setOpinion("BANNED");
			updateOpinionButtons("BANNED", true);
			
			int type  = 0;
			try 
			{
				if (!NorvezaApp.getInstance().getService().isPremium())
				{
					type = NorvezaApp.getInstance().getSkipManager().getLimit(true);
				}
			} catch (Exception e){ e.printStackTrace(); }

			if(type == 0)
			{
				try 
				{
					NorvezaApp.getInstance().getService().skipTitle();
					updateOpinionButtons("NONE", true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				showPremiumDialog(type);
			}
			
			if(NorvezaApp.getInstance().getNotificationsManager().mState == NotificationsManager.ManagerState.M_SHOW_PLAYBACK_INTRO_SHOWED)
			{
				NorvezaApp.getInstance().logNotificationEvent(NotificationsManager.NotificationsEvent.S_SET_NEXT_STATE);
			}
			else
			{
				NorvezaApp.getInstance().logNotificationEvent(NotificationsManager.NotificationsEvent.S_BAN_CLICKED);
			}
			//Flurry
			FlurryAgent.logEvent("banButtonPressed");
			// Same as the love case but with 2 for a ban.
			NorvezaApp.getInstance().getDnaManager().logDnaEvent(genreId, 2, mDnaLogged);
			mDnaLogged = true;
			break;

		case R.id.fs_cartButton:	
			if(!mButtonsBarVisible)
			{
				switchButtonsBar();
				break;
			}
						
			// Flurry
			FlurryAgent.logEvent("buyButtonPressed");
			Intent myIntent = new Intent(FullScreenPage.this, PageBuyTrack.class);
			// Opens the buy page for the current track; the result code is not read anywhere shown
			// here.
			startActivityForResult(myIntent, 0);
			break;
			
		case R.id.fs_exitButton:
			if(!mButtonsBarVisible)
			{
				switchButtonsBar();
				break;
			}
			
			finish();
			break;
		}
	}
	
	/**
	 * Toggles the bar. Hiding fades it out, shows the title labels on phones and 7-inch tablets
	 * once the fade ends, and moves the title up on 10-inch tablets. Showing hides those labels,
	 * fades the bar in, moves the title back and queues another FADE_OUT for 10 s later.
	 */
	private void switchButtonsBar()
	{
		if (mButtonsBarVisible)
		{
			// A fresh animation is loaded each time so the listener set below belongs to this fade
			// only.
			Animation fo =  AnimationUtils.loadAnimation(FullScreenPage.this, R.anim.cover_fade_out);
			if(mButtonsLayer != null)
				mButtonsLayer.startAnimation(fo);
			mButtonsBar.startAnimation(fo);
			fo.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation) { }
				@Override
				public void onAnimationRepeat(Animation animation) { }
				@Override
				public void onAnimationEnd(Animation animation)
				{
					// Labels are shown only after the fade ends so they do not overlap the fading
					// bar.
					if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_SMARTPHONE || NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TABLET7)
					{
						mArtistLabel.setVisibility(View.VISIBLE);
						mAlbumLabel.setVisibility(View.VISIBLE);
						mTrackLabel.setVisibility(View.VISIBLE);
					}
				}
			});
			mButtonsBarVisible = false;
			titleFirstPlanAnimation();			
		}
		else
		{
			if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_SMARTPHONE || NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TABLET7)
			{
				mArtistLabel.setVisibility(View.INVISIBLE);
				mAlbumLabel.setVisibility(View.INVISIBLE);
				mTrackLabel.setVisibility(View.INVISIBLE);
			}

			Animation fi =  AnimationUtils.loadAnimation(FullScreenPage.this, R.anim.cover_fade_in);
			if(mButtonsLayer != null)
				mButtonsLayer.startAnimation(fi);
			mButtonsBar.startAnimation(fi);
			
			mButtonsBarVisible = true;
			titleSecondPlanAnimation();
			
			Message msg = new Message();
			msg.what = FADE_OUT;
			fadeOutHandler.sendMessageDelayed(msg, 10000);			
		}
	}
	
	public void hideVolumeBar()
	{
	}

	public void showVolumeBar()
	{
	}

	/**
	 * Maps the music stream level onto the bar: at 7 of 15 with a bar max of 100, volume is 0.4667
	 * and progress becomes 46 after truncation.
	 */
	public void updateVolumeBar()
	{
		AudioManager audioMgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// get the current volume
		float volume = (float) audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC) / audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (mVolumeBar != null)
		{
			mVolumeBar.setProgress((int) (mVolumeBar.getMax() * volume));
		}
	}
		
	/**
	 * Looks the labels up again instead of using the fields, so it also works before onCreate has
	 * assigned them.
	 */
	public void showLoading()
	{
		TextView artistLabel = (TextView) findViewById(R.id.playback_artist);
		TextView trackLabel = (TextView) findViewById(R.id.playback_track);

		artistLabel.setText(R.string.INFO_LOADING);
		trackLabel.setText("");
	}

	private void hideLoading()
	{
	}

	/**
	 * nReason 2 gives the daily-limit message, 1 the hourly one, and any other value returns
	 * without a dialog.
	 */
	private void showPremiumDialog(int nReason)
	{
		AlertDialog.Builder premiumDialog = new AlertDialog.Builder(this);

		premiumDialog.setTitle(getResources().getString(R.string.TITLE_SKIP_LIMIT_REACHED));
		if (nReason == 2)
		{
			premiumDialog.setMessage(getResources().getString(R.string.MSG_DAILY_SKIP_LIMIT_REACHED));
		}
		else if (nReason == 1)
		{
			premiumDialog.setMessage(getResources().getString(R.string.MSG_HOURLY_SKIP_LIMIT_REACHED));
		}
		else
		{
			return;
		}

		premiumDialog.setPositiveButton(getResources().getString(R.string.BUTTON_BUY_PREMIUM), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				// The full-screen page closes first, then the upgrade page starts from the base
				// context.
				finish();
				Intent myIntent = new Intent(getBaseContext(), XUpgradePage.class);
				startActivityForResult(myIntent, 0);
			}
		});
		premiumDialog.setNegativeButton(getResources().getString(R.string.BUTTON_CANCEL), null);
		premiumDialog.show();
	}

	/**
	 * Opens the current track's link in the browser when the track is an advert (not skipable).
	 */
	private boolean openNorvezaAdvertiseLink()
	{
		try
		{
			boolean skipable = NorvezaApp.getInstance().getService().isCurrentTrackSkipable();
			String linkUrl = NorvezaApp.getInstance().getService().getCurrentLinkUrl();
			// A null link makes length() throw; the catch below then returns false, just as for an
			// empty link.
			if (!skipable && linkUrl.length() > 0)
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
				return true;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	private void setOpinion(String op)
	{
		// Strings other than "LOVED" and "BANNED" send nothing to the service.
		if (op.equals("LOVED"))
		{
			try
			{
				NorvezaApp.getInstance().getService().setOpinion(true);
			} catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		else if (op.equals("BANNED"))
		{
			try
			{
				NorvezaApp.getInstance().getService().setOpinion(false);
			} catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Pulls every display value from the service, refreshes the labels, buttons and progress, and
	 * resets the DNA flag when the track id changes.
	 */
	private void updateTrackControls()
	{
		String artistName = "";
		String trackName = "";
		String albumName = "";
		String stationName = "";
		String opinion = "NONE";
		boolean opinionable = false;
		boolean skipable = false;
		// Starts from the last known id, so if the service call throws the comparison below sees
		// no change and mDnaLogged is kept.
		int trackId = mDnaTrackId;

		try
		{
			trackId = NorvezaApp.getInstance().getService().getCurrentTrackId();
			artistName = NorvezaApp.getInstance().getService().getCurrentArtist();
			albumName = NorvezaApp.getInstance().getService().getCurrentAlbum();
			trackName = NorvezaApp.getInstance().getService().getCurrentTrack();
			stationName = NorvezaApp.getInstance().getService().getCurrentStationDescription();
			opinion = NorvezaApp.getInstance().getService().getCurrentOpinion();
			opinionable = NorvezaApp.getInstance().getService().isCurrentTrackOpinionable();
			skipable = NorvezaApp.getInstance().getService().isCurrentTrackSkipable();
			playbackDuration = NorvezaApp.getInstance().getService().getPlaybackDuration();
			if (playbackDuration > 0)
			{
				// Primes the arc right away instead of waiting for the next timer tick; the buffer
				// level restarts at 0 for the new state.
				ProgressController.getInstance().mPlaybackProgress = (float) NorvezaApp.getInstance().getService().getPlaybackPosition()/ (float) playbackDuration;
				ProgressController.getInstance().mPlaybackBuffLevel = 0;
			}
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}

		hideLoading();


		mArtistLabel.setText(artistName);
		mAlbumLabel.setText(albumName);
		// With track "Song" and station "Jazz" the caption becomes "Song - Station: Jazz"; with no
		// station it is just the track name.
		String trackCaption = trackName;
		if (stationName.length()>0)
		{
			trackCaption += " - Station: "+stationName; 
		}
		// The title slides in only when there is an album or track name, so an empty update does
		// not animate a blank title.
		if (albumName.length()>0 || trackName.length()>0)
		{
			mTrackLabel.setText(trackCaption);
			titleInAnimation();
		}
		
		updateOpinionButtons(opinion, opinionable);

		// An empty state set with merge true leaves the skip button's drawable in its default
		// state, and the enabled flag alone follows skipable.
		mNextButton.setImageState(new int[] {}, skipable);
		mNextButton.setEnabled(skipable);
		
		// Each new track may log its DNA event once again; a resume during the same track may not.
		if (trackId != mDnaTrackId)
		{
			mDnaTrackId = trackId;
			mDnaLogged = false;
		}
		
		updateTransportButtons();
	}

	/**
	 * Shows the play icon while paused and the pause icon while playing, so the button always
	 * shows the action a tap would take.
	 */
	private void updateTransportButtons()
	{
		try
		{
			if (NorvezaApp.getInstance().getService().isPaused())
			{
				mPlayButton.setImageResource(CompatibilityHelper.getDrawableId("fs_playback_play_button", this));
			}
			else
			{
				mPlayButton.setImageResource(CompatibilityHelper.getDrawableId("fs_playback_pause_button", this));
			}
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A null opinion changes nothing. A non-opinionable track disables both buttons, "NONE"
	 * enables both, and "LOVED" or "BANNED" checks the chosen one and disables both so the opinion
	 * cannot change again. Any other string leaves the buttons as they were.
	 */
	private void updateOpinionButtons(String opinion, boolean opinionable)
	{
		if (opinion != null)
		{
			if (opinionable)
			{
				if (opinion.equals("NONE"))
				{
					mLoveButton.setImageState(new int[] {android.R.attr.state_enabled}, true);
					mLoveButton.setEnabled(true);
					mBanButton.setImageState(new int[] {android.R.attr.state_enabled}, true);
					mBanButton.setEnabled(true);
				}
				else if (opinion.equals("LOVED"))
				{
					mLoveButton.setImageState(new int[] {android.R.attr.state_checked}, true);
					mBanButton.setImageState(new int[] {}, true);
					mBanButton.setEnabled(false);
					mLoveButton.setEnabled(false);
				}
				else if (opinion.equals("BANNED"))
				{
					mBanButton.setImageState(new int[] {android.R.attr.state_checked}, true);
					mLoveButton.setImageState(new int[] {}, true);
					mBanButton.setEnabled(false);
					mLoveButton.setEnabled(false);

				}
			}
			else
			{
				mBanButton.setImageState(new int[] {}, true);
				mBanButton.setEnabled(false);
				mLoveButton.setImageState(new int[] {}, true);
				mLoveButton.setEnabled(false);
			}
		}
	}

	/**
	 * Only used to post timerTask; no messages are sent to it.
	 */
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{		
		// Only touches from the user set the stream, so setProgress calls from updateVolumeBar do
		// not write the volume back. Progress 50 of 100 with a stream max of 15 gives 7.5, stored
		// as 7.
		if (fromUser)
		{
			try
			{
				AudioManager audioMgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, (int) ((float) progress / seekBar.getMax() * audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), AudioManager.FLAG_ALLOW_RINGER_MODES);			
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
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
	 * Runs once per tick: updates progress and buffer level, logs a DNA event after 30 s of
	 * playback, and repaints the arc.
	 */
	private void updateTimeControls()
	{
		try
		{
			int playbackPosition = NorvezaApp.getInstance().getService().getPlaybackPosition();
			int bufferLevel = NorvezaApp.getInstance().getService().getBufferLevel();
			boolean isPaused = NorvezaApp.getInstance().getService().isPaused();
			if (playbackDuration > 0)
			{
				ProgressController.getInstance().mPlaybackProgress = (float) playbackPosition/(float) playbackDuration;
				if(!isPaused)
					ProgressController.getInstance().mPlaybackBuffLevel = (float)bufferLevel/100;
				// Integer division by 1000 turns milliseconds into whole seconds, so 30999 gives
				// 30 and does not log, while 31000 gives 31 and does.
				if (playbackPosition/1000 > 30)
				{
					try
					{
						if (!mDnaLogged)
						{
							int genreId = NorvezaApp.getInstance().getCurrentGenre().genreId;
							NorvezaApp.getInstance().getDnaManager().logDnaEvent(genreId);
							mDnaLogged = true;
						}
					} catch (Exception e) {}
				}
			}
			else
			{
				// With no known duration the arc shows empty, and the duration is asked for again
				// so the next tick can show progress.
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
			
			mProgressArc.invalidate();
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reposts itself after each update; with startTime at 0, start + millis is the current uptime,
	 * so at uptime 5000 the next run is scheduled for 6000.
	 */
	private final Runnable timerTask = new Runnable()
	{
		@Override
		public void run()
		{
			final long start = startTime;
			long millis = SystemClock.uptimeMillis() - start;
			updateTimeControls();
			handler.postAtTime(this, start + millis + 1000);
		}
	};
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean res;
		res = super.onKeyDown(keyCode, event);
		// Each key press, repeat or release may have changed the volume, so the bar is re-read
		// after the default handling.
		updateVolumeBar();
		return res;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
	{
		boolean res = super.onKeyMultiple(keyCode, repeatCount, event);
		updateVolumeBar();
		return res;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean res = super.onKeyUp(keyCode, event);
		updateVolumeBar();
		return res;
	}
	
	// --------------------------------------------
	
	 
	static final int NONE = 0;
	/**
	 * Touch modes: SWIPE after the first finger goes down, ZOOM once a second finger lands far
	 * enough away, NONE after a swipe has fired so it fires only once.
	 */
	static final int SWIPE = 1;
	static final int ZOOM = 2;
	
	String TAG = "FullScreenPage";
	
	float mStartDist;
	
	int mode = NONE;
	
	GestureDetector mGestureDetector;
	
	PointF mid = new PointF();
	PointF start = new PointF();
	PointF end = new PointF();
	
	/**
	 * Latest distance between two fingers during a pinch; ACTION_UP compares it with mStartDist.
	 */
	private float mPinchValue;
	
	private void dumpEvent(MotionEvent event) {
	}
	
	private float dist(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		return FloatMath.sqrt(x * x + y * y);
	}
	
	/**
	 * Returns x1 - x2 only, so the result is positive when the finger moved left from the start
	 * point; the y values are ignored.
	 */
	private float horizdist(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		return x;
	}	
	
	/**
	 * Returns -1 when fewer than two pointers are down, which ACTION_MOVE uses to keep the last
	 * pinch value.
	 */
	private float spacing(MotionEvent event) {
		if (event.getPointerCount() < 2)
			return -1;
		return dist(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector sees every event first so double and single taps are found
		// alongside the swipe and pinch logic below.
		mGestureDetector.onTouchEvent(event);
		
		dumpEvent(event);
		// Handle touch events here...
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = SWIPE;
				start.set(event.getX(0), event.getY(0));
				// A touch on the cover opens the advert link when the current track is a
				// non-skipable advert with a link.
				if(mCoverRect!=null){
					if( mCoverRect.contains(start.x, start.y)){
						
						openNorvezaAdvertiseLink();	
					}
				}					
				break;
			case MotionEvent.ACTION_UP:
				{
					if (mode == ZOOM)
					{
						// The pinch needs a last distance over 10 px and a non-zero start. For a
						// start of 400 and an end of 200 the scale is 0.5, which is inside (0.3,
						// 0.9) and shows the close icon; the widest pinch-in, under 0.3, does
						// nothing.
						if(mPinchValue>10 && mStartDist != 0){
							float scale = (mPinchValue / mStartDist);
							System.out.println("scale " + scale );
							
							if (0.3F<scale && scale< 0.9F) {
								showClose();
								super.onTouchEvent(event);
							}
							
						}
						// Cleared so a later release without a new two-finger start cannot reuse
						// the old distance.
						mStartDist = 0;
					}
				}			
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Only the second finger starts a pinch; a third or later pointer does not restart
				// it.
				if (event.getPointerCount() == 2)
				{
		
					mStartDist = spacing(event);
					Log.d(TAG, "oldDist=" + mStartDist);
					if (mStartDist > 10f) 
					{
						mode = ZOOM;
						mPinchValue = 0;
						Log.d(TAG, "mode=ZOOM" );
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				
				if (mode == SWIPE)
				{
					end.set(event.getX(0), event.getY(0));
					float dist = horizdist(start.x,start.y, end.x, end.y);
					Log.d(TAG,  "dist: " + dist);
					// A move of more than 100 px to the left of the start point shows the skip
					// icon; mode becomes NONE so the same swipe does not skip again.
					if(dist>100){
						mode = NONE;
						showSkip();
					}
					
				}
				if (mode == ZOOM) {
					
					if( spacing(event)!=-1){
						mPinchValue	=  spacing(event);
					};
					Log.d(TAG, "mPinchValue " + mPinchValue);
				
				}
				break;
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * The close icon fades in and the CLOSE message one second later fades it out and finishes the
	 * activity.
	 */
	void showClose(){
		Message msg = new Message();
		msg.what = CLOSE;
		fadeOutHandler.sendMessageDelayed(msg, OVERLAY_ICON_DISPLAY_TIME);
		
		
		mOverClose.setVisibility(View.VISIBLE);
		mOverClose.startAnimation(AnimationUtils.loadAnimation(FullScreenPage.this, R.anim.fs_icon_fade_in));
		
	}
	
	/**
	 * The skip runs one second after the icon appears, through the SKIP case of fadeOutHandler
	 * calling skipClicked.
	 */
	void showSkip(){
		Message msg = new Message();
		msg.what = SKIP;
		fadeOutHandler.sendMessageDelayed(msg, OVERLAY_ICON_DISPLAY_TIME);
		
		mOverSkip.setVisibility(View.VISIBLE);
		mOverSkip.startAnimation(AnimationUtils.loadAnimation(FullScreenPage.this, R.anim.fs_icon_fade_in));	
		
	}
	
	/**
	 * The icon is chosen from the state before the toggle, so a paused player shows the play icon
	 * as playback starts. Play/pause toggles at once; the PLAY_PAUSE message only fades the icon
	 * out.
	 */
	void showPlayPause(){
		Message msg = new Message();
		msg.what = PLAY_PAUSE;
		fadeOutHandler.sendMessageDelayed(msg, OVERLAY_ICON_DISPLAY_TIME);
		
		try 
		{
			if (NorvezaApp.getInstance().getService().isPaused())
			{
				mOverPlayPause.setImageResource(CompatibilityHelper.getDrawableId("ovl_fs_play", this));
			}
			else
			{
				mOverPlayPause.setImageResource(CompatibilityHelper.getDrawableId("ovl_fs_pause", this));
			}
			// Toggles whether or not the bar shows; the play button would only bring back a hidden bar.
			NorvezaApp.getInstance().getService().togglePlayPause();
			updateTransportButtons();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		mOverPlayPause.setVisibility(View.VISIBLE);
		mOverPlayPause.startAnimation(AnimationUtils.loadAnimation(FullScreenPage.this, R.anim.fs_icon_fade_in));	
		
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent arg0) {

		// Returning true marks the double tap as handled.
		showPlayPause();
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent arg0) {
		// Fires only once the detector is sure no second tap follows, so a double tap does not
		// also toggle the bar.
		switchButtonsBar();
		return true;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3)
	{
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0)
	{
		
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3)
	{
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0)
	{
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0)
	{
		return false;
	}	

	/**
	 * If a title animation is still running, the slide-in waits for it to end by replacing that
	 * animation's listener; otherwise it starts at once.
	 */
	private void titleInAnimation()
	{		
		if(mTitleLayout.getAnimation() != null && !mTitleLayout.getAnimation().hasEnded())
		{
			mTitleLayout.getAnimation().setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationStart(Animation arg0) {}
				@Override
				public void onAnimationRepeat(Animation arg0) {}
				@Override
				public void onAnimationEnd(Animation arg0) 
				{
					doTitleInAnimation();
				}			
			});
		}
		else
		{
			doTitleInAnimation();
		}
	}
	
	private void doTitleInAnimation()
	{
		// Slides the title in from two of its widths to the right to its normal place, at the
		// current vertical offset; fill-after keeps it there.
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2.00f, 
				Animation.RELATIVE_TO_SELF, 0.00f,  Animation.RELATIVE_TO_SELF, mTitleYoffset, 
				Animation.RELATIVE_TO_SELF, mTitleYoffset);
		ta.setDuration(1000);
		ta.setFillAfter(true);
		mTitleLayout.startAnimation(ta);
	}

	private void titleRefresh()
	{
		// Slides the old title out two widths to the left, then updateTrackControls loads the new
		// values and calls titleInAnimation to slide the new title in.
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.00f, 
				Animation.RELATIVE_TO_SELF, -2.00f,  Animation.RELATIVE_TO_SELF, mTitleYoffset, 
				Animation.RELATIVE_TO_SELF, mTitleYoffset);
		ta.setDuration(1000);
		ta.setFillAfter(true);
		ta.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation arg0) {}
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			@Override
			public void onAnimationEnd(Animation arg0) 
			{
				FullScreenPage.this.updateTrackControls();
			}			
		});
		mTitleLayout.startAnimation(ta);
	}

	private void titleFirstPlanAnimation()
	{
		// Only 10-inch tablets move the title; the offset is stored so later slide animations keep
		// it one title height up.
		if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TABLET10)
		{
			mTitleYoffset = -1.00f;

			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.00f, 
					Animation.RELATIVE_TO_SELF, 0.00f,  Animation.RELATIVE_TO_SELF, 0.00f, 
					Animation.RELATIVE_TO_SELF, -1.00f);
			ta.setDuration(750);
			ta.setFillAfter(true);
			mTitleLayout.startAnimation(ta);
		}
	}
	
	private void titleSecondPlanAnimation()
	{
		if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TABLET10)
		{
			// Resets the offset and animates the title from one height up back to its normal
			// place.
			mTitleYoffset = 0.00f;
			
			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.00f, 
					Animation.RELATIVE_TO_SELF, 0.00f,  Animation.RELATIVE_TO_SELF, -1.00f, 
					Animation.RELATIVE_TO_SELF, 0.00f);
			ta.setFillAfter(true);
			mTitleLayout.startAnimation(ta);
		}
	}

	@Override
	protected void actionReceived(String action)
	{
		if (action.equals("com.norveza.android.trackinfo_changed"))
		{
			titleRefresh();
		}
		else if (action.equals("com.norveza.android.playback_state_changed"))
		{
			updateTransportButtons();
		}
		else if (action.equals("com.norveza.android.app.cover_changed"))
		{
			if (NorvezaApp.getInstance().getCoverBitmap() != null)
			{
				mCoverView.setImageBitmap(NorvezaApp.getInstance().getCoverBitmap());
				createCoverMirror();
				// Skips restarting a fade that is already attached to the cover, so repeated
				// broadcasts do not make the cover flicker. The mirror view shares the same
				// animation object.
				if (mCoverView.getAnimation() != mFadeInAnimation)
				{
					mCoverView.startAnimation(mFadeInAnimation);
					if (mMirrorCoverView != null)
						mMirrorCoverView.startAnimation(mFadeInAnimation);
				}
			}
			else
			{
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
			try
			{
				NorvezaApp.getInstance().getService().stopPlayback();
			} catch (RemoteException e)
			{
				e.printStackTrace();
			}
			// Playback stops first; the task then goes to the background instead of the activity
			// finishing.
			moveTaskToBack(true);
		}
		else if (action.equals("com.norveza.android.app.nshow_ad"))
		{
			try
			{
				ShowAd();
			} catch (Exception e)
			{
			}
		}
	}
	
	private Handler fadeOutHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// FADE_OUT only hides the bar, so a queued message never shows a bar the user already
			// hid.
			case FADE_OUT:
				if (mButtonsBarVisible)
				{
					switchButtonsBar();
				}
				break;
				
			case CLOSE:
				// CLOSE and SKIP fade their overlay icon and then run the action the gesture asked
				// for.
				mOverClose.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.fs_icon_fade_out));
				finish();
				break;
				
			case SKIP:
				mOverSkip.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.fs_icon_fade_out));
				skipClicked();
				break;
			
			case PLAY_PAUSE:
				mOverPlayPause.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.fs_icon_fade_out));				
				break;
				
			case FADE_OUT_AD:
				HideAd();
				break;
			}

			super.handleMessage(msg);
		}
	};
		
	/**
	 * Replaces any current banner with a new ad view: SUPERBANNER on 10-inch tablets, MMA
	 * elsewhere. Any failure is logged and leaves the holder as it is.
	 */
	public void ShowAd()
	{
		try
		{
			mBannerHolder.removeAllViews();
			mBannerHolder.setVisibility(View.VISIBLE);
			AdViewController.AD_TYPE adType = AdViewController.AD_TYPE.MMA;
			if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TABLET10)
			{
				adType = AdViewController.AD_TYPE.SUPERBANNER;
			}
			mBannerHolder.addView(AdViewController.getInstance().getView(adType),AdViewController.getInstance().getLayoutParams(adType));
			
			// A banner shown again gets its full 20 s: the earlier hide is dropped.
			fadeOutHandler.removeMessages(FADE_OUT_AD);
			Message msg = new Message();
			msg.what = FADE_OUT_AD;
			fadeOutHandler.sendMessageDelayed(msg, 20*1000);			
		}
		catch (Exception e)
		{
			Log.e(TAG, "ShowAd "+e.toString());
		}
	}
	
	/**
	 * Called by the FADE_OUT_AD message 20 s after a banner was shown; it hides the holder and
	 * drops its ad view.
	 */
	public void HideAd()
	{
		mBannerHolder.setVisibility(View.INVISIBLE);
		mBannerHolder.removeAllViews();
	}
	
	private void initAdvertisements()
	{
		// Only looks up the banner holder; ShowAd fills it when the show-ad broadcast arrives.
		mBannerHolder = (RelativeLayout)findViewById(R.id.advertisementHolder);
	}
	
}
