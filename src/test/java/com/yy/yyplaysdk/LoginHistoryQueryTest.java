/*
 * Exercises the login history table through JLoginHistoryItem and LoginHistoryQuery: rows are
 * keyed by uid and game, saved, listed for one game newest first, counted, and deleted by their
 * key.
 */
package com.yy.yyplaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginHistoryQueryTest {

    @Before
    public void openDatabase() {
        AppContext.context = RuntimeEnvironment.getApplication();
        new YyPlayDbProvider();
    }

    /**
     * info gives the row for the uid and game pair, or an item with no account if none exists, so
     * saving the same pair again overwrites instead of adding.
     */
    private static void save(long uid, String game, long ts, String account, int platform) {
        JLoginHistoryItem item = JLoginHistoryItem.info(uid, game);
        item.ts = ts;
        item.account = account;
        item.loginPlatform = platform;
        JLoginHistoryItem.save(item);
    }

    @Test
    public void savesQueriesNewestFirstPerGameAndDeletes() {
        // The database outlives a test: the rows that other tests' logins left are counted first.
        int udbRows = LoginHistoryQuery.queryAllUdbLoginHistory().size();
        int rows = JLoginHistoryItem.queryLoginHistories().size();
        save(1, "game-a", 100, "old", 0);
        save(2, "game-a", 300, "new", 0);
        save(3, "game-b", 200, "other", 102);
        // Same uid and game as the first save with a newer ts, so it replaces that row and game-a
        // keeps two rows, not three.
        save(1, "game-a", 400, "old-again", 0);

        List<JLoginHistoryItem> gameA = LoginHistoryQuery.queryByGame("game-a");
        assertEquals(2, gameA.size());
        // Newest first by ts: 400 comes before 300.
        assertEquals("old-again", gameA.get(0).account);
        assertEquals("new", gameA.get(1).account);
        assertNull(gameA.get(1).cookie);
        // Of the three distinct new rows, exactly one is counted by queryAllUdbLoginHistory.
        assertEquals(udbRows + 1, LoginHistoryQuery.queryAllUdbLoginHistory().size());
        assertEquals(rows + 3, JLoginHistoryItem.queryLoginHistories().size());

        // Deleting by the pair removes only that row: uid 2 remains, and info for the deleted pair
        // comes back with no account.
        JLoginHistoryItem.delete(1, "game-a");
        gameA = LoginHistoryQuery.queryByGame("game-a");
        assertEquals(1, gameA.size());
        assertEquals(2, gameA.get(0).uid);
        assertTrue(JLoginHistoryItem.info(1, "game-a").account == null);
    }
}
