/*
 * Stand-in for the Google consent SDK's form: a plain dialog offering the options that the
 * builder asked for. A choice is kept for the next update; closing without one reports UNKNOWN.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {

    private final Builder builder;

    private ConsentForm( Builder builder ) {
        this.builder = builder;
    }

    /**
     * Calls onConsentFormLoaded at once. The SDK's form loads its page asynchronously first.
     */
    public void load() {
        builder.listener.onConsentFormLoaded();
    }

    public void show() {
        final List<ConsentStatus> options = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (builder.personalized) {
            options.add(ConsentStatus.PERSONALIZED);
            labels.add("Personalized ads");
        }
        if (builder.nonPersonalized) {
            options.add(ConsentStatus.NON_PERSONALIZED);
            labels.add("Non-personalized ads");
        }
        new AlertDialog.Builder(builder.context)
                .setTitle("Ads consent")
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        ConsentInformation.getInstance(builder.context).setConsentStatus(options.get(which));
                        builder.listener.onConsentFormClosed(options.get(which), false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel( DialogInterface dialog ) {
                        builder.listener.onConsentFormClosed(ConsentStatus.UNKNOWN, false);
                    }
                })
                .show();
        builder.listener.onConsentFormOpened();
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;

        /**
         * privacyUrl is ignored in this stub, whereas the SDK's form shows that link to the user.
         */
        public Builder( Context context, URL privacyUrl ) {
            this.context = context;
        }

        public Builder withListener( ConsentFormListener listener ) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
