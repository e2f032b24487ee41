/*
 * Stand-in for com.google.android.gms.common.api.PendingResult (Google Play services base): the
 * result of a Play services call that a caller waits for.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends Result> {

    public abstract R await();

    public abstract R await(long time, TimeUnit unit);
}
