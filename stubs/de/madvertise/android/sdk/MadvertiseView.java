// Stand-in for the madvertise ad SDK's MadvertiseView, which can't be had: the root view of the
// madvertise_*_layout ad layouts. It loads no ad, never calls its listener and shows only itself,
// a plain dark box with the word "Ad".
package de.madvertise.android.sdk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MadvertiseView extends TextView {

	public interface MadvertiseViewCallbackListener {

		void onLoaded(boolean succeed, MadvertiseView madView);

		void onError(Exception exception);

		void onIllegalHttpStatusCode(int statusCode, String message);
	}

	public MadvertiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF4A4A4A);
	}

	public void setMadvertiseViewCallbackListener(MadvertiseViewCallbackListener listener) {
	}
}
