/*
 * Base type for the search result pages: it lets a container show loading, clear data, pass a
 * whole search result in and read a keyword.
 */
package com.mt.trader.app.module.search.result;

import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.sina.ggt.httpprovider.data.search.SearchResult;

public abstract class BaseSearchResultFragment extends NBLazyFragment {

    public void showLoading() {

    }

    public String getKeyword(){
        return null;
    }

    public abstract void clearData();

    public void onSearchResult(SearchResult searchResult) {

    }

}
