/*
 * Carries a newly chosen font size to event bus subscribers.
 */
package com.mt.trader.app.module.me.setting.textsize;

//更改字号的事件
public class TextSizeEvent {

    public int size;
    public TextSizeEvent(int size){
        this.size = size;
    }
}
