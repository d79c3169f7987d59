/* Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp): preview thumbnails of a video; none are loaded here. */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;

public class TXImageSprite {

    public TXImageSprite(Context context) {
    }

    public Bitmap getThumbnail(float time) {
        return null;
    }

    public void release() {
    }
}
