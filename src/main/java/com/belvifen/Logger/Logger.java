/*
 * Static wrappers over android.util.Log, one pair per level (with and without a Throwable), each
 * of which writes only while ConciseTracer.enabled() returns true. Only the two-argument error
 * method also copies its text to ConciseTracer.log.
 */
package com.belvifen.Logger;

import android.util.Log;

import com.belvifen.trace.ConciseTracer;

public class Logger
{
	public static boolean	enabled	= true;
	
	public static int		level = Log.INFO;
	
	public static void e(String tag, String msg)
	{
		if (ConciseTracer.enabled())
		{
			Log.e(tag, msg);
			// Tag and message are joined with one space, so tag "Net" and message "timeout" become
			// "Net timeout".
			ConciseTracer.log(tag + " " + msg);
		}
	}
	
	public static void e(String tag, String msg, Throwable tr)
	{
		// Unlike the two-argument form, this overload writes only to Log and not to
		// ConciseTracer.log.
		if (ConciseTracer.enabled())
			Log.e(tag, msg, tr);
	}
	
	public static void w(String tag, String msg)
	{
		if (ConciseTracer.enabled())
			Log.w(tag, msg);
	}
	
	public static void w(String tag, String msg, Throwable tr)
	{
		if (ConciseTracer.enabled())
			Log.w(tag, msg, tr);
	}
	
	public static void d(String tag, String msg)
	{
		if (ConciseTracer.enabled())
			Log.d(tag, msg);
	}
	
	public static void d(String tag, String msg, Throwable tr)
	{
		if (ConciseTracer.enabled())
			Log.d(tag, msg, tr);
	}
	
	public static void i(String tag, String msg)
	{
		if (ConciseTracer.enabled())
			Log.i(tag, msg);
	}
	
	public static void i(String tag, String msg, Throwable tr)
	{
		if (ConciseTracer.enabled())
			Log.i(tag, msg, tr);
	}

	public static void v(String tag, String msg)
	{
		if (ConciseTracer.enabled())
			Log.v(tag, msg);
	}
	
	public static void v(String tag, String msg, Throwable tr)
	{
		if (ConciseTracer.enabled())
			Log.v(tag, msg, tr);
	}
	
	/**
	 * Unlike the logging methods, this delegates whether or not tracing is enabled.
	 */
	public static String getStackTraceString(Throwable tr)
	{
		return Log.getStackTraceString(tr);
	}
}
