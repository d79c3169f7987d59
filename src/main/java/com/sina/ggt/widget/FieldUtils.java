/*
 * Looks up a field declared directly on a class by name, using reflection, and returns null
 * instead of throwing.
 */
package com.sina.ggt.widget;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

class FieldUtils {

    /**
     * Returns null for a null class, an empty name, a missing field or any exception. A non-public
     * or synthetic field is returned only when forceAccess is true, after being made accessible.
     */
    public static Field getDeclaredField(Class<?> clazz, String fieldName, boolean forceAccess) {
        if ((clazz == null) || TextUtils.isEmpty(fieldName)) {
            return null;
        }
        try {
            Field field = clazz.getDeclaredField(fieldName);
            if (!isAccessible(field)) {
                if (forceAccess) {
                    field.setAccessible(true);
                } else {
                    return null;
                }
            }
            return field;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only the member's own modifiers are checked, not whether its declaring class is public.
     */
    private static boolean isAccessible(Member member) {
        return member != null
                && Modifier.isPublic(member.getModifiers())
                && !member.isSynthetic();
    }
}
