/*
 * Loads financial data for the one stock given at construction: the business year list, the
 * summary financial info, and reports for a chosen year, period and type. Finishing a refresh
 * cancels every pending request and reloads the finance info and the years. In all three loads, a
 * transport error or a nonzero code calls showLoading, while a successful response without usable
 * data calls showError.
 */
package com.mt.trader.app.module.quote.detail.hs.presenter;

import com.nortevio.appframework.LazyPresenter;
import com.nortevio.mvp.framework.model.ObservableConverter;
import com.lorneza.data.Stock;
import com.mt.trader.app.module.quote.detail.hs.view.HsFinancialView;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.quote.HsFinancialBusinessYear;
import com.sina.ggt.httpprovider.data.quote.HsFinancialReportResult;
import com.sina.ggt.httpprovider.data.quote.HsFinancialResult;

import rx.Subscriber;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class FinancePresenter extends LazyPresenter<ObservableConverter, HsFinancialView> {

  private Stock stock;

  public FinancePresenter(Stock mStock, HsFinancialView view) {
    super(new ObservableConverter(), view);
    this.stock = mStock;
  }

  /**
   * Only the first entry of the returned year list reaches the view. An empty or null list shows
   * the error state.
   */
  public void loadYears() {
    addSubscription(HttpApiFactory.getQuoteListApi().getHsFinanceYear(stock.market, stock.symbol)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Result<List<HsFinancialBusinessYear>>>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            FinancePresenter.this.view.showLoading();
          }

          @Override
          public void onNext(Result<List<HsFinancialBusinessYear>> hsFinancialBusinessYearResult) {
            if (hsFinancialBusinessYearResult.code == 0) {
              List<HsFinancialBusinessYear> financialBusinessYear = hsFinancialBusinessYearResult.data;
              if (financialBusinessYear == null || financialBusinessYear.isEmpty()) {
                FinancePresenter.this.view.showError();
              } else {
                FinancePresenter.this.view.showBusinessYear(hsFinancialBusinessYearResult.data.get(0));
              }
            } else {
              FinancePresenter.this.view.showLoading();
            }
          }
        })
    );
  }

  public void loadFinance() {
    // Content is shown before the request starts, so the view leaves its loading state while the
    // data is in flight.
    view.showContent();
    addSubscription(HttpApiFactory.getQuoteListApi().getHsFinance(stock.market, stock.symbol)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<HsFinancialResult>() {
          @Override
          public void onNext(HsFinancialResult hsFinancialResult) {
            if (hsFinancialResult.code == 0) {
              HsFinancialResult.HsFinancialInfo data = hsFinancialResult.data;
              if (data != null) {
                FinancePresenter.this.view.showFinancialInfo(data);
              } else {
                FinancePresenter.this.view.showError();
              }
            } else {
              FinancePresenter.this.view.showLoading();
            }
          }

          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            FinancePresenter.this.view.showLoading();
          }
        })
    );
  }


  /**
   * position is not sent to the server. It is handed back to showReports so the view can match the
   * reports to the slot that asked for them.
   */
  public void loadReport(String year, String period, int reportType, int position) {
    view.showContent();
    addSubscription(HttpApiFactory.getQuoteListApi().getHsFinanceReport(stock.market, stock.symbol, year, period, reportType)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<HsFinancialReportResult>() {
          @Override
          public void onNext(HsFinancialReportResult financialResult) {
            if (financialResult.code == 0) {
              HsFinancialReportResult.HsFinancialReports data = financialResult.data;
              // Both data and its reportLists must be present. indexName is passed along without a
              // check.
              if (data != null && data.reportLists != null) {
                FinancePresenter.this.view.showReports(data.indexName, data.reportLists, position);
              } else {
                FinancePresenter.this.view.showError();
              }
            } else {
              FinancePresenter.this.view.showLoading();
            }
          }

          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            FinancePresenter.this.view.showLoading();
          }
        })
    );
  }

  @Override
  protected void finishRefresh() {
    // unsubscribe here also cancels any loadReport still in flight. The finance and year requests
    // then run concurrently, and their results arrive in either order.
    super.finishRefresh();
    unsubscribe();
    loadFinance();
    loadYears();
  }
}
