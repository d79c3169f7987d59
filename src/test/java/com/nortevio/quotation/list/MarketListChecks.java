package com.nortevio.quotation.list;

import static com.mt.trader.app.run.BackendAnswers.await;
import static com.mt.trader.app.run.BackendAnswers.awaitWithClockStill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.quotation.R;
import com.nortevio.quotation.list.model.PlateQuote;

import java.util.List;

/**
 * Checks that the market lists' tests share: the plates that a market-tab page lists under a header, and answers
 * compared across a turn of the minute (prices follow the clock).
 */
public final class MarketListChecks {

    private MarketListChecks() {
    }

    /** Checks once shown that the page lists the plates' first rows under the header (five texts a row): its texts. */
    static List<String> assertPlatesUnder(View page, String header, List<PlateQuote> plates, int rows) {
        awaitWithClockStill(() -> MarketListApp.texts(page).contains(plates.get(rows - 1).getName()));
        List<String> shown = MarketListApp.texts(page);
        int at = shown.indexOf(header);
        assertTrue(shown.toString(), at >= 0);
        for (int i = 0; i < rows; i++) assertEquals(plates.get(i).getName(), shown.get(at + 1 + 5 * i));
        return shown;
    }

    /** Checks that the laid-out right view stands right of the left one, on the same line. */
    public static void assertBeside(View left, View right) {
        int[] l = on(left), r = on(right);
        assertTrue(left.getHeight() > 0 && right.getHeight() > 0);
        assertTrue(l[0] + " " + r[0], r[0] >= l[0] + left.getWidth());
        assertTrue(l[1] + " " + r[1], r[1] < l[1] + left.getHeight() && l[1] < r[1] + right.getHeight());
    }

    /** Whether the view stands inside a view of the type (e.g. the progress view that shows and hides it). */
    public static boolean isInside(View view, Class<?> type) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (type.isInstance(p)) return true;
        }
        return false;
    }

    /**
     * Checks a rank screen once it shows rows: the list (in its state switcher) takes most of the window, under the
     * column heads, and its first row shows the price on the name's line, right of it.
     */
    static void assertRankRows(Activity screen) {
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        await(() -> rows.getChildCount() > 1);
        int[] list = on(rows), head = on(screen.findViewById(R.id.tv_price));
        assertTrue(rows.getHeight() > screen.getWindow().getDecorView().getHeight() / 2);
        assertTrue(head[1] < list[1]);
        assertOnNamesLine(rows.getChildAt(0), R.id.tv_name, R.id.tv_price);
    }

    /** Checks that a row's figure stands right of the row's name, on the name's line (within half the row's height). */
    static void assertOnNamesLine(View row, int nameId, int figureId) {
        int[] name = on(row.findViewById(nameId)), figure = on(row.findViewById(figureId));
        assertTrue(figure[0] >= name[0] + row.findViewById(nameId).getWidth() && Math.abs(figure[1] - name[1]) < row.getHeight() / 2);
    }

    private static int[] on(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at;
    }

    /**
     * Runs a check that compares answers taken one after another; when it fails and the minute turned meanwhile (the
     * answers may then stand on either side of a price move), runs it once more, within one minute: a real fault
     * fails both times.
     */
    static void withinOneMinute(Runnable check) {
        long minute = System.currentTimeMillis() / 60000;
        try {
            check.run();
        } catch (AssertionError fault) {
            if (System.currentTimeMillis() / 60000 == minute) throw fault;
            check.run();
        }
    }
}
