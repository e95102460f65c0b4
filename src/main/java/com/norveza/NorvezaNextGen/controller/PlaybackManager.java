package com.norveza.NorvezaNextGen.controller;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.RemoteException;

import com.norveza.NorvezaApp;
import com.norveza.PhoneStateReceiver;
import com.norveza.android.library_next_gen.service.MoodGenreItem;
import com.belvifen.Logger.Logger;

import java.util.List;

/**
 * Эта штука выполняет ряд функций
 * 1) Управление музыкой: стоп, плей, скип, в разные настройки
 * 2) Инициализирует аудио свич, который контролирует, чтобы norveza не игнорировал сигнал, что
 * другая слушалка захватила звук, а тоже останавливался
 * 3) Все манипуляции с плейером происходят непосредственно отсюда.
 */
public class PlaybackManager implements ControllerTemplate {

	/** TAG = имени класса */
	protected static String TAG;
	
    /**  Экземпляр класса */
	private static PlaybackManager mInstance = null;

    /** The component name for media button intents, registered through
     * AudioManager.registerMediaButtonEventReceiver(). */
    private ComponentName mRemoteControlResponder;

    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
    
	/** Пауза вызвана "любезным" прерыванием? */
	private boolean mPausedByListener = false;
	
	/** Поскольку Donut не поддерживается, то инит аудиоменеджера в этом случае не нужен - ловится эксепшн с этой переменной*/
	AudioManager mAudioManager = null;
    
	
    public PlaybackManager() {
    	// TAG is static but set here, so it stays null until the first instance exists.
    	TAG = this.getClass().getSimpleName();
    }
    
    /***
     * Возвращает экземпляр класса. Все методы обращаются к объекту через этот гет. Он создает его при первом вхождении.
     * @return
     */
    public static PlaybackManager getInstance() {
    	if (mInstance == null)
    		mInstance = new PlaybackManager();
    	return mInstance;
    }
    
	/***
	 * Аудио фокус. Стратегия переключения аудио,отжатие и заимение. Для FroYo и выше.
	 * Еще это контроль нажатия кнопок гарнитуры или блютуза
	 */
	public void initAudioManager() {
		// Audio focus and media button registration need API level 8 or higher; older devices skip
		// both.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
			try {
				mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
					@Override
					public void onAudioFocusChange(int focusChange) {
						if ( focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
							Logger.d(TAG, " AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
							try {
								if(!NorvezaApp.getInstance().getService().isPaused()) {
									NorvezaApp.getInstance().getService().pausePlayback();
									// Set only after a successful pause, so a later
									// AUDIOFOCUS_GAIN resumes only playback this listener paused,
									// not playback the user paused.
									mPausedByListener = true;
								}
							} catch (Exception e) {
								Logger.e(TAG, Logger.getStackTraceString(e));
							}
						} else if ( focusChange == AudioManager.AUDIOFOCUS_GAIN ) {
							Logger.d(TAG, " AudioManager.AUDIOFOCUS_GAIN");
							try {
								if(mPausedByListener) {
									NorvezaApp.getInstance().getService().continuePlayback();
									mPausedByListener = false;
								}
							} catch (Exception e) {
								Logger.e(TAG, Logger.getStackTraceString(e));
							}
						}
						else {if ( focusChange == AudioManager.AUDIOFOCUS_LOSS ) {
							Logger.d(TAG, " AudioManager.AUDIOFOCUS_LOSS");
							// Another player took the focus for good: pause, and leave
							// mPausedByListener clear, so only the user resumes.
							try {
								if(!NorvezaApp.getInstance().getService().isPaused())
									NorvezaApp.getInstance().getService().pausePlayback();
							} catch (Exception e) {
								Logger.e(TAG, Logger.getStackTraceString(e));
							}}
						}
					}
				};
				mAudioManager = (AudioManager) NorvezaApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
				mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);
				
				mRemoteControlResponder = new ComponentName(NorvezaApp.getInstance().getPackageName(),
						PhoneStateReceiver.class.getName());
				mAudioManager.registerMediaButtonEventReceiver(mRemoteControlResponder);

			} catch (Exception e) {
				Logger.e(TAG, Logger.getStackTraceString(e));
			}
		}
	}

	@Override
	public void initialize() {
		initAudioManager();
	}
	
	public void startCurrentStation() {
		// These commands do nothing while the service is not yet bound.
		if (NorvezaApp.getInstance().getService() != null) {
			Logger.d(TAG, "startCurrentStation");
			try {
				MoodGenreItem mgi = NorvezaApp.getInstance().getCurrentGenre();
				// With no current genre, the first entry of the service's genre list becomes
				// current; an empty list throws, the catch logs it and no station starts.
				if (mgi == null) {
					int genreId = NorvezaApp.getInstance().getSharedPreferences("NORVEZA_PREFS_2", 0).getInt("MAIN_GENRE", -1);
					if (genreId == -1) {
						Logger.e(TAG, "genreId = " + genreId);
					}
					// the first genre of the list is always used
					int genrePosition = 0;
					List<MoodGenreItem> genres = NorvezaApp.getInstance().getService().getGenreList();
					mgi = genres.get(genrePosition);
					NorvezaApp.getInstance().setCurrentGenre(mgi);
				}
				Logger.d(TAG, mgi.genreId + " " + mgi.name );
				NorvezaApp.getInstance().setForcePlay();
				int epoch = 0;
				NorvezaApp.getInstance().getService().startMoodStation(epoch, "All", mgi.genreId, mgi.name);
			} catch (Exception e) {
				Logger.e(TAG, Logger.getStackTraceString(e));
			}
		}		
	}
	
	public void skipTitle() {
        if (NorvezaApp.getInstance().getService() != null) {
            try {
            	NorvezaApp.getInstance().setForcePlay();
                NorvezaApp.getInstance().getService().skipTitle();
            } catch (Exception e) {
    			Logger.e(TAG, Logger.getStackTraceString(e));
            }
        }       
	}
	
    public void stopPlayback() {
        if (NorvezaApp.getInstance().getService() != null) {
            try {
                NorvezaApp.getInstance().getService().stopPlayback();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

	public void togglePlayPause() {
        if (NorvezaApp.getInstance().getService() != null) {
            try {
                NorvezaApp.getInstance().getService().togglePlayPause();
            } catch (Exception e) {
    			Logger.e(TAG, Logger.getStackTraceString(e));
            }
        }
	}
	
	
	// FINALIZATION
	
	@Override
	public void destroy() {
		try {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
				try {
					// The AudioManager is looked up again here, so focus is released even when
					// mAudioManager was never set.
					final AudioManager am = (AudioManager) NorvezaApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
					am.abandonAudioFocus(mAudioFocusChangeListener);
				} catch (Exception e) {
					Logger.e(TAG, Logger.getStackTraceString(e));
				}
				// If initAudioManager never assigned mAudioManager, this throws, and the outer
				// catch absorbs it, so mInstance is still cleared below.
				mAudioManager.unregisterMediaButtonEventReceiver(mRemoteControlResponder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clearing the singleton makes the next getInstance() build a fresh manager with a fresh
		// listener; references already held keep the old object.
		mInstance = null;
	}
	
}
