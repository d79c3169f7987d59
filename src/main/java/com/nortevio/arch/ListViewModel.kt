/*
 * Pages list data through a Paginator that calls back into this view model. Each page reaches
 * results as a pair of the list and a has-more flag, has-more changes reach refreshState, and
 * integer codes reach status. Subclasses supply the start page and page size, hand loaded pages to
 * addData, report failures through onLoadFailed, and call finishLoading to reload or continue.
 */
package com.nortevio.arch

import androidx.lifecycle.MutableLiveData

abstract class ListViewModel<T> : LifecycleViewModel(), Paginator.PageListener<T> {
  /**
   * startPage and pageSize call the subclass overrides here, during construction, so those
   * overrides must not read subclass fields that are initialized later.
   */
  private val pager = Paginator(startPage, pageSize, this)

  val results = MutableLiveData<Pair<List<T>, Boolean>>()
  val refreshState = MutableLiveData<Boolean>()
  // 列表加载状态码
  val status = MutableLiveData<Int>()

  abstract fun getStartPage(): Int
  abstract fun getPageSize(): Int

  val startPage: Int
    /**
     * The JVM names are renamed because the default getters would clash with the abstract
     * getStartPage and getPageSize.
     */
    @JvmName("startPageValue") get() = getStartPage()
  val pageSize: Int
    @JvmName("pageSizeValue") get() = getPageSize()

  protected open fun addData(data: List<T>, page: Int) {
    pager.handleResult(data, page)
  }

  override fun onHasMoreChanged(hasMore: Boolean) {
    refreshState.postValue(hasMore)
  }

  override fun onDataReceived(list: List<T>?, hasMore: Boolean) {
    // A null list becomes an empty list, so observers of results never receive null.
    val results = if (list == null) Pair<List<T>, Boolean>(ArrayList(), hasMore) else Pair(list, hasMore)
    // results is assigned synchronously, so this callback must run on the main thread, while
    // status is posted and arrives later.
    this.results.value = results

    // Status 4 is posted only for an empty list with no more pages; for example, an empty list
    // with hasMore true still posts 1.
    if (results.first.isEmpty() && results.second == false) {
      status.postValue(4)
    } else {
      status.postValue(1)
    }
  }

  protected fun onLoadFailed(page: Int) {
    pager.resetLoading()

    // A failure on the start page posts 2, and a failure on any later page posts 5.
    if (page == startPage) {
      status.postValue(2)
    } else {
      status.postValue(5)
    }
  }

  fun finishLoading(success: Boolean) {
    if (!success) {
      status.postValue(3)
      pager.refresh()
    } else {
      // On success with no further pages, nothing is posted or loaded.
      if (pager.hasMore) {
        status.postValue(6)
        pager.loadNextPage()
      }
    }
  }
}
