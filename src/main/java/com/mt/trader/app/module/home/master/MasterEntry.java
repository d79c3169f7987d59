/*
 * Holds a single integer id, set by the constructor.
 */
package com.mt.trader.app.module.home.master;

public class MasterEntry {
    public int id;

    public MasterEntry(int id) {
        this.id = id;
    }
}
