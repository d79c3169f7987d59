/*
 * Checks two parts of GroupSelectorView.SelectItemGroup. select changes the position only for a
 * new index and reports each change to the listener. setLightStyle on its Params swaps both the
 * tab layout and the list item layout.
 */
package com.sina.ggt.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import kotlin.Unit;

public class GroupSelectorViewTest {

    @Test
    public void selectSwitchesOnlyOnANewPositionAndTellsTheListener() {
        GroupSelectorView.SelectItemGroup group = new GroupSelectorView.SelectItemGroup(Arrays.asList(
                new GroupSelectorView.SelectItem("1 day", null),
                new GroupSelectorView.SelectItem("5 days", null),
                new GroupSelectorView.SelectItem("10 days", null)), 0);
        List<String> told = new ArrayList<>();
        // The listener is a Kotlin function type, so the Java lambda has to return Unit.INSTANCE.
        group.setSelectChangeListener((pos, item) -> {
            told.add(pos + ":" + item.getTitle());
            return Unit.INSTANCE;
        });

        // The group starts at position 0, so selecting 0 again returns false and does not call the
        // listener.
        assertFalse(group.select(0));
        assertTrue(told.isEmpty());

        // Selecting 2 returns true, moves getSelectPos and currentItem, and calls the listener
        // once with the new position and item.
        assertTrue(group.select(2));
        assertEquals(2, group.getSelectPos());
        assertEquals("10 days", group.currentItem().getTitle());
        assertEquals(Arrays.asList("2:10 days"), told);
    }

    @Test
    public void lightStyleSwitchesTheTabAndListLayouts() {
        GroupSelectorView.SelectItemGroup.Params params = new GroupSelectorView.SelectItemGroup.Params();
        // By default the tab uses layout_select_view and the list items use item_selector.
        assertEquals(R.layout.layout_select_view, params.getTabResId());
        assertEquals(R.layout.item_selector, params.getListCreator().layoutId());
        params.setLightStyle(true);
        // Light style changes both layouts together.
        assertEquals(R.layout.light_select_view, params.getTabResId());
        assertEquals(R.layout.item_selector_light, params.getListCreator().layoutId());
    }
}
