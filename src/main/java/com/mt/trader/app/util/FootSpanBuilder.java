/*
 * Builds footer text from a string resource and makes its tail clickable, passing taps to the
 * caller's FootClickListener.
 */
package com.mt.trader.app.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.mt.trader.app.R;
import com.mt.trader.app.support.widget.TouchableSpan;

public class FootSpanBuilder {

    public static SpannableString buildFootSpan(Context context, FootClickListener listener) {
        String registryBtnStr = context.getString(R.string.text_gg_tab_foot_view);
        int registryBtnStrLen = registryBtnStr.length();
        SpannableString registryBtn = new SpannableString(registryBtnStr);
        registryBtn.setSpan(new TouchableSpan(context) {
            @Override
            public void onClick(View widget) {
                listener.onFootClick();
            }}, 39, registryBtnStrLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return registryBtn;
    }

    public interface FootClickListener {
        void onFootClick();
    }

}
