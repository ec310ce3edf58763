package com.syranix.verdadoreto.helpers;

import android.database.Cursor;

import com.syranix.standin.StandInServer;
import com.syranix.verdadoreto.AppTestRunner;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.data.DbRQuotesHelper;
import com.syranix.verdadoreto.data.StandAloneDataAccessLayer;
import com.syranix.verdadoreto.model.VRArticle;
import com.syranix.verdadoreto.screens.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J5: the game screen's first load brings the server's newer cards into the database and the pager. */
@RunWith(AppTestRunner.class)
public class UpdateTest {

    private static final String UPDATE = "/q/update.php";

    @Rule
    public ExternalResource server = AppDriver.server();

    private static DbRQuotesHelper db() {
        return ((StandAloneDataAccessLayer) StandAloneApp.getInstance().getDataAccessLayer()).getDbOpenHelper();
    }

    private static List<String> ids(List<VRArticle> cards) {
        List<String> ids = new ArrayList<String>();
        for (VRArticle card : cards) ids.add(card.getId());
        return ids;
    }

    private static List<String> column(String sql) {
        List<String> values = new ArrayList<String>();
        Cursor cursor = db().getDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) values.add(cursor.getString(0));
        cursor.close();
        return values;
    }

    @Test
    public void firstGameLoadFetchesNewerCardsOnce() throws Exception {
        Map<String, String> bundledConfig = db().getConfigData("2001");

        List<String> shown = ids(AppDriver.cards(AppDriver.play(true, false)));

        // 9001 (Naif) and 9002 (Adolescente) fit the in-person game; 9000 predates the first update's starting point.
        assertTrue(shown.containsAll(Arrays.asList("9001", "9002")));
        assertTrue(!shown.contains("9000") && !shown.contains("9003"));
        assertEquals(15, StandAloneApp.getInstance().getActiveCollection().getArticles().size());
        assertEquals(Arrays.asList("Distancia", "Naif"),
                column("SELECT tag FROM tags WHERE quote_id = 9003 ORDER BY tag"));
        // The swapped tables still feed the view the collection is read from.
        assertEquals(Arrays.asList("Lucía", "Lucía", "Lucía"),
                column("SELECT contributor_nick FROM quotes_with_contributors_data WHERE id > 9000"));
        // The server's configuration is the bundled one, so the theme and backgrounds stay as they were
        // (facebookApplicationLink is built from canvasurl; the bundled row leaves it empty and nothing reads it).
        Map<String, String> config = db().getConfigData("2001");
        config.remove("facebookApplicationLink");
        bundledConfig.remove("facebookApplicationLink");
        assertEquals(bundledConfig, config);

        // Within 24 h the next game asks nothing and still shows the new cards.
        int asked = StandInServer.getRequestCount(UPDATE);
        List<String> again = ids(AppDriver.cards(AppDriver.play(false, false)));
        assertEquals(asked, StandInServer.getRequestCount(UPDATE));
        assertTrue(again.contains("9003"));
    }

    @Test
    public void serverDownShowsBundledCardsAndRetriesNextTime() throws Exception {
        StandInServer.stop();
        List<String> shown = ids(AppDriver.cards(AppDriver.play(true, false)));
        for (String id : shown) assertTrue(Integer.parseInt(id) <= 12);

        // A failed update is not recorded, so the next game tries again.
        StandInServer.start();
        assertTrue(ids(AppDriver.cards(AppDriver.play(true, false))).contains("9001"));
    }
}
