/*
 * The test builds Hong Kong stocks with a last price and a previous close, wraps them in HKD
 * holdings with a quantity, an average cost and a position price, and runs them through
 * HoldingCalculator. The holding cases read back the fields that updateMarketValues fills in. The
 * portfolio case runs updatePortfolio with the IB calculator to get the totals. The buyable case
 * calls calcBuyableQty directly.
 */
package com.mt.trade.base.module.portfolio;

import static org.junit.Assert.assertEquals;

import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;
import com.mt.trade.base.data.entity.HoldProduct;
import com.mt.trade.base.data.entity.Portfolio;
import com.mt.trade.base.data.entity.TradeCurrency;
import com.mt.trade.ib.portfolio.IbPortfolioCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Holdings and profit/loss: market value, change and percent per holding, the price fallback,
 * the portfolio sums and the lot-rounded buyable quantity.
 */
@RunWith(RobolectricTestRunner.class)
public class HoldingCalculatorTest {
    /**
     * Tolerance for the double comparisons, since values are derived through division.
     */
    private static final double EPS = 1e-9;

    /**
     * Sets the last price and the previous close that feed the calculator's price fallback;
     * passing 0 for the last price leaves no live price.
     */
    private static Stock hkStock(double lastPrice, double preClose) {
        Stock stock = new Stock();
        stock.symbol = "00700";
        stock.market = "HKSE";
        stock.exchange = "HKSE";
        stock.dynaQuotation = new DynaQuotation();
        stock.dynaQuotation.lastPrice = lastPrice;
        stock.statistics = new Stock.Statistics();
        stock.statistics.preClosePrice = preClose;
        return stock;
    }

    /**
     * The sign of qty marks a long or a short position; the average cost and the position price
     * are passed as strings.
     */
    private static HoldProduct holding(Stock stock, long qty, String avgCost, String price) {
        HoldProduct product = new HoldProduct();
        product.setStock(stock);
        product.setCcy(TradeCurrency.HKD);
        product.setQty(qty);
        product.setAvgCost(avgCost);
        product.setPrice(price);
        return product;
    }

    @Test
    public void longAndShortHoldingsGetValueChangeAndSignedPercent() {
        // With 100 shares, last price 12 and average cost 10: market value 12*100 = 1200, change
        // 12-10 = 2, hold 2*100 = 200, percent 2/10 = 20.
        HoldProduct longPos = holding(hkStock(12, 11), 100, "10", "11");
        HoldingCalculator.INSTANCE.updateMarketValues(longPos);
        assertEquals(1200, longPos.getMarketPrice(), EPS);
        assertEquals(2, longPos.getChangePrice(), EPS);
        assertEquals(20, longPos.getChangePercent(), EPS);
        assertEquals(200, longPos.getHold(), EPS);

        // For a short position the market value stays positive at 1200, while hold and percent
        // flip sign to -200 and -20.
        HoldProduct shortPos = holding(hkStock(12, 11), -100, "10", "11");
        HoldingCalculator.INSTANCE.updateMarketValues(shortPos);
        assertEquals(1200, shortPos.getMarketPrice(), EPS);
        assertEquals(-20, shortPos.getChangePercent(), EPS);
        assertEquals(-200, shortPos.getHold(), EPS);
    }

    @Test
    public void lastPriceFallsBackToPreCloseThenToPositionPrice() {
        // The price falls back in this order: a last price of 12 is used; with a last price of 0
        // the previous close of 11 is used; with both 0 the position price string "10.5" is used;
        // a null stock gives 0.
        assertEquals(12, HoldingCalculator.INSTANCE.getLastPrice(holding(hkStock(12, 11), 1, "10", "10.5")), EPS);
        assertEquals(11, HoldingCalculator.INSTANCE.getLastPrice(holding(hkStock(0, 11), 1, "10", "10.5")), EPS);
        assertEquals(10.5, HoldingCalculator.INSTANCE.getLastPrice(holding(hkStock(0, 0), 1, "10", "10.5")), EPS);
        assertEquals(0, HoldingCalculator.INSTANCE.getLastPrice(holding(null, 1, "10", "10.5")), EPS);
    }

    @Test
    public void portfolioSumsValueChangeAndFundOfAllHoldings() {
        Portfolio portfolio = new Portfolio();
        portfolio.setTotalCcyCash("1000");
        portfolio.setProduct(Arrays.asList(
                holding(hkStock(12, 11), 100, "10", "11"),
                holding(hkStock(4, 5), 200, "5", "5")));
        // The IB calculator supplies the fund rule named below.
        HoldingCalculator.INSTANCE.updatePortfolio(portfolio, new IbPortfolioCalculator());
        // 1200 + 800 in value, 200 - 200 in change over a cost of 1000 + 1000.
        assertEquals(2000, portfolio.getMktVal(), EPS);
        assertEquals(0, portfolio.getHoldChangeVal(), EPS);
        // The percent is 0 because the total change is 0 over a cost of 2000.
        assertEquals(0, portfolio.getHoldChangePercentVal(), EPS);
        // The IB rule: currency cash plus market value.
        assertEquals(3000, portfolio.getFund(), EPS);
    }

    @Test
    public void buyableQuantityIsRoundedDownToWholeLots() {
        Stock stock = hkStock(12.5, 12);
        // Here 10000/12.5 gives 800 shares. With a lot of 100 that is 8 whole lots, so 800; with a
        // lot of 300 it floors to 2 lots, so 600. A price of 0 gives 0 rather than dividing by
        // zero.
        assertEquals(800, HoldingCalculator.INSTANCE.calcBuyableQty(stock, 1, 100, 12.5, 0, 10000));
        assertEquals(600, HoldingCalculator.INSTANCE.calcBuyableQty(stock, 1, 300, 12.5, 0, 10000));
        assertEquals(0, HoldingCalculator.INSTANCE.calcBuyableQty(stock, 1, 100, 0, 0, 10000));
    }
}
