/*
 * Drives the search-engine features end to end under Robolectric. Each test resets the app through
 * AppHarness and opens the search screen from the launcher. It then acts on the search box, the
 * provider drawer (a ListView with two header rows before one row per provider) or
 * EditSearchActivity. It checks the stored provider, the saved preference, a toast or the URL of
 * the next started activity. Started activities are only recorded, so startNext builds them from
 * the recorded intent, and the drawer and suggestion helpers poll with waitFor because those lists
 * fill asynchronously. Fake204 installs a process-wide https handler whose answer comes from its
 * static code field, which setUp clears before every test.
 */
package com.soldevex.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.search.view.activity.EditSearchActivity;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.preference.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStub;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import static com.soldevex.search.AppHarness.box;
import static com.soldevex.search.AppHarness.enter;
import static com.soldevex.search.AppHarness.idle;
import static com.soldevex.search.AppHarness.nextStarted;
import static com.soldevex.search.AppHarness.nextStartedUrl;
import static com.soldevex.search.AppHarness.openFromLauncher;
import static com.soldevex.search.AppHarness.type;
import static com.soldevex.search.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search engines: the provider in the search box, the drawer, the edit screen, quick and
 * provider rows and the automatic switch to Google.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    /**
     * The application returned by AppHarness.reset, reassigned for every test and used for
     * strings, preferences and the shadow that records started activities.
     */
    private Application app;

    @Before
    public void setUp() {
        // Reset comes first so each test starts with the four first-run providers; the counts 4,
        // 5, 6 and 7 asserted below rely on that.
        app = AppHarness.reset();
        // typed queries stay off the web: there is no stand-in here but for the edit screen
        AppHarness.webSourcesOff();
        // Fake204 stays installed for the rest of the JVM once a test installs it, so clearing
        // code here makes every https connection through java.net.URL fail again unless a test
        // sets it.
        Fake204.code = -1;
    }

    // ---- one test per job, through the app's own start ----

    @Test
    public void searchBoxShowsDefaultProviderAndSearchesWithIt() {
        // Saving before the screen opens means the search box reads BING as its provider when it
        // is created.
        MyApp.saveDefaultProvider(app, provider(SearchProvider.BING));
        SearchActivity search = openFromLauncher();

        // Both the hint text and the icon resource come from the default provider.
        assertTrue(box(search).getHint().toString().contains(app.getString(R.string.bing)));
        ImageView icon = search.findViewById(R.id.fragment_container).findViewById(R.id.iv_icon);
        assertEquals(R.drawable.ic_bing, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Enter searches with the default provider, putting the typed query into its URL template.
        type(search, "cats");
        enter(search);
        assertEquals("http://cn.bing.com/search?q=cats", nextStartedUrl());
    }

    @Test
    public void drawerListsProvidersAndTapMakesDefault() {
        SearchActivity search = openFromLauncher();
        // drawer returns only once the adapter holds the two headers plus every stored provider.
        ListAdapter list = drawer(search);
        assertEquals(6, list.getCount()); // two headers and the four first-run providers

        String google = app.getString(R.string.google);
        // The tap makes the provider current in MyApp and stores its id as the sp1 preference;
        // idle(100) gives the posted work and the refresh broadcast time to run before the checks.
        row(list, google).performClick();
        idle(100);
        assertEquals(SearchProvider.GOOGLE, MyApp.getSearchProvider().getType());
        assertEquals((long) provider(SearchProvider.GOOGLE).getId(), AppPreferences.from(app).getSp1Value());
        // the refresh broadcast reached the search box
        assertTrue(box(search).getHint().toString().contains(google));

        // adding and editing: editScreenAddsProviderAndEditsIt
        list.getView(1, null, null).findViewById(R.id.btn_help).performClick();
        // Position 1 is the second header row; its help button shows a dialog that Robolectric
        // records as the latest AlertDialog.
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        assertEquals(app.getString(R.string.search_provider_help_title), shadowOf(help).getTitle().toString());
    }

    @Test
    public void editScreenAddsProviderAndEditsIt() throws IOException {
        SearchActivity search = openFromLauncher();
        ListView drawer = search.findViewById(R.id.rv_custom_search);
        // The add button on header row 1 starts EditSearchActivity with no provider, so that
        // screen creates a new one.
        drawer.getAdapter().getView(1, null, null).findViewById(R.id.btn_add).performClick();
        final EditSearchActivity add = startNext(EditSearchActivity.class);

        // the name field suggests providers from the provider-list server
        WebStub web = AppHarness.startWeb();
        // The suggestion only arrives while the WebStub answers, so the wait sits inside this
        // block; stopping it in finally keeps the stub from running into later tests even if
        // waitFor throws.
        try {
            final AutoCompleteTextView name = add.findViewById(R.id.et_name);
            name.setText("维基");
            waitFor(() -> name.getAdapter().getCount() == 1);
        } finally {
            AppHarness.stopWeb(web);
        }
        // pick the suggestion, as a tap in the drop-down does
        AutoCompleteTextView name = add.findViewById(R.id.et_name);
        // The listener expects the AdapterView it was clicked in, so a ListView over the same
        // adapter is passed in; position 0 is the single suggestion.
        ListView dropDown = new ListView(add);
        dropDown.setAdapter(name.getAdapter());
        name.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        // Picking the suggestion fills both the name and the URL template.
        assertEquals("维基百科", name.getText().toString());
        assertEquals("https://zh.m.wikipedia.org/wiki/%s", ((EditText) add.findViewById(R.id.et_url)).getText().toString());

        ((EditText) add.findViewById(R.id.et_tags)).setText("wk");
        // Confirming saves a CUSTOMER provider with the typed tags and closes the screen.
        shadowOf(add).clickMenuItem(R.id.menu_confirm);
        assertTrue(add.isFinishing());
        SearchProvider wiki = providerNamed("维基百科");
        assertEquals("wk", wiki.getTags());
        assertEquals(SearchProvider.CUSTOMER, wiki.getType());
        // the drawer reloaded its list
        final ListAdapter list = drawer.getAdapter();
        // Two headers plus the four first-run providers plus the new one make seven rows.
        waitFor(() -> list.getCount() == 2 + 5);

        // long-press opens it again: change the URL and save
        row(list, "维基百科").performLongClick();
        // A long press reopens the saved provider with its fields filled in, as the tags check
        // shows.
        EditSearchActivity edit = startNext(EditSearchActivity.class);
        assertEquals("wk", ((EditText) edit.findViewById(R.id.et_tags)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_url)).setText("https://en.wikipedia.org/wiki/%s");
        shadowOf(edit).clickMenuItem(R.id.menu_confirm);
        assertEquals("https://en.wikipedia.org/wiki/%s", providerNamed("维基百科").getUrl());
        // Saving an edit updates the existing record rather than adding one, so there are still
        // five providers.
        assertEquals(5, SearchProvider.findAllProviders().size());

        // and delete it
        row(list, "维基百科").performLongClick();
        // Delete from the same screen removes the record, so the name lookup returns null.
        EditSearchActivity delete = startNext(EditSearchActivity.class);
        shadowOf(delete).clickMenuItem(R.id.menu_delete);
        assertNull(providerNamed("维基百科"));
    }

    @Test
    public void tagQuerySearchesWithTheTaggedProvider() {
        SearchProvider bing = provider(SearchProvider.BING);
        // With the tag "bi", the text "bi cats" offers a suggestion row named for BING that
        // searches "cats" alone, without the tag.
        bing.setTags("bi");
        bing.save();
        SearchActivity search = openFromLauncher();

        box(search).setText("bi cats");
        // The row is found by its search_name view and tapped once the suggestion list shows it.
        clickRowWithText(search, app.getString(R.string.bing), R.id.search_name);
        assertEquals("http://cn.bing.com/search?q=cats", nextStartedUrl());
    }

    @Test
    public void googleAnsweringNoContentSwitchesToGoogle() {
        // With google_first set, the 204 answer from the connectivity check makes the app switch
        // the default from BAIDU to GOOGLE when the screen opens.
        Fake204.install();
        Fake204.code = 204;
        AppPreferences.from(app).edit().putBoolean("google_first", true).commit();
        MyApp.saveDefaultProvider(app, provider(SearchProvider.BAIDU));

        final SearchActivity search = openFromLauncher();
        // The switch does not happen at once, so poll until the current provider changes, then
        // idle so the hint can refresh.
        waitFor(() -> MyApp.getSearchProvider().getType() == SearchProvider.GOOGLE);
        idle(100);
        assertTrue(box(search).getHint().toString().contains(app.getString(R.string.google)));
    }

    // ---- branches ----

    @Test
    public void emptyNameIsRefused() {
        SearchActivity search = openFromLauncher();
        ListView drawer = search.findViewById(R.id.rv_custom_search);
        drawer.getAdapter().getView(1, null, null).findViewById(R.id.btn_add).performClick();
        EditSearchActivity add = startNext(EditSearchActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("   ");
        ((EditText) add.findViewById(R.id.et_url)).setText("https://example.com/?q=%s");
        // A name of only spaces is refused: the screen stays open, shows input_err, and the
        // first-run count of four is unchanged.
        shadowOf(add).clickMenuItem(R.id.menu_confirm);
        assertFalse(add.isFinishing());
        assertEquals(app.getString(R.string.input_err), ShadowToast.getTextOfLatestToast());
        assertEquals(4, SearchProvider.findAllProviders().size());
    }

    @Test
    public void urlIsOpenedUnlessTheSearchIsForced() {
        SearchActivity search = openFromLauncher();
        type(search, "example.com/a");
        enter(search);
        assertEquals("http://example.com/a", nextStartedUrl());

        // a "query - provider" row searches the text with that provider, URL or not
        String bing = app.getString(R.string.bing);
        search = openFromLauncher();
        // The box text "example.com/a - <provider name>" offers a row that forces a search with
        // that provider; the slash in the query comes out percent-encoded as %2F.
        box(search).setText("example.com/a - " + bing);
        clickRowWithText(search, bing, R.id.tv_text);
        assertEquals("http://cn.bing.com/search?q=example.com%2Fa", nextStartedUrl());
    }

    @Test
    public void templateWithAnotherPercentSequenceShowsTheUrlError() {
        SearchProvider bing = provider(SearchProvider.BING);
        // The template holds a percent sequence besides %s; the search then shows url_err and
        // starts nothing, as the null next activity shows.
        bing.setUrl("http://cn.bing.com/search?q=%s&form=%E4%B8%AD");
        bing.save();
        MyApp.saveDefaultProvider(app, bing);
        SearchActivity search = openFromLauncher();
        type(search, "cats");
        enter(search);
        assertEquals(app.getString(R.string.url_err), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void defaultProviderIsKeptAcrossRestarts() {
        String google = app.getString(R.string.google);
        // The choice is made by a drawer tap, not saveDefaultProvider, so the test checks that the
        // tap itself stores the default.
        row(drawer(openFromLauncher()), google).performClick();
        idle(100);

        // a new process: nothing cached, preferences and database read again
        AppHarness.reset();
        assertTrue(box(openFromLauncher()).getHint().toString().contains(google));
    }

    // ---- helpers ----

    private static <T extends Activity> T startNext(Class<T> type) {
        // Robolectric records started intents instead of running them, so the next recorded intent
        // is built into a fully set-up activity of the given class.
        return Robolectric.buildActivity(type, nextStarted()).setup().get();
    }

    /** The provider drawer's list, once it has loaded the providers. */
    private static ListAdapter drawer(SearchActivity search) {
        // The target count is two header rows plus one per stored provider, so the wait ends once
        // the adapter matches the database.
        final ListAdapter list = ((ListView) search.findViewById(R.id.rv_custom_search)).getAdapter();
        waitFor(() -> list.getCount() == 2 + SearchProvider.findAllProviders().size());
        return list;
    }

    /**
     * Returns the first stored provider of the type and throws AssertionError when none exists, so
     * a missing first-run provider fails the test at once.
     */
    private static SearchProvider provider(int type) {
        for (SearchProvider provider : SearchProvider.findAllProviders()) {
            if (provider.getType() == type) return provider;
        }
        throw new AssertionError("no provider of type " + type);
    }

    /**
     * Unlike provider, returns null when no name matches; the delete check relies on this.
     */
    private static SearchProvider providerNamed(String name) {
        for (SearchProvider provider : SearchProvider.findAllProviders()) {
            if (name.equals(provider.getName())) return provider;
        }
        return null;
    }

    private static View row(ListAdapter list, String title) {
        // Starts at 2 to skip the two header rows; each row is inflated fresh from the adapter
        // without a parent, so its click listeners run even though it is not attached to the list.
        for (int i = 2; i < list.getCount(); i++) {
            View row = list.getView(i, null, null);
            if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    /**
     * Waits for a suggestion row whose view {@code id} shows the text, then taps the row.
     */
    private static void clickRowWithText(SearchActivity search, final String text, final int id) {
        final RecyclerView list = search.findViewById(R.id.lv_suggestion);
        // A one-element array carries the matched child out of the lambda, whose captured locals
        // must be effectively final.
        final View[] found = new View[1];
        waitFor(() -> {
            // Only children the RecyclerView has laid out are searched; rows without a view of the
            // given id are skipped.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView view = list.getChildAt(i).findViewById(id);
                if (view != null && text.contentEquals(view.getText())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        found[0].performClick();
    }

    /**
     * Answers https://clients3.google.com/generate_204 with {@link #code}, as that server would.
     * Only NavDrawerPresenter opens https URLs through java.net.URL; OkHttp does not use it.
     */
    static class Fake204 extends URLStreamHandler {
        /**
         * volatile because the connection may be opened on another thread while the test thread
         * sets the value; any negative value refuses the connection.
         */
        static volatile int code = -1;
        /**
         * URL.setURLStreamHandlerFactory may be called only once per JVM and throws an Error on a
         * second call, so this flag keeps later tests from installing it again.
         */
        private static boolean installed;

        static synchronized void install() {
            if (!installed) {
                // For every protocol other than https the factory returns null, which leaves those
                // URLs to the default handlers.
                URL.setURLStreamHandlerFactory(protocol ->
                        "https".equals(protocol) ? new Fake204() : null);
                installed = true;
            }
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            // Any other https host, or this host while code is negative, fails with IOException as
            // if there were no network.
            if (!"clients3.google.com".equals(url.getHost()) || code < 0) {
                throw new IOException("no network in tests: " + url);
            }
            // The connection does no I/O: connect and disconnect do nothing, and getResponseCode
            // returns whatever code holds when it is called.
            return new HttpURLConnection(url) {
                @Override public void connect() {
                }

                @Override public void disconnect() {
                }

                @Override public boolean usingProxy() {
                    return false;
                }

                @Override public int getResponseCode() {
                    return code;
                }
            };
        }
    }
}
