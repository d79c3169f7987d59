/*
 * Sends the stock picker's data through Gson in both directions. A result page is read into the
 * rows and counts the list shows, and a request bean is written out under the capitalised keys.
 * The sort holder's toggle is then driven through a column switch and a repeated toggle.
 */
package com.sina.ggt.httpprovider.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * The stock picker talks to the server with capitalised keys: the result list is read into the
 * fields the result screen shows, and the request goes out under the server's names.
 */
public class StockPickerJsonTest {

    @Test
    public void resultPageFillsTheRowsTheListShows() {
        // InstCode joins symbol and market with a dot, as in "600000.SH", and the row's getters
        // return the two parts.
        StockChooseResult result = new Gson().fromJson("{\"CurrentPage\":1,\"Limit\":20,\"TotalNum\":57,"
                + "\"Infos\":[{\"InstCode\":\"600000.SH\",\"InstName\":\"浦发银行\",\"LASTPRICE\":7.5,\"UPDOWN\":0.0123}]}",
                StockChooseResult.class);
        assertEquals(Integer.valueOf(57), result.getTotalNum());
        StockChooseInfo row = result.getInfos().get(0);
        assertEquals("浦发银行", row.getInstName());
        assertEquals("600000", row.getSymbol());
        assertEquals("SH", row.getMarket());
        // UPDOWN is kept as sent, 0.0123, with no scaling.
        assertEquals(0.0123, row.getUpdown(), 1e-9);
    }

    @Test
    public void requestGoesOutUnderTheServerNames() {
        StockPickerDetailBean bean = new StockPickerDetailBean();
        bean.setExch("HK");
        bean.setCurrentPage(2);
        String json = new Gson().toJson(bean);
        assertTrue(json, json.contains("\"Exch\":\"HK\""));
        assertTrue(json, json.contains("\"CurrentPage\":2"));
        // SortType is never set here, so "Change" is the bean's own default written out.
        assertTrue(json, json.contains("\"SortType\":\"Change\""));
    }

    @Test
    public void sortTogglesTheSameColumnAndStartsANewOneDescending() {
        StockPickerDetailBean.SortBean sort = new StockPickerDetailBean.SortBean();
        // On a fresh SortBean the first toggle on a column sorts it descending.
        sort.toggle(StockPickerDetailBean.SortBean.TYPE_CHANGE);
        assertEquals(StockPickerDetailBean.SortBean.DESC, sort.getSortDirection());
        // Switching to another column starts that column at DESC again.
        sort.toggle(StockPickerDetailBean.SortBean.TYPE_PRICE);
        assertEquals(StockPickerDetailBean.SortBean.TYPE_PRICE, sort.getSortType());
        assertEquals(StockPickerDetailBean.SortBean.DESC, sort.getSortDirection());
        // A second toggle on the column already sorted flips DESC to ASC.
        sort.toggle(StockPickerDetailBean.SortBean.TYPE_PRICE);
        assertEquals(StockPickerDetailBean.SortBean.ASC, sort.getSortDirection());
    }
}
