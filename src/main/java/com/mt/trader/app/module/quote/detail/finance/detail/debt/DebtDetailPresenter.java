/*
 * Fetches a stock's balance-sheet reports once, keeps them in five per-period lists, fills in
 * percent changes compared with the report a year earlier, and pushes the list for the selected
 * period to the view. loadDebtData uses the cache when all five lists are set. Otherwise it
 * cancels any pending request and fetches; the response goes through storeProbal and then
 * showCurrentPeriod. A caller must call setPeriod before loadDebtData for a new period to apply,
 * and clearCache makes the next load fetch again.
 */
package com.mt.trader.app.module.quote.detail.finance.detail.debt;

import android.text.TextUtils;

import com.google.common.base.Strings;
import com.mt.trader.app.provider.framework.NBAppPresenter;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.F10Param;
import com.sina.ggt.httpprovider.data.F10Result;
import com.sina.ggt.httpprovider.data.Probal;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import rx.android.schedulers.AndroidSchedulers;

import com.nortevio.nbframework.ApiException;

/**
 * desc   : 资产负债表
 */
public class DebtDetailPresenter extends NBAppPresenter<DebtDetailModel, DebtDetailView> {

    /**
     * Period key compared in showCurrentPeriod. A key that matches none of the five branches shows
     * nothing, so the view stays in its progress state.
     */
    private String period = "newest";

    /**
     * The last request, kept so that a new request or onDestroy can cancel it.
     */
    private Subscription subscription;
    /**
     * The five lists are assigned together in storeProbal and nulled together in clearCache.
     * loadDebtData treats them as a valid cache only when none of them is null.
     */
    private List<Probal.Data> newestList;
    private List<Probal.Data> yearList;
    private List<Probal.Data> middleList;
    private List<Probal.Data> firstQuarterList;
    private List<Probal.Data> thirdQuarterList;

    public DebtDetailPresenter(DebtDetailModel model, DebtDetailView view) {
        super(model, view);
    }

    /**
     * For the selected period, a null or empty list shows the empty state and anything else is
     * handed to showData.
     */
    private void showCurrentPeriod() {
        if (TextUtils.equals(period, "newest")) {
            if (newestList == null || newestList.size() == 0) {
                view.showEmpty();
            } else {
                view.showData((ArrayList<Probal.Data>) newestList);
            }
        } else if (TextUtils.equals(period, "year")) {
            if (yearList == null || yearList.size() == 0) {
                view.showEmpty();
            } else {
                view.showData((ArrayList<Probal.Data>) yearList);
            }
        } else if (TextUtils.equals(period, "middle")) {
            if (middleList == null || middleList.size() == 0) {
                view.showEmpty();
            } else {
                view.showData((ArrayList<Probal.Data>) middleList);
            }
        } else if (TextUtils.equals(period, "first_quarter")) {
            if (firstQuarterList == null || firstQuarterList.size() == 0) {
                view.showEmpty();
            } else {
                view.showData((ArrayList<Probal.Data>) firstQuarterList);
            }
        } else if (TextUtils.equals(period, "third_quarter")) {
            if (thirdQuarterList == null || thirdQuarterList.size() == 0) {
                view.showEmpty();
            } else {
                view.showData((ArrayList<Probal.Data>) thirdQuarterList);
            }
        }
    }

