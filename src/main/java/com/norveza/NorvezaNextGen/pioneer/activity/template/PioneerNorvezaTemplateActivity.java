/*
 * Base for pioneer pages that ties an analytics session to the activity's lifecycle and listens
 * for broadcast actions while resumed. Subclasses add actions with addAction during onCreate, and
 * onResume registers the receiver with that filter. Each received action goes first to the
 * subclass's actionReceived and then to globalActionReceived, which closes the page on
 * PIONEER_DISCONNECTED. onPause unregisters the receiver, pairing with the registration in
 * onResume.
 */
package com.norveza.NorvezaNextGen.pioneer.activity.template;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MotionEvent;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.controller.AnalyticsManager;
import com.norveza.NorvezaNextGen.pioneer.ExtRequiredListener;
import com.norveza.android.CompatibilityHelper;

public abstract class PioneerNorvezaTemplateActivity extends Activity {
  protected BroadcastReceiver mStatusListener;
  protected IntentFilter mIntentFilter;
  
  /**
   * The filter is built in the constructor, so addAction works in any onCreate, including a
   * subclass's after super.onCreate.
   */
  public PioneerNorvezaTemplateActivity()
  {
      mIntentFilter = new IntentFilter();
  }

  
  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);

    AnalyticsManager.onStartSession(this);

    mStatusListener = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PioneerNorvezaTemplateActivity.this.actionReceived(action,intent);
        globalActionReceived(action);
      }
    };

    // The theme and the RGBA_8888 window format apply only when the app runs as the smartphone
    // type.
    if (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_SMARTPHONE) {
    	setTheme(R.style.norvezaTheme);
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }
    // Every pioneer page listens for connect and disconnect, but only disconnect has a shared
    // reaction here.
    addAction("PIONEER_CONNECTED");
    addAction("PIONEER_DISCONNECTED");
  }

  /**
   * Runs for each registered action before the shared disconnect handling; subclasses dispatch on
   * the action string.
   */
  protected abstract void actionReceived(String action, Intent intent);
  
  @Override
  protected void onResume()
  {
      super.onResume();
      // The receiver is live only between resume and pause. When the advanced flag is off and the
      // app is not in landscape mode, the page closes right after resuming.
      registerReceiver(mStatusListener, mIntentFilter);    
      if (!ExtRequiredListener.getAdvanced() && !NorvezaApp.getInstance().isLandscapeMode())
        finish();
  }

  @Override
  protected void onPause()
  {
      // Pairs with registerReceiver in onResume; the advanced flag also decides whether the pause
      // is recorded with setPaused.
      unregisterReceiver(mStatusListener);
      if (ExtRequiredListener.getAdvanced())
    	  ExtRequiredListener.setPaused(true);
      super.onPause();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    // Ends the analytics session that onCreate started.
    AnalyticsManager.onEndSession(this);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    AnalyticsManager.onActivityDestroy();
  }

  
  /**
   * Subclasses call this in onCreate, before onResume registers the receiver with mIntentFilter.
   */
  public void addAction(String action) {
      mIntentFilter.addAction(action);
  }

  private void globalActionReceived(String action)
  {
      // Only a disconnect closes the page; connect and other actions are left to actionReceived.
      if (action.equals("PIONEER_DISCONNECTED"))
    	  finish();
  }
  
    // dispatch touch events, swallowing any exception thrown while handling them
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
     // If dispatch throws, the result stays false, so the event is reported as not handled.
     boolean result = false;
     try {
        result = super.dispatchTouchEvent(ev);
     } catch (Exception e) {e.printStackTrace();}
     return result;
    }
}
