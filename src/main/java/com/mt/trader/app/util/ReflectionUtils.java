/*
 * Calls methods by name through reflection, returning null instead of throwing. findMethod walks
 * from the given class up through its superclasses. invokeMethod and invokeStaticMethod check
 * their arguments, make the found method accessible, invoke it and swallow any Throwable.
 */
package com.mt.trader.app.util;

import java.lang.reflect.Method;

public abstract class ReflectionUtils {

    /**
     * getDeclaredMethod matches the name and the exact parameter types, private methods included.
     * On a miss the search retries in the superclass until it passes Object, and interfaces are
     * never searched.
     */
    private static Method findMethod(Class<?> aClass, String name, Class<?>[] parameterTypes) {
        try {
            return aClass.getDeclaredMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            Class<?> superClass = aClass.getSuperclass();
            if (superClass == null) {
                return null;
            }
            return findMethod(superClass, name, parameterTypes);
        }
    }

    /**
     * Returns null for null or mismatched arguments, a missing method, any exception the method
     * throws, or a method that itself returns null or is void. The cast to T is unchecked, so a
     * wrong type fails only at the caller.
     */
    public static <T> T invokeMethod(Object object, String methodName, Class[] parameterTypes, Object[] parameters) {
        if (object == null || methodName == null || parameterTypes == null || parameters == null || parameterTypes.length != parameters.length) {
            return null;
        }
        try {
            Method method = findMethod(object.getClass(), methodName, parameterTypes);
            if (method != null) {
                method.setAccessible(true);
                return (T) method.invoke(object, parameters);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * A shortcut for a static method that takes no parameters.
     */
    public static <T> T invokeStatic(Class<?> clazz, String methodName) {
        return invokeStaticMethod(clazz, methodName, new Class[]{}, new Object[]{});
    }

    public static <T> T invokeStaticMethod(Class<?> clazz, String methodName, Class[] parameterTypes, Object[] parameters) {
        if (clazz == null || methodName == null || parameterTypes == null || parameters == null || parameterTypes.length != parameters.length) {
            return null;
        }
        try {
            Method method = findMethod(clazz, methodName, parameterTypes);
            if (method != null) {
                method.setAccessible(true);
                // The Class object is passed as the receiver, which invoke ignores for static
                // methods. For a found instance method it fails unless the method is declared on
                // Object, and the catch turns that failure into null.
                return (T) method.invoke(clazz, parameters);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

}
