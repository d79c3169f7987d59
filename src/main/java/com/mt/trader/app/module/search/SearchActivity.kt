/*
 * Reads usage, save type and source from the intent, sets up the title bar and starts on the home
 * page. Each edit of the search box reaches afterTextChanged, which switches the one
 * content_layout container between the home fragment and the result fragment, passing the other as
 * the fragment to switch away from. Tab titles, tab fragments, the list fragment and the history
 * type all come from the SearchMode's tab provider.
 */
package com.mt.trader.app.module.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.Fragment
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.mt.trader.app.R
import com.mt.trader.app.module.search.data.SaveHistorySearchType
import com.mt.trader.app.module.search.home.SearchHomeFragment
import com.mt.trader.app.module.search.result.list.BaseSearchResultListFragment
import com.mt.trader.app.module.search.result.main.SearchResultMainFragment
import com.mt.trader.app.util.FragmentNavigator

/**
 * The search screen. Its usage (a SearchMode) picks the tabs and fragments; the history key comes
 * from the intent. An empty box shows the home page (history / hot stocks), any text shows the
 * result pages searched with that text.
 */
class SearchActivity : BaseVMActivity<LifecycleViewModel>(), SearchTabProvider, TextWatcher {

    companion object {
        private const val KEY_USAGE = "key_search_usage"
        private const val KEY_SAVE_TYPE = "key_search_save_type"
        /**
         * Only newIntentWithSource sets this extra; with newIntent alone, source stays null.
         */
        private const val KEY_SOURCE = "key_search_source"

        @JvmStatic
        fun newIntent(context: Context?, usage: SearchMode, saveType: SaveHistorySearchType): Intent {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra(KEY_USAGE, usage)
            intent.putExtra(KEY_SAVE_TYPE, saveType)
            return intent
        }

        /**
         * The common search, opened from the page named by source.
         */
        @JvmStatic
        fun newIntentWithSource(context: Context?, source: String): Intent {
            val intent = newIntent(context, SearchMode.COMMON, SaveHistorySearchType.COMMON_SEARCH_SAVE_KEY)
            intent.putExtra(KEY_SOURCE, source)
            return intent
        }
    }

    var usage: SearchMode = SearchMode.COMMON
        private set
    var source: String? = null
        private set
    private var saveType: SaveHistorySearchType? = null
    private var homeFragment: SearchHomeFragment? = null
    private var resultFragment: SearchResultMainFragment? = null

    override fun getLayoutResId() = R.layout.activity_search

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so that anything asking the activity for them during it sees
        // the intent's values. A missing or wrong-typed usage falls back to COMMON; a missing save
        // type stays null and getSaveHistoryType then uses the provider's.
        usage = intent.getSerializableExtra(KEY_USAGE) as? SearchMode ?: SearchMode.COMMON
        saveType = intent.getSerializableExtra(KEY_SAVE_TYPE) as? SaveHistorySearchType
        source = intent.getStringExtra(KEY_SOURCE)
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager has already re-added both pages under their
        // class-name tags, so they are reused here instead of added a second time.
        homeFragment = supportFragmentManager.findFragmentByTag(SearchHomeFragment::class.java.name) as? SearchHomeFragment
        resultFragment = supportFragmentManager.findFragmentByTag(SearchResultMainFragment::class.java.name) as? SearchResultMainFragment
        val titleBar = findViewById<SearchTitleBar>(R.id.title_bar)
        titleBar.setHint(getString(usage.hintRes))
        titleBar.setRightText(getString(usage.rightTextRes), View.OnClickListener { finish() })
        titleBar.editText.addTextChangedListener(this)
        // The text listener is attached first, so every later edit switches pages from this
        // starting state.
        showHome()
    }

    fun isFromTrade(): Boolean {
        return usage == SearchMode.TRADE
    }

    private fun showHome() {
        // The home fragment is created once and kept, so going back to an empty box shows the same
        // instance.
        val fragment = homeFragment ?: SearchHomeFragment().also { homeFragment = it }
        FragmentNavigator.switchFragment(supportFragmentManager, fragment, resultFragment, R.id.content_layout, fragment.javaClass.name)
    }

    private fun showResults(keyword: String) {
        // Like the home page, the result fragment is created on the first search and reused for
        // every later keyword.
        val fragment = resultFragment ?: SearchResultMainFragment().also { resultFragment = it }
        FragmentNavigator.switchFragment(supportFragmentManager, fragment, homeFragment, R.id.content_layout, fragment.javaClass.name)
        // The result page's view must exist before it can search.
        supportFragmentManager.executePendingTransactions()
        fragment.searchDelayed(keyword)
    }

    override fun afterTextChanged(s: Editable?) {
        // Surrounding spaces are trimmed, so a box of only spaces shows the home page, and "  600
        // " searches "600".
        val keyword = s?.toString()?.trim() ?: ""
        if (keyword.isEmpty()) {
            showHome()
        } else {
            showResults(keyword)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Every usage used here must supply a tab provider: the !! throws NullPointerException
     * otherwise, and all four overrides below depend on it.
     */
    private fun tabProvider(): SearchTabProvider = usage.getTabProvider()!!

    override fun getTitles(): Array<String> = tabProvider().getTitles()

    override fun createFragment(position: Int): Fragment = tabProvider().createFragment(position)

    override fun createListFragment(): BaseSearchResultListFragment<*> = tabProvider().createListFragment()

    /**
     * The intent's save type wins; the provider's applies only when the intent carried none.
     */
    override fun getSaveHistoryType(): SaveHistorySearchType = saveType ?: tabProvider().getSaveHistoryType()
}
