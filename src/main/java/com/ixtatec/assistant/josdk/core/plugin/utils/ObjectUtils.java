/*
 * Null-tolerant equality check: two nulls are equal, a null never equals a non-null, and otherwise
 * the first object's equals decides.
 */
package com.ixtatec.assistant.josdk.core.plugin.utils;

public final class ObjectUtils {

    public static boolean equals(Object object1, Object object2) {
        if (object1 == null) {
            return object2 == null;
        }
        if (object2 == null) {
            return false;
        }
        return object1.equals(object2);
    }
}
