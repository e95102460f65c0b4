/*
 * Writes crash and log records as JSON files ending in ".stacktrace", one file per call, and only
 * while ConciseTracer.enabled() returns true. Both paths build a file name from G.APP_VERSION and
 * a random number, write the serialized record, then send the record again to Log.d. serializeLog
 * and serializeError build the same set of JSON fields and differ only in their last field. Write
 * failures are caught and dropped. uncaughtException always ends by handing the exception to the
 * handler given to the constructor, even when tracing is off or the write failed.
 */
package com.belvifen.trace;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ConciseExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private static final String TAG = "UncaughtExceptionHandler";
	
	/**
	 * Receives every exception this handler sees, after the file write has been tried.
	 */
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;
	
	// constructor
	public ConciseExceptionHandler(Thread.UncaughtExceptionHandler pDefaultExceptionHandler)
	{
		defaultExceptionHandler = pDefaultExceptionHandler;
	}
	
	/**
	 * Capture log messages.
	 */
	public static void log(String msg)
	{
		// With tracing off, nothing is written or logged.
		if (ConciseTracer.enabled())
		{
			try
			{
				Random rand = new Random();
				// nextInt(99999) gives 0 to 99998. For example, 4217 gives the name G.APP_VERSION
				// + "-4217".
				int number = rand.nextInt(99999);
				String fileName = (G.APP_VERSION+"-"+Integer.toString(number));
				Log.d(TAG, "Writing log exception to: "+G.FILES_PATH+"/"+fileName+".stacktrace");
				
				BufferedWriter bos = new BufferedWriter(new FileWriter(G.FILES_PATH
						+ "/" + fileName + ".stacktrace"));
				
				// The finally block closes the writer even when write throws. The exception then
				// reaches the outer catch and is dropped.
				try {
					bos.write(serializeLog(msg));
					bos.flush();
				} finally {
					bos.close();
				}
				
				// The record is serialized a second time here, so the logged copy has its own
				// timestamp, which can differ from the one in the file.
				Log.d(TAG, "SAVED: "+serializeLog(msg));
			}
			catch (Exception e)
			{
			}
		}
	}
	
	/**
	 * Capture error messages.
	 */
	public void uncaughtException(Thread t, Throwable e)
	{
		// When tracing is off, the write is skipped, but the exception is still passed on below.
		if (ConciseTracer.enabled())
		{
			try
			{
				Random rand = new Random();
				int number = rand.nextInt(99999);
				String fileName = (G.APP_VERSION+"-"+Integer.toString(number));
	
				Log.d(TAG, "Writing unhandled exception to: "+G.FILES_PATH+"/"+fileName+".stacktrace");
	
				BufferedWriter bos = new BufferedWriter(new FileWriter(G.FILES_PATH
						+ "/" + fileName + ".stacktrace"));
				
				bos.write(serializeError(e));
				bos.flush();
				bos.close();
				
				Log.d(TAG, "SAVED: "+serializeError(e));
			}
			catch (Exception e1)
			{
			}
		}
		
		// Call original exception handler
		defaultExceptionHandler.uncaughtException(t, e);
	}
	
	/**
	 * Serialize a log message.
	 */
	public static String serializeLog(String msg)
	{
		JSONObject output = new JSONObject();
		
		try
		{
			// The timestamp is stored as a decimal string of epoch milliseconds, not as a JSON
			// number.
			output.put(G.TAG_TIMESTAMP, Long.toString(System
					.currentTimeMillis()));
			
			output.put(G.TAG_APP_NAME, G.APP_NAME);
			output.put(G.TAG_APP_FULL_VERSION,
					G.APP_FULL_VERSION);
			output.put(G.TAG_DEVICE_MODEL,
					G.DEVICE_MODEL);
			output.put(G.TAG_LANGUAGE, G.LANGUAGE);
			output.put(G.TAG_BLUETOOTH_ON,
					G.BLUETOOTH_ON);
			output.put(G.TAG_WIFI_ON, G.WIFI_ON);
			output.put(G.TAG_MOBILE_NET_ON,
					G.MOBILE_NET_ON);
			output.put(G.TAG_GPS_ON, G.GPS_ON);
			output.put(G.TAG_SCREEN_WIDTH,
					G.SCREEN_WIDTH);
			output.put(G.TAG_SCREEN_HEIGHT,
					G.SCREEN_HEIGHT);
			output.put(G.TAG_SCREEN_WIDTH,
					G.SCREEN_WIDTH);
			output.put(G.TAG_SCREEN_HEIGHT,
					G.SCREEN_HEIGHT);
			output.put(G.TAG_SCREEN_DPI,
					G.SCREEN_DPI);
			output.put(G.TAG_SYSTEM_VERSION,
					G.SYSTEM_VERSION);
			
			output.put(G.TAG_LOG, msg);
		}
		catch (JSONException e)
		{
		}

		// If any put throws, the fields added before it stay in the object, and that partial JSON
		// is returned.
		return output.toString();
	}

	/**
	 * Serialize an exception.
	 */
	public static String serializeError(Throwable e)
	{
		Writer result = new StringWriter();
		// The stack trace is printed into an in-memory StringWriter, which is read back when the
		// stack-trace field is added.
		PrintWriter printWriter = new PrintWriter(result);

		if (e != null)
			e.printStackTrace(printWriter);

		JSONObject output = new JSONObject();
		
		try
		{
			output.put(G.TAG_TIMESTAMP, Long.toString(System
					.currentTimeMillis()));
			
			output.put(G.TAG_APP_NAME, G.APP_NAME);
			output.put(G.TAG_APP_FULL_VERSION,
					G.APP_FULL_VERSION);
			output.put(G.TAG_DEVICE_MODEL,
					G.DEVICE_MODEL);
			output.put(G.TAG_LANGUAGE, G.LANGUAGE);
			output.put(G.TAG_BLUETOOTH_ON,
					G.BLUETOOTH_ON);
			output.put(G.TAG_WIFI_ON, G.WIFI_ON);
			output.put(G.TAG_MOBILE_NET_ON,
					G.MOBILE_NET_ON);
			output.put(G.TAG_GPS_ON, G.GPS_ON);
			output.put(G.TAG_SCREEN_WIDTH,
					G.SCREEN_WIDTH);
			output.put(G.TAG_SCREEN_HEIGHT,
					G.SCREEN_HEIGHT);
			output.put(G.TAG_SCREEN_WIDTH,
					G.SCREEN_WIDTH);
			output.put(G.TAG_SCREEN_HEIGHT,
					G.SCREEN_HEIGHT);
			output.put(G.TAG_SCREEN_DPI,
					G.SCREEN_DPI);
			output.put(G.TAG_SYSTEM_VERSION,
					G.SYSTEM_VERSION);

			// A null throwable still gives a record with every device field, just without the
			// stack-trace key.
			if (e != null)
				output.put(G.TAG_STACK_TRACE, result.toString());
		}
		catch (JSONException e1)
		{
		}

		return output.toString();
	}
}
