/*
 * Stands in for the fc.recycleview load-more list (fc.recycleview.LoadMoreRecycleView), which no registry here
 * serves. Written from the app's callers: a RecyclerView that asks its listener for more once it is scrolled to
 * the end, waits for loadMoreComplete() before asking again, and stops asking after showNoMore().
 */
package fc.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreRecycleView extends RecyclerView {

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading = false;
    private boolean noMore = false;

    public LoadMoreRecycleView(Context context) {
        this(context, null);
    }

    public LoadMoreRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !canScrollVertically(1)) {
                    requestLoadMore();
                }
            }
        });
    }

    private void requestLoadMore() {
        if (loading || noMore || onLoadMoreListener == null) {
            return;
        }
        loading = true;
        onLoadMoreListener.onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /** The page asked for has come: the next scroll to the end asks again. */
    public void loadMoreComplete() {
        loading = false;
        noMore = false;
    }

    /** There is no more data: no more asking until loadMoreComplete(). */
    public void showNoMore() {
        loading = false;
        noMore = true;
    }
}
