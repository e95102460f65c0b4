/*
 * Shows the registration-complete screen. The ready button calls showPlayer, which simply finishes
 * the page and returns to the activity below it; actionReceived ignores every action.
 */
package com.norveza.NorvezaNextGen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateActivity;
import com.norveza.android.CompatibilityHelper;

public class RegisterReadyPage extends NorvezaTemplateActivity
{		
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);               

        CompatibilityHelper.setContentView(this, "page_register_ready");        

        Button buttonReady = (Button) findViewById(R.id.register_ready_readyButton);
        buttonReady.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) 
            {
            	showPlayer(v);
            }
        });
    }
	
	/**
	 * The view argument is unused; closing the page is the only effect.
	 */
	public void showPlayer(View view)
    {    	
		finish();
    }

	@Override
	protected void actionReceived(String action) 
	{
		
	}
	
}
