package com.soldevex.search;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soldevex.search.b.RecentAppsManager;
import com.soldevex.search.b.WeatherManager;
import com.soldevex.search.components.EntryActivity;
import com.soldevex.search.components.search.adapter.BaseSuggestionAdapter;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.components.search.view.city.CityChangeDialog;
import com.soldevex.search.db.GreenDbManger;
import com.soldevex.search.model.WeatherV2;
import com.soldevex.search.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.web.WebStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web-backed rows (issue 6): net suggestions, translations, parcel tracking, the weather card and
 * the city change, answered by the web stand-in (stubs/web) that the app reaches as its HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRowsTest {

    private Application app;
    private WebStub stub;

    @Before
    public void setUp() throws Exception {
        // singletons of an earlier test would still point at that test's application
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(GreenDbManger.class, "dbManger", null);
        ReflectionHelpers.setStaticField(RecentAppsManager.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        // start the app again on fresh singletons, so its first-run providers are in this test's database
        app.onCreate();
        stub = WebStub.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.getPort()));
    }

    @After
    public void tearDown() {
        stub.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    // ---- one test per job, through the app's own start ----

    @Test
    public void netSuggestionsFillTheBoxAndSearch() {
        SearchActivity search = openSearch();
        List<Suggestion> rows = type(search, "apple m", 1011);
        assertEquals("[apple m, apple music]", texts(rows, 1011));

        View row = row(search, rows, "apple music");
        row.findViewById(R.id.iv_up).performClick();
        assertEquals("apple music", ((EditText) search.findViewById(R.id.et_bar)).getText().toString());

        row(search, type(search, "apple m", 1011), "apple music").performClick();
        idle();
        assertTrue(startedUrl().contains("apple+music"));
    }

    @Test
    public void translationRowsShowMeaningsCopyAndOpenTheTranslator() {
        SearchActivity search = openSearch();
        View en = row(search, type(search, "book", 1015), 1015);
        assertEquals("book", text(en, R.id.tv_title));
        assertEquals("bʊk", text(en, R.id.tv_pronunciation));
        assertEquals("n. 书；书籍\nv. 预订；登记", text(en, R.id.tv_tr1));
        en.performClick();
        idle();
        assertEquals("http://www.iciba.com/book", startedUrl());

        View cn = row(search, type(search, "苹果翻译", 1028), 1028);
        assertEquals("苹果", text(cn, R.id.tv_title));
        assertEquals("píng guǒ", text(cn, R.id.tv_pronunciation));
        ViewGroup flow = cn.findViewById(R.id.flow);
        assertEquals(1, flow.getChildCount());
        flow.getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("apple", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void parcelRowShowsTrackFoldsAndIsCachedTenMinutes() {
        SearchActivity search = openSearch();
        final View row = row(search, type(search, "880123456789kd", 1043), 1043);
        awaitVisible(row, R.id.main);
        assertEquals("YUANTONG", text(row, R.id.package_com));
        assertEquals("880123456789", text(row, R.id.package_id));
        ViewGroup list = row.findViewById(R.id.list);
        assertEquals(5, list.getChildCount());
        assertEquals("【北京市】快件已签收，签收人：本人", text(list.getChildAt(0), R.id.flow));

        row.findViewById(R.id.btn_fold).performClick();
        assertEquals(1, list.getChildCount());
        row.findViewById(R.id.btn_fold).performClick();
        assertEquals(5, list.getChildCount());

        // both answers come from the cache while the service is away
        stub.stop();
        type(search, "", -1);
        View again = row(search, type(search, "880123456789kd", 1043), 1043);
        awaitVisible(again, R.id.main);
        assertEquals(5, ((ViewGroup) again.findViewById(R.id.list)).getChildCount());
    }

    @Test
    public void weatherCardShowsNowAndFiveDays() {
        SearchActivity search = openSearch();
        View row = row(search, type(search, "北京天气", 1035), 1035);
        awaitVisible(row, R.id.main);
        assertEquals("北京", text(row, R.id.city_name));
        assertEquals("85 良", text(row, R.id.pollution));
        assertTrue(text(row, R.id.temp).matches("-?\\d+°"));
        assertEquals(5, ((ViewGroup) row.findViewById(R.id.future_container)).getChildCount());
    }

    @Test
    public void cityChangeStoresTheCityClearsWeatherAndTellsTheScreens() {
        SearchActivity search = openSearch();
        WeatherManager weather = WeatherManager.getInstance(app);
        assertNotNull(weather.getWeather("北京"));
        final boolean[] calledBack = {false};
        CityChangeDialog dialog = new CityChangeDialog(search, new Runnable() {
            @Override
            public void run() {
                calledBack[0] = true;
            }
        });

        Button confirm = enterCity(dialog, "shang");
        waitFor(() -> calledBack[0]);
        assertEquals("101020100", weather.getCityId());
        assertEquals(app.getString(R.string.confirm), confirm.getText().toString());
        boolean told = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            told |= "city_changed".equals(sent.getStringExtra("action"));
        }
        assertTrue(told);

        stub.stop();
        // the weather of the old city went with the change: nothing left to answer from
        assertNull(weather.getWeather("北京"));
    }

    // ---- rules and error paths ----

    @Test
    public void requestedWeatherFollowsTheChosenCity() {
        WeatherManager weather = WeatherManager.getInstance(app);
        assertEquals(WeatherManager.CODE_NO_CITY, request(weather));

        weather.setCityId("101280101");
        assertEquals(-1, request(weather));
        assertEquals("广州", weather.getCityName());

        weather.clearWeather();
        stub.stop();
        assertEquals(WeatherManager.CODE_NETWORK_ERROR, request(weather));
    }

    @Test
    public void unknownCityOrParcelShowsTheErrorState() {
        SearchActivity search = openSearch();
        awaitVisible(row(search, type(search, "火星天气", 1035), 1035), R.id.error);
        // no courier takes this number
        awaitVisible(row(search, type(search, "12345kd", 1043), 1043), R.id.error);
        // a courier takes it but has no record: its message is the only entry
        View row = row(search, type(search, "880000000000kd", 1043), 1043);
        awaitVisible(row, R.id.main);
        ViewGroup list = row.findViewById(R.id.list);
        assertEquals(1, list.getChildCount());
        assertTrue(text(list.getChildAt(0), R.id.flow).contains("单号不存在"));

        CityChangeDialog dialog = new CityChangeDialog(search);
        final Button confirm = enterCity(dialog, "火星");
        waitFor(() -> confirm.isEnabled());
        assertEquals(app.getString(R.string.check_city_err), ShadowToast.getTextOfLatestToast());
        assertNull(WeatherManager.getInstance(app).getCityId());
    }

    @Test
    public void unknownWordEmptyAnswerAndServerDownGiveNoRows() {
        SearchActivity search = openSearch();
        // an English word with the marker is one English row, not also a Chinese one
        List<Suggestion> rows = type(search, "book fy", 1015);
        assertEquals(0, count(rows, 1028));
        // no phrase starts with it: the typed text alone
        assertEquals("[qzx]", texts(type(search, "qzx", 1011), 1011));
        assertEquals(0, count(settle(search, "qzxw"), 1015));

        stub.stop();
        assertEquals(0, count(settle(search, "apple"), 1011));
        assertEquals(0, count(settle(search, "apple"), 1015));
        awaitVisible(row(search, type(search, "上海天气", 1035), 1035), R.id.error);
    }

    // ---- helpers ----

    private SearchActivity openSearch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, EntryActivity.class);
        Robolectric.buildActivity(EntryActivity.class, launcher).setup();
        Intent intent = shadowOf(app).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        idle();
        return search;
    }

    private Button enterCity(CityChangeDialog dialog, String city) {
        dialog.onSuccess();
        AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = (EditText) ReflectionHelpers.getField(dialog, "cityInput");
        input.setText(city);
        Button confirm = shown.getButton(AlertDialog.BUTTON_POSITIVE);
        confirm.performClick();
        return confirm;
    }

    private static int request(WeatherManager weather) {
        final int[] code = {0};
        weather.requestWeather(new WeatherManager.WeatherCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(WeatherV2 w) {
                code[0] = -1;
            }

            @Override
            public void onCodedResult(WeatherV2 w, int c) {
                code[0] = c;
            }
        });
        waitFor(() -> code[0] != 0);
        return code[0];
    }

    /** Types the text and waits for a row of the type (-1: for the list to settle). */
    private List<Suggestion> type(SearchActivity search, String text, int awaitedType) {
        ((EditText) search.findViewById(R.id.et_bar)).setText(text);
        if (awaitedType == -1) return settle(search, null);
        for (int i = 0; i < 400; i++) {
            idle();
            if (count(rows(search), awaitedType) > 0) return settle(search, null);
            sleep();
        }
        fail("no row of type " + awaitedType + " in " + rows(search));
        return null;
    }

    /** Types the text (unless null) and gives late groups time to come in. */
    private List<Suggestion> settle(SearchActivity search, String text) {
        if (text != null) ((EditText) search.findViewById(R.id.et_bar)).setText(text);
        for (int j = 0; j < 30; j++) {
            sleep();
            idle();
        }
        return rows(search);
    }

    private static List<Suggestion> rows(SearchActivity search) {
        RecyclerView list = search.findViewById(R.id.lv_suggestion);
        return new ArrayList<>(((BaseSuggestionAdapter) list.getAdapter()).getSuggestions());
    }

    private static View row(SearchActivity search, List<Suggestion> rows, int type) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getType() == type) return row(search, i);
        }
        fail("no row of type " + type);
        return null;
    }

    private static View row(SearchActivity search, List<Suggestion> rows, String text) {
        for (int i = 0; i < rows.size(); i++) {
            if (text.equals(rows.get(i).getText())) return row(search, i);
        }
        fail("no row " + text);
        return null;
    }

    private static View row(SearchActivity search, int position) {
        RecyclerView list = search.findViewById(R.id.lv_suggestion);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String texts(List<Suggestion> rows, int type) {
        List<String> texts = new ArrayList<>();
        for (Suggestion s : rows) if (s.getType() == type) texts.add(s.getText());
        return texts.toString();
    }

    private static int count(List<Suggestion> rows, int type) {
        int n = 0;
        for (Suggestion s : rows) if (s.getType() == type) n++;
        return n;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void awaitVisible(final View row, final int id) {
        waitFor(() -> row.findViewById(id).getVisibility() == View.VISIBLE);
    }

    private String startedUrl() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return next.getData() != null ? next.getData().toString() : next.getStringExtra("url");
    }

    private static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400; i++) {
                idle();
                if (condition.call()) return;
                sleep();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("condition not met in time");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
