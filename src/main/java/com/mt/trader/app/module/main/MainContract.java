package com.mt.trader.app.module.main;

import com.nortevio.mvp.framework.view.BaseView;

/**
 * View contract for the main screen; adds no members beyond BaseView.
 */
public interface MainContract extends BaseView{

  }
