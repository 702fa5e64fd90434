/*
 * Tests the search box as it is opened from the launcher icon. Each test opens SearchActivity
 * through AppHarness.openFromLauncher, types with type (which returns the rows the box shows), and
 * then checks what was saved, started or finished. setUp starts from a fresh application, calls
 * AppHarness.ioWorkAtOnce, turns web sources off and skips the guide, so the results are in place
 * when asserted. tearDown resets RxJavaPlugins so those hooks do not leak into other tests. The
 * jobs section covers everyday use, and the branches section reaches less common paths: the older
 * SearchManager, pins that can't be rebuilt, unsupported pins, enter with the top suggestion, and
 * pull gestures.
 */
package com.soldevex.search;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.soldevex.search.components.keep.KeepService;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.db.green.History;
import com.soldevex.search.db.green.Pin;
import com.soldevex.search.manager.SearchManager;
import com.soldevex.search.manager.SuggestionManager;
import com.soldevex.search.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import static com.soldevex.search.AppHarness.box;
import static com.soldevex.search.AppHarness.clickMenu;
import static com.soldevex.search.AppHarness.enter;
import static com.soldevex.search.AppHarness.find;
import static com.soldevex.search.AppHarness.idle;
import static com.soldevex.search.AppHarness.nextStarted;
import static com.soldevex.search.AppHarness.openFromLauncher;
import static com.soldevex.search.AppHarness.row;
import static com.soldevex.search.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search box's jobs, each driven from the launcher icon's start.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBoxTest {

    private Application app;

    @Before
    public void setUp() {
        app = AppHarness.reset();
        // Paired with RxJavaPlugins.reset in tearDown.
        AppHarness.ioWorkAtOnce();
        // no web rows and no guide: these tests stay on the box itself
        AppHarness.webSourcesOff();
        // Without this the guide dialog would open over the box;
        // guideShowsOnFirstStartOnlyUntilGranted turns it back on for itself.
        AppPreferences.from(app).edit().putBoolean("will_show_guide", false).commit();
    }

    @After
    public void tearDown() {
        // This undoes the Rx plugin hooks set in setUp, even when a test fails.
        RxJavaPlugins.reset();
    }

    // ---- jobs ----

    @Test
    public void enterSavesHistorySearchesAndCloses() {
        SearchActivity search = openFromLauncher();
        type(search, "cats");
        enter(search);

        // Exactly one history row holds the text that was entered.
        assertEquals(1, History.findHistoryByText("cats", -1).size());
        // the provider's URL: ProvidersTest.searchBoxShowsDefaultProviderAndSearchesWithIt
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        // The 300 ms lets the box finish closing after the search has started.
        idle(300);
        assertTrue(search.isFinishing());
    }

    @Test
    public void pastQueryComesBackAndUpArrowPutsItInTheBox() {
        // The first session only stores "cats" as history. The second session, typing "ca", gets
        // it back as a history row.
        SearchActivity first = openFromLauncher();
        type(first, "cats");
        enter(first);

        SearchActivity search = openFromLauncher();
        List<Suggestion> rows = type(search, "ca");
        View row = row(search, rows, Suggestion.TYPE_HISTORY);
        assertEquals("cats", ((TextView) row.findViewById(R.id.tv_text)).getText().toString());
        // The up arrow fills the box with the row's text instead of searching it.
        row.findViewById(R.id.iv_up).performClick();
        assertEquals("cats", box(search).getText().toString());
    }

    @Test
    public void longPressPinsRowEmptyBoxListsItAndLongPressUnpins() {
        SearchActivity search = openFromLauncher();
        List<Suggestion> rows = type(search, "example.com");
        // "example.com" yields a URL row, and a long press on it stores a pin.
        row(search, rows, Suggestion.TYPE_URL).performLongClick();
        assertEquals(1, Pin.list().size());

        // An empty box lists the pins, so the pinned URL row shows up again.
        rows = type(search, "");
        Suggestion pinned = find(rows, Suggestion.TYPE_URL);
        assertEquals("example.com", pinned.getText());
        // Long-pressing a pinned row removes the pin.
        row(search, rows, Suggestion.TYPE_URL).performLongClick();
        assertEquals(0, Pin.list().size());
    }

    @Test
    public void clearButtonEmptiesBoxAndTapOnEmptySpaceCloses() {
        SearchActivity search = openFromLauncher();
        type(search, "cats");
        // The clear button leaves the box empty, so the list has room below its rows.
        search.findViewById(R.id.iv_clear).performClick();
        assertEquals("", box(search).getText().toString());

        RecyclerView list = search.findViewById(R.id.lv_suggestion);
        // 5 px above the list's bottom is empty space under the rows. A down and up there count as
        // a tap outside the suggestions, which closes the box.
        float y = list.getHeight() - 5;
        touch(list, MotionEvent.ACTION_DOWN, y);
        touch(list, MotionEvent.ACTION_UP, y);
        assertTrue(search.isFinishing());
    }

    @Test
    public void typedCommandsSetEasterEggAndSlideDebug() {
        SearchActivity search = openFromLauncher();
        // The command strings are typed like a query; the box reacts to the text itself and needs
        // no enter.
        type(search, app.getString(R.string.easter_hint_enable));
        assertTrue(AppPreferences.from(app).isEasterEgg());
        type(search, app.getString(R.string.easter_hint_disable));
        assertFalse(AppPreferences.from(app).isEasterEgg());

        // "--debug" starts KeepService with "debug" in its "value" extra.
        type(search, "--debug");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(KeepService.class.getName(), service.getComponent().getClassName());
        assertEquals("debug", service.getStringExtra("value"));
    }

    @Test
    public void guideShowsOnFirstStartOnlyUntilGranted() {
        // The guide is turned back on here, because setUp disabled it.
        AppPreferences.from(app).edit().putBoolean("will_show_guide", true).commit();
        openFromLauncher();
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        ViewPager pager = guide.findViewById(R.id.vp);
        // The grant button is clicked only after the pager has moved to its last page and had 300
        // ms to settle.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle(300);
        guide.findViewById(R.id.btn_grant).performClick();
        assertFalse(guide.isShowing());

        openFromLauncher();
        // The latest dialog is still the first guide, so the second open showed no new one.
        assertSame(guide, ShadowDialog.getLatestDialog());
        assertFalse(AppPreferences.from(app).isGuideNeeded());
    }

    /** Its settings and about items: SettingsTest and AboutCrashTest. */
    @Test
    public void overflowMenuOpensHelpAndScreenSearch() {
        SearchActivity search = openFromLauncher();
        clickMenu(search, R.id.menu_help);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        // Screen search from the menu closes the box within the 1000 ms idle.
        clickMenu(search, R.id.menu_screen_search);
        idle(1000);
        assertTrue(search.isFinishing());
    }

    // ---- branches ----

    @Test
    public void olderBoxDropsTheUrlRowWhenTheTextIsNoLongerAUrl() {
        // every older source but the URL row switched off
        SharedPreferences.Editor off = PreferenceManager.getDefaultSharedPreferences(app).edit();
        // Each key is the source name plus "Suggestion". Only the URL row is left on.
        for (String source : new String[]{"app", "net", "contact", "translation", "audio", "math", "sms", "quick", "history"}) {
            off.putBoolean(source + "Suggestion", false);
        }
        off.commit();
        SuggestionManager rows = SuggestionManager.getInstance();
        // The list is a shared singleton, so it is emptied first so that rows from earlier code
        // don't count.
        rows.clear();
        SearchManager manager = new SearchManager(app, null);
        manager.search("www.example.com");
        assertEquals(1012, rows.getType(0));
        manager.search("www example");
        assertEquals(0, rows.size());
    }

    @Test
    public void pinThatCannotBeRebuiltLeavesTheAppPinAfterIt() {
        // a contact pin whose stored contact is gone, then an app pin
        new Pin(null, 1016, "7", null).save();
        new Pin(null, 1013, "com.example.cal", null).save();
        SearchActivity search = openFromLauncher();
        type(search, "cats");
        // The row of type 1042 holds the app suggestions. The app pin is there, so the pin that
        // failed before it did not stop the ones after it.
        Suggestion apps = find(type(search, "", 1042), 1042);
        assertEquals("com.example.cal", apps.getAppSugs().get(0).getAppInfo().getApplication().getPackageName());
    }

    @Test
    public void unsupportedRowIsNotPinned() {
        SearchActivity search = openFromLauncher();
        // "1+2" yields a math row. Long-pressing it must store nothing and show the toast.
        List<Suggestion> rows = type(search, "1+2");
        row(search, rows, Suggestion.TYPE_MATH).performLongClick();
        assertEquals(0, Pin.list().size());
        assertEquals("这条建议不支持「钉」", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enterRunsTopSuggestionOnlyWhenThatIsOn() {
        // A past query that "cat" matches, so it can become the top row.
        new History("cats", 1L).save();
        // With auto_close off the box stays open, which lets the second enter below run in the
        // same activity.
        AppPreferences.from(app).edit().putBoolean("auto_close", false)
                .putBoolean("launch_top_suggestion", true).commit();

        SearchActivity search = openFromLauncher();
        type(search, "cat");
        enter(search);
        // the top row is the past query "cats"
        assertEquals("https://m.baidu.com/s?word=cats", nextStarted().getDataString());
        idle(300);
        // The box is still open because auto_close is off.
        assertFalse(search.isFinishing());

        AppPreferences.from(app).edit().putBoolean("launch_top_suggestion", false).commit();
        // Emptying the box first makes "cat" a fresh input that rebuilds the rows.
        type(search, "");
        type(search, "cat");
        enter(search);
        // With the setting off, enter searches the typed text exactly as it stands.
        assertEquals("https://m.baidu.com/s?word=cat", nextStarted().getDataString());
    }

    @Test
    public void longPullClosesShortPullTurnsSuggestionsOff() {
        SearchActivity search = openFromLauncher();
        RecyclerView list = search.findViewById(R.id.lv_suggestion);
        View tip = search.findViewById(R.id.not_suggest_tip);
        // Pulls are given in dp times density, so 100 * unit is a 100 dp pull on any screen.
        float unit = app.getResources().getDisplayMetrics().density;

        // A short pull shows the no-suggestion tip and leaves the box open.
        pull(list, 100 * unit);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertFalse(search.isFinishing());

        // A pull as long as the screen's height closes the box.
        pull(list, list.getResources().getDisplayMetrics().heightPixels);
        assertTrue(search.isFinishing());
    }

    // ---- helpers ----

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down, move and up all use the same time and the view's horizontal middle; only y
        // changes.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
    }

    private static void pull(View list, float distance) {
        // The finger goes down at y 10. Ten moves then step by distance/10 from an offset of 20
        // px: with distance 300 the moves land at 60, 90 and so on up to 330, and the up comes at
        // 330.
        float top = 10;
        touch(list, MotionEvent.ACTION_DOWN, top);
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, top + 20 + distance * i / 10);
        }
        touch(list, MotionEvent.ACTION_UP, top + 20 + distance);
        // The 1000 ms lets the closing or the tip animation finish before the checks.
        idle(1000);
    }
}
