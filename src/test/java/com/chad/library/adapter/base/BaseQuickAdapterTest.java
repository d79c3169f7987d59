/*
 * Drives BaseQuickAdapter through a RecyclerView in a Robolectric activity, with rows that are
 * plain TextViews 100 px high. Each test lays the list out by hand at 1000 by 2000 and, where the
 * adapter posts work, runs the main looper before checking item counts, view types, clicks,
 * load-more requests and data.
 */
package com.chad.library.adapter.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list screens' adapter: header/data positions, clicks, load-more paging, empty view, groups. */
@RunWith(RobolectricTestRunner.class)
public class BaseQuickAdapterTest {

    private Activity activity;
    private RecyclerView recyclerView;

    static class TextAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
        TextAdapter(List<Object> data) {
            super(1, data);
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            // Because the view factory is overridden, layout id 1 is never inflated; each row is a
            // TextView 100 px high.
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return view;
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            ((TextView) helper.itemView).setText(String.valueOf(item));
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(1000, 2000));
    }

    private void layout() {
        // Measuring and laying out at the activity's size binds every row, since all of these
        // lists fit in 2000 px of 100 px rows.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1000, 2000);
    }

    @Test
    public void headerShiftsRowsAndClicksReportDataPositions() {
        TextAdapter adapter = new TextAdapter(new ArrayList<Object>(Arrays.asList("a", "b", "c")));
        final int[] clicked = {-1};
        adapter.setOnItemClickListener((a, view, position) -> clicked[0] = position);
        adapter.setHeaderView(new TextView(activity));
        adapter.bindToRecyclerView(recyclerView);
        layout();

        assertEquals(4, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.HEADER_VIEW, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(1));
        // Adapter position 2 is the second data row behind the header, so the listener receives
        // data position 1, which is b.
        recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(1, clicked[0]);
        assertEquals("b", adapter.getItem(clicked[0]));
    }

    @Test
    public void loadMoreAsksOnceUntilCompleteAndStopsAtEnd() {
        List<Object> data = new ArrayList<Object>(Arrays.asList("a", "b"));
        TextAdapter adapter = new TextAdapter(data);
        final int[] requests = {0};
        adapter.setOnLoadMoreListener(() -> requests[0]++, recyclerView);
        recyclerView.setAdapter(adapter);
        layout();
        ShadowLooper.idleMainLooper();

        // Two data rows plus the loading row give 3, and binding that row asked for one page.
        assertEquals(3, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.LOADING_VIEW, adapter.getItemViewType(2));
        assertEquals(1, requests[0]);
        // Laying out again before loadMoreComplete must not ask a second time.
        layout();
        ShadowLooper.idleMainLooper();
        assertEquals(1, requests[0]);

        adapter.addData(Arrays.asList("c", "d"));
        // With c and d added and the load marked complete, the next binding of the loading row
        // asks again.
        adapter.loadMoreComplete();
        layout();
        ShadowLooper.idleMainLooper();
        assertEquals(2, requests[0]);

        adapter.loadMoreEnd(true);
        // loadMoreEnd(true) leaves no footer row, so only the 4 data rows count.
        assertEquals(4, adapter.getItemCount());
    }

    @Test
    public void emptyViewStandsInForAnEmptyList() {
        TextAdapter adapter = new TextAdapter(null);
        adapter.setEmptyView(new TextView(activity));
        assertEquals(1, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, adapter.getItemViewType(0));

        adapter.setNewData(new ArrayList<Object>(Arrays.asList("a")));
        // Once there is data the empty view no longer counts, so the one item is the data row.
        assertEquals(1, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(0));
    }

    static class Group extends AbstractExpandableItem<Object> implements MultiItemEntity {
        Group(Object... children) {
            // mSubItems holds the children that expand inserts after the group.
            mSubItems = new ArrayList<>(Arrays.asList(children));
        }

        @Override
        public int getItemType() {
            return 0;
        }

        @Override
        public int getLevel() {
            return 0;
        }
    }

    @Test
    public void expandInsertsSubItemsAfterTheGroupAndCollapseTakesThemOut() {
        Group first = new Group("x", "y");
        Group second = new Group("z");
        TextAdapter adapter = new TextAdapter(new ArrayList<Object>(Arrays.asList(first, second)));

        // expand returns how many sub-items it inserted, here x and y right after first; second's
        // own child z stays out.
        assertEquals(2, adapter.expand(0));
        assertEquals(Arrays.asList(first, "x", "y", second), adapter.getData());
        // collapse removes those same 2 and returns their count.
        assertEquals(2, adapter.collapse(0));
        assertEquals(Arrays.asList(first, second), adapter.getData());
    }
}
