/*
 * Shows the purchase date and the lapse date of the user's service, and opens the page from
 * WebViewActivityUtil.vipIntent when the upgrade view is tapped. onCreate binds the views with
 * ButterKnife. It then reads two ISO date-time strings from the launching intent into fields and
 * formats them as year-month-day into the two TextViews. onDestroy releases the binding. The other
 * lifecycle overrides only wrap the framework calls with tracing instrumentation.
 */
package com.mt.trader.app.module.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.nortevio.ytxinformation.R;
import com.google.common.base.Strings;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

/**
 * 已开通服务
 */
@NBSInstrumented
public class OrderedServicesActivity extends NBBaseActivity {

    /**
     * Filled by the generated binding when onCreate calls ButterKnife.bind, and set back to null
     * by unbind.
     */
    @BindView(com.mt.trader.app.R.id.tv_lastest_update)
    TextView lastestUpdate;
    @BindView(R.id.tv_date)
    TextView date;

    /**
     * ISO date-time text from the "purchase_date" extra, or null when the extra is absent.
     */
    private String purchaseDate;
    /**
     * Holds the "invalide_date" extra in the same form; null when absent.
     */
    private String invalidDate;
    /**
     * Set in onCreate and used in onDestroy, so onDestroy depends on onCreate having bound the
     * views.
     */
    private Unbinder unbinder;

    /**
     * Null or empty dates show "--", the purchase one inside the me_services_date format string.
     * Otherwise the text must be a full ISO date-time with a time part, such as
     * yyyy-MM-ddTHH:mm:ss.SSS plus an offset, and only its yyyy-MM-dd part is shown. Date-only
     * text makes parseDateTime throw IllegalArgumentException. The parsed instant is shown in the
     * device's default zone, so the day can differ from the one written in the string.
     */
    private void updateDateViews(){
        if (Strings.isNullOrEmpty(purchaseDate)){
            lastestUpdate.setText(getResources().getString(com.mt.trader.app.R.string.me_services_date, "--"));
        }else {
            DateTime dateTime = ISODateTimeFormat.dateTime().parseDateTime(purchaseDate);
            String formatPurchaseDate = dateTime.toString("yyyy-MM-dd");
            lastestUpdate.setText(getResources().getString(com.mt.trader.app.R.string.me_services_date, formatPurchaseDate));
        }
        if (Strings.isNullOrEmpty(invalidDate)){
            date.setText("--");
        }else {
            DateTime dateTime = ISODateTimeFormat.dateTime().parseDateTime(invalidDate);
            String formatInvalideDate = dateTime.toString("yyyy-MM-dd");
            date.setText(formatInvalideDate);
        }
    }

    /**
     * A missing intent or missing extras leave the fields null, which updateDateViews shows as
     * "--".
     */
    private void readIntentExtras(){
        Intent intent = getIntent();
        if (intent != null){
            purchaseDate = intent.getStringExtra("purchase_date");
            invalidDate = intent.getStringExtra("invalide_date");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after the views are filled, so the traced
        // span covers binding and date parsing.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.mt.trader.app.R.layout.activity_ordered_services);
        // Binding must come before updateDateViews, which writes into the bound TextViews.
        unbinder = ButterKnife.bind(this);
        readIntentExtras();
        updateDateViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound fields and the click listener; a second unbind throws
        // IllegalStateException.
        unbinder.unbind();
    }

    /**
     * The generated binding attaches this to the tv_upgrade view through a debounced listener.
     */
    @OnClick(com.mt.trader.app.R.id.tv_upgrade)
    public void upgrad(View view){
        Intent vipIntent = WebViewActivityUtil.vipIntent(this);
        startActivity(vipIntent);
    }


	/**
	 * This override and the ones below report key presses and lifecycle steps to the
	 * instrumentation agent around the superclass call and change nothing else.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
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
