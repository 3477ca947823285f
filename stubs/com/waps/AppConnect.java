// Stand-in for the waps ad and offer-wall SDK, which is not served here. It keeps no account and
// answers unpaid: getPoints always reports 0 points and the offer state is always "start".
// getConfig reads any other key from the system property "waps.<key>" (for example waps.ip, the
// clip server's address), and answers null when it is unset.
package com.waps;

import android.content.Context;
import android.util.Log;

public class AppConnect {

	private static AppConnect instance;
	private String adViewClassName;

	private AppConnect() {
	}

	public static synchronized AppConnect getInstance(String appId, String channel, Context context) {
		return getInstance(context);
	}

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void setAdViewClassName(String className) {
		adViewClassName = className;
	}

	public String getConfig(String key) {
		if ("idiomofferstate".equals(key)) {
			return "start";
		}
		return System.getProperty("waps." + key);
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("积分", 0);
	}

	/**
	 * Loads the offer-wall view by the name given to setAdViewClassName, as the SDK does.
	 */
	public void showOffers(Context context) {
		try {
			OffersWebView view = (OffersWebView) Class.forName(adViewClassName).newInstance();
			Log.v("AppConnect", "offer wall " + view.getClass().getName());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("ad view class not found: " + adViewClassName, e);
		}
	}

	public void showMore(Context context) {
		Log.v("AppConnect", "showMore");
	}

	public void finalize() {
		synchronized (AppConnect.class) {
			instance = null;
		}
	}
}
