package com.mt.trade.base.quote.holder

//holder for text
class TextHolder(val text: String?) {
}
