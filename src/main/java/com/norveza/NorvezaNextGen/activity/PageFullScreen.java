/*
 * Drives a full-screen "now playing" screen whose controls act on a playback service reached
 * through NorvezaApp.getInstance().getService(). InitContent wires views and listeners once.
 * onResume starts a one-second timerTask that refreshes the progress arc and volume bar, and
 * onPause stops it. Broadcast actions registered with addAction arrive in actionReceived, which
 * refreshes the title, transport buttons, cover or ad banner. Touch input passes through a
 * GestureDetector and a small swipe/pinch state machine (mode, start, end). Timed work such as
 * hiding the button bar or ad, or the close, skip and play/pause overlays, goes through
 * fadeOutHandler messages.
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
import android.graphics.Shader.TileMode;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.TemplateActivity;
import com.norveza.NorvezaNextGen.controller.AdViewController;
import com.norveza.NorvezaNextGen.controller.AdViewController.AD_TYPE;
import com.norveza.NorvezaNextGen.controller.AnalyticsManager;
import com.norveza.NorvezaNextGen.controller.NotificationsManager.ManagerState;
import com.norveza.NorvezaNextGen.controller.NotificationsManager.NotificationsEvent;
import com.norveza.NorvezaNextGen.controller.PlaybackViewController;
import com.norveza.NorvezaNextGen.controller.ProgressController;
import com.norveza.NorvezaNextGen.view.ProgressArcView;
import com.norveza.ResHelper;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.CompatibilityHelper.ApplicationType;
import com.belvifen.Logger.Logger;

/**
 * Acts as click, seek-bar and gesture listener for its own views, so each callback below is
 * invoked by the framework on the UI thread.
 */
