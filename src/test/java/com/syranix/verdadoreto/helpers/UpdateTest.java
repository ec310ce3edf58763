package com.syranix.verdadoreto.helpers;

import android.database.Cursor;

import com.syranix.standin.StandInServer;
import com.syranix.verdadoreto.AppTestRunner;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.data.DbRQuotesHelper;
import com.syranix.verdadoreto.data.StandAloneDataAccessLayer;
import com.syranix.verdadoreto.io.AppUpdateHandler;
import com.syranix.verdadoreto.io.model.AppUpdateResponse;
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
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The game screen's first load brings the server's newer cards into the database and the pager. */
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

    /** Stores an update response as UpdateHelper does once the server has answered. */
    private static void store(String quotes, String answers) throws Exception {
        String json = "{\"applications\": [null], \"backgrounds\": [], \"quotes\": {" + quotes + "}, \"answers\": {" + answers + "}}";
        AppUpdateResponse response = (AppUpdateResponse) new AppUpdateHandler(StandAloneApp.getContext()).parse(json);
        ((StandAloneDataAccessLayer) StandAloneApp.getInstance().getDataAccessLayer()).UpdateBBDD(response, true);
    }

    private static String answer(int id, String text, String imageUrl) {
        return "\"" + id + "\": {\"id\": \"" + id + "\", \"quoteId\": \"9100\", \"text\": \"" + text
                + "\", \"imageUrl\": \"" + imageUrl + "\", \"author\": \"\", \"source\": \"\"}";
    }

    /** A quote's answer with its image, or with another answer's, or none; run off the test thread, as it may not end. */
    private static String[] quoteAnswers() throws Exception {
        FutureTask<String[]> lookup = new FutureTask<String[]>(new Callable<String[]>() {
            public String[] call() {
                return db().getQuoteAnswers(9100);
            }
        });
        Thread thread = new Thread(lookup);
        thread.setDaemon(true);
        thread.start();
        return lookup.get(10, TimeUnit.SECONDS);
    }

    /**
     * Partial updates: tags that a batch of 101 splits all stay; a known answer is replaced and the
     * new ones of its batch are stored; an answer with neither link nor image gets another's image.
     */
    @Test
    public void partialUpdatesKeepEveryTagAndAnswer() throws Exception {
        AppDriver.launch();
        // 35 quotes of 3 tags: 105 tags, and the 34th quote's straddle the first batch's end.
        StringBuilder quotes = new StringBuilder();
        for (int id = 9100; id < 9135; id++) {
            if (quotes.length() > 0) quotes.append(", ");
            quotes.append("\"" + id + "\": {\"id\": \"" + id + "\", \"applicationId\": \"2001\", \"updateTime\": \"1700000000\", "
                    + "\"text\": \"Verdad: ¿" + id + "? Reto: Baila.\", \"type\": \"T\", \"tags\": [\"Presente\", \"Naif\", \"Nuevo\"]}");
        }
        store(quotes.toString(), answer(1, "Sin imagen", ""));
        assertEquals(Arrays.asList("3"), column("SELECT DISTINCT COUNT(*) FROM tags WHERE quote_id >= 9100 GROUP BY quote_id"));
        assertEquals(35, column("SELECT DISTINCT quote_id FROM tags WHERE quote_id >= 9100").size());
        assertEquals(Arrays.asList("Sin imagen", ""), Arrays.asList(quoteAnswers()));

        store("", answer(1, "Otra vez sin imagen", "") + ", " + answer(2, "Con imagen", "vor_bg_1"));
        assertEquals(Arrays.asList("Otra vez sin imagen", "Con imagen"), column("SELECT quote FROM answers ORDER BY id"));
        // Either answer is drawn; both show answer 2's image.
        assertEquals("vor_bg_1", quoteAnswers()[1]);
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
