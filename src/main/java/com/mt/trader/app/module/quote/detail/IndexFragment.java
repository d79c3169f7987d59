/*
 * Shows an index quote page. onViewCreated adds the pankou child fragment, the tabbed bottom
 * pager, scroll handling that updates the title bar, an N-day close price request, the push
 * message list and the bottom bar, and it may show an open-account dialog at most once a day.
 * onResume and onPause register and unregister the fragment on EventBus and start or cancel an
 * index quote subscription. Orientation changes show or hide the message container and bottom bar
 * and adjust the scroll view's bottom margin. Chart, tab and page actions are reported as
 * analytics events.
 */
package com.mt.trader.app.module.quote.detail;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.nortevio.nbframework.ApiException;
import com.nortevio.quotation.list.PushMessageFragment;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.ytxinformation.datetime.CalendarUtils;
import com.lorneza.data.Stock;
import com.lorneza.data.result.FdResult;
import com.lorneza.socketprovider.QuoteRequests;
import com.lorneza.socketprovider.SubscriptionGroup;
import com.flyco.tablayout.SlidingTabLayout;
import com.mt.trade.base.chain.Request;
import com.mt.trade.base.interceptor.TradeClient;
import com.mt.trade.base.module.account.TradeAccountManager;
import com.mt.trader.app.R;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.quote.detail.event.StockDetailEvent;
import com.mt.trader.app.module.quote.detail.pankou.AIndexPankouFragment;
import com.mt.trader.app.module.quote.view.QuoteBottomLayout;
import com.mt.trader.app.module.quote.view.QuoteTitleBar;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.mt.trader.app.util.FragmentNavigator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.NDayResult;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.sensorsdata.SensorsDataHelper.SensorsDataBuilder;
import com.sina.ggt.widget.CommonDialog;
import com.sina.ggt.widget.CommonDialogBuilder;
import com.sina.ggt.widget.FixedNestedScrollView;
import com.sina.ggt.widget.floatview.FloatWindowCloseEvent;

import app.login.freelogin.FreeLoginManager;

import common.data.cache.CacheStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;

public class IndexFragment extends BaseFdzqQuotationFragment {

    /**
     * Argument key for the pager page to open first; a missing value means page 0.
     */
    public static String tabArgumentKey = "view_page_first_index";

    @BindView(R.id.fl_pankou_container)
    FrameLayout pankouContainer;
    @BindView(com.mt.trade.ib.R.id.fragment_container)
    FrameLayout fragmentContainer;
    @BindView(com.mt.trade.ib.R.id.title_bar)
    QuoteTitleBar quoteTitleBar;
    @BindView(R.id.scroll_view)
    @Nullable
    FixedNestedScrollView nestedScrollView;
    @BindView(R.id.view_page_container)
    @Nullable
    ConstraintLayout viewPageContainerView;
    @BindView(R.id.tab_layout)
    @Nullable
    SlidingTabLayout tabLayout;
    @BindView(R.id.view_pager)
    @Nullable
    ViewPager viewPager;
    @BindView(R.id.stock_bottom)
    QuoteBottomLayout bottomLayout;


    /**
     * Page index read from the arguments in onViewCreated before the pager is set up.
     */
    private int initialTab = 0;
    /**
     * Holds at most one group, because startIndexSubscription cancels the previous one first.
     */
    private SubscriptionGroup indexSubscription;
    private PushMessageFragment quoteList;

    private int getStatusBarHeight() {
        // Looks up the platform status_bar_height dimension by name; -1 signals that the system
        // does not define it.
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return -1;
    }

    private void readTabArgument() {
        this.initialTab = getArguments().getInt(tabArgumentKey, 0);
    }

    private void showTabLayout() {
        if (tabLayout == null) {
            return;
        }
    }

    /**
     * Compares the pager container's top edge, in window coordinates, with the status bar height
     * plus the title bar height plus 2 px. With a 72 px status bar and a 144 px title bar the
     * threshold is 218, so a container at y 200 counts as stuck and one at y 300 does not. An
     * unknown status bar height never counts as stuck.
     */
    private boolean isTitleBarStuck(int targetScrollY) {
        int statusBarHeight = getStatusBarHeight();
        if (statusBarHeight == -1) {
            return false;
        }
        int threshold = statusBarHeight + quoteTitleBar.getMeasuredHeight() + 2;
        return targetScrollY <= threshold;
    }

