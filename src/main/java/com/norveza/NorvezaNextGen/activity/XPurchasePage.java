/*
 * Presents monthly and yearly premium buttons that both open the same payment address in an
 * external viewer, stop playback and close the page. The address is taken from the service in
 * onCreate when one exists; otherwise the built-in default stays.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateActivity;

public class XPurchasePage extends NorvezaTemplateActivity implements View.OnClickListener {
	
	/**
	 * Kept when the service is absent at creation or getPaymentUrl throws a RemoteException.
	 */
	private String paymentUrl = "http://www.musicstream.example";
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x_page_purchase);

        Button buttonMonth = (Button) findViewById(R.id.buttonPremiumMonthly);
        buttonMonth.setOnClickListener(this);
        
        Button buttonYear = (Button) findViewById(R.id.buttonPremiumYearly);
        buttonYear.setOnClickListener(this);
        
    	try {
    		if (NorvezaApp.getInstance().getService() != null) {
    			paymentUrl = NorvezaApp.getInstance().getService().getPaymentUrl();
    		}
    	} catch (RemoteException e) {
    		e.printStackTrace();
    	}
    }
    
    public void onClick(View view)
    {
    	switch (view.getId()) {
    	// Both plans open the same address. The page does not pass on which plan was chosen.
    	case R.id.buttonPremiumMonthly:
    	    openPaymentPageAndExit();
    		break;
    	case R.id.buttonPremiumYearly:
    	    openPaymentPageAndExit();
    		break;
    	}
    }

    
	/**
	 * Order of steps: the viewer opens first, then playback stops, then the page finishes. A
	 * RemoteException from stopping is only printed, and the page still finishes.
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
		// Back just finishes the page and reports the key as handled. Other keys go to the base
		// class.
		case KeyEvent.KEYCODE_BACK:
	    	finish();
			break;
		default:
			retValue = super.onKeyDown(keyCode, event);
		}
		
		return retValue;
	}

	 @Override
	    protected void actionReceived(String action) {
	    }

}
