/*
 * An event object that holds a stocks string, copied from the constructor argument.
 */
package com.sina.ggt.httpprovider.live.event

class SearchLiveEvent(stocks:String) {

    var stocks = ""

    init {
        this.stocks = stocks
    }
}
