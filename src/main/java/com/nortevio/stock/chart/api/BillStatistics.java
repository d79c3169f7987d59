/*
 * Turns a raw bill list into a BillResult summary. It derives a share-count threshold from the
 * price, requests bills for the symbol, keeps only bills worth more than one million, totals their
 * volume by buy, sell or neutral type, and stores them sorted newest first. The work runs inside
 * an RxJava map, so it happens for each emitted response once the caller subscribes. The returned
 * wrapper always carries a BillResult, left unfilled when the response failed or had no rows.
 */
package com.nortevio.stock.chart.api;

import com.nortevio.stock.chart.model.Bill;
import com.nortevio.stock.chart.model.BillResult;
import com.sina.ggt.httpprovider.data.SinaResult;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Ordering;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class BillStatistics {


    /**
     * 只统计超过100w的大单,最新的在前面
     */
    public static rx.Observable<SinaResult<BillResult>> fetchBillResult(String symbol, double price) {
        // Shares needed for one million in value at this price; for example, a price of 20 gives
        // 1e6 / 20 = 50000. A zero or negative price leaves the threshold at 0.
        long volume = 0;
        if(price > 0) {
            volume = (long)(1000.0 * 1000.0 / price);
        }
        return RetrofitClient.getBillService().getBillList(symbol, volume).map(new rx.functions.Func1<SinaResult<List<Bill>>, SinaResult<BillResult>>() {
            @Override
            public SinaResult<BillResult> call(SinaResult<List<Bill>> listSinaResult) {
                SinaResult<BillResult> sinaResult = new SinaResult<BillResult>();
                SinaResult.Result<BillResult> billResultResult = new SinaResult.Result<BillResult>();
                BillResult billResult = new BillResult();
                // The status is copied only when a result exists, but data is set to the new
                // BillResult in every case, so subscribers never receive null data.
                if (listSinaResult.result != null) {
                    billResultResult.status = listSinaResult.result.status;
                }
                billResultResult.data = billResult;

                // Totals and the list are filled only for a successful, non-empty response;
                // otherwise the BillResult keeps its default field values.
                if (listSinaResult.isSuccess() && listSinaResult.result != null
                        && listSinaResult.result.data != null && !listSinaResult.result.data.isEmpty()) {
                    // filter
                    Collection<Bill> filteredBills = Collections2.filter(listSinaResult.result.data, new Predicate<Bill>() {
                        @Override
                        public boolean apply(Bill bill) {
                            // Strictly greater than: 10000 shares at 100 equals exactly 1e6 and is
                            // dropped.
                            return bill.volume * bill.price > 1e6;
                        }
                    });
                    // sum
                    long totalBuyVolume = 0;
                    long totalSellVolume = 0;
                    long totalNeutralVolume = 0;
                    // The filtered collection is a live Guava view, so the predicate is applied
                    // again on each pass over it.
                    for (Bill bill : filteredBills) {
                        if (bill.type == Bill.Type.BUY) {
                            totalBuyVolume += bill.volume;
                        } else if (bill.type == Bill.Type.SELL) {
                            totalSellVolume += bill.volume;
                        } else {
                            // Any type other than BUY or SELL, including null, counts as neutral.
                            totalNeutralVolume += bill.volume;
                        }
                    }
                    billResult.buyVolume = totalBuyVolume;
                    billResult.sellVolume = totalSellVolume;
                    billResult.neutralVolume = totalNeutralVolume;

                    Ordering<Bill> ordering = Ordering.from(new Comparator<Bill>() {
                        @Override
                        public int compare(Bill lhs, Bill rhs) {
                            // Returns -1 when lhs is later, so later bills sort first; equal
                            // timestamps compare as 0.
                            if (lhs.getDateTime().isAfter(rhs.getDateTime())) {
                                return -1;
                            }
                            if (rhs.getDateTime().isAfter(lhs.getDateTime())) {
                                return 1;
                            }
                            return 0;
                        }
                    });
                    // sortedCopy builds a separate list, so the stored result no longer depends on
                    // the filtered view.
                    List<Bill> sortedList = ordering.sortedCopy(filteredBills);
                    billResult.list = sortedList;
                }
                sinaResult.result = billResultResult;
                return sinaResult;
            }
        });
    }
}
