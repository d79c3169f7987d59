/*
 * Treats a null list the same as an empty one.
 */
@file:JvmName("ListUtil")

package com.sina.ggt.skin.util

fun <T> isSafeEmpty(list: List<T>?): Boolean {
    return list?.isEmpty() ?: true
}
