/*
 * Supplies ad views and their sizes for the provider AdManager chose. init takes an inflater from
 * the context and reads the provider. For INMOBI it inflates the three banner views once and gives
 * each the app id, a request and the logging listener. For MADVERTISE it prepares nothing, and
 * getView inflates a new view on each call. getView and getLayoutParams branch on the stored
 * provider, so init must run before either of them.
 */
package com.norveza.NorvezaNextGen.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.android.CompatibilityHelper;
import com.norveza.android.ConstantsHelper;
import com.belvifen.Logger.Logger;
import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

import de.madvertise.android.sdk.MadvertiseView;

public class AdViewController implements MadvertiseView.MadvertiseViewCallbackListener
{
	public static enum AD_TYPE
	{
		MMA,
		MED_RECT,
		SUPERBANNER,
	}
	
	public static enum AD_PROVIDER
	{
		SMAATO,
		INMOBI
	}
	
	private static AdViewController mInstance = null;

	private LayoutInflater mInflater;
	
	/**
	 * Copied in init, so a later AdManager.refresh that changes the provider is not seen here
	 * until init runs again.
	 */
	private AdManager.EAdProvider mProvider;

	/**
	 * Set only on the INMOBI path and null otherwise.
	 */
	private View mMMAView;
	private View mMediumRect;
	private View mSuperbanner;
	
	public static AdViewController getInstance()
	{
		if (mInstance == null)
			mInstance = new AdViewController();
		
		return mInstance;
	}
	
	/**
	 * Only logs each InMobi callback under TAG. All three InMobi views share this one listener.
	 */
	private IMAdListener mIMAdListener = new IMAdListener()
	{
		@Override
		public void onShowAdScreen(IMAdView adView)
		{
			Logger.i(TAG, "onShowAdScreen: InMobiAdActivity-> onShowAdScreen, adView: " + adView);
		}

		@Override
		public void onDismissAdScreen(IMAdView adView)
		{
			Logger.i(TAG, "onDismissAdScreen: InMobiAdActivity-> onDismissAdScreen, adView: " + adView);
		}

		@Override
		public void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode errorCode)
		{
			Logger.i(TAG, "onAdRequestFailed: InMobiAdActivity-> onAdRequestFailed, adView: " + adView + " ,errorCode: " + errorCode);
		}

