/* Stand-in for the Google consent SDK: no consent server exists here. */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated( ConsentStatus consentStatus );

    void onFailedToUpdateConsentInfo( String reason );
}
