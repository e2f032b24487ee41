/*
 * Connects to a skin manager service in another package on Android 7 and 7.1 and answers backend
 * queries through it. isSupported checks the platform level, that the service resolves, and that
 * four hidden platform members are found by reflection. attach then creates one
 * ServiceSkinConnection, whose constructor binds at once. Queries block a background thread until
 * the binder arrives, and a read-write lock holds them back while the service is rebound after a
 * disconnect. The reported version is the user id, read via reflection.
 */
package com.velnenor.runtimeskinning;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Implementation for Android 7, backed by the skin manager service.
 */
class ServiceSkinGlue implements SkinGlueBase {
    private static boolean DEBUG = false;

    /**
     * Static, so all instances and subclasses share them; they are filled by isAvailable, and a
     * lookup that returned null is retried on the next call.
     */
    private static Method getUserIdMethod;
    private static Method bindServiceAsUserMethod;
    private static Field currentUserField;
    private static Method getCookieNameMethod;

    private ServiceSkinConnection state;

    /**
     * Null until attach has run.
     */
    public ServiceSkinConnection getSkinState() {
        return state;
    }

    /**
     * Only the first call creates the connection, so binding happens once per glue instance and
     * later contexts are ignored.
     */
    public void attach(Context context) {
        if (state == null) {
            state = new ServiceSkinConnection(context);
        }
    }

    protected synchronized boolean isAvailable() {
        if (getUserIdMethod == null) {
            getUserIdMethod = ReflectionUtils.findMethodByClassName("android.os.UserHandle", //$NON-NLS-1$
                    "myUserId", Integer.TYPE);
        }

        if (bindServiceAsUserMethod == null) {
            bindServiceAsUserMethod = ReflectionUtils.findMethod(Context.class,
                    "bindServiceAsUser", Boolean.TYPE, Intent.class, ServiceConnection.class, Integer.TYPE, UserHandle.class);
        }

        if (currentUserField == null) {
            currentUserField = ReflectionUtils.findField(UserHandle.class, "CURRENT", UserHandle.class);
        }

        if (getCookieNameMethod == null) {
            getCookieNameMethod = ReflectionUtils.findMethod(AssetManager.class,
                    "getCookieName", String.class, Integer.TYPE);
        }

        return getUserIdMethod != null
                && bindServiceAsUserMethod != null
                && currentUserField != null
                && getCookieNameMethod != null;
    }

