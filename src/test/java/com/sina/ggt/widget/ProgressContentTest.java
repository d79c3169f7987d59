/*
 * Walks a ProgressContent through its states, with one child view as the content. showProgress,
 * justShowProgress, showEmpty, showError and showContent are called in turn. After each call the
 * visibility of the content, empty and error views is checked. Taps on the empty and error views
 * are recorded through OnProgressItemClickListener.
 */
package com.sina.ggt.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgressContentTest {

    @Test
    public void statesHideTheContentAndHandTapsToTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        ProgressContent progressContent = new ProgressContent(context);
        View content = new View(context);
        // The view added as a child is the content that the states show and hide.
        progressContent.addView(content);
        List<String> taps = new ArrayList<>();
        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onErrorClick() {
                taps.add("error");
            }

            @Override
            public void onEmptyClick() {
                taps.add("empty");
            }
        });

        progressContent.showProgress();
        assertEquals(View.GONE, content.getVisibility());

        progressContent.justShowProgress();
        // Unlike showProgress, justShowProgress leaves the content visible.
        assertEquals(View.VISIBLE, content.getVisibility());

        progressContent.showEmpty("No IPOs to subscribe");
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, progressContent.getEmptyView().getVisibility());
        TextView emptyText = progressContent.getEmptyView().findViewById(R.id.tv_empty);
        // The text passed to showEmpty is shown in the empty view's tv_empty.
        assertEquals("No IPOs to subscribe", emptyText.getText().toString());
        // A tap on the empty view reaches onEmptyClick, and the later tap on the error view
        // reaches onErrorClick, so the expected order is empty, then error.
        progressContent.getEmptyView().performClick();

        progressContent.showError();
        // Switching to the error state hides the empty view.
        assertEquals(View.GONE, progressContent.getEmptyView().getVisibility());
        assertEquals(View.VISIBLE, progressContent.getErrorView().getVisibility());
        progressContent.getErrorView().performClick();

        progressContent.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        // showContent hides the error view again.
        assertEquals(View.GONE, progressContent.getErrorView().getVisibility());
        assertEquals(Arrays.asList("empty", "error"), taps);
    }
}
