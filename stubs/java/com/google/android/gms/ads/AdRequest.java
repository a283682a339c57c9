package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's request (an ad service is not rebuilt): it carries nothing.
 */
public class AdRequest {

    /** Error code reported for every load: no ad to fill. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
