// Stand-in for Firebase Analytics (com.google.firebase.analytics), whose analytics service can't
// be reached here: each call writes what it was given, name and each parameter, to the log under
// the tag "FirebaseAnalytics", e.g. "logEvent level_up {level=3}"; text values are quoted, so
// "{where=\"shop\", coins=25}" tells a string from a number.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static final class Param {
        public static final String CURRENCY = "currency";
        public static final String ITEM_ID = "item_id";
        public static final String LEVEL = "level";
        public static final String VALUE = "value";
    }

    public static final class Event {
        public static final String LEVEL_UP = "level_up";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Names and parameters are not checked, while Firebase drops events that break its rules, such
     * as names over 40 characters, so a logged line need not mean the event would be sent.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder("logEvent ").append(name).append(" {");
        if (params != null) {
            String separator = "";
            for (String key : new TreeSet<>(params.keySet())) {
                Object value = params.get(key);
                text.append(separator).append(key).append('=')
                        .append(value instanceof String ? "\"" + value + "\"" : value);
                separator = ", ";
            }
        }
        Log.i(TAG, text.append('}').toString());
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Log.i(TAG, "setCurrentScreen " + screenName);
    }
}
