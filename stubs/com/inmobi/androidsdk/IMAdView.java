// Stand-in for the InMobi ad SDK's IMAdView, which can't be had: the root view of the
// inmobi_*_layout ad layouts. It requests no ad, never calls its listener and shows only itself,
// a plain dark box with the word "Ad".
package com.inmobi.androidsdk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class IMAdView extends TextView {

	public IMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF4A4A4A);
	}

	public void setAppId(String appId) {
	}

	public void setIMAdRequest(IMAdRequest request) {
	}

	public void setIMAdListener(IMAdListener listener) {
	}
}
