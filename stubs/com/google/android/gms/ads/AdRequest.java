/* Stand-in for the Google Mobile Ads request: it keeps the network extras it is built with. */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {

    private final Map<Class<?>, Bundle> extras;

    private AdRequest( Builder builder ) {
        extras = builder.extras;
    }

    public Bundle getNetworkExtrasBundle( Class<?> adapter ) {
        return extras.get(adapter);
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        /**
         * The ID is ignored here; the real SDK serves test ads to that device.
         */
        public Builder addTestDevice( String deviceId ) {
            return this;
        }

        public Builder addNetworkExtrasBundle( Class<?> adapter, Bundle networkExtras ) {
            extras.put(adapter, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
