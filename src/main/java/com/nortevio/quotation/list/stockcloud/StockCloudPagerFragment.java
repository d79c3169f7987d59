/*
 * Shows ranked plate data as a colored treemap, with three dropdown filters above it: day range,
 * metric and how many entries to show. The presenter delivers rows through showRankList, which
 * caches them in models; refreshTreeMap then cuts them to topCount, buildTreeModel computes colors
 * and the shared boundary, and createTreeMap passes that boundary to the bottom legend. The three
 * filter headers share one popup and one adapter, and the popupShowing flag is read or set by
 * onClick, togglePopup, onPopupDismiss and openDetail. A day change reloads from the presenter; a
 * metric or count change only re-renders the cached rows.
 */
package com.nortevio.quotation.list.stockcloud;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.logutil.LogUtil;
import com.nortevio.mvp.framework.model.ObservableConverter;
import com.nortevio.nbframework.SimpleNBBaseFragment;
import com.nortevio.quotation.R;
import com.nortevio.quotation.list.stockcloud.view.StockCloudBottomView;
import com.nortevio.quotation.stockcloud.StockCloudView;
import com.nortevio.quotation.stockcloud.StockCloudPresenter;
import com.nortevio.quotation.stockcloud.detail.StockCloudDetailActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.BaseStockCloudPlateRankModel;
import com.sina.ggt.httpprovider.data.StockCloudPlateRankModel;
import com.sina.ggt.widget.CommonAdapter;
import com.sina.ggt.widget.ProgressContent;
import com.sina.ggt.widget.ViewHolder;
import com.sina.ggt.widget.treemap.MapLayoutView;
import com.sina.ggt.widget.treemap.TreeMapColorUtil;
import com.sina.ggt.widget.treemap.TreeMapItem;
import com.sina.ggt.widget.treemap.TreeModel;
import com.sina.ggt.widget.treemap.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@NBSInstrumented
public class StockCloudPagerFragment extends SimpleNBBaseFragment<StockCloudPresenter> implements View.OnClickListener, StockCloudView {
    /**
     * Argument key holding the platform type; onViewCreated reads it and passes it to every
     * presenter.loadRank call.
     */
    public static String platTypeKey = "plat_type";
    /**
     * Maximum number of rows drawn; the default of 30 matches the header option "前30", and it
     * changes only to 10, 30 or 50.
     */
    protected int topCount = 30;
    /**
     * Metric selector: 0 colors by rate times 100 as a percent, 1 by getTuov(); it starts at 0.
     */
    protected int rankType;
    protected FrameLayout treeMapContainer;
    /**
     * Last list from the presenter, kept so metric and count changes can re-render without a
     * reload.
     */
    protected List<? extends BaseStockCloudPlateRankModel> models;
    /**
     * Color scale bounds: index 0 is the largest non-negative value (at least 0), index 1 the most
     * negative value (at most 0).
     */
    protected double[] boundary = new double[2];
    private ProgressContent progressContent;
    private TextView dayText;
    private TextView perText;
    private TextView numberText;
    private LinearLayout popLayout;
    private StockCloudBottomView bottomView;
    private LinearLayout dayLayout;
    private LinearLayout perLayout;
    private LinearLayout numberLayout;
    private Drawable grayTriangle;
    private Drawable redTriangle;
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    private CommonAdapter adapter;
    /**
     * Header text captured when a header is tapped; the adapter draws the matching option in the
     * highlight color.
     */
    private String selectedOption;

    /**
     * Day range sent to loadRank and to the detail screen; only 1, 5 or 10 are set here.
     */
    private int dayRange = 1;
    private int platType = 0;
    /**
     * Only forwarded to the detail screen as "key_lmt"; nothing in this class changes it.
     */
    private int limit = 30;

    private List<String> numberOptions = new ArrayList<>();
    private List<String> dayOptions = new ArrayList<>();
    private List<String> perOptions = new ArrayList<>();

    /**
     * True while the dropdown is open; it blocks openDetail and decides whether a header tap shows
     * or hides the popup.
     */
    private Boolean popupShowing = false;

    /**
     * buildTreeModel replaces boundary, so the legend range must be read after the model is built,
     * as done here; reading it earlier would show the previous list's range.
     */
    private MapLayoutView createTreeMap(List<? extends BaseStockCloudPlateRankModel> models) {
        MapLayoutView mapLayoutView = new MapLayoutView(getActivity(), buildTreeModel(rankType, models));
        mapLayoutView.setOnItemClickListener(createItemClickListener());
        LogUtil.debug("treeModel", Arrays.toString(boundary));
        bottomView.setRange(boundary[0], boundary[1], rankType);
        return mapLayoutView;
    }

