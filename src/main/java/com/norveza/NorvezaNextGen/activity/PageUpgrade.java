/*
 * Shows upgrade options from UpgradeAdapter in a list and opens a payment web page in a browser
 * when the first or second row is picked. paymentUrl starts with a default value and is replaced
 * in onCreate by the service's URL when the service is available. The back button and the Back key
 * close the page with a slide animation.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.norveza.AnimHelper;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.TemplateListActivity;
import com.norveza.NorvezaNextGen.adpter.UpgradeAdapter;

public class PageUpgrade extends TemplateListActivity implements View.OnClickListener {
	private String paymentUrl = "http://www.musicservice.example";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView( R.layout.page_upgrade );
		final ListView listView = getListView();
		// Keeps row children from taking focus, so whole rows take focus and clicks.
		listView.setItemsCanFocus( false );
		listView.setChoiceMode( ListView.CHOICE_MODE_SINGLE );
		listView.setDividerHeight(0);
		
		
		getListView().setAdapter( new UpgradeAdapter( this, this ) );
		try {
			// With no service, or when the call throws RemoteException, the default paymentUrl is
			// kept.
			if (NorvezaApp.getInstance().getService() != null)
				paymentUrl = NorvezaApp.getInstance().getService().getPaymentUrl();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// Rows 0 and 1 do the same thing, and any other position does nothing.
		switch ( position ) {
			case 0:
				openPaymentPageAndExit();
				break;
			case 1:
				openPaymentPageAndExit();
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonBack:
				finish();
				AnimHelper.phoneLeftRightAnim(this);
				break;
		}
	}
	
	/**
	 * Opens paymentUrl with an ACTION_VIEW intent; this activity is not finished here.
	 */
	private void openPaymentPageAndExit()
	{
		Intent i = new Intent();
		i.setAction( Intent.ACTION_VIEW );
		i.setData( Uri.parse( paymentUrl ) );
		startActivity( i );
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				AnimHelper.phoneLeftRightAnim(this);
				return true;
			default:
				return super.onKeyDown(keyCode, keyEvent);
		}
	}
	
	@Override
	protected void actionReceived( String action, Intent intent )
	{

	}
}
