/*
 * Renders the stock-detail title bar: name and code, trade time, market status, market and delay
 * icons, a row of badges, and in the landscape layout a block of quote figures. setData is the
 * main entry point and caches the stock in a field that setMarketStatus, setMarketIconVisiable,
 * onConfigurationChanged and updateQuoteViews read later, so setData must run before those are
 * used. updateByScroll switches the time and status slots to show change percent and last price
 * once the page scrolls past 60dp, and blocks setData until the page scrolls back. When the
 * requested orientation changes, a portrait or landscape layout is inflated again and every view
 * is looked up again through initViews. Taps are passed on to a QuoteTitleBarListener.
 */
package com.mt.trader.app.module.quote.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortevio.appframework.widget.TitleBar;
import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.nortevio.quotation.list.gm.function.event.TitleRefreshEvent;
import com.nortevio.quotedata.QuoteManager;
import com.nortevio.quotedata.SubNameProvider;
import com.nortevio.quotedata.rate.StockUtils;
import com.lorneza.numberformat.FdStockUtils;
import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;
import com.google.common.base.Strings;
import com.mt.trader.app.R;
import com.mt.trader.app.format.account.AccountMarketUtilsKt;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.ipo.QuoteFormat;
import com.mt.trader.app.module.tradehelper.TradeHelper;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.velretro.quoteutils.QuoteDisplayHelper;
import com.velretro.quoteutils.QuoteFormatter;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.skin.SkinManager;
import com.sina.ggt.widget.AutoFontTextView;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

/**
 * A TitleBar whose layout is chosen by the host's requested orientation; the context must be an
 * Activity because getTitleBarLayout and onConfigurationChanged cast it without a check.
 */
public class QuoteTitleBar extends TitleBar {

    /**
     * Receives the taps the bar passes on: close, search and the four badge taps for financing,
     * short, CFD and mortgage.
     */
    public interface QuoteTitleBarListener {
        void onCfdClick();

        void onCloseClick();

        void onMortgageClick();

        void onRzClick();

        void onSearchClick();

        void onShortClick();

        /**
         * These two have empty default bodies, so implementers override them only when needed; no
         * view in this class triggers them.
         */
        default void onExtraActionClick() {
        }

        default void onMoreActionClick() {
        }
    }

    /**
     * Last stock accepted by setData. It stays null until the first non-null setData call made
     * while quote updates are enabled, and several methods read it instead of taking a parameter.
     */
    private Stock stock;

    private TextView titleView;
    private TextView timeView;
    private ImageView marketIconView;
    private TextView stockNameIdView;
    private TextView marketStatusView;
    private ImageView searchIconView;
    private ImageView refreshIconView;
    private ProgressBar refreshProgressBar;
    private AutoFontTextView rzView;
    private AutoFontTextView shortView;
    private AutoFontTextView cfdView;
    private AutoFontTextView mortgageView;
    private QuoteTitleBarListener listener;
    private ImageView delayIconView;

    /**
     * Requested orientation that the current layout was chosen for. The start value -1000 matches
     * no orientation constant, so the first getTitleBarLayout call always returns a layout id.
     */
    private int lastOrientation = -1000;

    /**
     * Cleared by updateByScroll past the 60dp threshold. While it is false, setData ignores new
     * data, so the price shown in the time and status slots during scroll is not overwritten.
     */
    private boolean quoteUpdateEnabled = true;

    /**
     * Views of the landscape quote block. In a layout that lacks them, findViewById leaves them
     * null and most branches of updateQuoteViews skip them.
     */
    private TextView updropPercentView;
    private TextView highPriceView;
    private TextView lowPriceView;
    private TextView openPriceView;
    private TextView preClosePriceView;
    private TextView volumeView;
    private TextView changeView;
    private AutoFontTextView priceView;

    private TextView updropView;
    private AutoFontTextView volumeLabelView;
    private TextView turnoverLabelView;
    private AutoFontTextView nameAndCodeView;

