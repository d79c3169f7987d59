package com.mt.trader.app.module.main;

import com.nortevio.mvp.framework.view.BaseView;

/**
 * View contract for the main screen.
 */
public interface MainContract extends BaseView{

    /** Clears the badge flag stored under the given key. */
    void clearBadge(String messageBag);
  }
