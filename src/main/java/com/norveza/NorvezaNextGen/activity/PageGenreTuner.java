/*
 * Lets the user pick a main genre in one of three ways: a grid cell on phones and tablets, one of
 * up to twelve fixed layout slots on TV builds, or a number key. Every path ends in onClick with
 * an id of 1000 plus the genre's position in mGenres, a list fetched from the playback service
 * during onCreate. Picking a genre stores it in the application singleton and in shared
 * preferences, logs an analytics event and starts the current station. It then moves on to the
 * player and closes the tuner.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveza.AnimHelper;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.TemplateActivity;
import com.norveza.NorvezaNextGen.adpter.GenreButtonsAdapter;
import com.norveza.NorvezaNextGen.controller.AnalyticsManager;
import com.norveza.NorvezaNextGen.controller.NotificationsManager;
import com.norveza.NorvezaNextGen.controller.PlaybackManager;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.library_next_gen.service.MoodGenreItem;
import com.belvifen.Logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageGenreTuner extends TemplateActivity implements View.OnClickListener {
	public GridView mGridview = null;
	private List<MoodGenreItem> mGenres;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CompatibilityHelper.setContentView(this, "page_genre");
		if (NorvezaApp.getType() != CompatibilityHelper.ApplicationType.AT_TV)
			InitContent();
		else
			InitTVContent();
	}

	/**
	 * Looks up views named button1 to button12 by resource name, so a layout with fewer slots
	 * leaves the rest empty; slot i receives the adapter's view for position i-1.
	 */
	private void InitTVContent() {
		try {
			mGenres = NorvezaApp.getInstance().getService().getGenreList();
		} catch (RemoteException e) {
	        Logger.e(TAG, Logger.getStackTraceString(e));
		}

		GenreButtonsAdapter genreAdapter = new GenreButtonsAdapter(this, this, mGenres);
		for (int i = 1; i <= 12; i++) {
			try {
				int id = getResources().getIdentifier("button" + i, "id", getPackageName());
				RelativeLayout button = (RelativeLayout) findViewById(id);
				if (button != null) {
					View genreView = genreAdapter.getView(i - 1, null, button);
					button.addView(genreView);
					button.setClickable(true);
				}
			} catch (Exception e) {
                Logger.e(TAG, Logger.getStackTraceString(e));
			}
		}
	}

	private void InitContent() {
		try {

			try {
				// Any running playback is stopped before the genre list is shown.
				if (NorvezaApp.getInstance().getService().isPlaying())
					NorvezaApp.getInstance().getService().stopPlayback();
				mGenres = NorvezaApp.getInstance().getService().getGenreList();
			} catch (RemoteException e) {
                Logger.e(TAG, Logger.getStackTraceString(e));
			}

			mGridview = (GridView) findViewById(R.id.gridview);
			mGridview.setAdapter(new GenreButtonsAdapter(this, this, mGenres));

			final Button loginButton = (Button) findViewById(R.id.buttonLogin);
			// The login button appears only when the launching intent sets show_login, which
			// PageLogin does when the user backs out of it after arriving from here.
			boolean showLogin = getIntent().getBooleanExtra("show_login", false);
			if (loginButton != null) {
				if (showLogin) {
					loginButton.setVisibility(View.VISIBLE);
					loginButton.setOnClickListener(this);
					// On smartphones that are not 7-inch tablets, the title text is set to size 12
					// while the login button is visible.
					if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_SMARTPHONE && !NorvezaApp.isTablet7()) {
						TextView title = (TextView) findViewById(R.id.title);
						if (title != null) {
							title.setTextSize(12);
						}
					}
				} else {
					loginButton.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
            Logger.e(TAG, Logger.getStackTraceString(e));
		}
	}

	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.buttonLogin:
			// This page finishes before opening login; the called_from_genres extra makes
			// PageLogin reopen the tuner with show_login on back.
			finish();
			Intent myIntent = new Intent(v.getContext(), PageLogin.class);
			myIntent.putExtra("called_from_genres", true);
			startActivity(myIntent);
			AnimHelper.phoneLeftRightAnim(this);
			break;
		default:
			int id = v.getId();
			// genre views use ids offset by 1000
			if (id >= 1000) {
				id -= 1000;

				// The remaining value is used directly as a list index, e.g. view id 1003 selects
				// mGenres.get(3).
				MoodGenreItem mgi = mGenres.get(id);
				NorvezaApp.getInstance().setCurrentGenre(mgi);
				SharedPreferences settings = getSharedPreferences("NORVEZA_PREFS_2", 0);
				SharedPreferences.Editor editor = settings.edit();
				// The same index is committed under MAIN_GENRE in the NORVEZA_PREFS_2 preferences.
				editor.putInt("MAIN_GENRE", id);
				editor.commit();
                Logger.d(TAG, mgi.genreId + " " + mgi.name);
				
				Map<String, String> mp = new HashMap<String, String>();
				mp.put("selected main genre", mgi.name);
				AnalyticsManager.logEvent("mainGenreSelected", mp);					
				
				NorvezaApp.getInstance().setForcePlay();
				PlaybackManager.getInstance().startCurrentStation();
				
				// TV builds open the full-screen player; other builds log the genre-picked
				// notification event, switch the main view to page 1 and show the tutorial.
				if(NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TV){
					Intent playerIntent = new Intent(v.getContext(), PageFullScreen.class);
					startActivity(playerIntent);
				} else {
					NorvezaApp.getInstance().logNotificationEvent(NotificationsManager.NotificationsEvent.S_GENRE_PICKED);
					NorvezaApp.getInstance().showPage(1);
					NorvezaApp.getInstance().showTutorial(this);
				}
				finish();
			}
			break;
		}
	}

	@Override
	protected void actionReceived(String action, Intent intent) {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Maps a key number to a genre index: 0 becomes 1, and any positive n becomes n+2, so key 1
	 * picks index 3 and key 9 picks index 11. The index is placed on a throwaway View with id
	 * offset by 1000, so onClick handles it exactly like a tap.
	 */
	public void clicked(int field) {
		if (field == 0)
			field = 1;
		else
			if (field > 0)
				field = field + 2;	

		View v = new View(this);
		v.setId(field + 1000);
		onClick(v);	
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_0:
			// Back behaves like key 0 and selects genre index 1 instead of leaving the page.
			case KeyEvent.KEYCODE_BACK: {
				clicked(0);
			}
			break;
			case KeyEvent.KEYCODE_1:
				clicked(1);
				break;
			case KeyEvent.KEYCODE_2:
				clicked(2);
				break;
			case KeyEvent.KEYCODE_3:
				clicked(3);
				break;
			case KeyEvent.KEYCODE_4:
				clicked(4);
				break;
			case KeyEvent.KEYCODE_5: 
				clicked(5);
				break;
			case KeyEvent.KEYCODE_6: 
				clicked(6);
				break;
			case KeyEvent.KEYCODE_7:
				clicked(7);
				break;
			case KeyEvent.KEYCODE_8: 
				clicked(8);
				break;
			case KeyEvent.KEYCODE_9: 
				clicked(9);
				break;
			default: {
				handled = super.onKeyDown(keyCode, event);
			}
			break;
		}

		return handled;
	}
}
