/*
 * Requests fund data for a stock by posting a JSON body with the stock in "Ei" and a day count of
 * 5 in "DayNum". refreshFund shows the loading state and then calls loadFund, which cancels
 * earlier subscriptions first, so only the latest request delivers results. An errorCode of 0
 * passes datas to the view, and any other code or a failure shows the error state.
 */
package com.mt.trader.app.module.quote.detail.hs.presenter;

import com.nortevio.appframework.LazyPresenter;
import com.nortevio.mvp.framework.model.ObservableConverter;
import com.mt.trader.app.module.quote.detail.hs.view.HsFundView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.quote.HsFundResult;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import rx.Subscriber;
import rx.Subscription;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

@NBSInstrumented
public class FundPresenter extends LazyPresenter<ObservableConverter, HsFundView> {

  /**
   * request keeps the latest subscription and is also registered through addSubscription, so
   * unsubscribe cancels it.
   */
  private Subscription request;

  public FundPresenter(HsFundView view) {
    super(new ObservableConverter(), view);
  }

  private void loadFund(String stock) {
    // Cancelling here keeps a slower earlier response from overwriting the one for the newly
    // requested stock.
    unsubscribe();

    JSONObject json = new JSONObject();
    try {
      json.put("Ei", stock);
      json.put("DayNum", 5);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    RequestBody body = RequestBody.create(MediaType.parse("application/json"), NBSJSONObjectInstrumentation.toString(json));

    request = HttpApiFactory.getQuoteListApi().getHsFund(body)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<HsFundResult>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            FundPresenter.this.view.showError();
          }

          @Override
          public void onNext(HsFundResult hsFundResult) {
            if (hsFundResult.errorCode == 0) {
              // datas is forwarded as received, without a null check.
              FundPresenter.this.view.showFundInfo(hsFundResult.datas);
            } else {
              FundPresenter.this.view.showError();
            }
          }
        });

    addSubscription(request);

  }

  public void refreshFund(String stock) {
    view.showLoading();
    loadFund(stock);
  }

}
