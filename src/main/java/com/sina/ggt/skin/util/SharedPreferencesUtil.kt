/*
 * edit runs a block on one Editor, then either commits synchronously or applies asynchronously.
 * find picks a getter from the runtime type of the default: Long, String, Int, Boolean and Float
 * use native getters. Any other value is stored as a Java-serialized object, turned into text with
 * ISO-8859-1 and URL encoding, and read back by reversing those steps.
 */
@file:JvmName("SharedPreferencesUtil")

package com.sina.ggt.skin.util

import android.annotation.SuppressLint
import android.content.SharedPreferences
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.URLEncoder

@SuppressLint("ApplySharedPref")
fun SharedPreferences.edit(  commit: Boolean = false,  action: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    action(editor)
    if (commit) editor.commit() else editor.apply()
}

@Suppress("UNCHECKED_CAST")
fun <A> SharedPreferences.find(name: String, default: A): A {
    val res: Any? = when (default) {
        is Long -> getLong(name, default as Long)
        is String -> getString(name, default)
        is Int -> getInt(name, default as Int)
        is Boolean -> getBoolean(name, default as Boolean)
        is Float -> getFloat(name, default as Float)
        else -> {
            // The serialized default is the fallback string, so a missing key yields a copy of the
            // default; a null default also lands here.
            deSerialization<A>(getString(name, serialize(default)) ?: "")
        }
    }
    return res as Any as A
}

private fun <A> serialize(obj: A): String {
    val byteArrayOutputStream = ByteArrayOutputStream()
    val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
    objectOutputStream.writeObject(obj)
    // ISO-8859-1 maps each byte to one char and back, so the bytes survive the round trip through
    // deSerialization.
    val serStr = URLEncoder.encode(byteArrayOutputStream.toString("ISO-8859-1"), "UTF-8")
    objectOutputStream.close()
    byteArrayOutputStream.close()
    return serStr
}

@Suppress("UNCHECKED_CAST")
private fun <A> deSerialization(encoded: String): A {
    val redStr = java.net.URLDecoder.decode(encoded, "UTF-8")
    val byteArrayInputStream = ByteArrayInputStream(redStr.toByteArray(charset("ISO-8859-1")))
    val objectInputStream = ObjectInputStream(byteArrayInputStream)
    val obj = objectInputStream.readObject()
    objectInputStream.close()
    byteArrayInputStream.close()
    return obj as A
}
