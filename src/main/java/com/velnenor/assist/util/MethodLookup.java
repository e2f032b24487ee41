/*
 * Resolves methods by reflection from names given as strings. Both lookups turn parameter type
 * names into Class objects through toClasses, which takes the eight primitive keywords from a
 * fixed table and loads every other name with Class.forName, so an unknown name fails with
 * ClassNotFoundException.
 */
package com.velnenor.assist.util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class MethodLookup {

    /**
     * Filled once in the static block, because Class.forName cannot load a primitive keyword such
     * as int.
     */
    private static final Map<String, Class<?>> primitiveTypes = new HashMap<>();

    static {
        primitiveTypes.put("int", int.class);
        primitiveTypes.put("long", long.class);
        primitiveTypes.put("boolean", boolean.class);
        primitiveTypes.put("byte", byte.class);
        primitiveTypes.put("char", char.class);
        primitiveTypes.put("short", short.class);
        primitiveTypes.put("float", float.class);
        primitiveTypes.put("double", double.class);
    }

    public static Method findMethod(Class<?> cls, String method, String[] paramTypes) throws ClassNotFoundException, NoSuchMethodException {
        Method statusGetter;
        if (paramTypes != null) {
            // Only methods declared on cls itself are found, public or not; an inherited one
            // throws NoSuchMethodException.
            statusGetter = cls.getDeclaredMethod(method, toClasses(paramTypes));
        } else {
            statusGetter = cls.getDeclaredMethod(method);
        }
        return statusGetter;
    }

    /**
     * Expects a definition such as Foo.bar, resolved against packageName; null, or any count of
     * dot-separated parts other than two, returns false. Once the class loads, a missing public
     * method throws rather than returning false.
     */
    public static boolean hasMethod(String packageName, String methodDefinition, String[] paramTypes) throws ClassNotFoundException, NoSuchMethodException {
        boolean foundMethod = false;
        Class[] params = null;
        if (paramTypes != null) {
            params = toClasses(paramTypes);
        }
        String[] split = null;
        if (methodDefinition != null) {
            split = methodDefinition.split("\\.");
        }
        if (split != null && split.length == 2 && split[0] != null && split[1] != null) {
            Class<?> dependencyClass = Class.forName(packageName + "." + split[0]);
            dependencyClass.getMethod(split[1], params);
            foundMethod = true;
        }
        return foundMethod;
    }

    private static Class<?>[] toClasses(String[] paramTypes) throws ClassNotFoundException {
        int numTypes = paramTypes.length;
        final Class[] cParams = new Class[numTypes];
        for (int i = 0; i < numTypes; ++i) {
            String paramType = paramTypes[i];
            if (primitiveTypes.keySet().contains(paramType)) {
                cParams[i] = primitiveTypes.get(paramType);
            } else {
                cParams[i] = Class.forName(paramType);
            }
        }
        return cParams;
    }
}
