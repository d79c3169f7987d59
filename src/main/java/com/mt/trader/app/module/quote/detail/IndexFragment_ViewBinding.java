/*
 * Connects IndexFragment's view fields to the views inside a root view, and later clears them. The
 * constructor first lets the superclass bind its own fields and then looks up each id. The first
 * four views may be absent from the layout, and their fields then stay null. The last four must
 * exist, and a missing one makes the lookup throw. unbind reverses this: it nulls each field and
 * then hands off to the superclass.
 */
package com.mt.trader.app.module.quote.detail;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.mt.trade.ib.R;
import com.mt.trader.app.module.quote.view.QuoteBottomLayout;
import com.mt.trader.app.module.quote.view.QuoteTitleBar;
import com.sina.ggt.widget.FixedNestedScrollView;

public class IndexFragment_ViewBinding extends BaseFdzqQuotationFragment_ViewBinding {
  private IndexFragment target;

  @UiThread
  public IndexFragment_ViewBinding(IndexFragment target, View source) {
    super(target, source);
    this.target = target;

    target.nestedScrollView = Utils.findOptionalViewAsType(source, R.id.scroll_view, "field 'nestedScrollView'", FixedNestedScrollView.class);
    target.viewPageContainerView = Utils.findOptionalViewAsType(source, R.id.view_page_container, "field 'viewPageContainerView'", ConstraintLayout.class);
    target.tabLayout = Utils.findOptionalViewAsType(source, R.id.tab_layout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findOptionalViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.quoteTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'quoteTitleBar'", QuoteTitleBar.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    target.pankouContainer = Utils.findRequiredViewAsType(source, R.id.pankou_container, "field 'pankouContainer'", FrameLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", QuoteBottomLayout.class);
  }

  @Override
  public void unbind() {
    IndexFragment target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nestedScrollView = null;
    target.viewPageContainerView = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.quoteTitleBar = null;
    target.fragmentContainer = null;
    target.pankouContainer = null;
    target.bottomLayout = null;

    // The superclass is unbound last, after this class's fields, which reverses the order used in
    // the constructor.
    super.unbind();
  }
}
