/*
 * Collects a user name and password and keeps the login button disabled until both are long
 * enough. On a tap it saves them to shared preferences and asks the remote service to log in,
 * showing a non-cancelable progress dialog meanwhile. The result arrives later as one of the two
 * broadcast actions registered in onCreate. actionReceived dismisses the dialog and then restarts
 * playback and closes, opens the genre tuner, or shows an error. Two intent extras record which
 * screen opened this one and steer both the success path and the Back key. A separate button opens
 * the password request screen.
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
import com.norveza.NorvezaNextGen.activity.template.NorvezaTemplateActivity;
import com.norveza.NorvezaNextGen.controller.AdManager;
import com.norveza.NorvezaNextGen.controller.PlaybackManager;
import com.norveza.android.CompatibilityHelper;

public class LoginPage extends NorvezaTemplateActivity implements View.OnClickListener {
    
    /**
     * Set from the "called_from_genres" extra; makes Back reopen the genre tuner with its login
     * button shown.
     */
    private boolean mCalledFromGenrePage = false;
    /**
     * Set from the "called_from_main_tab" extra; on a successful login the current station is
     * started and this screen just closes instead of showing genres.
     */
    private boolean mCalledFromMainTab = false;
    
	// Dialogs Ids
	public static final int ID_DLG_LOGIN = 1;

	private EditText loginEdit;
	private EditText passwordEdit;

    private Button mButtonLogin;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set the screen layout
        CompatibilityHelper.setContentView(this, "page_login"); 

        mCalledFromGenrePage = getIntent().getBooleanExtra("called_from_genres", false);
        mCalledFromMainTab = getIntent().getBooleanExtra("called_from_main_tab", false);

        // Add text change listeners to the edit views
        loginEdit = (EditText) findViewById(R.id.login_login_entry);        
        // Both fields rerun checkFields after every edit, so the button state follows the current
        // text of both fields.
        loginEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                checkFields();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        passwordEdit = (EditText) findViewById(R.id.login_password_entry);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                checkFields();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        // Set up the button listeners
        Button buttonRequest = (Button) findViewById(R.id.login_request_button);
        buttonRequest.setOnClickListener(this);  
        
        mButtonLogin = (Button) findViewById(R.id.login_login_button);
        mButtonLogin.setOnClickListener(this);
        // These are the two actions actionReceived compares against; the strings must match
        // exactly, including their spelling.
        addAction("com.norveza.android.login_finshed");
        addAction("com.norveza.android.login_failed");

        // Starts disabled because both fields are empty at this point.
        disableLoginbutton();
    }
    
    
    private void enableLoginButton() {
       mButtonLogin.setEnabled(true);
    }
    
    private void disableLoginbutton() {
        mButtonLogin.setEnabled(false);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
        
    }
    
    @Override
	protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Only the login progress dialog is built here; any other id goes to the superclass.
        if (id == ID_DLG_LOGIN) {
            dialog = new ProgressDialog(this);
            ((ProgressDialog) dialog).setMessage(getResources().getString(R.string.INFO_LOGGING_IN));
            ((ProgressDialog) dialog).setIndeterminate(true);
            ((ProgressDialog) dialog).setCancelable(false);
        } else
            dialog =super.onCreateDialog(id);
		return dialog;
	}

    private boolean validateEntries() {
        boolean valid = false;
                    int loginLength = loginEdit.getText().length();
                    int passwordLength = passwordEdit.getText().length();
                    // Example: a 3-character name with a 5-character password is invalid, and a
                    // 6-character password makes it valid. Lengths count every character,
                    // including spaces.
                    if ((loginLength >= 3) && (passwordLength >= 6)) valid = true;
        return valid;
    }

    
    public void onClick(View v) {    
        Intent myIntent;
                
        switch (v.getId()) {
            
            case R.id.login_login_button:
                if (validateEntries()) {
                            
                    // Store user name and password
                    SharedPreferences settings = getSharedPreferences("NORVEZA_PREFS_2", 0);    
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("USER_NAME", loginEdit.getText().toString());
                    // The failure branch of actionReceived reads these same two keys back into the
                    // fields.
                    editor.putString("PASSWORD", passwordEdit.getText().toString());
                    editor.commit();

                    try {
                        // The dialog goes up before the call. It is dismissed here only if the
                        // call throws; otherwise actionReceived dismisses it when a result action
                        // arrives.
                        showDialog(ID_DLG_LOGIN);
                        NorvezaApp.getInstance().getService().login(false);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        dismissDialog(ID_DLG_LOGIN);
                    }
                }            
        
                break;
                
            case R.id.login_request_button:
                myIntent = new Intent(this, PageRequestPassword.class);   
                startActivityForResult(myIntent, 0);
                // Slides the new screen in from the right while this one leaves to the left.
                overridePendingTransition(R.anim.activity_come_from_right, R.anim.activity_go_left);
                break;
        }    
    }    

    public void showLandingPage(View v) {
        finish();
    }
    

    public void showGenres() {
        // The tuner is started and this screen finished, so Back from the tuner does not return to
        // login.
        Intent myIntent = new Intent(getBaseContext(), PageGenreTuner.class);
        startActivityForResult(myIntent, 0);
        finish();
    }
    
    /** Enable the login button if the entries are valid */
    private void checkFields() {
        if (validateEntries()) {
            enableLoginButton();
        } else {
            disableLoginbutton();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When opened from the genre page, Back reopens the tuner with show_login set and
            // returns at once. Otherwise the screen closes and the key is still passed on to the
            // superclass.
            if (mCalledFromGenrePage) {
                Intent myIntent = new Intent(this, PageGenreTuner.class);
                myIntent.putExtra("show_login", true);                
                startActivityForResult(myIntent, 0);
                finish();
                overridePendingTransition(R.anim.activity_come_from_left, R.anim.activity_go_right);
                return handled;
            } else {
                finish();
                overridePendingTransition(R.anim.activity_come_from_left, R.anim.activity_go_right);
            }
        }
        
        handled = super.onKeyDown(keyCode, event);
        return handled;
    }  
    
    private void startPlayback() {
        PlaybackManager.getInstance().startCurrentStation();
    }
    
    
    @Override
    protected void actionReceived(String action) {
        // The concatenation yields the same strings registered in onCreate.
        if (action.equals("com.norveza.android" + ".login_finshed")) {
            // Ads are refreshed on both outcomes, before the progress dialog is dismissed.
            AdManager.getInstance().refresh();
            dismissDialog(ID_DLG_LOGIN);
            if (mCalledFromMainTab) {
                startPlayback();
                finish();
            } else 
                showGenres();

        } else if (action.equals("com.norveza.android" + ".login_failed")) {
            AdManager.getInstance().refresh();
            SharedPreferences settings = getSharedPreferences("NORVEZA_PREFS_2", 0);    
            // Refills the fields with the values saved just before the login attempt; a missing
            // key gives null.
            loginEdit.setText(settings.getString("USER_NAME", null));
            passwordEdit.setText(settings.getString("PASSWORD", null));
            dismissDialog(ID_DLG_LOGIN);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.ERROR_TEXT_AUTH_FAILED))
            .setCancelable(false)
            .setPositiveButton(getResources().getString(android.R.string.ok), null);
            AlertDialog alert = builder.create();
            alert.show();
        }            
    }    
}
