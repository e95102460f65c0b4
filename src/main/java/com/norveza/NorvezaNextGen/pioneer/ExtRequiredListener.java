/*
 * Receives mode and certification callbacks from the pioneerkit library through one shared
 * instance, and keeps whether advanced mode is on and whether it is paused in static flags that
 * other code reads through the getters. Starting or stopping the mode resets the paused flag,
 * broadcasts a connect or disconnect intent, and switches the service's application profile.
 */
package com.norveza.NorvezaNextGen.pioneer;

import android.content.Intent;

import com.norveza.NorvezaApp;
import com.norveza.Constants;
import com.belvifen.Logger.Logger;

import jp.selvedex.mbg.pioneerkit.ExtCertifiedInfo;
import jp.selvedex.mbg.pioneerkit.ExtDeviceSpecInfo;
import jp.selvedex.mbg.pioneerkit.IExtRequiredListener;

public class ExtRequiredListener implements IExtRequiredListener {

	private static ExtRequiredListener instance = new ExtRequiredListener();

	private static boolean bAdvanced = false;
	/**
	 * Only setPaused and the two mode callbacks change this; both callbacks clear it.
	 */
	private static boolean bPaused = false;
	
	private ExtRequiredListener() {
	}
	
	public static ExtRequiredListener getInstance() {
		return instance;
	}

	public static boolean getAdvanced() {
		return bAdvanced;
	}

	public static boolean getPaused() {
		return bPaused;
	}
	
	public static void setPaused(boolean paused) {
		bPaused = paused;
	}
	    
    @Override
    public void onStartAdvancedAppMode(ExtDeviceSpecInfo specInfo) {
    	Logger.d(getClass().getName(), "onStartAdvancedAppMode " + specInfo.toString());
    	bAdvanced = true;
    	bPaused = false;
    	// The flags are set before the broadcast, so a receiver calling getAdvanced sees the new
    	// state.
    	NorvezaApp.getInstance().sendBroadcast(new Intent("PIONEER_CONNECTED"));

    	try {
			// Any failure here is swallowed after the flags and broadcast are done, so the mode
			// counts as started even if the profile stays unchanged.
			NorvezaApp.getInstance().getService().updateApplicattionProfile("pioneer.appradio.1");
		} catch (Exception e) {}

    }


    @Override
    public void onStopAdvancedAppMode() {
    	Logger.d(getClass().getName(), "onStopAdvancedAppMode");
    	bAdvanced = false;
    	bPaused = false;
    	NorvezaApp.getInstance().sendBroadcast(new Intent("PIONEER_DISCONNECTED"));

    	try {
			NorvezaApp.getInstance().getService().updateApplicattionProfile(Constants.APPLICATION_PROFILE_NORMAL);
		} catch (Exception e) {}
    }


    @Override
    public void onReceiveParkingInfo(boolean isParking) {
        // Do nothing. 	
    }


    @Override
    public ExtCertifiedInfo onRequireCertification() {
    	Logger.d(getClass().getName(), "onRequireCertification");
        // A new object is built on every call with fixed values.
        ExtCertifiedInfo certifiedInfo = new ExtCertifiedInfo(
            "Norveza!",                             // Set your application title
            "com.norveza.NorvezaNextGen",               // Enter package name such as “com.pioneer.demo.appmodetest”
            "YOUR_PIONEER_CERTIFICATION_CODE"    // Enter your MD5 certification code
        );
        return certifiedInfo;
    }


    @Override
    public void onCertifiedResult(boolean isSuccess) {
        // Only logs the outcome; neither flag depends on it.
        if (isSuccess == true){
            Logger.v("onCertifiedResult", "Certification has Successed");
        }else {
            Logger.v("onCertifiedResult", "Certification has Failed");
        }        
    }
}
