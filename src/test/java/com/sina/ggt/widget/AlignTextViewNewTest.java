package com.sina.ggt.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The justified text view wraps its text into the rows it draws. */
@RunWith(RobolectricTestRunner.class)
public class AlignTextViewNewTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aWidthNarrowerThanOneCharacterStillLaysOutEachCharacterOnce() throws ReflectiveOperationException {
        AlignTextViewNew view = new AlignTextViewNew(ApplicationProvider.getApplicationContext());
        view.setText("港股通");
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 0, view.getMeasuredHeight());

        Field rows = AlignTextViewNew.class.getDeclaredField("lines");
        rows.setAccessible(true);
        assertEquals("港股通", String.join("", (List<String>) rows.get(view)));
    }
}
