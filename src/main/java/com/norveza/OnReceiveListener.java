/*
 * Declares one callback taking a Context and an Intent, shaped like BroadcastReceiver.onReceive.
 */
package com.norveza;

import android.content.Context;
import android.content.Intent;

public interface OnReceiveListener {
    void onReceive(Context context, Intent intent);
}
