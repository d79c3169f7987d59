package com.mt.trader.app.module.me.setting.textsize;

/**
 * Set as the seek bar's touch listener and receives the size section the user picks.
 */
public interface TextSizeListener {
    /**
     * 用户选中的字号
     *
     * @param size 字号
     */
    void onSizeSelected(int size);
}
