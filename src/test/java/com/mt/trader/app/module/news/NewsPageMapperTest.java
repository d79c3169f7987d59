package com.mt.trader.app.module.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.StockNews;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** A news page from the server: its list as sent, and an empty page when the data is missing. */
public class NewsPageMapperTest {

    @Test
    public void missingDataGivesAnEmptyPageAndAListIsPassedOn() {
        Result<List<StockNews>> empty = new Result<>();
        assertTrue(new YwNewsMapper().call(empty).isEmpty());
        assertTrue(new SpecialNewsMapper().call(empty).isEmpty());

        Result<List<StockNews>> page = new Result<>();
        page.data = Collections.singletonList(new StockNews());
        assertEquals(page.data, new YwNewsMapper().call(page));
    }
}
