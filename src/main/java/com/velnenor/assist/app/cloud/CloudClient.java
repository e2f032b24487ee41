package com.velnenor.assist.app.cloud;

import android.content.Context;

import com.velnenor.assist.app.network.ServiceClient;
import com.velnenor.assist.config.BuildChannel;

import java.security.SignatureException;
import java.util.concurrent.TimeoutException;

/**
 * Creates the client the cloud sync runs with.
 */
public final class CloudClient {

    /**
     * Declares the failures CloudTask reports for a sync; creating the client raises neither.
     */
    public static ServiceClient create(Context context, BuildChannel channel)
            throws SignatureException, TimeoutException {
        return new ServiceClient(context, channel);
    }
}