    /**
     * A null subscription or one that is already unsubscribed is left alone.
     */
    private void cancelSubscription(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * newestList holds the same Data objects that splitByPeriod later changes in place, so its
     * mid-year and quarterly entries also get percent fields.
     */
    private void cacheNewest(Probal probal) {
        newestList = probal.probal_1;
    }

    /**
     * Builds three lists from probal_1, matched on each entry's period flags. Entries with none of
     * the three flags and null entries are left out.
     */
    private void splitByPeriod(Probal probal) {
        middleList = new ArrayList<>();
        firstQuarterList = new ArrayList<>();
        thirdQuarterList = new ArrayList<>();

        // all reports of every period is stored in probal_1
        List<Probal.Data> all = probal.probal_1;

        for (int i = 0; i < all.size(); i++) {
            Probal.Data data = all.get(i);

            if (data == null) {
                continue;
            }

            // Checks run in order, so an entry is placed only in the list of the first flag it
            // matches.
            if (data.isMiddle()) {
                middleList.add(data);
            } else if (data.isFirstQuarter()) {
                firstQuarterList.add(data);
            } else if (data.isThirdQuarter()) {
                thirdQuarterList.add(data);
            }
        }

        // only fills the percent fields of the items, the split lists are kept as they are
        computePercents(middleList);
        computePercents(firstQuarterList);
        computePercents(thirdQuarterList);
    }

    /**
     * Assigns all five cached lists in one call, so the cache check in loadDebtData finds either
     * all of them set or none.
     */
    private void storeProbal(Probal probal) {
        cacheNewest(probal);
        cacheYear(probal);
        splitByPeriod(probal);
    }

    /**
     * yearList gets the list returned by computePercents, which leaves out annual entries whose
     * next entry is not from the year before.
     */
    private void cacheYear(Probal probal) {
        yearList = computePercents(probal.probal_2);
    }

    /**
     * Returns the change as a fraction of the earlier value, or null when either string is null or
     * empty or the earlier value is zero. For example, now "120" and past "-100" give (120 + 100)
     * / 100 = 2.2. Dividing by the absolute value keeps growth positive when the base is negative.
     */
    private Double percentChange(String now, String past) {
        if (Strings.isNullOrEmpty(now) || Strings.isNullOrEmpty(past)) {
            return null;
        }

        // Non-numeric text makes Double.valueOf throw NumberFormatException.
        Double pastValue = Double.valueOf(past);

        // A zero base gives null instead of an infinite or NaN result.
        if (pastValue == 0) {
            return null;
        }

        return (Double.valueOf(now) - pastValue) / Math.abs(pastValue);
    }

    /**
     * Compares each entry with the one after it, treating that entry as the earlier report, and
     * sets every percent field of the current entry in place. For example, an entry ending in year
     * Y is compared only if the next entry ends in year Y - 1; otherwise the entry is skipped. The
     * Data objects are changed directly, so callers that ignore the returned list still see the
     * percents.
     */
    private ArrayList<Probal.Data> computePercents(List<Probal.Data> list) {
        ArrayList<Probal.Data> result = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            Probal.Data now = list.get(i);

            // The last entry has no earlier report to compare with, so it is added without
            // percents.
            if (i == list.size() - 1) {
                result.add(now);
                continue;
            }

            Probal.Data past = list.get(i + 1);

            // enddate is parsed as yyyyMMdd; Joda throws IllegalArgumentException for text in
            // another form.
            DateTime dateTime = DateTimeFormat.forPattern("yyyyMMdd").parseDateTime(now.enddate);
            DateTime minusDateTime = dateTime.minusYears(1);

            int year = minusDateTime.getYear();

            DateTime pastDateTime = DateTimeFormat.forPattern("yyyyMMdd").parseDateTime(past.enddate);
            int pastYear = pastDateTime.getYear();

            // A skipped entry is not added to the result and keeps whatever percent fields it
            // already had.
            if (year != pastYear) {
                continue;
            }

            // Each percent field comes from the raw values of the two reports, passed through
            // percentChange; a null result means there was no usable comparison.
            now.curfdsPercent = percentChange(now.curfds, past.curfds);
            now.tradfinassetPercent = percentChange(now.tradfinasset, past.tradfinasset);
            now.notesrecePercent = percentChange(now.notesrece, past.notesrece);
            now.accorecePercent = percentChange(now.accorece, past.accorece);
            now.prepPercent = percentChange(now.prep, past.prep);
            now.interecePercent = percentChange(now.interece, past.interece);
            now.dividrecePercent = percentChange(now.dividrece, past.dividrece);
            now.otherrecePercent = percentChange(now.otherrece, past.otherrece);
            now.invePercent = percentChange(now.inve, past.inve);
            now.expinoncurrassetPercent = percentChange(now.expinoncurrasset, past.expinoncurrasset);
            now.othercurrassePercent = percentChange(now.othercurrasse, past.othercurrasse);
            now.totcurrassetPercent = percentChange(now.totcurrasset, past.totcurrasset);
            now.avaisellassePercent = percentChange(now.avaisellasse, past.avaisellasse);
            now.holdinveduePercent = percentChange(now.holdinvedue, past.holdinvedue);
            now.longrecePercent = percentChange(now.longrece, past.longrece);
            now.equiinvePercent = percentChange(now.equiinve, past.equiinve);
            now.invepropPercent = percentChange(now.inveprop, past.inveprop);
            now.fixedasseimmoPercent = percentChange(now.fixedassenet, past.fixedassenet);
            now.consprogPercent = percentChange(now.consprog, past.consprog);
            now.engimatePercent = percentChange(now.engimate, past.engimate);
            now.fixedassecleaPercent = percentChange(now.fixedasseclea, past.fixedasseclea);
            now.prodassePercent = percentChange(now.prodasse, past.prodasse);
            now.hydrassetPercent = percentChange(now.hydrasset, past.hydrasset);
            now.intaassetPercent = percentChange(now.intaasset, past.intaasset);
            now.deveexpePercent = percentChange(now.deveexpe, past.deveexpe);
            now.goodwillPercent = percentChange(now.goodwill, past.goodwill);
            now.logprepexpePercent = percentChange(now.logprepexpe, past.logprepexpe);
            now.defetaxassetPercent = percentChange(now.defetaxasset, past.defetaxasset);
            now.othernoncassePercent = percentChange(now.othernoncasse, past.othernoncasse);
            now.totalnoncassetsPercent = percentChange(now.totalnoncassets, past.totalnoncassets);
            now.totassetPercent = percentChange(now.totasset, past.totasset);
            now.shorttermborrPercent = percentChange(now.shorttermborr, past.shorttermborr);
            now.tradfinliabPercent = percentChange(now.tradfinliab, past.tradfinliab);
            now.notespayaPercent = percentChange(now.notespaya, past.notespaya);
            now.accopayaPercent = percentChange(now.accopaya, past.accopaya);
            now.advapaymPercent = percentChange(now.advapaym, past.advapaym);
            now.copeworkersalPercent = percentChange(now.copeworkersal, past.copeworkersal);
            now.taxespayaPercent = percentChange(now.taxespaya, past.taxespaya);
            now.intepayaPercent = percentChange(now.intepaya, past.intepaya);
            now.divipayaPercent = percentChange(now.divipaya, past.divipaya);
            now.otherfeepayaPercent = percentChange(now.otherpay, past.otherpay);
            now.duenoncliabPercent = percentChange(now.duenoncliab, past.duenoncliab);
            now.othercurreliabiPercent = percentChange(now.othercurreliabi, past.othercurreliabi);
            now.totalcurrliabPercent = percentChange(now.totalcurrliab, past.totalcurrliab);
            now.longborrPercent = percentChange(now.longborr, past.longborr);
            now.bdspayaPercent = percentChange(now.bdspaya, past.bdspaya);
            now.longpayaPercent = percentChange(now.longpaya, past.longpaya);
            now.specpayaPercent = percentChange(now.specpaya, past.specpaya);
            now.defeincotaxliabPercent = percentChange(now.defeincotaxliab, past.defeincotaxliab);
            now.othernoncliabiPercent = percentChange(now.othernoncliabi, past.othernoncliabi);
            now.totalnoncliabPercent = percentChange(now.totalnoncliab, past.totalnoncliab);
            now.totliabPercent = percentChange(now.totliab, past.totliab);
            now.paidincapiPercent = percentChange(now.paidincapi, past.paidincapi);
            now.capisurpPercent = percentChange(now.capisurp, past.capisurp);
            now.treastkPercent = percentChange(now.treastk, past.treastk);
            now.resePercent = percentChange(now.rese, past.rese);
            now.undiprofPercent = percentChange(now.undiprof, past.undiprof);
            now.paresharrighPercent = percentChange(now.paresharrigh, past.paresharrigh);
            now.minysharrighPercent = percentChange(now.minysharrigh, past.minysharrigh);
            now.righaggrPercent = percentChange(now.righaggr, past.righaggr);
            now.totliabsharequiPercent = percentChange(now.totliabsharequi, past.totliabsharequi);

            // Only entries with a matching earlier year reach this line, apart from the last one.
            result.add(now);
        }
        return result;
    }

