/*
 * Shows the shareholder details of one quotation passed in through the intent: a lock-up block, a
 * flow-holder list and a holder list. onCreate binds the views, reads the quotation, sets the
 * title and retry listener, then creates both adapters and starts the first load. loadStockHolders
 * requests one combined result and delivers it on the main thread to onF10Result, which fills the
 * three sections in turn and then swaps the progress view to the content. The subscription field
 * holds the request in flight; it is cancelled before each new load and in onDestroy. The
 * lifecycle overrides only wrap the super calls with tracing hooks.
 */
package com.mt.trader.app.module.quote.detail.introduction;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.appframework.widget.TitleBar;
import com.nortevio.nbframework.ApiException;
import com.nortevio.ngt.quotation.data.Quotation;
import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.google.gson.Gson;
import com.mt.trader.app.R;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.CompLimskholder;
import com.sina.ggt.httpprovider.data.F10Param;
import com.sina.ggt.httpprovider.data.F10Result;
import com.sina.ggt.httpprovider.data.StockHolder;
import com.sina.ggt.widget.ProgressContent;

import rx.Subscription;

import java.util.LinkedHashMap;
import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.android.schedulers.AndroidSchedulers;

@NBSInstrumented
public class StockHolderActivity extends NBBaseActivity {

  @BindView(com.mt.trade.ib.R.id.title_bar)
  TitleBar titleBar;
  @BindView(R.id.stock_holder_limit_container)
  ViewGroup stockHolderLimitContainerView;
  @BindView(R.id.flow_stock_holder_container)
  ViewGroup flowStockHolderContainerView;
  @BindView(R.id.progress_content)
  ProgressContent progressContent;

  @BindView(R.id.tv_limit_time)
  TextView limitTimeView;
  @BindView(R.id.tv_number)
  TextView numberView;
  @BindView(R.id.tv_total_money_percent)
  TextView totalMoneyPercentView;
  @BindView(R.id.tv_type)
  TextView typeView;
  @BindView(R.id.tv_flow_time)
  TextView flowTimeView;
  @BindView(R.id.flow_stock_holder_recycler_view)
  RecyclerView flowRecyclerView;

  @BindView(com.nortevio.quotation.R.id.tv_time)
  TextView timeView;
  @BindView(R.id.stock_holder_recycler_view)
  RecyclerView recyclerView;

