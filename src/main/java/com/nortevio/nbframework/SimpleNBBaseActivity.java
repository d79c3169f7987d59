/*
 * Activity base that fixes status bar text colour: dark icons through StatusBarUtils on API 23 and
 * later, otherwise a gray bar colour.
 */
package com.nortevio.nbframework;

import android.os.Build;

import com.nortevio.appframework.BaseActivity;
import com.nortevio.mvp.framework.presenter.ActivityPresenter;

public abstract class SimpleNBBaseActivity<T> extends BaseActivity<ActivityPresenter> {

    @Override
    protected final void setStatusBarTextColor(boolean bDarkColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setStatusBarDarkIcon(bDarkColor, this);
            return;
        }
        setStatusBarColor2(getResources().getColor(R.color.color_gray_bar));
    }
}