    /**
     * Only stores the key; the view changes on the next loadDebtData call.
     */
    public void setPeriod(String period) {
        this.period = period;
    }

    public void loadDebtData(String marketCode) {
        // Progress is shown on both paths, so a cached answer replaces it straight away.
        view.showProgress();
        // Cache path: all five lists are present, so the selected period is shown without a
        // request.
        if (newestList != null && yearList != null && middleList != null
                && firstQuarterList != null && thirdQuarterList != null) {
            showCurrentPeriod();
        } else {
            // Cancelling first stops an older response from arriving after this one and
            // overwriting its result.
            cancelSubscription(subscription);
            // Callbacks are delivered on the Android main thread, so the view can be updated
            // directly inside them.
            subscription = HttpApiFactory.getYwaSinaProxyApi()
                    .getF10Result(
                            new F10Param.Builder(marketCode)
                                    .withDebtData()
                                    .build())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new SessionEventHandler<F10Result>() {
                                @Override
                                public void onNext(F10Result o) {
                                    // A null response shows an error, and a missing or empty
                                    // probal_1 shows the empty state without storing anything, so
                                    // the next load tries the request again.
                                    if (o == null) {
                                        view.showError();
                                    } else if (o.proBalsheet.probal == null || o.proBalsheet.probal.probal_1 == null
                                            || o.proBalsheet.probal.probal_1.size() == 0) {
                                        view.showEmpty();
                                    } else {
                                        // The lists are stored first, then the current period is
                                        // shown; if setPeriod changed the period while the request
                                        // was pending, that newer period is the one shown.
                                        storeProbal(o.proBalsheet.probal);
                                        showCurrentPeriod();
                                    }
                                }

                                @Override
                                public void onError(ApiException e) {
                                    // The base handler runs first, then the view switches to its
                                    // error state.
                                    super.onError(e);
                                    view.showError();
                                }
                            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending request so its response never reaches the view after destruction.
        cancelSubscription(subscription);
    }

    /**
     * The fragment calls this from onDestroyView. Any list left null makes the next loadDebtData
     * fetch again.
     */
    public void clearCache() {
        newestList = null;
        yearList = null;
        middleList = null;
        firstQuarterList = null;
        thirdQuarterList = null;
    }
}
