/*
 * Tests QueryCommand's shared, ranked and cursor-delta paths on a small CommandCache whose data is
 * a name-to-score map and a clock value. TopScores builds one row per map entry, holding the name,
 * the score and a 0..now window. It asks for the top two by score, grouped by name, with each
 * row's change written to its change field. byName flattens a result into name to change for the
 * assertions. The first test ranks and then re-ranks after scores move; the second shows that a
 * cursor delta on a kept result leaves what a later equal query receives unchanged.
 */
package com.dalnonex.common.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.core.data.diff.ChangeType;
import com.dalnonex.common.core.data.query.QueryCommand;
import com.dalnonex.common.core.data.query.QueryResult;
import com.dalnonex.common.core.data.query.QueryRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * R11: a shared query on a command cache, ranked to its top N and answered as a delta against the
 * result its cursor names.
 */
public class TopNQueryTest
{
    /**
     * Tests change scores and now between execute calls, and fetchResult reads both on each fetch,
     * so each call ranks the values current at that moment.
     */
    static final class Scores extends CommandCache<Scores>
    {
        final Map<String, Integer> scores = new HashMap<String, Integer>();
        long now = 1000L;

        Scores()
        {
            super(0L);
        }
    }

    static final class Row implements QueryRow
    {
        final Map<Object, Object> fields = new HashMap<Object, Object>();
        Long start;
        Long end;

        public Long getStart() { return start; }
        public void setStart(Long start) { this.start = start; }
        public Long getEnd() { return end; }
        public void setEnd(Long end) { this.end = end; }
        public <T> Object getField(T field) { return fields.get(field); }
        public void setField(Object field, Object value) { fields.put(field, value); }
        /**
         * copy goes through clone, which gives the new row its own map, so field writes on a copy
         * never reach this row.
         */
        public QueryRow copy() { return (QueryRow) clone(); }
        public boolean isEmpty() { return fields.isEmpty(); }

        public Object clone()
        {
            Row row = new Row();
            row.fields.putAll(fields);
            row.start = start;
            row.end = end;
            return row;
        }
    }

    static final class Rows extends QueryResult<Row>
    {
        Rows(List<Row> rows)
        {
            super(rows);
        }

        /**
         * Lets QueryResult make an empty result of the same concrete type.
         */
        @Override
        public QueryResult<Row> newEmpty()
        {
            return new Rows(new ArrayList<Row>());
        }
    }

    static class TopScores extends QueryCommand<Scores, String, Row, Rows>
    {
        /**
         * Null asks for a full result; a value names an earlier result's time to diff against, as
         * the first test passes 1000L after a fetch whose rows end at now 1000.
         */
        private final Long cursor;

        TopScores(Scores scores, Long cursor)
        {
            super(scores, null, "top scores");
            this.cursor = cursor;
        }

        /**
         * Every TopScores instance has the same signature, its query text, and isDirty is always
         * true here, unlike ScoresSince, so a kept result is not handed back as is.
         */
        @Override public boolean isShared() { return true; }
        @Override public Long getCursor() { return cursor; }
        @Override public boolean isDirty() { return true; }
        @Override public String getSignature() { return getQuery(); }
        /**
         * Top two rows by score, one per name, with each row's change written to the change field
         * that byName reads.
         */
        @Override public Integer getTopN() { return 2; }
        @Override public Object getTopNField() { return "score"; }
        @Override public Object getTopNGroupField() { return "name"; }
        @Override public Object getTopNValueField() { return "change"; }

        @Override
        public Rows fetchResult()
        {
            List<Row> rows = new ArrayList<Row>();
            for (Map.Entry<String, Integer> e : getDataObject().scores.entrySet())
            {
                Row row = new Row();
                row.setField("name", e.getKey());
                row.setField("score", e.getValue());
                // Every row starts at 0 and ends at the current now, so after now moves from 1000
                // to 2000 the second fetch's rows carry the newer end.
                row.setStart(0L);
                row.setEnd(getDataObject().now);
                rows.add(row);
            }
            return new Rows(rows);
        }
    }

    /** A shared, never dirty query with no top N: equal queries reuse its L2 result. */
    static final class ScoresSince extends TopScores
    {
        ScoresSince(Scores scores, Long cursor)
        {
            super(scores, cursor);
        }

        @Override public boolean isDirty() { return false; }
        @Override public Integer getTopN() { return null; }
    }

    /**
     * A row without a change field maps to null, which the second test relies on.
     */
    private static Map<Object, Object> byName(QueryResult<Row> result)
    {
        Map<Object, Object> changes = new HashMap<Object, Object>();
        for (Row row : result.getRows())
            changes.put(row.getField("name"), row.getField("change"));
        return changes;
    }

    @Test
    public void topNThenDeltaAgainstCursor() throws Throwable
    {
        Scores scores = new Scores();
        scores.scores.put("a", 30);
        scores.scores.put("b", 20);
        scores.scores.put("c", 10);

        // No cursor: a full result of the top two, a at 30 and b at 20, each marked Insert; c at
        // 10 is cut.
        Rows first = scores.execute(new TopScores(scores, null));
        assertFalse(first.isDelta());
        assertEquals(2, first.size());
        Map<Object, Object> firstChanges = byName(first);
        assertEquals(ChangeType.Insert, firstChanges.get("a"));
        assertEquals(ChangeType.Insert, firstChanges.get("b"));

        // c overtakes b; a's score changes. The cursor 1000 names the first result.
        scores.scores.put("c", 40);
        scores.scores.put("a", 35);
        scores.now = 2000L;
        // After the moves the ranking is c 40, a 35, b 20. Against the result at 1000, c enters
        // (Insert), a stays with a new score (Update) and b leaves (Delete), three changes in all.
        Rows delta = scores.execute(new TopScores(scores, 1000L));

        assertTrue(delta.isDelta());
        Map<Object, Object> changes = byName(delta);
        assertEquals(3, changes.size());
        assertEquals(ChangeType.Insert, changes.get("c"));
        assertEquals(ChangeType.Update, changes.get("a"));
        // b drops out of the top two.
        assertEquals(ChangeType.Delete, changes.get("b"));
    }

    @Test
    public void cursorDeltaLeavesTheCachedResultUnmarked() throws Throwable
    {
        Scores scores = new Scores();
        scores.scores.put("a", 30);

        // The first call fetches and keeps the result; the cursor delta marks a, still open at 500.
        Rows delta = scores.execute(new ScoresSince(scores, 500L));
        assertTrue(delta.isDelta());
        assertEquals(ChangeType.Update, byName(delta).get("a"));

        // An equal query without a cursor gets the kept result as it was fetched.
        Rows full = scores.execute(new ScoresSince(scores, null));
        assertFalse(full.isDelta());
        assertEquals(1, full.size());
        // A null change is the proof: had the delta marked the kept rows in place, this would read
        // Update.
        assertEquals(null, byName(full).get("a"));
    }
}
