/*
 * Edits four settings kept in "NORVEZA_PREFS_2": notification sounds, autostart, tooltips, and a
 * 0–100 volume value stored under REDUCE_VOLUME. onCreate loads them with defaults false, true,
 * true and 100. onStop writes all of them back in one commit, so checkbox changes are saved only
 * when the page stops. The seek bar also sends each new value straight to the service as a
 * fraction from 0.0 to 1.0.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.norveza.AnimHelper;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateActivity;
import com.norveza.android.CompatibilityHelper;

public class SettingsPage extends NorvezaTemplateActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{	
	/**
	 * Preference keys; the public ones let other code read the same entries from
	 * "NORVEZA_PREFS_2".
	 */
	public static final String AUTOSTART = "autostart";
	private static final String SHOW_TOOLTIPS = "show_tooltips";
	public static final String NOTIFICATION_SOUNDS = "notification_sounds";
	public static final String GONE_BAKGROUND = "gone_to_background";
	public static final String FORCE_PLAY = "force_play";
	public static final String REDUCE_VOLUME = "reduce_volume";
	
	private CheckBox mNotifications;
	private CheckBox mAutostart;
	private CheckBox mShowTooltips;
	private SeekBar  mReduceVolume;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        CompatibilityHelper.setContentView(this, "page_settings");
        
        mNotifications = (CheckBox) findViewById(R.id.checkNotifications);
        mAutostart = (CheckBox) findViewById(R.id.checkAutostart);
        mShowTooltips = (CheckBox) findViewById(R.id.checkTooltips);
        mReduceVolume = (SeekBar) findViewById(R.id.seekReduceVolume);
        
        // The 0–100 range matches the stored value and the division by 100 in onProgressChanged.
        mReduceVolume.setMax(100);
        
        SharedPreferences sharedPrefs = getSharedPreferences("NORVEZA_PREFS_2", MODE_PRIVATE);
        mNotifications.setChecked(sharedPrefs.getBoolean(NOTIFICATION_SOUNDS, false));
        mAutostart.setChecked(sharedPrefs.getBoolean(AUTOSTART, true));
        mShowTooltips.setChecked(sharedPrefs.getBoolean(SHOW_TOOLTIPS, true));
        mReduceVolume.setProgress(sharedPrefs.getInt(REDUCE_VOLUME, 100));
        
        // The listener is attached after setProgress, so loading the stored value does not send a
        // setVolume call to the service.
        mReduceVolume.setOnSeekBarChangeListener(this);
    }

    @Override
	public void onClick(android.view.View v) 
    {
		
	}

	@Override
	protected void onStop()
	{
		SharedPreferences settings = getSharedPreferences("NORVEZA_PREFS_2", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(NOTIFICATION_SOUNDS, mNotifications.isChecked());
		editor.putBoolean(AUTOSTART, mAutostart.isChecked());
		editor.putBoolean(SHOW_TOOLTIPS, mShowTooltips.isChecked());
		editor.putInt(REDUCE_VOLUME, mReduceVolume.getProgress());
		// Saves every control together; toggles made since onCreate exist only in the widgets
		// until this runs.
		editor.commit();
		super.onStop();		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
		if (seekBar == mReduceVolume)
		{
			try
			{
				// Float division maps progress to a fraction: 40 gives 0.4f. fromUser is ignored,
				// so any progress change reaches the service, and exceptions from the call are
				// discarded.
				NorvezaApp.getInstance().getService().setVolume(progress / 100.f);
			}catch(Exception e){}
		}	
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{		
		boolean ret = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)) 
		{
			// Back closes the page and consumes the key; the settings are still saved, because
			// finishing triggers onStop.
			finish();
			AnimHelper.phoneLeftRightAnim(this);
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}	
		return ret;
	}

	@Override
	protected void actionReceived(String action) 
	{
		
	}	
}
