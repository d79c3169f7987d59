/*
 * Parses a stock reference shaped as one leading character, a name, then a market-plus-symbol code
 * in parentheses, and opens its quotation detail page. The market prefix is matched
 * case-insensitively and split off by its length, and the remainder becomes the symbol. The Stock
 * is completed by StockUtils.fillExchange and passed to LiveRoomJumper with the source "other". A
 * code with no recognised prefix returns without navigating.
 */
package com.soltetec.newstar.liveroom.helper;

import android.content.Context;

import com.nortevio.quotedata.rate.StockUtils;
import com.lorneza.data.Stock;

public class StockLinkHandler {

    public static void openStockLink(String stockStr, Context context) {
        // For "#Bank(sh600000)", the name is "Bank" and the code is "sh600000". If either
        // parenthesis is missing, indexOf returns -1 and substring throws.
        String stockName = stockStr.substring(1, stockStr.indexOf("("));
        String stockCode = stockStr.substring(stockStr.indexOf("(") + 1, stockStr.indexOf(")"));
        if (stockCode.toLowerCase().startsWith("sh") || stockCode.toLowerCase().startsWith("sz")) {
            //沪深
            Stock stock = new Stock();
            stock.name = stockName;
            // The market keeps the input's original case, since only the comparison was
            // lower-cased; "sh600000" splits into "sh" and "600000".
            stock.market = stockCode.substring(0, 2);
            stock.symbol = stockCode.substring(2);
            StockUtils.fillExchange(stock);
            LiveRoomJumper.accessor.jumpToQuotationDetail3(context, stock, "other");
        } else if (stockCode.toLowerCase().startsWith("hkse") || stockCode.toLowerCase().startsWith("amex") || stockCode.toLowerCase().startsWith("nyse")) {
            //港股, 美股
            Stock stock = new Stock();
            stock.name = stockName;
            // The same four-character prefix length covers hkse, amex and nyse.
            stock.market = stockCode.substring(0, 4);
            stock.symbol = stockCode.substring(4);

            StockUtils.getMarketType(stock.market, stock.symbol);
            StockUtils.fillExchange(stock);
            LiveRoomJumper.accessor.jumpToQuotationDetail3(context, stock, "other");
        } else if (stockCode.toLowerCase().startsWith("nasdaq")) {
            //纳斯达克
            Stock stock = new Stock();
            stock.name = stockName;
            // Each branch cuts at the length of the prefix it matched: six for nasdaq, five for
            // comex and hkidx, four for fhsi and hkqz.
            stock.market = stockCode.substring(0, 6);
            stock.symbol = stockCode.substring(6);
            StockUtils.fillExchange(stock);
            LiveRoomJumper.accessor.jumpToQuotationDetail3(context, stock, "other");
        } else if (stockCode.toLowerCase().startsWith("comex")) {
            //comex
            Stock stock = new Stock();
            stock.name = stockName;
            stock.market = stockCode.substring(0, 5);
            stock.symbol = stockCode.substring(5);
            StockUtils.fillExchange(stock);
            LiveRoomJumper.accessor.jumpToQuotationDetail3(context, stock, "other");
        } else if (stockCode.toLowerCase().startsWith("fhsi")) {
            //fhsi
            Stock stock = new Stock();
            stock.name = stockName;
            stock.market = stockCode.substring(0, 4);
            stock.symbol = stockCode.substring(4);
            StockUtils.fillExchange(stock);
            LiveRoomJumper.accessor.jumpToQuotationDetail3(context, stock, "other");
        } else if (stockCode.toLowerCase().startsWith("hkidx")) {
            //hkidx
            Stock stock = new Stock();
            stock.name = stockName;
            stock.market = stockCode.substring(0, 5);
            stock.symbol = stockCode.substring(5);
            StockUtils.fillExchange(stock);
            LiveRoomJumper.accessor.jumpToQuotationDetail3(context, stock, "other");
        } else if (stockCode.toLowerCase().startsWith("hkqz")) {
            //hkqz
            Stock stock = new Stock();
            stock.name = stockName;
            stock.market = stockCode.substring(0, 4);
            stock.symbol = stockCode.substring(4);
            StockUtils.fillExchange(stock);
            LiveRoomJumper.accessor.jumpToQuotationDetail3(context, stock, "other");
        }
    }
}
