/*
 * Holds one public boolean, given at construction and changeable later.
 */
package com.mt.trader.app.events;

/*
   单独一个bool类型的
 */
public class FlagHolder {
    public boolean enabled;
    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
