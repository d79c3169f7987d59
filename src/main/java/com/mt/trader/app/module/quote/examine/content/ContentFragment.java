/*
 * Default page of the diagnosis search screen. After its view is created, it binds a TabLayout and
 * ViewPager and fills the pager with ContentPagerAdapter's two pages, and the tabs take their
 * titles from the adapter. Selecting a page logs an analytics event named after that tab. The
 * other lifecycle overrides wrap the superclass calls in monitoring-agent session hooks, and the
 * bindings are released in onDestroyView.
 */
package com.mt.trader.app.module.quote.examine.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.mt.trade.ib.R;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.sensorsdata.SensorsDataHelper;

@NBSInstrumented
public class ContentFragment extends NBLazyFragment implements ViewPager.OnPageChangeListener {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.vp)
    ViewPager viewPager;

    private Unbinder unbinder;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bound fields are valid only from here until onDestroyView. initViewPager needs them,
        // so it runs after binding.
        unbinder = ButterKnife.bind(this, view);
        initViewPager();
    }

    private void initViewPager() {
        // The child fragment manager is used because the pager's pages are nested inside this
        // fragment.
        ContentPagerAdapter adapter = new ContentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager takes the tab labels from the adapter's getPageTitle, so tabs and
        // pages stay in step.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.mt.trader.app.module.quote.examine.content.ContentFragment", container);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(com.mt.trader.app.R.layout.fragment_examine_content, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.mt.trader.app.module.quote.examine.content.ContentFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding drops the view references when the view is destroyed. onViewCreated binds
        // again if the view is rebuilt.
        unbinder.unbind();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        // Position 0 maps to the first tab's title and any other position to the second. These are
        // the same strings ContentPagerAdapter returns, so the event name matches the visible tab
        // label.
        String title = position == 0? "热门诊股" : "我的自选";
        new SensorsDataHelper.SensorsDataBuilder()
                .withTitle("诊股搜索页")
                .withEventName(title)
                .track();
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        // The agent is told whether the fragment is still visible at the moment it pauses.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.mt.trader.app.module.quote.examine.content.ContentFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.mt.trader.app.module.quote.examine.content.ContentFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.mt.trader.app.module.quote.examine.content.ContentFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.mt.trader.app.module.quote.examine.content.ContentFragment");
    }
}
