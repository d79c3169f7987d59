/*
 * Hosts the quote detail screen for one stock passed in an Intent. onCreate reads the stock and a
 * source label, posts the stock as a sticky EventBus event, adds the detail fragment chosen for it
 * and records an entry analytics event typed by its category. The sticky event is replaced with an
 * empty one on pause and posted again on resume. The coordinates of each touch-down are kept for
 * other code to read.
 */
package com.mt.trader.app.module.quote.detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.nortevio.nbframework.StatusBarUtils;
import com.nortevio.quotedata.rate.StockUtils;
import com.nortevio.stock.chart.style.ChartTheme;
import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.module.ipo.ChartThemeSwitch;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.widget.floatview.CurrentStockEvent;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class QuotationDetailActivity extends NBBaseActivity {
    private static final String STOCK = "stock_key";
    private static final String SOURCE = "source_key";
    private Stock stock;
    private String source;

    /**
     * Raw screen coordinates of the latest ACTION_DOWN, written in dispatchTouchEvent.
     */
    public Point touchPoint = new Point();
    /**
     * Stays true until a stock has been posted once; while it is true, onResume does not post, so
     * a screen opened without a stock never announces one.
     */
    boolean pendingStockEvent = true;

    public static Intent createIntent(Context context, Stock stock, String source) {
        Intent intent = new Intent(context, QuotationDetailActivity.class);

        // The exchange is filled in before the Stock is put into the extras, so the analytics
        // market value read later can carry it.
        StockUtils.fillExchange(stock);
        intent.putExtra(STOCK, stock);
        intent.putExtra(SOURCE, source);

        return intent;
    }

    private void readIntentExtras() {
        this.stock = getIntent().getParcelableExtra(STOCK);
        this.source = getIntent().getStringExtra(SOURCE);

        // Fallback for callers that put the stock in a nested Bundle under intent_bundle, with the
        // key stock, instead of the direct extra.
        if (this.stock == null) {

            Bundle args = getIntent().getBundleExtra("intent_bundle");

            if (args != null)
                this.stock = (Stock) args.getParcelable("stock");
        }


        // A null or empty source becomes other, so the analytics source parameter is never empty.
        if (TextUtils.isEmpty(this.source))
            this.source = "other";


        postCurrentStock();

    }

    void postCurrentStock() {
        if (this.stock != null) {
            this.pendingStockEvent = false;

            // Sticky, so subscribers that register after this post still receive the current
            // market and symbol.
            EventBus.getDefault().postSticky(new CurrentStockEvent(this.stock.market, this.stock.symbol));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the requested orientation is checked: a portrait request clears fullscreen, and any
        // other request sets it.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_detail);
        // The dark chart theme is set before showDetailFragment creates the fragment.
        ChartThemeSwitch.setMode(ChartTheme.ThemeMode.DARK);
        readIntentExtras();
        showDetailFragment();
        StatusBarUtils.clearStatusBarFlags(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void showDetailFragment() {
        // Without a stock nothing is added, and the activity stays open with its bare layout.
        if (this.stock == null)
            return;

        // A null result means no detail screen matches this stock, and the activity finishes.
        BaseQuotationDetailFragment fragment = BaseQuotationDetailFragment.Companion.createFragment(this.stock,0);
        if(fragment!=null) {
            addFragmentWithTag(fragment, fragment.getClass().getSimpleName());
            int categoryType = BaseQuotationDetailFragment.Companion.getCategoryType(this.stock);
            // Category 5 reports an index with dots removed from the symbol, category 4 an index
            // with the symbol unchanged, and any other category a single stock (gegu).
            if (categoryType == 5) {
                trackIndexEvent(this.stock);
            }else if(categoryType == 4){
                trackIndexRawEvent(this.stock);
            } else {
                trackStockEvent(this.stock);
            }
        }else {
            finish();
        }
    }

    private void trackStockEvent(Stock stock) {
        // Track landing event.
        new SensorsDataHelper.SensorsDataBuilder().withEventName("enter_stockpage")
                .withParam("type", "gegu")
                .withParam("title", stock.name)
                .withParam("code", stock.symbol)
                .withParam("market", stock.exchange)
                .withParam("source", source)
                .track();

    }

    /**
     * Same event as trackIndexRawEvent, except that every dot is stripped from the code, so X.Y is
     * sent as XY.
     */
    private void trackIndexEvent(Stock stock) {
        // Track landing event.
        new SensorsDataHelper.SensorsDataBuilder().withEventName("enter_stockpage")
                .withParam("type", "index")
                .withParam("title", stock.name)
                .withParam("code", stock.symbol.replace(".", ""))
                .withParam("market", stock.exchange)
                .withParam("source", source)
                .track();

    }

    private void trackIndexRawEvent(Stock stock) {
        // Track landing event.
        new SensorsDataHelper.SensorsDataBuilder().withEventName("enter_stockpage")
                .withParam("type", "index")
                .withParam("title", stock.name)
                .withParam("code", stock.symbol)
                .withParam("market", stock.exchange)
                .withParam("source", source)
                .track();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Empty market and symbol replace the sticky event, so subscribers no longer see this
        // stock while the screen is paused.
        EventBus.getDefault().postSticky(new CurrentStockEvent("", ""));
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();

        // Posts again the stock that the pause cleared, but only if it has been posted before.
        if (!pendingStockEvent) {
            postCurrentStock();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            touchPoint.x = (int)ev.getRawX();
            touchPoint.y = (int)ev.getRawY();
        }
        // The event is always passed on; only the coordinates are recorded, truncated to whole
        // pixels.
        return super.dispatchTouchEvent(ev);
    }
}
