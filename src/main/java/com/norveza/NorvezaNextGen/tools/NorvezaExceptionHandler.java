package com.norveza.NorvezaNextGen.tools;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;

/**
 * Crash hook that clears one notification, then hands the exception to the handler that was the
 * default when this one was installed.
 */
public class NorvezaExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "NorvezaExceptionHandler";

	private Thread.UncaughtExceptionHandler defaultExceptionHandler;

	// constructor
	public NorvezaExceptionHandler(Thread.UncaughtExceptionHandler pDefaultExceptionHandler) {
		defaultExceptionHandler = pDefaultExceptionHandler;
	}

	// default exception handler
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Log.e(TAG, "uncaughtException");
		
		// Done before delegating, since the delegated handler may end the process and nothing
		// after it would run.
		destroyNotifications();

		// pass the exception on to the previously installed handler, if there was one
		if (defaultExceptionHandler != null)
			defaultExceptionHandler.uncaughtException(t, e);
	}
	
	private void destroyNotifications(){
		NotificationManager notificationManager = (NotificationManager) NorvezaApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification whose id is this resource value; the same value must be used
		// wherever that notification is posted.
		notificationManager.cancel(R.string.ACC_LABEL_NORVEZA_NOW_BUTTON);		
	}
	
	// registers the exception handler
	public static void register() {
		// Registration happens on a new thread, so the handler may not be installed yet when
		// register() returns.
		Thread thread = new Thread() {
			public void run() {
				// get already installed exception handler
				Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
				// The previous default may be null.
				if (null != currentHandler) {
					Log.d(TAG, "current handler class=" + currentHandler.getClass().getName());
				}

				// register if not already registered
				if (!(currentHandler instanceof NorvezaExceptionHandler)) {
					// store already installed exception handler
					// install new exception handler
					Thread.setDefaultUncaughtExceptionHandler(new NorvezaExceptionHandler(currentHandler));
				}
			}

		};
		thread.start();
	}
}
