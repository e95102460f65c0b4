/*
 * Downloads a thumbnail at a requested size of 60x60 on an AsyncTask and tells an observer once a
 * bitmap has been decoded. downloadThumb builds the URL, replaces the task when needed and starts
 * it. doDownloadThumb runs on the background thread, fetches with an HTTP GET and stores the
 * bitmap in mThumb. onPostExecute then calls the observer on the UI thread, which reads the result
 * through getThumb.
 */
package com.norveza.NorvezaNextGen.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ThumbDownloader {
	private ThumbDownloadObserver mObserver = null;
	private static final String TAG = "ThumbDownloader";

	private Bitmap mThumb = null;

	/**
	 * An AsyncTask can execute only once, so downloadThumb swaps in a fresh instance once this one
	 * has started.
	 */
	private ThumbDownloadTask mDownloadTask = new ThumbDownloadTask();

	public ThumbDownloader(ThumbDownloadObserver observer) {
		mObserver = observer;
	}

    private class ThumbDownloadTask extends AsyncTask<String, Void, Boolean> {
        protected Boolean doInBackground(String... params) {
            return doDownloadThumb(params[0]);
        }
        protected void onPostExecute(Boolean result) {
        	Log.d(TAG, "thumbDownloaded: " + result);
        	// Only a decoded bitmap notifies the observer; failed or non-200 downloads stay
        	// silent.
        	if(result)
        		mObserver.thumbDownloaded();
        }
    }

	public void downloadThumb(String url) {
		int size = 60;

		// A url u becomes u + "?size=60x60".
		url = url + "?size=" + size + "x" + size;
		
		// A PENDING task is reused as is; a running one is cancelled with interruption before it
		// is replaced.
		if (mDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			mDownloadTask.cancel(true);			
			mDownloadTask = null;
			mDownloadTask = new ThumbDownloadTask();
		}
		else if (mDownloadTask.getStatus() == AsyncTask.Status.FINISHED) {
			mDownloadTask = null;
			mDownloadTask = new ThumbDownloadTask();
		}

		mDownloadTask.execute(url);
	}

	private boolean doDownloadThumb(String url) {
		boolean ok = false;

		// Cleared first, so getThumb returns null while a download is under way or after it fails.
		mThumb = null;

		try {
			HttpResponse response = null;
			InputStream in = null;
			HttpEntity entity = null;
			HttpGet request = null;
			BufferedHttpEntity bufHttpEntity = null;

			request = new HttpGet(url);
			HttpClient httpclient = new DefaultHttpClient();
			response = httpclient.execute(request);
			entity = response.getEntity();

			if (response.getStatusLine().getStatusCode() == 200) {
				bufHttpEntity = new BufferedHttpEntity(entity);
				in = bufHttpEntity.getContent();
				mThumb = BitmapFactory.decodeStream(in);

				ok = mThumb != null;
			}

			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}

		return ok;
	}

	public Bitmap getThumb() {
		return mThumb;
	}

	public interface ThumbDownloadObserver {
		void thumbDownloaded();
	}
}
