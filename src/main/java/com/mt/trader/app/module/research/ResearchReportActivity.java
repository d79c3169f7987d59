/*
 * Shows a paged list of research reports that grows as the user scrolls. The activity implements
 * ResearchReportView, so the presenter decides what appears. The first page fills the adapter
 * through showReports or switches ProgressContent to progress, empty or error. Pull-up load-more
 * calls presenter.loadReports(true), whose results come back through appendReports or
 * showLoadFailure, and both of those close the footer. The NBS and Sensors calls wrap lifecycle
 * and click events without changing what the screen does.
 */
package com.mt.trader.app.module.research;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.mt.trader.app.R;
import com.mt.trader.app.module.research.adapter.ResearchReportAdapter;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.httpprovider.data.ResearchReport;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.widget.ProgressContent;
import com.sina.ggt.widget.ToastUtils;

import java.util.ArrayList;

/**
 * 研报列表页面
 */
@NBSInstrumented
public class ResearchReportActivity extends NBBaseActivity<ResearchReportPresenter> implements ResearchReportView, ResearchReportAdapter.OnReportClickListener {

    /**
     * Bound fields are not private because the binding class assigns them directly; they are null
     * again after onDestroy.
     */
    @BindView(R.id.progressContent)
    ProgressContent progressContent;
    @BindView(R.id.twinkling_refresh)
    TwinklingRefreshLayout twinklingRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private Unbinder unbinder;
    private ResearchReportAdapter adapter;

    @Override
    public void showLoadFailure() {
        ToastUtils.show("加载失败");
        // Closes the load-more footer, so the user can pull up again to retry.
        twinklingRefreshLayout.finishLoadmore();
    }

    @Override
    public void appendReports(ArrayList<ResearchReport> reports) {
        adapter.addReports(reports);
        // Closes the footer after the new reports are added to the end of the list.
        twinklingRefreshLayout.finishLoadmore();
    }

    @Override
    public void onReportClick(ResearchReport report) {
        //神策埋点
        new SensorsDataHelper.SensorsDataBuilder()
                .withTitle("投资内参列表页")
                .withEventName(report.title)
                .track();
        // Records a tracking event titled with the report before opening it in the web view
        // screen.
        startActivity(WebViewActivityUtil.researchContentIntent(this, report));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the whole creation is measured.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_research_report);
        // Must follow setContentView, because binding looks up views in the layout that has just
        // been set.
        unbinder = ButterKnife.bind(this);
        // Runs after binding, because it uses the bound RecyclerView and refresh layout.
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        adapter = new ResearchReportAdapter();
        adapter.setOnReportClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Pull-down refresh is turned off, so the only gesture left is load-more at the bottom.
        twinklingRefreshLayout.setEnableRefresh(false);
        twinklingRefreshLayout.setBottomView(new LoadingView(this));
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Passing true means results are appended and a failure shows a toast instead of
                // the full-screen error.
                presenter.loadReports(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields, so no view method should run after this point.
        unbinder.unbind();
    }

    @Override
    public void showError() {
        progressContent.showError();
    }

    @Override
    public void showProgress() {
        progressContent.showProgress();
    }

    @Override
    public void showEmpty() {
        progressContent.showEmpty();
    }

    @Override
    public void showReports(ArrayList<ResearchReport> reports) {
        // Replaces the adapter's data and then switches ProgressContent from progress to the list.
        adapter.setReports(reports);
        progressContent.showContent();
    }

    @Override
    protected ResearchReportPresenter createPresenter() {
        // Creates a new model for each presenter, with this activity as its view.
        return new ResearchReportPresenter(new ResearchReportModel(), this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
