/*
 * Extends the AndroidX FileProvider without overriding or adding any behavior.
 */
package com.mt.trader.app.provider.file;

import androidx.core.content.FileProvider;

public class ImagePathProvider extends FileProvider {
}
