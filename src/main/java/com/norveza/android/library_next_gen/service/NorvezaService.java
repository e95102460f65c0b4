/*
 * Runs a streaming-radio client as an Android bound service. It logs in over OAuth against the
 * server that ConstantsHelper names, loads the catalogue (genres, broadcast stations, featured
 * stations and artists) on worker threads, and plays tracks from the current TrackList through an
 * AudioPlayer. Clients call in through the INorvezaService binder, and results of background work
 * come back as Message objects on the handler, which turns them into broadcast Intents. Login
 * flags, track metadata and catalogue holders are static fields shared by all threads. Network
 * calls sign their requests with the consumer that doLogin creates. The current station,
 * favourites and volume are saved to private files by saveState and read back in onCreate.
 */
package com.norveza.android.library_next_gen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.norveza.android.CompatibilityHelper;
import com.norveza.android.ConstantsHelper;
import com.norveza.android.DeviceIdHelper;
import com.norveza.android.library.R;
import com.norveza.android.library_next_gen.service.utils.CacheManager;
import com.norveza.NorvezaNextGen.controller.SleepTimerController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthEmailTakenException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthLoginTakenException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;
import oauth.signpost.signature.SignatureMethod;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Acts both as the service and as the observer of the current TrackList and of the AudioPlayer, so
 * track-list results and playback events come back into the callbacks at the end of the class.
 */
