/*
 * Calls an onResult(int, String) method on any object by reflection, so a listener needs no shared
 * type with this code.
 */
package com.ixtatec.assistant.josdk.core.interfaces;

import com.ixtatec.assistant.josdk.core.internal.util.UtilLog;

import java.lang.reflect.Method;

public final class WrapperPayResultListener {
    private final Object instance;
    private final Method onResult;

    public WrapperPayResultListener(Object proxy) {
        this.instance = proxy;
        // getDeclaredMethod finds only methods declared on the object's own class, not inherited
        // ones; when none matches, onResult stays null.
        onResult = getMethod(instance.getClass(), "onResult", int.class, String.class);
    }

    public void onResult(int code, String message) {
        try {
            // With a null method this invoke throws NullPointerException; that failure, and any
            // other failure from the call, is logged rather than passed to the caller.
            onResult.invoke(instance, code, message);
        } catch (Exception e) {
           UtilLog.logAE(e);
        }
    }

    private static Method getMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            return null;
        }
    }
}
