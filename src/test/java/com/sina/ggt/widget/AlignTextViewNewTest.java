/*
 * Lays out AlignTextViewNew under Robolectric and reads its private row state by reflection to
 * check the wrapping. lines holds the text of each row, and lineRangeList holds each row's range
 * within the whole text. linesSpanList holds, per row and per character, the spans styling that
 * character. Each case sets text, measures with an exact width and an unspecified height, then
 * lays the view out at that width and its measured height before reading the fields. Widths are
 * multiples of the measured width of "中", rounded up, so they count wide characters.
 */
package com.sina.ggt.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import java.lang.reflect.Field;
import java.util.List;

import kotlin.ranges.IntRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The justified text view wraps its text into the rows it draws, each row at its own characters for the spans. */
@RunWith(RobolectricTestRunner.class)
public class AlignTextViewNewTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aWidthNarrowerThanOneCharacterStillLaysOutEachCharacterOnce() throws ReflectiveOperationException {
        // A width of 0 is narrower than any character, yet joining the rows must give back the
        // text with each character exactly once.
        AlignTextViewNew view = new AlignTextViewNew(ApplicationProvider.getApplicationContext());
        view.setText("港股通");
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 0, view.getMeasuredHeight());

        // The fields are read by name, so renaming lines, lineRangeList or linesSpanList in the
        // view breaks these checks.
        Field rows = AlignTextViewNew.class.getDeclaredField("lines");
        rows.setAccessible(true);
        assertEquals("港股通", String.join("", (List<String>) rows.get(view)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aStyledParagraphWrappedIntoRowsKeepsEachRowAtItsOwnCharacters() throws ReflectiveOperationException {
        AlignTextViewNew view = new AlignTextViewNew(ApplicationProvider.getApplicationContext());
        SpannableString text = new SpannableString("港股通港股通");
        // The span covers the first two characters and is inclusive at both ends, so styled text
        // has to be carried through the wrap.
        text.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(text);
        // Two wide characters wide, so the six-character text must wrap.
        int width = (int) Math.ceil(view.getPaint().measureText("中") * 2);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());

        Field rows = AlignTextViewNew.class.getDeclaredField("lines");
        Field ranges = AlignTextViewNew.class.getDeclaredField("lineRangeList");
        rows.setAccessible(true);
        ranges.setAccessible(true);
        List<String> lines = (List<String>) rows.get(view);
        assertTrue(lines.toString(), lines.size() > 1);
        // Each row's range must start where the earlier rows' text ends. If the rows came out two
        // characters each, the starts would be 0, 2 and 4.
        int start = 0;
        for (int i = 0; i < lines.size(); i++) {
            assertEquals(lines.toString(), start, ((List<IntRange>) ranges.get(view)).get(i).getFirst());
            start += lines.get(i).length();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSpanSetExclusiveExclusiveStylesItsCharactersAndNoOthers() throws ReflectiveOperationException {
        AlignTextViewNew view = new AlignTextViewNew(ApplicationProvider.getApplicationContext());
        SpannableString text = new SpannableString("港股通");
        text.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
        // Four wide characters wide, so the three-character text stays on row 0.
        int width = (int) Math.ceil(view.getPaint().measureText("中") * 4);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());

        Field styles = AlignTextViewNew.class.getDeclaredField("linesSpanList");
        styles.setAccessible(true);
        // Row 0 holds one list per character, listing the spans that cover it. The exclusive span
        // over 0 to 2 covers only characters 0 and 1, so the sizes are 1, 1 and 0.
        List<List<Integer>> row = ((List<List<List<Integer>>>) styles.get(view)).get(0);
        assertEquals(1, row.get(0).size());
        assertEquals(1, row.get(1).size());
        assertEquals(0, row.get(2).size());
    }

    @Test
    public void aPaddedViewWrapsItsTextToTheWidthInsideItsPadding() throws ReflectiveOperationException {
        AlignTextViewNew plain = new AlignTextViewNew(ApplicationProvider.getApplicationContext());
        AlignTextViewNew padded = new AlignTextViewNew(ApplicationProvider.getApplicationContext());
        int inner = (int) Math.ceil(plain.getPaint().measureText("中") * 2);
        // The padded view has one wide character of padding on each side and is made that much
        // wider, so both views have an inner width of two wide characters.
        int padding = (int) Math.ceil(plain.getPaint().measureText("中"));
        padded.setPadding(padding, 0, padding, 0);
        for (AlignTextViewNew view : new AlignTextViewNew[] {plain, padded}) {
            view.setText("港股通港股通");
            int width = view == plain ? inner : inner + 2 * padding;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, width, view.getMeasuredHeight());
        }

        Field rows = AlignTextViewNew.class.getDeclaredField("lines");
        rows.setAccessible(true);
        // Equal rows show that the wrap width is the view width minus the left and right padding.
        assertEquals(rows.get(plain), rows.get(padded));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aParagraphOfWideCharactersKeepsItsFirstRowWithinTheWidth() throws ReflectiveOperationException {
        AlignTextViewNew view = new AlignTextViewNew(ApplicationProvider.getApplicationContext());
        view.setText("港股通港");
        // Three wide characters wide for a four-character text, so the text wraps after the first
        // row.
        int width = (int) Math.ceil(view.getPaint().measureText("中") * 3);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());

        Field rows = AlignTextViewNew.class.getDeclaredField("lines");
        rows.setAccessible(true);
        for (String row : (List<String>) rows.get(view)) {
            // No row may measure wider than the view, the first row included.
            assertTrue(row, view.getPaint().measureText(row) <= width);
        }
    }
}
