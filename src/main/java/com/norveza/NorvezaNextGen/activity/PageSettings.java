/*
 * Lets the user change notification sounds, autostart, tooltips and a volume level, kept in the
 * NORVEZA_PREFS_2 preferences. onCreate loads the stored values into three checkboxes and a 0–100
 * seek bar, and onStop writes them all back in one commit, so checkbox changes reach storage only
 * when the page stops. Moving the seek bar also sets the service volume at once through
 * onProgressChanged.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.norveza.AnimHelper;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.TemplateActivity;
import com.norveza.android.CompatibilityHelper;

public class PageSettings extends TemplateActivity implements
                View.OnClickListener, SeekBar.OnSeekBarChangeListener {

        /**
         * Preference keys, public so other code can read the same NORVEZA_PREFS_2 values;
         * FORCE_PLAY and GONE_BAKGROUND are neither read nor written on this page.
         */
        public final static String REDUCE_VOLUME = "reduce_volume";
        public final static String NOTIFICATION_SOUNDS = "notification_sounds";
    public final static String AUTOSTART = "autostart";
    public final static String FORCE_PLAY = "force_play";
    public final static String GONE_BAKGROUND = "gone_to_background";
    private static final String SHOW_TOOLTIPS = "show_tooltips";

    private CheckBox mNotifications;
    private CheckBox mAutostart;
    private CheckBox mShowTooltips;
    private SeekBar mReduceVolume;

    @Override
    public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            CompatibilityHelper.setContentView(this,"page_settings");
            mNotifications = (CheckBox) findViewById(R.id.checkNotifications);
            mAutostart = (CheckBox) findViewById(R.id.checkAutostart);
            mShowTooltips = (CheckBox) findViewById(R.id.checkTooltips);
            mReduceVolume = (SeekBar)findViewById(R.id.seekReduceVolume);
            // Progress runs from 0 to 100 and is later divided by 100 to give the service a volume
            // fraction.
            mReduceVolume.setMax(100);

            SharedPreferences sharedPrefs = getSharedPreferences("NORVEZA_PREFS_2", 0);
            mNotifications.setChecked( sharedPrefs.getBoolean(PageSettings.NOTIFICATION_SOUNDS, false));
            mAutostart.setChecked( sharedPrefs.getBoolean(PageSettings.AUTOSTART, true));
            mShowTooltips.setChecked(sharedPrefs.getBoolean(PageSettings.SHOW_TOOLTIPS, true));
            // Defaults when nothing is stored: sounds off, autostart on, tooltips on, volume 100.
            mReduceVolume.setProgress(sharedPrefs.getInt(PageSettings.REDUCE_VOLUME, 100) );
            // Attached after the stored progress is restored, so the restore does not send a
            // volume change to the service.
            mReduceVolume.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) { 
            default:
                    break;
        }
    }
         
         @Override
         protected void onStop() {
                    // Saving in onStop keeps the controls' values however the page is left, and
                    // the save happens before super.onStop.
                    SharedPreferences settings = getSharedPreferences("NORVEZA_PREFS_2", 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean(PageSettings.NOTIFICATION_SOUNDS, mNotifications.isChecked());
                    editor.putBoolean(PageSettings.AUTOSTART, mAutostart.isChecked());
                    editor.putBoolean(SHOW_TOOLTIPS, mShowTooltips.isChecked());
                    editor.putInt(PageSettings.REDUCE_VOLUME, mReduceVolume.getProgress());
                    editor.commit();
                    super.onStop();
         }
         
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress,
                         boolean fromUser) {
                 if (seekBar == mReduceVolume)
                 {
                         try
                         {
                                 // The float cast keeps the division from truncating: progress 40
                                 // gives 0.4, where integer division would give 0. Errors from the
                                 // service are caught and ignored, and the slider value is still
                                 // saved in onStop.
                                 NorvezaApp.getInstance().getService().setVolume((float)progress/100);
                         }
                         catch (Exception e) {
                        	 
                         }
                         
                         
                 }
                 
         }
         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
                 
         }
         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
                 
         }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                switch (keyCode) {
                
                case KeyEvent.KEYCODE_BACK:
                                // Back closes the page with the shared left-right animation; the
                                // settings themselves are written by onStop.
                                finish();
                                AnimHelper.phoneLeftRightAnim(this);
                                return true;
                        
                }
                return super.onKeyDown(keyCode, event);
        }

	@Override
	protected void actionReceived(String action, Intent intent) {
		
	}

    

}
