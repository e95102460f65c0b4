/*
 * Runs on an AsyncTask worker thread. It resolves the URL through RedirectResolver, creates a
 * uniquely named temp file in the service context's cache directory, and copies the response body
 * into it. Progress is published only when the whole percent changes. The finally blocks close the
 * streams, drop the connection and delete any file not fully written before the result is
 * returned.
 */
package com.norveza.android.library_next_gen.service;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a track, given by its stream URL, into an .mp3 file of the cache directory and
 * publishes the percent done. The result is the file's absolute path, or null when the download
 * failed or was cancelled; a partial file is deleted. Subclasses take the progress and the path.
 */
public abstract class TrackCacher extends AsyncTask<String, Integer, String> {
	private static final String TAG = "TrackCacher";
	private static final int TIMEOUT = 10000;

	@Override
	protected String doInBackground(String... url) {
		// Only the first argument is used, so execute must be given at least one URL.
		String resolvedUrl = RedirectResolver.resolveUrl(url[0]);
		// A cancel that arrives while redirects are being resolved is caught here, before any file
		// exists.
		if (resolvedUrl == null || isCancelled()) {
			return null;
		}

		File file = null;
		// Set only after the copy finishes, so every other exit, including the early returns,
		// deletes the file in the outer finally.
		boolean complete = false;
		HttpURLConnection connection = null;
		try {
			File cacheDir = NorvezaService.getContext().getCacheDir();
			file = File.createTempFile("track", ".mp3", cacheDir);

			connection = (HttpURLConnection) new URL(resolvedUrl).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Any status but 200, including 206 or 204, ends the download with null, and the file
			// is deleted.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "status " + connection.getResponseCode() + " for " + resolvedUrl);
				return null;
			}
			// getContentLength gives -1 when the server sends no length, which turns progress off
			// below.
			long length = connection.getContentLength();

			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long total = 0;
				int lastPercent = -1;
				int read;
				while ((read = in.read(buffer)) != -1) {
					// Cancellation is checked after each read and before the write, so one more
					// buffer at most arrives after a cancel.
					if (isCancelled()) {
						return null;
					}
					out.write(buffer, 0, read);
					total += read;
					// the percent is known only when the server sends the length
					if (length > 0) {
						// The arithmetic is done in long. For example, 8192 of 20000 bytes gives
						// 40.
						int percent = (int) (total * 100 / length);
						// Published only when the value changes, so a download sends at most 101
						// updates, 0 through 100.
						if (percent != lastPercent) {
							lastPercent = percent;
							publishProgress(percent);
						}
					}
				}
			} finally {
				// These closes also run on cancel and on write errors; the outer finally then
				// deletes the partial file.
				out.close();
				in.close();
			}
			complete = true;
			return file.getAbsolutePath();
		} catch (Exception e) {
			Log.w(TAG, Log.getStackTraceString(e));
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (!complete && file != null) {
				file.delete();
			}
		}
	}
}
