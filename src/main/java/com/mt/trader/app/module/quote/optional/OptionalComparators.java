/*
 * Supplies Comparator implementations for ordering watchlist rows, either raw Quotation records or
 * Stock objects, plus a helper that picks a stock's reference price. The price-based comparators
 * take a TrendMode when they are built. Normal makes every pair compare equal, so a stable sort
 * leaves the list as it was. DownHigh sorts ascending and any other mode sorts descending. In each
 * of them, rows without a usable price go after rows that have one. TopComparator and
 * StatusComparator only split rows into two groups and keep the existing order within each group.
 */
package com.mt.trader.app.module.quote.optional;

import com.nortevio.ngt.quotation.data.Quotation;
import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;
import com.mt.trader.app.module.ipo.TrendMode;

import java.util.Comparator;

public class OptionalComparators
{
    /**
     * Prefers the previous settlement price and falls back to the previous close when the
     * settlement is zero or negative. For example, preSettlementPrice 0 and preClosePrice 10.5
     * give 10.5. stock.statistics is read without a null check, so callers must make sure it is
     * present, as ChangePercentComparator does before calling.
     */
    public static Double getReferencePrice(Stock stock)
    {
        Stock.Statistics statistics = stock.statistics;
        if (statistics.preSettlementPrice > 0)
        {
            return statistics.preSettlementPrice;
        }
        return statistics.preClosePrice;
    }

    /**
     * The status codes in the case list count as inactive. Every other value, including any not
     * listed, counts as active. StatusComparator uses this to move inactive stocks down the list.
     */
    private static boolean isActiveStatus(int status)
    {
        switch (status)
        {
            case 6:
            case 16:
            case 17:
            case 18:
            case 20:
            case 21:
                return false;
        }
        return true;
    }

    /**
     * Orders Quotation rows by upDownPercent, but only once at least one row of the pair has a
     * positive now price. A row whose now is zero or negative sorts after a priced row, and two
     * unpriced rows compare equal.
     */
    public static class UpDownPercentComparator implements Comparator<Quotation>
    {
        private TrendMode priceState = TrendMode.Normal;

        public UpDownPercentComparator(TrendMode priceState)
        {
            this.priceState = priceState;
        }

        @Override
        public int compare(Quotation lhs, Quotation rhs)
        {
            // Normal means no sorting, so every pair is equal and a stable sort keeps the incoming
            // order.
            if (priceState == TrendMode.Normal)
            {
                return 0;
            }

            if (lhs.now > 0 || rhs.now > 0)
            { // 按涨跌幅排行
                if (lhs.now <= 0)
                {
                    return 1;
                }

                if (rhs.now <= 0)
                {
                    return -1;
                }

                if (priceState == TrendMode.DownHigh)
                { // 由小到大
                    // Example: lhs 3.2 and rhs 1.5 return 1 here, which places lhs after rhs. In
                    // the descending branch below, the same pair returns -1.
                    return lhs.upDownPercent > rhs.upDownPercent ? 1 : lhs.upDownPercent == rhs.upDownPercent ? 0 : -1;
                } else
                { // 由大到小
                    return lhs.upDownPercent > rhs.upDownPercent ? -1 : lhs.upDownPercent == rhs.upDownPercent ? 0 : 1;
                }
            }
            return 0;
        }
    }

    /**
     * Pinned rows (isTop) come first. Two pinned or two unpinned rows compare equal, so their
     * relative order is whatever the list had before a stable sort.
     */
    public static class TopComparator implements Comparator<Stock>
    {
        @Override
        public int compare(Stock lhs, Stock rhs)
        {
            if (lhs.isTop && !rhs.isTop)
            {
                return -1;
            } else if (!lhs.isTop && rhs.isTop)
            {
                return 1;
            }

            return 0;
        }
    }

    /**
     * Computes each stock's percent change from its last price against getReferencePrice and sorts
     * on that value.
     */
    public static class ChangePercentComparator implements Comparator<Stock>
    {
        private TrendMode priceState = TrendMode.Normal;

        public ChangePercentComparator(TrendMode priceState)
        {
            this.priceState = priceState;
        }

