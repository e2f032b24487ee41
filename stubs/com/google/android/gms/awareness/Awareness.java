/*
 * Stand-in for com.google.android.gms.awareness.Awareness (Google Play services Awareness API).
 * Google Play services is a device service that no registry serves; this plain replacement holds
 * the API name a GoogleApiClient is built with and the fence and snapshot entry points.
 */
package com.google.android.gms.awareness;

import com.google.android.gms.common.api.Api;

public final class Awareness {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Awareness.API");

    public static final FenceApi FenceApi = new FenceApi();

    public static final SnapshotApi SnapshotApi = new SnapshotApi();

    private Awareness() {
    }
}
