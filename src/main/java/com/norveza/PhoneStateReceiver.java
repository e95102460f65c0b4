/*
 * Turns broadcast intents into playback control. Phone-state changes on pre-Froyo devices pause
 * playback while ringing and resume it on idle. A headset unplug pauses, and media-button key-down
 * events either toggle play/pause or skip. The static flag links the ringing and idle broadcasts,
 * so playback resumes only if this receiver paused it.
 */
package com.norveza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.norveza.NorvezaNextGen.controller.PlaybackManager;

public class PhoneStateReceiver extends BroadcastReceiver {

	private static final String TAG = "PhoneStateReceiver";
	/**
	 * Static so the value is kept across separate onReceive calls and receiver instances; it is
	 * set only when ringing actually pauses playback and is cleared on idle.
	 */
	private static boolean mPausedByReceiver = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive " + intent.getAction());
		
		String action = intent.getAction();
		if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			
			// pause on ringing and resume on idle, only on devices older than FROYO
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);  
				if (phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) { 
					try {
						if(!NorvezaApp.getInstance().getService().isPaused()) {
							NorvezaApp.getInstance().getService().pausePlayback();
							mPausedByReceiver = true;
							Log.d(TAG, "pausePlayback");
						}
					} catch (Exception e) {}
				} else if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE) && mPausedByReceiver) {  
					mPausedByReceiver = false;  
					try {
						NorvezaApp.getInstance().getService().continuePlayback();
						Log.d(TAG, "continuePlayback");
					} catch (Exception e) {}
				}  
			}
		} else if(action.equals("android.intent.action.HEADSET_PLUG"))  {
			final int headsetState = intent.getIntExtra("state", -1);
			// 0 means unplugged, so only unplugging pauses; plugging in (1) or a missing extra
			// (-1) is ignored.
			if (headsetState == 0) {
				try {
					NorvezaApp.getInstance().getService().pausePlayback();
					Log.d(TAG, "pausePlayback");
				} catch (Exception e) {}
			}
		} else if(action.equals("android.intent.action.MEDIA_BUTTON")){
			Log.d(TAG, "android.intent.action.MEDIA_BUTTON");
			KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			// Only key-down is acted on, because one press sends both a down and an up event and
			// should toggle just once.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (KeyEvent.KEYCODE_HEADSETHOOK == event.getKeyCode()) {
					PlaybackManager.getInstance().togglePlayPause();
				} else if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == event.getKeyCode()) {
					PlaybackManager.getInstance().togglePlayPause();
				} else if (KeyEvent.KEYCODE_MEDIA_NEXT == event.getKeyCode()) {
					PlaybackManager.getInstance().skipTitle();
				}
			}
		}
	}
}
