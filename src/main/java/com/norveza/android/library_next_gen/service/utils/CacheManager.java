package com.norveza.android.library_next_gen.service.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.norveza.android.library_next_gen.service.NorvezaService;
import com.norveza.android.library_next_gen.service.TrackCacher;
import com.norveza.android.library_next_gen.service.TrackList;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Process-wide holder of the next cached track: mNextTrack is its file and mTrackCached says
 * whether caching finished.
 */
public class CacheManager
{
	private static final String		TAG					= "CacheManager";
	private static CacheManager		mInstance			= null;

	public static File				mNextTrack			= null;
	public static boolean			mTrackCached		= false;

	private CacheTrackTask			cacheTrackTask	= new CacheTrackTask();

	/**
	 * Deletes the cached .mp3 files on creation, so the first getInstance call empties the cache
	 * directory.
	 */
	public CacheManager()
	{
		clearCache();
	}

	public static CacheManager getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new CacheManager();
		}

		return mInstance;
	}

	public void cacheNextTrack(TrackList station)
	{
		final String nextTrackUrl = station.getNextTrackUrlForCaching();

		// An AsyncTask runs only once, so a running task is cancelled and replaced and a finished
		// one is replaced. A pending one, which an earlier call's thread may be about to start,
		// is left to that thread and replaced too, so each thread starts a task of its own.
		if (cacheTrackTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			cacheTrackTask.cancel(true);
			cacheTrackTask = null;
			cacheTrackTask = new CacheTrackTask();
		}
		else
		{
			cacheTrackTask = null;
			cacheTrackTask = new CacheTrackTask();
		}

		// Start the caching task from a separate thread.
		final CacheTrackTask task = cacheTrackTask;
		Thread t = new Thread()
		{
			public void run()
			{
				// With a null URL nothing starts, and the next call replaces the pending task.
				if (nextTrackUrl != null)
				{
					task.execute(nextTrackUrl);
				}
			}
		};
		t.start();
	}

	/**
	 * Delete cached tracks.
	 */
	public static void clearCache()
	{
		// Flags are reset before deleting, so a failure while deleting still leaves no reference
		// to a removed file.
		mNextTrack 		= null;
		mTrackCached 	= false;
		
		try
		{
			File cacheDirectory = NorvezaService.getInstance().getCacheDir();
			// Only names ending in ".mp3" are deleted; other files in the cache directory stay.
			String[] result = searchForCachedTracks();
			if (result != null)
			{
				for (int i = 0; i < result.length; i++)
				{
					File file = new File(cacheDirectory.getAbsolutePath() + "/"
							+ result[i]);
					file.delete();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Forgets the cached track without deleting any file.
	 */
	public static void resetCache()
	{
		mNextTrack 		= null;
		mTrackCached 	= false;
	}

	/**
	 * Look into the cache folder for ".mp3" files.
	 * 
	 * @return String[] containing the filenames.
	 */
	private static String[] searchForCachedTracks()
	{
		File dir = NorvezaService.getInstance().getCacheDir();
		FilenameFilter filter = new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				return name.endsWith(".mp3");
			}
		};
		return dir.list(filter);
	}

	private class CacheTrackTask extends TrackCacher
	{
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			NorvezaService.getInstance().updateCachePercent(values[0]);
		}

		@Override
		protected void onPostExecute(String resolvedUrl)
		{
			// A null result leaves both fields as they were.
			if (resolvedUrl != null)
			{
				Log.d(TAG, "file cached " + resolvedUrl);
				mNextTrack = new File(resolvedUrl);
				mTrackCached = true;
			}
		}
	}
}
