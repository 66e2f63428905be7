/*
 * Wraps Firebase Analytics in static methods that log events, user properties and screen names.
 * init stores the activity and the analytics instance, and every later call posts its work to that
 * activity's UI thread, so init must run first. The track methods return early when the instance
 * is missing, while setUserProperty and trackScreen rely on init having set it.
 */
package cn.fenvotor.toolkit;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsLibrary {
	static FirebaseAnalytics mFirebaseAnalytics;
	static Activity mActivity = null;

	public static void init(Activity activity) {
		mActivity = activity;

		// An exception here leaves mFirebaseAnalytics null, which turns the track methods into
		// no-ops.
		try {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		} catch (Exception ex) {
		}
	}

	public static void setUserProperty(final String propertyName, final String property) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skips the call when either the property name or its value is empty.
				if (propertyName.equals("") || propertyName.isEmpty() || property.equals("") || property.isEmpty())
					return;

				mFirebaseAnalytics.setUserProperty(propertyName, property);
				Log.e("Hello Firebase", "setUserProperty :" + propertyName + " =" + property);
			}
		} );
	}

	/**
	 * Logs eventName with a fixed ITEM_ID parameter of "1".
	 */
	public static void trackEvent(final String eventName) {
		if (mFirebaseAnalytics == null) return;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle params = new Bundle();
				params.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
				mFirebaseAnalytics.logEvent(eventName, params);
				Log.i("trackEvent", eventName );
			}
		} );
	}

	public static void trackEvent2(final String eventName, final String key, final String value) {
		if (mFirebaseAnalytics == null) return;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle params = new Bundle();
				params.putString(key, value);
				mFirebaseAnalytics.logEvent(eventName, params);
			}
		} );
	}

	/**
	 * Splits both lists on ";" and pairs entries by index, stopping at the end of the shorter
	 * list. The two coin keys are stored as ints and all other keys as strings: keys
	 * "COIN_GAIN_VALUE;source" with values "50;shop" give int 50 and string "shop".
	 */
	public static void trackEvent3(final String eventName, final String keyList, final String valueList) {
		if (mFirebaseAnalytics == null) return;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String keys[] = keyList.split(";");
				String values[] = valueList.split(";");
				Bundle params = new Bundle();
				for (int i = 0; i < keys.length && i < values.length; i++) {
					if (keys[i].equals("COIN_GAIN_VALUE") || keys[i].equals("COIN_COST_VALUE")) {
						params.putInt( keys[i], Integer.parseInt(values[i]));
						Log.e("Hello Firebase", "trackEvent3 Number = "+Integer.parseInt(values[i]));
					} else {
						params.putString(keys[i], values[i]);
					}
				}
				mFirebaseAnalytics.logEvent(eventName, params);
				Log.e("Hello Firebase", "trackEvent3");
			}
		} );
	}

	/**
	 * Logs value as a double with the currency fixed to USD; the Scenario parameter is added only
	 * when key is non-empty.
	 */
	public static void trackEvent4(final String eventName, final String key, final double value) {
		if (mFirebaseAnalytics == null) return;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle params = new Bundle();
				params.putDouble(FirebaseAnalytics.Param.VALUE, value);
				params.putString(FirebaseAnalytics.Param.CURRENCY,"USD");
				if (!key.equals("") && !key.isEmpty()) {
					params.putString("Scenario", key);
				}

				mFirebaseAnalytics.logEvent(eventName, params);
				Log.e("Hello Firebase", "trackEvent4");
			}
		} );
	}

	/**
	 * Uses the standard LEVEL_UP event, with the level as its LEVEL parameter.
	 */
	public static void trackLevelUp(final int level) {
		if (mFirebaseAnalytics == null) return;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle params = new Bundle();
				params.putInt(FirebaseAnalytics.Param.LEVEL, level);
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);
			}
		} );
	}

	/**
	 * Sets the current screen name against the stored activity, leaving the screen class unset.
	 */
	public static void trackScreen(final String screenName) {
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mFirebaseAnalytics.setCurrentScreen(mActivity, screenName, null /*class override*/);
			}
		});
	}

}
