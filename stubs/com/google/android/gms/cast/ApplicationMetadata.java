/*
 * Stand-in for Google Play services' com.google.android.gms.cast.ApplicationMetadata (not served):
 * what a cast receiver application reports about itself.
 */
package com.google.android.gms.cast;

public class ApplicationMetadata {
    private String applicationId;
    private String name;

    public String getApplicationId() {
        return applicationId;
    }

    public String getName() {
        return name;
    }
}
