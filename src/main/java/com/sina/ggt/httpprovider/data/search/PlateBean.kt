package com.sina.ggt.httpprovider.data.search

/**
 * Every field defaults to null and stays null unless set.
 */
class PlateBean {
   var ExchangeName: String? = null
   var ExchangeID: String? = null
   var InstrumentName: String? = null
   var InstrumentID: String? = null
}
