/*
 * Asks the service to send a password for an entered email address. Each edit re-validates the
 * address and toggles the request button; clicking it shows a non-cancelable progress dialog and
 * calls requestPassword. The dialog is dismissed in actionReceived when one of the four registered
 * broadcasts arrives. A finished request clears the field, a failed one clears it and shows an
 * alert, and a failed login refills the field from the stored USER_NAME and shows the
 * authentication error.
 */
package com.norveza.NorvezaNextGen.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.norveza.NorvezaNextGen.activity.template.TemplateActivity;
import com.norveza.android.CompatibilityHelper;

public class PageRequestPassword extends TemplateActivity implements View.OnClickListener {

    /**
     * Same value as the sign-up dialog id in PageRegister, which does not clash because dialog ids
     * are kept per activity.
     */
    public static final int ID_DLG_REQUEST_PASSWORD = 1;
    private Button mButtonRequest;
    private EditText mEmailText;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		CompatibilityHelper.setContentView(this,"page_request_password");
		
		mEmailText = (EditText) findViewById(R.id.request_login_entry);
		// Validation runs on every edit, so the request button is enabled only while the text
		// looks like an email address.
		mEmailText.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void afterTextChanged(Editable s) {
									
				if(validateEntries())
					enableRequestButton();
				else
					disableRequestButton();
				}
	    });

		mButtonRequest = (Button) findViewById(R.id.request_request_button);
		mButtonRequest.setOnClickListener(this);
		
		addAction("com.norveza.android.login_finshed");
		addAction("com.norveza.android.login_failed");
		addAction("com.norveza.android.request_password_finshed");
		addAction("com.norveza.android.request_password_failed");

	// Starts disabled because the empty field has no @ and fails the pattern.
	disableRequestButton();
}

private void enableRequestButton(){
	mButtonRequest.setEnabled(true);
}

private void disableRequestButton(){
	mButtonRequest.setEnabled(false);
}

@Override
protected Dialog onCreateDialog(int id) 
    {
    	Dialog dialog = null;
		switch(id)
		{
			case ID_DLG_REQUEST_PASSWORD:
				dialog = new ProgressDialog(this);
				((ProgressDialog)dialog).setMessage(getResources().getString(R.string.INFO_REQUESTING_PASSWORD));
				((ProgressDialog)dialog).setIndeterminate(true);
				((ProgressDialog)dialog).setCancelable(false);
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

private boolean validateEntries()
{
	boolean result = false;
	
	if (!mEmailText.getText().toString().matches("[\\w+\\-_.]*@{1}[\\w+\\-_.]+\\.+[\\w+\\-_.]+"))
		mEmailText.requestFocus();
	else
		result = true;
	
	return result;
}



@Override
public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.request_request_button:
				if(validateEntries())
				{
					try {
						showDialog(ID_DLG_REQUEST_PASSWORD);
						// The outcome comes back later as a request_password broadcast handled in
						// actionReceived; only a RemoteException is reported here.
						NorvezaApp.getInstance().getService().requestPassword(mEmailText.getText().toString());
					} catch (RemoteException e) {
						e.printStackTrace();
						dismissDialog(ID_DLG_REQUEST_PASSWORD);
						new AlertDialog.Builder(this).setMessage(R.string.LABEL_PASSWORD_REQUEST_FAILED).setPositiveButton(android.R.string.ok, null).show();
					}
				}
				break;
		default:
			break;
		}
		
	}


         @Override
         protected void onStop() {
                 super.onStop();
                 // Applies the slide-right transition whenever the page stops, not only when it is
                 // left with back.
                 overridePendingTransition(R.anim.activity_come_from_left, R.anim.activity_go_right);
         }   

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			
			case KeyEvent.KEYCODE_BACK:
					finish();
					overridePendingTransition(R.anim.activity_come_from_left, R.anim.activity_go_right);
					return true;
				
			}
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void actionReceived(String action, Intent intent) {
		if(action.equals("com.norveza.android.login_finshed"))
		{
			dismissDialog(ID_DLG_REQUEST_PASSWORD);
		}
		else if(action.equals("com.norveza.android.login_failed"))
		{
			// On a failed login the field is refilled with the stored USER_NAME; getString gives
			// null when none is stored.
			SharedPreferences settings = getSharedPreferences("NORVEZA_PREFS_2", 0);
			mEmailText.setText( settings.getString("USER_NAME", null));
			
			dismissDialog(ID_DLG_REQUEST_PASSWORD);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.ERROR_TEXT_AUTH_FAILED)) .setCancelable(false) .setPositiveButton(getResources().getString(android.R.string.ok), null);
            AlertDialog alert = builder.create();
            alert.show();
		}
		// These are separate ifs rather than else-ifs, but all four action strings differ, so at
		// most one branch runs per broadcast.
		if(action.equals("com.norveza.android.request_password_finshed"))
		{
			dismissDialog(ID_DLG_REQUEST_PASSWORD);
			// Clearing the field also makes the watcher disable the request button again.
			mEmailText.setText("");
		}
		if(action.equals("com.norveza.android.request_password_failed"))
		{
			dismissDialog(ID_DLG_REQUEST_PASSWORD);
			mEmailText.setText("");
			new AlertDialog.Builder(this).setMessage(R.string.LABEL_PASSWORD_REQUEST_FAILED).setPositiveButton(android.R.string.ok, null).show();
					
		}
	}
}
