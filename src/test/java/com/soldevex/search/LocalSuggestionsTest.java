package com.soldevex.search;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldevex.search.b.RecentAppsManager;
import com.soldevex.search.components.EntryActivity;
import com.soldevex.search.components.search.adapter.BaseSuggestionAdapter;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.db.GreenDbManger;
import com.soldevex.search.db.green.Contact;
import com.soldevex.search.preference.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Suggestions from the phone's own data (issue 3): the phone's apps, contacts, SMS, music and Via
 * bookmarks are filled through Robolectric, and the search screen is opened the way the launcher
 * icon opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSuggestionsTest {

    private Application app;
    private Store contacts, sms, media, via;

    @Before
    public void setUp() {
        // singletons of an earlier test would still point at that test's application
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(GreenDbManger.class, "dbManger", null);
        ReflectionHelpers.setStaticField(RecentAppsManager.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        // no web suggestions: these tests stay on the phone's own data
        AppPreferences.from(app).edit().putBoolean("net_suggestion", false).commit();
        contacts = Robolectric.setupContentProvider(Store.class, "com.android.contacts");
        contacts.table("contacts", "_id", "display_name");
        contacts.table("data_phones", "contact_id", "data1");
        contacts.table("phone_lookup", "number", "display_name");
        sms = Robolectric.setupContentProvider(Store.class, "sms");
        sms.table("inbox", "_id", "address", "person", "date INTEGER", "body");
        media = Robolectric.setupContentProvider(Store.class, "media");
        media.table("external_audio_media", "_id INTEGER", "title", "album", "artist", "_data", "_display_name", "duration INTEGER");
        via = Robolectric.setupContentProvider(Store.class, "mark.via.database");
        via.table("bookmarks", "_id INTEGER", "title", "url");
    }

    // ---- jobs ----

    @Test
    public void typedQueryShowsEachSourceInItsOwnCard() {
        installApp("com.example.cal", "Calendar");
        addContact("7", "Calvin", "5550100");
        sms.row("inbox", "_id", "1", "address", "5550100", "date", 2L, "body", "call me back");
        media.row("external_audio_media", "_id", 9L, "title", "California", "album", "Hotel", "artist", "Eagles",
                "_data", "/sdcard/cal.mp3", "_display_name", "california.mp3", "duration", 390000L);
        via.row("bookmarks", "_id", 1L, "title", "Calculator online", "url", "https://calc.example.com");
        SearchActivity search = openSearch();
        awaitIndexed("calendar", "Calvin");

        List<Suggestion> rows = type(search, "cal", 1013, 1016, 1018, 1014, 1033);

        assertEquals(-1, rows.get(0).getType());
        assertEquals(-4, rows.get(rows.size() - 1).getType());
        List<Integer> types = new ArrayList<>();
        for (Suggestion s : rows) types.add(s.getType());
        // app, contact, sms, audio, bookmark: each a card (-2 .. -3) between header and tail
        assertEquals("[-1, -2, 1013, -3, -2, 1016, -3, -2, 1018, -3, -2, 1014, -3, -2, 1033, -3, -4]",
                types.toString());
        assertEquals("calendar", text(search, rows, 1013, R.id.tv_text));
        assertEquals("5550100", text(search, rows, 1016, R.id.tv_text));
        assertEquals("Calvin", rows.get(types.indexOf(1018)).getSmsInfo().getPerson());
        assertEquals("eagles - hotel", text(search, rows, 1014, R.id.tv_text));
        assertEquals("https://calc.example.com", rows.get(types.indexOf(1033)).getViaBookMark().getUrl());

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "copied words"));
        assertEquals("copied words", find(type(search, " ", 1027), 1027).getText());
        assertEquals("www.example.com", find(type(search, "www.example.com", 1012), 1012).getText());
    }

    @Test
    public void appsAndContactsAreIndexedWithPinyin() {
        installApp("com.tencent.mm", "微信");
        addContact("3", "张三", "13800000000");
        SearchActivity search = openSearch();
        awaitIndexed("微信", "张三");

        assertEquals("微信", find(type(search, "wx", 1013), 1013).getAppInfo().getLabel());
        assertEquals("张三", find(type(search, "zhangsan", 1016), 1016).getContactInfo().getName());
        assertEquals("张三", find(type(search, "zs", 1016), 1016).getContactInfo().getName());

        // the next start drops what is no longer on the phone
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.tencent.mm", "com.tencent.mm.Main"));
        shadowOf(app.getPackageManager()).removePackage("com.tencent.mm");
        contacts.clear("contacts");
        openSearch();
        waitUntil(() -> com.soldevex.search.db.green.Application.findListByName("微信", -1).isEmpty()
                && Contact.find("张三").isEmpty());
    }

    @Test
    public void tappingRowsLaunchesThem() {
        installApp("com.example.cal", "Calendar");
        addContact("7", "Calvin", "5550100");
        sms.row("inbox", "_id", "1", "address", "5550100", "date", 2L, "body", "call me back");
        media.row("external_audio_media", "_id", 9L, "title", "California", "album", "Hotel", "artist", "Eagles",
                "_data", "/sdcard/cal.mp3", "_display_name", "california.mp3", "duration", 390000L);
        via.row("bookmarks", "_id", 1L, "title", "Calculator online", "url", "https://calc.example.com");
        openSearch();
        awaitIndexed("calendar", "Calvin");

        // a launch closes the search screen (auto close), so each tap starts from the launcher icon
        Intent started = tap("cal", 1013);
        assertEquals(new ComponentName("com.example.cal", "com.example.cal.Main"), started.getComponent());
        assertEquals(Uri.parse("content://com.android.contacts/contacts/7"), tap("cal", 1016).getData());
        assertEquals(Uri.parse("smsto:5550100"), tap("cal", 1018).getData());
        assertEquals(Uri.parse("content://media/external/audio/media/9"), tap("cal", 1014).getData());
        assertEquals(Uri.parse("https://calc.example.com"), tap("cal", 1033).getData());
        assertEquals(Uri.parse("http://www.example.com"), tap("www.example.com", 1012).getData());

        SearchActivity search = openSearch();
        row(search, type(search, "cal", 1016), 1016).findViewById(R.id.ic_call).performClick();
        assertEquals(Uri.parse("tel:5550100"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void longGroupShowsMoreAndFewer() {
        for (int i = 1; i <= 7; i++) addContact(String.valueOf(i), "Cal " + i, "555010" + i);
        SearchActivity search = openSearch();
        awaitIndexed("Cal 7");

        List<Suggestion> rows = type(search, "cal", 1036);
        assertEquals(5, count(rows, 1016));
        click(search, rows, 1036);
        rows = await(search, 1037);
        assertEquals(7, count(rows, 1016));
        assertEquals(0, count(rows, 1036));
        click(search, rows, 1037);
        rows = await(search, 1036);
        assertEquals(5, count(rows, 1016));
    }

    // ---- rules ----

    @Test
    public void eachSourceFollowsItsPreference() {
        installApp("com.example.cal", "Calendar");
        addContact("7", "Calvin", "5550100");
        AppPreferences.from(app).edit().putBoolean("contact_suggestion", false).commit();
        SearchActivity search = openSearch();
        awaitIndexed("calendar", "Calvin");

        List<Suggestion> rows = type(search, "cal", 1013);
        assertEquals(0, count(rows, 1016));

        AppPreferences.from(app).edit().putBoolean("contact_suggestion", true)
                .putBoolean("app_suggestion", false).commit();
        rows = type(search, "calv", 1016);
        assertEquals(0, count(rows, 1013));
    }

    @Test
    public void fourOrMoreAppsFoldIntoOneRow() {
        installApp("com.example.a", "Cal A");
        installApp("com.example.b", "Cal B");
        installApp("com.example.c", "Cal C");
        installApp("com.example.d", "Dal D");
        SearchActivity search = openSearch();
        awaitIndexed("cal a", "dal d");

        assertEquals(3, count(type(search, "cal", 1013), 1013));
        List<Suggestion> rows = type(search, "al", 1042);
        assertEquals(0, count(rows, 1013));
        assertEquals(4, find(rows, 1042).getAppSugs().size());
        RecyclerView icons = row(search, rows, 1042).findViewById(R.id.list);
        assertEquals(4, icons.getAdapter().getItemCount());
    }

    @Test
    public void mathRowEvaluatesAndContinues() {
        SearchActivity search = openSearch();

        // full-width brackets and × as typed on a Chinese keyboard
        List<Suggestion> rows = type(search, "（6）×7", 1017);
        assertEquals("(6)*7 = 42", text(search, rows, 1017, R.id.tv_text));
        row(search, rows, 1017).findViewById(R.id.iv_continue).performClick();
        assertEquals("42", ((EditText) search.findViewById(R.id.et_bar)).getText().toString());

        // the x of a function name is no multiplication
        assertEquals("3.72", find(type(search, "exp(1)+1", 1017), 1017).getMathInfo().getResult());
        // unparsable or undefined: no maths row
        assertEquals(0, count(type(search, "1+", -4), 1017));
        assertEquals(0, count(type(search, "1/0", -4), 1017));
    }

    // ---- helpers ----

    /** The launcher icon: EntryActivity opens the search box (the default entry mode). */
    private SearchActivity openSearch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, EntryActivity.class);
        Robolectric.buildActivity(EntryActivity.class, launcher).setup();
        Intent intent = shadowOf(app).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        idle();
        return search;
    }

    private void installApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private void addContact(String id, String name, String number) {
        contacts.row("contacts", "_id", id, "display_name", name);
        contacts.row("data_phones", "contact_id", id, "data1", number);
        contacts.row("phone_lookup", "number", number, "display_name", name);
    }

    /** Indexing runs in the background when the search screen starts. */
    private void awaitIndexed(String... names) {
        waitUntil(() -> {
            for (String name : names) {
                if (com.soldevex.search.db.green.Application.findListByName(name, -1).isEmpty()
                        && Contact.find(name).isEmpty()) {
                    return false;
                }
            }
            return true;
        });
    }

    private static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) return;
            sleep();
        }
        fail("timed out");
    }

    private List<Suggestion> type(SearchActivity search, String text, int... awaitedTypes) {
        ((EditText) search.findViewById(R.id.et_bar)).setText(text);
        return await(search, awaitedTypes);
    }

    /** Waits until the list shows a row of each type. */
    private List<Suggestion> await(SearchActivity search, int... awaitedTypes) {
        for (int i = 0; i < 1000; i++) {
            idle();
            List<Suggestion> rows = rows(search);
            boolean all = true;
            for (int type : awaitedTypes) all &= count(rows, type) > 0;
            if (all) {
                // let late groups of the same query come in too
                for (int j = 0; j < 10; j++) {
                    sleep();
                    idle();
                }
                return rows(search);
            }
            sleep();
        }
        fail("no rows of types " + java.util.Arrays.toString(awaitedTypes) + " in " + rows(search));
        return null;
    }

    private List<Suggestion> rows(SearchActivity search) {
        RecyclerView list = search.findViewById(R.id.lv_suggestion);
        return new ArrayList<>(((BaseSuggestionAdapter) list.getAdapter()).getSuggestions());
    }

    private View row(SearchActivity search, List<Suggestion> rows, int type) {
        RecyclerView list = search.findViewById(R.id.lv_suggestion);
        int position = rows.indexOf(find(rows, type));
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(SearchActivity search, List<Suggestion> rows, int type, int viewId) {
        return ((TextView) row(search, rows, type).findViewById(viewId)).getText().toString();
    }

    private void click(SearchActivity search, List<Suggestion> rows, int type) {
        row(search, rows, type).performClick();
        idle();
    }

    private Intent tap(String query, int type) {
        SearchActivity search = openSearch();
        click(search, type(search, query, type), type);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue("nothing started for " + type, started != null);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return started;
    }

    private static Suggestion find(List<Suggestion> rows, int type) {
        for (Suggestion s : rows) if (s.getType() == type) return s;
        fail("no row of type " + type + " in " + rows);
        return null;
    }

    private static int count(List<Suggestion> rows, int type) {
        int n = 0;
        for (Suggestion s : rows) if (s.getType() == type) n++;
        return n;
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

    /**
     * A content provider over an in-memory SQLite database, one table per URI path
     * ("content://sms/inbox" is table inbox), so selections, sort orders and limits run as on a
     * phone. phone_lookup/<number> looks a number up.
     */
    public static class Store extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            return true;
        }

        void table(String name, String... columns) {
            db.execSQL("CREATE TABLE " + name + " (" + TextUtils.join(",", columns) + ")");
        }

        void clear(String table) {
            db.delete(table, null, null);
        }

        void row(String table, Object... keysAndValues) {
            ContentValues values = new ContentValues();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                Object value = keysAndValues[i + 1];
                if (value instanceof Long) values.put((String) keysAndValues[i], (Long) value);
                else values.put((String) keysAndValues[i], (String) value);
            }
            db.insert(table, null, values);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> path = uri.getPathSegments();
            if ("phone_lookup".equals(path.get(0))) {
                return db.query("phone_lookup", projection, "number = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
            }
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(TextUtils.join("_", path));
            return builder.query(db, projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
