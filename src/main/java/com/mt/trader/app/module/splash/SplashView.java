/*
 * Marker view contract for SplashPresenter, adding nothing to BaseView.
 */
package com.mt.trader.app.module.splash;

import com.nortevio.mvp.framework.view.BaseView;

public interface SplashView extends BaseView {

}
