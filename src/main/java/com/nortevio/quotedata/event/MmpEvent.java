/*
 * Immutable MMP push event keyed by market code, posted for MMP and level-2 pushes.
 */
package com.nortevio.quotedata.event;

import com.lorneza.data.Mmp;

public class MmpEvent {
    public final String marketCode;
    public final Mmp mmp;

    public MmpEvent(String marketCode, Mmp mmp) {
        this.marketCode = marketCode;
        this.mmp = mmp;
    }
}
