/*
 * Logs in as the garage owner, expects the main dashboard, and checks the stored user id
 * preference.
 */
package app.beldafen.com.getafix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.beldafen.com.getafix.Common.Lib;

public class StartTest extends AppTestBase {

    @Test
    public void ownerLogsInToTheMainDashboard() {
        DashboardMainActivity d = login("GARAGE1", "garage1", "garage123", DashboardMainActivity.class);
        assertEquals("garage1", Lib.GetPref(d, "KEY_USER_ID", ""));
    }
}
