package com.nortevio.quotation.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mt.trader.app.module.me.login.SignedInApp;
import com.nortevio.quotedata.rate.ExchangeRateCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's Application for the market lists' tests against the back end: SignedInApp's part of the start, and
 * the exchange-rate cache that their lists read; and a market-tab page shown as QuoteListFragment shows it.
 */
public class MarketListApp extends SignedInApp {

    @Override
    public void onCreate() {
        super.onCreate();
        ExchangeRateCache.getOrCreate(this);
    }

    /** The texts that a view tree shows, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * A market-tab page as QuoteListFragment shows it: added to an activity and made visible, its clock run on (the
     * pages build their parts 200 ms after they show) until it shows the text (8 s at most).
     */
    public static View showPage(Fragment page, String text) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        View root = activity.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 8000; !texts(root).contains(text) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return root;
    }
}