public class PageFullScreen extends TemplateActivity implements
		View.OnClickListener, OnDoubleTapListener, OnSeekBarChangeListener,
		OnGestureListener {
	/**
	 * Delay in milliseconds between showing an overlay icon and fadeOutHandler acting on it;
	 * unlike the constants below it is a duration, not a message code.
	 */
	private static final int OVERLAY_ICON_DISPLAY_TIME = 1000;
	/**
	 * Message codes for fadeOutHandler; each case in handleMessage matches one of these, and they
	 * differ from one another so removeMessages(FADE_OUT_AD) only drops ad hides.
	 */
	private static final int FADE_OUT = 1001;
	private static final int CLOSE = 1002;
	private static final int SKIP = 1003;
	private static final int PLAY_PAUSE = 1004;
	private static final int FADE_OUT_AD = 100;

	/**
	 * Base for timerTask's schedule; it stays 0, so start + millis in timerTask equals the current
	 * uptime.
	 */
	private long startTime = 0;

	private RelativeLayout mBannerHolder;

	/**
	 * Track length in milliseconds as last read from the service; 0 means not yet known, and
	 * updateTimeControls keeps re-reading it until it is positive.
	 */
	private int playbackDuration = 0;
	private ImageButton mPlayButton = null;
	private ImageButton mLoveButton = null;
	private ImageButton mBanButton = null;
	private ImageButton mNextButton = null;
	private ImageButton mCartButton = null;
	private View mCoverLayout = null;
	private ImageView mCoverView = null;
	private ImageView mMirrorCoverView = null;
	private SeekBar mVolumeBar = null;
	boolean mVolumeBarVisible = true;
	/**
	 * Cover view bounds captured when the window gains focus; null until then, and onTouchEvent
	 * checks for null before testing a touch against it.
	 */
	private RectF mCoverRect;
	/**
	 * Starts true because the bar is shown on creation; switchButtonsBar flips it, and most
	 * buttons only act when it is true.
	 */
	private boolean mButtonsBarVisible = true;

	private TextView mTrackLabel;
	private TextView mArtistLabel;
	private TextView mAlbumLabel;
	/**
	 * Set once a DNA event has been sent for the current track, from the 30 s listen check or a
	 * love/ban tap; cleared in updateTrackControls when the track id changes.
	 */
	private boolean mDnaLogged;
	/** The track mDnaLogged speaks of. */
	private int mDnaTrackId;

	private Animation mFadeOutAnimation;
	private Animation mFadeInAnimation;

	private View mButtonsBar;
	private View mButtonsLayer;
	private View mTitleLayout;
	/**
	 * Vertical offset, in multiples of the title layout's own height, kept by title slide-in/out
	 * animations so they match the position set by the plan animations on 10-inch tablets.
	 */
	private float mTitleYoffset;

	private ImageView mOverExit;
	private ImageView mOverSkip;
	private ImageView mOverPlayPause;

	/**
	 * Touch modes for onTouchEvent: NONE ignores moves, SWIPE watches for a horizontal swipe, ZOOM
	 * tracks a two-finger pinch.
	 */
	static final int NONE = 0;
	static final int SWIPE = 1;
	static final int ZOOM = 2;
	int mode = NONE;

	String TAG = "FullScreenPage";

	/**
	 * Touch-down point and latest move point, used for the horizontal swipe distance.
	 */
	PointF start = new PointF();
	PointF end = new PointF();
	/**
	 * Finger spacing when the second pointer went down, and the spacing seen on the latest move;
	 * their ratio at release decides a pinch-to-close.
	 */
	float mStartDist;
	private float mPinchValue;

	GestureDetector mGestureDetector;

	ProgressArcView mProgressArc;

	/**
	 * Runs about once a second while the activity is resumed, updating progress and volume and
	 * then rescheduling itself.
	 */
	private Runnable timerTask = new Runnable() {
		public void run() {
			long start = startTime;
			long millis = SystemClock.uptimeMillis() - start;
			updateTimeControls();
			updateVolumeBar();
			// start + millis equals the current uptime, so the next run is one second from now;
			// onPause removes the callback to end the loop.
			handler.postAtTime(this, start + millis + 1000);
		}
	};

	/**
	 * Only used to post timerTask; it handles no messages itself.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Performs delayed UI actions by message code; the CLOSE, SKIP and PLAY_PAUSE messages come
	 * from showClose, showSkip and showPlayPause one second after their overlay icon appears.
	 */
	private Handler fadeOutHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				// The 10 s auto-hide only acts if the bar is still shown; if the user already hid
				// it, toggling would show it again.
				if (mButtonsBarVisible)
					switchButtonsBar();
				break;
			case FADE_OUT_AD:
				HideAd();
				break;
			// Fades out the exit overlay and closes the screen, completing a pinch-to-close
			// gesture.
			case CLOSE:
				mOverExit.startAnimation(AnimationUtils.loadAnimation(
						getBaseContext(), R.anim.fs_icon_fade_out));
				finish();
				break;
			// Fades out the skip overlay and then runs the same skip path as the skip button,
			// including the premium-limit check.
			case SKIP:
				mOverSkip.startAnimation(AnimationUtils.loadAnimation(
						getBaseContext(), R.anim.fs_icon_fade_out));
				skipClicked();
				break;
			// Only fades the icon; playback was already toggled in showPlayPause.
			case PLAY_PAUSE:
				mOverPlayPause.startAnimation(AnimationUtils.loadAnimation(
						getBaseContext(), R.anim.fs_icon_fade_out));
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		CompatibilityHelper.setContentView(this, "full_screen_page");
		InitContent();
	}

	/**
	 * The whole setup shares one try block: any exception is logged and the steps after it are
	 * skipped, so later fields stay null.
	 */
	private void InitContent() {
		try {
			mOverExit = (ImageView) findViewById(R.id.fs_over_exit);
			mOverSkip = (ImageView) findViewById(R.id.fs_over_skip);
			mOverPlayPause = (ImageView) findViewById(R.id.fs_over_play_pause);

			ImageButton exitButton = ((ImageButton) findViewById(R.id.fs_exitButton));
			if (exitButton != null) exitButton.setOnClickListener(this);

			mButtonsBar = findViewById(R.id.full_screen_buttons_container);
			mButtonsLayer = findViewById(R.id.fs_buttons_layer);

			mTitleLayout = findViewById(R.id.title_layout);

			// hardware volume keys control the music stream
			setVolumeControlStream(AudioManager.STREAM_MUSIC);

			// The arc view reads its value from ProgressController, which updateTrackControls and
			// updateTimeControls fill.
			mProgressArc = new ProgressArcView(this, CompatibilityHelper
					.getDimension("fs_progress_margin", this),
					CompatibilityHelper.getDimension("fs_progress_stroke",
							this), false);

			RelativeLayout playProgress = (RelativeLayout) findViewById(R.id.fs_playProgress);
			if (playProgress != null)
			{
				playProgress.addView(mProgressArc, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
			}
			
			mFadeOutAnimation = AnimationUtils.loadAnimation(this,
					R.anim.cover_fade_out);
			mFadeInAnimation = AnimationUtils.loadAnimation(this,
					R.anim.cover_fade_in);

			// add action in list to receive information about,
			// what fullscreen page should do.
			addAction("com.norveza.android.trackinfo_changed");
			// Each action registered here is handled in actionReceived; an action missing from
			// this list never reaches it.
			addAction("com.norveza.android.trackopinion_changed");
			addAction("com.norveza.android.playback_state_changed");
			addAction("com.norveza.android.cover_changed");
			addAction("com.norveza.android.app.nshow_ad");

			// These four buttons have no null check, unlike the exit and cart buttons, so the
			// layout must contain them for the rest of setup to run.
			mLoveButton = ((ImageButton) findViewById(R.id.fs_loveButton));
			mLoveButton.setOnClickListener(this);

			mBanButton = ((ImageButton) findViewById(R.id.fs_banButton));
			mBanButton.setOnClickListener(this);

			mPlayButton = ((ImageButton) findViewById(R.id.fs_playButton));
			mPlayButton.setOnClickListener(this);

			mNextButton = ((ImageButton) findViewById(R.id.fs_skipButton));
			mNextButton.setOnClickListener(this);

			mVolumeBar = ((SeekBar) findViewById(R.id.fs_volume_seekBar));
			if (mVolumeBar != null) {
				Drawable volumeProgress = getResources().getDrawable(
						R.drawable.volume_seek_bar);
				mVolumeBar.setProgressDrawable(volumeProgress);
				mVolumeBar.setOnSeekBarChangeListener(this);
			}
			// Runs even without a bar; updateVolumeBar checks for null itself.
			updateVolumeBar();

			mCartButton = ((ImageButton) findViewById(R.id.fs_cartButton));
			if (mCartButton != null) mCartButton.setOnClickListener(this);

			mArtistLabel = ((TextView) findViewById(R.id.playback_artist));
			mAlbumLabel = ((TextView) findViewById(R.id.playback_album));
			mTrackLabel = ((TextView) findViewById(R.id.playback_track));
			mCoverView = ((ImageView) findViewById(R.id.fs_coverView));

			// The cover layout is only looked up on TV, so on other devices actionReceived
			// animates the cover and mirror views directly.
			if (NorvezaApp.getType() == ApplicationType.AT_TV) {
				mCoverLayout = findViewById(R.id.cover_layout);
			}

			if (mCoverLayout != null) {
				mCoverLayout.setAnimation(mFadeOutAnimation);
			}

			try {
				mMirrorCoverView = ((ImageView) findViewById(R.id.fs_coverMirrorView));
			} catch (Exception e) {
			}

			initAdvertisements();

			// This activity is both the gesture listener and the double-tap listener, so
			// onDoubleTap and onSingleTapConfirmed below receive taps.
			mGestureDetector = new GestureDetector(this, this);

			// The button bar hides 10 s after the screen opens unless the user hides it first.
			Message msg = new Message();
			msg.what = FADE_OUT;
			fadeOutHandler.sendMessageDelayed(msg, 10000);

			// These tuner buttons exist only in the TV layout and are wired without null checks
			// there.
			if (NorvezaApp.getType() == ApplicationType.AT_TV) {
				ImageButton subGenreButton = ((ImageButton) findViewById(R.id.fs_sub_genreButton));
				subGenreButton.setOnClickListener(this);
				ImageButton mood = (ImageButton) findViewById(R.id.fs_moodButton);
				mood.setOnClickListener(this);
				ImageButton restart = ((ImageButton) findViewById(R.id.fs_restartButton));
				restart.setOnClickListener(this);
				ImageButton norvezaNow = (ImageButton) findViewById(R.id.fs_norveza_nowButton);
				norvezaNow.setOnClickListener(this);
			}
		} catch (Exception e) {
			Logger.e(TAG, Logger.getStackTraceString(e));
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// View bounds are only final after layout, so the cover rectangle is taken when the window
		// gains focus rather than in onCreate.
		if (hasFocus) {
			try {
				Rect r = new Rect(mCoverView.getLeft(), mCoverView.getTop(),
						mCoverView.getRight(), mCoverView.getBottom());
				mCoverRect = new RectF(r);
			} catch (Exception e) {
				Logger.e(TAG, Logger.getStackTraceString(e));
			}
		}
	}

	/**
	 * Builds a faded, upside-down reflection of the lower part of the cover bitmap into
	 * mMirrorCoverView. The width and height reads run before the try block, so callers first
	 * check that the cover bitmap is non-null.
	 */
	private void createCoverMirror() {
		Logger.d(TAG, "createCoverMirror()");
		Bitmap b = NorvezaApp.getInstance().getCoverBitmap();

		int width = b.getWidth();
		int height = b.getHeight();
		// size counts quarters of the cover to mirror: one normally, two on 10-inch tablets. For a
		// 400 px high cover, size 1 gives from 300 and count 100 (the bottom quarter), size 2
		// gives from 200 and count 200 (the bottom half).
		int size = 1;

		if (NorvezaApp.getType() == ApplicationType.AT_TABLET10)
			size = 2;

		int from = (4 - size) * height / 4;
		int count = size * height / 4;
		try {
			// This matrix scales y by -1, flipping the cut strip upside down when the bitmap is
			// created.
			float[] mirrorY = { 1, 0, 0, // mirror the y
					0, -1, 0, 0, 0, 1 };

			Matrix matrixMirrorY = new Matrix();
			matrixMirrorY.setValues(mirrorY);

			Bitmap shadow = Bitmap.createBitmap(b, 0, from, width, count,
					matrixMirrorY, true);

			Bitmap alpha = Bitmap.createBitmap(shadow.getWidth(),
					shadow.getHeight(), Bitmap.Config.ARGB_8888);

			Paint p = new Paint();
			Canvas ca = new Canvas(alpha);
			ca.drawBitmap(shadow, 0, 0, null);
			// The gradient runs from opaque white at the top to transparent at the bottom; drawn
			// with DST_IN, it keeps the reflection's pixels scaled by that alpha, so the
			// reflection fades out downward.
			LinearGradient shader = new LinearGradient(0, 0, 0,
					shadow.getHeight(), 0xFFFFFFFF, 0x00FFFFFF, TileMode.CLAMP);
			p.setShader(shader);
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			ca.drawRect(0, 0, shadow.getWidth(), shadow.getHeight(), p);

			// Clearing the image before setting the new bitmap makes the view drop its reference
			// to the old reflection first.
			mMirrorCoverView.setImageBitmap(null);
			mMirrorCoverView.setImageBitmap(alpha);
		} catch (Exception e) {
			Logger.e(TAG, Logger.getStackTraceString(e));
		}
	}

	/**
	 * Restarts the refresh loop, redraws track info and cover, hides any overlay icons left from
	 * before and then opens a pending buy link.
	 */
	public void onResume() {
		super.onResume();
		Logger.d(TAG, "onResume NorvezaApp.getInstance().getCoverBitmap():"
				+ NorvezaApp.getInstance().getCoverBitmap());
		try {
			NorvezaApp.getInstance().setGoneBack(false);

			// The first tick runs after 100 ms; each tick then reschedules itself one second
			// later.
			handler.postDelayed(timerTask, 100);

			updateTrackControls();

			try {
				if (NorvezaApp.getInstance().getCoverBitmap() != null) {
					mCoverView.setImageBitmap(null);
					mCoverView.setImageBitmap(NorvezaApp.getInstance()
							.getCoverBitmap());
					createCoverMirror();
				}
			} catch (Exception e) {
				Logger.e(TAG, Logger.getStackTraceString(e));
			}

			mOverExit.setVisibility(View.INVISIBLE);
			mOverSkip.setVisibility(View.INVISIBLE);
			mOverPlayPause.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			Logger.e(TAG, Logger.getStackTraceString(e));
		}
		// The stored URL is cleared before opening, so it opens only once even if the activity
		// resumes again.
		String url = NorvezaApp.getInstance().getBuyUrl();
		if (url != null) {
			NorvezaApp.getInstance().setBuyUrl(null);
			openWebPage(url);
		}
	}

	/**
	 * Stopping timerTask here keeps service polling and view updates from running while the screen
	 * is not in front.
	 */
	public void onPause() {
		NorvezaApp.getInstance().setGoneBack(true);

		handler.removeCallbacks(timerTask);
		super.onPause();
	}

	public void onStop() {
		super.onStop();
	}

	/**
	 * getLimit(true) returns 0 when a skip is allowed and a non-zero code otherwise, which is
	 * passed to the premium dialog. On TV the limit is not checked, so type stays 0. The analytics
	 * event is logged whether or not the skip happened.
	 */
	private void skipClicked() {
		int type = 0;
		try {
			if (NorvezaApp.getType() != ApplicationType.AT_TV)
				type = NorvezaApp.getInstance().getSkipManager().getLimit(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (type == 0) {
			try {
				// setForcePlay is called before skipTitle on this path; the ban path below skips
				// without it.
				NorvezaApp.getInstance().setForcePlay();
				NorvezaApp.getInstance().getService().skipTitle();
				updateOpinionButtons("NONE", true);
				// While the playback intro notification is shown, any of these taps only advances
				// the notification state instead of logging the specific click.
				if (NorvezaApp.getInstance().getNotificationsManager().mState == ManagerState.M_SHOW_PLAYBACK_INTRO_SHOWED) {
					NorvezaApp.getInstance()
							.logNotificationEvent(
									NotificationsEvent.S_SET_NEXT_STATE);
				} else {
					NorvezaApp.getInstance()
							.logNotificationEvent(
									NotificationsEvent.S_SKIP_CLICKED);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			PlaybackViewController.showPremiumDialog(type, this);
		}
		AnalyticsManager.logEvent("skipButtonPressed");
	}

	public void onClick(View v) {
		// genreId stays 0 if no current genre can be read, and the DNA events below are then
		// logged with 0.
		int genreId = 0;
		try {
			genreId = NorvezaApp.getInstance().getCurrentGenre().genreId;
		} catch (Exception e) {

		}
		switch (v.getId()) {
		case R.id.full_screen_page:
			switchButtonsBar();
			break;
		case R.id.fs_coverView:
			if (openNorvezaAdvertiseLink())
				;
			break;
		case R.id.fs_playButton:
			// When the bar is hidden, the first tap on any bar button only brings the bar back;
			// the button acts on a later tap.
			if (!mButtonsBarVisible)
				switchButtonsBar();
			else {
				try {
					NorvezaApp.getInstance().getService().togglePlayPause();
					updateTransportButtons();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.fs_skipButton:
			if (!mButtonsBarVisible)
				switchButtonsBar();
			else {
				skipClicked();
			}
			break;
		case R.id.fs_loveButton:
			if (!mButtonsBarVisible)
				switchButtonsBar();
			else {
				setOpinion("LOVED");
				updateOpinionButtons("LOVED", true);
				AnalyticsManager.logEvent("loveButtonPressed");

				if (NorvezaApp.getInstance().getNotificationsManager().mState == ManagerState.M_SHOW_PLAYBACK_INTRO_SHOWED) {
					NorvezaApp.getInstance()
							.logNotificationEvent(
									NotificationsEvent.S_SET_NEXT_STATE);
				} else {
					NorvezaApp.getInstance()
							.logNotificationEvent(
									NotificationsEvent.S_LOVE_CLICKED);
				}

				// Event type 1 marks a love, 2 a ban; the current mDnaLogged value is passed
				// before being set to true, so the manager can tell whether the track already had
				// an event.
				NorvezaApp
						.getInstance()
						.getDnaManager()
						.logDnaEvent(genreId, 1, mDnaLogged);

				mDnaLogged = true;
			}
			break;
		case R.id.fs_banButton: {
			if (!mButtonsBarVisible)
				switchButtonsBar();
			else {
				// A ban is recorded first, then the track is skipped if the skip limit allows;
				// when it is refused, the premium dialog is shown and the track keeps playing.
				setOpinion("BANNED");
				updateOpinionButtons("BANNED", true);

				int type = 0;
				try {
					if (NorvezaApp.getType() != ApplicationType.AT_TV)
						type = NorvezaApp.getInstance().getSkipManager()
								.getLimit(true);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (type == 0) {
					try {
						NorvezaApp.getInstance().getService().skipTitle();
						updateOpinionButtons("NONE", true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					PlaybackViewController.showPremiumDialog(type, this);
				}

				if (NorvezaApp.getInstance().getNotificationsManager().mState == ManagerState.M_SHOW_PLAYBACK_INTRO_SHOWED) {
					NorvezaApp.getInstance()
							.logNotificationEvent(
									NotificationsEvent.S_SET_NEXT_STATE);
				} else {
					NorvezaApp.getInstance()
							.logNotificationEvent(
									NotificationsEvent.S_BAN_CLICKED);
				}
				AnalyticsManager.logEvent("banButtonPressed");

				NorvezaApp
						.getInstance()
						.getDnaManager()
						.logDnaEvent(genreId, 2, mDnaLogged);

				mDnaLogged = true;
			}
		}
			break;
		case R.id.fs_cartButton: {
			if (!mButtonsBarVisible) {
				switchButtonsBar();
			} else {
				AnalyticsManager.logEvent("buyButtonPressed");
				Intent myIntent = new Intent(this, PageBuyTrack.class);
				startActivity(myIntent);
			}
		}
			break;
		case R.id.fs_exitButton:
			// On TV, exit returns to the genre tuner and closes this screen, with no check of bar
			// visibility.
			if (NorvezaApp.getType() == ApplicationType.AT_TV) {
				Intent myIntent = new Intent(this, PageGenreTuner.class);
				startActivity(myIntent);
				finish();

			} else {
				if (!mButtonsBarVisible)
					switchButtonsBar();
				else {
					finish();
				}
			}
			break;
		case R.id.fs_moodButton:
			if (NorvezaApp.getType() == ApplicationType.AT_TV) {
				Intent myIntent = new Intent(this, PageMoodTuner.class);
				startActivity(myIntent);
			}
			break;
		case R.id.fs_sub_genreButton:
			if (NorvezaApp.getType() == ApplicationType.AT_TV) {
				Intent myIntent = new Intent(this, PageSubgenreTuner.class);
				startActivity(myIntent);
			}
			break;
		case R.id.fs_restartButton:
			if (NorvezaApp.getType() == ApplicationType.AT_TV) {
				Intent myIntent = new Intent(this, PageGenreTuner.class);
				startActivity(myIntent);
			}
			break;
		case R.id.fs_norveza_nowButton:
			if (NorvezaApp.getType() == ApplicationType.AT_TV) {
				Intent myIntent = new Intent(this, PageNorvezaNow.class);
				startActivity(myIntent);
			}
			break;
		}
	}

	/**
	 * Hiding fades out the bar and buttons layer; on TV the hide branch does nothing, so the bar
	 * stays shown and the flag stays true. Showing fades them back in and schedules a new 10 s
	 * auto-hide. Earlier FADE_OUT messages stay queued, so the bar hides when the first queued one
	 * fires.
	 */
	private void switchButtonsBar() {
		if (mButtonsBarVisible) {
			if (NorvezaApp.getType() != ApplicationType.AT_TV) {
				Animation fo = AnimationUtils.loadAnimation(this,
						R.anim.cover_fade_out);
				if (mButtonsLayer != null) {
					mButtonsLayer.startAnimation(fo);
				}
				mButtonsBar.startAnimation(fo);
				// The listener is set after the animation starts, but before it can end, so its
				// end callback still runs. On phones and 7-inch tablets the track labels appear
				// only once the bar has faded out.
				fo.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						if (NorvezaApp.getType() == ApplicationType.AT_SMARTPHONE
								|| NorvezaApp.getType() == ApplicationType.AT_TABLET7) {
							mArtistLabel.setVisibility(View.VISIBLE);
							mAlbumLabel.setVisibility(View.VISIBLE);
							mTrackLabel.setVisibility(View.VISIBLE);
						}
					}
				});
				mButtonsBarVisible = false;

				// Animate title layout for all TABLET10

				titleFirstPlanAnimation();

			}
		} else {
			// The labels are hidden at once when the bar returns, so on phones and 7-inch tablets
			// labels and bar are never shown together.
			if (NorvezaApp.getType() == ApplicationType.AT_SMARTPHONE
					|| NorvezaApp.getType() == ApplicationType.AT_TABLET7) {
				mArtistLabel.setVisibility(View.INVISIBLE);
				mAlbumLabel.setVisibility(View.INVISIBLE);
				mTrackLabel.setVisibility(View.INVISIBLE);
			}

			Animation fi = AnimationUtils.loadAnimation(this,
					R.anim.cover_fade_in);
			if (mButtonsLayer != null) {
				mButtonsLayer.startAnimation(fi);
			}
			mButtonsBar.startAnimation(fi);
			mButtonsBarVisible = true;

			titleSecondPlanAnimation();

			Message msg = new Message();
			msg.what = FADE_OUT;
			fadeOutHandler.sendMessageDelayed(msg, 10000);
		}
	}

	public void hideVolumeBar() {
	}

	public void showVolumeBar() {
	}

	/**
	 * Maps the music stream volume to a bar position. With volume 7 of 15 and a bar maximum of
	 * 100, the ratio is 0.4667 and the progress is 46 after the int cast.
	 */
	public void updateVolumeBar() {
		AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float volume = ((float) audioMgr
				.getStreamVolume(AudioManager.STREAM_MUSIC))
				/ ((float) audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

		if (mVolumeBar != null) {
			mVolumeBar.setProgress((int) (mVolumeBar.getMax() * volume));
		}
	}

	/**
	 * Looks the labels up again rather than using the fields, and shows the loading text in the
	 * artist label.
	 */
	public void showLoading() {
		TextView artistLabel = (TextView) findViewById(R.id.playback_artist);
		TextView trackLabel = (TextView) findViewById(R.id.playback_track);
		artistLabel.setText(R.string.INFO_LOADING);
		trackLabel.setText("");
	}

	private void hideLoading() {
	}

	/**
	 * Strings other than "LOVED" and "BANNED" send nothing to the service.
	 */
	private void setOpinion(String opinion) {
		if (opinion.equals("LOVED")) {
			try {
				NorvezaApp.getInstance().getService().setOpinion(true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (opinion.equals("BANNED")) {
			try {
				NorvezaApp.getInstance().getService().setOpinion(false);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads all current track data from the service into local defaults, then fills the labels,
	 * buttons and progress. When the service is null, empty strings, opinion "NONE" and
	 * not-skipable are used, so the screen shows the advertisement label with bar controls
	 * disabled.
	 */
	private void updateTrackControls() {
		String artistName = "";
		String trackName = "";
		String albumName = "";
		String stationName = "";
		String opinion = "NONE";
		boolean opinionable = false;
		boolean skipable = false;
		// Defaulting to the stored id means a missing service or a failed read does not count as a
		// track change, so mDnaLogged is kept.
		int trackId = mDnaTrackId;

		try {
			if (NorvezaApp.getInstance().getService() != null) {
				trackId = NorvezaApp.getInstance().getService()
						.getCurrentTrackId();
				artistName = NorvezaApp.getInstance().getService()
						.getCurrentArtist();
				albumName = NorvezaApp.getInstance().getService()
						.getCurrentAlbum();
				trackName = NorvezaApp.getInstance().getService()
						.getCurrentTrack();
				stationName = NorvezaApp.getInstance().getService()
						.getCurrentStationDescription();
				opinion = NorvezaApp.getInstance().getService().getCurrentOpinion();
				opinionable = NorvezaApp.getInstance().getService()
						.isCurrentTrackOpinionable();
				skipable = NorvezaApp.getInstance().getService()
						.isCurrentTrackSkipable();

				playbackDuration = NorvezaApp.getInstance().getService()
						.getPlaybackDuration();


				if (playbackDuration > 0) {
					// Progress is a fraction from 0 to 1, for example position 45000 ms of
					// duration 180000 ms gives 0.25.
					ProgressController.getInstance().mPlaybackProgress = ((float) NorvezaApp
							.getInstance().getService().getPlaybackPosition())
							/ playbackDuration;
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		hideLoading();

		mArtistLabel.setText(artistName);
		mAlbumLabel.setText(albumName);

		String trackCaption = trackName;
		// A station name is appended to the track line, for example "Song - Station: Jazz".
		if (stationName.length() > 0) {
			trackCaption += " - Station: " + stationName;
		}

		// The title slides in only when there is an album or track name; otherwise the track label
		// keeps its previous text.
		if ((albumName.length() > 0) || (trackName.length() > 0)) {
			mTrackLabel.setText(trackCaption);

			titleInAnimation();
		}

		// Check if current title is advertisement
		if (!skipable) {
			mArtistLabel.setText(R.string.LABEL_ADVERTISEMENT);
			mAlbumLabel.setText("");
			mTrackLabel.setText("");
		}

		updateOpinionButtons(opinion, opinionable);
		// update skip button
		mNextButton.setImageState(new int[] {}, skipable);
		mNextButton.setEnabled(skipable);
		mCartButton.setEnabled(skipable);

		// A new track can have its DNA event logged again; an opinion change or a resume during
		// the same track keeps the mark.
		if (trackId != mDnaTrackId) {
			mDnaTrackId = trackId;
			mDnaLogged = false;
		}
		updateTransportButtons();
	}

	/**
	 * The button shows the action it will perform: the play icon while paused, the pause icon
	 * while playing. Nothing changes if the service is null.
	 */
	private void updateTransportButtons() {
		// update play button
		if (NorvezaApp.getInstance().getService() != null) {
			try {
				if (NorvezaApp.getInstance().getService().isPaused()) {
					mPlayButton.setImageDrawable(ResHelper
							.getButtonDrawabe("fs_play"));
				} else {
					mPlayButton.setImageDrawable(ResHelper
							.getButtonDrawabe("fs_pause"));
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null opinion leaves the buttons as they are. For an opinionable track, "NONE" enables both
	 * buttons, while "LOVED" or "BANNED" checks the matching one and disables both so an opinion
	 * is given once; any other string changes nothing. A track that is not opinionable gets both
	 * buttons cleared and disabled.
	 */
	private void updateOpinionButtons(String opinion, boolean opinionable) {
		if (opinion == null) {
			return;
		}

		// Check if title could be opinioned
		if (opinionable) {
			// update love\ban buttons according to opinion state
			if (opinion.equals("NONE")) {
				mLoveButton
						.setImageState(
								new int[] { android.R.attr.state_enabled }, true);
				mLoveButton.setEnabled(true);

				mBanButton
						.setImageState(
								new int[] { android.R.attr.state_enabled }, true);
				mBanButton.setEnabled(true);
			} else if (opinion.equals("LOVED")) {
				mLoveButton.setImageState(
						new int[] { android.R.attr.state_checked }, true);
				mBanButton.setImageState(new int[] {}, true);
				mBanButton.setEnabled(false);
				mLoveButton.setEnabled(false);
			} else if (opinion.equals("BANNED")) {
				mBanButton.setImageState(
						new int[] { android.R.attr.state_checked }, true);
				mLoveButton.setImageState(new int[] {}, true);
				mBanButton.setEnabled(false);
				mLoveButton.setEnabled(false);
			}
		} else {
			mBanButton.setImageState(new int[] {}, true);
			mBanButton.setEnabled(false);
			mLoveButton.setImageState(new int[] {}, true);
			mLoveButton.setEnabled(false);
		}
	}

	/**
	 * Only user drags set the volume, so the setProgress calls in updateVolumeBar do not feed back
	 * into the audio stream. With progress 50 of 100 and a maximum volume of 15, the volume
	 * becomes 7 after the int cast.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			try {
				AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioMgr.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						(int) (((float) progress / (float) seekBar.getMax()) * audioMgr
								.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Called from timerTask each second. It updates the progress fraction and sends one DNA listen
	 * event per track once playback passes 30 s. While the duration is unknown it resets progress
	 * to 0 and re-reads the duration for the next tick.
	 */
	private void updateTimeControls() {
		try {
			int playbackPosition = NorvezaApp.getInstance().getService()
					.getPlaybackPosition();
			if (playbackDuration > 0) {
				ProgressController.getInstance().mPlaybackProgress = ((float) playbackPosition)
						/ ((float) playbackDuration);


				// Integer seconds: 31000 ms gives 31 and triggers, 30999 ms gives 30 and does not.
				if (playbackPosition / 1000 > 30) {
					try {
						if (!mDnaLogged) {
							int genreId = NorvezaApp.getInstance()
									.getCurrentGenre().genreId;

							NorvezaApp
									.getInstance()
									.getDnaManager()
									.logDnaEvent(genreId);

							mDnaLogged = true;
						}
					} catch (Exception e) {

					}
				}
			} else {
				ProgressController.getInstance().mPlaybackProgress = 0;
				try {
					playbackDuration = NorvezaApp.getInstance().getService()
							.getPlaybackDuration();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The arc view reads ProgressController when it redraws, so invalidating it shows the
			// new fraction.
			mProgressArc.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the current track is an unskipable advert with a non-empty link,
	 * which is then opened. A null link, a missing service or a remote failure all end in false.
	 */
	private boolean openNorvezaAdvertiseLink() {
		try {
			boolean skipable = NorvezaApp.getInstance().getService()
					.isCurrentTrackSkipable();
			// if current track is an advert then open it's link in
			// browser
			String linkUrl = NorvezaApp.getInstance().getService()
					.getCurrentLinkUrl();

			if ((!skipable) && (linkUrl.length() > 0)) {
				openWebPage(linkUrl);

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Hands the URL to whatever app handles ACTION_VIEW; a failure such as no matching activity is
	 * caught and printed.
	 */
	private void openWebPage(String url) {
		try {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The base class handles the key first, including volume keys on the music stream set in
	 * InitContent, so the bar is refreshed afterwards to match.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = super.onKeyDown(keyCode, event);
		updateVolumeBar();

		// On TV, Back asks for confirmation instead of leaving, and the event is marked handled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& NorvezaApp.getType() == ApplicationType.AT_TV) {
			askIfExit();
			res = true;
		}

		return res;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		boolean res = super.onKeyMultiple(keyCode, repeatCount, event);
		updateVolumeBar();
		return res;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean res = super.onKeyUp(keyCode, event);
		updateVolumeBar();
		return res;
	}

	/**
	 * Yes calls the application's exit and closes this screen; No has no listener and only closes
	 * the dialog.
	 */
	private void askIfExit() {
		final AlertDialog.Builder resetDialog = new AlertDialog.Builder(this);
		resetDialog.setTitle(R.string.DO_YOU_WANT_TO_EXIT);
		resetDialog.setMessage("");
		resetDialog.setPositiveButton(
				getResources().getString(R.string.BUTTON_YES),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						NorvezaApp.getInstance().exit();
						finish();
					}
				});
		resetDialog.setNegativeButton(
				getResources().getString(R.string.BUTTON_NO), null);
		resetDialog.show();
	}

	private void dumpEvent(MotionEvent event) {
	}

	// get distance
	private float dist(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		return FloatMath.sqrt(x * x + y * y);
	}

	// get horizontal distance
	private float horizdist(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;

		return x;
	}

	/** Calculate the spacing between the 2 points at index 0 & 1 */
	private float spacing(MotionEvent event) {
		if (event.getPointerCount() < 2)
			return -1;

		return dist(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
	}

	/**
	 * Every event goes to the gesture detector first, so double taps toggle playback and confirmed
	 * single taps toggle the bar. On devices other than TV the mode logic below adds swipe-to-skip
	 * and pinch-to-close, and the base class still receives the event at the end.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		try {
			mGestureDetector.onTouchEvent(event);
			dumpEvent(event);
			if (NorvezaApp.getType() != ApplicationType.AT_TV) {

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:

					// Each new touch starts as a possible swipe; a touch on the cover opens the
					// advert link only when the current track is an advert.
					mode = SWIPE;
					start.set(event.getX(0), event.getY(0));

					if (mCoverRect != null && mCoverRect.contains(start.x, start.y)) {
						openNorvezaAdvertiseLink();
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// Zoom starts only with exactly two fingers more than 10 px apart, and the
					// pinch measurement is reset.
					if (event.getPointerCount() == 2) {
						mStartDist = spacing(event);
						Logger.d(TAG, "oldDist=" + mStartDist);
						if (mStartDist > 10f) {
							mode = ZOOM;
							mPinchValue = 0;
							Logger.d(TAG, "mode=ZOOM");
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (mode == ZOOM) {
						// Closing needs a pinch-in to between 30% and 90% of the starting spacing.
						// For example 400 px down to 200 px gives a scale of 0.5 and shows the
						// close overlay, while 400 to 380 gives 0.95 and does nothing.
						if (mPinchValue > 10f && mStartDist != 0) {
							float scale = mPinchValue / mStartDist;
							Logger.d(TAG, "scale " + scale);
							if (scale > 0.3f && scale < 0.9f) {
								showClose();
								super.onTouchEvent(event);
							}
						}
						// mode is not reset here; the next ACTION_DOWN sets it back to SWIPE.
						mStartDist = 0;
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == SWIPE) {
						end.set(event.getX(), event.getY());

						float dist = horizdist(start.x, start.y, end.x, end.y);
						Logger.d(TAG, "dist: " + dist);
						// A leftward move of more than 100 px starts one skip, and switching mode
						// to NONE stops later moves in the same touch from starting another.
						if (dist > 100) {
							mode = NONE;
							showSkip();
						}
					}
					if (mode == ZOOM && spacing(event) != -1) {

						mPinchValue = spacing(event);
					}
					break;
				}
			}

		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Shows the exit icon now and queues CLOSE, so the screen finishes one second later in
	 * fadeOutHandler.
	 */
	void showClose() {
		Message msg = new Message();
		msg.what = CLOSE;
		fadeOutHandler.sendMessageDelayed(msg, OVERLAY_ICON_DISPLAY_TIME);

		mOverExit.setVisibility(View.VISIBLE);
		mOverExit.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.fs_icon_fade_in));
	}

	/**
	 * Shows the skip icon now and queues SKIP, so skipClicked runs one second later.
	 */
	void showSkip() {

		Message msg = new Message();
		msg.what = SKIP;
		fadeOutHandler.sendMessageDelayed(msg, OVERLAY_ICON_DISPLAY_TIME);

		mOverSkip.setVisibility(View.VISIBLE);
		mOverSkip.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.fs_icon_fade_in));
	}

	/**
	 * Toggles playback at once, whether or not the bar is visible. The icon is chosen from the
	 * state before the toggle, so pausing shows the pause icon and resuming shows the play icon.
	 * PLAY_PAUSE later only fades the icon out.
	 */
	void showPlayPause() {

		Message msg = new Message();
		msg.what = PLAY_PAUSE;
		fadeOutHandler.sendMessageDelayed(msg, OVERLAY_ICON_DISPLAY_TIME);

		try {
			if (NorvezaApp.getInstance().getService().isPaused())
				mOverPlayPause.setImageResource(CompatibilityHelper.getDrawableId("ovl_fs_play", this));
			else
				mOverPlayPause.setImageResource(CompatibilityHelper.getDrawableId("ovl_fs_pause", this));
			// Toggles whether or not the bar shows; the play button would only bring back a hidden bar.
			NorvezaApp.getInstance().getService().togglePlayPause();
			updateTransportButtons();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		mOverPlayPause.setVisibility(View.VISIBLE);
		mOverPlayPause.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.fs_icon_fade_in));
	}

	public boolean onDoubleTap(MotionEvent arg0) {
		showPlayPause();
		return true;
	}

	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	public boolean onSingleTapConfirmed(MotionEvent arg0) {
		switchButtonsBar();
		return true;
	}

	public boolean onDown(MotionEvent arg0) {

		return false;
	}

	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {

		return false;
	}

	public void onLongPress(MotionEvent arg0) {

	}

	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {

		return false;
	}

	public void onShowPress(MotionEvent arg0) {

	}

	public boolean onSingleTapUp(MotionEvent arg0) {

		return false;
	}

	/**
	 * If the title is still animating, for example sliding out in titleRefresh, the slide-in waits
	 * for that animation's end by replacing its listener; otherwise it starts at once. TV does no
	 * title animation.
	 */
	private void titleInAnimation() {
		if (NorvezaApp.getType() != ApplicationType.AT_TV) {
			if (mTitleLayout.getAnimation() != null
					&& !mTitleLayout.getAnimation().hasEnded()) {
				mTitleLayout.getAnimation().setAnimationListener(
						new AnimationListener() {

							public void onAnimationStart(Animation arg0) {

							}

							public void onAnimationRepeat(Animation arg0) {

							}

							public void onAnimationEnd(Animation arg0) {
								doTitleInAnimation();
							}
						});
			} else
				doTitleInAnimation();
		}
	}

	private void doTitleInAnimation() {
		// Slides the title in from two of its own widths to the right to its place, at the current
		// vertical offset; fill-after keeps the final position.
		TranslateAnimation ta = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 2.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, mTitleYoffset,
				TranslateAnimation.RELATIVE_TO_SELF, mTitleYoffset);
		ta.setDuration(1000);
		ta.setFillAfter(true);
		mTitleLayout.startAnimation(ta);
	}

	/**
	 * On other devices the title slides out two widths to the left, and only when that ends are
	 * the track controls refreshed, which then slides the new title in. On TV the refresh is
	 * immediate.
	 */
	private void titleRefresh() {
		if (NorvezaApp.getType() == ApplicationType.AT_TV) {
			updateTrackControls();
		} else {
			TranslateAnimation ta = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -2.0f,
					TranslateAnimation.RELATIVE_TO_SELF, mTitleYoffset,
					TranslateAnimation.RELATIVE_TO_SELF, mTitleYoffset);
			ta.setDuration(1000);
			ta.setFillAfter(true);
			ta.setAnimationListener(new AnimationListener() {
				public void onAnimationStart(Animation arg0) {

				}

				public void onAnimationRepeat(Animation arg0) {
				}

				public void onAnimationEnd(Animation arg0) {
					updateTrackControls();
				}
			});
			mTitleLayout.startAnimation(ta);
		}
	}

	/**
	 * Only on 10-inch tablets: when the bar hides, the title moves up by its own height and the
	 * offset is stored so later title slides keep that height.
	 */
	private void titleFirstPlanAnimation() {
		if (NorvezaApp.getType() == ApplicationType.AT_TABLET10) {
			mTitleYoffset = -1.0f;
			TranslateAnimation ta = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
			ta.setDuration(750);
			ta.setFillAfter(true);
			mTitleLayout.startAnimation(ta);
		}
	}

	/**
	 * Reverses the move above when the bar returns, resetting the stored offset to 0; no duration
	 * is set on this animation.
	 */
	private void titleSecondPlanAnimation() {
		if (NorvezaApp.getType() == ApplicationType.AT_TABLET10) {
			mTitleYoffset = 0.0f;
			TranslateAnimation ta = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			ta.setFillAfter(true);
			mTitleLayout.startAnimation(ta);
		}
	}

	/**
	 * Receives the actions registered in InitContent: track info or opinion changes refresh the
	 * title, playback state changes update the play button, cover changes swap the cover and its
	 * reflection, and the ad action shows a banner.
	 */
	@Override
	protected void actionReceived(String action, Intent intent) {

		if (action.equals("com.norveza.android.trackinfo_changed")
				|| action.equals("com.norveza.android.trackopinion_changed"))
			titleRefresh();
		else if (action.equals("com.norveza.android.playback_state_changed")) {
			updateTransportButtons();
		} else if (action.equals("com.norveza.android.cover_changed")) {
			if (NorvezaApp.getInstance().getCoverBitmap() != null) {
				mCoverView.setImageBitmap(null);
				mCoverView.setImageBitmap(NorvezaApp.getInstance()
						.getCoverBitmap());
				createCoverMirror();

				if (mCoverLayout != null) {
					// Comparing with the shared animation objects keeps a fade that is already
					// current from restarting on repeated cover broadcasts.
					if (mCoverLayout.getAnimation() != mFadeInAnimation)
						mCoverLayout.startAnimation(mFadeInAnimation);
				} else {
					if (mCoverView.getAnimation() != mFadeInAnimation) {
						mCoverView.startAnimation(mFadeInAnimation);
						mMirrorCoverView.startAnimation(mFadeInAnimation);
					}
				}
			} else {
				if (mCoverLayout != null) {
					if (mCoverLayout.getAnimation() != mFadeOutAnimation)
						mCoverLayout.startAnimation(mFadeOutAnimation);
				} else {
					if (mCoverView.getAnimation() != mFadeOutAnimation) {
						mCoverView.startAnimation(mFadeOutAnimation);
						mMirrorCoverView.startAnimation(mFadeOutAnimation);
					}
				}
			}
		} else if (action.equals("com.norveza.android.app.nshow_ad")) {
			try {
				ShowAd();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Replaces any banner in the holder with a fresh ad view, a super-banner on 10-inch tablets
	 * and MMA elsewhere. If the holder was not found, the exception is logged and nothing is
	 * shown.
	 */
	public void ShowAd() {
		try {
			mBannerHolder.removeAllViews();

			mBannerHolder.setVisibility(View.VISIBLE);
			AD_TYPE adType = AdViewController.AD_TYPE.MMA;
			if (NorvezaApp.getType() == ApplicationType.AT_TABLET10) {
				adType = AdViewController.AD_TYPE.SUPERBANNER;
			}

			mBannerHolder.addView(AdViewController.getInstance()
					.getView(adType), AdViewController.getInstance()
					.getLayoutParams(adType));

			Message msg = new Message();
			msg.what = FADE_OUT_AD;
			// The banner hides itself 20 s after it is shown; an earlier banner's hide is dropped.
			fadeOutHandler.removeMessages(FADE_OUT_AD);
			fadeOutHandler.sendMessageDelayed(msg, 20000);

		} catch (Exception e) {
			Logger.e(TAG, "ShowAd " + Logger.getStackTraceString(e));
		}
	}

	/**
	 * Called from FADE_OUT_AD; removing the views as well as hiding the holder leaves it empty for
	 * the next ShowAd.
	 */
	public void HideAd() {
		mBannerHolder.setVisibility(View.INVISIBLE);
		mBannerHolder.removeAllViews();
	}

	/**
	 * The holder is null if the layout has no advertisement holder, and ShowAd then logs its
	 * exception.
	 */
	private void initAdvertisements() {
		mBannerHolder = (RelativeLayout) findViewById(R.id.advertisementHolder);
	}
}
