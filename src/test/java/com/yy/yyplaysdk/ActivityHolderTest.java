package com.yy.yyplaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityHolderTest {

    @Test
    public void guestLoginFromTheLoginWindowGivesTheGameItsSid() throws Exception {
        TestGame game = TestGame.start();
        String sid = game.loginAsGuest();
        assertEquals(Integer.valueOf(0), game.loginCode);
        JLoginHistoryItem login = GameSession.get(game.appId).getLoginItem();
        assertNotNull(sid);
        assertEquals(login.sid, sid);
    }
}
