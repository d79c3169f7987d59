/* Stand-in for DoKit's AbstractKit (com.didichuxing.doraemonkit.kit): one entry of the tool panel. */
package com.didichuxing.doraemonkit.kit;

import android.content.Context;

public abstract class AbstractKit {

    /** string resource of the entry's name */
    public abstract int getName();

    /** drawable resource of the entry's icon */
    public abstract int getIcon();

    public void onClick(Context context) {
    }

    public void onAppInit(Context context) {
    }
}
