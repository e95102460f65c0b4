/*
 * Shows monthly and yearly premium prices. Both buttons open the payment address in an external
 * viewer and close this page. The address is fetched from the service when one exists.
 */
package com.norveza.NorvezaNextGen.activity.tablet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.TemplateActivity;

public class XPurchasePage extends TemplateActivity implements View.OnClickListener
{
	/**
	 * Fallback used when no service exists or the service call throws.
	 */
	private String paymentUrl = "http://www.musicservice.example";

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_page_purchase);
		
		TextView priceMonthly = (TextView) findViewById(R.id.textPriceMonthly);
		TextView priceYearly = (TextView) findViewById(R.id.textPriceYearly);
		
		if (priceMonthly != null)
			priceMonthly.setText(getText(R.string.CURRENCY_SYMBOL) + "4.95");
		
		if (priceYearly != null)
			priceYearly.setText(getText(R.string.CURRENCY_SYMBOL) + "49.95");
		
		Button buttonMonth = (Button)findViewById(R.id.buttonPremiumMonthly);
		buttonMonth.setOnClickListener(this);
		
		Button buttonYear = (Button)findViewById(R.id.buttonPremiumYearly);
		buttonYear.setOnClickListener(this);

		try {
		    if (NorvezaApp.getInstance().getService()!=null) {
		        // Replaces the fallback with the service's address; on a RemoteException the
		        // fallback stays.
		        paymentUrl = NorvezaApp.getInstance().getService().getPaymentUrl();
		    }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
	}
	
	@Override
	public void onClick(View view) 
	{
		// Both plan buttons take the same action; no plan choice is passed to the payment page.
		switch (view.getId())
		 {
			case R.id.buttonPremiumMonthly:
			{
				openPaymentPageAndExit();
				break;
			}
			case R.id.buttonPremiumYearly:
			{
				openPaymentPageAndExit();
				break;
			}
		 }
	}
	
	private void openPaymentPageAndExit()
	{
		// ACTION_VIEW with the parsed URI lets the system pick a handler such as a browser; this
		// page then finishes, so returning from the browser does not land here.
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(Uri.parse(paymentUrl));
		startActivity(i);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void actionReceived(String action, Intent intent)
	{
		
	}
}
