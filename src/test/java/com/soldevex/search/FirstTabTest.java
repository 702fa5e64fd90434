/*
 * Robolectric tests that drive the first-tab page from a launcher start and assert on its rows,
 * the activities and services it starts, and whether it finishes. Each test resets the app through
 * AppHarness, starts the WebStub that supplies weather, stores the first_tab start action and
 * installs two fake apps, then opens SearchActivity through openTab and inspects the TabFragment's
 * RecyclerView. The adapters fill in the background, so assertions follow waitFor or idle instead
 * of relying on call order. tearDown stops the WebStub so the next test can start its own.
 */
package com.soldevex.search;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.soldevex.search.b.RecentAppsManager;
import com.soldevex.search.b.WeatherManager;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.keep.KeepService;
import com.soldevex.search.components.search.view.activity.PickApplicationActivity;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.components.tab.presenter.impl.AppShortCutPresenterV2;
import com.soldevex.search.components.tab.view.TabFragment;
import com.soldevex.search.model.AppShortcuts;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.preference.view.PreferenceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import stubs.web.WebStub;

import static com.soldevex.search.AppHarness.idle;
import static com.soldevex.search.AppHarness.installApp;
import static com.soldevex.search.AppHarness.nextStarted;
import static com.soldevex.search.AppHarness.tabRow;
import static com.soldevex.search.AppHarness.text;
import static com.soldevex.search.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first-tab page: opened from the launcher in mode first_tab, with its shortcut row,
 * weather card (weather from the web stand-in, stubs/web), header and bottom bar, and the app
 * picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FirstTabTest {

    /**
     * Package names of the two apps installed in setUp; the tests pin, record or pick them as
     * shortcuts.
     */
    private static final String ALPHA = "com.example.alpha";
    private static final String BETA = "com.example.beta";

    private Application app;
    private WebStub stub;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.reset();
        stub = AppHarness.startWeb();
        // This must be written before any test calls openTab, which asserts that the launcher
        // start lands on the FIRST_TAB action.
        AppPreferences.from(app).edit().putString("launcher_start_action", "first_tab").commit();
        installApp(ALPHA, "alpha");
        installApp(BETA, "beta");
    }

    @After
    public void tearDown() {
        // Stopping the WebStub in an After method means it is stopped even when an assertion in
        // the test fails.
        AppHarness.stopWeb(stub);
    }

    // ---- one test per job, through the app's own start ----

    @Test
    public void launcherInFirstTabModeOpensTheTabPage() {
        SearchActivity search = openTab();
        assertNotNull(tab(search));
        RecyclerView list = list(search);
        // The tab adapter must hold exactly these four view types in this order; adding or moving
        // a row also shifts the positions passed to tabRow in the other tests.
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        assertEquals(Arrays.asList(-2, 1025, 1026, -1), types);
    }

    @Test
    public void shortcutsLaunchTheAppAndCloseThePage() {
        // One pinned app (alpha) and one recent launch (beta), so the recent list holds 1 item and
        // the pinned list holds 2: alpha plus the trailing "+" entry.
        AppShortcuts.setPackages(app, Collections.singletonList(ALPHA));
        RecentAppsManager.getInstance().recordLaunch(BETA);
        SearchActivity search = openTab();
        View row = tabRow(search, 1);
        final RecyclerView recent = row.findViewById(R.id.rv_recent);
        final RecyclerView pinned = row.findViewById(R.id.rv_shortcut);
        // Both lists are filled in the background, so the test waits for the counts before reading
        // view holders.
        waitFor(() -> recent.getAdapter().getItemCount() == 1 && pinned.getAdapter().getItemCount() == 2);
        // With anything pinned or recent the tip stays hidden;
        // freshStartShowsTheTipToAPickerOfThePhonesApps checks the empty case, where it shows.
        assertEquals(View.GONE, row.findViewById(R.id.tip).getVisibility());

        // the trailing "+" opens the picker
        idle(50);
        pinned.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(PickApplicationActivity.class.getName(), nextStarted().getComponent().getClassName());

        final View alpha = pinned.findViewHolderForAdapterPosition(0).itemView;
        // The click listener is attached after the view exists, so clicking before it is set would
        // start nothing.
        waitFor(alpha::hasOnClickListeners);
        alpha.performClick();
        assertEquals(ALPHA, nextStarted().getComponent().getPackageName());
        // The page does not finish at the moment of the launch; the idle gives it time before
        // isFinishing is checked.
        idle(1000);
        assertTrue(search.isFinishing());
    }

    @Test
    public void weatherCardShowsTheCityAndSearchesItsWeather() throws Exception {
        // The city is stored before the page opens so that the weather row loads it; this id is
        // expected to show the city name 广州.
        WeatherManager.getInstance(app).setCityId("101280101");
        SearchActivity search = openTab();
        final View row = tabRow(search, 2);
        // tv_err going GONE marks a completed weather load; it stays visible while there is an
        // error.
        waitFor(() -> row.findViewById(R.id.tv_err).getVisibility() == View.GONE);
        assertEquals("广州", text(row, R.id.tv_city));
        // An optional minus sign, digits and a degree sign, for example "27°" or "-3°".
        assertTrue(text(row, R.id.tv_temp).matches("-?\\d+°"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.sub_weather_5).getVisibility());

        row.performClick();
        String url = nextStarted().getData().toString();
        // The tap starts a web search whose URL holds the URL-encoded query of the city name, a
        // space and 天气.
        assertTrue(url, url.contains(URLEncoder.encode("广州 天气", "utf-8")));
        // a tap on the city changes it: WebRowsTest.cityChangeStoresTheCityClearsWeatherAndTellsTheScreens
    }

    @Test
    public void barSearchesMenuOpensSettingsAndScreenSearchHeaderClosesThePage() {
        SearchActivity search = openTab();
        search.findViewById(R.id.btn_search).performClick();
        assertEquals(Intent.ACTION_WEB_SEARCH, nextStarted().getAction());

        AppHarness.clickMenu(search, R.id.menu_setting);
        // Settings is started for a result, so it is read from getNextStartedActivityForResult and
        // not from nextStarted.
        Intent settings = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(PreferenceActivity.class.getName(), settings.getComponent().getClassName());

        // Checked first so that the finish below is shown to come from the tap on row 3 and not
        // from the earlier clicks.
        assertFalse(search.isFinishing());
        tabRow(search, 3).performClick();
        assertTrue(search.isFinishing());

        AppHarness.clickMenu(search, R.id.menu_screen_search);
        idle(200);
        // Service starts are recorded on the Application's shadow and not the activity's; the idle
        // lets the delayed start happen.
        assertEquals(KeepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    // ---- rules and error paths ----

    @Test
    public void freshStartShowsTheTipToAPickerOfThePhonesApps() {
        SearchActivity search = openTab();
        final View row = tabRow(search, 1);
        // With nothing pinned and nothing recent, both lists stay empty and the tip becomes
        // visible.
        waitFor(() -> row.findViewById(R.id.tip).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) row.findViewById(R.id.rv_recent)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) row.findViewById(R.id.rv_shortcut)).getAdapter().getItemCount());
        row.findViewById(R.id.tip).performClick();
        Intent pick = nextStarted();
        assertEquals(PickApplicationActivity.class.getName(), pick.getComponent().getClassName());
        // The picker lists the indexed apps, so building it before indexing ends would give a
        // count below 3.
        awaitIndexed();
        ListView apps = Robolectric.buildActivity(PickApplicationActivity.class, pick).setup().get().findViewById(R.id.list);
        // alpha, beta and this app's own launcher entry
        assertEquals(3, apps.getCount());
    }

    @Test
    public void weatherErrorIsShownAndWithoutCityATapSearchesTheWeather() throws Exception {
        SearchActivity search = openTab();
        View row = tabRow(search, 2);
        // With no city stored, the row shows the set-city error text rather than weather.
        assertEquals(app.getString(R.string.weather_err_set_city), text(row, R.id.tv_err));
        row.performClick();
        // With no city the query is only " 天气"; URLEncoder turns the leading space into "+", so
        // the URL ends with "=" followed by "+" and the encoded characters.
        assertTrue(nextStarted().getDataString().endsWith("=" + URLEncoder.encode(" 天气", "utf-8")));
        // an engine whose URL holds another % sequence shows the URL error
        MyApp.getSearchProvider().setUrl("http://cn.bing.com/search?q=%s&form=%E4%B8%AD");
        // The engine URL now holds a percent sequence besides %s, so the tap shows the url_err
        // toast instead of starting a search.
        row.performClick();
        assertEquals(app.getString(R.string.url_err), ShadowToast.getTextOfLatestToast());

        WeatherManager.getInstance(app).setCityId("101280101");
        // With a city stored but the WebStub stopped, a refresh fails its load and the row shows
        // the generic weather_err text.
        stub.stop();
        tab(search).refreshList();
        // The row is looked up again after the refresh instead of reusing row, because refreshList
        // can rebind the list.
        final View again = tabRow(search, 2);
        waitFor(() -> app.getString(R.string.weather_err).equals(text(again, R.id.tv_err)));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_err).getVisibility());
    }

    @Test
    public void pickedAppIsStoredOrReturned() {
        // the tab's edit button: a tap pins the app, a second tap unpins it
        SearchActivity search = openTab();
        // The picker lists indexed apps only, so it is opened after indexing ends.
        awaitIndexed();
        tabRow(search, 1).findViewById(R.id.btn_edit).performClick();
        ActivityController<PickApplicationActivity> edit =
                Robolectric.buildActivity(PickApplicationActivity.class, nextStarted()).setup();
        // Each click toggles a package in the stored list: [alpha], then [alpha, beta], then alpha
        // is removed and [beta] is left.
        clickApp(edit.get(), ALPHA);
        assertEquals(Collections.singletonList(ALPHA), AppShortcuts.getPackages(app));
        clickApp(edit.get(), BETA);
        clickApp(edit.get(), ALPHA);
        assertEquals(Collections.singletonList(BETA), AppShortcuts.getPackages(app));
        // leaving the picker refreshes the tab: beta and the "+"
        edit.pause().stop().destroy();
        final RecyclerView pinned = tabRow(search, 1).findViewById(R.id.rv_shortcut);
        // Two items: beta plus the trailing "+".
        waitFor(() -> pinned.getAdapter().getItemCount() == 2);

        // as the settings ask: the app comes back to the caller, nothing is pinned
        Intent pick = new Intent(app, PickApplicationActivity.class).putExtra("pick", true);
        PickApplicationActivity picker = Robolectric.buildActivity(PickApplicationActivity.class, pick).setup().get();
        clickApp(picker, ALPHA);
        // In pick mode the chosen package comes back as the "app" extra with RESULT_OK, the picker
        // finishes and the stored shortcuts stay [beta].
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(ALPHA, shadowOf(picker).getResultIntent().getStringExtra("app"));
        assertTrue(picker.isFinishing());
        assertEquals(Collections.singletonList(BETA), AppShortcuts.getPackages(app));
    }

    @Test
    public void lateIconLoadLeavesARecycledIconAlone() {
        // the pinned row is bound to alpha, then to beta; alpha's icon loads last
        AppShortcuts.setPackages(app, Collections.singletonList(ALPHA));
        SearchActivity search = openTab();
        final RecyclerView pinned = tabRow(search, 1).findViewById(R.id.rv_shortcut);
        waitFor(() -> pinned.getAdapter().getItemCount() == 2);
        final List<Runnable> held = new ArrayList<>();
        // The presenter's static executor is swapped for one whose execute only stores each task,
        // at the front of the list. After two refreshes held is [beta's load, alpha's load], so
        // alpha's load runs last, after the row was already rebound to beta.
        ExecutorService pool = ReflectionHelpers.getStaticField(AppShortCutPresenterV2.class, "executor");
        ReflectionHelpers.setStaticField(AppShortCutPresenterV2.class, "executor",
                new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
                    @Override
                    public void execute(Runnable task) {
                        held.add(0, task);
                    }
                });
        try {
            tab(search).refreshList();
            // Each refresh queues one icon load, one per pinned app; the "+" queues none, so the
            // counts go 1 and then 2.
            waitFor(() -> held.size() == 1);
            AppShortcuts.setPackages(app, Collections.singletonList(BETA));
            tab(search).refreshList();
            waitFor(() -> held.size() == 2);
        } finally {
            // The original executor is put back in finally so later tests are not left with a pool
            // that never runs anything.
            ReflectionHelpers.setStaticField(AppShortCutPresenterV2.class, "executor", pool);
        }
        // The held loads run on the test thread, newest first, so alpha's late result reaches a
        // holder that now shows beta.
        for (Runnable task : held) {
            task.run();
        }
        idle(50);
        // Position 0 must still launch beta, and position 1 must still be the "+" that opens the
        // picker, after the late load.
        pinned.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(BETA, nextStarted().getComponent().getPackageName());
        pinned.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(PickApplicationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void longPullClosesThePageShortPullSpringsBack() {
        SearchActivity search = openTab();
        // A 60 dp pull is let go without closing the page, and the list's translation springs back
        // to exactly 0.
        pull(search, 60);
        assertFalse(search.isFinishing());
        assertEquals(0f, list(search).getTranslationY(), 0f);
        pull(search, 400);
        assertTrue(search.isFinishing());
    }

    // ---- helpers ----

    /** The tab page's start indexes the phone's apps in the background. */
    private static void awaitIndexed() {
        // Three entries: the two apps installed in setUp plus the app's own launcher entry; a test
        // that installs more apps would never satisfy this wait.
        waitFor(() -> com.soldevex.search.db.green.Application.findList().size() == 3);
    }

    /** The launcher icon in mode first_tab. */
    private SearchActivity openTab() {
        SearchActivity search = AppHarness.openFromLauncher();
        // Guards that the first_tab preference written in setUp took effect; otherwise the tab
        // lookups below would fail with less clear errors.
        assertEquals("com.soldevex.search.FIRST_TAB", search.getIntent().getAction());
        return search;
    }

    private static TabFragment tab(SearchActivity search) {
        // The cast fails if any other fragment occupies fragment_container.
        return (TabFragment) search.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static RecyclerView list(SearchActivity search) {
        return tab(search).getView().findViewById(R.id.list);
    }

    private static void clickApp(PickApplicationActivity activity, String packageName) {
        // Scans the picker's adapter for the entry with this package and clicks its position,
        // passing a null view and the position as id; an absent package fails with an
        // AssertionError.
        ListView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            com.soldevex.search.db.green.Application entry =
                    (com.soldevex.search.db.green.Application) list.getAdapter().getItem(i);
            if (packageName.equals(entry.getPackageName())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no app " + packageName);
    }

    /** Drags the list down by dp at its top and lets it go. */
    private static void pull(SearchActivity search, int dp) {
        RecyclerView list = list(search);
        // dp are turned into pixels with the screen density; at a density of 2, 60 dp gives 120
        // px.
        float px = dp * search.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // DOWN at y 10, ten MOVE events each adding a tenth of the distance 10 ms apart, then UP
        // at 10 plus the full distance; at 120 px each move adds 12 px.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + px * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 10 + px, 0));
        // The idle lets the spring-back or the close finish before the caller asserts.
        idle(1000);
    }
}
