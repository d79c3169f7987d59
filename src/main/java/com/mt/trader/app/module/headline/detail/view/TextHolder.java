/*
 * Mutable holder wrapping a single public text field.
 */
package com.mt.trader.app.module.headline.detail.view;

public class TextHolder {

    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
