/*
 * Holds one security's fund-flow figures within a plate, and Gson's SerializedName maps each
 * capitalized JSON key onto a lower-camel property. Because every parameter has a default, the
 * class gets a no-argument constructor, so keys absent from the JSON leave 0, 0.0, an empty code
 * or a "--" name.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

data class BKFinance(
        @SerializedName("PlateEi") val plateEi: Int = 0,
        @SerializedName("PlateRate") val plateRate: Double = 0.0,
        @SerializedName("NetMaxOrd") val netMaxOrd: Double = 0.0,
        @SerializedName("NetMainIn") val netMainIn: Double = 0.0,
        @SerializedName("MainIn") val mainIn: Double = 0.0,
        @SerializedName("MainOut") val mainOut: Double = 0.0,
        @SerializedName("SecurityCode") val securityCode: String = "",
        @SerializedName("SecurityName") val securityName: String = "--"
){
    /**
     * Replaces the generated equals but still compares all eight properties; null or any
     * non-BKFinance gives false, while hashCode stays generated from the same eight.
     */
    override fun equals(other: Any?): Boolean {
        return if(other !is BKFinance) {
            false
        }else{
            other.securityCode == securityCode && other.securityName == securityName && other.plateEi == plateEi
                    && other.plateRate == plateRate && other.netMaxOrd == netMaxOrd
                    && other.netMainIn == netMainIn && other.mainIn == mainIn && other.mainOut == mainOut
        }
    }
    /**
     * Divides by 100,000,000, so a netMainIn of 250,000,000 gives 2.5.
     */
    val formatMainIn
        get() = this.netMainIn / (100 * 1000000)
}
