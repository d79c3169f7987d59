/*
 * Keeps skin packages in a "skin" folder next to the app's files directory and records themes as
 * JSON in the context's private preferences. Asset or external package files are copied into that
 * folder once, or again when forced. Each theme is stored under its own name as the key. Two
 * further keys hold only the names of the current and default themes, which are then looked up as
 * themes.
 */
@file:JvmName("SkinUtil")

package com.sina.ggt.skin.util

import android.content.Context
import com.sina.ggt.skin.SkinConfig
import com.sina.ggt.skin.SkinTheme
import java.io.File

const val KEY_DEFAULT_THEME_NAME = "default_skin_theme_name"
const val KEY_CURRENT_THEME_NAME = "current_skin_theme_name"
const val DIR_NAME = "skin"
const val SKIN_ASSET = "file:///android_asset/"
const val SKIN_ASSET_PATH = SKIN_ASSET + DIR_NAME + "/"

/**
 * Creates the folders above the file in relativePath; for example, "a/b.skin" creates "skin/a",
 * while a name with no "/" only ensures the cache folder itself.
 */
private fun checkSkinCacheDir(context: Context, relativePath: String) {

    var dir: String = ""
    if(relativePath.lastIndexOf("/") != -1) {
        dir = relativePath.substring(0, relativePath.lastIndexOf("/"))
    }

    var file = File(getSkinCacheDir(context).absolutePath + File.separator + dir)
    if (!file.exists()) {
        file.mkdirs()
    }

}

/**
 * Returns null unless the URI is under the asset skin folder; otherwise copies only when the
 * target is missing or force is set, and returns the target either way.
 */
fun copyAssetSkinPackage(context: Context, uriString: String, force: Boolean = false): File? {
    if (!uriString.startsWith(SKIN_ASSET_PATH)) {
        i("error: copyAssetSkinPackage $uriString not asset file")
        return null
    }
    val relativePath = getRelativeSkinPath(uriString)
    val targetFile: File = File(getSkinCacheDir(context).absolutePath + File.separator + relativePath)
    if (!targetFile.exists() || force) {
        checkSkinCacheDir(context, relativePath)
        // With force, an existing copy is removed before the asset is written again.
        if (targetFile.exists()) {
            targetFile.delete()
        }
        i("copyAssetSkinPackage: sourceFile: $uriString, targetFile: ${targetFile.absolutePath}")
        // Removing the asset prefix leaves an asset-relative path such as "skin/red.skin", which
        // is the form the asset manager expects.
        context.assets.copyTo(uriString.replace(SKIN_ASSET, ""), targetFile.absolutePath)
    }
    return targetFile
}

/**
 * A path already inside the cache folder is returned directly, or null if it is gone, so it is
 * never copied onto itself.
 */
fun copySkinPackage(context: Context, filePath: String, force: Boolean = false): File? {
    val skinCacheDir = SkinConfig.getSkinCacheDir(context).absolutePath
    if (filePath.startsWith(skinCacheDir)) {
        val assetFile: File = File(filePath)
        return if (assetFile.exists()) assetFile else null
    }
    val relativePath = getRelativeSkinPath(filePath)
    val targetFile: File = File(skinCacheDir + File.separator + relativePath)
    val assetFile: File = File(filePath)
    // A missing source still succeeds when an earlier copy exists in the cache.
    if (!assetFile.exists()) {
        if(targetFile.exists()) {
            i("warning: copySkinPackage $filePath not exists, but cache ${targetFile.absolutePath} exists")
            return targetFile
        }
        i("error: copySkinPackage $filePath not exists")
        return null
    }
    if (!targetFile.exists() || force) {
        checkSkinCacheDir(context, relativePath)
        i("copySkinPackage: sourceFile: $filePath, targetFile: ${targetFile.absolutePath}")
        // Overwrite follows force; without force this line is only reached when the target does
        // not exist.
        assetFile.copyTo(targetFile, force)
    }
    return targetFile
}

