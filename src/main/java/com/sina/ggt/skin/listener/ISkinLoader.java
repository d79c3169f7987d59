/*
 * Registers ISkinUpdate observers and lets callers announce a skin change to them.
 */
package com.sina.ggt.skin.listener;

public interface ISkinLoader {
    void attach(ISkinUpdate observer);

    void detach(ISkinUpdate observer);

    void notifySkinUpdate();
}
