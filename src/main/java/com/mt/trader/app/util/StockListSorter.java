/*
 * Reorders a stock list by market and records in static fields where each market's block lands.
 * QuoteFormatter splits the stocks into US, HK and other groups. Between hours 8 and 17 the order
 * is HK, other, US, and at other hours it is US, HK, other. The static index fields are
 * overwritten on every call, so a reader must read them after the sortByMarket call whose result
 * they index.
 */
package com.mt.trader.app.util;

import com.nortevio.quotation.chart.DateFormats;
import com.lorneza.data.Stock;
import com.velretro.quoteutils.QuoteFormatter;

import java.util.ArrayList;
import java.util.List;

public class StockListSorter {
    /**
     * firstGroupStart and firstGroupEnd bound the HK block, secondGroupStart and thirdGroupStart
     * are the first and last US indices, and secondGroupEnd and thirdGroupEnd are the first and
     * last other-market indices.
     */
    public static int firstGroupStart;
    public static int firstGroupEnd;
    public static int secondGroupStart;
    public static int thirdGroupStart;
    public static int secondGroupEnd;
    public static int thirdGroupEnd;


    /**
     * Returns size - 1 but never less than 0, so an empty list and a one-element list both give 0,
     * and an empty group still reports an end equal to its start.
     */
    private static int getLastIndex(List<Stock> list){
        return (list.size() - 1) > 0 ? list.size() - 1 : 0;
    }

    /**
     * The hour is the text before the first ':' of formatTime's output; hours 8 through 17
     * inclusive count as daytime, so "17:59" is daytime and "18:00" is not.
     */
    private static boolean isDaytimeSession(){
        String dateStr = DateFormats.formatTime(System.currentTimeMillis());
        String[] split = dateStr.split(":");
        return Integer.parseInt(split[0]) >= 8 && Integer.parseInt(split[0]) <= 17;
    }

    public static List sortByMarket(List<Stock> source){
        boolean isTradingStartS = isDaytimeSession();
        List result = new ArrayList();
        List hkStocks = new ArrayList<Stock>();
        List usStocks = new ArrayList<Stock>();
        List otherStocks = new ArrayList<Stock>();
        Stock stock;
        for (Stock stock1 : source) {
            stock = stock1;
            if (QuoteFormatter.INSTANCE.isUsMarket(stock.market)){
                usStocks.add(stock);
            } else if (QuoteFormatter.INSTANCE.isHkMarket(stock.market)){
                hkStocks.add(stock);
            } else {
                otherStocks.add(stock);
            }
        }
        if (isTradingStartS){
            // With 2 HK, 3 other and 1 US stock in daytime: HK spans 0-1, other spans 2-4 and US
            // spans 5-5.
            result.addAll(hkStocks);
            result.addAll(otherStocks);
            result.addAll(usStocks);
            // hk
            firstGroupStart = 0;
            firstGroupEnd = getLastIndex(hkStocks);
           // other
            secondGroupEnd = hkStocks.size();
            thirdGroupEnd = hkStocks.size() + getLastIndex(otherStocks);
            // us
            secondGroupStart = hkStocks.size() + otherStocks.size();
            thirdGroupStart = hkStocks.size() + otherStocks.size() + getLastIndex(usStocks);
        } else {
            // With the same counts outside daytime: US spans 0-0, HK spans 1-2 and other spans
            // 3-5.
            result.addAll(usStocks);
            result.addAll(hkStocks);
            result.addAll(otherStocks);
            // usStocks
            secondGroupStart = 0;
            thirdGroupStart = getLastIndex(usStocks);
            // hk
            firstGroupStart = usStocks.size();
            firstGroupEnd = usStocks.size() + getLastIndex(hkStocks);
            // other
            secondGroupEnd = usStocks.size() + hkStocks.size();
            thirdGroupEnd = usStocks.size() + hkStocks.size() + getLastIndex(otherStocks);

        }
        return result;
    }
}
