package com.soldevex.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.EntryActivity;
import com.soldevex.search.components.search.view.activity.EditSearchActivity;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.db.GreenDbManger;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.util.ProviderExporter;
import com.soldevex.search.util.SearchLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStub;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search engines (issue 5): the provider in the search box, the drawer, the edit screen, quick and
 * provider rows, the automatic switch to Google and the backup.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps static fields between tests, so the preference and database
        // singletons may still hold an earlier test's files: drop them and start the app again.
        clearStatic(AppPreferences.class, "instance");
        clearStatic(GreenDbManger.class, "dbManger");
        app.onCreate();
        Fake204.code = -1;
    }

    // ---- one test per job, through the app's own start ----

    @Test
    public void searchBoxShowsDefaultProviderAndSearchesWithIt() {
        MyApp.saveDefaultProvider(app, provider(SearchProvider.BING));
        SearchActivity search = startSearch();

        EditText bar = search.findViewById(R.id.et_bar);
        assertTrue(bar.getHint().toString().contains(app.getString(R.string.bing)));
        ImageView icon = search.findViewById(R.id.fragment_container).findViewById(R.id.iv_icon);
        assertEquals(R.drawable.ic_bing, shadowOf(icon.getDrawable()).getCreatedFromResId());

        bar.setText("cats");
        idle(100);
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://cn.bing.com/search?q=cats", nextStartedUrl());
    }

    @Test
    public void drawerListsProvidersAndTapMakesDefault() {
        SearchActivity search = startSearch();
        final ListAdapter list = ((ListView) search.findViewById(R.id.rv_custom_search)).getAdapter();
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return list.getCount() == 2 + SearchProvider.findAllProviders().size();
            }
        });
        assertEquals(6, list.getCount()); // two headers and the four first-run providers

        String google = app.getString(R.string.google);
        row(list, google).performClick();
        idle(100);
        assertEquals(SearchProvider.GOOGLE, MyApp.getSearchProvider().getType());
        assertEquals((long) provider(SearchProvider.GOOGLE).getId(), AppPreferences.from(app).getSp1Value());
        // the refresh broadcast reached the search box
        assertTrue(((EditText) search.findViewById(R.id.et_bar)).getHint().toString().contains(google));

        row(list, google).performLongClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(EditSearchActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(google, new Gson().fromJson(edit.getStringExtra("sp"), SearchProvider.class).getName());

        View header = list.getView(1, null, null);
        header.findViewById(R.id.btn_add).performClick();
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(EditSearchActivity.class.getName(), add.getComponent().getClassName());
        assertNull(add.getStringExtra("sp"));

        header.findViewById(R.id.btn_help).performClick();
        AlertDialog help = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        assertEquals(app.getString(R.string.search_provider_help_title), shadowOf(help).getTitle().toString());
    }

    @Test
    public void editScreenAddsProviderAndEditsIt() throws IOException {
        SearchActivity search = startSearch();
        ListView drawer = search.findViewById(R.id.rv_custom_search);
        drawer.getAdapter().getView(1, null, null).findViewById(R.id.btn_add).performClick();
        final EditSearchActivity add = startNext(EditSearchActivity.class);

        // the name field suggests providers from the provider-list server
        WebStub web = startWeb();
        try {
            final AutoCompleteTextView name = add.findViewById(R.id.et_name);
            name.setText("维基");
            waitFor(new Callable<Boolean>() {
                @Override public Boolean call() {
                    return name.getAdapter().getCount() == 1;
                }
            });
        } finally {
            stopWeb(web);
        }
        // pick the suggestion, as a tap in the drop-down does
        AutoCompleteTextView name = add.findViewById(R.id.et_name);
        ListView dropDown = new ListView(add);
        dropDown.setAdapter(name.getAdapter());
        name.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        assertEquals("维基百科", name.getText().toString());
        assertEquals("https://zh.m.wikipedia.org/wiki/%s", ((EditText) add.findViewById(R.id.et_url)).getText().toString());

        ((EditText) add.findViewById(R.id.et_tags)).setText("wk");
        shadowOf(add).clickMenuItem(R.id.menu_confirm);
        assertTrue(add.isFinishing());
        SearchProvider wiki = providerNamed("维基百科");
        assertEquals("wk", wiki.getTags());
        assertEquals(SearchProvider.CUSTOMER, wiki.getType());
        // the drawer reloaded its list
        idle(100);
        final ListAdapter list = drawer.getAdapter();
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return list.getCount() == 2 + 5;
            }
        });

        // long-press opens it again: change the URL and save
        row(list, "维基百科").performLongClick();
        EditSearchActivity edit = startNext(EditSearchActivity.class);
        assertEquals("wk", ((EditText) edit.findViewById(R.id.et_tags)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_url)).setText("https://en.wikipedia.org/wiki/%s");
        shadowOf(edit).clickMenuItem(R.id.menu_confirm);
        assertEquals("https://en.wikipedia.org/wiki/%s", providerNamed("维基百科").getUrl());
        assertEquals(5, SearchProvider.findAllProviders().size());

        // and delete it
        row(list, "维基百科").performLongClick();
        EditSearchActivity delete = startNext(EditSearchActivity.class);
        shadowOf(delete).clickMenuItem(R.id.menu_delete);
        assertNull(providerNamed("维基百科"));
    }

    @Test
    public void tagQueryAndProviderQueryRowsSearchWithThatProvider() {
        SearchProvider bing = provider(SearchProvider.BING);
        bing.setTags("bi");
        bing.save();
        SearchActivity search = startSearch();
        EditText bar = search.findViewById(R.id.et_bar);

        bar.setText("bi cats");
        clickRowWithText(search, app.getString(R.string.bing), R.id.search_name);
        assertEquals("http://cn.bing.com/search?q=cats", nextStartedUrl());

        // forced: the text is searched with the provider, not opened as a URL
        bar.setText("example.com - " + app.getString(R.string.bing));
        clickRowWithText(search, app.getString(R.string.bing), R.id.tv_text);
        assertEquals("http://cn.bing.com/search?q=example.com", nextStartedUrl());
    }

    @Test
    public void googleAnsweringNoContentSwitchesToGoogle() {
        Fake204.install();
        Fake204.code = 204;
        AppPreferences.from(app).edit().putBoolean("google_first", true).commit();
        MyApp.saveDefaultProvider(app, provider(SearchProvider.BAIDU));

        final SearchActivity search = startSearch();
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return MyApp.getSearchProvider().getType() == SearchProvider.GOOGLE;
            }
        });
        idle(100);
        assertTrue(((EditText) search.findViewById(R.id.et_bar)).getHint().toString()
                .contains(app.getString(R.string.google)));
    }

    @Test
    public void backupWritesAllProvidersAsJson() throws IOException {
        File file = ProviderExporter.exportProviders();
        assertNotNull(file);
        SearchProvider[] saved;
        try (FileReader reader = new FileReader(file)) {
            saved = new Gson().fromJson(reader, SearchProvider[].class);
        }
        List<SearchProvider> all = SearchProvider.findAllProviders();
        assertEquals(4, saved.length);
        for (int i = 0; i < saved.length; i++) {
            assertEquals(all.get(i).getId(), saved[i].getId());
            assertEquals(all.get(i).getUrl(), saved[i].getUrl());
            assertEquals(all.get(i).getType(), saved[i].getType());
        }
    }

    // ---- branches ----

    @Test
    public void emptyNameOrUrlIsRefused() {
        EditSearchActivity add = Robolectric.buildActivity(EditSearchActivity.class,
                new Intent(app, EditSearchActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText("   ");
        ((EditText) add.findViewById(R.id.et_url)).setText("https://example.com/?q=%s");
        shadowOf(add).clickMenuItem(R.id.menu_confirm);
        assertFalse(add.isFinishing());
        assertEquals(app.getString(R.string.input_err), ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.et_name)).setText("Example");
        ((EditText) add.findViewById(R.id.et_url)).setText("");
        shadowOf(add).clickMenuItem(R.id.menu_confirm);
        assertFalse(add.isFinishing());
        assertEquals(4, SearchProvider.findAllProviders().size());
    }

    @Test
    public void urlIsOpenedUnlessTheSearchIsForced() {
        SearchProvider bing = provider(SearchProvider.BING);
        SearchLauncher.launchSearch(app, bing, "example.com/a");
        assertEquals("http://example.com/a", nextStartedUrl());
        SearchLauncher.launchSearchForced(app, bing, "example.com/a");
        assertEquals("http://cn.bing.com/search?q=example.com%2Fa", nextStartedUrl());
        SearchLauncher.launchSearch(app, bing, "two words");
        assertEquals("http://cn.bing.com/search?q=two+words", nextStartedUrl());
    }

    @Test
    public void defaultProviderIsKeptAcrossRestarts() throws Exception {
        MyApp.saveDefaultProvider(app, provider(SearchProvider.GOOGLE));
        // a new process: nothing cached, preferences read again
        MyApp.setSearchProvider(null);
        clearStatic(AppPreferences.class, "instance");
        assertEquals(SearchProvider.GOOGLE, MyApp.getSearchProvider().getType());
    }

    // ---- helpers ----

    /**
     * The stand-in web server, reached as the HTTP proxy so the app's URLs stay as written.
     */
    private static WebStub startWeb() throws IOException {
        WebStub web = WebStub.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(web.getPort()));
        return web;
    }

    private static void stopWeb(WebStub web) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        web.stop();
    }

    private SearchActivity startSearch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, EntryActivity.class);
        Robolectric.buildActivity(EntryActivity.class, launcher).setup();
        SearchActivity search = startNext(SearchActivity.class);
        idle(200);
        return search;
    }

    private <T extends Activity> T startNext(Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * The URL of the next started browser: an ACTION_VIEW intent, or the in-app browser's extra.
     */
    private String nextStartedUrl() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return next.getData() != null ? next.getData().toString() : next.getStringExtra("url");
    }

    private static SearchProvider provider(int type) {
        for (SearchProvider provider : SearchProvider.findAllProviders()) {
            if (provider.getType() == type) return provider;
        }
        throw new AssertionError("no provider of type " + type);
    }

    private static SearchProvider providerNamed(String name) {
        for (SearchProvider provider : SearchProvider.findAllProviders()) {
            if (name.equals(provider.getName())) return provider;
        }
        return null;
    }

    private static View row(ListAdapter list, String title) {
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
    private void clickRowWithText(SearchActivity search, final String text, final int id) {
        final RecyclerView list = search.findViewById(R.id.lv_suggestion);
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView view = list.getChildAt(i).findViewById(id);
                    if (view != null && text.contentEquals(view.getText())) {
                        found[0] = list.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        });
        found[0].performClick();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper while background work (Rx io threads) finishes, up to five seconds.
     */
    private static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 250; i++) {
                idle(20);
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("condition not met in time");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Answers https://clients3.google.com/generate_204 with {@link #code}, as that server would.
     * Only NavDrawerPresenter opens https URLs through java.net.URL; OkHttp does not use it.
     */
    static class Fake204 extends URLStreamHandler {
        static volatile int code = -1;
        private static boolean installed;

        static synchronized void install() {
            if (!installed) {
                URL.setURLStreamHandlerFactory(protocol ->
                        "https".equals(protocol) ? new Fake204() : null);
                installed = true;
            }
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            if (!"clients3.google.com".equals(url.getHost()) || code < 0) {
                throw new IOException("no network in tests: " + url);
            }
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