    /**
     * Bounds are set here because setCompoundDrawables draws a drawable with its current bounds;
     * both drawables must load before any header tap or dismiss uses them.
     */
    private void loadTriangleDrawables() {
        grayTriangle = ContextCompat.getDrawable(getActivity(), R.mipmap.icon_cloud_triangle_gray);
        redTriangle = ContextCompat.getDrawable(getActivity(), R.mipmap.icon_cloud_triangle_red);
        grayTriangle.setBounds(0, 0, grayTriangle.getMinimumWidth(), grayTriangle.getMinimumHeight());
        redTriangle.setBounds(0, 0, redTriangle.getMinimumWidth(), redTriangle.getMinimumHeight());
    }

    /**
     * The popup starts with an empty adapter; togglePopup fills it with the tapped group's
     * options. Focusable plus outside-touchable lets a tap outside close it, and every close runs
     * onPopupDismiss.
     */
    private void initPopup() {
        popupWindow = new PopupWindow();
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_stock_cloud_pop, null);
        recyclerView = v.findViewById(R.id.stock_cloud_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        createAdapter();
        setupItemClick();
        recyclerView.setAdapter(adapter);
        popupWindow.setOnDismissListener(this::onPopupDismiss);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(v);
        popupWindow.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.white_normal));
    }

    /**
     * These labels must match the switch cases in setupItemClick and the header texts exactly,
     * because selection and highlighting compare strings. Each call appends, so it is meant to run
     * once per view.
     */
    private void fillOptions() {
        dayOptions.add("今日");
        dayOptions.add("近5日");
        dayOptions.add("近10日");
        perOptions.add("涨跌幅");
        perOptions.add("资金净流入");
        numberOptions.add("前10");
        numberOptions.add("前30");
        numberOptions.add("前50");
    }

    private void createAdapter() {
        // The three option lists share no label, so exactly one branch runs for each item: day
        // labels go in the left column, metric labels in the right, count labels in the center,
        // and the other two columns are cleared. The item equal to selectedOption gets the
        // highlight color.
        adapter = new CommonAdapter<String>(getActivity(), R.layout.view_stock_cloud_pop_rv_item, new ArrayList<>()) {
            @Override
            public void convert(@NotNull ViewHolder helper, String item, int position) {
                TextView left = (TextView) helper.getView(R.id.tv_stock_cloud_left);
                TextView right = (TextView) helper.getView(R.id.tv_stock_cloud_right);
                TextView center = (TextView) helper.getView(R.id.tv_stock_cloud_center);

                if (dayOptions.contains(item)) {
                    left.setTextColor(Color.parseColor(item.equals(selectedOption) ? "#FF007AFF" : "#FF262E40"));
                    left.setText(item);
                    right.setText("");
                    center.setText("");
                }

                if (perOptions.contains(item)) {
                    right.setTextColor(Color.parseColor(item.equals(selectedOption) ? "#FF007AFF" : "#FF262E40"));
                    right.setText(item);
                    left.setText("");
                    center.setText("");
                }

                if (numberOptions.contains(item)) {
                    center.setTextColor(Color.parseColor(item.equals(selectedOption) ? "#FF007AFF" : "#FF262E40"));
                    center.setText(item);
                    right.setText("");
                    left.setText("");
                }

            }
        };
    }

    /**
     * Each option changes state only when the value actually changes. Day options call
     * presenter.loadRank, and the new rows come back through showRankList; count and metric
     * options re-render the cached rows. For example, picking "前10" while topCount is 30 sets
     * topCount to 10 and draws only the first 10 rows. Every tap, including an unmatched label,
     * dismisses the popup.
     */
    private void setupItemClick() {
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(@Nullable ViewGroup parent, @NotNull View view, String item, int position) {
                switch (item) {
                    case "今日":
                        if (dayRange != 1) {
                            dayText.setText("今日");
                            dayRange = 1;
                            presenter.loadRank(platType, dayRange);
                        }
                        break;
                    case "近5日":
                        if (dayRange != 5) {
                            dayText.setText("近5日");
                            dayRange = 5;
                            presenter.loadRank(platType, dayRange);
                        }
                        break;
                    case "近10日":
                        if (dayRange != 10) {
                            dayText.setText("近10日");
                            dayRange = 10;
                            presenter.loadRank(platType, dayRange);
                        }
                        break;
                    case "前10":
                        if (topCount != 10) {
                            numberText.setText("前10");
                            topCount = 10;
                            refreshTreeMap();
                        }
                        break;
                    case "前30":
                        if (topCount != 30) {
                            numberText.setText("前30");
                            topCount = 30;
                            refreshTreeMap();
                        }
                        break;
                    case "前50":
                        if (topCount != 50) {
                            numberText.setText("前50");
                            topCount = 50;
                            refreshTreeMap();
                        }
                        break;
                    case "涨跌幅":
                        if (rankType != 0) {
                            perText.setText("涨跌幅");
                            rankType = 0;
                            refreshTreeMap();
                        }
                        break;
                    case "资金净流入": {
                        if (rankType != 1) {
                            perText.setText("资金净流入");
                            rankType = 1;
                            refreshTreeMap();
                        }
                        break;
                    }
                }
                popupWindow.dismiss();
            }

            @Override
            public boolean onItemLongClick(@Nullable ViewGroup parent, @NotNull View view, String item, int position) {
                return false;
            }

        });
    }

    /**
     * Ignored while the popup is open. The detail screen receives the plate id and name together
     * with the current day range and limit.
     */
    private void openDetail(final StockCloudPlateRankModel model) {
        if (!popupShowing) {
            Intent intent = new Intent(getActivity(), StockCloudDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("key_plat_ei", model.PlateEi);
            bundle.putInt("key_qry_tm", dayRange);
            bundle.putInt("key_lmt", limit);
            bundle.putString("key_title_name", model.PlateName);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Runs on every dismiss, from an option tap, a header tap or a tap outside. It undoes the
     * highlight and red triangle that onClick gave one header, and clears the flag.
     */
    private void onPopupDismiss() {
        resetTextColors();
        resetDrawables();
        popupShowing = false;
    }

    private void resetDrawables() {
        dayText.setCompoundDrawables(null, null, grayTriangle, null);
        perText.setCompoundDrawables(null, null, grayTriangle, null);
        numberText.setCompoundDrawables(null, null, grayTriangle, null);
    }

    private void resetTextColors() {
        dayText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ggt_text_common_black));
        perText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ggt_text_common_black));
        numberText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ggt_text_common_black));
    }

    private void bindClickListeners() {
        dayLayout.setOnClickListener(this);
        perLayout.setOnClickListener(this);
        numberLayout.setOnClickListener(this);
    }

    /**
     * If the popup is open, this only closes it. Otherwise it loads the given group into the
     * shared adapter and anchors the popup below popLayout.
     */
    private void togglePopup(List<String> options) {
        if (popupShowing) {
            popupWindow.dismiss();
            popupShowing = false;
        } else {
            adapter.setDatas(options);
            popupWindow.showAsDropDown(popLayout);
            popupShowing = true;
        }
    }

    /**
     * Presenter callback with fresh rows; it replaces the cache and redraws with the current
     * metric and count.
     */
    @Override
    public void showRankList(@NotNull List<? extends StockCloudPlateRankModel> modelList) {
        models = modelList;
        refreshTreeMap();
    }

    protected void refreshTreeMap() {
        renderTreeMap(models);
    }

    /**
     * Clears the previous map before adding the new one. Lists of topCount rows or fewer, and
     * null, pass through unchanged: with 45 rows, topCount 30 draws the first 30 and topCount 50
     * draws all 45.
     */
    protected void renderTreeMap(List<? extends BaseStockCloudPlateRankModel> models) {
        treeMapContainer.removeAllViews();
        treeMapContainer.addView(createTreeMap(models != null && models.size() > topCount ? models.subList(0, topCount) : models));
    }

    @Override
    public StockCloudPresenter createPresenter() {
        return new StockCloudPresenter(new ObservableConverter(), this);
    }

    protected MapLayoutView.OnTreeMapItemClickListener createItemClickListener() {
        return this::openDetail;
    }

    /**
     * Works in two passes over the list. The first pass finds the scale bounds. For the percent
     * metric it then makes the scale symmetric: rates giving 3.2, -1.5 and 0.8 yield bounds of 3.2
     * and -1.5, and since 3.2 is larger in size, index 1 becomes -3.2. When the two sizes are
     * equal, the else branch copies the negative side's size. The net-inflow metric keeps its
     * bounds as found. The second pass colors and labels each row against those bounds. A null or
     * empty list adds no children and leaves bounds at 0 and 0.
     */
    protected TreeModel buildTreeModel(int state, List<? extends BaseStockCloudPlateRankModel> modelList) {
        // A fresh array, so maxima and minima from a previous list or metric do not carry into
        // this one.
        boundary = new double[2];
        TreeModel treeModel = new TreeModel();
        if (modelList != null && modelList.size() > 0) {
            double value;
            for (BaseStockCloudPlateRankModel model : modelList) {
                if (state == 0) {
                    value = model.getRate() * 100;
                } else {
                    value = model.getTuov();
                }
                if (value >= 0) {
                    if (value > boundary[0]) {
                        boundary[0] = value;
                    }
                } else {
                    if (value < boundary[1]) {
                        boundary[1] = value;
                    }
                }
            }
            if (state == 0) {
                if (Math.abs(boundary[0]) > Math.abs(boundary[1])) {
                    boundary[1] = -boundary[0];
                } else {
                    boundary[0] = Math.abs(boundary[1]);
                }
            }
            // Only the first child's text carries the metric name prefix; the rest show just the
            // formatted number.
            boolean first = true;
            for (BaseStockCloudPlateRankModel model : modelList) {
                String formatData;
                String color;
                if (state == 0) {
                    value = model.getRate() * 100;
                    color = TreeMapColorUtil.getTargetColor(value, boundary[0], boundary[1]);
                    formatData = ViewUtils.formatDouble(value) + "%";
                    if (first) {
                        formatData = "涨跌幅：" + formatData;
                    }
                } else {
                    value = model.getTuov();
                    formatData = ViewUtils.formatData(value);
                    color = TreeMapColorUtil.getTargetColor(value, boundary[0], boundary[1]);
                    if (first) {
                        formatData = "净流入：" + formatData;
                    }
                }
                // Each child's tree weight comes from getProportion(), not from the value used for
                // color.
                TreeModel childTreeModel = new TreeModel(new TreeMapItem(model.getProportion(), formatData, color, model.getLabel(), model));
                treeModel.addChild(childTreeModel);
                first = false;
            }
        }
        treeModel.setBoundary(boundary);

        return treeModel;
    }

    /**
     * Replaces the progress indicator shown in onViewCreated with the loaded content.
     */
    @Override
    public void hideLoading() {
        progressContent.showContent();
    }

    /**
     * A header tap highlights that header and gives it the red triangle. It records the header's
     * current text so the popup highlights that option, then toggles the popup with that header's
     * option group. If the flag is still true, the tap only closes the popup, and the dismiss
     * handler then resets the highlight. The instrumentation enter and exit calls bracket the
     * whole handler.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int id = view.getId();
        if (id == R.id.stock_cloud_day_ll) {
            dayText.setTextColor(Color.parseColor("#FF007AFF"));
            dayText.setCompoundDrawables(null, null, redTriangle, null);
            selectedOption = dayText.getText().toString();
            togglePopup(dayOptions);
        } else if (id == R.id.stock_cloud_per_ll) {
            perText.setTextColor(Color.parseColor("#FF007AFF"));
            perText.setCompoundDrawables(null, null, redTriangle, null);
            selectedOption = perText.getText().toString();
            togglePopup(perOptions);
        } else if (id == R.id.stock_cloud_number_ll) {
            numberText.setTextColor(Color.parseColor("#FF007AFF"));
            numberText.setCompoundDrawables(null, null, redTriangle, null);
            selectedOption = numberText.getText().toString();
            togglePopup(numberOptions);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Only inflates the layout and looks up views; listeners, drawables, options and the popup are
     * set up in onViewCreated, after these fields exist.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.nortevio.quotation.list.stockcloud.StockCloudPagerFragment", container);
        View view = inflater.inflate(R.layout.fragment_stock_cloud_layout, container, false);
        treeMapContainer = view.findViewById(R.id.treemap_container);
        progressContent = view.findViewById(R.id.cloud_stock_pc);
        dayText = view.findViewById(R.id.stock_cloud_day);
        perText = view.findViewById(R.id.stock_cloud_per);
        numberText = view.findViewById(R.id.stock_cloud_number);
        popLayout = view.findViewById(R.id.pop_ll);
        bottomView = view.findViewById(R.id.cloud_bottom_view);
        dayLayout = view.findViewById(R.id.stock_cloud_day_ll);
        perLayout = view.findViewById(R.id.stock_cloud_per_ll);
        numberLayout = view.findViewById(R.id.stock_cloud_number_ll);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.nortevio.quotation.list.stockcloud.StockCloudPagerFragment");
        return view;
    }

    /**
     * The order matters: the views from onCreateView must exist before listeners bind, and the
     * drawables and options must exist before the popup or a header tap uses them. The first load
     * then runs with a day range of 1 while progress shows. getArguments() must carry the platform
     * type, or this call fails on a missing bundle.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClickListeners();
        loadTriangleDrawables();
        fillOptions();
        initPopup();
        progressContent.justShowProgress();
        platType = getArguments().getInt(platTypeKey);
        presenter.loadRank(platType, dayRange);
    }

    /**
     * Like the other lifecycle overrides below, this wraps the superclass call in tracing hooks
     * without changing its behavior.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.nortevio.quotation.list.stockcloud.StockCloudPagerFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.nortevio.quotation.list.stockcloud.StockCloudPagerFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.nortevio.quotation.list.stockcloud.StockCloudPagerFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.nortevio.quotation.list.stockcloud.StockCloudPagerFragment");
    }

    /**
     * Reports the visibility change to the tracing session before passing it to the superclass.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
