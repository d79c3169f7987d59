/*
 * A title bar for the stock settings screen with a single "complete" button. The constructor finds
 * the button in the layout given by getTitleBarLayout and registers this bar as its click handler.
 * Clicks are passed on to whichever CompleteClickListener was set last.
 */
package com.mt.trader.app.module.quote.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nortevio.appframework.widget.TitleBar;
import com.mt.trader.app.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 自选股设置界面标题栏
 */
@NBSInstrumented
public class OptionalStockSettingTitleBar extends TitleBar implements View.OnClickListener {

    /**
     * Package-private. It may be null, and until a listener is set, clicks do nothing beyond
     * tracking.
     */
    CompleteClickListener completeListener;

    private TextView completeView;

    public OptionalStockSettingTitleBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Runs after the super constructor, which must already hold a view with id iv_complete;
        // otherwise completeView is null and setOnClickListener throws.
        initView();
    }

    private void initView() {
        completeView = (TextView)findViewById(R.id.iv_complete);
        completeView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The enter and exit calls bracket the click handling, so the listener runs between them.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (completeListener !=null){
            completeListener.onCompleteClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 设置完成按钮点击事件
     */
    public void setCompleteClickListener(CompleteClickListener listener){
        // Replaces any earlier listener, and passing null turns the callback off.
        this.completeListener = listener;
    }


    @Override
    protected int getTitleBarLayout() {
        // Supplies the layout that must contain the iv_complete button used by initView.
        return R.layout.quote_setting_title_bar;
    }

    /**
     * 完成按钮点击事件侦听器
     */
    public interface CompleteClickListener {
        void onCompleteClick();

    }

}