        @Override
        public int compare(Stock lhs, Stock rhs)
        {
            if (priceState == TrendMode.Normal)
            {
                return 0;
            }

            // Entered only when at least one side has both dynaQuotation and statistics. A side
            // missing either one goes last, and if both sides lack them the pair counts as equal.
            if ((lhs.dynaQuotation != null && lhs.statistics != null)
                    || (rhs.dynaQuotation != null && rhs.statistics != null))
            { // 按涨跌幅排行
                if (lhs.dynaQuotation == null || lhs.statistics == null)
                {
                    return 1;
                }

                if (rhs.dynaQuotation == null || rhs.statistics == null)
                {
                    return -1;
                }

                // A last price of zero or below sorts after any priced stock, whichever direction
                // is chosen. Two such stocks compare equal.
                if (lhs.dynaQuotation.lastPrice <= 0 && rhs.dynaQuotation.lastPrice <= 0)
                {
                    return 0;
                } else if (lhs.dynaQuotation.lastPrice <= 0)
                {
                    return 1;
                } else if (rhs.dynaQuotation.lastPrice <= 0)
                {
                    return -1;
                }

                double lhsRef = getReferencePrice(lhs);

                double rhsRef = getReferencePrice(rhs);

                // Example: lastPrice 11 against a reference of 10 gives (11 - 10) / 10 * 100 =
                // 10.0, and lastPrice 9.5 gives -5.0. Descending order puts the 10.0 row first,
                // while DownHigh puts it last.
                double lhsChangePercent = (lhs.dynaQuotation.lastPrice - lhsRef) / lhsRef * 100;
                double rhsChangePercent = (rhs.dynaQuotation.lastPrice - rhsRef) / rhsRef * 100;
                if (priceState == TrendMode.DownHigh)
                {   // 由小到大
                    return lhsChangePercent > rhsChangePercent ? 1 : lhsChangePercent == rhsChangePercent ? 0 : -1;
                } else
                {   // 由大到小
                    return lhsChangePercent > rhsChangePercent ? -1 : lhsChangePercent == rhsChangePercent ? 0 : 1;
                }
            }
            return 0;
        }
    }

    /**
     * Uses the same guards as ChangePercentComparator but compares dynaQuotation.lastPrice
     * directly. statistics must still be present for a stock to be ranked, even though only the
     * last price is compared.
     */
    public static class LastPriceComparator implements Comparator<Stock>
    {
        private TrendMode priceState = TrendMode.Normal;

        public LastPriceComparator(TrendMode priceState)
        {
            this.priceState = priceState;
        }

        @Override
        public int compare(Stock lhs, Stock rhs)
        {
            if (priceState == TrendMode.Normal)
            {
                return 0;
            }

            if ((lhs.dynaQuotation != null && lhs.statistics != null)
                    || (rhs.dynaQuotation != null && rhs.statistics != null))
            { // 按最新价排行
                if (lhs.dynaQuotation == null || lhs.statistics == null)
                {
                    return 1;
                }

                if (rhs.dynaQuotation == null || rhs.statistics == null)
                {
                    return -1;
                }


                if (lhs.dynaQuotation.lastPrice <= 0 && rhs.dynaQuotation.lastPrice <= 0)
                {
                    return 0;
                } else if (lhs.dynaQuotation.lastPrice <= 0)
                {
                    return 1;
                } else if (rhs.dynaQuotation.lastPrice <= 0)
                {
                    return -1;
                }

                if (priceState == TrendMode.DownHigh)
                {   // 由小到大
                    return lhs.dynaQuotation.lastPrice > rhs.dynaQuotation.lastPrice ? 1 : lhs.dynaQuotation.lastPrice == rhs.dynaQuotation.lastPrice ? 0 : -1;
                } else
                {   // 由大到小
                    return lhs.dynaQuotation.lastPrice > rhs.dynaQuotation.lastPrice ? -1 : lhs.dynaQuotation.lastPrice == rhs.dynaQuotation.lastPrice ? 0 : 1;
                }
            }
            return 0;
        }
    }

    /**
     * Quotation counterpart of LastPriceComparator. It orders rows by the now field and sorts
     * non-positive values after priced ones.
     */
    public static class QuotationNowComparator implements Comparator<Quotation>
    {
        private TrendMode priceState = TrendMode.Normal;

        public QuotationNowComparator(TrendMode priceState)
        {
            this.priceState = priceState;
        }

        @Override
        public int compare(Quotation lhs, Quotation rhs)
        {
            if (priceState == TrendMode.Normal)
            {
                return 0;
            }

            if (lhs.now > 0 || rhs.now > 0)
            { // 按最新价排行
                if (lhs.now <= 0)
                {
                    return 1;
                }

                if (rhs.now <= 0)
                {
                    return -1;
                }

                if (priceState == TrendMode.DownHigh)
                { // 由小到大
                    return lhs.now > rhs.now ? 1 : lhs.now == rhs.now ? 0 : -1;
                } else
                { // 由大到小
                    return lhs.now > rhs.now ? -1 : lhs.now == rhs.now ? 0 : 1;
                }
            }
            return 0;
        }
    }

    /**
     * Places active stocks before inactive ones, as decided by isActiveStatus. Pairs on the same
     * side compare equal.
     */
    public static class StatusComparator implements Comparator<Stock>
    {
        @Override
        public int compare(Stock lhs, Stock rhs)
        {
            if (!isActiveStatus(lhs.status) && !isActiveStatus(rhs.status))
            {
                return 0;
            }

            if (!isActiveStatus(lhs.status))
            {
                return 1;
            }

            if (!isActiveStatus(rhs.status))
            {
                return -1;
            }

            return 0;
        }
    }
}
