/*
 * Stand-in for the Google consent SDK: no consent server exists here. The status is the one last
 * chosen in a consent form, kept in the app's SharedPreferences; the location counts as in the
 * EEA or unknown unless set otherwise.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static boolean inEeaOrUnknown = true;
    private final SharedPreferences preferences;

    private ConsentInformation( Context context ) {
        preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance( Context context ) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public static void setRequestLocationInEeaOrUnknown( boolean value ) {
        inEeaOrUnknown = value;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEeaOrUnknown;
    }

    public void setConsentStatus( ConsentStatus status ) {
        preferences.edit().putString("status", status.name()).apply();
    }

    /** Answers later on the main thread. */
    public void requestConsentInfoUpdate( String[] publisherIds, final ConsentInfoUpdateListener listener ) {
        final ConsentStatus status = ConsentStatus.valueOf(preferences.getString("status", "UNKNOWN"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(status);
            }
        });
    }
}
