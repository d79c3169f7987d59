/*
 * Copies a packaged asset byte-for-byte to a file path, closing both streams through use even when
 * copying throws.
 */
@file:JvmName("AssetManagerUtil")

package com.sina.ggt.skin.util

import android.content.res.AssetManager
import java.io.FileOutputStream

const val PREFIX = "file:///android_asset/"

/**
 * asset copy to
 */
fun AssetManager.copyTo(assetFile: String, targetFile: String) {
    open(assetFile).use { inputStream ->
        FileOutputStream(targetFile).use {fos ->
            inputStream.copyTo(fos)
        }
    }
}
