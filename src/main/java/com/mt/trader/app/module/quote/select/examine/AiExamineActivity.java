package com.mt.trader.app.module.quote.select.examine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.mt.trader.app.R;
import com.mt.trader.app.provider.framework.NBBaseActivity;

/**
 * The stock check-up screen: hosts AiExamineFragment, which draws its own title bar.
 */
public class AiExamineActivity extends NBBaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, AiExamineActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_examine);
        // After recreation the fragment manager restores the fragment already added.
        if (savedInstanceState == null) {
            addFragment(new AiExamineFragment());
        }
    }
}
