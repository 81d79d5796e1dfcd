/* Stand-in for the mobile ads AdRequest; carries nothing. No ad service is rebuilt. */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
