/*
 * Shows the tablet user menu: a list whose items open the upgrade, settings, tutorial and
 * sleep-timer pages, and a header with login and sign-up buttons. When a user is logged in, the
 * header shows the user name, the login button is hidden, and the sign-up button turns into
 * logout. Logout clears the credentials and starts a new login. The header is rebuilt by
 * initContent on create, on every resume and after each login_finshed or login_failed broadcast,
 * so it follows the login state.
 */
package com.norveza.NorvezaNextGen.activity.tablet;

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
import com.norveza.NorvezaNextGen.activity.PageLogin;
import com.norveza.NorvezaNextGen.activity.PageRegister;
import com.norveza.NorvezaNextGen.activity.PageSettings;
import com.norveza.NorvezaNextGen.activity.PageSleepTimer;
import com.norveza.NorvezaNextGen.activity.PageTutorial;
import com.norveza.NorvezaNextGen.activity.template.TemplateActivity;
import com.norveza.NorvezaNextGen.adpter.UserMenuAdapter;

public class XUserMenuPage extends TemplateActivity implements View.OnClickListener
{
	private ListView mUserMenuList;
    private Button mLoginButton;
    private Button mRegisterButton;
    private TextView mLoginTV;
    /**
     * Set only when a logout starts; actionReceived dismisses it.
     */
    private ProgressDialog mProgressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

        setContentView(R.layout.x_user_menu_page);
        
        // Registered before initContent so that the results of a logout started from this page
        // reach actionReceived.
        addAction("com.norveza.android.login_finshed");
        addAction("com.norveza.android.login_failed");

		initContent();
	}
	
	private void initContent()
	{
		mLoginTV = (TextView)findViewById(R.id.login_title);

		// Any exception here, including a failed service call, is swallowed so that initUserMenu
		// still runs.
		try
		{
	    	// The service is asked on every refresh, so the header reflects the state at the time
	    	// of the call.
	    	if (NorvezaApp.getInstance().getService().isLoggedInAsUser())
	        {
	    		mLoginTV.setText(NorvezaApp.getInstance().getService().getUserName());
	            mLoginButton.setVisibility(View.INVISIBLE);
	            mRegisterButton.setText(R.string.BUTTON_LOGOUT);
	        }
	        else
	        {
	        	mLoginTV.setText(R.string.LABEL_LOGIN_OR_SIGNUP);
	            mLoginButton.setVisibility(View.VISIBLE);
	            mRegisterButton.setText(R.string.BUTTON_SIGNUP);
	        }
		}
		catch (Exception e)
		{
		}
    	
    	initUserMenu();
    }
    
    /**
     * Runs on every initContent call, so each refresh looks the views up again and sets a new
     * adapter on the list.
     */
    private void initUserMenu()
    {
    	mUserMenuList = (ListView)findViewById(R.id.user_menu_list);
    	// The adapter gets this activity twice, as context and as click listener.
    	mUserMenuList.setAdapter(new UserMenuAdapter(this, this));
    	
		mLoginButton = (Button) findViewById(R.id.button_login);
		mLoginButton.setOnClickListener(this);

		mRegisterButton = (Button) findViewById(R.id.button_signup);
		mRegisterButton.setOnClickListener(this);
    }

	@Override
	public void onClick(View view)
    {
		 switch (view.getId())
		 {
			// The fixed ids 20000 to 20003 map to the upgrade, settings, tutorial and sleep-timer
			// pages; these pages open on top without closing the menu.
			case 20000:
			{
				Intent myIntent = new Intent(view.getContext(), XUpgradePage.class);
				startActivity(myIntent);
			    break;
			}
			case 20001:
			{
				Intent myIntent = new Intent(view.getContext(), PageSettings.class);
				startActivity(myIntent);
			    break;
			}
			case 20002:
			{
				Intent myIntent = new Intent(view.getContext(), PageTutorial.class);
				startActivity(myIntent);
			    break;
			}
			case 20003:
			{
    			Intent myIntent = new Intent(view.getContext(), PageSleepTimer.class);
    			startActivity(myIntent);
			    break;
			}
			case R.id.button_login:
			{
				Intent myIntent = new Intent(view.getContext(), PageLogin.class);
				// The extra is set to true when the login page is opened from this menu.
				myIntent.putExtra("called_from_main_tab", true);
				startActivity(myIntent);
				break;
			}
			case R.id.button_signup:
			{
				try
				{
			    	// The same button means logout for a logged-in user and sign-up otherwise,
			    	// matching the label initContent gave it.
			    	if (NorvezaApp.getInstance().getService().isLoggedInAsUser())
			        {
			            // The progress dialog cannot be cancelled. It closes when login_finshed or
			            // login_failed arrives after the fresh login below, or when a call below fails.
			            mProgressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.INFO_LOGGING_OUT), true, false);
			            try 
			            {
							NorvezaApp.getInstance().getService().clearCredentials();
			    			// login(false) right after clearCredentials starts a fresh login,
			    			// whose result broadcast closes the progress dialog.
			    			NorvezaApp.getInstance().getService().login(false);
			            }
			            catch (RemoteException e)
	                    {
	                        e.printStackTrace();
	                        mProgressDialog.dismiss();
	                    }
			        } 
			        else 
			        {
			        	Intent myIntent = new Intent(view.getContext(), PageRegister.class);
			        	// The extra is set to true when the registration page is opened from this
			        	// menu.
			        	myIntent.putExtra("called_from_main_tab", true);
				        startActivity(myIntent);
			        }
				    break;
				}
				catch (Exception e)
				{
				}
			}
		 }		 
    }
	
	@Override
	public void onResume()
	{
		super.onResume();

		// Refreshes the header, because login state may have changed while another page was in
		// front.
		initContent();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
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
		// Success and failure are handled alike: the dialog closes and the header is rebuilt from
		// the service's current state.
		if(action.equals("com.norveza.android.login_finshed") || action.equals("com.norveza.android.login_failed"))
		{
		    if(mProgressDialog!=null)
		        mProgressDialog.dismiss();
            initContent();
		}
	}
}
