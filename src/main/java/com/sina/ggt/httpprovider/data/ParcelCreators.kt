package com.sina.ggt.httpprovider.data

import android.os.Parcelable

/**
 * The CREATOR of a @Parcelize class. The plugin adds that static field to the class file only,
 * so Kotlin code in this package reads it through this function instead of `T.CREATOR`.
 */
@Suppress("UNCHECKED_CAST")
internal inline fun <reified T : Parcelable> parcelCreator(): Parcelable.Creator<T> =
        T::class.java.getField("CREATOR").get(null) as Parcelable.Creator<T>
