/*
 * Loads the company page for a stock. loadAll cancels earlier subscriptions, shows loading, and
 * then starts two independent requests: the introduction, keyed by stock name and sent as a JSON
 * body, and the corporate managers, keyed by market and symbol. Both results are handled on the
 * main thread in no fixed order, and each updates the view on its own. The introduction fills only
 * the sections present in the response, and each business composition is first given a colour by
 * its position from the palette for the current skin.
 */
package com.mt.trader.app.module.quote.detail.hs.presenter;

import android.graphics.Color;

import com.nortevio.mvp.framework.model.ObservableConverter;
import com.google.common.collect.ImmutableList;
import com.mt.trader.app.module.quote.detail.hs.view.HsCompanyView;
import com.mt.trader.app.provider.framework.NBAppPresenter;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sina.ggt.httpprovider.HsCompanyMasterResult;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.quote.HsIntroduceResult;
import com.sina.ggt.skin.SkinManager;
import com.sina.ggt.skin.SkinTheme;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import rx.Subscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 沪深公司介绍页面
 */

@NBSInstrumented
public class CompanyPresenter extends NBAppPresenter<ObservableConverter, HsCompanyView> {

  public CompanyPresenter(HsCompanyView view) {
    // The model is passed as null, and this presenter issues its requests straight through
    // HttpApiFactory.
    super(null, view);
  }

  /**
   * Both palettes hold four colours, and pickColor indexes them modulo 4.
   */
  private ImmutableList<Integer> lightColors = ImmutableList.of(
      Color.parseColor("#F59F00"),
      Color.parseColor("#228AE6"),
      Color.parseColor("#BD4BDB"),
      Color.parseColor("#0F6EFF")
  );

  private ImmutableList<Integer> darkColors = ImmutableList.of(
      Color.parseColor("#F59F00"),
      Color.parseColor("#228AE6"),
      Color.parseColor("#BD4BDB"),
      Color.parseColor("#0F6EFF")
  );

  /**
   * With no current skin, or a skin not named "dark" in any case, the light palette is used. For
   * example, index 5 gives 5 % 4 = 1, which is #228AE6.
   */
  private int pickColor(int index) {
    SkinTheme skinTheme = SkinManager.getInstance().getCurrentSkin();
    if (skinTheme != null && skinTheme.name.equalsIgnoreCase("dark")) {
      return darkColors.get(index % 4);
    } else {
      return lightColors.get(index % 4);
    }
  }

  /**
   * The caller must ensure introduceResult.data is non-null. showContent runs before any section
   * is filled, and sections that are null are left untouched.
   */
  private void bindIntroduce(HsIntroduceResult introduceResult) {
    HsIntroduceResult.HsIntroduce data = introduceResult.data;
    view.showContent();
    if (data.mainIndex != null) {
      view.showMainIndex(data.mainIndex);
    }
    if (data.companyProfile != null) {
      view.showCompanyProfile(data.companyProfile);
    }
    if (data.shareholderEquity != null) {
      view.showShareholderEquity(data.shareholderEquity);
    }
    if (data.businessCompositions != null) {
      for (int i = 0; i < data.businessCompositions.size(); i++) {
        HsIntroduceResult.HsIntroduce.MainBusinessComposition bizIncome = data.businessCompositions.get(i);
        // The colour is written onto each item before the list goes to the view, so every slice
        // already carries its colour.
        bizIncome.color = pickColor(i);
      }
      view.showMainBusiness(data.businessCompositions);
    }
    if (data.dividendsDistributions != null) {
      view.showDividends(data.dividendsDistributions);
    }
  }

  public void loadCorpManager(String market, String symbol) {
    addSubscription(HttpApiFactory.getQuoteListApi().getHsCorpManager(market, symbol)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<HsCompanyMasterResult>() {
          @Override
          public void onNext(HsCompanyMasterResult hsCompanyMasterResult) {
            // A response counts as success only when code is 0 and data is present. Anything else
            // shows the error state.
            if (hsCompanyMasterResult.code == 0 && hsCompanyMasterResult.data != null) {
              CompanyPresenter.this.view.showCompanyMaster(hsCompanyMasterResult.data);
            } else {
              CompanyPresenter.this.view.showError();
            }
          }

          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            CompanyPresenter.this.view.showError();
          }
        })
    );
  }

  public void loadAll(String stockName, String market, String symbol) {
    // Earlier subscriptions are dropped first, so responses from a previous stock cannot overwrite
    // the new one.
    unsubscribe();
    view.showLoading();
    loadIntroduction(stockName);
    loadCorpManager(market, symbol);
  }

  public void loadIntroduction(String stock) {

    JSONObject json = new JSONObject();
    try {
      json.put("Ei", stock);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The body is the JSON object {"Ei": stock}, posted as application/json.
    RequestBody body = RequestBody.create(MediaType.parse("application/json"), NBSJSONObjectInstrumentation.toString(json));

    addSubscription(HttpApiFactory.getQuoteListApi().getHsIntroduction(body)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<HsIntroduceResult>() {
          @Override
          public void onNext(HsIntroduceResult hsIntroduceResult) {
            // This response uses errorCode rather than code. A failed or empty introduction shows
            // the empty state, while a network error shows the error state.
            if (hsIntroduceResult.errorCode == 0 && hsIntroduceResult.data != null) {
              bindIntroduce(hsIntroduceResult);
            } else {
              CompanyPresenter.this.view.showEmpty();
            }
          }

          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            CompanyPresenter.this.view.showError();
          }
        }));
  }

}
