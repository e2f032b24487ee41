/*
 * Wraps Java reflection so that failures become null results instead of exceptions. The find
 * methods locate declared members, make them accessible, and reject them when the declared type
 * does not fit. The get and invoke methods log failures and return null. The Reporting variants
 * also pass each failure to an UncaughtExceptionHandler so the caller can raise it afterwards.
 */
package com.velnenor.runtimeskinning;

import android.util.Log;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.NoSuchElementException;

class ReflectionUtils {
    /**
     * Returns null when reading fails; pass a null target for a static field. The cast throws
     * ClassCastException if the value is not an instance of returnType.
     */
    public static <T> T getFieldValue(Field field, Object target, Class<T> returnType) {
        Object value = null;
        try {
            value = field.get(target);
        } catch (IllegalArgumentException e) {
            Log.w("runtime-skinning-lib", "Error reading " + field.getName(), e);
        } catch (IllegalAccessException e2) {
            Log.w("runtime-skinning-lib", "Error reading " + field.getName(), e2);
        }
        return returnType.cast(value);
    }

    public static <T> T invokeMethod(Method method, Object target, Class<T> returnType, Object... params) {
        return invokeMethodReporting(method, target, null, returnType, params);
    }

    /**
     * With a null method, nothing is invoked and null is returned. For a primitive return, invoke
     * yields a boxed value, so returnType must be the wrapper class, as queryVersion does with
     * Integer.class; with Integer.TYPE the cast of a non-null result fails.
     */
    public static <T> T invokeMethodReporting(Method method, Object target, Thread.UncaughtExceptionHandler reportingHandler, Class<T> returnType, Object... params) {
        Object result = null;
        if (method != null) {
            try {
                result = method.invoke(target, params);
            } catch (IllegalArgumentException e) {
                if (reportingHandler != null) {
                    reportingHandler.uncaughtException(Thread.currentThread(), e);
                }
                Log.w("runtime-skinning-lib", "Error invoking " + method.getName(), e);
            } catch (IllegalAccessException e2) {
                if (reportingHandler != null) {
                    reportingHandler.uncaughtException(Thread.currentThread(), e2);
                }
                Log.w("runtime-skinning-lib", "Error invoking " + method.getName(), e2);
            } catch (InvocationTargetException e3) {
                if (reportingHandler != null) {
                    reportingHandler.uncaughtException(Thread.currentThread(), e3);
                }
                Log.w("runtime-skinning-lib", "Error invoking " + method.getName(), e3);
            }
            // After a caught failure the result is still null, and casting null always succeeds.
            result = returnType.cast(result);
        }
        return (T) result;
    }

    /**
     * getDeclaredField searches only clazz itself, not its superclasses. Returns null both when
     * the field is absent and when its type is not assignable to fieldType.
     */
    public static Field findField(Class<?> clazz, String fieldName, Class<?> fieldType) {
        Field field = null;
        try {
            field = clazz.getDeclaredField(fieldName);
            makeAccessible(field);
            if (!fieldType.isAssignableFrom(field.getType())) {
                return null;
            }
            return field;
        } catch (NoSuchFieldException e) {
            return field;
        }
    }

    public static Method findMethod(Class<?> clazz, String methodName, Class<?> returnType, Class<?>... paramTypes) {
        return findMethodReporting(null, clazz, methodName, returnType, paramTypes);
    }

    /**
     * Only finds methods declared on clazz itself with exactly these parameter types; a null
     * paramTypes array is treated as no parameters.
     */
    public static Method findMethodReporting(ExceptionRethrower reportingHandler, Class<?> clazz, String methodName, Class<?> returnType, Class<?>... paramTypes) {
        Method method = null;
        try {
            method = clazz.getDeclaredMethod(methodName, paramTypes);
            makeAccessible(method);
            if (!returnType.isAssignableFrom(method.getReturnType())) {
                method = null;
            }
        } catch (NoSuchMethodException e) {
            method = null;
        }
        // Reports both a missing method and a wrong return type
        if (method == null && reportingHandler != null) {
            reportingHandler.uncaughtException(Thread.currentThread(), new NoSuchElementException());
        }
        return method;
    }

    /**
     * Returns null when the class cannot be loaded, so callers cannot tell a missing class from a
     * missing method.
     */
    public static Method findMethodByClassName(String className, String methodName, Class<?> returnType, Class<?>... paramTypes) {
        try {
            return findMethod(Class.forName(className), methodName, returnType, paramTypes);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * setAccessible lifts Java access checks so that private or hidden members can be read and
     * invoked.
     */
    private static void makeAccessible(AccessibleObject object) {
        if (!object.isAccessible()) {
            object.setAccessible(true);
        }
    }
}
