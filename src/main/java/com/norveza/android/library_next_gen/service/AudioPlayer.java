/*
 * Wraps one MediaPlayer and mirrors its lifecycle in a PlayerState that changes only through
 * setState, which holds a Wi-Fi lock while playing, broadcasts the new state and tells the
 * observer. A stream URL first goes through ResolveRedirectTask in the background; its result
 * reaches doStartPlayback on the main thread, which prepares asynchronously, and onPrepared then
 * starts playback or, on the first preparation with autostart off, starts and pauses at once. A
 * local file is prepared synchronously instead. Completion stops the player and informs the
 * observer, errors reset it to IDLE, and release ends the instance.
 */
package com.norveza.android.library_next_gen.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayer implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener
	{

	/**
	 * Action of the broadcast sent on every state change; the PARAM_STATUS extra carries the enum
	 * constant's name, such as "STARTED".
	 */
	public static final String PLAYBACK_STATE_CHANGED = "com.norveza.android.playback_state_changed";
	public static final String PARAM_STATUS = "PLAYBACK_STATUS";

	private static final String TAG = "AudioPlayer";

	/**
	 * Static, so the chosen volume is shared by every instance and is reapplied before each new
	 * data source is set.
	 */
	private static float playbackVolume = 1.0f;

	private MediaPlayer player = null;
	private Context context = null;
	private boolean mFirstStart = true;
	private ResolveRedirectTask resolveRedirectTask;

	/**
	 * Last percentage from onBufferingUpdate, 0 to 100, reported by getBufferLevel only while
	 * playing.
	 */
	private int bufferLevel;
	
	/**
	 * MediaPlayer does not report its own state, so these values track it; they are set only
	 * through setState.
	 */
	public enum PlayerState {
		IDLE,
		INITIALIZED,
		PREPARING,
		PREPARED,
		STARTED,
		PAUSED,
		STOPPED,
		COMPLETED,
		ERROR
	}

	private PlayerState state = PlayerState.IDLE;

	 /**
	  * Wi-Fi lock held while the state is STARTED, so streaming is not cut off when the device
	  * idles.
	  */
	 WifiManager.WifiLock wifiLock = null;

	/**
	 * Interface for notifying about playback state changes, completion and errors
	 *
	 */
	interface AudioPlayerObserver{
		public void playbackStateChanged(PlayerState playerstate);
		public void playbackCompleted();
		public void playbackError(int error, int extra);
	}

	/**
	 * Resets and passes through IDLE before releasing, so the Wi-Fi lock is dropped and listeners
	 * learn of it; the player cannot be used afterwards.
	 */
	public void release() {
		player.reset();
		setState(PlayerState.IDLE);
		player.release();
	}

	public void pausePlayback() {
		if (player.isPlaying()) {
			player.pause();
			setState(PlayerState.PAUSED);
		}
	}

	/**
	 * Resumes only from PAUSED; a stopped, completed or idle player is left as it is.
	 */
	public void continuePlayback() {
		if (!player.isPlaying()) {
			if(state == PlayerState.PAUSED) {
				player.start();
				setState(PlayerState.STARTED);
			}
		}
	}

	public void togglePlayPause() {
		if (player.isPlaying()) {
			player.pause();
			setState(PlayerState.PAUSED);
		} else {
			if(state == PlayerState.PAUSED) {
				player.start();
				setState(PlayerState.STARTED);
			}
		}
	}

	public void stopPlayback() {
		player.reset();
		setState(PlayerState.IDLE);
	}

	public boolean isPaused() {
		return (state == PlayerState.PAUSED);
	}

	public boolean isPlaying() {
		return (state == PlayerState.STARTED);
	}

	/**
	 * playerBusy is true only in INITIALIZED, PREPARED or ERROR, since all other states are
	 * excluded; a running redirect lookup also counts as busy.
	 */
	public boolean isBusy() {
		boolean playerBusy = (state != PlayerState.IDLE && state != PlayerState.PAUSED &&
				state != PlayerState.PREPARING && state != PlayerState.STARTED &&
				state != PlayerState.STOPPED && state != PlayerState.COMPLETED);
		boolean taskBusy = (resolveRedirectTask.getStatus() == AsyncTask.Status.RUNNING);
		return playerBusy || taskBusy;
	}

	public void setVolume(float volume) {
		playbackVolume = volume;
		player.setVolume(volume, volume);
	}

	public float getVolume() {
		return playbackVolume;
	}

	AudioPlayerObserver observer;

	/**
	 * The lock is not reference counted, so the single release in setState drops it however many
	 * times STARTED acquired it.
	 */
	AudioPlayer(Context context, AudioPlayerObserver observer) {
		this.context = context;
		this.observer = observer;

		int wifiMode;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			wifiMode = WifiManager.WIFI_MODE_FULL_HIGH_PERF;
		}
		else {
			wifiMode = WifiManager.WIFI_MODE_FULL;
		}
		
		wifiLock = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).createWifiLock(wifiMode, "AudioPlaywifiLock");
		
		wifiLock.setReferenceCounted(false);
		
		player = new MediaPlayer();
		player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
		player.setOnBufferingUpdateListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnInfoListener(this);
		player.setOnPreparedListener(this);        

        // An AsyncTask can run only once, so startPlayback replaces this task whenever it is
        // running or finished.
        resolveRedirectTask = new ResolveRedirectTask();        

        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	/**
	 * doInBackground runs off the main thread; onPostExecute runs on the main thread, and a null
	 * result is reported to the observer as error 404.
	 */
	private class ResolveRedirectTask extends AsyncTask<String, Void, String> {
	     protected String doInBackground(String... url) {
	    	 return RedirectResolver.resolveUrl(url[0]);
	     }
	     protected void onPostExecute(String result) {
	    	 if (result != null) {
	    		 doStartPlayback(result);
	    	 } else {
	    		 observer.playbackError(404, 0);
	    	 }
	     }
	    }	

	/**
	 * prepare blocks until the file is ready; a null file or player does nothing, and failures are
	 * printed.
	 */
	public void startPlayback(File localFile){
		if(localFile != null && player != null){
			
			try {
				player.reset();
				setState(PlayerState.IDLE);
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			player.setVolume(playbackVolume, playbackVolume);

			try {
				FileInputStream fis = new FileInputStream(localFile);
				try {
					player.setDataSource(fis.getFD());
				} finally {
					// the player keeps its own copy of the descriptor
					fis.close();
				}
				setState(PlayerState.INITIALIZED);
				player.prepare();
				setState(PlayerState.PREPARING);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}    	
	}
	
	/**
	 * A running lookup is cancelled so its result never reaches doStartPlayback and only the
	 * latest URL plays; a task still PENDING is reused as is.
	 */
	public void startPlayback(String urlString) {
		if (resolveRedirectTask.getStatus() == AsyncTask.Status.RUNNING) {
			resolveRedirectTask.cancel(true);
			resolveRedirectTask = null;
			resolveRedirectTask = new ResolveRedirectTask();
		}
		if (resolveRedirectTask.getStatus() == AsyncTask.Status.FINISHED) {
			resolveRedirectTask = null;
			resolveRedirectTask = new ResolveRedirectTask();
		}
		resolveRedirectTask.execute(urlString);
	}
	
	/**
	 * prepareAsync returns at once, and playback continues in onPrepared when the player is ready.
	 */
	private void doStartPlayback(String mediaUrl){

		if(mediaUrl != null && player != null){
			
			try {
				player.reset();
				setState(PlayerState.IDLE);
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			try {
				player.setVolume(playbackVolume, playbackVolume);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				player.setDataSource(context,Uri.parse(mediaUrl));
				setState(PlayerState.INITIALIZED);
				player.prepareAsync();
				setState(PlayerState.PREPARING);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A position is read only while STARTED or PAUSED; otherwise the result is 0.
	 */
	public int getPlaybackPosition() {
        int pos = 0;
        try {
            if( isPlaying() || isPaused() )
                pos = player.getCurrentPosition();
        } catch (Exception e) {
        }
        return pos;
    }

    public int getPlaybackDuration() {
        int duration = 0;
        try {
            if( isPlaying() || isPaused() )
                duration = player.getDuration();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return duration;
    }

    public int getBufferLevel() {
    	int level = 0;
    	try {
  	      if (player.isPlaying()) level = bufferLevel;
    	} catch (Exception e) {};
    	return level;
    }
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// a percentage ranging from 0 to 100
		bufferLevel = percent;
	}

	/**
	 * The state passes through COMPLETED to STOPPED, each change broadcast, before the observer
	 * hears of completion.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		setState(PlayerState.COMPLETED);
		player.stop();
		setState(PlayerState.STOPPED);
		observer.playbackCompleted();
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion;
	 * the observer only sees the move to IDLE.
	 */
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		
		setState(PlayerState.ERROR);
		player.reset();
		setState(PlayerState.IDLE);
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	/**
	 * The first_start preference forces autostart once and is then stored as false. mFirstStart
	 * makes only this instance's first preparation honour autostart: when it is off, the player
	 * starts and pauses at once, ending in PAUSED so togglePlayPause can resume it. Every later
	 * preparation starts playing.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		setState(PlayerState.PREPARED);
		if(mp == player) {
			SharedPreferences sharedPrefs = context.getSharedPreferences("NORVEZA_PREFS_2", Context.MODE_PRIVATE);
			Boolean autostart = sharedPrefs.getBoolean("autostart", true);
			Boolean force_play = sharedPrefs.getBoolean("force_play", false);
			Boolean resume = force_play || sharedPrefs.getBoolean("gone_to_background", false);
			Boolean firstStart = sharedPrefs.getBoolean("first_start", true);			
			
			if(firstStart) {
				// Always autostart on the very first start
				autostart = true;
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putBoolean("first_start", false);
				editor.putBoolean("autostart", true);
				editor.commit();
			}
			
		    if(mFirstStart) {
		    	mFirstStart = false;
				// Without autostart, start and pause immediately
				if(autostart) {
					player.start();
					setState(PlayerState.STARTED);
				}
				else {
					player.start();
					setState(PlayerState.STARTED);
					player.pause();
					setState(PlayerState.PAUSED);
				}
		    }
		    else {
				player.start();
				setState(PlayerState.STARTED);
		    }
		}
	}
	
	/**
	 * Every state other than STARTED releases the lock, so pausing, stopping or an error drops
	 * Wi-Fi priority; the broadcast and the observer callback follow each change, including
	 * repeated ones.
	 */
	private void setState(PlayerState state) {
		
		boolean needWifiLock = state == PlayerState.STARTED;
		
        if(needWifiLock) {
            wifiLock.acquire();
        }
        else {
            wifiLock.release();
        }
        
        this.state = state;
		Intent intent = new Intent(PLAYBACK_STATE_CHANGED);
		intent.putExtra(PARAM_STATUS, this.state.toString());
		context.sendBroadcast(intent);
		observer.playbackStateChanged(state);
	}
}
