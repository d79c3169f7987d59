/*
 * Runs ActiveAndroid against a Robolectric application with one model, Line, and a Date
 * serializer, initialising it again before each test. Each helper call saves its row at once. The
 * tests then check queries with bound parameters and ordering, a self-referencing column, update
 * and delete, the unique column and a rolled-back transaction.
 */
package com.activeandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.serializer.TypeSerializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/** The app's stored users, quotes and k-lines rest on these rows coming back as they were saved. */
@RunWith(RobolectricTestRunner.class)
public class ActiveAndroidTest {

    @Table(name = "tab_line")
    public static class Line extends Model {
        @Column(name = "_code", unique = true)
        public String code;
        @Column(name = "_close")
        public float close;
        @Column(name = "_fq_type")
        public int fqType;
        @Column(name = "_trade_date")
        public Date tradeDate;
        /**
         * A column of the model's own type. The saved row keeps the referenced row's id, and
         * reading it back yields a Line with that id.
         */
        @Column(name = "_info")
        public Line info;
    }

    public static class DateSerializer extends TypeSerializer {
        @Override public Class<?> getDeserializedType() { return Date.class; }
        @Override public Class<?> getSerializedType() { return long.class; }
        /**
         * Dates go to the database as epoch milliseconds and come back as a new Date; null stays
         * null in both directions.
         */
        @Override public Object serialize(Object data) { return data == null ? null : ((Date) data).getTime(); }
        @Override public Object deserialize(Object data) { return data == null ? null : new Date((Long) data); }
    }

    @Before
    public void initialize() {
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .addModelClasses(Line.class)
                .addTypeSerializers(DateSerializer.class)
                .create());
    }

    private static Line line(String code, float close, int fqType, long day, Line info) {
        Line line = new Line();
        line.code = code;
        line.close = close;
        line.fqType = fqType;
        line.tradeDate = new Date(day);
        line.info = info;
        // Saving here means each row exists, with its id, by the time the helper returns.
        line.save();
        return line;
    }

    @Test
    public void savedRowsComeBackFromAParameterisedQueryInOrder() {
        Line info = line("hk00700", 0f, 0, 0L, null);
        line("late", 2.5f, 1, 2000L, info);
        line("early", 1.5f, 1, 1000L, info);
        line("other-fq", 9f, 2, 500L, info);

        // Of the four rows, the info row has fq type 0 and other-fq has 2, so only late and early
        // match. Sorting by date puts early (1000) before late (2000).
        List<Line> rows = new Select().from(Line.class)
                .where("_info=?", info.getId())
                .and("_fq_type=?", 1)
                .orderBy("_trade_date asc")
                .execute();

        assertEquals(2, rows.size());
        assertEquals("early", rows.get(0).code);
        assertEquals(1.5f, rows.get(0).close, 0f);
        assertEquals(new Date(1000L), rows.get(0).tradeDate);
        assertEquals(info.getId(), rows.get(0).info.getId());
        assertEquals("late", rows.get(1).code);
        assertEquals("hk00700", Model.load(Line.class, info.getId()).code);
    }

    @Test
    public void savingAgainUpdatesTheSameRowAndDeleteRemovesIt() {
        Line row = line("a", 1f, 0, 0L, null);
        Long id = row.getId();
        row.close = 3f;
        // Saving a row that already has an id updates that row and returns the same id instead of
        // inserting a new one.
        assertEquals(id, row.save());

        List<Line> rows = new Select().from(Line.class).execute();
        assertEquals(1, rows.size());
        assertEquals(3f, rows.get(0).close, 0f);

        rows.get(0).delete();
        assertTrue(new Select().from(Line.class).execute().isEmpty());

        line("b", 1f, 0, 0L, null);
        new Delete().from(Line.class).where("_code=?", "b").execute();
        assertNull(new Select().from(Line.class).executeSingle());
    }

    @Test
    public void aUniqueColumnRefusesASecondRowAndAnUncommittedTransactionLeavesNothing() {
        line("same", 1f, 0, 0L, null);
        // The unique _code makes the second insert fail, and save reports the failure as an id of
        // -1.
        assertEquals(Long.valueOf(-1), line("same", 2f, 0, 0L, null).getId());

        ActiveAndroid.beginTransaction();
        try {
            line("rolled-back", 1f, 0, 0L, null);
        } finally {
            // Ending the transaction without marking it successful rolls it back, so the row saved
            // inside it is gone.
            ActiveAndroid.endTransaction();
        }
        assertNull(new Select().from(Line.class).where("_code=?", "rolled-back").executeSingle());
    }
}
