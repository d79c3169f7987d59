/*
 * Callbacks through which SettingPresenter reports logout, cache clearing, loading and toasts to
 * the screen.
 */
package com.mt.trader.app.module.me.setting;

import com.nortevio.mvp.framework.view.BaseView;

public interface SettingView extends BaseView {

    void onLogoutSuccess();
    void onClearCacheResult(Boolean result);
    void onClearCacheError();
    void showLoading2();
    void showToast(int resId);
    void showToast(String resId);
    void hideLoading2();
}
