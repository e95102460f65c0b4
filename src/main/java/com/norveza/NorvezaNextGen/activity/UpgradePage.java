/*
 * Lists upgrade options. Choosing either of the first two opens the payment address in an external
 * viewer, stops playback and closes the page. The address starts as a built-in default and is
 * replaced in onCreate by the one the service reports, when a service exists. Both the back button
 * and the back key finish the page with the left-right transition.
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
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateListActivity;
import com.norveza.NorvezaNextGen.adpter.UpgradeAdapter;

public class UpgradePage extends NorvezaTemplateListActivity implements View.OnClickListener {
	
	/**
	 * This default is kept when no service exists at creation or when getPaymentUrl throws a
	 * RemoteException.
	 */
	private String paymentUrl = "http://www.musicstream.example";
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_upgrade);

        // Rows, not their child views, take focus, and only one row can be checked at a time.
        ListView listView = getListView();
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setDividerHeight(0);
		
		setListAdapter(new UpgradeAdapter(this, this));
		
    	try {
    		if (NorvezaApp.getInstance().getService() != null) {
    			paymentUrl = NorvezaApp.getInstance().getService().getPaymentUrl();
    		}
    	} catch (RemoteException e) {
    		e.printStackTrace();
    	}
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	// Positions 0 and 1 lead to the same payment page. Any other position does nothing.
    	switch (position) {
    	case 0:
    		finish();
    		openPaymentPageAndExit();
    		break;
    	case 1:
    		finish();
    		openPaymentPageAndExit();
    		break;
    	}
    }

    
    public void onClick(View v)
    {
    	switch (v.getId()) {
    		
	    case R.id.buttonBack:
	    	finish();
	    	AnimHelper.phoneLeftRightAnim(this);
	    	break;
    	}
    }
    
	/**
	 * The viewer is started before playback is stopped, so a RemoteException from stopping, which
	 * is only printed, still leaves the payment page open and this page finished.
	 */
	private void openPaymentPageAndExit() {
        Intent intent = new Intent();  
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse(paymentUrl));
        startActivity(intent);
        
        try {
        	NorvezaApp.getInstance().getService().stopPlayback();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = true;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
	    	finish();
	    	AnimHelper.phoneLeftRightAnim(this);
			break;
		default:
			retValue = super.onKeyDown(keyCode, event);
		}
		
		return retValue;
	}

}
