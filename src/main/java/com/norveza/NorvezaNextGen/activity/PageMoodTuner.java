/*
 * Shows the moods of the app's current genre as buttons and starts a mood station when one is
 * picked. onCreate builds the view and starts a worker thread that loads the genre's mood list,
 * then posts message 100 to updateHandler. updateHandler runs on the UI thread and fills either
 * the GridView or, on TV, the numbered button containers. Both fill paths store the list in
 * mMoods, which onClick later indexes by button id, so a mood click depends on the load having
 * finished.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.norveza.AnimHelper;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.TemplateActivity;
import com.norveza.NorvezaNextGen.adpter.MoodButtonsAdapter;
import com.norveza.NorvezaNextGen.controller.AnalyticsManager;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.library_next_gen.service.MoodGenreItem;
import com.norveza.android.library_next_gen.service.MoodItem;
import com.belvifen.Logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageMoodTuner extends TemplateActivity implements View.OnClickListener {
	public GridView mGridview = null;
	/**
	 * Set by the update methods and read by onClick; index i here matches the mood button whose id
	 * is 1000 + i.
	 */
	private List<MoodItem> mMoods;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before the content view is set, so this call has to
		// stay ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		CompatibilityHelper.setContentView(this, "page_mood");
		InitContent();

		// Load the moods of the current genre off the UI thread, then update the list
		Thread worker = new Thread() {
			public void run() {
				// With no current genre the load is skipped but the message is still sent; the
				// update method then fails on the null genre, logs it and finishes the page.
				if (NorvezaApp.getInstance().getCurrentGenre() != null)
					NorvezaApp.getInstance().getCurrentGenre().moodList.load();
				Message msg = new Message();
				msg.what = 100;
				updateHandler.sendMessage(msg);
			}
		};
		worker.start();

	}

	/**
	 * Created with the activity on the UI thread, so its messages are handled there and the worker
	 * thread never touches views itself.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: {
				if (NorvezaApp.getType() != CompatibilityHelper.ApplicationType.AT_TV)
					updateMoodList();
				else
					updateMoodListTV();
			}
				break;
			}
		}
	}; // end of Handler

	private void InitContent() {
		try {
			setProgressBarVisibility(true);
			mGridview = (GridView) findViewById(R.id.gridview);
			Button listenButton = (Button) findViewById(R.id.buttonListen);
			if (listenButton != null)
				listenButton.setOnClickListener(this);
		} catch (Exception e) {
			Logger.e(TAG, Logger.getStackTraceString(e));
		}
	}

	public void updateMoodListTV() {
		try {
			mMoods = NorvezaApp.getInstance().getCurrentGenre().moodList.getItems();

			MoodButtonsAdapter adapter = new MoodButtonsAdapter(this, this, mMoods);

			boolean set = false;
			// Layout ids are numbered from button1, so adapter position i-1 goes into the
			// container named button i; when no container is found for a number, the null check
			// skips that mood.
			for (int i = 1; i <= adapter.getCount(); i++) {
				try {
					int rid = getResources().getIdentifier("button" + i, "id", getPackageName());
					RelativeLayout l = (RelativeLayout) findViewById(rid);
					if (l != null) {
						View v = adapter.getView(i - 1, null, l);
						l.addView(v);
						l.setClickable(true);
						// Only the first container filled gets focus, giving key navigation on TV
						// a starting point.
						if (!set) {
							l.requestFocus();
							set = true;
						}
					}
				} catch (Exception e) {
					Logger.e(TAG, Logger.getStackTraceString(e));
				}
			}

			View v = findViewById(R.id.progressBar1);
			if (v != null)
				v.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			Logger.e(TAG, Logger.getStackTraceString(e));
			// Any failure outside the per-button catch, such as a missing genre, closes the page
			// instead of leaving it empty.
			this.finish();
		}
	}

	public void updateMoodList() {
		try {
			mMoods = NorvezaApp.getInstance().getCurrentGenre().moodList.getItems();
			mGridview.setAdapter(new MoodButtonsAdapter(this, this, mMoods));
			View v = findViewById(R.id.progressBar1);
			if (v != null)
				v.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			Logger.e(TAG, Logger.getStackTraceString(e));
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonListen: {
			finish();
			NorvezaApp.getInstance().showPage(1);
			AnimHelper.phoneLeftRightAnim(this);
		}
			break;
		default: {

			// Mood buttons carry ids starting at 1000, offset by their index in the list
			if (v.getId() >= 1000) {
				// For example, a button with id 1003 selects mMoods.get(3).
				int index = v.getId() - 1000;
				try {
					MoodItem station = mMoods.get(index);
					MoodGenreItem mgi = NorvezaApp.getInstance().getCurrentGenre();
					
					NorvezaApp.getInstance().setForcePlay();
					NorvezaApp.getInstance().getService().startMoodStation(station.moodId, station.name, mgi.genreId, mgi.name);
					NorvezaApp.getInstance().showPage(1);
					
					Map<String, String> mp = new HashMap<String, String>();
					mp.put("selected mood", station.name);
					AnalyticsManager.logEvent("moodSelected", mp);
					
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// Reached both on success and after a RemoteException, so the page closes in
				// either case.
				finish();
				AnimHelper.phoneLeftRightAnim(this);
			}
		}
			break;
		}
	}

	@Override
	protected void actionReceived(String action, Intent intent) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// Back only closes the page, without the slide animation used by the other exits.
			finish();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

}
