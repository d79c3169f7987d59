package com.sina.ggt.httpprovider.data

data class BKFinance(
        val PlateEi: Int = 0,
        val PlateRate: Double = 0.0,
        val NetMaxOrd: Double = 0.0,
        val NetMainIn: Double = 0.0,
        val MainIn: Double = 0.0,
        val MainOut: Double = 0.0,
        val SecurityCode: String = "",
        val SecurityName: String = "--"
){
    /**
     * Compares every constructor field; Double fields use ==, so two NaN values are not equal.
     */
    override fun equals(other: Any?): Boolean {
        return if(other !is BKFinance) {
            false
        }else{
            other.SecurityCode == SecurityCode && other.SecurityName == SecurityName && other.PlateEi == PlateEi
                    && other.PlateRate == PlateRate && other.NetMaxOrd == NetMaxOrd
                    && other.NetMainIn == NetMainIn && other.MainIn == MainIn && other.MainOut == MainOut
        }
    }
    /**
     * Divides by 100,000,000, so a NetMainIn of 250,000,000 gives 2.5.
     */
    val formatMainIn
        get() = this.NetMainIn / (100 * 1000000)
}
