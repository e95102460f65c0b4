/*
 * Holds one item's cover bitmap and cached track file, and fetches both in the background.
 * downloadCover builds a sized cover URL and runs a CoverLoadingTask. That task decodes the image
 * into mCoverBitmap on a worker thread, then tells the stored observer on the UI thread, after
 * which getCover returns the bitmap. cacheTrack runs a CacheTrackTask shared by all instances; it
 * reports progress to the service and records the finished file for cachedTrack. clearCache drops
 * the bitmap and deletes the track file.
 */
package com.norveza.android.library_next_gen.service;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.norveza.android.CompatibilityHelper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CachingItem {
	/**
	 * Static, so each constructor call overwrites it with the simple name of the class being
	 * built.
	 */
	public static transient String TAG;
	private static transient CacheTrackTask cacheTrackTask = null;
	private transient Bitmap mCoverBitmap = null; 
	/**
	 * An AsyncTask can execute only once, so downloadCover replaces this task when it has finished
	 * or is running; a pending one is reused as it is.
	 */
	private transient CoverLoadingTask mCoverLoadingTask = new CoverLoadingTask();
	private transient TrackList.TrackListObserver mObserver = null;
	private transient File mCachedTrack = null;
	private transient boolean mTrackCached = false;

	
	public CachingItem(){
		TAG = this.getClass().getSimpleName();
	}
	
	/**
	 * With a bitmap already held, the observer is told at once. Otherwise the cover is requested
	 * at the size given by the cover_width and cover_height dimensions; for example, 120 by 120
	 * pixels gives url?size=120x120.
	 */
	protected void downloadCover(String url, TrackList.TrackListObserver observer) {
		mObserver = observer;
		if (mCoverBitmap != null) {
			if (mObserver != null)
				mObserver.coverDownloaded();
		} else {
			Context ctx = NorvezaService.getContext();
			Resources res = NorvezaService.getContext().getResources();
			int coverWidth = Math.round(res.getDimension(
					CompatibilityHelper.getDimensionId("cover_width", ctx)));
			int coverHeight = Math.round(res.getDimension(
					CompatibilityHelper.getDimensionId("cover_height", ctx)));
			String s = url + "?size=" + coverWidth + "x" + coverHeight;
			
			// A cancelled task gets onCancelled instead of onPostExecute, so only the newest
			// request notifies the observer.
			if (mCoverLoadingTask.getStatus() == CoverLoadingTask.Status.RUNNING) {
				mCoverLoadingTask.cancel(true);
				mCoverLoadingTask = null;
				mCoverLoadingTask = new CoverLoadingTask();
			} else if (mCoverLoadingTask.getStatus() == CoverLoadingTask.Status.FINISHED) {
				mCoverLoadingTask = null;
				mCoverLoadingTask = new CoverLoadingTask();
			}
			mCoverLoadingTask.execute(s);
		}
	}

	private class CoverLoadingTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			return doDownloadCover(params[0]);
		}

		@Override
		protected void onPostExecute(Boolean value) {
			// Runs whether or not a bitmap was decoded, so the observer has to check getCover for
			// null.
			if (mObserver != null) {
				mObserver.coverDownloaded();
			}
		}

		@Override
		protected void onCancelled() {
		}

	}
	
	/**
	 * Each pass opens a fresh connection and decodes the stream. Only an exception triggers
	 * another pass, with no delay, and retry counts 0 to 10, so there are at most 11 attempts. A
	 * stream that decodes to null ends the loop with mCoverBitmap still null.
	 */
	private boolean doDownloadCover(String url) {
		long startTime = System.currentTimeMillis();
		boolean success = false;
		// Cleared first, so getCover returns null while the download is under way.
		mCoverBitmap = null;
	    try {
        	int retry = -1;
        	boolean request_error;
        	do {
        		request_error = false;
            	retry++;
                try {
                	URL uri = new URL(url);
                	HttpURLConnection connection = (HttpURLConnection)uri.openConnection();
                	connection.setDoInput(true);
                	connection.connect();
                	InputStream input = connection.getInputStream();
                	try {
                		mCoverBitmap = BitmapFactory.decodeStream(input);
                	} finally {
                		input.close();
                		connection.disconnect();
                	}
                } catch (Exception e) {
                	Log.w(TAG, Log.getStackTraceString(e));
					request_error = true;
                }
        	} while (request_error && retry < 10);
            if (mCoverBitmap == null)
            	Log.e(TAG, "mCoverBitmap = null, url: " + url);
            return success;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
		return success;
	}
	
	protected void cacheTrack(final String url){
		// The task is static and shared by all items, so caching a new track cancels any track
		// still being cached. A pending task, which an earlier call's thread may be about to
		// start, is left to that thread and replaced, so each thread starts a task of its own.
		if(cacheTrackTask == null) cacheTrackTask = new CacheTrackTask();
		if(cacheTrackTask.getStatus() == android.os.AsyncTask.Status.RUNNING){
			cacheTrackTask.cancel(true);
			cacheTrackTask = null;
			cacheTrackTask = new CacheTrackTask();
		} else {
			cacheTrackTask = null;
			cacheTrackTask = new CacheTrackTask();
		}
		final CacheTrackTask task = cacheTrackTask;
		new Thread(){
			public void run() {
				// A null url has already replaced, and possibly cancelled, the shared task above
				// before this check.
				if(url == null)	return;
				task.execute(url);
			};
		}.start();
	}
	
	private class CacheTrackTask extends TrackCacher{
		@Override
		protected void onProgressUpdate(Integer... progress) {
			// progress[0] is handed to the service as the percentage of the track cached so far.
			NorvezaService.getInstance().updateCachePercent(progress[0]);
		}
		/**
		 * Runs on the UI thread; a null result leaves the earlier file and flag untouched.
		 */
		protected void onPostExecute(String resolvedUrl) {
			if(resolvedUrl!=null) {
				mCachedTrack= new File(resolvedUrl);
				mTrackCached = true;
			}
		}
	}

	public Bitmap getCover() {
		Log.d(TAG, "getCover():"+mCoverBitmap);
		return mCoverBitmap;
	}
	
	public File cachedTrack() {
		// Null until a CacheTrackTask has finished with a non-null path.
		return mTrackCached ? mCachedTrack : null;
	}

	public void clearCache() {
		try{
			mCoverBitmap = null;
			// Only the file on disk is removed; any exception here is printed and ignored.
			if (mCachedTrack != null && mCachedTrack.exists() ) mCachedTrack.delete();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
