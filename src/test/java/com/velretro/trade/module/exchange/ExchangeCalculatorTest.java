/*
 * Unit-tests ExchangeCalculator alone, with no back end. Each test builds an HKD-to-USD
 * calculator, sets three rates and the two balances, then reads the derived amounts, balances,
 * validation code and maximum. Going by these results, the second rate is used when buying USD and
 * the first when selling it.
 */
package com.velretro.trade.module.exchange;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The currency exchange screen (default AYERS account): the user types the amount to receive and
 * sees what it costs and both balances afterwards; more than the usable balance is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeCalculatorTest {

    @Test
    public void buyingUsdWithHkdShowsTheCostAndTheBalancesAfter() {
        // The same rates are used in both exchange tests: 7.75, 7.85 and 7.8.
        ExchangeCalculator calc = new ExchangeCalculator(CashoutCurrency.HKD, CashoutCurrency.USD);
        calc.setRates(7.75, 7.85, 7.8);
        calc.setBalances(10_000, 100);
        // 1000 × 7.85 = 7850 HKD. HKD afterwards is 10000 − 7850 = 2150, and USD is 100 + 1000 =
        // 1100, which is within balance, so the code is 0.
        calc.setFromAmount(1000);
        assertEquals(7850.0, calc.getToAmount(), 1e-9);
        assertEquals(2150.0, calc.getHkdAfter(), 1e-9);
        assertEquals(1100.0, calc.getUsdAfter(), 1e-9);
        assertEquals(0, calc.validate().getCode());

        calc.setFromAmount(2000);
        // 2000 × 7.85 = 15700 is more than the 10000 HKD held, so validation returns −2.
        assertEquals(-2, calc.validate().getCode());

        // "All" asks for as much as the HKD balance buys.
        assertEquals(10_000 / 7.85, calc.calcMaxFromAmount(), 1e-9);
    }

    @Test
    public void swappingStartsAgainAndSellingUsdUsesTheBuyRate() {
        ExchangeCalculator calc = new ExchangeCalculator(CashoutCurrency.HKD, CashoutCurrency.USD);
        calc.setRates(7.75, 7.85, 7.8);
        calc.setBalances(10_000, 1_000);
        calc.setFromAmount(100);
        // Swapping clears the typed amount to 0 and switches the available amount to the USD
        // balance of 1000.
        calc.swapCurrencies();
        assertEquals(CashoutCurrency.USD, calc.getFromCurrency());
        assertEquals(0.0, calc.getFromAmount(), 0);
        assertEquals(1_000.0, calc.getAvailableAmount(), 0);

        // 775 / 7.75 = 100, so USD falls from 1000 to 900 and HKD rises from 10000 to 10775.
        calc.setFromAmount(775);
        assertEquals(100.0, calc.getToAmount(), 1e-9);
        assertEquals(900.0, calc.getUsdAfter(), 1e-9);
        assertEquals(10_775.0, calc.getHkdAfter(), 1e-9);
        assertEquals(7.75, calc.getExchangeRate(), 0);
    }

    @Test
    public void withoutBothRatesTheScreenIsDisabled() {
        ExchangeCalculator calc = new ExchangeCalculator(CashoutCurrency.HKD, CashoutCurrency.USD);
        // Only the first rate is set; with the other two at zero, the screen is neither enabled
        // nor marked as having valid rates.
        calc.setRates(7.75, 0, 0);
        assertEquals(false, calc.getEnabled());
        assertEquals(false, calc.getRatesValid());
    }

    @Test
    public void theMaximumBeforeTheSellRateArrivesIsNothing() {
        ExchangeCalculator calc = new ExchangeCalculator(CashoutCurrency.HKD, CashoutCurrency.USD);
        // With the sell rate at zero, the maximum comes out as 0 rather than 10000 / 0, which
        // would be Infinity in double arithmetic.
        calc.setRates(7.75, 0, 0);
        calc.setBalances(10_000, 100);
        assertEquals(0.0, calc.calcMaxFromAmount(), 0);
        assertEquals(0.0, calc.getFromAmount(), 0);
    }
}
