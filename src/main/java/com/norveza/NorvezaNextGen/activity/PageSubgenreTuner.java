/*
 * Shows the subgenres of the app's current genre as buttons and starts a station for the one
 * chosen. On TV, each adapter view is placed into a fixed layout slot named button1, button2 and
 * so on; other devices put the adapter in a GridView. Button clicks come back to onClick, which
 * maps the view id to an index in mSubgenres. It starts the station through the service, logs an
 * analytics event and closes the page. The Listen button only closes the page and shows page 1.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.norveza.AnimHelper;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.TemplateActivity;
import com.norveza.NorvezaNextGen.adpter.SubgenreButtonsAdapter;
import com.norveza.NorvezaNextGen.controller.AnalyticsManager;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.library_next_gen.service.SubgenreItem;
import com.belvifen.Logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageSubgenreTuner  extends TemplateActivity implements View.OnClickListener {
	
	private List<SubgenreItem> mSubgenres;
	public GridView mGridview = null;
	MediaPlayer mClickPlayer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CompatibilityHelper.setContentView( this, "page_subgenre" );
		
		if (NorvezaApp.getType() != (CompatibilityHelper.ApplicationType.AT_TV))
			InitContent();
		else
			InitTVContent();
	}

	private void InitTVContent() {
		mSubgenres = NorvezaApp.getInstance().getCurrentGenre().getSubgenres();
		
		SubgenreButtonsAdapter adapter = new SubgenreButtonsAdapter(this, this, mSubgenres);

		// The loop runs from 1 to the adapter count inclusive, so slot "button" + i receives
		// adapter position i - 1. A slot missing from the layout is skipped, and that item is not
		// shown.
		for (int i = 1; i <= adapter.getCount(); i++) {
			try {
				int id = getResources().getIdentifier("button" + i, "id", getPackageName());
				RelativeLayout b = (RelativeLayout) findViewById(id);

				if (b != null) {
					View v = adapter.getView(i - 1, null, b);

					b.addView(v);
					// Makes the slot container clickable.
					b.setClickable(true);
				}
			} catch (Exception e) {
				Logger.e(TAG, Logger.getStackTraceString(e));
			}
		}
	}

	private void InitContent() {
		try {
		mSubgenres = NorvezaApp.getInstance().getCurrentGenre().getSubgenres();
		
		
		mGridview = (GridView) findViewById(R.id.gridview);
	        mGridview.setAdapter(new SubgenreButtonsAdapter(this, this, mSubgenres));
	        
	        Button listenButton = (Button) findViewById(R.id.buttonListen);
	        // The Listen button is optional in the layout, so it is only wired when present.
	        if (listenButton != null) {
	        	listenButton.setOnClickListener(this);
	        }
		} catch (Exception e) {
			Logger.e(TAG, Logger.getStackTraceString(e));
		}
		
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.buttonListen:
				finish();
				NorvezaApp.getInstance().showPage(1);
				AnimHelper.phoneLeftRightAnim(this);
				break;
			default:
				// Subgenre buttons use ids starting at 1000
				if (v.getId() >= 1000) {
					// Turns the id into a list index; for example, id 1003 selects mSubgenres
					// index 3.
					int subgenre = v.getId() - 1000;
					try {
						NorvezaApp.getInstance().showPage(1);
						SubgenreItem item = mSubgenres.get(subgenre);
						Logger.d(TAG, "startSubgenreStation: " + item.subgenreId + " " + item.name);
						NorvezaApp.getInstance().setForcePlay();
						NorvezaApp.getInstance().getService().startSubgenreStation(item.subgenreId, item.name);
						
						Map<String,String> mp = new HashMap<String,String>();
						mp.put("selected sub genre", item.name);
						AnalyticsManager.logEvent("subGenreSelected", mp);
						
					} catch (RemoteException e) {
						e.printStackTrace();
					}
	
					// Runs even when the service call threw RemoteException, so the page always
					// closes after a subgenre is chosen.
					finish();
					AnimHelper.phoneLeftRightAnim(this);
				}
				break;
		}
	}

	@Override
	protected void actionReceived(String action, Intent intent)
	{
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
			default:
				return super.onKeyDown(keyCode, keyEvent);
		}
	}
	
}
