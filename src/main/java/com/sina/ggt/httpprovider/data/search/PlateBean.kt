/*
 * Gson model for one plate entry in search results; every field is nullable and stays null when
 * its JSON key is absent.
 */
package com.sina.ggt.httpprovider.data.search

import com.google.gson.annotations.SerializedName

class PlateBean {
   @SerializedName("ExchangeName")
   var exchangeName: String? = null
   @SerializedName("ExchangeID")
   var exchangeID: String? = null
   @SerializedName("InstrumentName")
   var instrumentName: String? = null
   @SerializedName("InstrumentID")
   var instrumentID: String? = null
}