    private void loadNDayClosePrice() {
        HttpApiFactory.getQuoteApi()
                .getNDayClosePriceData(stock.exchange, stock.market, stock.symbol)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<Result<FdResult<NDayResult>>>() {

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Result<FdResult<NDayResult>> data) {
                        // Replies missing any layer of the Result, FdResult, NDayResult wrapping
                        // are dropped. Otherwise renderContent runs on the main thread, where the
                        // request is observed.
                        if (data == null || data.data == null || data.data.data == null) {
                            return;
                        }
                        NDayResult myData = data.data.data;
                        renderContent();

                    }
                });
    }

    private void addPankouFragment() {
        // The tag check keeps a restored pankou fragment instead of adding a second one after
        // recreation.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(AIndexPankouFragment.class.getSimpleName());
        if (fragment != null) {
            return;
        }
        fragment = AIndexPankouFragment.Companion.newInstance(stock);
        FragmentNavigator.replaceFragmentWithOptions(
                getChildFragmentManager(),
                R.id.fl_pankou_container,
                fragment,
                AIndexPankouFragment.class.getSimpleName(),
                false,
                true
        );
    }

    private void setupScrollListeners() {
        // One-shot sizing. Once the scroll view has a non-zero height, the pager container gets
        // exactly that height and the listener removes itself; passes with height 0 leave it
        // registered for the next layout. Both nestedScrollView and viewPageContainerView are used
        // here without null checks, so the layout must contain them.
        nestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int scrollViewHeight = nestedScrollView.getHeight();
                if (scrollViewHeight == 0) {
                    return;
                }
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scrollViewHeight);
                viewPageContainerView.setLayoutParams(layoutParams);
                // removeOnGlobalLayoutListener exists from API 16 on; older releases only offer
                // the older method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    nestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    nestedScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // The cast picks the NestedScrollView listener type for the lambda.
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                onNestedScroll(v, scrollX, scrollY, oldScrollX, oldScrollY)
        );
    }

    private void setupViewPager() {
        QuotationDetailBottomAdapter adapter = new QuotationDetailBottomAdapter(getChildFragmentManager(), stock);
        viewPager.setPadding(0, 0, 0, 0);
        // The limit equals the page count, so every page's fragment stays alive while switching
        // tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        // initialTab comes from readTabArgument, which onViewCreated calls before this method.
        viewPager.setCurrentItem(initialTab);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                NBSActionInstrumentation.onPageSelectedEnter(i, this);
                // Pages without a title are not tracked.
                if (adapter.getPageTitle(i) != null) {
                    new SensorsDataBuilder().withEventName("click_stock_data_tab").withParam("type", adapter.getPageTitle(i)).track();
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void onNestedScroll(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (viewPageContainerView == null) {
            return;
        }
        int[] location = new int[2];
        // Window coordinates match the status-bar-based threshold used by isTitleBarStuck.
        viewPageContainerView.getLocationInWindow(location);
        titleBarMode = scrollY;
        if (isTitleBarStuck(location[1])) {
            showTabLayout();
        } else {
            hideTabLayout();
        }
        // The title bar is updated from the raw scroll offset on every scroll change.
        titleBar.updateByScroll(getActivity(), stock, scrollY);
    }

    private void hideTabLayout() {
        if (tabLayout == null) {
            return;
        }
    }

    @Override
    public void onChartLongPress() {
        // Reports the line type the chart fragment is currently showing.
        new SensorsDataBuilder().withEventName("longpress_obtain_cursor_verticalpage")
                .withParam("type", getChartFragment().getLineType().getShowText()).track();
    }

    @Override
    public void onLineTypeChanged(LineType type, String urlParams) {
        new SensorsDataBuilder().withEventName("click_stockpage_Kxian_tab")
                .withParam("type", type.getShowText()).track();
    }

    void showOpenAccountDialog() {
        // Stores today's date with the flag 1 before showing, so onViewCreated skips the dialog
        // for the rest of the day.
        CacheStore.saveString(getContext(), "Dialogshow", "delayed", CalendarUtils.getTodayDate() + "@1");
        CommonDialogBuilder cd = new CommonDialogBuilder();
        cd.setShowClose(false);
        // The cancel action does no work of its own.
        cd.setLeftAction(getResources().getString(R.string.cancel), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return Unit.INSTANCE;
            }
        }, true);
        cd.setRightAction(getResources().getString(R.string.dialog_go_to_open_account), new Function0<Unit>() {
            @Override
            public Unit invoke() {

                // Users who are not logged in enter the login flow; logged-in users get a
                // TradeClient request with code 6 carrying source stock_ys.
                if (!UserManager.getInstance().isLoggedIn()) {
                    FreeLoginManager.getInstance().startLoginFlow(getActivity(), "");
                } else {
                    TradeClient.INSTANCE.sendWithInit(getContext(), 6, new Function1<Request, Unit>() {
                        @Override
                        public Unit invoke(Request request2) {
                            request2.putParam("source", "stock_ys");
                            return Unit.INSTANCE;
                        }
                    });
                }
                return Unit.INSTANCE;
            }
        }, true);
        cd.setTextSize(16f);
        cd.setContentText(getResources().getString(R.string.no_login_tip));
        cd.setShowAction(true);
        cd.setTitle(getResources().getString(R.string.tip2));
        cd.setTitleGravity(Gravity.CENTER);
        CommonDialog commonDialog = new CommonDialog(getContext(), cd);
        commonDialog.show();

    }

    public void startIndexSubscription() {
        // Cancels any previous group so that repeated resumes keep a single subscription.
        if (indexSubscription != null) {
            indexSubscription.cancelAll();
        }
        indexSubscription = QuoteRequests.buildSubscribeBatch(stock);
    }

    public void stopIndexSubscription() {
        if (indexSubscription != null) {
            indexSubscription.cancelAll();
        }
    }

    @Override
    public boolean shouldRequestOrientation(int requestedOrientation) {
        // Tracks a landscape view when the activity is currently set to landscape, then lets the
        // parent perform the toggle.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            new SensorsDataBuilder().withEventName("view_transversepage").track();
        }
        return super.shouldRequestOrientation(requestedOrientation);
    }

    @Override
    protected SensorsDataBuilder createScreenViewBuilder() {
        // With no stock, null is returned. Otherwise the parent's builder gets a fixed title and
        // the stock's market code as the symbol.
        if (stock!=null) {
            SensorsDataBuilder builder =  super.createScreenViewBuilder().withTitle("指数详情页").withParam("symbol", stock.getMarketCode());
            return builder;
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait reserves 49 dp at the scroll view's bottom for the bottom bar (98 px at density
        // 2.0), shows the message container and bar again, and refreshes push messages for the
        // current account type. Landscape hides both and removes the margin. quoteList must
        // already exist, so this relies on onViewCreated having run.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nestedScrollView.getLayoutParams();
            int bottomHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49, getResources().getDisplayMetrics());
            params.setMargins(0, 0, 0, bottomHeight);

            getView().findViewById(R.id.index_message_container).setVisibility(View.VISIBLE);
            quoteList.showPushMessage(UserManager.getInstance().getAccountType());
            bottomLayout.setVisibility(View.VISIBLE);

        } else {
            getView().findViewById(R.id.index_message_container).setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nestedScrollView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void renderContent() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quotation_index;
    }

    @Override
    public void onDestroyView() {
        // Removing the sticky StockDetailEvent keeps a later subscriber from receiving this page's
        // cached detail data.
        super.onDestroyView();
        //clear cache data
        EventBus.getDefault().removeStickyEvent(StockDetailEvent.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume, and the index subscription is cancelled along with
        // it.
        EventBus.getDefault().unregister(this);
        stopIndexSubscription();
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws when an already registered subscriber registers again, so registration
        // is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (stock != null) {
            startIndexSubscription();
        }
        // bottomLayout and quoteList are set up in onViewCreated, which runs before the first
        // resume.
        bottomLayout.refreshAll();
        quoteList.showPushMessage(UserManager.getInstance().getAccountType());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tab index must be read before setupViewPager uses it, and stock must be available
        // for the pankou fragment, the pager adapter and the price request.
        readTabArgument();
        addPankouFragment();
        setupViewPager();
        setupScrollListeners();
        loadNDayClosePrice();
        //Enter index market page
        //index_name
        if (stock != null) {
            new SensorsDataBuilder().withEventName("enter_index_market_page").withParam("index_name", stock.name).track();
        }
        // Starts with no bottom margin; onConfigurationChanged later sets 49 dp in portrait.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nestedScrollView.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        quoteList = new PushMessageFragment();
        quoteList.bindFragment(this, view.findViewById(R.id.index_message_container));
        quoteList.showPushMessage(UserManager.getInstance().getAccountType());
        quoteList.setSource("quote");
        bottomLayout.setStock(stock, -1);
        //if user has not open ib account yet,add a popup
        if (!TradeAccountManager.INSTANCE.isAccountTypeSupported() && stock.market.equals("HKSECTOR")) {
            // Reached only for an unsupported account type on an HKSECTOR index. The cached value
            // has the form date@flag. A date other than today, or today with a flag other than 1,
            // shows the dialog, and a missing or empty value shows it too.
            String data = CacheStore.getString(getContext(), "Dialogshow", "delayed");
            if (data != null && !TextUtils.isEmpty(data)) {
                String values[] = data.split("@");
                if (!values[0].equalsIgnoreCase(CalendarUtils.getTodayDate())) {
                    showOpenAccountDialog();
                } else if (!values[1].equalsIgnoreCase("1")) {
                    showOpenAccountDialog();
                }
            } else if (data == null || data.isEmpty()) {
                showOpenAccountDialog();
            }
        }
    }

    @Override
    public void onLinkageStatusChanged(int status) {

    }

    @Override
    public void onLinkageStart() {

    }

    @Override
    public void onLinkageEnd() {

    }

    @Override
    public void onLinkageCancel() {

    }

    @Subscribe
    public void onWindCloseEvent(FloatWindowCloseEvent event) {
        // Delivered only while registered, between onResume and onPause; refreshes the bottom
        // bar's floating state.
        bottomLayout.refreshFloatState(null);

    }
}