    /**
     * initViews runs after the superclass constructor, so the view fields are bound before any
     * setter can be called.
     */
    public QuoteTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * dy is the page's vertical scroll offset in pixels, compared with 60dp converted to pixels
     * (180px at density 3). Past it, the time slot shows the change percent and the status slot
     * the last price, both in the stock's rise or fall color, and updates are frozen. At or below
     * it, the normal text color returns, updates resume and setData repaints the regular texts.
     */
    public void updateByScroll(Context context, Stock info, int dy) {
        if (info == null) {
            return;
        }
        DynaQuotation dynaQuotation = info.dynaQuotation;
        Stock.Statistics statistics = info.statistics;

        // Both quote parts must be present; otherwise the bar stays in its current state, frozen
        // or not.
        if (dynaQuotation == null || statistics == null) {
            return;
        }
        if (dy > com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(60.0F)) {
            // Updates are frozen before painting, so a setData call made before scroll-back cannot
            // replace these texts.
            quoteUpdateEnabled = false;
            int color = SkinManager.getInstance().getColor(QuoteDisplayHelper.INSTANCE.getStockColorRes(NBApplication.getInstance(), info));

            setTime(FdStockUtils.formatUpDropPercent(info, false, 0));
            // Hiding the market icon also re-checks the delay icon, and that check uses the cached
            // stock field, not info.
            setMarketIconVisiable(false);
            setTimeColor(color);
            if (info.exchange != null) {
                setMarketStatus(QuoteFormatter.INSTANCE.formatStockValue(info, info.dynaQuotation.lastPrice, false, true), true);
            } else {
                setMarketStatus(QuoteFormatter.INSTANCE.formatStockValue(info, info.dynaQuotation.lastPrice, false, true), true);
            }
            setMarketStatusColor(color);
            return;
        } else {
            int color = context.getResources().getColor(R.color.common_text_3);
            // Updates are re-enabled before setData is called, because setData returns at once
            // while they are off.
            quoteUpdateEnabled = true;
            setTimeColor(color);
            setMarketStatusColor(color);
            setMarketIconVisiable(true);
            setData(info);
        }

    }