fun deleteSkinPackage(context: Context, skinName: String) {
    var file = File(SkinConfig.getSkinCacheDir(context).absolutePath + File.separator + skinName)
    if (file.exists()) {
        file.delete()
        i("deleteSkinPackage: " + file.absolutePath)
    } else {
        i("deleteSkinPackage error: " + file.absolutePath + " not exists")
    }
}


fun saveOrUpdateTheme(context: Context, theme: SkinTheme) {
    val editor = context.getPrivateSP().edit()
    editor.putString(theme.name, theme.toJson())
    editor.apply()
}

/**
 * A null list does nothing; all themes are written through one editor and applied once.
 */
fun saveOrUpdateThemes(context: Context, themes: List<SkinTheme>?) {
    if (themes == null) {
        return
    }
    val editor = context.getPrivateSP().edit()
    for (item in themes) {
        editor.putString(item.name, item.toJson())
    }
    editor.apply()
}



fun getCurrentTheme(context: Context): SkinTheme? {
    return getTheme(context, context.getPrivateSP().getString(KEY_CURRENT_THEME_NAME, "") ?: "")
}

/**
 * Falls back to the built-in system theme whenever the stored default name yields no parsed theme.
 */
fun getDefaultTheme(context: Context): SkinTheme {
    return getTheme(context, context.getPrivateSP().getString(KEY_DEFAULT_THEME_NAME, "") ?: "") ?: SkinTheme.buildSystemTheme()
}

// Strips the asset prefix, or keeps only the part after the last "/" for other paths
private fun getRelativeSkinPath(assetSkin: String): String {
    var relativePath = assetSkin
    if (assetSkin.startsWith(SKIN_ASSET_PATH)) {
        relativePath = relativePath.substring(SKIN_ASSET_PATH.length)
    } else if (assetSkin.startsWith(SKIN_ASSET)) {
        relativePath = relativePath.substring(SKIN_ASSET.length)
    } else if (assetSkin.indexOf("/") >= 0) {
        relativePath = relativePath.substring(assetSkin.lastIndexOf("/") + 1)
    }
    return relativePath
}

fun getSkinCacheDir(context: Context): File {
    // Uses the parent of filesDir, so the folder sits beside "files" rather than inside it; it is
    // created on demand.
    val cacheDir: File = File(context.filesDir.parent + File.separator + DIR_NAME)
    if (!cacheDir.exists()) {
        cacheDir.mkdirs()
    }
    return cacheDir
}

fun getTheme(context: Context, themeName: String): SkinTheme? {
    return SkinTheme.parseJson(context.getPrivateSP().getString(themeName, ""))
}


fun isNewsTheme(newsTheme: SkinTheme, theme: SkinTheme?): Boolean {
    // True when nothing is stored yet, when the names differ, or when either version code is
    // higher. For example, stored version 3 against new version 4 with the same name gives true.
    return theme == null || !isSameTheme(newsTheme, theme) || newsTheme.versionCode > theme.versionCode ||
            newsTheme.appVersionCode > theme.appVersionCode
}

fun isSameTheme(theme1: SkinTheme, theme2: SkinTheme): Boolean {
    return theme1.name == theme2.name
}

fun removeTheme(context: Context, themeName: String) {
    val editor = context.getPrivateSP().edit()
    editor.remove(themeName)
    editor.apply()
}

fun saveCurrentTheme(context: Context, name: String?) {
    // A null or empty name clears the key instead of storing a blank value; saveDefaultTheme
    // behaves the same way.
    if (name == null || name.isEmpty()) {
        val editor = context.getPrivateSP().edit()
        editor.remove(KEY_CURRENT_THEME_NAME)
        editor.apply()
        return
    }
    val editor = context.getPrivateSP().edit()
    editor.putString(KEY_CURRENT_THEME_NAME, name)
    editor.apply()
}

fun saveDefaultTheme(context: Context, name: String?) {
    if (name == null || name.isEmpty()) {
        val editor = context.getPrivateSP().edit()
        editor.remove(KEY_DEFAULT_THEME_NAME)
        editor.apply()
        return
    }
    val editor = context.getPrivateSP().edit()
    editor.putString(KEY_DEFAULT_THEME_NAME, name)
    editor.apply()
}
