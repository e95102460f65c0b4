/*
 * Downloads a thumbnail image over HTTP on an AsyncTask and decodes it into a Bitmap kept on the
 * instance. When decoding succeeds, it tells the observer on the main thread, and the observer
 * then reads the image through getThumb(). Each download clears the stored bitmap first, so
 * getThumb returns null while a download runs or after one fails. A task that is still running is
 * cancelled before a new one starts.
 */
package com.norveza.android.library_next_gen.service.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ThumbDownloader
{
	private static final String		TAG	= "ThumbDownloader";

	private Bitmap					mThumb			= null;
	
	public interface ThumbDownloadObserver
	{
		public void thumbDownloaded();
	}

	private ThumbDownloadObserver	mObserver;

	private ThumbDownloadTask	mDownloadTask	= new ThumbDownloadTask();

	public ThumbDownloader(ThumbDownloadObserver observer)
	{
		mObserver = observer;
	}

	public void downloadThumb(final String thumbUrl)
	{
		final int coverWidth = 60;
		final int coverHeight = 60;
		// A fixed size is appended, so "…/cover" becomes "…/cover?size=60x60".
		String url = thumbUrl + "?size=" + coverWidth + "x" + coverHeight;

		// An AsyncTask can execute only once, so running and finished tasks are replaced. A
		// pending task that was never started is reused as it is.
		if (mDownloadTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			// cancel(true) interrupts the worker thread. A cancelled task gets onCancelled instead
			// of onPostExecute, so the observer is not called for it.
			mDownloadTask.cancel(true);
			mDownloadTask = null;
			mDownloadTask = new ThumbDownloadTask();
		}
		else if (mDownloadTask.getStatus() == AsyncTask.Status.FINISHED)
		{
			mDownloadTask = null;
			mDownloadTask = new ThumbDownloadTask();
		}

		// AsyncTask.execute must be called on the main thread, so downloadThumb must be too.
		mDownloadTask.execute(url);
	}

	private class ThumbDownloadTask extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(String... thumbUrl)
		{
			// Runs on the worker thread and uses only the first URL passed to execute.
			return doDownloadThumb(thumbUrl[0]);
		}

		@Override
		protected void onPostExecute(Boolean success)
		{
			Log.d(TAG, "thumbDownloaded: " + success);
			if (success)
			{
				// Runs on the main thread. The observer given to the constructor must not be null
				// here.
				mObserver.thumbDownloaded();
			}
		}
	}

	private boolean doDownloadThumb(String thumbUrl)
	{
		boolean success = false;
		mThumb = null;
		HttpClient httpClient = new DefaultHttpClient();
		try
		{
			HttpGet request = new HttpGet(thumbUrl);

			HttpResponse response;

			response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();

			// Only status 200 is decoded. Any other status leaves success false and mThumb null.
			if (response.getStatusLine().getStatusCode() == 200) {
				// The whole response body is read into memory before decoding.
				BufferedHttpEntity bufferHttpEntity = new BufferedHttpEntity(entity);
				mThumb = BitmapFactory.decodeStream(bufferHttpEntity.getContent());
				// decodeStream returns null for bytes it cannot decode, and that counts as
				// failure.
				success = (mThumb != null);
			}

		}
		catch (Exception e)
		{
			// Network and I/O errors are logged as warnings and give false instead of being
			// thrown.
			Log.w(TAG, Log.getStackTraceString(e));
		}
		finally
		{
			// A new client is made for every download, and its connections are released here
			// whatever the outcome.
			httpClient.getConnectionManager().shutdown();
		}
		
		return success;
	}

	public Bitmap getThumb()
	{
		return mThumb;
	}
}
