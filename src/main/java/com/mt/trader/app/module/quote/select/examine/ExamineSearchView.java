/*
 * Declares no members of its own; it only extends SearchView.
 */
package com.mt.trader.app.module.quote.select.examine;

import com.mt.trader.app.module.search.SearchView;

public interface ExamineSearchView extends SearchView {
}
