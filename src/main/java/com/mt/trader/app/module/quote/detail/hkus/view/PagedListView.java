/*
 * View contract for a paged list: four display-state switches, plus refreshList to replace the
 * items and appendList to add a further page.
 */
package com.mt.trader.app.module.quote.detail.hkus.view;

import com.nortevio.mvp.framework.view.BaseView;

import java.util.List;

public interface PagedListView <T>extends BaseView{
    void showLoading();
    void showError();
    void showEmpty();
    void showContent();
    void refreshList(List<T> list);
    void appendList(List<T> list);
}
