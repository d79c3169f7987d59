/*
 * Wraps a list of GMIndustryPlate rows and holds two plate category codes.
 */
package com.sina.ggt.httpprovider.data

data class GMIndustryPlateResult(val list: List<GMIndustryPlate>){
    //板块类别,2-港股,4-美股
    companion object {
        const val TYPE_GG = 2
        const val TYPE_MG = 4
    }
}
