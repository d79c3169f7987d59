/*
 * Holds a single public boolean flag, set through the constructor.
 */
package com.mt.trader.app.module.webview;

public class WebOptions {
   public boolean flag ;
    public WebOptions(boolean flag){
        this.flag = flag ;
    }
}
