package com.soldevex.search;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.soldevex.search.b.RecentAppsManager;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.EntryActivity;
import com.soldevex.search.components.keep.KeepService;
import com.soldevex.search.components.search.adapter.BaseSuggestionAdapter;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.db.GreenDbManger;
import com.soldevex.search.popup.SlideUpTrigger;
import com.soldevex.search.preference.AppPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Predicate;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stubs.web.WebStub;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the test classes share: a fresh first run, the app's own start from the launcher, waiting
 * for background work, the web stand-in and a few view look-ups. Not a test itself.
 */
final class AppHarness {

    /**
     * Generous, for slow (Arm) machines and the word splitter's first dictionary load; a wait
     * returns as soon as its condition holds.
     */
    private static final long TIMEOUT_MS = 30_000;

    private AppHarness() {
    }

    static MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /**
     * A new install's first run. The app keeps these for its process and Robolectric keeps static
     * fields between tests, so they would still hold an earlier test's files: drop them, and the
     * provider MyApp caches, and run the Application's onCreate again. Mid-test, a restart.
     */
    static MyApp reset() {
        RxJavaPlugins.reset();
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(GreenDbManger.class, "dbManger", null);
        ReflectionHelpers.setStaticField(RecentAppsManager.class, "instance", null);
        SlideUpTrigger.instance = null;
        KeepService.nodes = null;
        MyApp app = app();
        ReflectionHelpers.setField(app, "searchProvider", null);
        app.onCreate();
        return app;
    }

    /** An app on the phone, with a launcher activity pkg.Main. */
    static void installApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** For tests without the web stand-in: no suggestion source asks the web. */
    static void webSourcesOff() {
        AppPreferences.from(app()).edit()
                .putBoolean("net_suggestion", false)
                .putBoolean("translation_suggestion", false)
                .putBoolean("weather_suggestion", false)
                .putBoolean("package_suggestion", false)
                .commit();
    }

    /**
     * Rx io work runs within the call that starts it instead of on io threads: finders answer
     * within the search, so the first list shown for a query is complete and a missing row is
     * really missing. Undone by reset() or RxJavaPlugins.reset().
     */
    static void ioWorkAtOnce() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), EntryActivity.class);
    }

    /**
     * The launcher icon: EntryActivity, then the search screen from the intent it started (the
     * box, or the tab page in mode first_tab), past its entry animations.
     */
    static SearchActivity openFromLauncher() {
        // what earlier steps started is behind us
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        Robolectric.buildActivity(EntryActivity.class, launcherIntent()).setup();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextStarted()).setup().get();
        idle(500);
        return search;
    }

    /** Runs the main looper's tasks due within the next millis of its clock. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while background work goes on, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            idle(10);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in " + TIMEOUT_MS + " ms");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Intent nextStarted() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return next;
    }

    /** The URL the next started activity opens (a browser's data or the in-app browser's extra). */
    static String nextStartedUrl() {
        Intent next = nextStarted();
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        return next.getData() != null ? next.getDataString() : next.getStringExtra("url");
    }

    /** The web stand-in, reached as the HTTP proxy so the app's URLs stay as written. */
    static WebStub startWeb() throws IOException {
        WebStub web = WebStub.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(web.getPort()));
        return web;
    }

    static void stopWeb(WebStub web) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        web.stop();
    }

    // ---- the search screen ----

    static EditText box(SearchActivity search) {
        return search.findViewById(R.id.et_bar);
    }

    static void enter(SearchActivity search) {
        box(search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Taps an item of the overflow menu (the clear icon of the empty box). */
    static void clickMenu(SearchActivity search, int itemId) {
        search.findViewById(R.id.iv_clear).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    /** Types the text and waits until the list is the one of this text, with a row of each type. */
    static List<Suggestion> type(SearchActivity search, String text, int... types) {
        box(search).setText(text);
        return await(search, types);
    }

    /** Waits until the list, headed by the box's text, shows a row of each type. */
    static List<Suggestion> await(final SearchActivity search, final int... types) {
        final String query = box(search).getText().toString();
        try {
            waitFor(() -> {
                List<Suggestion> rows = rows(search);
                if (rows.isEmpty() || !query.equals(rows.get(0).getKey())) return false;
                for (int type : types) if (count(rows, type) == 0) return false;
                return true;
            });
        } catch (AssertionError e) {
            fail("no rows of types " + Arrays.toString(types) + " for '" + query + "' in " + rows(search));
        }
        return rows(search);
    }

    static List<Suggestion> rows(SearchActivity search) {
        RecyclerView list = search.findViewById(R.id.lv_suggestion);
        return new ArrayList<>(((BaseSuggestionAdapter) list.getAdapter()).getSuggestions());
    }

    static Suggestion find(List<Suggestion> rows, int type) {
        for (Suggestion s : rows) if (s.getType() == type) return s;
        fail("no row of type " + type + " in " + rows);
        return null;
    }

    static int count(List<Suggestion> rows, int type) {
        int n = 0;
        for (Suggestion s : rows) if (s.getType() == type) n++;
        return n;
    }

    /** The shown row of the first suggestion of the type. */
    static View row(SearchActivity search, List<Suggestion> rows, final int type) {
        find(rows, type);
        return row(search, s -> s.getType() == type);
    }

    /**
     * The shown row of the first suggestion that matches, wherever later answers (which may
     * repeat a group) have put it.
     */
    static View row(final SearchActivity search, final Predicate<Suggestion> which) {
        return shown(search.findViewById(R.id.lv_suggestion), () -> {
            List<Suggestion> rows = rows(search);
            for (int i = 0; i < rows.size(); i++) if (which.test(rows.get(i))) return i;
            return -1;
        });
    }

    /** The row at the position. */
    static View row(RecyclerView list, final int position) {
        return shown(list, () -> position);
    }

    /** Scrolls to the row and waits until the list has laid it out since its last update. */
    private static View shown(final RecyclerView list, final IntSupplier position) {
        final View[] view = new View[1];
        waitFor(() -> {
            int p = position.getAsInt();
            if (p < 0) return false;
            list.scrollToPosition(p);
            idle(50);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            view[0] = holder == null ? null : holder.itemView;
            return view[0] != null;
        });
        return view[0];
    }

    /** A row of the tab page (launcher mode first_tab). */
    static View tabRow(SearchActivity tab, int position) {
        View page = tab.findViewById(R.id.fragment_container);
        return row((RecyclerView) page.findViewById(R.id.list), position);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