public class NorvezaService extends Service implements TrackList.TrackListObserver,
		AudioPlayer.AudioPlayerObserver {

	private static final String TAG = "NorvezaService";
	private static final String AUTHORIZE_WEBSITE_URL = "";
	/**
	 * Together with PREFS_REQUEST_SECRET this key holds the OAuth request token pair. doLogin
	 * reuses the stored pair instead of fetching a new one unless a new user is being created.
	 */
	private static final String PREFS_REQUEST_KEY = "REQUEST_KEY";
	private static final String PREFS_REQUEST_SECRET = "REQUEST_SECRET";
	public static final String PREFS_USER_NAME = "USER_NAME";
	public static final String PREFS_PASSWORD = "PASSWORD";
	public static final String PREFS_FULL_NAME = "FULL_NAME";
	public static final String PREFS_EMAIL = "EMAIL";
	public static final String PREFS_NEWSLETTER = "NEWSLETTER";
	/**
	 * Name of the SharedPreferences file that holds every PREFS_* key in this class.
	 */
	public static final String PREFS_NAME = "NORVEZA_PREFS_2";
	public static final String CONNECTION_ERROR = "CONNECTION_ERROR";

	/**
	 * Replaced on every doLogin call and null before the first one. Every API request built here
	 * is signed with it.
	 */
	private static OAuthConsumer consumer = null;
	/**
	 * Parsed from the user_id parameter of the access-token response and inserted into API paths.
	 * It stays 0 until a login returns one.
	 */
	private static int userId = 0;

	/**
	 * Written by the login thread and read directly by the binder getters. loggedInAsUser becomes
	 * true only when getAccessToken was given both a user name and a password.
	 */
	public static boolean loggedIn = false;
	public static boolean loggedInAsUser = false;
	public static boolean loggingIn = false;
	
	/**
	 * Set in onCreate. Both getInstance and getContext depend on it.
	 */
	private static NorvezaService mInstance;
	
	/**
	 * The assert runs only when assertions are enabled. Otherwise a call made before onCreate
	 * simply returns null.
	 */
	public static NorvezaService getInstance()
	{
		assert(mInstance != null);
		return mInstance;
	}

	// track info
	public static String currentTrack = "";
	/**
	 * These track fields are copied from currentStation in playNextTrack, reset to empty values in
	 * onDestroy, and returned unchanged by the binder getters.
	 */
	public static String currentAlbum = "";
	public static int currentTrackId = 0;
	public static String currentArtist = "";
	public static String currentCoverUrl = "";
	public static String nextCoverUrl = "";
	public static String currentTrackOpinion = "";
	public static Boolean currentTrackOpinionable = false;
	public static Boolean currentTrackSkipable = false;
	public static String currentLinkUrl = "";

	private static final String FAVOURITE_STATIONS = "favourite_stations";
	private static final String LAST_STATION = "last_station";
	private static final String LAST_VOLUME_LEVEL = "last_volume_level";
	/**
	 * Restored from the LAST_STATION file in onCreate, replaced by the binder's start methods, and
	 * written back by saveState on each station start.
	 */
	private static TrackList currentStation = null;
	/**
	 * Stays null until it is read from the FAVOURITE_STATIONS file or created by the first add in
	 * doAddCurrentStationToFavourites.
	 */
	private ArrayList<TrackList> favourites = null;

	/**
	 * Both token endpoints are built once, when the class initializes, from the base URL
	 * ConstantsHelper returns at that moment.
	 */
	private static final String REQUEST_TOKEN_ENDPOINT_URL = ConstantsHelper
			.getInstance().getBaseUrl() + "/oauth/request_token";
	private static final String ACCESS_TOKEN_ENDPOINT_URL = ConstantsHelper
			.getInstance().getBaseUrl() + "/oauth/access_token";

	public static final String GENRES_FILE = "genres_file";
	public static final String BROADCAST_GENRES_FILE = "broadcast_genres_file";
	public static final String EDITED_ARTISTS_FILE = "edited_artists_file";

	/**
	 * The MSG_* codes travel in Message.arg1 and a reason travels in arg2. The handler maps each
	 * code to one of the broadcast actions.
	 */
	public static final String LOGIN_FINISHED = "com.norveza.android.login_finshed";
	public static final int MSG_LOGIN_FINISHED = 1;
	public static final int MSG_LOGIN_FAILED = 2;
	public static final int MSG_USER_INFO_RETRIEVED = 3;

	public static final int MSG_REQUEST_PASSWORD_FINISHED = 10;
	public static final int MSG_REQUEST_PASSWORD_FAILED = 11;

	public static final String LOGIN_FAILED = "com.norveza.android.login_failed";
	public static final String PARAM_LOGIN_FAIL_REASON = "LOGIN_FAIL_REASON";
	/**
	 * doLogin returns these codes, and login forwards them unchanged as arg2 of MSG_LOGIN_FAILED.
	 */
	public static final int LOGIN_FAIL_REASON_NONE = 0;
	public static final int LOGIN_FAIL_REASON_NO_CONNECTION = 1;
	public static final int LOGIN_FAIL_REASON_AUTH_FAILED = 2;
	public static final int LOGIN_FAIL_REASON_LOGIN_TAKEN = 3;
	public static final int LOGIN_FAIL_REASON_EMAIL_TAKEN = 4;

	public static final String REQUEST_PASSWORD_FINISHED = "com.norveza.android.request_password_finshed";
	public static final String REQUEST_PASSWORD_FAILED = "com.norveza.android.request_password_failed";
	public static final int REQUEST_PASSWORD_REASON_NONE = 0;
	public static final int REQUEST_PASSWORD_FAIL_REASON_NO_CONNECTION = 1;
	private AudioPlayer audioPlayer = null;
	
	/**
	 * -1 means no bitrate is sent. Login sets it to 128 when the active network is not Wi-Fi, and
	 * updateApplicattionProfile sends the same value again.
	 */
	private int mBitrate = -1;
	/**
	 * Set at login from the default locale, with zh_CN shortened to zh, and reused for later
	 * session updates.
	 */
	private String mLanguage = null;

	public static final String TRACK_INFO_CHANGED = "com.norveza.android.trackinfo_changed";
	public static final String TRACK_OPINION_CHANGED = "com.norveza.android.trackopinion_changed";
	public static final String USER_INFO_RETRIEVED = "com.norveza.android.user_info_retrieved";
	public static final String PARAM_PREMIUM_DAYS = "PREMIUM_DAYS";
	public static final String STATION_CHANGED = "com.norveza.android.station_changed";
	public static final String COVER_CHANGED = "com.norveza.android.cover_changed";
	public static final String FEATURED_ARTISTS_RETRIEVED = "com.norveza.android.featured_artists_retrieved";
	public static final String EDITED_ARTISTS_RETRIEVED = "com.norveza.android.edited_artists_retrieved";

	/**
	 * The catalogue holders are static and only ever filled. The async loaders fetch again only
	 * while a holder is still empty, so a second login in the same process reuses what is already
	 * loaded.
	 */
	private static BroadcastStations broadcastStations = new BroadcastStations();
	private static FeaturedStations featuredStations = new FeaturedStations();
	private static FeaturedArtists featuredArtists = new FeaturedArtists();
	private static EditedArtists editedArtists = new EditedArtists();
	private static GenreList genreList = new GenreList();

	public static final String NOTIFICATION_SOUNDS = "notification_sounds";

	/**
	 * The cap is skipped when userInfo.premium is true.
	 */
	public static final int MAX_NON_PREMIUM_FAVOURITES = 10;

	/**
	 * Null until retrieveUserInfo runs. isPremium, getUserName and getSkipLimits check for null,
	 * while retrieveBroadcastStations and doAddCurrentStationToFavourites read it directly.
	 */
	private static UserInfo userInfo = null;

	public static final String Settings_GONE_BAKGROUND = "gone_to_background";
	public static final String Settings_REDUCE_VOLUME = "reduce_volume";
	public static final String Settings_AUTOSTART = "autostart";
	public static final String Settings_FORCE_PLAY = "force_play";
	
	/**
	 * updateApplicattionProfile sets this flag. The next playbackCompleted then calls
	 * currentStation.start() instead of playing the next listed track, and clears the flag.
	 */
	private boolean mAppProfileUpdated = false;
	private String mAppProfile = null;
	
	/**
	 * Written through updateCachePercent and read by getCachePercent.
	 */
	public static int mCachePercent = 0;
	
	/**
	 * doStartCurrentStation recreates this task once it has run or finished, because an AsyncTask
	 * instance can be executed only once.
	 */
	private NextCoverLoadingTask mNextCoverLoadingTask = new NextCoverLoadingTask();
	/**
	 * Filled by doDownloadNextCover. doStartCurrentStation and clearNextCover set it back to null.
	 */
	private Bitmap mNextCoverBitmap;
	
	// signal the UI
	private final Handler handler = new Handler() {
		// Runs on the thread that built the service. Worker threads pass their results here with
		// sendMessage, and this method turns them into broadcasts by switching on arg1.
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == MSG_LOGIN_FINISHED) // login success
			{
				notifyChange(LOGIN_FINISHED);
			} else if (msg.arg1 == MSG_LOGIN_FAILED) // login failed
			{
				Intent intent = new Intent(
						LOGIN_FAILED);
				intent.putExtra(PARAM_LOGIN_FAIL_REASON, msg.arg2);
				sendBroadcast(intent);
			} else if (msg.arg1 == MSG_USER_INFO_RETRIEVED) // user info
															// retrieved
			{
				// userInfo is already assigned when this runs, because retrieveUserInfo sends the
				// message only after userInfo.retrieve returns. The premium days go out as a
				// string extra.
				Intent intent = new Intent(USER_INFO_RETRIEVED);
				intent.putExtra(PARAM_PREMIUM_DAYS,
						"" + userInfo.remainingPremiumDays);
				sendBroadcast(intent);
			} else if (msg.arg1 == MSG_REQUEST_PASSWORD_FINISHED) // password
																	// request
																	// success
			{
				NorvezaService.this.notifyChange(REQUEST_PASSWORD_FINISHED);
			} else if (msg.arg1 == MSG_REQUEST_PASSWORD_FAILED) // password
																// request
																// failed
			{
				Intent intent = new Intent(REQUEST_PASSWORD_FAILED);
				sendBroadcast(intent);
			}
		}
	};

	/**
	 * The binder clients call. Login, password, newsletter, opinion and profile calls start their
	 * own Thread and return at once, while playback calls go straight to audioPlayer.
	 */
	private final INorvezaService.Stub binder = new INorvezaService.Stub() {

		public boolean isLoggingIn() {
			return loggingIn;
		}

		public boolean isLoggedIn() {
			return loggedIn;
		}

		public boolean isLoggedInAsUser() {
			// Both flags are required, so a stale loggedInAsUser from an earlier session reads
			// false while loggedIn is false.
			return loggedIn && loggedInAsUser;
		}

		public String getUserName() {
			return (userInfo != null) ? userInfo.userName : "";
		}

		// Returns null until user info has been retrieved.
		public List getSkipLimits() throws DeadObjectException {
			return (userInfo != null) ? userInfo.skipLimits : null;
		}

		// Both flags change before the thread starts, so isLoggingIn reports true as soon as this
		// call returns.
		public void login(final boolean createNewUser)
				throws DeadObjectException {
			Log.d(TAG, "login");
			loggedIn = false;
			loggingIn = true;
			new Thread() {
				@Override
				public void run() {
					// One pooled message per attempt. arg1 carries the outcome and arg2 the
					// reason.
					Message message = Message.obtain();
					// Make sure there is an Internet connection
					ConnectivityManager connMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo ni = connMan.getActiveNetworkInfo();
					// With no active or connected network, the attempt fails at once with
					// LOGIN_FAIL_REASON_NO_CONNECTION, and doLogin is never called.
					if (ni == null || !ni.isConnected()) {
						Log.d(TAG, "no internet connection");
						loggingIn = false;
						message.arg1 = MSG_LOGIN_FAILED;
						message.arg2 = LOGIN_FAIL_REASON_NO_CONNECTION;
						handler.sendMessage(message);
					} else {
						// Do login
						int loginResult = doLogin(createNewUser);
						Log.d(TAG, "loginResult " + loginResult);
						// A nonzero result is one of the LOGIN_FAIL_REASON codes that doLogin
						// returned.
						if (loginResult != 0) {
							loggingIn = false;
							message.arg1 = MSG_LOGIN_FAILED;
							message.arg2 = loginResult;
							// On any failure the stored token and user fields are dropped, before
							// the failure is told, so fields stored for the next login stay. The
							// next login then asks for a fresh request token.
							clearCredentials();
							handler.sendMessage(message);
						} else {
							// everything went fine
							if (createNewUser) {
								// Sent only for a newly created account, after doLogin, so the
								// consumer already holds that account's token.
								registerNewsletter();
							}
							
							// For example, a default locale of zh_CN is sent as zh, while en_US is
							// sent unchanged.
							mLanguage = Locale.getDefault().toString();
							if (mLanguage.equals("zh_CN"))
								mLanguage = "zh";
							
							// Off Wi-Fi the session asks for 128. On Wi-Fi mBitrate stays -1, and
							// doSetSessionPreferences then leaves out the bitrate element.
							boolean isNotOnWifi = ni != null && ni.getType() != ConnectivityManager.TYPE_WIFI;
							mBitrate = -1;
							if (isNotOnWifi) {
								mBitrate = 128;
							}
							// Called with enableAac false, so any bitrate goes out as a plain
							// bitrate element rather than an AAC format.
							doSetSessionPreferences(false, mBitrate, mLanguage, null);
							if (loginResult == 0) {
								// loadGenres and retrieveUserInfo run on this login thread before
								// the finish message. The three async loaders start their own
								// threads, so MSG_LOGIN_FINISHED can arrive before they are done.
								loadGenres();
								retrieveUserInfo();
								asyncLoadBroadcastStations();
								asyncLoadFeatured();
								asyncLoadArtists();
								Log.d(TAG, "After async call");

								// loggedIn becomes true only after user info has been fetched, so
								// a client that sees isLoggedIn can rely on userInfo being set.
								loggedIn = true;
								message.arg1 = MSG_LOGIN_FINISHED;
							} else {
								message.arg2 = LOGIN_FAIL_REASON_AUTH_FAILED;
								message.arg1 = MSG_LOGIN_FAILED;
								clearCredentials();
							}
							loggingIn = false;
							handler.sendMessage(message);
						}
					}
				}
			}.start();
		}

		// The result of doRequestPassword is forwarded as arg2 on failure, so arg2 can be an HTTP
		// status as well as a reason code.
		public void requestPassword(final String email)
				throws DeadObjectException {
			Log.d(TAG, "requestPassword");
			new Thread() {
				@Override
				public void run() {
					Message message = Message.obtain();
					// Make sure there is an Internet connection
					ConnectivityManager connMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo ni = connMan.getActiveNetworkInfo();
					if (ni == null || !ni.isConnected()) {
						Log.d(TAG, "no internet connection");
						loggingIn = false;
						message.arg1 = MSG_REQUEST_PASSWORD_FAILED;
						message.arg2 = REQUEST_PASSWORD_FAIL_REASON_NO_CONNECTION;
						handler.sendMessage(message);
					} else {
						Log.d(TAG, "trying to requestPassword");
						int loginResult = doRequestPassword(email);
						Log.d(TAG, "requestPassword " + loginResult);
						if (loginResult == 0) {
							// everything went fine
							message.arg1 = MSG_REQUEST_PASSWORD_FINISHED;
						} else {
							message.arg1 = MSG_REQUEST_PASSWORD_FAILED;
							message.arg2 = loginResult;
						}
						handler.sendMessage(message);
					}
				}
			}.start();
		}

		// Fire and forget: the status is only logged. failReason also stays 0 when the request
		// throws.
		public void registerNewsletter() {
			new Thread() {
				int failReason = 0;

				@Override
				public void run() {
					String urlString = ConstantsHelper.getInstance()
							.getBaseUrl()
							+ "/api/mails/signup_confirmation?activation_link="
							+ URLEncoder
									.encode("http://www.music-service.example/bonus");
					// Each request gets its own HttpClient, and its connection manager is shut
					// down in finally whatever the outcome.
					HttpClient httpClient = new DefaultHttpClient();
					try {
						HttpPost request = new HttpPost(urlString);

						// sign the request
						getConsumer().sign(request);

						// send the request
						HttpResponse response = httpClient.execute(request);

						if (response.getStatusLine().getStatusCode() == 200) {
							failReason = 0;
						} else {
							failReason = response.getStatusLine()
									.getStatusCode();
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						httpClient.getConnectionManager().shutdown();
					}
					Log.d(TAG, "registerNewsletter: " + failReason);
				}
			}.start();
		}

		// Removes the request token pair and the stored account fields but leaves
		// PREFS_NEWSLETTER. commit writes synchronously before returning.
		public void clearCredentials() {
			SharedPreferences settings = NorvezaService.this
					.getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.remove(PREFS_REQUEST_KEY);
			editor.remove(PREFS_REQUEST_SECRET);
			editor.remove(PREFS_USER_NAME);
			editor.remove(PREFS_PASSWORD);
			editor.remove(PREFS_FULL_NAME);
			editor.remove(PREFS_EMAIL);
			editor.commit();
		}

		// Clears only the flag. The consumer, userId, the stored token and playback are all left
		// as they are.
		public void logout() throws DeadObjectException {
			loggedIn = false;
		}

		// Every start method replaces currentStation and starts it right away through
		// doStartCurrentStation, which also persists it.
		public void startPersonalStation() throws DeadObjectException {
			currentStation = new PersonalStation(NorvezaService.this);
			doStartCurrentStation();
		}

		// An id of 0, or a null mood or subgenre in the methods below, is ignored and leaves the
		// current station untouched.
		public void startBroadcastStation(int stationId, String stationName) {
			if (stationId != 0) {
				currentStation = new BroadcastStation(NorvezaService.this,
						stationId, stationName);
				doStartCurrentStation();
			}
		}

		public void startMoodStation(int moodId, String mood, int genreId,
				String genre) throws DeadObjectException {
			if (mood != null) {
				currentStation = new MoodStation(NorvezaService.this, moodId,
						mood, genreId, genre);
				doStartCurrentStation();
			}
		}

		public void startSubgenreStation(int subgenreId, String subgenre)
				throws DeadObjectException {
			if (subgenre != null) {
				currentStation = new SubgenreStation(NorvezaService.this,
						subgenreId, subgenre);
				doStartCurrentStation();
			}
		}

		public void startArtistStation(int artistId, String artistName) {
			if (artistId != 0) {
				currentStation = new ArtistStation(NorvezaService.this, artistId,
						artistName);
				doStartCurrentStation();
			}
		}

		// An index outside the list is ignored.
		public void startFavouriteStation(int index) {
			if (index >= 0 && index < favourites.size()) {
				currentStation = favourites.get(index);
				doStartCurrentStation();
			}
		}

		// start station if not already running
		public void startCurrentStation(boolean force) {
			// If querying the player throws, the player is treated as not playing, so the station
			// is started.
			boolean isPlaying = false;
			try {
				isPlaying = audioPlayer.isPlaying();
			} catch (Exception e) {
			}
			if (!isPlaying || force) {
				doStartCurrentStation();
			}
		}

		public String currentStation() {
			return currentStation != null ? currentStation
					.getTitle(NorvezaService.this) : null;
		}

		// The opinion is set locally before the request is made, and TRACK_OPINION_CHANGED is
		// broadcast after doSetOpinion returns, whether or not the request succeeded.
		public void setOpinion(final boolean loveIt) {
			currentTrackOpinion = loveIt ? "LOVED" : "BANNED";
			new Thread() {
				@Override
				public void run() {
					doSetOpinion(loveIt);
					notifyChange(TRACK_OPINION_CHANGED);
				}
			}.start();
		}

		// Skipping means restarting the current station, which plays its next listed track. It is
		// refused while the player is busy or the track is not skipable.
		public void skipTitle() throws DeadObjectException {
			if (!audioPlayer.isBusy() && currentTrackSkipable) {
				doStartCurrentStation();
			}
		}

		public void pausePlayback() throws DeadObjectException {
			audioPlayer.pausePlayback();
		}

		public void continuePlayback() throws DeadObjectException {
			audioPlayer.continuePlayback();
		}

		public void togglePlayPause() throws DeadObjectException {
			audioPlayer.togglePlayPause();
		}

		// Clears the station's track list as well as stopping the player.
		public void stopPlayback() throws DeadObjectException {
			if (currentStation != null)
				currentStation.clear();
			audioPlayer.stopPlayback();
		}

		public boolean isPaused() throws DeadObjectException {
			return audioPlayer.isPaused();
		}

		public boolean isPlaying() throws DeadObjectException {
			return audioPlayer.isPlaying();
		}

		public String getCurrentStationDescription()
				throws DeadObjectException {
			return (currentStation != null) ? currentStation
					.getSubTitle(NorvezaService.this) : "";
		}

		public void setVolume(float volume) throws DeadObjectException {
			audioPlayer.setVolume(volume);
		}

		public float getVolume() throws DeadObjectException {
			return audioPlayer.getVolume();
		}

		public int getPlaybackPosition() {
			return audioPlayer.getPlaybackPosition();
		}

		public int getPlaybackDuration() {
			return audioPlayer.getPlaybackDuration();
		}

		public int getBufferLevel() {
			return audioPlayer.getBufferLevel();
		}

		public String getCurrentArtist() throws DeadObjectException {
			return currentArtist;
		}

		public String getCurrentTrack() throws DeadObjectException {
			return currentTrack;
		}

		public String getCurrentAlbum() throws DeadObjectException {
			return currentAlbum;
		}

		public int getCurrentTrackId() throws DeadObjectException {
			return currentTrackId;
		}

		public String getCurrentCoverUrl() throws DeadObjectException {
			return currentCoverUrl;
		}

		public String getNextCoverUrl() throws DeadObjectException {
			return nextCoverUrl;
		}

		public String getCurrentLinkUrl() throws DeadObjectException {
			return currentLinkUrl;
		}

		public int getCachePercent() throws DeadObjectException {
			return mCachePercent;
		}
		
		public boolean isCurrentTrackOpinionable() {
			return currentTrackOpinionable;
		}

		public boolean isCurrentTrackSkipable() {
			return currentTrackSkipable;
		}

		public String getCurrentOpinion() {
			return currentTrackOpinion;
		}

		public List getFeaturedStations() throws DeadObjectException {
			return featuredStations.getStations();
		}

		public List getFeaturedArtists() throws DeadObjectException {
			return featuredArtists.getArtists();
		}

		public List getEditedArtists() throws DeadObjectException {
			return editedArtists.getArtists();
		}

		public List getBroadcastGenres() throws DeadObjectException {
			return broadcastStations.getGenres();
		}

		public List getGenreList() throws DeadObjectException {
			return genreList.getItems();
		}

		public List getBroadcastStationForGenre(int genre)
				throws DeadObjectException {
			// genre is a position in the list returned by getBroadcastGenres, not a genre id.
			return broadcastStations.getGenres().get(genre).stations;
		}

		// Returns null when no station has the id.
		public String getBroadcastStationNameForId(int stationId) {
			String stationName = null;
			for (BroadcastGenreItem genre : broadcastStations.getGenres()) {
				for (BroadcastStationItem station : genre.stations) {
					if (station.id == stationId) {
						stationName = station.name;
						// The break leaves only the inner loop, so later genres are still scanned
						// and the last matching station wins.
						break;
					}
				}
			}
			return stationName;
		}

		public int getFavouriteCount() {
			return favourites != null ? favourites.size() : 0;
		}

		public String getFavouriteTitleAt(int index) {
			return favourites.get(index).getTitle(NorvezaService.this);
		}

		public String getFavouriteSubTitleAt(int index) {
			return favourites.get(index).getSubTitle(NorvezaService.this);
		}

		public boolean addCurrentStationToFavourites()
				throws DeadObjectException {
			return doAddCurrentStationToFavourites();
		}

		// Saved to disk immediately. The index must lie inside the list.
		public void removeFavouriteAt(int index) {
			favourites.remove(index);
			saveState();
		}

		public boolean isPremium() throws DeadObjectException {
			return userInfo != null ? userInfo.premium : false;
		}

		// For example, with userId 42, language de and stored key abc this gives the payment
		// domain plus /payment?user=42&locale=de&device_id=abc, and &brand= is appended only when
		// the brand id is not empty.
		public String getPaymentUrl() throws DeadObjectException {
			String requestKey = getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE).getString(PREFS_REQUEST_KEY, null);
			String urlString = ConstantsHelper.getInstance()
					.getPaymentDomain()
					+ "/payment?user="
					+ userId
					+ "&locale="
					+ Locale.getDefault().getLanguage()
					+ "&device_id=" + requestKey;
			if (ConstantsHelper.getInstance().getBrandId().length() != 0) {
				urlString += "&brand=" + ConstantsHelper.getInstance().getBrandId();
			}
			return urlString;
		}

		// The sleep-timer calls pass straight through to the shared SleepTimerController.
		@Override
		public void startSellepTimer(int hours, int minutes)
				throws RemoteException {
			SleepTimerController.getInstance()
					.startSellepTimer(hours, minutes);

		}

		@Override
		public void cancelTimer() throws RemoteException {
			SleepTimerController.getInstance().cancel();

		}

		@Override
		public int getSleepSeconds() throws RemoteException {
			return SleepTimerController.getInstance().getSleepSeconds();
		}
		
		// Stores the profile and sets mAppProfileUpdated, so the next completed track restarts the
		// station. The session update is sent on a worker thread.
		@Override
		public void updateApplicattionProfile(String profile) throws RemoteException {
			mAppProfileUpdated = true;
			mAppProfile = profile;
			new Thread() {
				public void run() {
					try
					{
						Log.d(TAG, "updateApplicattionProfile(" + mAppProfile +")");
						// enableAac true means a positive mBitrate is sent as an AAC format
						// element, not as a plain bitrate.
						doSetSessionPreferences(true, mBitrate, mLanguage, mAppProfile);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}.start();
		}
		
		// Null until a next cover has been downloaded, and again after a station start or
		// clearNextCover.
		@Override
		public Bitmap getNextCover() throws RemoteException {
			return mNextCoverBitmap;
		}

		@Override
		public void clearNextCover() throws RemoteException {	
			mNextCoverBitmap = null;
		}
		
		// Null when no station is set.
		@Override
		public Bitmap getCover() throws RemoteException {
			return currentStation != null ? currentStation.getCover() : null;
		}
		
		// Retrying runs the full station start again, including the broadcast and the cache reset.
		public void retryConnection() throws RemoteException {
			doStartCurrentStation();
		}

	};

	/**
	 * Null before the first doLogin.
	 */
	public static OAuthConsumer getConsumer() {
		return consumer;
	}

	/**
	 * 0 until an access-token response supplies a user_id.
	 */
	public static int getCurrentUserId() {
		return userId;
	}

	/**
	 * Restores state from three private files, each in its own try block, so a missing or
	 * unreadable file loses only that piece and is logged as a warning.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		mInstance = this;

		// The track cache is emptied at startup, so cached files from an earlier run are never
		// played.
		CacheManager.clearCache();

		// The player has to exist before the volume file is read, because the restored volume is
		// applied to it directly.
		audioPlayer = new AudioPlayer(getBaseContext(), this);

		// Each deserialized TrackList is passed this service through init before use.
		try {
			FileInputStream fis = openFileInput(LAST_STATION);
			ObjectInputStream in = new ObjectInputStream(fis);
			currentStation = (TrackList) in.readObject();
			if (currentStation != null) {
				currentStation.init(this);
			}
			in.close();
			fis.close();

		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}

		try {
			FileInputStream fis = openFileInput(FAVOURITE_STATIONS);
			ObjectInputStream in = new ObjectInputStream(fis);
			favourites = (ArrayList<TrackList>) in.readObject();
			if (favourites != null) {
				for (TrackList station : favourites) {
					station.init(this);
				}
			}
			in.close();
			fis.close();
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}

		try {
			FileInputStream fis = openFileInput(LAST_VOLUME_LEVEL);
			ObjectInputStream in = new ObjectInputStream(fis);
			// saveState writes the volume as a boxed Float, which matches this cast.
			float playbackVolume = (Float) in.readObject();
			audioPlayer.setVolume(playbackVolume);
			in.close();
			fis.close();
		} catch (Exception e) {
			Log.w(TAG, e.toString());
		}

		CompatibilityHelper.initAppType(getBaseContext());
		
		ConstantsHelper.getInstance(); // to init constants
	}

	/**
	 * Unbinding empties the cache and cancels any sleep timer, but it does not stop playback.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		CacheManager.clearCache();
		SleepTimerController.getInstance().cancel();
		return super.onUnbind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * The static track fields are reset here because statics outlive the service instance in the
	 * process.
	 */
	@Override
	public void onDestroy() {
		currentArtist = "";
		currentTrack = "";
		currentAlbum = "";
		currentTrackId = 0;
		currentCoverUrl = "";
		nextCoverUrl = "";
		currentTrackOpinion = "";
		currentTrackOpinionable = false;
		currentTrackSkipable = false;
		currentLinkUrl = "";

		// deInit runs before saveState, so the saved station is the one that was shut down.
		if (currentStation != null)
			currentStation.deInit();

		CacheManager.clearCache();

		// saveState reads audioPlayer.getVolume(), so it must run before the player is released
		// and set to null.
		saveState();

		audioPlayer.release();
		audioPlayer = null;
		
		SleepTimerController.getInstance().cancel();
		
		super.onDestroy();
	}

	/**
	 * Returns 0 on success or a LOGIN_FAIL_REASON code. It builds a new consumer and provider each
	 * time, fetches a request token when none is stored or a new user is created, and then
	 * exchanges it for an access token with the stored credentials.
	 */
	public int doLogin(boolean createNewUser) {
		loggedIn = false;
		loggedInAsUser = false;
		int failReason = 0;

		// Make sure there is an Internet connection
		ConnectivityManager connMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connMan.getActiveNetworkInfo();
		if (ni == null || !ni.isConnected()) {
			failReason = LOGIN_FAIL_REASON_NO_CONNECTION;
		} else {
			// get the user credentials
			SharedPreferences settings = getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			String userName = settings.getString(PREFS_USER_NAME, null);
			String password = settings.getString(PREFS_PASSWORD, null);
			String fullName = settings.getString(PREFS_FULL_NAME, null);
			String email = settings.getString(PREFS_EMAIL, null);
			String requestKey = settings.getString(PREFS_REQUEST_KEY, null);
			String requestSecret = settings.getString(PREFS_REQUEST_SECRET,
					null);
			String androidID = DeviceIdHelper.getDeviceId(getBaseContext());
			if (androidID == null) {
				// A fixed fallback is used when DeviceIdHelper returns no id, so the token calls
				// always get a device id.
				androidID = "0000000000000002";
			}

			// init the request
			consumer = new CommonsHttpOAuthConsumer(ConstantsHelper.getInstance()
					.getConsumerKey(), ConstantsHelper.getInstance()
					.getConsumerSecret(), SignatureMethod.HMAC_SHA1);
			// The provider also sets the token on this consumer, which is why consumer.getToken()
			// below returns the newly fetched request token.
			OAuthProvider provider = new DefaultOAuthProvider(consumer,
					REQUEST_TOKEN_ENDPOINT_URL, ACCESS_TOKEN_ENDPOINT_URL,
					AUTHORIZE_WEBSITE_URL);

			try {
				// Creating a user always fetches a fresh request token, even when a pair is
				// stored.
				if (requestKey == null || requestSecret == null
						|| createNewUser) {
					// retrieve the request key
					provider.retrieveRequestToken("oob", androidID);

					// store the request token
					SharedPreferences.Editor editor = settings.edit();
					editor.putString(PREFS_REQUEST_KEY, consumer.getToken());
					editor.putString(PREFS_REQUEST_SECRET,
							consumer.getTokenSecret());
					editor.commit();

					// Only account creation sends the full name and email. A plain login sends
					// null for both.
					if (createNewUser) {
						getAccessToken(provider, userName, password, fullName,
								email, androidID);
					} else {
						getAccessToken(provider, userName, password, null,
								null, androidID);
					}
				} else {
					// Reuses the stored request token pair and skips the request-token call.
					consumer.setTokenWithSecret(requestKey, requestSecret);
					getAccessToken(provider, userName, password, null, null,
							androidID);
				}
			} catch (OAuthLoginTakenException olte) {
				// The two "taken" exceptions map to their own codes. Any other exception,
				// including a NumberFormatException from a non-numeric user_id, becomes
				// LOGIN_FAIL_REASON_AUTH_FAILED.
				failReason = LOGIN_FAIL_REASON_LOGIN_TAKEN;
				olte.printStackTrace();
			} catch (OAuthEmailTakenException oete) {
				failReason = LOGIN_FAIL_REASON_EMAIL_TAKEN;
				oete.printStackTrace();
			} catch (Exception e) {
				failReason = LOGIN_FAIL_REASON_AUTH_FAILED;
				// unable to complete login process
				e.printStackTrace();
			}
			Log.d(TAG, "doLogin finished " + failReason);
		}
		return failReason;
	}

	/**
	 * Returns 0, REQUEST_PASSWORD_FAIL_REASON_NO_CONNECTION (also when the request throws), or the
	 * HTTP status on a non-200 reply. The request is signed with the consumer from the last login.
	 * The email is URL-encoded into the query.
	 */
	public int doRequestPassword(String email) {
		int failReason = 0;

		// Make sure there is an Internet connection
		ConnectivityManager connMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connMan.getActiveNetworkInfo();
		if (ni == null || !ni.isConnected()) {
			failReason = REQUEST_PASSWORD_FAIL_REASON_NO_CONNECTION;
		} else {
			String urlString = ConstantsHelper.getInstance().getBaseUrl()
					+ "/api/mails/password_reset?reset_link="
					+ URLEncoder
							.encode("http://www.music-service.example/password/edit")
					+ "&email=" + URLEncoder.encode(email);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpPost request = new HttpPost(urlString);

				// sign the request
				getConsumer().sign(request);

				// send the request
				HttpResponse response = httpClient.execute(request);

				if (response.getStatusLine().getStatusCode() == 200) {
					failReason = 0;
				} else {
					failReason = response.getStatusLine().getStatusCode();
				}

			} catch (Exception e) {
				failReason = REQUEST_PASSWORD_FAIL_REASON_NO_CONNECTION;
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			Log.d(TAG, "doRequestPassword finished " + failReason);
		}
		return failReason;
	}

	/**
	 * A successful call leaves the consumer holding the access token that later requests are
	 * signed with.
	 */
	private void getAccessToken(OAuthProvider provider, String userName,
			String password, String fullName, String email, String androidID)
			throws OAuthMessageSignerException,
			OAuthNotAuthorizedException, OAuthExpectationFailedException,
			OAuthCommunicationException, OAuthLoginTakenException,
			OAuthEmailTakenException {
		provider.retrieveAccessToken(null,
				userName, password, fullName, email, androidID);
		// If the response has no user_id, userId keeps its previous value.
		String userIdString = provider.getResponseParameters().get("user_id");
		if (userIdString != null) {
			userId = Integer.parseInt(userIdString);
		}
		// Null credentials still produce a session, but loggedInAsUser stays false.
		loggedInAsUser = (userName != null && password != null);
	}

	/**
	 * Reads userInfo.premium, so it needs retrieveUserInfo to have run first, as it does in the
	 * login sequence.
	 */
	public static void retrieveBroadcastStations() {
		broadcastStations.retrieve(userInfo.premium);
	}

	public static void retrieveFeaturedStations() {
		featuredStations.retrieve();
	}

	public static void retrieveFeaturedArtists() {
		featuredArtists.retrieve();
	}

	/**
	 * Blocks the calling thread for the fetch. The handler message is sent only after retrieve
	 * returns.
	 */
	public void retrieveUserInfo() {
		userInfo = new UserInfo();
		userInfo.retrieve(userId);
		// signal the UI
		Message message = Message.obtain();
		message.arg1 = MSG_USER_INFO_RETRIEVED;
		handler.sendMessage(message);
	}

	// returns true if a next track was available and its playback was started
	private boolean playNextTrack() {
		// Gives false with no side effects when the station has no next URL, whether null or
		// empty. Otherwise it plays the cached file if one exists, or else streams the URL, starts
		// caching the following track, copies the metadata and broadcasts TRACK_INFO_CHANGED.
		boolean success = false;
		String urlString = currentStation.getNextTrackUrl();
		if (urlString != null && urlString.length() > 0) {
			
			// COVER_CHANGED is broadcast before the cover download starts, and coverDownloaded
			// broadcasts it again when the download ends.
			notifyChange(COVER_CHANGED);
			
			currentStation.downloadCover(this);
			
			if (currentStation.cachedTrack() != null) {
				startPlayback(currentStation.cachedTrack());
			} else {
				startPlayback(urlString);
			}
			
			// cache next title simultaneously while starting playback of current title
			currentStation.cacheNextTrack(); 

			// The metadata is copied after playback starts, so listeners of TRACK_INFO_CHANGED
			// read fields that belong to the track now playing.
			currentArtist = currentStation.getCurrentArtist();
			currentTrack = currentStation.getCurrentTrack();
			currentAlbum = currentStation.getCurrentAlbum();
			currentTrackId = currentStation.getCurrentTrackId();
			currentCoverUrl = currentStation.getCurrentCoverUrl();
			nextCoverUrl = currentStation.getNextTrackCoverUrlForCaching();
			currentTrackOpinion = currentStation.getCurrentTrackOpinion();
			currentTrackOpinionable = currentStation
					.isCurrentTrackOpinionable();
			currentTrackSkipable = currentStation.isCurrentTrackSkipable();
			currentLinkUrl = currentStation.getLinkUrl();

			notifyChange(TRACK_INFO_CHANGED);
			success = true;
		}
		return success;
	}

	/**
	 * Broadcasts STATION_CHANGED, clears the next cover, renews the cover task, resets the cache
	 * and saves state. It then plays a listed track, or hands over to currentStation.start(),
	 * whose result comes back through trackListReceived.
	 */
	private boolean doStartCurrentStation() {
		boolean success = false;
		
		if (currentStation == null)
			return success;
		
		
		sendBroadcast(new Intent(STATION_CHANGED));
		
		mNextCoverBitmap = null;
		
		// A running task is cancelled, and a finished one is replaced, so the field always holds a
		// task that can still be executed.
		if (mNextCoverLoadingTask.getStatus() == AsyncTask.Status.RUNNING) {
			mNextCoverLoadingTask.cancel(true);
			mNextCoverLoadingTask = null;
			mNextCoverLoadingTask = new NextCoverLoadingTask();
		} else if (mNextCoverLoadingTask.getStatus() == AsyncTask.Status.FINISHED) {
			// recreate cover loading task - for next attempt
			mNextCoverLoadingTask = null;
			mNextCoverLoadingTask = new NextCoverLoadingTask();
		}
		
		// Resetting the cache before playNextTrack keeps files cached for the old station from
		// being played for the new one.
		CacheManager.resetCache();

		saveState();
		if (!playNextTrack()) {
			// delegate to track list
			currentStation.start();
		}
		return success;
	}

	/**
	 * Returns true when the station was added or was already present. It returns false when there
	 * is no current station, or when a non-premium user already has MAX_NON_PREMIUM_FAVOURITES
	 * entries.
	 */
	private boolean doAddCurrentStationToFavourites() {
		boolean success = false;
		if (currentStation != null) {
			if (favourites == null) {
				favourites = new ArrayList<TrackList>();
			}
			// check for duplicate
			boolean duplicate = false;
			for (TrackList station : favourites) {
				if (currentStation.isSameStation(station)) {
					duplicate = true;
					break;
				}
			}
			// A duplicate counts as success without adding it again, and userInfo.premium is not
			// read in that case.
			if (duplicate) {
				success = true;
			} else if (userInfo.premium
					|| favourites.size() < MAX_NON_PREMIUM_FAVOURITES) {
				favourites.add(currentStation);
				success = true;
			}
			// The state is saved even when nothing was added.
			saveState();
		}

		return success;
	}

	/**
	 * Does nothing unless the current track id is positive. The response is ignored, and
	 * exceptions are only printed.
	 */
	public void doSetOpinion(boolean loveIt) {
		if (currentStation.getCurrentTrackId() > 0) {
			String urlString = ConstantsHelper.getInstance().getBaseUrl()
					+ "/api/users/" + userId + "/opinions";
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpPost request = new HttpPost(urlString);

				// sign the request
				NorvezaService.getConsumer().sign(request);

				// For example, track 7 with loveIt true gives <opinion><track><id
				// type="integer">7</id></track><loves type="boolean">1</loves></opinion>.
				String lovesValue = loveIt ? "1" : "0";
				byte[] bytes = ("<opinion><track><id type=\"integer\">"
						+ currentStation.getCurrentTrackId()
						+ "</id></track><loves type=\"boolean\">" + lovesValue + "</loves></opinion>")
						.getBytes("UTF-8");
				InputStream is = new ByteArrayInputStream(bytes);
				// A length of -1 tells HttpClient that the entity length is unknown.
				InputStreamEntity reqEntity = new InputStreamEntity(is, -1);
				reqEntity.setContentType("application/xml");
				request.setEntity(reqEntity);
				httpClient.execute(request);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Posts the session XML to the user's session path. Failures are only printed, so callers get
	 * no result.
	 */
	public void doSetSessionPreferences(boolean enableAac, int bitrate, String locale, String application_profile) {
		String urlString = ConstantsHelper.getInstance().getBaseUrl()
				+ "/api/users/" + userId + "/session";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(urlString);

			// sign the request
			NorvezaService.getConsumer().sign(request);

			// For example, bitrate 128, enableAac false, locale en_US and no profile give
			// <session><locale>en_US</locale><bitrate>128</bitrate></session> after the XML
			// declaration.
			String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><session>";
			if (application_profile != null) {
				body += "<application_profile>" + application_profile + "</application_profile>";
			}
			body += "<locale>" + locale + "</locale>";
			// A bitrate of 0 or below, such as the -1 used on Wi-Fi, adds no bitrate or format
			// element at all.
			if (bitrate > 0) {
				if (enableAac) {
					body += "<formats><format codec=\"aac\" bitrate=\"" + bitrate
							+ "\"/></formats>";
				} else {
					body += "<bitrate>" + bitrate + "</bitrate>";
				}
			}
			body += "</session>";
			byte[] bytes = body.getBytes("UTF-8");
			InputStream is = new ByteArrayInputStream(bytes);
			InputStreamEntity reqEntity = new InputStreamEntity(is, -1);
			reqEntity.setContentType("application/xml");
			request.setEntity(reqEntity);
			
			httpClient.execute(request);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Sends a broadcast with no extras, whose action is the given string.
	 */
	private void notifyChange(String notification) {
		Intent intent = new Intent(notification);
		sendBroadcast(intent);
	}

	/**
	 * Part of AudioPlayerObserver. State changes are ignored here.
	 */
	public void playbackStateChanged(AudioPlayer.PlayerState state) {
	}

	/**
	 * A null URL is ignored. Exceptions from the player are printed and not passed on.
	 */
	public void startPlayback(String urlString) {
		if (urlString != null) {
			try {
				// Broadcasts a pause command under another media player's action before starting,
				// so a player listening for that action can stop.
				Intent i = new Intent("com.smedio.mediaplayer.musicservicecommand");
				i.putExtra("command", "pause");
				sendBroadcast(i);

				audioPlayer.startPlayback(urlString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Used by playNextTrack when the station already has the track cached as a local file.
	 */
	public void startPlayback(File localFile) {
		if (localFile != null) {
			try {
				Intent i = new Intent("com.smedio.mediaplayer.musicservicecommand");
				i.putExtra("command", "pause");
				sendBroadcast(i);
				audioPlayer.startPlayback(localFile);	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as the binder's stopPlayback.
	 */
	public void stopPlayback() throws DeadObjectException {
		if (currentStation != null)
			currentStation.clear();
		audioPlayer.stopPlayback();
	}

	
	/**
	 * Writes the station, the favourites and the volume to their files, each in its own try block.
	 * A null station or null favourites is written as null and read back as null by onCreate.
	 */
	private void saveState() {
		try {
			FileOutputStream fos = openFileOutput(LAST_STATION,
					Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			// currentStation is serialized with writeObject, so every object it holds must be
			// serializable or this block fails with an IOException.
			out.writeObject(currentStation);
			out.flush();
			out.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			FileOutputStream fos = openFileOutput(FAVOURITE_STATIONS,
					Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(favourites);
			out.flush();
			out.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			FileOutputStream fos = openFileOutput(LAST_VOLUME_LEVEL,
					Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			// getVolume's float is boxed to a Float here, which is what onCreate casts back.
			out.writeObject(audioPlayer.getVolume());
			out.flush();
			out.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Part of TrackListObserver. A 200 plays the first track, or starts the list again, and caches
	 * covers. A 403 shows the not-allowed toast, 404 or 500 broadcasts CONNECTION_ERROR, and any
	 * other status shows the generic failure toast.
	 */
	public void trackListReceived(int statusCode) {
		if (statusCode == 200) {
			if (!playNextTrack()) {
				// delegate to track list
				currentStation.start();
			}
			// Covers are cached after playback has started, and only for a 200.
			currentStation.cacheCovers();
		} else if (statusCode == 403) {
			Toast
					.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.error_station_not_allowed),
							Toast.LENGTH_LONG).show();
		} else if (statusCode == 404 || statusCode == 500) {
			// A CONNECTION_ERROR broadcast lets clients offer retryConnection.
			sendBroadcast(new Intent(CONNECTION_ERROR));
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.error_station_failed),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * When the profile flag is set, the || short-circuits, so playNextTrack is skipped and the
	 * station starts again.
	 */
	public void playbackCompleted() {
		if (mAppProfileUpdated || !playNextTrack()) {
			mAppProfileUpdated = false;
			currentStation.start();
		}
	}

	/**
	 * Only a what of 404 is passed on, as CONNECTION_ERROR. Other errors are dropped.
	 */
	public void playbackError(int what, int extra) {
		if (what == 404) {
			sendBroadcast(new Intent(CONNECTION_ERROR));
		}
	}
	
	/**
	 * Tries the cached file first and goes to the network only while the genre list is still
	 * empty.
	 */
	private void asyncLoadBroadcastStations() {
		new Thread(new Runnable() {
			public void run() {
				// The network step calls retrieveBroadcastStations, which reads userInfo.premium.
				// Login sets userInfo before starting this thread.
				if (broadcastStations.getGenres().size() < 1) {
					broadcastStations.loadFromFile();
				}
				if (broadcastStations.getGenres().size() < 1) {
					retrieveBroadcastStations();
				}
				Log.d(TAG, "asyncLoadBroadcastStations done");
			}
		}).start();
	}
	
	/**
	 * Featured stations and artists are fetched only while their lists are empty. There is no file
	 * step.
	 */
	private void asyncLoadFeatured() {
		new Thread(new Runnable() {
			public void run() {
				// load featured
				if (featuredStations.getStations().size() < 1) {
					retrieveFeaturedStations();
				}
				if (featuredArtists.getArtists().size() < 1) {
					retrieveFeaturedArtists();
				}
				Log.d(TAG, "asyncLoadFeatured done");
				// Broadcast whether or not anything was fetched or any fetch succeeded.
				sendBroadcast(new Intent(FEATURED_ARTISTS_RETRIEVED));			
			}
		}).start();
	}
	
	/**
	 * Runs synchronously on the calling thread: the file is tried first, then load(true) while the
	 * list is still empty.
	 */
	private void loadGenres() {
		if (genreList.getItems().size() < 1) {
			genreList.loadFromFile();
		}
		if (genreList.getItems().size() < 1) {
			genreList.load(true);
		}
	}
	
	/**
	 * Tries the file first, then the bundled resources. This loader never goes to the network.
	 */
	private void asyncLoadArtists() {
		new Thread(new Runnable() {
			public void run() {
				if (editedArtists.getArtists().size() < 1) {
					editedArtists.loadFromFile();
				}
				if (editedArtists.getArtists().size() < 1) {
					// The broadcast below is sent even if both sources left the list empty.
					editedArtists.loadFromResources();
				}
				sendBroadcast(new Intent(EDITED_ARTISTS_RETRIEVED));
				Log.d(TAG, "asyncLoadArtists done");
			}
		}).start();		 
	}
	
	/**
	 * Needs mInstance to be set, which happens in onCreate.
	 */
	public static Context getContext() {
		return mInstance.getApplicationContext();
	}
	
	/**
	 * Only stores the value, for getCachePercent to return.
	 */
	public void updateCachePercent(int percent) {
		mCachePercent = percent;	
	}	
	
	/**
	 * Returns true only when a 200 response decodes to a bitmap. On any other outcome the field
	 * stays null, because it is cleared first.
	 */
	private boolean doDownloadNextCover(String url) {
		boolean success = false;

		// Cleared first so a failed download never leaves the previous cover showing as the next
		// one.
		mNextCoverBitmap = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet(url);

			HttpResponse response = httpClient.execute(request);

			HttpEntity entity = response.getEntity();

			if (response.getStatusLine().getStatusCode() == 200) {
				// The whole body is buffered before decoding, so BitmapFactory reads from memory
				// rather than from the open connection.
				BufferedHttpEntity tempEntity = new BufferedHttpEntity(entity);
				mNextCoverBitmap = BitmapFactory.decodeStream(tempEntity
						.getContent());
				success = (mNextCoverBitmap != null);
				Log.d(TAG, "downloaded: " + url);
			}
		} catch (Exception e) {
			Log.w(TAG, Log.getStackTraceString(e));
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return success;
	}
	
	/**
	 * Downloads the cover at the URL passed as the first execute argument. The result is not used
	 * after completion or cancellation.
	 */
	private class NextCoverLoadingTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... args) {
			// Only the first argument is read, and at least one must be given.
			return doDownloadNextCover(args[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * Called when a station's cover download ends. It broadcasts COVER_CHANGED so clients fetch
	 * the cover with getCover.
	 */
	@Override
	public void coverDownloaded() {
		Intent intent = new Intent(COVER_CHANGED);
		sendBroadcast(intent);
	}
}
