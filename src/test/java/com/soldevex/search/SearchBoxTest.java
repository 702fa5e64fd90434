package com.soldevex.search;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.soldevex.search.components.EntryActivity;
import com.soldevex.search.components.about.AboutActivityV2;
import com.soldevex.search.components.keep.KeepService;
import com.soldevex.search.components.search.adapter.BaseSuggestionAdapter;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.db.GreenDbManger;
import com.soldevex.search.db.green.History;
import com.soldevex.search.db.green.Pin;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.preference.view.PreferenceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 4: the search box's jobs, each driven from the launcher icon's start.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBoxTest {

    private Application app;

    @Before
    public void setUp() {
        // singletons of an earlier test would still point at that test's application
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(GreenDbManger.class, "dbManger", null);
        app = RuntimeEnvironment.getApplication();
        // finders answer at once instead of on io threads
        RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return Schedulers.trampoline();
            }
        });
        // no web rows and no guide: these tests stay on the box itself
        AppPreferences.from(app).edit()
                .putBoolean("net_suggestion", false)
                .putBoolean("translation_suggestion", false)
                .putBoolean("will_show_guide", false)
                .commit();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    // ---- jobs ----

    @Test
    public void enterSavesHistorySearchesWithProviderAndCloses() {
        SearchActivity search = openSearch();
        type(search, "cats");
        enter(search);

        assertEquals(1, History.findHistoryByText("cats", -1).size());
        assertEquals("https://m.baidu.com/s?word=cats", nextStarted().getDataString());
        idle();
        assertTrue(search.isFinishing());
    }

    @Test
    public void pastQueryComesBackAndUpArrowPutsItInTheBox() {
        SearchActivity first = openSearch();
        type(first, "cats");
        enter(first);

        SearchActivity search = openSearch();
        List<Suggestion> rows = type(search, "ca");
        View row = row(search, rows, Suggestion.TYPE_HISTORY);
        assertEquals("cats", ((TextView) row.findViewById(R.id.tv_text)).getText().toString());
        row.findViewById(R.id.iv_up).performClick();
        assertEquals("cats", box(search).getText().toString());
    }

    @Test
    public void longPressPinsRowEmptyBoxListsItAndLongPressUnpins() {
        SearchActivity search = openSearch();
        List<Suggestion> rows = type(search, "example.com");
        row(search, rows, Suggestion.TYPE_URL).performLongClick();
        assertEquals(1, Pin.list().size());

        rows = type(search, "");
        Suggestion pinned = find(rows, Suggestion.TYPE_URL);
        assertEquals("example.com", pinned.getText());
        row(search, rows, Suggestion.TYPE_URL).performLongClick();
        assertEquals(0, Pin.list().size());
    }

    @Test
    public void clearButtonEmptiesBoxAndTapOnEmptySpaceCloses() {
        SearchActivity search = openSearch();
        type(search, "cats");
        search.findViewById(R.id.iv_clear).performClick();
        assertEquals("", box(search).getText().toString());

        RecyclerView list = search.findViewById(R.id.lv_suggestion);
        float y = list.getHeight() - 5;
        touch(list, MotionEvent.ACTION_DOWN, y);
        touch(list, MotionEvent.ACTION_UP, y);
        assertTrue(search.isFinishing());
    }

    @Test
    public void typedCommandsSetEasterEggAndSlideDebug() {
        SearchActivity search = openSearch();
        type(search, app.getString(R.string.easter_hint_enable));
        assertTrue(AppPreferences.from(app).isEasterEgg());
        type(search, app.getString(R.string.easter_hint_disable));
        assertFalse(AppPreferences.from(app).isEasterEgg());

        type(search, "--debug");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(KeepService.class.getName(), service.getComponent().getClassName());
        assertEquals("debug", service.getStringExtra("value"));
    }

    @Test
    public void guideShowsOnFirstStartOnlyUntilGranted() {
        AppPreferences.from(app).edit().putBoolean("will_show_guide", true).commit();
        openSearch();
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        ViewPager pager = guide.findViewById(R.id.vp);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle();
        guide.findViewById(R.id.btn_grant).performClick();
        assertFalse(guide.isShowing());

        openSearch();
        assertSame(guide, ShadowDialog.getLatestDialog());
        assertFalse(AppPreferences.from(app).isGuideNeeded());
    }

    @Test
    public void overflowMenuOpensSettingsScreenSearchHelpAndAbout() {
        SearchActivity search = openSearch();
        PopupMenu menu = openMenu(search);
        click(menu, R.id.menu_setting);
        ShadowActivity.IntentForResult settings = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(PreferenceActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(233, settings.requestCode);

        click(openMenu(search), R.id.menu_help);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        click(openMenu(search), R.id.menu_about);
        assertEquals(AboutActivityV2.class.getName(), nextStarted().getComponent().getClassName());
        click(openMenu(search), R.id.menu_screen_search);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(search.isFinishing());
    }

    // ---- branches ----

    @Test
    public void unsupportedRowIsNotPinned() {
        SearchActivity search = openSearch();
        List<Suggestion> rows = type(search, "1+2");
        row(search, rows, Suggestion.TYPE_MATH).performLongClick();
        assertEquals(0, Pin.list().size());
        assertEquals("这条建议不支持「钉」", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enterRunsTopSuggestionOnlyWhenThatIsOn() {
        new History("cats", 1L).save();
        AppPreferences.from(app).edit().putBoolean("auto_close", false)
                .putBoolean("launch_top_suggestion", true).commit();

        SearchActivity search = openSearch();
        type(search, "cat");
        enter(search);
        // the top row is the past query "cats"
        assertEquals("https://m.baidu.com/s?word=cats", nextStarted().getDataString());
        idle();
        assertFalse(search.isFinishing());

        AppPreferences.from(app).edit().putBoolean("launch_top_suggestion", false).commit();
        type(search, "");
        type(search, "cat");
        enter(search);
        assertEquals("https://m.baidu.com/s?word=cat", nextStarted().getDataString());
    }

    @Test
    public void enterOnUrlOpensIt() {
        SearchActivity search = openSearch();
        type(search, "example.com/a");
        enter(search);
        assertEquals("http://example.com/a", nextStarted().getDataString());
    }

    @Test
    public void longPullClosesShortPullTurnsSuggestionsOff() {
        SearchActivity search = openSearch();
        RecyclerView list = search.findViewById(R.id.lv_suggestion);
        View tip = search.findViewById(R.id.not_suggest_tip);
        float unit = app.getResources().getDisplayMetrics().density;

        pull(list, 100 * unit);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertFalse(search.isFinishing());

        pull(list, list.getResources().getDisplayMetrics().heightPixels);
        assertTrue(search.isFinishing());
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

    private static EditText box(SearchActivity search) {
        return search.findViewById(R.id.et_bar);
    }

    private List<Suggestion> type(SearchActivity search, String text) {
        box(search).setText(text);
        idle();
        RecyclerView list = search.findViewById(R.id.lv_suggestion);
        return ((BaseSuggestionAdapter) list.getAdapter()).getSuggestions();
    }

    private static void enter(SearchActivity search) {
        box(search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private Intent nextStarted() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", started);
        return started;
    }

    private static View row(SearchActivity search, List<Suggestion> rows, int type) {
        RecyclerView list = search.findViewById(R.id.lv_suggestion);
        int position = rows.indexOf(find(rows, type));
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Suggestion find(List<Suggestion> rows, int type) {
        for (Suggestion s : rows) if (s.getType() == type) return s;
        fail("no row of type " + type + " in " + rows);
        return null;
    }

    private static PopupMenu openMenu(SearchActivity search) {
        search.findViewById(R.id.iv_clear).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void click(PopupMenu menu, int id) {
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
    }

    private static void pull(View list, float distance) {
        float top = 10;
        touch(list, MotionEvent.ACTION_DOWN, top);
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, top + 20 + distance * i / 10);
        }
        touch(list, MotionEvent.ACTION_UP, top + 20 + distance);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
