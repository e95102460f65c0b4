/*
 * Shows three pages, notifications, playback and DNA, in a three-slot carousel turned by buttons,
 * taps on the side pages or horizontal swipes; mCurrentSegment counts right turns modulo 3 and so
 * tells which page is in front. initContent inflates the pages into the slots and sets up the turn
 * animations, the playback controller, the notification list and the broadcast actions. On first
 * window focus, worker threads render a fading reflection of each page, store it in a field and
 * broadcast a ready action, on which actionReceived shows it. Each click and each received action
 * also goes to PlaybackViewController, and ads alternate between two holders with a delayed hide.
 */
package com.norveza.NorvezaNextGen.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.norveza.AnimHelper;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.tablet.XUserMenuPage;
import com.norveza.NorvezaNextGen.activity.template.TemplatePlaybackActivity;
import com.norveza.NorvezaNextGen.adpter.NotificationsAdapter;
import com.norveza.NorvezaNextGen.controller.AdManager;
import com.norveza.NorvezaNextGen.controller.AdViewController;
import com.norveza.NorvezaNextGen.controller.AnalyticsManager;
import com.norveza.NorvezaNextGen.controller.NotificationsManager;
import com.norveza.NorvezaNextGen.controller.PlaybackManager;
import com.norveza.NorvezaNextGen.controller.PlaybackViewController;
import com.norveza.NorvezaNextGen.ui.Animation.CycleAnimation;
import com.norveza.NorvezaNextGen.view.DnaView;
import com.norveza.OnPageChangedListener;
import com.norveza.android.library_next_gen.service.BroadcastStationItem;
import com.norveza.android.library_next_gen.service.FeaturedArtist;
import com.norveza.ui.FlowLayout;
import com.belvifen.Logger.Logger;

import de.madvertise.android.sdk.MadvertiseView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * mLeft, mCenter and mRight name screen positions, not pages: each turn swaps the references, so
 * the page a field points to changes while its position stays. This activity serves as the click
 * listener for the page buttons, the item listener of the notification list and the ad view
 * callback.
 */