    @Override
    protected int getTitleBarLayout() {
        // Uses the requested orientation, not the current configuration. A layout id is returned
        // only when it differs from lastOrientation, which is then recorded; an unchanged
        // orientation returns 0.
        int orientation = ((Activity) getContext()).getRequestedOrientation();
        if (lastOrientation != orientation) {
            lastOrientation = orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return R.layout.quote_title_bar;
            } else {
                return R.layout.quote_tilte_bar_hp;
            }
        }
        return 0;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The bar is rebuilt only when the requested orientation changed since getTitleBarLayout
        // last recorded it. All children are removed, the layout is inflated again, and initViews
        // binds every field again, because the old references point at removed views.
        int orientation = ((Activity) getContext()).getRequestedOrientation();
        com.nortevio.logutil.LogUtil.log("QuoteTitleBar", "----onConfigurationChanged: " + orientation);
        if (lastOrientation != orientation) {
            removeAllViews();
            inflateLayout(getContext());
            initViews();
        }
        // Portrait repaints through setData, which does nothing while scrolled or when no stock
        // has been set. Landscape repaints the quote block from the cached stock.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setData(stock);
        }

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            updateQuoteViews();
        }
    }

    /**
     * The stock is cached first because setMarketStatus and the icon helpers read the field rather
     * than the argument. A null stock, or a call made while frozen, changes nothing.
     */
    public void setData(Stock stock) {
        if (!quoteUpdateEnabled) {
            return;
        }
        if (stock == null) {
            return;
        }
        this.stock = stock;

        String stockName = SubNameProvider.INSTANCE.getSubName(stock);
        // HK indexes and US ETFs show the upper-cased symbol with its dots removed later, so
        // ".hsi" becomes "HSI". Other stocks show the query code from StockUtils.
        if (StockUtils.isHkIndex(stock.getMarketCode()) || StockUtils.isUsEtf(stock.symbol)) {
            setNameAndCodeUpper(stockName, stock.symbol.toUpperCase());
        } else {
            setNameAndCode(stockName, StockUtils.getQueryCode(stock));
        }
        // The title gets the same sub-name, also with its whitespace removed.
        if (stockName != null) {
            setStockName(stockName.replaceAll("\\s", ""));
        }

        if (stock.isUsExchange()) {
            TimeZone def = TimeZone.getDefault();
            // The trade time is formatted with the process default time zone temporarily set to
            // America/New_York, the 美东 it is labelled with. The previous default is restored on
            // the next line, so the change does not last past this call.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            setTime(FdStockUtils.formatTradeTime(stock,"MM/dd HH:mm:ss") + " 美东");
            TimeZone.setDefault(def);
        } else {
            // Non-US trade times are formatted with the default zone set to Asia/Shanghai, and the
            // previous zone is restored right after the call.
            TimeZone def = TimeZone.getDefault();
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            setTime(FdStockUtils.formatTradeTime(stock,"MM/dd HH:mm:ss"));
            TimeZone.setDefault(def);
        }

        boolean isOtherExchange = QuoteFormatter.INSTANCE.isOtherExchange(stock.market);
        if (isOtherExchange) {
            double price = stock.dynaQuotation == null ? 0.0 : stock.dynaQuotation.lastPrice;
            com.nortevio.ngt.quotation.utils.PriceUtils.formatNumber(price, false, 2);
        } else {
            FdStockUtils.formatPrice(stock);
        }

        // ggtStatus false selects the SourceHanSans face for a text status, as opposed to a price.
        setMarketStatus(FdStockUtils.getMarketStatus(stock), false);

        // The badge set depends on the trade account: when isSaxoOpenMarket holds, the CFD and
        // mortgage badges are used; otherwise the financing and short badges are used.
        if (AccountMarketUtilsKt.isSaxoOpenMarket(TradeHelper.getInstance().getTradeAccount())) {
            updateCfdLevel(stock);
            updateMortgageLevel(stock);
        } else {
            updateRzLevel(stock);
            updateShortVisibility(stock);
        }
        // updateMarketIcon always makes the market icon visible again when the view and stock
        // exist.
        updateMarketIcon(stock);
        // lastOrientation holds the requested orientation recorded by getTitleBarLayout, so the
        // landscape quote block is refreshed only in that layout.
        if (lastOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            updateQuoteViews();
        }
    }

    /**
     * All four conditions must hold; a missing stockDetail or shortDetail gives false before any
     * method is called on it.
     */
    private boolean canShort(Stock stock) {
        return stock.stockDetail != null
                && stock.stockDetail.shortDetail != null
                && stock.stockDetail.shortDetail.isIBTrader()
                && stock.stockDetail.shortDetail.canShort();
    }

    /**
     * is_mortgage must equal the string "1". TextUtils.equals treats a null value as unequal, so
     * null gives false.
     */
    private boolean isMortgage(Stock stock) {
        return stock.stockDetail != null
                && stock.stockDetail.mortgage != null
                && TextUtils.equals(stock.stockDetail.mortgage.is_mortgage, "1");
    }

    /**
     * cfdInfo must exist, because updateCfdLevel shows its leverage_ratio, and tradeAsCfd must be
     * "1".
     */
    private boolean isCfd(Stock stock) {
        return stock.stockDetail != null
                && stock.stockDetail.cfdInfo != null
                && TextUtils.equals(stock.stockDetail.tradeAsCfd, "1");
    }

    /**
     * If the market icon is missing from the layout, the method returns early and the delay icon
     * is not touched either. The delay icon shows when QuoteManager reports the cached stock as
     * not available.
     */
    private void setMarketIconVisiable(boolean b) {
        if (marketIconView == null) {
            return;
        }
        if (b) {
            marketIconView.setVisibility(View.VISIBLE);
        } else {
            marketIconView.setVisibility(View.GONE);
        }
        if (delayIconView == null) {
            return;
        }
        if (!QuoteManager.getInstance().isStockAvailable(stock)) {
            delayIconView.setVisibility(View.VISIBLE);
        } else {
            delayIconView.setVisibility(View.GONE);
        }
    }

    /**
     * The icon is chosen by exchange when the exchange is non-empty, otherwise by market. For
     * example, a null exchange with market M passes M for both arguments.
     */
    private void updateMarketIcon(Stock stock) {
        if (marketIconView != null && stock != null) {
            int icon = QuoteDisplayHelper.INSTANCE.getMarketIconByExchange(
                    getContext(),
                    stock.exchange != null && !TextUtils.isEmpty(stock.exchange) ? stock.exchange : stock.market,
                    stock.market,
                    false
            );
            marketIconView.setBackgroundResource(icon);
            marketIconView.setVisibility(View.VISIBLE);
            if (delayIconView == null) {
                return;
            }
            if (!QuoteManager.getInstance().isStockAvailable(stock)) {
                delayIconView.setVisibility(View.VISIBLE);
            } else {
                delayIconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The financing badge shows loanRate inside the text_ggt_title_rz string when loanRate is
     * non-empty and level is not "N". When hidden it becomes INVISIBLE, keeping its space, and
     * only a badge that was visible has its clickability removed.
     */
    private void updateRzLevel(Stock stock) {
        if (rzView != null
                && stock.stockDetail != null
                && !TextUtils.isEmpty(stock.stockDetail.loanRate)
                && !stock.stockDetail.level.equals("N")) {
            rzView.setText(String.format(getContext().getResources().getString(R.string.text_ggt_title_rz), stock.stockDetail.loanRate));
            rzView.setVisibility(View.VISIBLE);
            rzView.setOnClickListener(this::onRzClick);
        } else {
            if (rzView != null && rzView.getVisibility() == View.VISIBLE) {
                rzView.setVisibility(View.INVISIBLE);
                rzView.setClickable(false);
            }
        }

    }

    /**
     * Mortgage badge, shown as the mortgage rate with a percent sign, e.g. rate 50 reads "50%" in
     * the string; otherwise it is GONE.
     */
    private void updateMortgageLevel(Stock stock) {
        if (mortgageView == null) {
            return;
        }
        if (isMortgage(stock)) {
            mortgageView.setVisibility(View.VISIBLE);
            mortgageView.setText(getContext().getString(R.string.stock_detail_mortgage_level, stock.stockDetail.mortgage.rate + "%"));
            mortgageView.setOnClickListener(this::onMortgageClick);
        } else {
            mortgageView.setVisibility(View.GONE);
        }
    }

    /**
     * The CFD badge shows the leverage ratio and forwards taps; it is GONE when isCfd fails.
     */
    private void updateCfdLevel(Stock stock) {
        if (cfdView == null) {
            return;
        }
        if (isCfd(stock)) {
            cfdView.setVisibility(View.VISIBLE);
            cfdView.setText(getContext().getString(R.string.stock_detail_cfd_level, stock.stockDetail.cfdInfo.leverage_ratio));
            cfdView.setOnClickListener(view -> {
                onCfdClick(view);
            });
        } else {
            cfdView.setVisibility(View.GONE);
        }
    }

    /**
     * The short badge has no dynamic text; only its visibility and tap depend on canShort.
     */
    private void updateShortVisibility(Stock stock) {
        if (shortView == null) {
            return;
        }
        if (canShort(stock)) {
            shortView.setVisibility(View.VISIBLE);
            shortView.setOnClickListener(view -> {
                onShortClick(view);
            });
        } else {
            shortView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view by id in whichever layout is inflated; views absent from it stay null,
     * so later methods guard against null. Must run again after each new inflation.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        nameAndCodeView = findViewById(R.id.tv_name_code);
        timeView = (TextView) findViewById(com.nortevio.quotation.R.id.tv_time);
        marketIconView = (ImageView) findViewById(R.id.iv_marker);
        delayIconView = (ImageView) findViewById(R.id.iv_yanshi);
        stockNameIdView = (TextView) findViewById(R.id.tv_stock_name_id);
        marketStatusView = (TextView) findViewById(R.id.tv_market_status);
        searchIconView = (ImageView) findViewById(R.id.iv_search);
        refreshIconView = (ImageView) findViewById(R.id.iv_refresh);
        refreshProgressBar = (ProgressBar) findViewById(R.id.pb_refresh);
        rzView = (AutoFontTextView) findViewById(R.id.tv_rz);
        shortView = (AutoFontTextView) findViewById(R.id.tv_stock_short);
        cfdView = (AutoFontTextView) findViewById(R.id.tv_stock_cfd);
        mortgageView = (AutoFontTextView) findViewById(R.id.tv_mortgage);

        SkinManager.getInstance().isExternalSkin();
        bindIconClicks();

        priceView = (AutoFontTextView) findViewById(R.id.stock_price);
        updropView = (TextView) findViewById(R.id.stock_updrop);
        updropPercentView = (TextView) findViewById(R.id.stock_updrop_percent);
        highPriceView = (TextView) findViewById(R.id.stock_high);
        lowPriceView = (TextView) findViewById(R.id.stock_low);
        openPriceView = (TextView) findViewById(R.id.stock_open);
        preClosePriceView = (TextView) findViewById(R.id.stock_preClose);
        volumeView = (TextView) findViewById(R.id.stock_vol);
        volumeLabelView = findViewById(R.id.stock_vol_label);
        turnoverLabelView = findViewById(R.id.label);
        changeView = (TextView) findViewById(R.id.stock_change);

        // Barlow faces go on numeric texts, and SourceHanSansCN on the Chinese turnover label.
        if (timeView != null) {
            timeView.setTypeface(AutoFontTextView.Companion.createTypeface(getContext(), AutoFontTextView.Companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.BarlowRegular)));
        }

        if (stockNameIdView != null) {
            stockNameIdView.setTypeface(AutoFontTextView.Companion.createTypeface(getContext(), AutoFontTextView.Companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.BarlowSemiBold)));
        }

        if (updropView != null) {
            updropView.setTypeface(AutoFontTextView.Companion.createTypeface(getContext(), AutoFontTextView.Companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.BarlowRegular)));
        }

        if (updropPercentView != null) {
            updropPercentView.setTypeface(AutoFontTextView.Companion.createTypeface(getContext(), AutoFontTextView.Companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.BarlowRegular)));
        }

        if (highPriceView != null) {
            highPriceView.setTypeface(AutoFontTextView.Companion.createTypeface(getContext(), AutoFontTextView.Companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.BarlowRegular)));
        }

        if (lowPriceView != null) {
            lowPriceView.setTypeface(AutoFontTextView.Companion.createTypeface(getContext(), AutoFontTextView.Companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.BarlowRegular)));
        }

        if (openPriceView != null) {
            openPriceView.setTypeface(AutoFontTextView.Companion.createTypeface(getContext(), AutoFontTextView.Companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.BarlowRegular)));
        }

        if (preClosePriceView != null) {
            preClosePriceView.setTypeface(AutoFontTextView.Companion.createTypeface(getContext(), AutoFontTextView.Companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.BarlowRegular)));
        }

        if (volumeView != null) {
            volumeView.setTypeface(AutoFontTextView.Companion.createTypeface(getContext(), AutoFontTextView.Companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.BarlowRegular)));
        }

        if (turnoverLabelView != null) {
            turnoverLabelView.setTypeface(AutoFontTextView.Companion.createTypeface(getContext(), AutoFontTextView.Companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular)));
        }

        if (changeView != null) {
            changeView.setTypeface(AutoFontTextView.Companion.createTypeface(getContext(), AutoFontTextView.Companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.BarlowRegular)));
        }

        // 关闭按钮
        setLeftIconAction(new View.OnClickListener() {
            // Close taps from the left icon are dropped while no listener is set.
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });


        // Landscape layouts have their own close button with id hp_close; where it is absent the
        // lookup returns null and no handler is bound.
        LinearLayout hpCloseButton = (LinearLayout) findViewById(R.id.hp_close);
        if (hpCloseButton != null) {
            hpCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCloseClick();
                }
            });
        }
    }

    /**
     * The search and refresh icons exist only in some layouts; each is bound only when found.
     */
    private void bindIconClicks() {
        if (searchIconView != null) {
            searchIconView.setOnClickListener(this::onSearchClick);
        }
        if (refreshIconView != null) {
            refreshIconView.setOnClickListener(this::onRefreshClick);
        }
    }

    /**
     * Logs the click, then posts TitleRefreshEvent on the default EventBus for whichever
     * subscriber reloads the quote. The icon is swapped for the progress bar for a fixed second,
     * however long the reload takes.
     */
    private void onRefreshClick(View view) {
        new SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_stockpage_refresh")
                .track();
        EventBus.getDefault().post(new TitleRefreshEvent());
        refreshIconView.setVisibility(View.INVISIBLE);
        refreshProgressBar.setVisibility(View.VISIBLE);

        // show the refresh icon again after one second
        rx.Observable.timer(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new SessionEventHandler<Long>() {
                    // Runs on the main thread because of observeOn, since it touches views; the
                    // Long that timer emits is ignored.
                    @Override
                    public void onNext(Long aLong) {
                        refreshIconView.setVisibility(View.VISIBLE);
                        refreshProgressBar.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * The analytics event is recorded only when a listener exists to handle the search.
     */
    private void onSearchClick(View view) {
        if (listener != null) {
            listener.onSearchClick();
            new SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_search_stockdetail_page")
                    .track();
        }
    }

    private void onRzClick(View view) {
        if (listener != null) {
            listener.onRzClick();
        }
    }

    private void onMortgageClick(View view) {
        if (listener != null) {
            listener.onMortgageClick();
        }
    }

    private void onCfdClick(View view) {
        if (listener != null) {
            listener.onCfdClick();
        }
    }

    private void onShortClick(View view) {
        if (listener != null) {
            listener.onShortClick();
        }
    }

    /**
     * Sets the title without whitespace, so "A B" becomes "AB". A null or empty name leaves the
     * previous title.
     */
    public void setStockName(String statckName) {
        if (!Strings.isNullOrEmpty(statckName)) {
            if (titleView != null) {
                titleView.setText(statckName.replaceAll("\\s", ""));
            }
        }
    }

    /**
     * Builds "name(code)". A name containing "#" keeps only the part before the first "#", so "AB
     * C#x" with code "123" shows "ABC(123)". A name made only of "#" splits into no parts and
     * becomes empty, giving "(123)". A null or empty input leaves the old text.
     */
    public void setNameAndCode(String name, String code) {
        if (!Strings.isNullOrEmpty(name) && !Strings.isNullOrEmpty(code)) {
            if (stockNameIdView != null) {
                if (name.contains("#")) {
                    String[] out = name.split("#");
                    if (out.length > 0) {
                        name = out[0];
                    } else {
                        name = "";
                    }
                }
                stockNameIdView.setText(name.replaceAll("\\s", "") + "(" + code + ")");
            }
        }
    }

    /**
     * Works like setNameAndCode but first removes every "." from the code, so ".HSI" shows as
     * "HSI".
     */
    public void setNameAndCodeUpper(String name, String code) {
        if (!Strings.isNullOrEmpty(name) && !Strings.isNullOrEmpty(code)) {
            if (stockNameIdView != null) {
                if (code.contains(".")) {
                    code = code.replace(".", "");
                }
                if (name.contains("#")) {
                    String[] out = name.split("#");
                    if (out.length > 0) {
                        name = out[0];
                    } else {
                        name = "";
                    }
                }
                stockNameIdView.setText(name.replaceAll("\\s", "") + "(" + code + ")");
            }
        }
    }

    /**
     * A null or empty time keeps the text already shown.
     */
    public void setTime(String time) {
        if (!Strings.isNullOrEmpty(time)) {
            if (timeView != null) {
                timeView.setText(time);
            }
        }
    }

    public void setTimeColor(int color) {
        if (timeView == null) {
            return;
        }
        timeView.setTextColor(color);
    }

    /**
     * For markets accepted by StockUtils.isHkDdMarket, the statuses 交易中 and 已收盘 get the prefix 暗盘;
     * other texts pass unchanged. ggtStatus true selects Barlow, which is used when the slot shows
     * a price during scroll. It reads the cached stock, so setData must have stored one first.
     */
    public void setMarketStatus(String status, boolean ggtStatus) {
        if (!Strings.isNullOrEmpty(status)) {
            if (marketStatusView != null) {
                if (stock.market != null) {
                    if (StockUtils.isHkDdMarket(stock.market)) {
                        if ("交易中".equalsIgnoreCase(status) || "已收盘".equalsIgnoreCase(status)) {
                            status = "暗盘" + status;
                        }
                    }
                }
                marketStatusView.setText(status);
                marketStatusView.setTypeface(AutoFontTextView.Companion.createTypeface(getContext(), !ggtStatus ? AutoFontTextView.Companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular) : AutoFontTextView.Companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.BarlowRegular)));
            }
        }
    }

    public void setMarketStatusColor(int color) {
        if (marketStatusView == null) {
            return;
        }
        marketStatusView.setTextColor(color);
    }

    /**
     * visible is a boxed Boolean, so passing null throws NullPointerException when it is unboxed.
     */
    public void setMarketStatusVisible(Boolean visible) {
        if (marketStatusView != null) {
            if (visible) {
                marketStatusView.setVisibility(View.VISIBLE);
            } else {
                marketStatusView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Fills the landscape quote block from the cached stock and does nothing before setData stored
     * one. When statistics is missing, prevClose is 0.0, so the high and low colors are judged
     * against zero.
     */
    public void updateQuoteViews() {
        if (stock != null) {
            double prevClose = stock.statistics != null ? stock.statistics.preClosePrice : 0.0d;
            if (nameAndCodeView != null) {
                String queryCode = stock.symbol;
                // When the symbol starts with a dot, that dot is dropped, so ".HSI"
                // becomes "HSI".
                if (queryCode.startsWith(".")) {
                    queryCode = queryCode.substring(1, queryCode.length());
                }
                String subName = SubNameProvider.INSTANCE.getSubName(stock);
                // An empty or null sub-name becomes "--", so symbol "X" then shows "--(X)".
                subName = TextUtils.isEmpty(subName) ? "--" : subName;
                nameAndCodeView.setText(subName.replaceAll("\\s", "") + "(" + queryCode + ")");
            }

            int color = SkinManager.getInstance().getColor(
                    QuoteDisplayHelper.INSTANCE.getStockColorRes(NBApplication.getInstance(), stock));
            if (priceView != null && stock.dynaQuotation != null) {
                priceView.setText(QuoteFormatter.INSTANCE.formatStockValue(stock, stock.dynaQuotation.lastPrice, false, true));
                priceView.setTextColor(color);
            }

            if (highPriceView != null && stock.dynaQuotation != null) {
                highPriceView.setText(QuoteFormatter.INSTANCE.formatStockValue(stock, stock.dynaQuotation.highestPrice, false, true));
                // The color follows the high's distance from the previous close; for example, a
                // high of 10.5 against 10.0 passes 0.5 to getPriceColorOrDefault.
                double difValue = stock.dynaQuotation.highestPrice - prevClose;
                highPriceView.setTextColor(QuoteDisplayHelper.INSTANCE.getPriceColorOrDefault(getContext(), difValue));
            }

            if (updropView != null && stock.dynaQuotation != null
                    && stock.statistics != null) {
                // The change amount is the last price minus the previous close, e.g. 10.2 - 10.0 =
                // 0.2, formatted with the stock's price rules.
                updropView.setText(QuoteFormatter.INSTANCE.formatStockValue(stock, stock.dynaQuotation.lastPrice - stock.statistics.preClosePrice, false, true));
                updropView.setTextColor(color);
            }

            if (updropPercentView != null) {
                updropPercentView.setText(FdStockUtils.formatUpDropPercent(stock, false, 0));
                updropPercentView.setTextColor(color);
            }

            if (lowPriceView != null && stock.dynaQuotation != null) {
                lowPriceView.setText(QuoteFormatter.INSTANCE.formatStockValue(stock, stock.dynaQuotation.lowestPrice, false, true));
                lowPriceView.setTextColor(QuoteDisplayHelper.INSTANCE.getPriceColorOrDefault(getContext(), stock.dynaQuotation.lowestPrice - prevClose));
            }

            if (openPriceView != null && stock.statistics != null) {
                openPriceView.setText(QuoteFormatter.INSTANCE.formatStockValue(stock, stock.statistics.openPrice, false, true));
                openPriceView.setTextColor(color);
            }

            if (preClosePriceView != null && stock.statistics != null) {
                preClosePriceView.setText(QuoteFormatter.INSTANCE.formatStockValue(stock, stock.statistics.preClosePrice, false, true));
            }

            // Futures show volume labelled 成交量. The index symbol ".HSI" shows "--". Everything
            // else shows the traded amount in Chinese units with two decimals, keeping the old
            // value when dynaQuotation is missing.
            if (volumeView != null) {
                if (stock.isFuExchange()) {
                    volumeLabelView.setText("成交量");
                    volumeView.setText(QuoteFormat.getVolumeText(stock));
                } else if (!stock.symbol.equals(".HSI")) {
                    volumeLabelView.setText("成交额");
                    if (stock.dynaQuotation != null) {
                        volumeView.setText(com.lorneza.numberformat.NumberFormatter.formatWithChineseUnits(stock.dynaQuotation.amount, 2));
                    }
                } else {
                    volumeView.setText("--");
                }
            }

            // The second figure depends on the instrument: isHkQzMarket markets show volume, HK
            // and CN indexes and US ETFs show amplitude, futures show open interest, and the rest
            // show turnover rate.
            if (changeView != null) {
                if (StockUtils.isHkQzMarket(stock.market)) {
                    turnoverLabelView.setText("成交量");
                    changeView.setText(QuoteFormat.getVolumeText(stock));
                } else if (StockUtils.isHkIndex(stock.getMarketCode()) || StockUtils.isUsEtf(stock.symbol) || StockUtils.isCnIndex(stock.getMarketCode())) {
                    changeView.setText(FdStockUtils.formatAmplitude(stock));
                    turnoverLabelView.setText("振幅");
                } else {
                    if (stock.isFuExchange()) {
                        turnoverLabelView.setText("持仓量");
                        // Open interest is cut to an int, so 1234.7 shows "1234". Exactly 0 shows
                        // "--". By Java's narrowing rule, values beyond the int range clamp to
                        // Integer.MAX_VALUE or MIN_VALUE.
                        if (stock.dynaQuotation != null && stock.dynaQuotation.openInterest != 0.0d) {
                            changeView.setText("" + (int) stock.dynaQuotation.openInterest);
                        } else {
                            changeView.setText("--");
                        }
                    } else {
                        turnoverLabelView.setText("换手率");
                        changeView.setText(FdStockUtils.formatTurnoverRate(stock));
                    }
                }
            }

            if (stock.isUsExchange()) {
                TimeZone def = TimeZone.getDefault();
                TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
                setTime(FdStockUtils.formatTradeTime(stock,  "MM/dd HH:mm:ss") + " 美东");
                TimeZone.setDefault(def);
            } else {
                TimeZone def = TimeZone.getDefault();
                TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
                setTime(FdStockUtils.formatTradeTime(stock, "MM/dd HH:mm:ss"));
                TimeZone.setDefault(def);
            }
            // The status is repainted in the text font, the same way setData paints it.
            setMarketStatus(FdStockUtils.getMarketStatus(stock), false);
        }
    }

    /**
     * Replaces any earlier listener; handlers that check for null stop passing taps on once it is
     * cleared.
     */
    public void setQuoteTitleBarListener(QuoteTitleBarListener quoteTitleBarListener) {
        this.listener = quoteTitleBarListener;
    }
}
