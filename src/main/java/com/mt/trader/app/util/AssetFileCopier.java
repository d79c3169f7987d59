/*
 * Resolves a storage path for a bundled asset and writes the asset there once, for use by callers
 * that need a real file path rather than an asset stream. The folder is a package-named directory
 * on external storage when it is mounted, otherwise the app's internal files directory. The asset
 * is decoded as a bitmap and saved as PNG, so only image assets can be written. The target path is
 * returned even when writing fails; only a failure while resolving the location returns null.
 */
package com.mt.trader.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.nortevio.logutil.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@NBSInstrumented
public class AssetFileCopier {
    public static String copyAssetToStorage(Context context, String fileName) {
        String filesDir = "";
        String filaPath = "";
        try {
            // Both conditions must hold for external storage to be used; otherwise the internal
            // files directory is used.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
                filesDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getPackageName();
                filaPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getPackageName() + File.separator + fileName;
            } else {
                filesDir = context.getFilesDir().getAbsolutePath();
                filaPath = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
            }
        } catch (Exception e) {
            LogUtil.e("getFilePath", "Copy file into sd card fail", e);
            return null;
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            try {
                inputStream = context.getAssets().open(fileName);
                // The directory is created first so that the file stream can create the file
                // inside it.
                new File(filesDir).mkdirs();
                File file = new File(filaPath);
                // An existing file is left untouched, so repeated calls with the same name skip
                // decoding and writing.
                if (!file.exists()) {
                    outputStream = new FileOutputStream(file);
                    // The asset is re-encoded as PNG at quality 100 rather than copied byte for
                    // byte.
                    NBSBitmapFactoryInstrumentation.decodeStream(inputStream).compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                }
            } catch (IOException e) {
                LogUtil.w("getFilePath", e.getMessage());
            } finally {
                inputStream.close();
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            LogUtil.d("getFilePath", "Copy file into sd card:" + filaPath);
        } catch (Exception e) {
            LogUtil.e("getFilePath", "Copy file into sd card fail", e);
        }
        return filaPath;
    }
}
