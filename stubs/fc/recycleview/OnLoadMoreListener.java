/*
 * Stands in for the fc.recycleview load-more list (fc.recycleview.OnLoadMoreListener), which no registry here
 * serves: told when the list is scrolled to its end.
 */
package fc.recycleview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
