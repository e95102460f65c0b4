/*
 * Base for playback screens. It requests an indeterminate progress feature and builds its content
 * only when the app service exists. On resume it opens a pending purchase URL once, and on stop it
 * stops the DNA and skip managers. BACK sends the whole task to the background. It also supplies a
 * reset dialog that opens PageGenreTuner and a login-to-upgrade dialog that hands off to the
 * subclass's blinkLoginAndSignup; initContent and the other init hooks are empty for subclasses to
 * fill.
 */
package com.norveza.NorvezaNextGen.activity.template;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RelativeLayout;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.PageGenreTuner;
import com.norveza.NorvezaNextGen.controller.AdViewController;
import com.norveza.NorvezaNextGen.controller.NotificationsManager;

public abstract class TemplatePlaybackActivity extends TemplateActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before content is set, so subclasses set their layout
        // in initContent or later.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

    	// Without the service, TemplateActivity's onCreate has already finished this screen and
    	// started Splash, so no content is built.
    	if (NorvezaApp.getInstance().getService() != null){
    		initContent();
    	}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String buyUrl = NorvezaApp.getInstance().getBuyUrl();
		// Cleared before opening, so a later resume, for example on returning from the browser,
		// does not open it again.
		if (buyUrl != null) {
			//prevent multiple call
			NorvezaApp.getInstance().setBuyUrl(null);
			openWebPage(buyUrl);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		NorvezaApp.getInstance().getDnaManager().onStop();
		NorvezaApp.getInstance().getSkipManager().onStop();

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		boolean ret;
		// BACK keeps this screen alive in the background instead of finishing it; other keys go
		// through TemplateActivity's key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}		


	/**
	 * If starting the view intent fails, for instance because no app handles the URL, the
	 * exception is only printed.
	 */
	private void openWebPage(String url) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	protected void initContent() {
		
	}

	protected abstract void blinkLoginAndSignup();

	/**
	 * Returns the holder for the subclass to fill; it is null if the layout has no
	 * advertisementHolder.
	 */
	protected RelativeLayout initAdvertisements() {
		
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.advertisementHolder);

		AdViewController.getInstance().init(this);
		
		return rl;
	}

	protected void initUserMenu() {


	}
	
	protected void initNotificationPage() {

	}

	protected void showResetDialog() {
		
		AlertDialog.Builder resetDialog = new AlertDialog.Builder(this);
		resetDialog.setTitle(getResources().getString(R.string.QUERY_TITLE_RESET));
		resetDialog.setMessage(getResources().getString(R.string.QUERY_RESET));
		 
		resetDialog.setPositiveButton(getResources().getString(R.string.BUTTON_YES),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Logs the restart event, then opens PageGenreTuner on top; NO just closes the
					// dialog.
					NorvezaApp.getInstance().logNotificationEvent(NotificationsManager.NotificationsEvent.S_RESTART);
					Intent myIntent = new Intent(NorvezaApp.getInstance(), PageGenreTuner.class);
					startActivity(myIntent);
		 
				}
			});
		 
		resetDialog.setNegativeButton(getResources().getString(R.string.BUTTON_NO),null);
		resetDialog.show();		
	}

	protected void showLoginToUpgradeDialog() {
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getResources().getString(R.string.INFO_ACCOUNT_NEEDED));

		dialog.setPositiveButton(getResources().getString(R.string.BUTTON_OK),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					blinkLoginAndSignup();
				}
			});	

		dialog.show();
	}
	
}
