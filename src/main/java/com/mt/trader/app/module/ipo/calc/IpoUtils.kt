/*
 * Holds IPO helpers that classify an Ipo's phase from the server's current time, pick the smallest
 * quantity entry for one IPO, sort Ipo lists in place by listing date or close time, and turn a
 * clawback ratio into a whole-number multiple. The comparators parse dates themselves and treat
 * unparseable values as equal, so under the stable Collections.sort such entries keep their
 * relative order.
 */
package com.mt.trader.app.module.ipo.calc

import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoQty
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.util.DateUtils2
import com.mt.trade.base.util.TradeUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

object IpoUtils {

    fun getIpoStatus(ayersResult: AyersResult<Ipo>): String {
        val data = ayersResult.data
        // Branches are checked in order and the first match wins, and each window is half-open.
        // For example, a currentTime at or after closeTime but before allotDate gives "2", and one
        // before startTime matches nothing and gives "-1". Start and close are parsed with times,
        // allot and listing dates as dates only.
        return when {
            ayersResult.currentTime < DateUtils2.parseDateTimeMillis(data?.closeTime)
                    && ayersResult.currentTime >= DateUtils2.parseDateTimeMillis(data?.startTime)-> "1"//申购中
            ayersResult.currentTime < DateUtils2.parseDateMillis(data?.allotDate)
                    && ayersResult.currentTime >=  DateUtils2.parseDateTimeMillis(data?.closeTime) -> "2"//待分配

            ayersResult.currentTime < DateUtils2.parseDateMillis(data?.listingDate)
                    && ayersResult.currentTime >= DateUtils2.parseDateMillis(data?.allotDate) -> "3" //待上市
            ayersResult.currentTime >= DateUtils2.parseDateMillis(data?.listingDate) -> "4" //已上市
            else -> "-1"
        }
    }

    fun findMinQtyByIpoId(ipoId: String, list: List<IpoQty>): IpoQty?{
        val filterIpoQtys = ArrayList<IpoQty>()
        for (i in list){
            if(i.ipoId == ipoId){
                filterIpoQtys.add(i)
            }
        }
        var minQty :IpoQty?= null
        // Keeps the first entry with the lowest qty as parsed by TradeUtils.toLong, so qtys 500,
        // 200, 200 yield the first 200. No match or an empty list gives null.
        for (i in filterIpoQtys){
            if(minQty == null){
                minQty = i
            }else{
                if(TradeUtils.toLong(minQty.qty) > TradeUtils.toLong(i.qty)){
                    minQty = i
                }
            }
        }

        return minQty
    }

    private object IpoListingDateComparator : Comparator<Ipo> {
        override fun compare(ipo1: Ipo, ipo2: Ipo): Int {
            // Each call builds its own formatter, so no SimpleDateFormat is shared between calls.
            // Earlier dates sort first, and a parse failure leaves a at 0.
            val formatter = SimpleDateFormat("yyyy-MM-dd")
            var a = 0
            try{
                val ipo1Date = formatter.parse(ipo1.listingDate)
                val ipo2Date = formatter.parse(ipo2.listingDate)

                if (ipo1Date.time > ipo2Date.time) a = 1
                else if (ipo1Date.time < ipo2Date.time) a = -1

            }catch (e: Exception){
                e.printStackTrace()
            }

            return a
        }
    }

    private object IpoCloseTimeComparator : Comparator<Ipo> {
        override fun compare(ipo1: Ipo, ipo2: Ipo): Int {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            var a = 0
            try{
                val ipo1Date = formatter.parse(ipo1.closeTime)
                val ipo2Date = formatter.parse(ipo2.closeTime)

                if (ipo1Date.time > ipo2Date.time) a = 1
                else if (ipo1Date.time < ipo2Date.time) a = -1

            }catch (e: Exception){
                e.printStackTrace()
            }

            return a
        }
    }

    fun sortByListingDate(list: MutableList<Ipo>): Unit{
        Collections.sort(list, IpoListingDateComparator)
    }

    fun sortByCloseTime(list: MutableList<Ipo>): Unit{
        Collections.sort(list, IpoCloseTimeComparator)
    }

    fun calcRatio(subsidyRatio: String?, clawbackRatioNew: String?): String? {
        var result :String? = null
        when{
            subsidyRatio == ""-> { }
            subsidyRatio == "N"-> {
                try {
                    // Only "N" yields a value, 1 / (1 - r), rounded HALF_UP to the scale of
                    // BigDecimal(1), which is zero decimals; r = 0.7 gives 1/0.3 → 3. An r of 1,
                    // or a null or unparseable r, throws inside the try and leaves null.
                    result = (BigDecimal(1).divide(BigDecimal(1).subtract(BigDecimal(clawbackRatioNew!!)), RoundingMode.HALF_UP)).toInt().toString()
                }catch (e: Exception){}
            }
            subsidyRatio == "Y"-> { }
        }
        return result
    }

    fun calcRatioPercent(subsidyRatio: String?, clawbackRatioNew: String?): String? {
        var result :String? = null
        when{
            subsidyRatio == ""-> { }
            subsidyRatio == "N"-> {
                try {
                    // Same as calcRatio, but r is a percentage divided by 100 first, so 70 gives
                    // 1/0.3 → 3. A value of 100 ends in division by zero and null.
                    result = (BigDecimal(1).divide(BigDecimal(1).subtract(BigDecimal(clawbackRatioNew!!).divide(BigDecimal(100))), RoundingMode.HALF_UP)).toInt().toString()
                }catch (e: Exception){}
            }
            subsidyRatio == "Y"-> { }
        }
        return result
    }
}
