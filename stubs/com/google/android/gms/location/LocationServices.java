/*
 * Stand-in for com.google.android.gms.location.LocationServices (Google Play services location):
 * only the API name that a GoogleApiClient is built with.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");
}
