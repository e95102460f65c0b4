/*
 * Declares what the app can ask of the playback service: login and account state, starting each
 * kind of station, playback control and its state, the current track's details and cover, the
 * catalogue lists, premium status and the sleep timer. The Stub attaches itself under DESCRIPTOR,
 * and asInterface finds it again through queryLocalInterface. A client holding the service's
 * binder therefore gets the very object that implements these methods. Its calls are plain Java
 * calls that run on the caller's own thread, not on a binder thread.
 */
package com.norveza.android.library_next_gen.service;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The service's interface to the app. The app binds NorvezaService in its own process, so the
 * binder is the Stub itself and asInterface hands it out as is; the lists it returns are the
 * service's own objects.
 */
public interface INorvezaService extends IInterface {

	public boolean isLoggingIn() throws RemoteException;

	public boolean isLoggedIn() throws RemoteException;

	public boolean isLoggedInAsUser() throws RemoteException;

	public String getUserName() throws RemoteException;

	public List getSkipLimits() throws RemoteException;

	public void login(boolean createNewUser) throws RemoteException;

	public void requestPassword(String email) throws RemoteException;

	public void clearCredentials() throws RemoteException;

	public void startBroadcastStation(int stationId, String stationName) throws RemoteException;

	public void startMoodStation(int moodId, String mood, int genreId, String genre)
			throws RemoteException;

	public void startSubgenreStation(int subgenreId, String subgenre) throws RemoteException;

	public void startArtistStation(int artistId, String artistName) throws RemoteException;

	public void setOpinion(boolean loveIt) throws RemoteException;

	public void skipTitle() throws RemoteException;

	public void pausePlayback() throws RemoteException;

	public void continuePlayback() throws RemoteException;

	public void togglePlayPause() throws RemoteException;

	public void stopPlayback() throws RemoteException;

	public boolean isPaused() throws RemoteException;

	public boolean isPlaying() throws RemoteException;

	public String getCurrentStationDescription() throws RemoteException;

	public void setVolume(float volume) throws RemoteException;

	public int getPlaybackPosition() throws RemoteException;

	public int getPlaybackDuration() throws RemoteException;

	public int getBufferLevel() throws RemoteException;

	public String getCurrentArtist() throws RemoteException;

	public String getCurrentTrack() throws RemoteException;

	public String getCurrentAlbum() throws RemoteException;

	public int getCurrentTrackId() throws RemoteException;

	public String getCurrentLinkUrl() throws RemoteException;

	public boolean isCurrentTrackOpinionable() throws RemoteException;

	public boolean isCurrentTrackSkipable() throws RemoteException;

	public String getCurrentOpinion() throws RemoteException;

	public List getFeaturedStations() throws RemoteException;

	public List getFeaturedArtists() throws RemoteException;

	public List getEditedArtists() throws RemoteException;

	public List getBroadcastGenres() throws RemoteException;

	public List getGenreList() throws RemoteException;

	public boolean isPremium() throws RemoteException;

	public String getPaymentUrl() throws RemoteException;

	public void startSellepTimer(int hours, int minutes) throws RemoteException;

	public void cancelTimer() throws RemoteException;

	public int getSleepSeconds() throws RemoteException;

	public void updateApplicattionProfile(String profile) throws RemoteException;

	public Bitmap getNextCover() throws RemoteException;

	public void clearNextCover() throws RemoteException;

	public Bitmap getCover() throws RemoteException;

	public void retryConnection() throws RemoteException;

	/**
	 * The service's side: NorvezaService implements it and returns it from onBind.
	 */
	public static abstract class Stub extends Binder implements INorvezaService {
		/**
		 * The key under which attachInterface registers the Stub and queryLocalInterface looks it
		 * up. Both must use the same string, or asInterface finds nothing and returns null.
		 */
		private static final String DESCRIPTOR = "com.norveza.android.library_next_gen.service.INorvezaService";

		public Stub() {
			// Registers this object as the local implementation for DESCRIPTOR, so
			// queryLocalInterface on this binder hands back the Stub itself.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Gives the Stub behind a binder of this process, or null for null or a binder of another
		 * interface.
		 */
		public static INorvezaService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// queryLocalInterface gives null for a proxy to a binder in another process. Such a
			// binder therefore also ends in null here rather than in a proxy object.
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			// The instanceof check covers an interface registered under this descriptor that does
			// not implement INorvezaService.
			if (iin instanceof INorvezaService) {
				return (INorvezaService) iin;
			}
			return null;
		}

		public IBinder asBinder() {
			// The Stub is itself the Binder, so the binder and the interface are one object.
			return this;
		}
	}
}
