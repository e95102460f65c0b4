/*
 * Offers a choice between logging in and signing up. It starts the matching login or registration
 * page and then finishes, so the user does not come back to this choice. The back key also just
 * finishes it.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateActivity;

public class XLoginOrRegisterPage extends NorvezaTemplateActivity implements View.OnClickListener {
	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.x_login_or_register_dialog);

		Button buttonLogin = (Button) findViewById(R.id.buttonLogin);
		buttonLogin.setOnClickListener(this);
		
		Button buttonSignup = (Button) findViewById(R.id.buttonSignup);
		buttonSignup.setOnClickListener(this);
    }
    
    

	public void onClick(final View view)
    {
    	Intent myIntent;
    	
    	switch (view.getId()) {
    	
	    case R.id.buttonLogin:
	    	myIntent = new Intent(view.getContext(), PageLogin.class );
	    	// The next page is started before finish, so it takes this page's place instead of
	    	// sitting in front of it.
	    	startActivityForResult(myIntent, 0);
	    	finish();
	    	break;
    	
    	case R.id.buttonSignup:
	    	myIntent = new Intent(view.getContext(), PageRegister.class );
	    	startActivityForResult(myIntent, 0);
	    	finish();
	    	break;
    	}
    }

	 @Override
	    protected void actionReceived(String action) {
	    }

	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean retValue = true;
		 
		 // Back is reported as handled after finishing. Other keys go to the base class.
		 switch (keyCode) {
		 case KeyEvent.KEYCODE_BACK:
			 finish();
			 break;
		 default:
			 retValue = super.onKeyDown(keyCode, event);
		 }
		 return retValue;
	 }

}
