package fc.recycleview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news lists page on scrolling to the end: once per page, and not after the last page. */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreRecycleViewTest {

    @Test
    public void asksOncePerPageAndStopsAfterNoMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreRecycleView list = new LoadMoreRecycleView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(500, 1000));
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 1000);
        final int[] requests = {0};
        list.setOnLoadMoreListener(() -> requests[0]++);

        list.scrollBy(0, 5000);
        list.scrollBy(0, 100);
        assertEquals(1, requests[0]);

        list.loadMoreComplete();
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        assertEquals(2, requests[0]);

        list.showNoMore();
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        assertEquals(2, requests[0]);
    }
}