    public boolean isSupported(Context context) {
        Intent serviceIntent = new Intent();

        serviceIntent.setComponent(new ComponentName(
                "com.velnenor.runtimeskinning.core",
                "com.velnenor.runtimeskinning.manager.SkinManagerService"));

        // The checks short-circuit, so reflection is attempted only on API 24 or 25 and only when
        // the service resolves.
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.N
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1)
                && context.getPackageManager().resolveService(serviceIntent, 0) != null
                && isAvailable();
    }

    @Override
    public SkinBackend getBackend() {
        return getSkinState();
    }

    protected class ServiceSkinConnection implements SkinBackend {

        /**
         * Written by the binder callbacks and read by query threads, hence volatile. It is null
         * before the first connection and after a disconnect.
         */
        private volatile SkinManager service;
        private final Context context;
        /**
         * Counted down once by the first connection and never reset, so later waits pass straight
         * through; after a reconnect, callers are held by the write lock instead.
         */
        private final CountDownLatch connected = new CountDownLatch(1);
        /**
         * A process whose package name is listed here binds as the current user through the hidden
         * bindServiceAsUser.
         */
        private final String[] SYSTEM_UI_PACKAGES = new String[] { "com.android.systemui" }; //$NON-NLS-1$

        private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

        private final ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = SkinManager.Stub.asInterface(binder);
                if (DEBUG) {
                    Log.d("SkinGlueRev5", "onServiceConnected mService=" + service);
                }

                // The write lock is released only if this callback runs on the thread that took it
                // in onServiceDisconnected. On the first connection nobody holds it, so only the
                // latch is released.
                if (lock.isWriteLockedByCurrentThread()) {
                    lock.writeLock().unlock();
                }
                connected.countDown();
            }

            public void onServiceDisconnected(ComponentName name) {
                // Holding the write lock makes getService callers wait on the read lock until the
                // rebound service connects and this lock is released.
                lock.writeLock().lock();
                service = null;
                bind();
                if (DEBUG) {
                    Log.d("SkinGlueRev5", "onServiceDisconnected mService=" + service);
                }
            }
        };

        protected ServiceSkinConnection(Context context) {
            this.context = context;
            bind();
        }

        /**
         * Returns after binding as user on the first matching package; any other process uses a
         * plain bindService with auto-create.
         */
        private void bind() {
            for (String systemUiPackage : SYSTEM_UI_PACKAGES) {
                if (context.getPackageName().equals(systemUiPackage)) {
                    bindAsUser();
                    return;
                }
            }

            context.bindService(createBindIntent(), connection, Context.BIND_AUTO_CREATE);
        }

        private void bindAsUser() {
            UserHandle myUserHandle = null;
            try {
                // UserHandle.CURRENT is static, so the field is read with a null target.
                myUserHandle = ReflectionUtils.getFieldValue(currentUserField, null, UserHandle.class);
                // BIND_AUTO_CREATE is boxed for the reflective call. Reflection failures are
                // logged inside invokeMethod, so this catch sees only other exceptions.
                ReflectionUtils.invokeMethod(bindServiceAsUserMethod, context, Boolean.class, createBindIntent(), connection, Context.BIND_AUTO_CREATE, myUserHandle);
            } catch (Exception e) {
                Log.e("SkinGlueRev5", "Unable to bind to service as user " + myUserHandle, e);
            }
        }

        private Intent createBindIntent() {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                    "com.velnenor.runtimeskinning.core",
                    "com.velnenor.runtimeskinning.manager.SkinManagerService"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        public int getVersion(Context context) {
            return queryVersion();
        }

        /**
         * Throws on the main thread because it may block. While holding the read lock it waits on
         * the latch only if no service is set yet. If the wait is interrupted, it returns the
         * current value, which may be null.
         */
        SkinManager getService() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("getService is not allowed to run on the main thread");
            }

            try {
                lock.readLock().lock();
                if (service == null) {
                    try {
                        connected.await();
                    } catch (InterruptedException e) {
                        Log.e("SkinGlueRev5", "Unable to retrieve ISkinManager");
                    }
                }
                return service;
            } finally {
                lock.readLock().unlock();
            }
        }

        public String getSkin(Context context, int version) throws RemoteException {
            if (DEBUG) {
                Log.d("SkinGlueRev5", "getSkin");
            }

            SkinManager service = getService();
            // The version argument is ignored; returns null when no service could be obtained.
            return service == null ? null : service.getSkinName();
        }

        /**
         * NOTE: The user id is used as version.
         */
        protected int queryVersion() {
            // A fresh rethrower per call, so an error from one query is never raised by another.
            ExceptionRethrower rethrower = new ExceptionRethrower();
            // getUserIdMethod is static, hence the null target.
            int version = ReflectionUtils.invokeMethodReporting(getUserIdMethod, null,
                    rethrower, Integer.class).intValue();
            rethrower.rethrow();

            return version;
        }

        @Override
        public String getDefaultSkin(Context context) {
            ContentResolver resolver = context.getContentResolver();
            String skin = null;

            if (resolver != null) {
                // Calls the provider's getDefaultSkin method and reads the defaultSkin string from
                // the returned Bundle. Yields null when the resolver or the Bundle is null.
                Bundle bundle = resolver.call(Uri.parse(
                        "content://com.velnenor.runtimeskinning.provider.defaultskin"),
                        "getDefaultSkin",
                        null,
                        null);
                if (bundle != null) {
                    skin = bundle.getString("defaultSkin");
                }
            }

            return skin;
        }

    }
}
