/*
 * Acts as an error sink for reflective calls. uncaughtException stores the latest throwable, and
 * rethrow later raises it as a RemoteException: either the stored exception itself, or a new one
 * that has it as its cause.
 */
package com.velnenor.runtimeskinning;

import android.os.RemoteException;

/**
 * Records a reported exception and rethrows it later as a RemoteException.
 */
class ExceptionRethrower implements Thread.UncaughtExceptionHandler {
    private Throwable mError;

    /**
     * Does nothing when nothing was recorded. The stored error is never cleared, so a second call
     * throws again.
     */
    void rethrow() {
        if (mError != null) {
            RemoteException remoteException;
            if (mError instanceof RemoteException) {
                remoteException = (RemoteException) mError;
            } else {
                remoteException = new RemoteException();
                remoteException.initCause(mError);
            }

            ExceptionRethrower.<RuntimeException>throwUnchecked(remoteException);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        mError = e;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
