/*
 * Groups four ranked stock lists and exposes them in a fixed order.
 */
package com.sina.ggt.httpprovider.data

data class GGHotGroup (
        val guoqi: List<GGRankStock>,
        val hk2shsz: List<GGRankStock>,
        val hongchou: List<GGRankStock>,
        val lanchou: List<GGRankStock>
){
    val stockList: ArrayList<List<GGRankStock>>
        get(){
            // Builds a new list on each access, in the order hk2shsz, hongchou, guoqi, lanchou.
            return arrayListOf(hk2shsz, hongchou, guoqi, lanchou)
        }
}
