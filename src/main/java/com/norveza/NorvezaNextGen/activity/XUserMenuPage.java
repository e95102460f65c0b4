/*
 * Shows the user menu: a header with the login state, login and signup-or-logout buttons, and a
 * list of entries that open the upgrade, settings, tutorial and sleep-timer pages. initContent
 * reads the login state from the service to set the header and buttons, then calls initUserMenu to
 * look up the list and buttons and attach the adapter and listeners. This runs on create, on every
 * resume, and after each login-finished or login-failed action. When a user is logged in, the
 * signup button acts as logout. It shows a progress dialog, clears credentials and calls
 * login(false), and the dialog is later dismissed by actionReceived or when a service call fails.
 */
package com.norveza.NorvezaNextGen.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.tablet.XUpgradePage;
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateActivity;
import com.norveza.NorvezaNextGen.adpter.UserMenuAdapter;

public class XUserMenuPage extends NorvezaTemplateActivity implements View.OnClickListener {
	
	private ListView mUserMenuList;
	private TextView mLoginTV; 
	private Button mLoginButton;
	private Button mRegisterButton;
	/**
	 * Null until the first logout starts, so actionReceived checks it before dismissing.
	 */
	private ProgressDialog mProgressDialog;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x_user_menu_page);
        // Subscribes this page to the login-finished and login-failed actions, so actionReceived
        // can dismiss the logout dialog and refresh.
        addAction("com.norveza.android.login_finshed");
        addAction("com.norveza.android.login_failed");
        initContent();
    }
    
    private void initContent() {
    	mLoginTV = (TextView) findViewById(R.id.login_title);
       	
        try {
        	// The header and buttons follow the service's login state. Any exception here is
        	// swallowed, and initUserMenu still runs afterwards.
        	if (NorvezaApp.getInstance().getService().isLoggedInAsUser()) {
               	mLoginTV.setText(NorvezaApp.getInstance().getService().getUserName());
               	// When logged in, the login button is hidden and the signup button is relabeled as
               	// logout. onClick then treats that button as a logout request.
               	mLoginButton.setVisibility(View.INVISIBLE);
               	mRegisterButton.setText(R.string.BUTTON_LOGOUT);
        	} else {
               	mLoginTV.setText(R.string.LABEL_LOGIN_OR_SIGNUP);
               	mLoginButton.setVisibility(View.VISIBLE);
               	mRegisterButton.setText(R.string.BUTTON_SIGNUP);
        	}
        } catch (Exception e) {
        }
        
        // Re-run on each call, so the list gets a fresh adapter and the listeners are reattached
        // on every resume and login action.
        initUserMenu();
    }
    
    private void initUserMenu() {
		mUserMenuList = (ListView) findViewById(R.id.user_menu_list);
		mUserMenuList.setAdapter(new UserMenuAdapter(this, this));
		mLoginButton = (Button) findViewById(R.id.button_login);
		mLoginButton.setOnClickListener(this);
		mRegisterButton = (Button) findViewById(R.id.button_signup);
		mRegisterButton.setOnClickListener(this);
    }
    
    public void onClick(View view) {
    	Intent myIntent;
    	switch (view.getId()) {
    	
    	// ids 20000..20003 are the user menu list entries
    	case 20000 :
	    	myIntent = new Intent(view.getContext(), XUpgradePage.class );
	    	startActivityForResult(myIntent, 0); 
    		break;
    		
    	case 20001 :
	    	myIntent = new Intent(view.getContext(), PageSettings.class );
	    	startActivityForResult(myIntent, 0); 
    		break;

    	case 20002 :
	    	myIntent = new Intent(view.getContext(), PageTutorial.class );
	    	startActivityForResult(myIntent, 0); 
    		break;
    	
    	case 20003 :
	    	myIntent = new Intent(view.getContext(), PageSleepTimer.class );
	    	startActivityForResult(myIntent, 0); 
    		break;
    		
    	case R.id.button_login : {
	    	myIntent = new Intent(view.getContext(), PageLogin.class );
	    	myIntent.putExtra("called_from_main_tab", true);
	    	startActivityForResult(myIntent, 0); 
    	} break;
    	
    	case R.id.button_signup :
        	// Any exception from the login-state check or from showing the dialog is swallowed, so
        	// nothing starts.
        	try {
            	if (NorvezaApp.getInstance().getService().isLoggedInAsUser()) {
                	// An indeterminate, non-cancelable dialog. actionReceived dismisses it when the
                	// login-finished or login-failed action arrives, or the catch below when a call
                	// fails.
                	mProgressDialog = ProgressDialog.show(
                			this, null, getResources().getString(R.string.INFO_LOGGING_OUT), true, false);
        	        try {
        				NorvezaApp.getInstance().getService().clearCredentials();
        		    	NorvezaApp.getInstance().getService().login(false);
        			} catch (RemoteException e) {
        				e.printStackTrace();
        				mProgressDialog.dismiss();
        			}
            		
            	} else {
			    	// When not logged in, the same button opens the registration page with the
			    	// called_from_main_tab extra set to true, as the login button does.
			    	myIntent = new Intent(view.getContext(), PageRegister.class );
			    	myIntent.putExtra("called_from_main_tab", true);
			    	startActivityForResult(myIntent, 0); 
            	}
        	} catch (Exception e) {
        	}
            break;
    	}
    	
    }
    
    /**
     * Refreshes the header and buttons each time the page returns to the foreground, for example
     * after coming back from the login or registration page.
     */
    public void onResume(){
    	super.onResume();
    	initContent();
    }


	protected void onPause(){
		super.onPause();
	}

	protected void onStop(){
		super.onStop();
	}


    /**
     * Back finishes the page. Other keys go to the base class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = true;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			retValue = super.onKeyDown(keyCode, event);
		}
		
		return retValue;
	}
    
    protected void actionReceived(String action) {
    	// Only the two subscribed actions are handled. On either one, any open progress dialog is
    	// dismissed and the header and buttons are rebuilt from the service's current login state.
    	if (action.equals("com.norveza.android.login_finshed") || action.equals("com.norveza.android.login_failed")) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
    		initContent();
    	}
    }

}