  /**
   * Adapter for the main holder list; flowAdapter below feeds the flow-holder list, and both take
   * their rows from the same result.
   */
  private StockHolderAdapter holderAdapter;
  private Quotation quotation;
  /**
   * Request in flight, or the last one made; kept so a retry or onDestroy can cancel it.
   */
  private Subscription subscription;
  private StockHolderAdapter flowAdapter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // Tracing starts before super.onCreate so the whole creation is measured, and it is closed by
    // activityCreateEndIns at the end.
    NBSTraceEngine.startTracing(this.getClass().getName());
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_stock_holder);
    // Must run before any setup step, since every later step reads a bound view.
    ButterKnife.bind(this);
    // Runs before setupTitle and the first load, which both read quotation; a missing
    // "quotation_data" extra leaves it null and setupTitle then throws.
    setupData();
    setupTitle();
    setupProgressListener();
    // Last step because it starts the first load, which needs both adapters and the retry listener
    // to be in place.
    setupRecyclerView();
    NBSAppInstrumentation.activityCreateEndIns();
  }

  private void setupData() {
    quotation = getIntent().getParcelableExtra("quotation_data");
  }

  private void setupTitle() {
    // The name and market code are joined with a space and the whole text is upper-cased.
    titleBar.setSmallTitle((quotation.name + " " + quotation.getMarketCode()).toUpperCase());
    titleBar.setSmallTitleColor(getResources().getColor(R.color.common_background));
  }

  private void setupProgressListener() {
    // An empty click does nothing; an error click reloads with the same market code, which is the
    // only retry path after a failed load.
    progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
      @Override
      public void onEmptyClick() {

      }

      @Override
      public void onErrorClick() {
        loadStockHolders(quotation.getMarketCode());
      }
    });
  }

  private void setupRecyclerView() {
    flowAdapter = new StockHolderAdapter();
    flowRecyclerView.setAdapter(flowAdapter);
    holderAdapter = new StockHolderAdapter();
    recyclerView.setAdapter(holderAdapter);
    loadStockHolders(quotation.getMarketCode());
  }


  private void loadStockHolders(String marketCode) {
    // Cancelling the earlier request keeps a late reply from an old load from overwriting the
    // views after a retry.
    if (subscription != null) {
      subscription.unsubscribe();
    }
    progressContent.showProgress();
    // Asks for the combined result with the stock-holder part included; observeOn moves the
    // callbacks to the main thread so they can touch views.
    subscription = HttpApiFactory.getYwaSinaProxyApi()
        .getF10Result(new F10Param.Builder(marketCode).withStockHolder().build()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SessionEventHandler<F10Result>() {
          @Override
          public void onNext(F10Result data) {
            onF10Result(data);
          }

          @Override
          public void onError(ApiException ex) {
            // The base handler runs first, then the error view is shown so the user can tap it to
            // retry.
            super.onError(ex);
            progressContent.showError();
          }
        });
  }

  private void onF10Result(F10Result data) {
    // The three sections are filled in this order, and the content is shown only after all of them
    // are bound.
    bindLimitData(data.compLimskholders);
    bindFlowHolders(data.flowStockHolders);
    bindHolders(data.stockHolders);
    progressContent.showContent();
  }


  private void bindFlowHolders(LinkedHashMap<String, List<StockHolder>> data) {
    if (data == null || data.isEmpty()) {
      flowStockHolderContainerView.setVisibility(View.GONE);
      return;
    }
    // Only the first key of the LinkedHashMap is used, which is the first date in insertion order;
    // any later dates are ignored.
    String date = data.keySet().iterator().next();
    List<StockHolder> stockHolders = data.get(date);
    final int lastPosition = stockHolders.size() - 1;
    // drop a trailing entry without a holder name
    if (lastPosition >= 0 && TextUtils.isEmpty(stockHolders.get(lastPosition).shholdername)) {
      // subList is a view over the received list, so with 11 entries and an empty last name 10
      // rows are shown.
      flowAdapter.setDatas(stockHolders.subList(0, lastPosition));
    } else {
      flowAdapter.setDatas(stockHolders);
    }
    // The date key is shown as is, wrapped in parentheses.
    flowTimeView.setText("(" + date + ")");
    flowStockHolderContainerView.setVisibility(View.VISIBLE);
  }

  private void bindLimitData(CompLimskholder compLimskholders) {
    // A null result means there is nothing to show, so the whole block is hidden.
    CompLimskholder.Data data = getLimitData(compLimskholders);
    if (data == null) {
      stockHolderLimitContainerView.setVisibility(View.GONE);
      return;
    }
    stockHolderLimitContainerView.setVisibility(View.VISIBLE);
    limitTimeView.setText(data.getLimitTime());
    // newlistingskamt is parsed as a double, so a non-numeric value throws NumberFormatException;
    // it is formatted with 2 decimals and a unit suffix.
    String number = com.lorneza.numberformat.NumberFormatter.formatWithChineseUnits(Double.valueOf(data.newlistingskamt).doubleValue(), 2) + "股";
    numberView.setText(number);
    // newlistingrto is parsed the same way and shown with 2 decimals followed by "%".
    String moneyPercent = PriceUtils.formatNumber(Double.valueOf(data.newlistingrto).doubleValue(), false, 2) + "%";
    totalMoneyPercentView.setText(moneyPercent);
    typeView.setText(data.limeventtype);
    stockHolderLimitContainerView.setVisibility(View.VISIBLE);
  }

  private CompLimskholder.Data getLimitData(CompLimskholder compLimskholders) {
    // A missing value and type 3 both yield no lock-up data.
    if (compLimskholders == null || compLimskholders.type == 3) {
      return null;
    }
    // Dates in the list are parsed as yyyyMMdd, giving midnight of that day in the default time
    // zone; a date in another form throws.
    DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyyMMdd");
    Gson gson = new Gson();
    Object object = compLimskholders.data;
    // The data field is untyped, holding either a list of entries or a single entry.
    if (object instanceof List) {
      List<?> dataList = (List<?>) object;
      if (compLimskholders.type == 1) {
        // from the last entry backwards: the first one still to be listed, else the first entry
        for (int i = dataList.size() - 1; i >= 0; i--) {
          // Each element is turned into a Data by writing it to JSON and reading it back, which
          // works for whatever untyped form the element was parsed into.
          CompLimskholder.Data data = NBSGsonInstrumentation.fromJson(gson,
              NBSGsonInstrumentation.toJson(gson, dataList.get(i)), CompLimskholder.Data.class);
          // Index 0 is returned without its date being parsed, so with 3 entries whose dates are
          // all past, entry 0 is the result.
          if (i == 0) {
            return data;
          }
          long listTime = formatter.parseDateTime(data.listdate).getMillis();
          // An entry dated later than now is returned at once, so with entries 1 and 2 both in the
          // future, entry 2 wins.
          if (System.currentTimeMillis() < listTime) {
            return data;
          }
        }
      } else if (!dataList.isEmpty()) {
        return NBSGsonInstrumentation.fromJson(gson, NBSGsonInstrumentation.toJson(gson, dataList.get(0)),
            CompLimskholder.Data.class);
      }
      // Reached only for an empty list.
      return null;
    } else {
      // A single non-list value goes through the same JSON round trip.
      return NBSGsonInstrumentation.fromJson(gson, NBSGsonInstrumentation.toJson(gson, object),
          CompLimskholder.Data.class);
    }
  }


  private void bindHolders(LinkedHashMap<String, List<StockHolder>> data) {
    // A null or empty map leaves the holder list and its time label as they were.
    if (data == null || data.isEmpty()) {
      return;
    }
    String date = data.keySet().iterator().next();
    List<StockHolder> stockHolders = data.get(date);
    final int lastPosition = stockHolders.size() - 1;
    // drop a trailing entry without a holder name
    if (lastPosition >= 0 && TextUtils.isEmpty(stockHolders.get(lastPosition).shholdername)) {
      // Same trailing-entry rule as the flow list, applied to the main holder list.
      holderAdapter.setDatas(stockHolders.subList(0, lastPosition));
    } else {
      holderAdapter.setDatas(stockHolders);
    }
    // Shows the chosen date in parentheses above the main holder list.
    timeView.setText("(" + date + ")");
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancelling here keeps a reply that arrives after destruction from touching the views.
    if (subscription != null) {
      subscription.unsubscribe();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Reports the key press to the tracing agent and then keeps the normal key handling.
    NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onRestart() {
    // The begin and end hooks wrap super.onRestart so its time is measured.
    NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
  }

  @Override
  protected void onResume() {
    // The begin and end hooks wrap super.onResume so its time is measured.
    NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
    super.onResume();
    NBSAppInstrumentation.activityResumeEndIns();
  }

  @Override
  protected void onStart() {
    // Marks the activity as started for the state monitor before super runs.
    NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
    super.onStart();
    NBSAppInstrumentation.activityStartEndIns();
  }

  @Override
  protected void onStop() {
    // Marks the activity as stopped for the state monitor before super runs.
    NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
    super.onStop();
  }
}
