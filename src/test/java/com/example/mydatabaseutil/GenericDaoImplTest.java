/*
 * Opens a GenericDaoImpl over a helper that creates only the heart-rate table, then checks its
 * create, query, update and delete helpers. The "day" map names column values that act as equality
 * filters. Five readings are stored: four for user 10001 at minutes 100 to 400, and one for user
 * 10002 at minute 150. A batch with one row lacking its date must fail and leave the table empty.
 */
package com.example.mydatabaseutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belbedor.fiiwatch.db.table.HeartRateDataInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GenericDaoImplTest {

    /** Like the app's FiiWatchDatabaseHelper, with the heart-rate table only. */
    static class HeartRateHelper extends DatabaseHelper {
        HeartRateHelper(Context context) {
            // A separate database file at version 1, so onUpgrade is never reached.
            super(context, "generic_dao_test.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                // The table is made on first open; the checked SQLException is rethrown unchecked
                // because onCreate cannot declare it.
                TableUtils.createTable(connectionSource, HeartRateDataInfo.class);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }

    private HeartRateHelper helper;
    private GenericDao<HeartRateDataInfo, Integer> dao;
    /**
     * The keys are column names, and each row must match all three values.
     */
    private final Map<String, Object> day = new HashMap<String, Object>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        helper = new HeartRateHelper(context);
        dao = new GenericDaoImpl<HeartRateDataInfo, Integer>(context, helper, HeartRateDataInfo.class);
        // as DatabaseCache scopes a day's readings
        day.put("user_id", "10001");
        day.put("device_id", "AA:BB");
        day.put("str_date", "2026-12-14");
    }

    @After
    public void tearDown() {
        helper.close();
    }

    /**
     * Every reading has the same device and date. Only the user, the rate and the minute vary.
     */
    private HeartRateDataInfo reading(String userId, int rate, int minute) {
        return new HeartRateDataInfo("AA:BB", userId, 0, rate, "2026-12-14", minute);
    }

    /**
     * Turns rows into a list of their rates in result order, for compact comparisons.
     */
    private String rates(List<HeartRateDataInfo> rows) {
        List<Integer> rates = new ArrayList<Integer>();
        for (HeartRateDataInfo row : rows) {
            rates.add(row.getRate());
        }
        return rates.toString();
    }

    @Test
    public void createsQueriesUpdatesAndDeletesRowsOfOneUser() throws SQLException {
        dao.createOrUpdate(Arrays.asList(reading("10001", 35, 100), reading("10001", 60, 200),
                reading("10001", 90, 300), reading("10001", 210, 400), reading("10002", 20, 150)));

        // Only the four rows of user 10001 match, and they come back in insertion order.
        assertEquals("[35, 60, 90, 210]", rates(dao.queryForFieldValues(day)));
        // queryForAll ignores the filter, so the row of user 10002 is counted too.
        assertEquals(5, dao.queryForAll().size());
        // bounds included
        assertEquals("[60, 90]", rates(dao.between(day, "minute", 200, 300)));
        // HeartRateFragment's abnormal panel: below 40 or above 200, latest first
        assertEquals("[210, 35]", rates(dao.ltAndGt(day, "rate", 40, 200, "minute", false)));
        // Minutes 150 to 400 in the day give rates 60, 90 and 210; minute 150 belongs to the other
        // user. Ordered by rate, descending, the first is 210.
        assertEquals(210, dao.queryForOrderByFirst(day, "minute", 150, 400, "rate", false).getRate());
        // An empty map filters nothing, so the lowest rate over all rows is 20, from user 10002.
        assertEquals(20, dao.queryForFieldValuesAndFirstOrderBy(new HashMap<String, Object>(), "rate", true).getRate());

        // Minute ascending puts the reading at minute 100 first, the one with rate 35.
        HeartRateDataInfo row = dao.queryForFieldValuesAndFirstOrderBy(day, "minute", true);
        row.setRate(70);
        // The row already has an id, so createOrUpdate updates it instead of adding a new row.
        Dao.CreateOrUpdateStatus status = dao.createOrUpdate(row);
        assertTrue(status.isUpdated());
        assertEquals(70, dao.queryForId(row.getId()).getRate());

        assertEquals(1, dao.delete(row));
        // Deleting null returns 0 rather than throwing.
        assertEquals(0, dao.delete((HeartRateDataInfo) null));
        assertNull(dao.queryForId(row.getId()));
        // Four rows of the day minus the one deleted leaves 3.
        assertEquals(3, dao.queryForFieldValues(day).size());
    }

    @Test
    public void batchWithABadRowStoresNothingAndThrows() {
        HeartRateDataInfo noDate = reading("10001", 80, 500);
        noDate.setStrDate(null);
        try {
            dao.createOrUpdate(Arrays.asList(reading("10001", 75, 450), noDate));
            fail("row without a date was stored");
        } catch (SQLException expected) {
        }
        // The valid first row was not kept either, so the batch is all-or-nothing.
        assertTrue(dao.queryForAll().isEmpty());
        // a bad single row is reported as no status, not thrown
        assertNull(dao.createOrUpdate(noDate));
    }
}
