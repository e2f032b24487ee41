/*
 * Wraps platform calls that are reached only through reflection: a usage-stats launch counter, a
 * package size request, a channel blockability setter and the notification manager's backing
 * service. Lookup and invocation failures are rethrown as IllegalStateException with the cause
 * attached. The exceptions are listener registration and removal, which let checked reflection
 * exceptions reach the caller. The notification wrapper fetches the service once in its
 * constructor, and every later call acts on that object.
 */
package com.velnenor.assist.util;

import android.app.INotificationManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.usage.UsageStats;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.service.notification.ZenModeConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * Methods to access not public available system service functions using reflection.
 */
public class SystemServiceAccess {


    /**
     * Used to get the launch count from UsageStats.
     */
    public static class UsageStatsReader {
        private final UsageStats stats;

        public UsageStatsReader(UsageStats stats) {
            this.stats = stats;
        }

        public int getLaunchCount() {
            try {
                // getDeclaredField searches only the runtime class of stats, so the field must be
                // declared there and not on a superclass; any lookup or read failure becomes
                // IllegalStateException.
                Field launchCountField = stats.getClass().getDeclaredField("mLaunchCount"); // Undocumented field
                return launchCountField.getInt(stats);
            } catch (Exception e) {
                throw new IllegalStateException("Unable to get mLaunchCount", e);
            }
        }
    }

    /**
     * Used to request the package size info from PackageManager.
     */
    public static class PackageSizeReader {

        private final PackageManager packageManager;

        public PackageSizeReader(PackageManager packageManager) {
            this.packageManager = packageManager;
        }

        public static PackageSizeReader create(Context context) {
            return new PackageSizeReader(context.getPackageManager());
        }

        /**
         * Returns nothing, so any size result can reach the caller only through detailsHandler.
         * Errors thrown inside the invoked method are caught and rethrown like lookup errors.
         */
        public void requestSize(String packageName, IPackageStatsObserver detailsHandler) {
            Method sizeMethod;
            try {
                sizeMethod = PackageManager.class.getDeclaredMethod("getPackageSizeInfo",
                        String.class, IPackageStatsObserver.class);
                sizeMethod.invoke(packageManager, packageName, detailsHandler);
            } catch (Exception e) {
                throw new IllegalStateException("Unable to invoke getPackageSizeInfo", e);
            }
        }

    }

    /**
     * Sets ability for user to block notification channel.
     */
    public static class ChannelBlocker {

        private final NotificationChannel channel;

        public ChannelBlocker(NotificationChannel channel) {
            this.channel = channel;

        }

        public static ChannelBlocker wrap(NotificationChannel channel) {
            return new ChannelBlocker(channel);
        }

        public void setBlockable(boolean blockable) {
            Method setBlockable;
            try {
                try {
                    // The second name is tried only on NoSuchMethodException; an error while
                    // invoking either one falls to the outer catch.
                    setBlockable = NotificationChannel.class.getDeclaredMethod("setBlockableSystem", boolean.class);
                } catch (NoSuchMethodException e) {
                    // Later platforms name the same hidden method setBlockable.
                    setBlockable = NotificationChannel.class.getDeclaredMethod("setBlockable", boolean.class);
                }
                setBlockable.invoke(channel, blockable);
            } catch (Exception e) {
                throw new IllegalStateException("Unable to invoke setBlockableSystem", e);
            }
        }

    }

    /**
     * Used to get info about notifications and Automatic Zen rules.
     */
    public static class NotificationManagerWrapper {

        /**
         * Taken from the manager at construction and kept as Object, so later methods can cast it
         * or look up methods on its runtime class.
         */
        private final Object service;

        public static NotificationManagerWrapper create(Context context) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return new NotificationManagerWrapper(nm);
        }

        /**
         * Fetching the service here makes construction fail with IllegalStateException, so every
         * created wrapper has its final service set.
         */
        public NotificationManagerWrapper(NotificationManager nm) {
            Method getService;
            try {
                getService = NotificationManager.class.getDeclaredMethod("getService");
                service = getService.invoke(nm);
            } catch (Exception e) {
                throw new IllegalStateException("Unable to invoke getService", e);
            }
        }

        public Collection<ZenModeConfig.ZenRule> getZenRules() {
            try {
                // The cast assumes the service implements INotificationManager; a failed cast or a
                // null config is caught and rethrown like any other error.
                INotificationManager nm = (INotificationManager) service;
                ZenModeConfig zenConfig = nm.getZenModeConfig();
                return zenConfig.automaticRules.values();
            } catch (Exception e) {
                throw new IllegalStateException("Unable to invoke getZenModeConfig", e);
            }
        }

        /**
         * Builds the listener wrapper and registers it together with a component made from the
         * listener's own context and class. The wrapper is returned because unregisterListener
         * needs that same object. The last argument goes where the looked-up signature expects an
         * int.
         */
        public Object registerListener(NotificationListenerService listener, int appWidgetId) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            Object wrapper = createListenerWrapper(listener);
            ComponentName component = new ComponentName(listener, listener.getClass());
            Method registerMethod = findRegisterMethod();
            registerMethod.invoke(service, wrapper, component, appWidgetId);
            return wrapper;
        }

        /**
         * Unregisters the wrapper that registerListener returned.
         */
        public void unregisterListener(Object wrapper, int userId) throws ReflectiveOperationException {
            // Types are named as strings so the interface class is loaded at call time; the lookup
            // needs an exact match with a method declared on the service's runtime class.
            String[] paramTypes = new String[] {
                    "android.service.notification.INotificationListener",
                    "int"
            };
            MethodLookup.findMethod(service.getClass(), "unregisterListener", paramTypes)
                    .invoke(service, wrapper, userId);
        }

        private Object createListenerWrapper(NotificationListenerService listener) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            // Loaded by its binary name, with $ before the nested class, and its constructor is
            // made accessible before it is called with the listener.
            Class<?> wrapperClass = Class.forName("android.service.notification.NotificationListenerService$NotificationListenerWrapper");
            Constructor<?> constructor = wrapperClass.getDeclaredConstructor(NotificationListenerService.class);
            constructor.setAccessible(true);
            return constructor.newInstance(listener);
        }

        /**
         * Goes through MethodLookup.findMethod, which uses getDeclaredMethod, so the method must
         * be declared on the service's own runtime class, not inherited.
         */
        private Method findRegisterMethod() throws ClassNotFoundException, NoSuchMethodException {
            String[] paramTypes = new String[] {
                    "android.service.notification.INotificationListener",
                    "android.content.ComponentName",
                    "int"
            };
            return MethodLookup.findMethod(service.getClass(), "registerListener", paramTypes);
        }

        /**
         * pkg is passed straight through as the single String argument, and the result is cast to
         * a notification array; lookup, invocation or cast errors become IllegalStateException.
         */
        public StatusBarNotification[] getActiveNotifications(String pkg) {
            Class<?> cls = service.getClass();
            Method mGetActiveNotifications;
            try {
                mGetActiveNotifications = cls.getDeclaredMethod("getActiveNotifications", String.class);
                return (StatusBarNotification[]) mGetActiveNotifications.invoke(service, pkg);
            } catch (Exception e) {
                throw new IllegalStateException("Unable to invoke getActiveNotifications", e);
            }
        }
    }
}
