/*
 * Shows a single buy button. Tapping it asks the playback service for the current track id and
 * builds a product page address from that id and the device language. It then stores the address
 * with the application singleton, returns BUY_RESULT to the caller (or to the parent activity when
 * hosted inside one) and closes. The back key closes the page without setting any result.
 */
package com.norveza.NorvezaNextGen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.template.TemplateActivity;
import com.norveza.android.CompatibilityHelper;

import java.util.Locale;

public class PageBuyTrack extends TemplateActivity implements View.OnClickListener {
    
    /**
     * Result code the launching activity receives once a purchase address has been stored with the
     * application singleton.
     */
    public static int BUY_RESULT = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CompatibilityHelper.setContentView(this, "buy_track_page");
        
        Button buyTrackButton = (Button) findViewById(R.id.buy_track_button);
        buyTrackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_track_button:
                try {
                    int trackId = NorvezaApp.getInstance().getService().getCurrentTrackId();
                    // The locale part is the default locale's language code, e.g. "de" on a device
                    // set to German, so the product page is requested in that language.
                    String url = "http://www.norveza.com/purchases/product_info/" + trackId + "?locale=" + Locale.getDefault().getLanguage();
                    Intent in = new Intent();
                    // When this activity is embedded in a parent, the result must be set on the
                    // parent, because that is the activity whose caller receives it.
                    if (getParent() == null) {
                        setResult(BUY_RESULT ,in);
                    } else {
                        getParent().setResult(BUY_RESULT, in);
                    }
                    NorvezaApp.getInstance().setBuyUrl(url);
                    finish();
                } catch (RemoteException e) {
                    // If the service call fails, no address is stored, no result is set and the
                    // page stays open.
                    e.printStackTrace();
                }
                break;
            case R.id.buttonBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void actionReceived(String action, Intent intent) {
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        };
        
        return handled;
    }
}
