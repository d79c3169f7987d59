/*
 * Reads quote replies with Gson and checks the getters and the values derived from them. Rate
 * fractions come back as percentages, a market-prefixed code is split in two, and an exchange-rate
 * set counts as valid only when it is complete.
 */
package com.sina.ggt.httpprovider.data;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * The quote list replies come with capitalised keys; the data classes read them into the
 * camel-case fields their users read.
 */
public class QuoteDataJsonTest {

    @Test
    public void capitalisedKeysFillTheFields() {
        Gson gson = new Gson();
        UpDropData upDrop = gson.fromJson("{\"UpNum\":12,\"DownNum\":3,\"BalNum\":1,"
                + "\"Info\":{\"A\":1,\"B\":2,\"C\":3,\"D\":4,\"E\":5,\"F\":6,\"G\":7,\"H\":8,\"I\":9,\"J\":10,\"K\":11}}", UpDropData.class);
        assertEquals(12, upDrop.getUpNum());
        assertEquals(1, upDrop.getBalNum());
        // The Info object carries eleven keys, A to K, and getList returns one entry per key.
        assertEquals(11, upDrop.getInfo().getList().length);

        GMIndustryPlate plate = gson.fromJson("{\"IndustryName\":\"Tech\",\"PxchangeRate\":0.05,"
                + "\"GstockPxPr\":{\"Name\":\"A\",\"PxchangeRate\":0.02}}", GMIndustryPlate.class);
        assertEquals("Tech", plate.getIndustryName());
        // getFormatProfit gives the rate times 100: PxchangeRate 0.05 comes back as 5.0. The
        // nested GstockPxPr does the same, 0.02 to 2.0.
        assertEquals(5.0, plate.getFormatProfit(), 1e-9);
        assertEquals(2.0, plate.getGstockPxPr().getFormatProfit(), 1e-9);
    }

    @Test
    public void rankQuoteSplitsTheMarketPrefixedCode() {
        HSRankQuote quote = new Gson().fromJson("{\"SecurityCode\":\"sz000001\",\"LsPri\":10.5,\"PreClPri\":10,\"Rate\":0.05}", HSRankQuote.class);
        // "sz000001" splits into the digits after the two-letter prefix and that prefix
        // upper-cased as the exchange.
        assertEquals("000001", quote.getCode());
        assertEquals("SZ", quote.getExchange());
        // LsPri 10.5 against PreClPri 10 gives a change of 0.5.
        assertEquals(0.5, quote.getLsPri() - quote.getPreClPri(), 1e-9);
    }

    @Test
    public void exchangeRatesAreUsableOnlyWhenAllFourArePresent() {
        ExechangeBean rates = new Gson().fromJson("{\"usdhkd\":\"7.8\",\"usdcny\":\"7.1\",\"hkdcny\":\"0.91\"}", ExechangeBean.class);
        // cnyhkd is missing from the JSON, so the set is not valid until that field is assigned.
        assertEquals(false, rates.isValid());
        rates.cnyhkd = "1.1";
        assertEquals(true, rates.isValid());
    }
}
