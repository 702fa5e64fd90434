/*
 * Exercises the search screen's network-backed rows against the web stub started in setUp, plus
 * local HttpServer proxies that some tests build when they need a reply the stub does not give.
 * Most tests open the screen from the launcher and type text through AppHarness.type. They filter
 * the returned Suggestion list by a type number, then find the matching row view and check its
 * fields, its taps and the URL it starts. Stopping the stub partway through a test shows which
 * answers come from a cache and which ones fail quietly.
 */
package com.soldevex.search;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.soldevex.search.b.WeatherManager;
import com.soldevex.search.components.search.adapter.BaseSuggestionAdapter;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.model.TranslationEn;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.searcher.NetSuggestSearcher;
import com.soldevex.search.searcher.SearchCallback;
import com.soldevex.search.searcher.impl.TranslationCnSearcher;
import com.soldevex.search.searcher.impl.TranslationGoogleSearcher;
import com.soldevex.search.searcher.impl.TranslationKingSearcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;
import stubs.web.WebStub;

import static com.soldevex.search.AppHarness.count;
import static com.soldevex.search.AppHarness.idle;
import static com.soldevex.search.AppHarness.nextStartedUrl;
import static com.soldevex.search.AppHarness.openFromLauncher;
import static com.soldevex.search.AppHarness.row;
import static com.soldevex.search.AppHarness.tabRow;
import static com.soldevex.search.AppHarness.text;
import static com.soldevex.search.AppHarness.type;
import static com.soldevex.search.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web-backed rows: net suggestions, translations, parcel tracking, the weather card and
 * the city change, answered by the web stand-in (stubs/web) that the app reaches as its HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRowsTest {

    private Application app;
    /**
     * The stub is held per test so a test can stop it and take the service away partway through.
     */
    private WebStub stub;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.reset();
        stub = AppHarness.startWeb();
    }

    @After
    public void tearDown() {
        AppHarness.stopWeb(stub);
        // Resetting RxJavaPlugins drops any hooks installed during the test so they cannot carry
        // into the next test run in the same JVM.
        RxJavaPlugins.reset();
    }

    // ---- one test per job, through the app's own start ----

    @Test
    public void netSuggestionsFillTheBoxAndSearch() {
        SearchActivity search = openFromLauncher();
        List<Suggestion> rows = type(search, "apple m", 1011);
        // The typed text itself comes first, followed by the phrases from the reply, so "apple m"
        // gives two type 1011 rows.
        assertEquals("[apple m, apple music]", texts(rows, 1011));

        View row = rowWithText(search, rows, "apple music");
        // The iv_up arrow copies the row's text into the box instead of searching, so the box
        // content is checked and no started activity.
        row.findViewById(R.id.iv_up).performClick();
        assertEquals("apple music", AppHarness.box(search).getText().toString());

        // Typing again rebuilds the rows after the box was edited. A tap on the row body then
        // searches, and the started URL carries the phrase form-encoded, with the space written as
        // a plus.
        rowWithText(search, type(search, "apple m", 1011), "apple music").performClick();
        idle(50);
        assertTrue(nextStartedUrl().contains("apple+music"));
    }

    @Test
    public void translationRowsShowMeaningsCopyAndOpenTheTranslator() {
        SearchActivity search = openFromLauncher();
        // The English row shows the pronunciation and one line per part of speech, with each
        // part's meanings joined by a semicolon.
        View en = row(search, type(search, "book", 1015), 1015);
        assertEquals("book", text(en, R.id.tv_title));
        assertEquals("bʊk", text(en, R.id.tv_pronunciation));
        assertEquals("n. 书；书籍\nv. 预订；登记", text(en, R.id.tv_tr1));
        en.performClick();
        idle(50);
        // Tapping the English row opens the word's iciba page, with the word appended to the path.
        assertEquals("http://www.iciba.com/book", nextStartedUrl());

        // Text ending in 翻译 gives a type 1028 row whose title is the text without that ending.
        View cn = row(search, type(search, "苹果翻译", 1028), 1028);
        assertEquals("苹果", text(cn, R.id.tv_title));
        assertEquals("píng guǒ", text(cn, R.id.tv_pronunciation));
        ViewGroup flow = cn.findViewById(R.id.flow);
        assertEquals(1, flow.getChildCount());
        // Tapping the single meaning in the flow puts it on the clipboard instead of starting an
        // activity.
        flow.getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("apple", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void parcelRowShowsTrackFoldsAndIsCached() {
        SearchActivity search = openFromLauncher();
        // A number followed by kd gives a type 1043 parcel row, and the number is shown without
        // that suffix.
        final View row = row(search, type(search, "880123456789kd", 1043), 1043);
        // The track arrives asynchronously, so the test waits until the main part is visible
        // before reading it.
        awaitVisible(row, R.id.main);
        assertEquals("YUANTONG", text(row, R.id.package_com));
        assertEquals("880123456789", text(row, R.id.package_id));
        ViewGroup list = row.findViewById(R.id.list);
        assertEquals(5, list.getChildCount());
        // Of the five entries from the reply, the signed-for one is listed first.
        assertEquals("【北京市】快件已签收，签收人：本人", text(list.getChildAt(0), R.id.flow));

        // Folding leaves only the first entry and a second tap brings back all five, so the button
        // toggles.
        row.findViewById(R.id.btn_fold).performClick();
        assertEquals(1, list.getChildCount());
        row.findViewById(R.id.btn_fold).performClick();
        assertEquals(5, list.getChildCount());

        // both answers come from the cache while the service is away
        stub.stop();
        // Clearing the box first makes the repeated text a fresh query rather than text left
        // unchanged in place.
        type(search, "");
        View again = row(search, type(search, "880123456789kd", 1043), 1043);
        awaitVisible(again, R.id.main);
        // All five entries come back while the stub is stopped, so the whole track was cached, not
        // only the first entry.
        assertEquals(5, ((ViewGroup) again.findViewById(R.id.list)).getChildCount());
    }

    @Test
    public void weatherCardShowsNowAndFiveDays() {
        SearchActivity search = openFromLauncher();
        // Text ending in 天气 gives a type 1035 weather card for the named city.
        View row = row(search, type(search, "北京天气", 1035), 1035);
        awaitVisible(row, R.id.main);
        assertEquals("北京", text(row, R.id.city_name));
        assertEquals("85 良", text(row, R.id.pollution));
        // The temperature is checked only by shape: an optional minus, then digits and a degree
        // sign.
        assertTrue(text(row, R.id.temp).matches("-?\\d+°"));
        assertEquals(5, ((ViewGroup) row.findViewById(R.id.future_container)).getChildCount());
    }

    @Test
    public void cityChangeStoresTheCityClearsWeatherAndTellsTheScreens() {
        WeatherManager weather = WeatherManager.getInstance(app);
        // A city id is stored before opening, so the weather card on the first tab has a city to
        // load.
        weather.setCityId("101010100");
        SearchActivity tab = openTab();
        final View card = tabRow(tab, 2);
        // The test polls until the card shows the city name from the reply.
        waitFor(() -> "北京".equals(text(card, R.id.tv_city)));

        // Only a prefix of the city name is typed, and the id stored afterwards is the one the
        // city check returned for that prefix.
        Button confirm = enterCity(card, "shang");
        // done: the card's callback brings the search screen up
        waitFor(() -> {
            // getNextStartedActivity takes intents off the started list, so any other activity
            // started before the search screen is dropped while polling.
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && SearchActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals("101020100", weather.getCityId());
        // After the check, the confirm button reads its confirm label again.
        assertEquals(app.getString(R.string.confirm), confirm.getText().toString());
        boolean told = false;
        // A broadcast counts when its action extra is city_changed, whatever its position among
        // the other broadcasts.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            told |= "city_changed".equals(sent.getStringExtra("action"));
        }
        assertTrue(told);

        stub.stop();
        // the weather of the old city went with the change: nothing left to answer from
        assertNull(weather.getWeather("101010100"));
    }

    // ---- rules and error paths ----

    @Test
    public void unknownCityOrParcelShowsTheErrorState() {
        SearchActivity search = openFromLauncher();
        // A city the service does not know shows the error view of the card rather than an empty
        // card.
        awaitVisible(row(search, type(search, "火星天气", 1035), 1035), R.id.error);
        // no courier takes this number
        awaitVisible(row(search, type(search, "12345kd", 1043), 1043), R.id.error);
        // a courier takes it but has no record: its message is the only entry
        View row = row(search, type(search, "880000000000kd", 1043), 1043);
        awaitVisible(row, R.id.main);
        ViewGroup list = row.findViewById(R.id.list);
        assertEquals(1, list.getChildCount());
        assertTrue(text(list.getChildAt(0), R.id.flow).contains("单号不存在"));

        // For an unknown city the test waits until the confirm button is enabled again, and only
        // then reads the toast.
        final Button confirm = enterCity(tabRow(openTab(), 2), "火星");
        waitFor(confirm::isEnabled);
        assertEquals(app.getString(R.string.check_city_err), ShadowToast.getTextOfLatestToast());
        // No city id was stored since reset, so a failed check leaves it null.
        assertNull(WeatherManager.getInstance(app).getCityId());
    }

    @Test
    public void unknownWordEmptyAnswerAndServerDownGiveNoRows() {
        AppHarness.ioWorkAtOnce();
        SearchActivity search = openFromLauncher();
        // an English word with the marker is one English row, not also a Chinese one
        List<Suggestion> rows = type(search, "book fy", 1015);
        // The fy marker after an English word yields English rows only, so the type 1028 count is
        // zero.
        assertEquals(0, count(rows, 1028));
        // no phrase starts with it: the typed text alone
        assertEquals("[qzx]", texts(type(search, "qzx", 1011), 1011));
        // The typed text alone is one type 1011 row; "qzxw" gives no type 1015 row at all, not an
        // empty one.
        assertEquals(0, count(type(search, "qzxw"), 1015));

        stub.stop();
        // With the stub stopped, suggestions and translations fail without leaving a row of either
        // type. Only the weather card has an error view to show.
        List<Suggestion> none = type(search, "apple");
        assertEquals(0, count(none, 1011));
        assertEquals(0, count(none, 1015));
        awaitVisible(row(search, type(search, "上海天气", 1035), 1035), R.id.error);
    }

    /**
     * The first assertion parses a reply directly: it is a JSON array whose first element echoes
     * the query, so a comma inside the quoted query stays part of the first row.
     */
    @Test
    public void repliesWithACommaInTheQueryOrNoPhoneticsStillGiveRows() throws Exception {
        // the comma after the quoted query separates it from the phrases, not one inside it
        assertEquals("[a,b, a,b c, a,bd]",
                texts(Suggestion.makeNetSuggestionsByJSON("a,b", "[\"a,b\",[\"a,b c\",\"a,bd\"]]"), 1011));

        SearchActivity search = openFromLauncher();
        RecyclerView list = search.findViewById(R.id.lv_suggestion);
        // A type 1015 row is created from the adapter and bound by hand, bypassing the network, to
        // feed a translation whose symbols list is empty.
        SuggestionItemPresenter row = ((BaseSuggestionAdapter) list.getAdapter()).createItem(list, 1015);
        Suggestion word = new Suggestion("xyz", 1015);
        word.setTranslationEn(new Gson().fromJson("{\"word_name\":\"xyz\",\"symbols\":[]}", TranslationEn.class));
        row.bind(word, Collections.singletonList(word), 0, false);
        assertEquals("xyz", text(row.getItemView(), R.id.tv_title));
        // An empty symbols list gives an empty pronunciation.
        assertEquals("", text(row.getItemView(), R.id.tv_pronunciation));

        // a parcel reply without courier code
        HttpServer proxy = proxy("{\"auto\":[{\"comCode\":\"yuantong\"}],\"num\":\"880123456780\",\"nu\":\"880123456780\","
                + "\"status\":\"200\",\"message\":\"ok\",\"data\":[]}", new ArrayList<>());
        // The local proxy now answers the parcel lookup with a body that has no com field, so the
        // row falls back to "unknown" as the courier.
        try {
            View parcel = row(search, type(search, "880123456780kd", 1043), 1043);
            awaitVisible(parcel, R.id.main);
            assertEquals("unknown", text(parcel, R.id.package_com));
        } finally {
            // stop(0) closes the proxy at once, whether or not the assertions passed.
            proxy.stop(0);
        }
    }

    @Test
    public void wordEndingInMarkerLettersIsLookedUpWhole() {
        SearchActivity search = openFromLauncher();
        assertEquals("simplify", text(row(search, type(search, "simplify", 1015), 1015), R.id.tv_title));
    }

    @Test
    public void otherFindersSendTheWholeTextAndReadTheWholeReply() throws Exception {
        AppHarness.ioWorkAtOnce();
        // Builds a reply of 300 phrases, "apple 1" to "apple 300", to test reading a reply longer
        // than the older finder's buffer.
        StringBuilder reply = new StringBuilder("[\"apple\",[");
        for (int i = 1; i <= 300; i++) reply.append(i > 1 ? "," : "").append("\"apple ").append(i).append('"');
        // A CopyOnWriteArrayList is used because the proxy's handler thread adds to the list while
        // the test thread reads it.
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer proxy = proxy(reply.append("]]").toString(), asked);
        try {
            // the translation finders: the text encoded whole, English words to Chinese, a word
            // ending in marker letters kept whole
            TranslationGoogleSearcher google = TranslationGoogleSearcher.newInstance(app);
            // The callbacks are empty because only the URLs recorded by the proxy are checked,
            // indexed in the order of these calls.
            google.search("rock & roll fy", data -> { });
            google.search("how are you fy", data -> { });
            google.search("simplify", data -> { });
            TranslationCnSearcher.newInstance(app).search("你好&再见 翻译", data -> { });
            TranslationKingSearcher.newInstance(app).searchAll("simplify", data -> { });
            // The & in the text must reach the server as %26, otherwise it would start a new query
            // parameter; the spaces become plus signs.
            assertTrue(asked.get(0), asked.get(0).contains("&q=rock+%26+roll&"));
            // The fy marker is removed, and English text is sent with zh_CN as the target and auto
            // as the source.
            assertTrue(asked.get(1), asked.get(1).contains("tl=zh_CN&sl=auto&dt=t&q=how+are+you&"));
            assertTrue(asked.get(2), asked.get(2).contains("&q=simplify&"));
            // The expected value is encoded with URLEncoder in UTF-8, so the assertion does not
            // spell out the percent bytes.
            assertTrue(asked.get(3), asked.get(3).contains("?w=" + URLEncoder.encode("你好&再见", "utf-8")));
            assertTrue(asked.get(4), asked.get(4).contains("?w=simplify&"));

            // the older net finder reads a reply longer than its buffer to the end
            List<com.soldevex.search.model.Suggestion> got = new CopyOnWriteArrayList<>();
            new NetSuggestSearcher(NetSuggestSearcher.METHOD_THREE).search("apple", new SearchCallback() {
                @Override
                public void onSearch(List<com.soldevex.search.model.Suggestion> suggestions) {
                    got.addAll(suggestions);
                }

                @Override
                public void onFailed() {
                }
            });
            waitFor(() -> !got.isEmpty());
            assertEquals(300, got.size());
            // The last row being "apple 300" shows the reply was read to its end.
            assertEquals("apple 300", got.get(299).getText());
        } finally {
            proxy.stop(0);
        }
    }

    @Test
    public void fastTypingOverSlowAnswersEndsQuietlyWithTheLastRows() throws Exception {
        // Uncaught exceptions from any thread are collected, so a crash in a late answer fails the
        // test instead of passing unseen. The previous handler is restored in finally.
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            // Every stub answer takes 1500 ms, while a new text is set about every 300 ms, so
            // answers for earlier texts arrive after later texts were typed.
            stub.setDelay(1500);
            SearchActivity search = openFromLauncher();
            for (String text : new String[]{"a", "ap", "app", "appl"}) {
                AppHarness.box(search).setText(text);
                idle(50);
                Thread.sleep(300);
            }
            // The final text gets its own rows, and the earlier answers must not replace them.
            assertEquals("[apple, apple music, apple watch]", texts(type(search, "apple", 1011), 1011));
            // Sleeping 2 s, longer than the 1500 ms delay, lets every late answer land before
            // checking that nothing crashed.
            Thread.sleep(2000);
            assertEquals("[]", uncaught.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }

    // ---- helpers ----

    /** A proxy in the stand-in's place: answers every request with the body, keeps each URL asked. */
    private static HttpServer proxy(String body, List<String> asked) throws IOException {
        // Port 0 picks a free port, which is written to http.proxyPort. The app sends its requests
        // through this server, which answers them all with the same body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is given in bytes, not characters, because Chinese text takes several
            // UTF-8 bytes per character.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** The launcher icon in mode first_tab: row 2 is the weather card. */
    private SearchActivity openTab() {
        // commit writes synchronously, so the start mode is in place before the launcher opens the
        // screen.
        AppPreferences.from(app).edit().putString("launcher_start_action", "first_tab").commit();
        return openFromLauncher();
    }

    /** Taps the weather card's city, types the city into the dialog and confirms. */
    private static Button enterCity(View weatherCard, String city) {
        weatherCard.findViewById(R.id.tv_city).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's input is found by walking its views, so no view id is needed.
        editText(dialog.getWindow().getDecorView()).setText(city);
        Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirm.performClick();
        return confirm;
    }

    /**
     * A depth-first search that returns the first EditText it meets, or null when the tree has
     * none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View rowWithText(SearchActivity search, List<Suggestion> rows, String text) {
        // When the text is absent, the assertion fails with the row texts as its message before
        // any row lookup is tried.
        assertTrue(texts(rows, 1011), texts(rows, 1011).contains(text));
        return row(search, s -> s.getType() == 1011 && text.equals(s.getText()));
    }

    private static String texts(List<Suggestion> rows, int type) {
        List<String> texts = new ArrayList<>();
        // Rows keep the order of the list, and those of other types are left out.
        for (Suggestion s : rows) if (s.getType() == type) texts.add(s.getText());
        return texts.toString();
    }

    private static void awaitVisible(final View row, final int id) {
        // The row view can exist before its content arrives, so visibility is polled rather than
        // read once.
        waitFor(() -> row.findViewById(id).getVisibility() == View.VISIBLE);
    }
}
