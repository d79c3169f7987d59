/*
 * Subscriber base that answers NBSubscriber's session callbacks through ActivityNavigationHelper:
 * onKick shows the primary dialog, onNeedLogin the other dialog, onPayExpired the secondary
 * dialog, and onTokenExpired opens the mine tab.
 */
package com.mt.trader.app.provider.framework;

import com.nortevio.nbframework.NBSubscriber;

public abstract class SessionEventHandler<T> extends NBSubscriber<T> {

    @Override
    protected void onKick() {
        ActivityNavigationHelper.showPrimaryDialog();
    }

    @Override
    protected void onNeedLogin() {
        ActivityNavigationHelper.showOtherDialog();
    }

    @Override
    protected void onPayExpired() {
        ActivityNavigationHelper.showSecondaryDialog();
    }

    @Override
    protected void onTokenExpired() {
        ActivityNavigationHelper.openMineTabDefault();
    }
}
