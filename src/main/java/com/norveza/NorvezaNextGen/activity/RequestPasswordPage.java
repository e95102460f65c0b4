/*
 * Sends a password request for an email address. The request button is enabled only while the
 * field matches the email pattern; a click shows a non-cancelable progress dialog and passes the
 * text to the service's requestPassword. Results arrive as actions in actionReceived, which
 * dismisses the dialog for both login and request-password outcomes. A login failure also refills
 * the field from the stored USER_NAME and shows an auth-failed alert, and either request-password
 * result clears the field.
 */
package com.norveza.NorvezaNextGen.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateActivity;
import com.norveza.android.CompatibilityHelper;

public class RequestPasswordPage extends NorvezaTemplateActivity implements View.OnClickListener
{	
	/**
	 * Id of the progress dialog shown during a request; every branch of actionReceived dismisses
	 * it.
	 */
	public static final int ID_DLG_REQUEST_PASSWORD = 1;
	private Button mButtonRequest;
	private EditText mEmailText;	
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);               

        CompatibilityHelper.setContentView(this, "page_request_password");

        mEmailText = (EditText) findViewById(R.id.request_login_entry);
        // Re-validates after each edit, toggling the request button to match.
        mEmailText.addTextChangedListener(new TextWatcher()
        	{

	            public void afterTextChanged(Editable s) 
	            {	
	            	if (validateEntries())
                	{
	            		enableRequestButton();                		
                	}
                	else
                	{
                		disableRequestButton();
                	}
	            }

	            public void beforeTextChanged(CharSequence s, int start, int count, int after) 
	            {
	            }

	            public void onTextChanged(CharSequence s, int start, int before, int count) 
	            {
	            }

        	}        	
        );
        
        mButtonRequest = (Button) findViewById(R.id.request_request_button);
        mButtonRequest.setOnClickListener(this);        
        
        // These four strings must match those compared in actionReceived exactly, including their
        // spelling.
        addAction("com.norveza.android.login_finshed");
        addAction("com.norveza.android.login_failed");
        addAction("com.norveza.android.request_password_finshed");
        addAction("com.norveza.android.request_password_failed");
        
        // The empty field fails the pattern, so the button starts disabled.
        disableRequestButton();
    }
    
    
    private void enableRequestButton()
    {
    	mButtonRequest.setEnabled(true);
    }
    
    private void disableRequestButton()
    {
    	mButtonRequest.setEnabled(false);
    }
    
    @Override
	protected Dialog onCreateDialog(int id) 
    {
    	Dialog dialog;
    	if (id == ID_DLG_REQUEST_PASSWORD)
    	{
    		ProgressDialog progressDialog = new ProgressDialog(this);
	        progressDialog.setMessage(this.getResources().getString(R.string.INFO_REQUESTING_PASSWORD));
	        progressDialog.setIndeterminate(true);
	        progressDialog.setCancelable(false);        
	        dialog = progressDialog;
    	}
    	else
    	{
    		dialog = super.onCreateDialog(id);
    	}
    	return dialog;
	}
    
	private boolean validateEntries()
	{
		boolean ret = false;

		// Same pattern as the sign-up form: optional local part, exactly one '@', and a domain
		// with at least one dot, so "@b.c" passes but "a@bc" does not.
		if (mEmailText.getText().toString().matches ("[\\w+\\-_.]*@{1}[\\w+\\-_.]+\\.+[\\w+\\-_.]+") == false)			
		{								
			// This runs from the text watcher too, so every invalid keystroke pulls focus back to
			// the email field.
			mEmailText.requestFocus();
		}
		else
		{						
			ret = true;
		}			
		
		return ret;
	}

	public void onClick(View view) 
	{
		 switch (view.getId()) 
		 {
			case R.id.request_request_button:
			{	
				if (validateEntries())
				{					
					try
					{						
						// If the service call throws, the catch dismisses the dialog, since the
						// user cannot cancel it.
						showDialog(ID_DLG_REQUEST_PASSWORD);
						NorvezaApp.getInstance().getService().requestPassword(mEmailText.getText().toString());
					}catch (RemoteException e){e.printStackTrace(); dismissDialog(ID_DLG_REQUEST_PASSWORD);}
				}
			}break;
		 }
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Applies the same left/right slide used by the Back handler whenever the page stops.
		overridePendingTransition(R.anim.activity_come_from_left, R.anim.activity_go_right);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{
		boolean ret = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)) 
		{
			finish();
			overridePendingTransition(R.anim.activity_come_from_left, R.anim.activity_go_right);
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void actionReceived(String action) 
	{
		if (action.equals("com.norveza.android.login_finshed"))
		{
			dismissDialog(RequestPasswordPage.ID_DLG_REQUEST_PASSWORD);
						
		}	
		else if (action.equals("com.norveza.android.login_failed"))
		{
			// Refills the field with the stored USER_NAME before the alert, so the user sees that
			// value after a failed login.
			SharedPreferences settings = getSharedPreferences("NORVEZA_PREFS_2", 0);					
			mEmailText.setText(settings.getString("USER_NAME", null));
			
			dismissDialog(RequestPasswordPage.ID_DLG_REQUEST_PASSWORD);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(this.getResources().getString(R.string.ERROR_TEXT_AUTH_FAILED))
				       .setCancelable(false)
				       .setPositiveButton(this.getResources().getString(android.R.string.ok), null);
			AlertDialog alert = builder.create();
			alert.show();
		}	
	    
	    // These two checks are separate ifs, but one action string can match only one branch, so
	    // at most one dismiss runs per call.
	    if (action.equals("com.norveza.android.request_password_finshed"))
		{
			dismissDialog(RequestPasswordPage.ID_DLG_REQUEST_PASSWORD);			
			mEmailText.setText("");
		}	
		
		if (action.equals("com.norveza.android.request_password_failed"))
		{
			dismissDialog(RequestPasswordPage.ID_DLG_REQUEST_PASSWORD);
			mEmailText.setText("");
		}
	}		
}