		@Override
		public void onAdRequestCompleted(IMAdView adView)
		{
			Logger.i(TAG, "onAdRequestCompleted: InMobiAdActivity-> onAdRequestCompleted, adView: " + adView);
		}
	};
	
	private final String TAG = this.getClass().getName();
	
	public void init(Context context)
	{
		mInflater = LayoutInflater.from(context);
		
		// getProvider creates AdManager if it does not exist yet, and that also starts its ad
		// timer.
		setAdProvider(AdManager.getInstance().getProvider());
	}
	
	private void setAdProvider(AdManager.EAdProvider provider)
	{
		mProvider = provider;
		
		switch (mProvider)
		{
			case INMOBI:
				mMMAView = mInflater.inflate(R.layout.inmobi_mma_layout, null);
				// Each view gets its own request object, so no two views share one.
				IMAdRequest request = new IMAdRequest();
				request.setTestMode(false);
				String appID = ConstantsHelper.getInstance().getInMobiAppId();
				((IMAdView) mMMAView).setAppId(appID);
				((IMAdView) mMMAView).setIMAdRequest(request);
				((IMAdView) mMMAView).setIMAdListener(mIMAdListener);

				//InMobi med rect
				mMediumRect = mInflater.inflate(R.layout.inmobi_med_rect_layout, null);
				IMAdRequest medRequest = new IMAdRequest();
				medRequest.setTestMode(false);
				appID = ConstantsHelper.getInstance().getInMobiAppId();
				((IMAdView) mMediumRect).setAppId(appID);
				((IMAdView) mMediumRect).setIMAdRequest(medRequest);
				((IMAdView) mMediumRect).setIMAdListener(mIMAdListener);

				//InMobi superbanner
				mSuperbanner = mInflater.inflate(R.layout.inmobi_leaderboard_layout, null);
				IMAdRequest superbannerRequest = new IMAdRequest();
				superbannerRequest.setTestMode(false);
				appID = ConstantsHelper.getInstance().getInMobiAppId();
				((IMAdView) mSuperbanner).setAppId(appID);
				((IMAdView) mSuperbanner).setIMAdRequest(superbannerRequest);
				((IMAdView) mSuperbanner).setIMAdListener(mIMAdListener);
				break;
			// Madvertise views are built per call in getView, so nothing is inflated here.
			case MADVERTISE:
				break;
			default:
				break;
		}


	}
	
	public View getView(AD_TYPE type)
	{
		View ret = null;
		
		// Madvertise views are inflated anew on every call with this controller as callback
		// listener, so each caller gets its own view.
		if (mProvider == AdManager.EAdProvider.MADVERTISE)
		{
			switch (type)
			{
				case MMA:
					ret = mInflater.inflate(R.layout.madvertise_mma_layout, null);
					((MadvertiseView)ret).setMadvertiseViewCallbackListener(this);
					break;
				case MED_RECT:
					ret = mInflater.inflate(R.layout.madvertise_med_rect_layout, null);
					((MadvertiseView)ret).setMadvertiseViewCallbackListener(this);
					break;
				case SUPERBANNER:
					ret = mInflater.inflate(R.layout.madvertise_leaderboard_layout, null);
					((MadvertiseView)ret).setMadvertiseViewCallbackListener(this);
					break;
			}

			return ret;
		}
		
		// InMobi views are the single instances inflated in init. Each call gives the same object
		// a new request and reattaches the listener. Because a view can have only one parent, it
		// must be removed from the old one before it is added elsewhere.
		switch (type)
		{
			case MMA:
				if (mMMAView instanceof IMAdView)
				{
					((IMAdView) mMMAView).setIMAdRequest(new IMAdRequest());
					((IMAdView) mMMAView).setIMAdListener(mIMAdListener);
				}
				ret = mMMAView;
				break;
			case MED_RECT:
				if (mMediumRect instanceof IMAdView)
				{
					((IMAdView) mMediumRect).setIMAdRequest(new IMAdRequest());
					((IMAdView) mMediumRect).setIMAdListener(mIMAdListener);
				}
				ret = mMediumRect;
				break;
			case SUPERBANNER:
				if (mSuperbanner instanceof IMAdView)
				{
					((IMAdView) mSuperbanner).setIMAdRequest(new IMAdRequest());
					((IMAdView) mSuperbanner).setIMAdListener(mIMAdListener);
				}
				ret = mSuperbanner;
				break;
		}
		
		return ret;
	}
	
	/**
	 * LayoutParams sizes are pixels. With MADVERTISE every type gets full width and wrapped
	 * height. For INMOBI, MED_RECT is 320 by 250 on an AT_TABLET10 device and full width by 250 on
	 * any other.
	 */
	public ViewGroup.LayoutParams getLayoutParams(AD_TYPE type)
	{
		ViewGroup.LayoutParams ret = null;
		
		if (this.mProvider == AdManager.EAdProvider.MADVERTISE)
		{
			ret = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			return ret;
		}
		
		switch (type)
		{
			case MMA:
				ret = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50);
				break;
			case MED_RECT:
				ret = (NorvezaApp.getType() == CompatibilityHelper.ApplicationType.AT_TABLET10)?new ViewGroup.LayoutParams(320, 250):new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 250);
				break;
			case SUPERBANNER:
				ret = new ViewGroup.LayoutParams(789, 90);
				break;
		}
		
		return ret;
	}

	/**
	 * The Madvertise callbacks are accepted and ignored.
	 */
	@Override
	public void onLoaded(boolean succeed, MadvertiseView madView)
	{
		//no-op
	}

	@Override
	public void onError(Exception exception)
	{
		//no-op
	}

	@Override
	public void onIllegalHttpStatusCode(int statusCode, String message)
	{
		//no-op
	}
	


}