public class XRotaryPage extends TemplatePlaybackActivity implements
		View.OnClickListener, OnPageChangedListener,
		AdapterView.OnItemClickListener, MadvertiseView.MadvertiseViewCallbackListener {

	public static final String TAG = "XRotaryPage";

	/**
	 * Sent by the worker thread that finished a reflection bitmap and registered in initContent,
	 * so that actionReceived, not the worker, sets the bitmap on the page.
	 */
	private static final String PLAYBACK_SHADOW_READY =
			"com.norveza.android.app.playback_shadow_ready";
	private static final String DNA_SHADOW_READY =
			"com.norveza.android.app.dna_shadow_ready";
	private static final String NOTIFICATIONS_SHADOW_READY =
			"com.norveza.android.app.notifications_shadow_ready";

	/**
	 * Loaded once from the application context when the class loads, and shared by every blink
	 * overlay that blinkLoginAndSignup and onPageUpdated start.
	 */
	private static final Animation mBlinkButton = AnimationUtils
			.loadAnimation(NorvezaApp.getInstance(), R.anim.button_blink);

	/**
	 * These values serve two roles: as mCurrentSegment they count turns (rotateRight adds 1,
	 * rotateLeft subtracts 1, modulo 3), and as indexes into the animation arrays and in
	 * createFrameShadowAsync they name a slot by its position, where at start RIGHT holds DNA and
	 * LEFT notifications.
	 */
	private static final int CENTER = 0;
	private static final int RIGHT = 1;
	private static final int LEFT = 2;
	
	/**
	 * Message codes read by fadeOutHandler: FADE_OUT_AD hides the ad, POST_ANIMATION_ENDED runs
	 * rotateAnimationEnded.
	 */
	private static final int FADE_OUT_AD = 100;
	private static final int POST_ANIMATION_ENDED = 101;

	/**
	 * Built in initContent; onClick and actionReceived hand it every view and action before their
	 * own handling.
	 */
	private PlaybackViewController mPlayback;

	/**
	 * Picks the first-time tooltip set in onPageUpdated the first time page 1 is reported, then
	 * stays false.
	 */
	private boolean mFirstStart = true;
	/**
	 * Set again in initContent; the first window focus then shows loading when nothing plays, logs
	 * one S_SET_NEXT_STATE event and clears it.
	 */
	private boolean mFirstLoading = true;
	
	private ImageButton mBtnLeft;
	private ImageButton mBtnRight;
	
	private View mDnaView;
	private View mPlaybackView;
	private View mNotificationsView;
	private RelativeLayout mNotificationsDraw;

	View.OnTouchListener gestureListener;
	float mStartDist;
	RelativeLayout rl;
	/**
	 * Slot at the left position, starting with the notifications page; cycleLeft and cycleRight
	 * reassign it.
	 */
	FlowLayout mLeft;
	FlowLayout mCenter;
	FlowLayout mRight;

	/**
	 * Indexed by the slot a layout holds before the turn; rotateLeft reads mAnimationsLeft and
	 * rotateRight reads mAnimationsRight.
	 */
	CycleAnimation[] mAnimationsRight = null;
	CycleAnimation[] mAnimationsLeft = null;

	private View mDnaMoodButton;
	private View mDnaSubGenreButton;
	private View mDnaRestartButton;
	private Button mLoginButton;
	private Button mRegisterButton;
	private ProgressDialog mProgressDialog;
	private TextView mLoginTV;
	private RelativeLayout mLoginlayout;
	private RelativeLayout mRotationLayout;
	private RelativeLayout mShaddowLayout;
	private RelativeLayout mPlaybackDraw;
	private RelativeLayout mDnaDraw;
	private ListView mNotificationList;
	private RelativeLayout mBannerHolder;

	/**
	 * View id of the overlay onPageUpdated should blink; 0 means none, and it is reset to 0 after
	 * each blink.
	 */
	private int mBlinkButtonId = 0;
	/**
	 * Raised by one per ShowAd; an even value selects the superbanner holder.
	 */
	private int mAdTypeCounter = 0;
	
	/**
	 * Written by worker threads in the doCreate methods and read in actionReceived once the
	 * matching ready broadcast arrives.
	 */
	private Bitmap mPlaybackShadow = null;
	private Bitmap mDnaShadow = null;
	private Bitmap mNotificationsShadow = null;
	private NotificationsAdapter mNotificationsAdapter;
	
	/**
	 * Computed in initTouchRects from mCenter's bounds; onTouchEvent uses the side rectangles for
	 * taps, dispatchTouchEvent uses mSwipeRect for swipes.
	 */
	private RectF mRightRect;
	private RectF mLeftRect;
	private RectF mSwipeRect;
	/**
	 * True until the first window focus; until then rotateAnimationEnded shows no tooltips, and
	 * onWindowFocusChanged runs its one-time setup when it flips.
	 */
	private boolean mFirstFocus = true;

	/**
	 * 0 CENTER with playback in front, 1 RIGHT with notifications in front, 2 LEFT with DNA in
	 * front; cycleLeft and cycleRight keep it in 0..2.
	 */
	private int mCurrentSegment = 0;

	/**
	 * Reads the launch intent only: the "command" extra is just logged, and a non-null action goes
	 * to handleActions.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		String command = i.getStringExtra("command");
		Log.d("XRotaryPage", "command: " + command);
		if (i.getAction() != null) {
			handleActions(i.getAction());
		}
	}

	/**
	 * Maps "exit", "pause" and "next" to the app or PlaybackManager; any other action is ignored.
	 */
	private void handleActions(String action) {
		if (action.equals("exit")) {
			NorvezaApp.getInstance().exit();
		} else if (action.equals("pause")) {
			PlaybackManager.getInstance().togglePlayPause();
		} else if (action.equals("next")) {
			PlaybackManager.getInstance().skipTitle();
		}
	}

	/**
	 * The whole setup sits in one try block, so an exception at any step is logged and the steps
	 * after it do not run. The order matters: the slots must be found before initAnimations moves
	 * them, and initUserMenu must run before the login check below uses its fields.
	 */
	protected void initContent() {
		try {
			setContentView(R.layout.x_rotary_page);

			// Set to true so the next first window focus runs its loading step.
			mFirstLoading = true;

			mRotationLayout = (RelativeLayout) findViewById(R.id.rotationLayout);
			mShaddowLayout = (RelativeLayout) findViewById(R.id.shaddowsLayout);

			LayoutInflater inflater = this.getLayoutInflater();
			mLeft = (FlowLayout) findViewById(R.id.fragmentLayout1);
			mCenter = (FlowLayout) findViewById(R.id.fragmentLayout2);
			mRight = (FlowLayout) findViewById(R.id.fragmentLayout3);
			// One WRAP_CONTENT parameter object is used for all three page views.
			TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);

			// init left part
			mNotificationsView = inflater.inflate(R.layout.xnotification_page,
					null);
			mNotificationsDraw = (RelativeLayout) mNotificationsView
					.findViewById(R.id.notifications_view);
			mLeft.addView(mNotificationsView, layoutParams);
			mLeft.setOnClickListener(this);
			mNotificationsView.setOnClickListener(this);
			// init center part
			mPlaybackView = inflater
					.inflate(R.layout.xplayback_page, null);
			mPlaybackDraw = (RelativeLayout) mPlaybackView.findViewById(R.id.player_pageA);
			mCenter.addView(mPlaybackView, layoutParams);
			mCenter.setOnClickListener(this);

			// init right part
			mDnaView = inflater.inflate(R.layout.xdna_page, null);
			mDnaDraw = (RelativeLayout) mDnaView.findViewById(R.id.dna_content_view);
			mRight.addView(mDnaView, layoutParams);
			mRight.setOnClickListener(this);
			mDnaView.setOnClickListener(this);

			// In onClick, buttonRotateRight calls rotateLeft and buttonRotateLeft calls
			// rotateRight.
			mBtnRight = (ImageButton) findViewById(R.id.buttonRotateRight);
			mBtnRight.setOnClickListener(this);
			mBtnLeft = (ImageButton) findViewById(R.id.buttonRotateLeft);
			mBtnLeft.setOnClickListener(this);
			
			// Needs mLeft and mRight found above, since it starts the zero-length animations that
			// move them to the sides.
			initAnimations();
			NorvezaApp.getInstance().setTabPage(this);
			mPlayback = new PlaybackViewController();
			initUserMenu();
			initNotificationPage();
			// Only the value 1 resumes playback; a missing extra gives the default 0, so false.
			final int resume = getIntent().getIntExtra("RESUME_PLAYBACK", 0);
			final boolean resumePlayback;
			if (resume == 1) {
				resumePlayback = true;
			} else {
				resumePlayback = false;
			}
			mPlayback.onCreate(this, resumePlayback);
			
			mDnaSubGenreButton = findViewById(R.id.dna_sub_genre);
			mDnaSubGenreButton.setOnClickListener(this);
			mDnaMoodButton = findViewById(R.id.dna_mood);
			mDnaMoodButton.setOnClickListener(this);
			mDnaRestartButton = findViewById(R.id.dna_restart);
			mDnaRestartButton.setOnClickListener(this);
			RelativeLayout dna_view_layout =   (RelativeLayout) findViewById(R.id.dna_view);
			   // Custom view added to fill the dna_view container.
			   DnaView dnaView = new DnaView(this);
			   dna_view_layout.addView(dnaView, new TableLayout.LayoutParams(
						TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));
			   
			RelativeLayout dnaTop = (RelativeLayout) findViewById(R.id.dna_top);
			dnaTop.setOnClickListener(this);
			
			//register broadcast events
			addAction("com.norveza.android.app.notifications_updated");
			// Each action registered here is handled in actionReceived; the three shadow actions
			// let worker threads hand over their bitmaps.
			addAction("com.norveza.android.app.nshow_ad");
			addAction("com.norveza.android.trackinfo_changed");
			addAction("com.norveza.android.login_finshed");
			addAction("com.norveza.android.login_failed");
			addAction("com.norveza.android.featured_artists_retrieved");
			addAction(PLAYBACK_SHADOW_READY);
			addAction(DNA_SHADOW_READY);
			addAction(NOTIFICATIONS_SHADOW_READY);

			// login buttons
			mLoginTV = (TextView) findViewById(R.id.login_title);
			// Shows the user name and the logout label when logged in; if the service call throws,
			// the login views keep their layout state until onResume checks again.
			try {
				if (NorvezaApp.getInstance().getService().isLoggedInAsUser()) {
					mLoginlayout.setVisibility(View.VISIBLE);
					mLoginTV.setText(NorvezaApp.getInstance().getService()
							.getUserName());
					mRegisterButton.setVisibility(View.INVISIBLE);
					mLoginButton
							.setText(R.string.BUTTON_LOGOUT);
				}
			} catch (Exception e) { // isLoggedInAsUser
			}

			// Opens XUserMenuPage through onClick.
			Button buttonSettings = (Button) findViewById(R.id.button_settings);
			buttonSettings.setOnClickListener(this);
			
			// ShowAd hides whatever holder this returns before it picks its own.
			mBannerHolder = initAdvertisements();
			// Runs before layout, so the rectangles may come from zero bounds; the layout listener
			// it registers computes them again once the views are placed.
			initTouchRects();

			// XXX for debug
			Button showDebug = (Button) findViewById(R.id.showDebuglog);
			showDebug.setOnClickListener(this);
			Logger.d(TAG, "XRotaryPage onCreate done");
			AdManager.getInstance();
		} catch (Exception e) {
			Logger.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Must run before the login checks in initContent, onResume and actionReceived, which use
	 * these fields.
	 */
	protected void initUserMenu() {
		mLoginlayout = (RelativeLayout) findViewById(R.id.login_login_layout);
		mLoginButton = (Button) findViewById(R.id.button_login);
		mLoginButton.setOnClickListener(this);
		mRegisterButton = (Button) findViewById(R.id.button_signup);
		mRegisterButton.setOnClickListener(this);
	}

	/**
	 * The adapter is also kept in mNotificationsAdapter for the header click, item clicks and
	 * notifications_updated.
	 */
	protected void initNotificationPage() {
		mNotificationList = (ListView) findViewById(R.id.notification_list);
		mNotificationList.setItemsCanFocus(false);
		mNotificationList.setFocusable(false);
		mNotificationList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mNotificationList.setDividerHeight(0);
		mNotificationList.setOnItemClickListener(this);
		mNotificationList.setAdapter(mNotificationsAdapter = new NotificationsAdapter(this, this));
		mNotificationList.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Set only by a fling or touch scroll, so the snap runs when a user scroll ends and
			// not on other idle reports.
			boolean scrolling = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// snap to the item that is mostly visible
					if (scrolling) {
						// Snaps to the item more of which is visible: the first child's top is
						// zero or negative once scrolled, so when more of it lies above the list
						// than inside, the next item goes to the top. For a 100 px row with top
						// -60 and bottom 40, 60 >= 40 selects the next row; with top -30 and
						// bottom 70 the first row stays.
						View item = view.getChildAt(0);
						int top = Math.abs(item.getTop());
						int botton = Math.abs(item.getBottom());
						if (top >= botton) {
							((ListView) view).setSelectionFromTop(
									view.getFirstVisiblePosition() + 1, 0);
						} else {
							((ListView) view).setSelectionFromTop(
									view.getFirstVisiblePosition(), 0);
						}
					}
					scrolling = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					scrolling = true;
					break;

				default:
					break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//do nothing onScroll
			}
		});

		// Tapping the header runs the notification_top case in onClick.
		RelativeLayout notificationsTop = (RelativeLayout) 
				findViewById(R.id.notification_top);
		notificationsTop.setOnClickListener(this);
	}

	/**
	 * With firstTime true each ShowTooltip call gets a second argument of true, and a
	 * notifications_updated broadcast is sent first so the list refreshes.
	 */
	private void showPlaybackTooltips(boolean firstTime) {
		if (firstTime) {
			sendBroadcast(new Intent("com.norveza.android.app.notifications_updated"));
			NorvezaApp.getInstance().ShowTooltip((TextView) 
					mPlaybackView.findViewById (R.id.playback_playTooltip), true);
			NorvezaApp.getInstance().ShowTooltip((TextView) 
					mPlaybackView.findViewById (R.id.playback_volumeTooltip), true);
			NorvezaApp.getInstance().ShowTooltip((TextView) 
					mPlaybackView.findViewById (R.id.playback_heartButtonTooltip), true);
			NorvezaApp.getInstance().ShowTooltip((TextView) 
					mPlaybackView.findViewById (R.id.playback_skipButtonTooltip), true);
			NorvezaApp.getInstance().ShowTooltip((TextView) 
					mPlaybackView.findViewById (R.id.playback_buyButtonTooltip), true);
			NorvezaApp.getInstance().ShowTooltip((TextView) 
					mPlaybackView.findViewById (R.id.playback_banButtonTooltip), true);
		} else {
			NorvezaApp.getInstance().ShowTooltip((TextView) 
					mPlaybackView.findViewById (R.id.playback_playTooltip));
			NorvezaApp.getInstance().ShowTooltip((TextView) 
					mPlaybackView.findViewById (R.id.playback_volumeTooltip));
			NorvezaApp.getInstance().ShowTooltip((TextView) 
					mPlaybackView.findViewById (R.id.playback_heartButtonTooltip));
			NorvezaApp.getInstance().ShowTooltip((TextView) 
					mPlaybackView.findViewById (R.id.playback_skipButtonTooltip));
			NorvezaApp.getInstance().ShowTooltip((TextView) 
					mPlaybackView.findViewById (R.id.playback_buyButtonTooltip));
			NorvezaApp.getInstance().ShowTooltip((TextView) 
					mPlaybackView.findViewById (R.id.playback_banButtonTooltip));
		}
	}
	
	/**
	 * Shows the four DNA page tooltips, after a turn that brings the DNA page to the front or a
	 * page 3 update.
	 */
	private void showDnaTooltips() {
		NorvezaApp.getInstance().ShowTooltip((TextView) 
				mDnaView.findViewById(R.id.dna_norvezaNowTooltip));
		NorvezaApp.getInstance().ShowTooltip((TextView) 
				mDnaView.findViewById(R.id.dna_subGenreTooltip));
		NorvezaApp.getInstance().ShowTooltip((TextView) 
				mDnaView.findViewById(R.id.dna_moodTooltip));
		NorvezaApp.getInstance().ShowTooltip((TextView) 
				mDnaView.findViewById(R.id.dna_restartTooltip));
	}

	/**
	 * Runs on every focus gain and shows the playback tooltips; the first gain also builds the
	 * featured icons and the three reflections, which size their bitmaps from the panels' measured
	 * widths and heights.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			showPlaybackTooltips(mFirstFocus);

			// Each call adds one more one-shot layout listener, which itself calls initTouchRects
			// again.
			initTouchRects();
			if (mFirstFocus) {
				mFirstFocus = false;

				initFeaturedIcons();
				// One thread per panel; a panel with zero size makes createBitmap throw, which the
				// worker only logs, and no ready broadcast is sent.
				createFrameShadowAsync(CENTER);
				createFrameShadowAsync(RIGHT);
				createFrameShadowAsync(LEFT);
				
				if (mFirstLoading) {
					try {
						// Shows the loading state only when the service reports nothing playing; a
						// failing service call skips it.
						if (NorvezaApp.getInstance().getService().isPlaying() == false) {
							mPlayback.showLoading();
						}
					} catch (Exception ignored) {
					}

					NorvezaApp.getInstance().logNotificationEvent(
							NotificationsManager.NotificationsEvent.S_SET_NEXT_STATE);
					mFirstLoading = false;
				}
			}
		}
	}

	/**
	 * Builds the tap and swipe areas from mCenter's bounds: each side rect is the center rect
	 * scaled by 0.75 about its middle and shifted 250 px. With center (100,50,500,450) the scaled
	 * rect is (150,100,450,400), so mRightRect is (400,100,700,400) and mLeftRect
	 * (-100,100,200,400). mSwipeRect keeps the center's top, spans x from 0 to twice the center x
	 * (600 here) and ends at the side rects' bottom (400).
	 */
	private void initTouchRects() {
		Rect r = new Rect(mCenter.getLeft(),mCenter.getTop(),
					  mCenter.getRight(),mCenter.getBottom());
		Logger.d(TAG,"mCenter "+r);

		Matrix m = new Matrix();
		m.setScale(0.75f, 0.75f, r.exactCenterX(), r.exactCenterY());
		m.postTranslate(250, 0);
		mRightRect = new RectF(r);
		m.mapRect(mRightRect);

		// setScale replaces the whole matrix, dropping the earlier translate, so the left rect
		// starts from the same scaled base.
		m.setScale(0.75f, 0.75f, r.exactCenterX(), r.exactCenterY());
		m.postTranslate(-250, 0);
		mLeftRect = new RectF(r);
		m.mapRect(mLeftRect);

		mSwipeRect = new RectF(r);
		mSwipeRect.left = 0;
		mSwipeRect.right = 2 * r.exactCenterX();
		mSwipeRect.bottom = mLeftRect.bottom;

		//layout is not ready yet and these will be re-initiated onGlobalLayout
		mCenter.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {  
					@SuppressWarnings("deprecation")
					public void onGlobalLayout() {
						mCenter.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						initTouchRects();
					} 
				});
	}

	/**
	 * Hidden while a turn runs; rotateAnimationEnded shows the layer again.
	 */
	private void hideShaddows() {
		mShaddowLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds one animation per slot and direction from the activity size including its shadow,
	 * each with 250 as last argument. The third and fourth arguments are 0 for the center, π/2 for
	 * the right and -π/2 for the left; turns between the sides write the left as 3π/2 (-π/2 + 2π),
	 * so the value runs between π/2 and 3π/2 without passing 0, the center value.
	 */
	private void initAnimations() {

		mAnimationsRight = new CycleAnimation[3];
		mAnimationsLeft = new CycleAnimation[3];

		mAnimationsRight[CENTER] = null;
		mAnimationsRight[LEFT] = null;
		mAnimationsRight[RIGHT] = null;

		mAnimationsLeft[CENTER] = null;
		mAnimationsLeft[LEFT] = null;
		mAnimationsLeft[RIGHT] = null;

		int layoutWidth = (int) getResources().getDimension(
				R.dimen.activity_width_with_shaddow);
		int layoutHeight = (int) getResources().getDimension(
				R.dimen.activity_height_with_shaddow);
		CycleAnimation centerToLeft = 
			new CycleAnimation(layoutWidth, layoutHeight, 0, (float) (-Math.PI/2.0), 250);
		CycleAnimation centerToRight = 
			new CycleAnimation(layoutWidth, layoutHeight, 0, (float) (Math.PI/2.0), 250); 
		// Only the slot leaving the center to the right is set to draw below, and both slots
		// arriving at the center above.
		centerToRight.setZAdjustment(Animation.ZORDER_BOTTOM);
		
		CycleAnimation rightToCenter = 
				new CycleAnimation(layoutWidth, layoutHeight, (float) (Math.PI/2.0), 0, 250); 
		rightToCenter.setZAdjustment(Animation.ZORDER_TOP);	
		CycleAnimation leftToCenter = 
				new CycleAnimation(layoutWidth, layoutHeight, (float) (-Math.PI/2.0), 0, 250);
		leftToCenter.setZAdjustment(Animation.ZORDER_TOP);
		
		CycleAnimation leftToRight = 
				new CycleAnimation(layoutWidth, layoutHeight, 
						(float) (-Math.PI/2.0+Math.PI*2), (float) (Math.PI/2.0), 250);
		CycleAnimation rightToLeft = 
				new CycleAnimation(layoutWidth, layoutHeight, (float) (Math.PI/2.0), 
						(float) (-Math.PI/2.0+Math.PI*2), 250);
		
		// Attached only to the two animations that reach the center; each turn runs exactly one of
		// them, so rotateAnimationEnded runs once per turn, when the new front page arrives.
		Animation.AnimationListener aListener = new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				rotateAnimationEnded();
			}
		};
		leftToCenter.setAnimationListener(aListener);
		rightToCenter.setAnimationListener(aListener);
		
		// rotateLeft moves the right slot to the center, the center to the left and the left
		// around to the right; rotateRight moves the left to the center, the center to the right
		// and the right around to the left.
		mAnimationsLeft[CENTER] = centerToLeft;
		mAnimationsLeft[RIGHT] = rightToCenter;
		mAnimationsLeft[LEFT] = leftToRight;

		mAnimationsRight[CENTER] = centerToRight;
		mAnimationsRight[LEFT] = leftToCenter;
		mAnimationsRight[RIGHT] = rightToLeft;

		// Started with duration 0 so the left and right slots sit at their side positions from the
		// start, before any turn.
		CycleAnimation toLeft = 
				new CycleAnimation(layoutWidth, layoutHeight, 0, (float) (-Math.PI/2.0), 250);
		toLeft.setDuration(0);
		mLeft.startAnimation(toLeft);
		CycleAnimation toRight = 
				new CycleAnimation(layoutWidth, layoutHeight, 0, (float) (Math.PI/2.0), 250);
		toRight.setDuration(0);
		mRight.startAnimation(toRight);
	}
	
	/**
	 * Shows the shadow layer again with a 10 ms fade in. After the first focus it shows tooltips
	 * for the page now in front, playback at CENTER and DNA at LEFT, none for notifications at
	 * RIGHT, and redraws mainBack.
	 */
	private void rotateAnimationEnded() {
		Logger.d(TAG,"mCurrentSegment: "+mCurrentSegment);
		mShaddowLayout.setVisibility(View.VISIBLE);
		AlphaAnimation aa = new AlphaAnimation(0.f, 1.f);
		aa.setDuration(10);
		mShaddowLayout.startAnimation(aa);
		if (!mFirstFocus) {
			switch (mCurrentSegment) {
			case CENTER:
				showPlaybackTooltips(false);
				break;
			case LEFT:
				// the DNA page is in front
				showDnaTooltips();
				break;
			}
			invalidate();
		}
	}
	
	/**
	 * Runs at first focus and on featured_artists_retrieved. Slots change only if the service
	 * yields at least 3 stations or 6 artists; with fewer the slots keep their current content.
	 * Each run shuffles again and shows a new random pick.
	 */
	private void initFeaturedIcons() {
		RelativeLayout featuredMenuLayout = (RelativeLayout) 
				findViewById(R.id.featuredMenuLayout);
		int parentWidth = featuredMenuLayout.getWidth();
		int parentHeight = featuredMenuLayout.getHeight();

		LayoutInflater inflater = LayoutInflater.from(this);

		ArrayList<BroadcastStationItem> stations = 
				new ArrayList<BroadcastStationItem>();
		ArrayList<FeaturedArtist> artists = 
				new ArrayList<FeaturedArtist>();
		try {
			// Copied into new lists so the shuffle below does not reorder the service's lists; if
			// the artists call throws, the stations already copied are still used and the artist
			// list stays empty.
			stations = new ArrayList<BroadcastStationItem>(NorvezaApp.getInstance().getService().getFeaturedStations());
			artists = new ArrayList<FeaturedArtist>(NorvezaApp.getInstance().getService().getFeaturedArtists());
		} catch (Exception e) {
			Logger.d(TAG,Logger.getStackTraceString(e));
		}

		RelativeLayout[] targetStationsLayout = new RelativeLayout[] {
				(RelativeLayout) featuredMenuLayout.findViewById(R.id.f_station1), 
				(RelativeLayout) featuredMenuLayout.findViewById(R.id.f_station2),
				(RelativeLayout) featuredMenuLayout.findViewById(R.id.f_station3) };

		// Needs 3 to fill the three slots; a list of 2 leaves all three slots unchanged.
		if (stations.size() >= 3) {
			Collections.shuffle(stations);

			// featured channels
			for (int pos = 0; pos < 3; pos++) {
				final BroadcastStationItem it = stations.get(pos);

				// Inflated without attaching, then placed into its slot after removeAllViews, so a
				// repeated run replaces the old button instead of adding a second.
				View convertView = inflater.inflate(R.layout.button_featured,
						featuredMenuLayout, false);

				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);

				holder.title.setText(it.name);
				holder.icon.setImageBitmap(null);
				NorvezaApp.getInstance().downloadArtistIcon(it.logoUrl, holder.icon);

				RelativeLayout currentLayout = targetStationsLayout[pos];
				currentLayout.setClickable(true);
				currentLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Turns back to playback before starting the station; the analytics event
						// is logged even when the service call fails.
						returnToPlaybackPage();
						try {
							NorvezaApp.getInstance().setForcePlay();
							NorvezaApp.getInstance().getService()
									.startBroadcastStation(it.id, it.name);
						} catch (Exception e) {
							e.printStackTrace();
						}

						Map<String, String> mp = new HashMap<String, String>();
						mp.put("channel name", it.name);
						AnalyticsManager.logEvent("featuredChannelSelected", mp);
					}
				});

				currentLayout.removeAllViews();
				currentLayout.addView(convertView);
			}
		}

		RelativeLayout[] targetArtistsLayout = new RelativeLayout[] {
				(RelativeLayout) featuredMenuLayout.findViewById(R.id.f_artist1), 
				(RelativeLayout) featuredMenuLayout.findViewById(R.id.f_artist2),
				(RelativeLayout) featuredMenuLayout.findViewById(R.id.f_artist3),
				(RelativeLayout) featuredMenuLayout.findViewById(R.id.f_artist4),
				(RelativeLayout) featuredMenuLayout.findViewById(R.id.f_artist5),
				(RelativeLayout) featuredMenuLayout.findViewById(R.id.f_artist6) };

		// Needs 6 for the six artist slots; otherwise the artist slots are left as they are.
		if (artists.size() >= 6) {
			Collections.shuffle(artists);

			// featured artists
			for (int pos = 0; pos < 6; pos++) {
				final FeaturedArtist it = artists.get(pos);

				View convertView = inflater.inflate(R.layout.button_featured,
						featuredMenuLayout, false);

				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);

				holder.title.setText(it.name);
				holder.icon.setImageBitmap(null);
				NorvezaApp.getInstance().downloadArtistIcon(it.coverUrl, holder.icon);

				RelativeLayout currentLayout = targetArtistsLayout[pos];
				currentLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						returnToPlaybackPage();
						try {
							NorvezaApp.getInstance().setForcePlay();
							NorvezaApp.getInstance().getService()
									.startArtistStation(it.id, it.name);
						} catch (Exception e) {
							e.printStackTrace();
						}

						Map<String, String> mp = new HashMap<String, String>();
						mp.put("artist name", it.name);
						AnalyticsManager.logEvent("featuredArtistSelected", mp);
					}
				});

				currentLayout.removeAllViews();
				currentLayout.addView(convertView);
			}
		}
	}
	
	/**
	 * Runs the selected doCreate method on a new thread each call. CENTER makes the playback
	 * reflection, RIGHT the DNA one and LEFT the notifications one; any other value starts a
	 * thread that does nothing.
	 */
	private void createFrameShadowAsync(final int frameId) {
		new Thread() {
			public void run() {
				switch (frameId) {
					case CENTER: doCreatePlaybackShadow();
						break;
					case RIGHT: doCreateDnaShadow();
						break;
					case LEFT: doCreateNotificationsShadow();
						break;
					default:
						// undefined
				}
			};
		}.start();
	}
	
	/**
	 * Draws the playback panel into a bitmap, cuts its bottom fifth, flips it vertically, then
	 * fades it with a gradient from opaque at the top to transparent at the bottom. For height
	 * 500, from is 400 and rows 400..499 are copied with row 499 on top. Integer division drops
	 * leftover rows: height 503 gives from 402 and a 100-row slice, leaving row 502 out.
	 */
	private void doCreatePlaybackShadow() {
		RelativeLayout drawPanel = mPlaybackDraw;
		int width = drawPanel.getWidth();
		int height = drawPanel.getHeight();
		int from = 4*height/5;
		
		try {
			Bitmap b = 
					Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			drawPanel.draw(c);

			// This matrix negates y and leaves x unchanged.
			float[] mirrorY = { 1, 0, 0, 0, -1, 0, 0, 0, 1};
			Matrix matrixMirrorY = new Matrix();
			matrixMirrorY.setValues(mirrorY);

			Bitmap shadow = Bitmap.createBitmap(b, 0, from, width, height/5, matrixMirrorY, true);
			Bitmap alpha = Bitmap.createBitmap(shadow.getWidth(), shadow.getHeight(), Bitmap.Config.ARGB_8888);
			Paint p = new Paint();

			Canvas ca = new Canvas(alpha);
			ca.drawBitmap(shadow, 0, 0, null);

			LinearGradient shader = new LinearGradient(0, 0, 0, shadow.getHeight(),
					Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
			p.setShader(shader);
			// DST_IN keeps the copied slice and multiplies its alpha by the gradient's alpha, from
			// 255 at the top row to 0 at the bottom.
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			ca.drawRect(0, 0, shadow.getWidth(), shadow.getHeight(), p);

			// Stored before the broadcast so actionReceived finds it set.
			mPlaybackShadow = alpha;
			Intent intent = new Intent(PLAYBACK_SHADOW_READY);
			sendBroadcast(intent);
		} catch (Exception e) {
			// Any failure, such as a zero-size panel, is logged and no broadcast is sent, so the
			// shadow view keeps its old image.
			Logger.d(TAG,Logger.getStackTraceString(e));
		}
	}
	
	/**
	 * Same steps as doCreatePlaybackShadow on the DNA panel, stored in mDnaShadow and announced
	 * with DNA_SHADOW_READY.
	 */
	private void doCreateDnaShadow() {
		RelativeLayout drawPanel = mDnaDraw;
		int width = drawPanel.getWidth();
		int height = drawPanel.getHeight();
		int from = 4*height/5;
		
		try {
			Bitmap b = 
					Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			drawPanel.draw(c);

			float[] mirrorY = { 1, 0, 0, 0, -1, 0, 0, 0, 1};
			Matrix matrixMirrorY = new Matrix();
			matrixMirrorY.setValues(mirrorY);

			Bitmap shadow = Bitmap.createBitmap(b, 0, from, width, height/5, matrixMirrorY, true);
			Bitmap alpha = Bitmap.createBitmap(shadow.getWidth(), shadow.getHeight(), Bitmap.Config.ARGB_8888);
			Paint p = new Paint();

			Canvas ca = new Canvas(alpha);
			ca.drawBitmap(shadow, 0, 0, null);

			LinearGradient shader = new LinearGradient(0, 0, 0, shadow.getHeight(),
					Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
			p.setShader(shader);
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			ca.drawRect(0, 0, shadow.getWidth(), shadow.getHeight(), p);

			mDnaShadow = alpha;
			Intent intent = new Intent(DNA_SHADOW_READY);
			sendBroadcast(intent);
		} catch (Exception e) {
			Logger.d(TAG,Logger.getStackTraceString(e));
		}
	}
	
	/**
	 * Same steps on the notifications panel; actionReceived also reruns it each time the
	 * notifications change.
	 */
	private void doCreateNotificationsShadow() {
		RelativeLayout drawPanel = mNotificationsDraw;
		int width = drawPanel.getWidth();
		int height = drawPanel.getHeight();
		int from = 4*height/5;
		
		try {
			Bitmap b = 
					Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			drawPanel.draw(c);

			float[] mirrorY = { 1, 0, 0, 0, -1, 0, 0, 0, 1};
			Matrix matrixMirrorY = new Matrix();
			matrixMirrorY.setValues(mirrorY);

			Bitmap shadow = Bitmap.createBitmap(b, 0, from, width, height/5, matrixMirrorY, true);
			Bitmap alpha = Bitmap.createBitmap(shadow.getWidth(), shadow.getHeight(), Bitmap.Config.ARGB_8888);
			Paint p = new Paint();

			Canvas ca = new Canvas(alpha);
			ca.drawBitmap(shadow, 0, 0, null);

			LinearGradient shader = new LinearGradient(0, 0, 0, shadow.getHeight(),
					Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
			p.setShader(shader);
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			ca.drawRect(0, 0, shadow.getWidth(), shadow.getHeight(), p);

			mNotificationsShadow = alpha;
			Intent intent = new Intent(NOTIFICATIONS_SHADOW_READY);
			sendBroadcast(intent);
		} catch (Exception e) {
			Logger.d(TAG,Logger.getStackTraceString(e));
		}
	}

	/**
	 * Brings the right page to the center, with mRight drawn on top during the turn. cycleLeft
	 * runs right after the animations start, not at their end, so a second turn during the
	 * animation starts from the already updated slots. From segment 0 this gives segment 2, DNA in
	 * front.
	 */
	private void rotateLeft() {
		// do cycle animation from R -> C, C -> L, L -> R
		hideShaddows();
		mRotationLayout.bringChildToFront(mLeft);
		mRotationLayout.bringChildToFront(mCenter);
		mRotationLayout.bringChildToFront(mRight);
		
		if (mAnimationsLeft[LEFT] != null)
			mLeft.startAnimation(mAnimationsLeft[LEFT]);
		if (mAnimationsLeft[CENTER] != null)
			mCenter.startAnimation(mAnimationsLeft[CENTER]);
		if (mAnimationsLeft[RIGHT] != null)
			mRight.startAnimation(mAnimationsLeft[RIGHT]);

		cycleLeft();
	}

	/**
	 * Brings the left page to the center with mLeft drawn on top; from segment 0 it gives segment
	 * 1, notifications in front.
	 */
	private void rotateRight() {
		// do cycle animation from R -> L, L -> C, C -> R
		hideShaddows();
		mRotationLayout.bringChildToFront(mRight);
		mRotationLayout.bringChildToFront(mCenter);
		mRotationLayout.bringChildToFront(mLeft);
		if (mAnimationsRight[LEFT] != null)
			mLeft.startAnimation(mAnimationsRight[LEFT]);
		if (mAnimationsRight[CENTER] != null)
			mCenter.startAnimation(mAnimationsRight[CENTER]);
		if (mAnimationsRight[RIGHT] != null)
			mRight.startAnimation(mAnimationsRight[RIGHT]);

		cycleRight();
	}

	/**
	 * One turn back to segment 0: from LEFT (2) rotateRight gives 0, from RIGHT (1) rotateLeft
	 * gives 0; at CENTER nothing happens.
	 */
	public void returnToPlaybackPage() {
		if (mCurrentSegment == LEFT) {
			rotateRight();
		} else if (mCurrentSegment == RIGHT) {
			rotateLeft();
		}
	}

	/**
	 * Shifts slots one step right: the old center becomes right, the old left becomes center, the
	 * old right becomes left. Segment 2 + 1 = 3, and % 3 gives 0.
	 */
	private void cycleRight() {
		FlowLayout temp = mRight;
		mRight = mCenter;
		mCenter = mLeft;
		mLeft = temp;

		mCurrentSegment++;
		mCurrentSegment %= 3;
	}

	/**
	 * Inverse of cycleRight; segment 0 - 1 = -1 becomes 2 by adding 3.
	 */
	private void cycleLeft() {
		FlowLayout temp = mLeft;
		mLeft = mCenter;
		mCenter = mRight;
		mRight = temp;

		mCurrentSegment--;
		if (mCurrentSegment < 0) {
			mCurrentSegment += 3;
		}
	}

	// pass clicks to the playback controller, then handle the page buttons
	public void onClick(View view) {
		mPlayback.onClick(view);

		switch (view.getId()) {
		
		// A logged-in user gets PageUpgrade, others the login dialog; if the service throws,
		// nothing opens.
		case 20000:
			try {
				if (NorvezaApp.getInstance().getService().isLoggedInAsUser()) {
					Intent myIntent = new Intent(view.getContext(), PageUpgrade.class);
					startActivity(myIntent);
				} else {
					showLoginToUpgradeDialog();
				}
			} catch (Exception e) {

			}
			break;
		case 20001: {
			Intent myIntent = new Intent(view.getContext(), PageSettings.class);
			startActivity(myIntent);
		}
			break;
			
		case R.id.dna_top: {
			Intent myIntent = new Intent(view.getContext(),
					PageNorvezaNow.class);
			startActivity(myIntent);
		}
			break;
			
		case R.id.dna_sub_genre: {
			Intent myIntent = new Intent(view.getContext(),
					PageSubgenreTuner.class);
			startActivity(myIntent);
		}
			break;

		case R.id.dna_mood: {
			Intent myIntent = new Intent(view.getContext(),
					PageMoodTuner.class);
			startActivity(myIntent);
		}
			break;

		// Opens the reset dialog only; nothing is reset here.
		case R.id.dna_restart:
			showResetDialog(); // just show dialog
			break;
			
		// With no title element nothing happens; otherwise the carousel turns to its target page
		// and the adapter marks the notifications consumed.
		case R.id.notification_top:
			// select the top notification
			NotificationsManager.Notification title = 
			mNotificationsAdapter.getTitleElement();
			if (title != null) {
				showPage(title.targetPageId);
				mNotificationsAdapter.SetNotificationsConsumed();
			}
			break;

		// When the user is logged in, this button logs out. The progress dialog stays up until
		// actionReceived gets login_finshed or login_failed, or until a call here fails.
		case R.id.button_login:
			try {
				if (NorvezaApp.getInstance().getService().isLoggedInAsUser()) {
					// Indeterminate and not cancelable, so the user cannot close it. Only a
					// RemoteException dismisses it below; any other exception goes to the outer
					// catch and the dialog stays.
					mProgressDialog = ProgressDialog
							.show(this,
									null,
									getResources().getString(
											R.string.INFO_LOGGING_OUT), true,
									false);
					try {
						NorvezaApp.getInstance().getService().clearCredentials();
						NorvezaApp.getInstance().getService().login(false);
					} catch (RemoteException e) {
						e.printStackTrace();
						mProgressDialog.dismiss();
					}
				} else {
					Intent myIntent = new Intent(view.getContext(),
							PageLogin.class);
					// Tells PageLogin it was opened from this page.
					myIntent.putExtra("called_from_main_tab", true);
					startActivity(myIntent);
				}
			} catch (Exception e) {

			}
			break;

		case R.id.button_signup:
			Intent myIntent = new Intent(view.getContext(), PageRegister.class);
			startActivity(myIntent);
			break;

		// The left button brings the left page to the front, the right button the right page.
		case R.id.buttonRotateLeft:
			rotateRight();
			break;

		case R.id.buttonRotateRight:
			rotateLeft();
			break;
		case R.id.button_settings:
			Intent settingsIntent = new Intent(view.getContext(), XUserMenuPage.class);
			startActivity(settingsIntent);
			AnimHelper.fadeAnim(this);
			break;
		
		case R.id.showDebuglog:
			ShowDebugLog();
			break;

		}
	}

	/**
	 * Page ids are MainTabPage's: 1 playback, 2 notifications, 3 DNA, in front at segments CENTER,
	 * RIGHT and LEFT, that is segment pageId - 1. One turn reaches any of them.
	 */
	public void showPage(int pageId) {
		// Page pageId - 1 is one right turn away when it equals (segment+1)%3, else a left turn
		// unless already in front. At segment 0, page 2 gives 1 == 1 and turns right; page 3 gives
		// 2, neither 1 nor 0, and turns left. Any id outside 1..3 fails both tests and turns left
		// once.
		if (pageId - 1 == (mCurrentSegment + 1) % 3) {
			rotateRight();
		} else if (pageId - 1 != mCurrentSegment) {
			rotateLeft();
		}
	}

	/**
	 * Stores the blink id before onPageUpdated reads and clears it, so the overlay starts blinking
	 * while the turn animation runs.
	 */
	public void showPageAndBlink(int pageId, int blinkId) {
		mBlinkButtonId = blinkId;
		showPage(pageId);
		onPageUpdated(pageId);
	}

	/**
	 * Both overlays start the same shared Animation instance, and the user menu header is marked
	 * selected.
	 */
	protected void blinkLoginAndSignup() {
		ImageView loginOvl = ((ImageView) findViewById(R.id.button_login_ovl));
		ImageView signupOvl = ((ImageView) findViewById(R.id.button_signup_ovl));
		loginOvl.startAnimation(mBlinkButton);
		signupOvl.startAnimation(mBlinkButton);

		((RelativeLayout) findViewById(R.id.user_manu_top)).setSelected(true);
	}

	/**
	 * Refreshes the login views on each resume, as actionReceived does after login_finshed. A
	 * search term left in NorvezaApp opens PageNorvezaNowEditedArtists once and is then cleared so
	 * the next resume does not open it again.
	 */
	@Override
	public void onResume() {
		super.onResume();

		NorvezaApp.getInstance().setGoneBack(false);
		// mPlayback is set only in initContent.
		if (mPlayback != null) {
			mPlayback.onResume();
		}
		
		try {
			if (NorvezaApp.getInstance().getService().isLoggedInAsUser()) {
				mLoginlayout.setVisibility(View.VISIBLE);
				mLoginTV.setText(NorvezaApp.getInstance().getService()
						.getUserName());
				mRegisterButton.setVisibility(View.INVISIBLE);
				mLoginButton.setText(R.string.BUTTON_LOGOUT);
			} else {
				mLoginlayout.setVisibility(View.INVISIBLE);
				mRegisterButton.setVisibility(View.VISIBLE);
				mLoginButton.setText(R.string.BUTTON_LOGIN);
			}
		} catch (Exception e) { // isLoggedInAsUser
		}
		
		if (NorvezaApp.getInstance().getSearchTerm() != null) {
			Intent myIntent = new Intent(this, PageNorvezaNowEditedArtists.class);
			myIntent.putExtra("SEARCH_TERM", NorvezaApp.getInstance()
					.getSearchTerm());
			startActivity(myIntent);
			NorvezaApp.getInstance().setSearchTerm(null);
		}
	}

	@Override
	protected void onPause() {
		// If mPlayback.onPause throws, setGoneBack(true) is skipped; the exception is printed and
		// super.onPause still runs.
		try {
			mPlayback.onPause();
			NorvezaApp.getInstance().setGoneBack(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Page 1 shows the first-time tooltip set on its first report and the regular set plus the ban
	 * tooltip afterwards; page 3 shows the DNA tooltips; other ids show none. Any pending blink id
	 * is then started and cleared.
	 */
	public void onPageUpdated(int pageId) {

		switch (pageId) {
		case 1:
			if (mFirstStart) {
				sendBroadcast(new Intent("com.norveza.android.app.notifications_updated"));
				showPlaybackTooltips(true);

				mFirstStart = false;
			} else {
				showPlaybackTooltips(false);
				NorvezaApp.getInstance().ShowTooltip(
						(TextView) findViewById(R.id.playback_banButtonTooltip));
			}
			break;
		case 3:
			showDnaTooltips();
			break;
		}

		if (mBlinkButtonId != 0) {
			ImageView blinkOvl = ((ImageView) findViewById(mBlinkButtonId));
			blinkOvl.startAnimation(mBlinkButton);
			mBlinkButtonId = 0;
		}
	}

	/**
	 * The row's tag holds the target page and blink id; the carousel turns there and blinks, the
	 * notifications are marked consumed, and while the notifications manager is in the playback or
	 * DNA intro state one S_SET_NEXT_STATE event is logged.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.d(TAG, "onClick notification_page " + position);

		NotificationsAdapter.NotificationViewHolder holder =
				(NotificationsAdapter.NotificationViewHolder) view.getTag();
		showPageAndBlink(holder.targetPageId, holder.blinkButtonId);

		mNotificationsAdapter.SetNotificationsConsumed();
		mNotificationList.invalidate();

		if (NorvezaApp.getInstance().getNotificationsManager().mState == 
				NotificationsManager.ManagerState.M_SHOW_PLAYBACK_INTRO || 
			NorvezaApp.getInstance().getNotificationsManager().mState ==  
				NotificationsManager.ManagerState.M_SHOW_DNA_INTRO) {
			NorvezaApp.getInstance().logNotificationEvent(
					NotificationsManager.NotificationsEvent.S_SET_NEXT_STATE);
		}
	}

	public void BlinkNotification() {
	}

	public void ShowAd() {
		Logger.d(TAG, "ShowAd");
		
		AdViewController.AD_TYPE adType = AdViewController.AD_TYPE.MED_RECT;
		// An ad still shown is hidden, and its pending hide dropped, before the other holder is used.
		fadeOutHandler.removeMessages(FADE_OUT_AD);
		if (mBannerHolder != null)
			HideAd();
		// The medium rectangle holder is the default; the first call makes the counter 1 (odd,
		// medium rectangle), the second 2 (even, superbanner), and so on alternately.
		mBannerHolder = (RelativeLayout) this.findViewById(R.id.advertisementHolder);
		// alternate between medium rectangle and superbanner
		if (++mAdTypeCounter % 2 == 0) {
			adType = AdViewController.AD_TYPE.SUPERBANNER;
			mBannerHolder = (RelativeLayout) this.findViewById(R.id.advertisementSuperbannerHolder);
		}
		try {
			mBannerHolder.removeAllViews();
		    mBannerHolder.setVisibility(View.VISIBLE);
			mBannerHolder.addView(AdViewController.getInstance().getView(adType),
					AdViewController.getInstance().getLayoutParams(adType));
			// Hides the ad after 20000 ms unless a later ShowAd removes this message first.
			Message msg = new Message();
			msg.what = FADE_OUT_AD;
			fadeOutHandler.sendMessageDelayed(msg,
					20000);
		} catch (Exception e) {
			Logger.e(TAG, "ShowAd "+Logger.getStackTraceString(e));
		}
	}

	/**
	 * Expects mBannerHolder to be set; ShowAd checks that before calling it.
	 */
	public void HideAd() {
		mBannerHolder.setVisibility(View.INVISIBLE);
		mBannerHolder.removeAllViews();
	}

	/**
	 * Only logs whether the ad loaded.
	 */
	public void onLoaded(boolean succeed, MadvertiseView.MadvertiseViewCallbackListener madView) {
		if (succeed) {
			Logger.d("YOUR_LOG_TAG", "Ad successfully loaded");
		} else {
			Logger.w("YOUR_LOG_TAG", "Ad could not be loaded");
		}
	}

	public void onError(Exception exception) {
	}
	public void onIllegalHttpStatusCode(int statusCode, String message) {
	}

	/*********************** Non-Touch Mode *********************/
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Maps D-pad and number keys to playback buttons by calling onClick with them, which
		// passes them to mPlayback; mapped keys return true, others go to the superclass.
		boolean ret = true;
		switch (keyCode) {		
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			onClick(findViewById(R.id.playback_skipButton));
			break;
		case KeyEvent.KEYCODE_1:
			onClick(findViewById(R.id.playback_heartButton));
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			onClick(findViewById(R.id.playback_playButton));
			break;
		case KeyEvent.KEYCODE_3:
			onClick(findViewById(R.id.playback_cartButton));
			break;
		case KeyEvent.KEYCODE_4:
			onClick(findViewById(R.id.playback_coverView));
			break;
		case KeyEvent.KEYCODE_2:
			onClick(findViewById(R.id.playback_banButton));
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);           
	}

	/**
	 * Redraws only the mainBack layout.
	 */
	public void invalidate () {
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.mainBack);
		rl.invalidate();
	}

    private void dumpEvent(MotionEvent event) {

    }

    // horizontal swipes inside the swipe area rotate the pages
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        boolean consumed = false;
        // Only points inside mSwipeRect are analyzed, and mSwipeRect is null until initTouchRects
        // runs. An event that starts a turn returns true and is not dispatched to the views; all
        // other events are dispatched as usual.
        if ((mSwipeRect != null) && mSwipeRect.contains(x,y)) {
            consumed = analyzeTouchEvent (ev);
        }

        return (consumed ? true : super.dispatchTouchEvent(ev));
    }

	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Acts only when the superclass returns false. A down inside either side rect arms a tap,
		// any move disarms it, and an up while armed turns the carousel: inside mRightRect it
		// turns left, bringing the right page forward, inside mLeftRect it turns right.
		boolean res = super.onTouchEvent(event);
		if (!res) {
			float x = event.getX();
			float y = event.getY();

			dumpEvent(event);
			if ( event.getAction() == MotionEvent.ACTION_MOVE) {
				mActionDownConfirmed = false;
			}
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mActionDownConfirmed = false;
				if (mLeftRect != null && mRightRect != null) {
					if (mRightRect.contains(x, y)) {
						mActionDownConfirmed = true;
					}
					if (mLeftRect.contains(x, y)) {
						mActionDownConfirmed = true;
					}
				}
			}
			
			if (mActionDownConfirmed && event.getAction() == MotionEvent.ACTION_UP) {    
				mActionDownConfirmed = false; 
				if (mLeftRect != null && mRightRect != null) {
					if (mRightRect.contains(x, y)) {
						rotateLeft();
					}
					if (mLeftRect.contains(x, y)) {
						rotateRight();
					}			
				}
			}
		}
		return res;
    }
    
	// rotates the pages once the horizontal swipe distance exceeds 100 px
    public boolean analyzeTouchEvent(MotionEvent event) {

		dumpEvent(event);
        // Uses the masked action and pointer 0 only. A down sets SWIPE and records the start; on
        // each move dist is start x minus current x. From x 400, a move to 290 gives 110 > 100 and
        // turns left; a move to 520 gives -120 and turns right. mode then becomes NONE, so the
        // rest of the gesture does nothing until the next down.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                mode = SWIPE;
                start.set(event.getX(0), event.getY(0));
                break;


            case MotionEvent.ACTION_MOVE:
                if (mode == SWIPE) {
                    end.set(event.getX(0), event.getY(0));
                    float dist = horizdist(start.x,start.y,end.x,end.y);
                    Logger.d(TAG, "dist: " + dist);
                    if (dist > 100) {
                        mode = NONE;
                        rotateLeft();
                        return true;
                    }else if (dist < -100){
                        mode = NONE;
                        rotateRight();
                        return true;
                    }
                }
                break;
        }
        return false;
	}

    /**
     * Signed x difference, positive when the finger moved left; the y values are ignored.
     */
    private float horizdist(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        return x;
    }

	static final int NONE = 0;
	static final int SWIPE = 1;
	static final int ZOOM = 2;
	/**
	 * NONE until a down inside the swipe area; reset to NONE once a swipe turns the carousel.
	 */
	int mode = NONE;
	PointF mid = new PointF();
	PointF start = new PointF();
	PointF end = new PointF();
	/**
	 * Armed by a down in a side rect, cleared by any move or by the up that uses it.
	 */
	private boolean mActionDownConfirmed = false;

	/**
	 * Created with the no-argument Handler constructor, so it uses the looper of the thread that
	 * builds the activity.
	 */
	private Handler fadeOutHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT_AD:
				HideAd();
				break;
			case POST_ANIMATION_ENDED:
				rotateAnimationEnded();
				break;
			}
			super.handleMessage(msg);
		}
	};
    /**
     * A fling turns the carousel when the vertical drift stays within 250 px and the horizontal
     * travel exceeds 120 px at over 200 px/s: leftward calls rotateLeft, rightward rotateRight. A
     * 150 px leftward fling at 300 px/s with 40 px drift turns left. onFling returns false in
     * every case.
     */
    class SwipeDetector extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;
        
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;
            // right to left swipe
            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                rotateLeft();
            }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            	rotateRight();
            }
            return false;
		}
    }
    
    /**
     * Builds a dialog with an empty editable text field in a scroll view and an Ok button that
     * cancels it.
     */
    private void ShowDebugLog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		final EditText input = new EditText(this);
		ScrollView sv = new ScrollView(this);
		sv.addView(input, new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
		alert.setView(sv);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});

		alert.show();
    }

	/**
	 * Handles the actions registered in initContent and then passes each action, handled or not,
	 * to mPlayback.onReceive.
	 */
	@Override
	protected void actionReceived(String action, Intent intent) {
		if (action.equals("com.norveza.android.login_finshed")) {
			// Ads are refreshed after each login result, before the login views are updated.
			AdManager.getInstance().refresh();

			// Set only when logout started from button_login; the login_finshed or login_failed broadcast ends it.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			try {
				if (NorvezaApp.getInstance().getService().isLoggedInAsUser()) {
					mLoginlayout.setVisibility(View.VISIBLE);
					mLoginTV.setText(NorvezaApp.getInstance().getService()
							.getUserName());
					mRegisterButton.setVisibility(View.INVISIBLE);
					mLoginButton
							.setText(R.string.BUTTON_LOGOUT);
				} else {
					// Logged out: hides the user layout, sets the prompt text and shows the
					// sign-up and login buttons.
					mLoginlayout.setVisibility(View.INVISIBLE);
					mLoginTV
							.setText(R.string.LABEL_LOGIN_OR_SIGNUP);
					mRegisterButton.setVisibility(View.VISIBLE);
					mLoginButton.setText(R.string.BUTTON_LOGIN);
				}
			} catch (Exception e) { // isLoggedInAsUser
			}
		} else if (action.equals("com.norveza.android.login_failed")) {
			// The new session's login after a logout failed: the logout dialog ends too.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		} else if (action.equals("com.norveza.android.app.nshow_ad")) {
			ShowAd();
		} else if (action.equals("com.norveza.android.app.notifications_updated")) {
			
			// update data
			mNotificationsAdapter.notificationsUpdated();

			NotificationsManager.Notification tn = mNotificationsAdapter
					.getTitleElement();
			if (tn != null) {
				ImageView titleIcon = (ImageView) findViewById(R.id.title_left_icon);
				TextView titleText = (TextView) findViewById(R.id.title_text);

				titleIcon.setImageResource(tn.iconId);
				titleText.setText(tn.text);
			}
			
			boolean notificationSounds = 
					getSharedPreferences("NORVEZA_PREFS_2", MODE_PRIVATE)
					.getBoolean("notification_sounds",	false);
			if (notificationSounds) {
				NorvezaApp.getInstance().NotificationSound();
			}

			invalidate();
			// LEFT selects the notifications panel in createFrameShadowAsync.
			createFrameShadowAsync(LEFT);
			BlinkNotification();
		} else if (action.equals(PLAYBACK_SHADOW_READY)) {
			// Each page looks up its own shadowView; a page without one skips the bitmap.
			ImageView shadowView = (ImageView) mPlaybackView.findViewById(R.id.shadowView);
			if (shadowView != null) {
				shadowView.setImageBitmap(mPlaybackShadow);
			}			
		} else if (action.equals(DNA_SHADOW_READY)) {
			ImageView shadowView = (ImageView) mDnaView.findViewById(R.id.shadowView);
			if (shadowView != null) {
				shadowView.setImageBitmap(mDnaShadow);
			}		
		} else if (action.equals(NOTIFICATIONS_SHADOW_READY)) {
			ImageView shadowView = (ImageView) mNotificationsView.findViewById(R.id.shadowView);
			if (shadowView != null) {
				shadowView.setImageBitmap(mNotificationsShadow);
			}		
		} else if (action.equals("com.norveza.android.featured_artists_retrieved")) {
			// Rebuilds the featured slots with a fresh shuffle now that the artists are available.
			initFeaturedIcons();
		}
		mPlayback.onReceive(action);
	}

	@Override
	public void onLoaded(boolean succeed, MadvertiseView madView) {
	}

	/**
	 * Tag object for each featured button, holding its title and icon views.
	 */
	static class ViewHolder {
		TextView title;
		ImageView icon;
	}
}
