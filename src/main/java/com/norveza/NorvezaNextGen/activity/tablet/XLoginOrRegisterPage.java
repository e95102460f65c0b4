/*
 * Shows a chooser with a login button and a sign-up button. Each button opens its page and closes
 * this one, so the chooser is not left underneath.
 */
package com.norveza.NorvezaNextGen.activity.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.PageLogin;
import com.norveza.NorvezaNextGen.activity.PageRegister;
import com.norveza.NorvezaNextGen.activity.template.TemplateActivity;

public class XLoginOrRegisterPage extends TemplateActivity implements View.OnClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_login_or_register_dialog);
		
		Button buttonLogin = (Button)findViewById(R.id.buttonLogin);
		buttonLogin.setOnClickListener(this);

		Button buttonSignup = (Button)findViewById(R.id.buttonSignup);
		buttonSignup.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) 
	{
		 // Clicks from views other than the two buttons are ignored.
		 switch (view.getId())
		 {
			case R.id.buttonLogin:
			{
				Intent myIntent = new Intent(view.getContext(), PageLogin.class);
				startActivity(myIntent);
				finish();
			    break;
			}
			case R.id.buttonSignup:
			{
				Intent myIntent = new Intent(view.getContext(), PageRegister.class);
				startActivity(myIntent);
				finish();
			    break;
			}
		 }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed after closing the page, so the superclass never handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Nothing is registered with addAction here, so there are no actions to handle.
	 */
	@Override
	protected void actionReceived(String action, Intent intent)
	{
		
	}
}
