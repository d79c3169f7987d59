package com.mt.trader.app.run;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * android-gif-drawable loads its native decoder when its handle class is first used; under Robolectric there is
 * none to load: {@link ShadowGifInfoHandle} decodes on the host instead, so loading is a no-op here.
 */
@Implements(className = "pl.droidsonroids.gif.LibraryLoader", isInAndroidSdk = false)
public class ShadowGifLibraryLoader {

    @Implementation
    protected static void loadLibrary() {
    }
}
