/*
 * Robolectric tests of suggestions built from the phone's own data. setUp registers an in-memory
 * SQLite content provider, Store, under each authority the app reads (contacts, sms, media and the
 * bookmarks database) and creates the tables and columns it queries; with web sources off and IO
 * work run at once, every row comes from data a test inserts. The search-screen tests install apps
 * and add rows, open SearchActivity from the launcher, wait for the background index of apps and
 * contacts, then type a query through AppHarness and inspect the returned Suggestion list by type
 * number. The others build the older adapters and presenters directly against a counting
 * ISearchView.
 */
package com.soldevex.search;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.db.green.Contact;
import com.soldevex.search.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import static com.soldevex.search.AppHarness.await;
import static com.soldevex.search.AppHarness.count;
import static com.soldevex.search.AppHarness.find;
import static com.soldevex.search.AppHarness.idle;
import static com.soldevex.search.AppHarness.installApp;
import static com.soldevex.search.AppHarness.nextStarted;
import static com.soldevex.search.AppHarness.openFromLauncher;
import static com.soldevex.search.AppHarness.row;
import static com.soldevex.search.AppHarness.type;
import static com.soldevex.search.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Suggestions from the phone's own data: the phone's apps, contacts, SMS, music and Via
 * bookmarks are filled through Robolectric, and the search screen is opened the way the launcher
 * icon opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSuggestionsTest {

    private Application app;
    /**
     * One Store per authority, each kept so tests can add rows to its tables or clear them.
     */
    private Store contacts, sms, media, via;

    @Before
    public void setUp() {
        app = AppHarness.reset();
        // no web sources: these tests stay on the phone's own data
        AppHarness.webSourcesOff();
        // every source answers within the search, so a missing row is really missing
        AppHarness.ioWorkAtOnce();
        contacts = Robolectric.setupContentProvider(Store.class, "com.android.contacts");
        contacts.table("contacts", "_id", "display_name");
        contacts.table("data_phones", "contact_id", "data1");
        contacts.table("phone_lookup", "number", "display_name");
        sms = Robolectric.setupContentProvider(Store.class, "sms");
        // A column may carry an SQL type after its name; "date INTEGER" is passed straight into
        // CREATE TABLE.
        sms.table("inbox", "_id", "address", "person", "date INTEGER", "body");
        media = Robolectric.setupContentProvider(Store.class, "media");
        media.table("external_audio_media", "_id INTEGER", "title", "album", "artist", "_data", "_display_name", "duration INTEGER");
        via = Robolectric.setupContentProvider(Store.class, "mark.via.database");
        via.table("bookmarks", "_id INTEGER", "title", "url");
    }

    @After
    public void tearDown() {
        // Clears any RxJava plugin hooks so a scheduler change made in setUp does not carry over
        // into the next test.
        RxJavaPlugins.reset();
    }

    // ---- jobs ----

    /** One match for "cal" in each of the phone's sources. */
    private void fillPhone() {
        installApp("com.example.cal", "Calendar");
        // The SMS below comes from Calvin's number, so its sender resolves through phone_lookup to
        // "Calvin", as asserted further down.
        addContact("7", "Calvin", "5550100");
        sms.row("inbox", "_id", "1", "address", "5550100", "date", 2L, "body", "call me back");
        media.row("external_audio_media", "_id", 9L, "title", "California", "album", "Hotel", "artist", "Eagles",
                "_data", "/sdcard/cal.mp3", "_display_name", "california.mp3", "duration", 390000L);
        via.row("bookmarks", "_id", 1L, "title", "Calculator online", "url", "https://calc.example.com");
    }

    @Test
    public void typedQueryShowsEachSourceInItsOwnCard() {
        fillPhone();
        SearchActivity search = openFromLauncher();
        // The names are given in the form the index is searched with; the app row text asserted
        // below is "calendar".
        awaitIndexed("calendar", "Calvin");

        List<Suggestion> rows = type(search, "cal", 1013, 1016, 1018, 1014, 1033);

        // The list always opens with a -1 row and ends with a -4 row around the cards.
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
        // The music row shows artist and album in lower case, joined with " - ".
        assertEquals("eagles - hotel", text(search, rows, 1014, R.id.tv_text));
        assertEquals("https://calc.example.com", rows.get(types.indexOf(1033)).getViaBookMark().getUrl());

        // With text on the clipboard, a query of one space is enough to get a 1027 row holding
        // that text.
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "copied words"));
        assertEquals("copied words", find(type(search, " ", 1027), 1027).getText());
        // Text that looks like an address yields a 1012 row whose text is the typed address.
        assertEquals("www.example.com", find(type(search, "www.example.com", 1012), 1012).getText());
    }

    @Test
    public void appsAndContactsAreIndexedWithPinyin() {
        installApp("com.tencent.mm", "微信");
        addContact("3", "张三", "13800000000");
        SearchActivity search = openFromLauncher();
        awaitIndexed("微信", "张三");

        // Pinyin matching: "wx" matches the app by initials, while the contact matches both the
        // full spelling "zhangsan" and the initials "zs".
        assertEquals("微信", find(type(search, "wx", 1013), 1013).getAppInfo().getLabel());
        assertEquals("张三", find(type(search, "zhangsan", 1016), 1016).getContactInfo().getName());
        assertEquals("张三", find(type(search, "zs", 1016), 1016).getContactInfo().getName());

        // the next start drops what is no longer on the phone
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.tencent.mm", "com.tencent.mm.Main"));
        shadowOf(app.getPackageManager()).removePackage("com.tencent.mm");
        contacts.clear("contacts");
        openFromLauncher();
        waitFor(() -> com.soldevex.search.db.green.Application.findListByName("微信", -1).isEmpty()
                && Contact.find("张三").isEmpty());
    }

    @Test
    public void tappingRowsLaunchesThem() {
        fillPhone();
        openFromLauncher();
        awaitIndexed("calendar", "Calvin");

        Intent started = tap("cal", 1013);
        assertEquals(new ComponentName("com.example.cal", "com.example.cal.Main"), started.getComponent());
        assertEquals(Uri.parse("content://com.android.contacts/contacts/7"), tap("cal", 1016).getData());
        assertEquals(Uri.parse("smsto:5550100"), tap("cal", 1018).getData());
        assertEquals(Uri.parse("content://media/external/audio/media/9"), tap("cal", 1014).getData());
        assertEquals(Uri.parse("https://calc.example.com"), tap("cal", 1033).getData());
        assertEquals(Uri.parse("http://www.example.com"), tap("www.example.com", 1012).getData());

        SearchActivity search = openFromLauncher();
        // The contact row's call icon dials the number directly with a tel: URI.
        row(search, type(search, "cal", 1016), 1016).findViewById(R.id.ic_call).performClick();
        assertEquals(Uri.parse("tel:5550100"), nextStarted().getData());
    }

    @Test
    public void longGroupShowsMoreAndFewer() {
        // Seven contacts, "Cal 1" to "Cal 7", with numbers 5550101 to 5550107.
        for (int i = 1; i <= 7; i++) addContact(String.valueOf(i), "Cal " + i, "555010" + i);
        SearchActivity search = openFromLauncher();
        awaitIndexed("Cal 7");

        // A long group first shows 5 contacts and a 1036 row; clicking it shows all 7 and swaps in
        // a 1037 row, which collapses the group back to 5.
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
    public void sourceTurnedOffGivesNoRows() {
        installApp("com.example.cal", "Calendar");
        addContact("7", "Calvin", "5550100");
        // Contacts are still indexed, as awaitIndexed shows, but with contact_suggestion off the
        // query gives no 1016 rows.
        AppPreferences.from(app).edit().putBoolean("contact_suggestion", false).commit();
        SearchActivity search = openFromLauncher();
        awaitIndexed("calendar", "Calvin");

        assertEquals(0, count(type(search, "cal", 1013), 1016));
    }

    @Test
    public void fourOrMoreAppsFoldIntoOneRow() {
        installApp("com.example.a", "Cal A");
        installApp("com.example.b", "Cal B");
        installApp("com.example.c", "Cal C");
        installApp("com.example.d", "Dal D");
        SearchActivity search = openFromLauncher();
        awaitIndexed("cal a", "dal d");

        // "cal" matches three apps, which stay as three separate 1013 rows; "al" also matches "Dal
        // D", and four matches fold into a single 1042 row that holds all four.
        assertEquals(3, count(type(search, "cal", 1013), 1013));
        List<Suggestion> rows = type(search, "al", 1042);
        assertEquals(0, count(rows, 1013));
        assertEquals(4, find(rows, 1042).getAppSugs().size());
        RecyclerView icons = row(search, rows, 1042).findViewById(R.id.list);
        assertEquals(4, icons.getAdapter().getItemCount());
    }

    @Test
    public void mathRowEvaluatesAndContinues() {
        SearchActivity search = openFromLauncher();

        // full-width brackets and × as typed on a Chinese keyboard
        List<Suggestion> rows = type(search, "（6）×7", 1017);
        // The full-width brackets and × are turned into "(6)*7" before evaluating, and the row
        // shows the expression with its result.
        assertEquals("(6)*7 = 42", text(search, rows, 1017, R.id.tv_text));
        row(search, rows, 1017).findViewById(R.id.iv_continue).performClick();
        // The continue icon puts the result into the search box so the sum can be extended.
        assertEquals("42", AppHarness.box(search).getText().toString());

        // the x of a function name is no multiplication
        assertEquals("3.72", find(type(search, "exp(1)+1", 1017), 1017).getMathInfo().getResult());
        // unparsable: no maths row
        assertEquals(0, count(type(search, "1+"), 1017));
    }

    @Test
    public void olderListShowsEachRowAsSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OldSearchView searchView = new OldSearchView();
        // a maths result alone is listed at once
        com.soldevex.search.adapter.SuggestionAdapter list = new com.soldevex.search.adapter.SuggestionAdapter(activity, searchView);
        // Setting a maths suggestion on the older adapter lists it at once: the count becomes 1
        // and showList is called once.
        list.setMathSug(new com.soldevex.search.model.Suggestion("1+1", 1017));
        assertEquals(1, list.getCount());
        assertEquals(1, searchView.shown);

        // a recycled contact row shows the number again after a contact without one
        View contactRow = LayoutInflater.from(activity).inflate(R.layout.list_item_contact, null);
        com.soldevex.search.presenter.item.ContactPresenter contact = new com.soldevex.search.presenter.item.ContactPresenter(contactRow, searchView);
        // The contact with a blank number is bound first; the row must still show tv_text again
        // when a contact with a number is bound to it.
        contact.bind(oldContact("Ann", " "), contactRow);
        contact.bind(oldContact("Bob", "555"), contactRow);
        assertEquals(View.VISIBLE, contactRow.findViewById(R.id.tv_text).getVisibility());

        // a recycled container row holds only the item of its new suggestion
        View coolRow = LayoutInflater.from(activity).inflate(R.layout.list_item_container, null);
        com.soldevex.search.presenter.item.CoolPresenter cool = new com.soldevex.search.presenter.item.CoolPresenter(coolRow, searchView);
        View second = new View(activity);
        // Two binds to one recycled container row: only the second item's view may stay inside it.
        cool.bind(oldItem(new View(activity)), coolRow);
        cool.bind(oldItem(second), coolRow);
        ViewGroup container = coolRow.findViewById(R.id.container);
        assertEquals(1, container.getChildCount());
        assertEquals(second, container.getChildAt(0));

        // the older SMS finder takes a short key that holds one of its words
        assertTrue(new com.soldevex.search.searcher.SMSSearcher(activity).isKeyReaches("取货码"));
    }

    @Test
    public void olderAdaptersStopListeningWhenReleased() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.soldevex.search.adapter.SuggestionAdapterV2 v2 = new com.soldevex.search.adapter.SuggestionAdapterV2(new OldSearchView(), activity);
        com.soldevex.search.adapter.SuggestionAdapterV3 v3 = new com.soldevex.search.adapter.SuggestionAdapterV3(new OldSearchView(), activity);
        // A one-element array, so the anonymous observers can increase the count shared by both
        // adapters.
        final int[] refreshes = {0};
        v2.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        v3.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        // release must detach both adapters from SuggestionManager, so the change notice below
        // reaches no observer and the count stays 0.
        v2.release();
        v3.release();
        com.soldevex.search.manager.SuggestionManager.getInstance().notifyDataSetChanged();
        // Runs any posted work, so a refresh that was posted would be counted before the
        // assertion.
        idle(0);
        assertEquals(0, refreshes[0]);
    }

    // ---- helpers ----

    /** The older search screen's view, counting how often its list is shown. */
    private static class OldSearchView implements com.soldevex.search.view.ISearchView {
        /**
         * Counts showList calls; the other view callbacks do nothing.
         */
        int shown;

        public void setSearchProvider(com.soldevex.search.db.green.SearchProvider searchProvider) {
        }

        public void setBarText(String text) {
        }

        public void displaySuggestion() {
        }

        public void dismissList() {
        }

        public void showList() {
            shown++;
        }
    }

    private static com.soldevex.search.model.Suggestion oldContact(String name, String number) {
        Contact contact = new Contact();
        contact.setName(name);
        contact.setNum(number);
        // An older-model suggestion of type 1016 carrying the contact, as ContactPresenter binds
        // it.
        com.soldevex.search.model.Suggestion suggestion = new com.soldevex.search.model.Suggestion("a", 1016);
        suggestion.setContactInfo(contact);
        return suggestion;
    }

    private static com.soldevex.search.model.Suggestion oldItem(View itemView) {
        // A type 1021 suggestion whose LayoutItemInfo wraps the given view; the other arguments
        // are left null or false.
        com.soldevex.search.model.Suggestion suggestion = new com.soldevex.search.model.Suggestion("a", 1021);
        suggestion.setLayoutItemInfo(new com.soldevex.search.cool.extended.LayoutItemInfo(itemView, null, null, null, false));
        return suggestion;
    }

    /**
     * A contact spans three tables: the contact by id, its phone keyed by contact_id, and a lookup
     * row keyed by number that maps the number back to the name.
     */
    private void addContact(String id, String name, String number) {
        contacts.row("contacts", "_id", id, "display_name", name);
        contacts.row("data_phones", "contact_id", id, "data1", number);
        contacts.row("phone_lookup", "number", number, "display_name", name);
    }

    /** Indexing runs in the background when the search screen starts. */
    private static void awaitIndexed(String... names) {
        // The wait ends only when every name is found, either as an indexed app or as a contact; a
        // single missing name keeps it waiting.
        waitFor(() -> {
            for (String name : names) {
                if (com.soldevex.search.db.green.Application.findListByName(name, -1).isEmpty()
                        && Contact.find(name).isEmpty()) {
                    return false;
                }
            }
            return true;
        });
    }

    private static String text(SearchActivity search, List<Suggestion> rows, int type, int viewId) {
        return AppHarness.text(row(search, rows, type), viewId);
    }

    private static void click(SearchActivity search, List<Suggestion> rows, int type) {
        // The idle lets posted work from the click run before the caller reads what was started.
        row(search, rows, type).performClick();
        idle(50);
    }

    /** A launch closes the search screen (auto close), so each tap starts from the launcher icon. */
    private Intent tap(String query, int type) {
        SearchActivity search = openFromLauncher();
        click(search, type(search, query, type), type);
        // Any remaining started activities are drained so that later nextStarted calls see only
        // what the next tap starts.
        Intent started = nextStarted();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return started;
    }

    /**
     * A content provider over an in-memory SQLite database, one table per URI path
     * ("content://sms/inbox" is table inbox), so selections, sort orders and limits run as on a
     * phone. phone_lookup/<number> looks a number up.
     */
    public static class Store extends ContentProvider {
        /**
         * Created in onCreate, which Robolectric's setupContentProvider calls, so table and row
         * can be used on the returned Store.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so no file is written and each Store starts
            // empty.
            db = SQLiteDatabase.create(null);
            return true;
        }

        void table(String name, String... columns) {
            // For example, table("inbox", "_id", "address", "person", "date INTEGER", "body") runs
            // CREATE TABLE inbox (_id,address,person,date INTEGER,body).
            db.execSQL("CREATE TABLE " + name + " (" + TextUtils.join(",", columns) + ")");
        }

        void clear(String table) {
            db.delete(table, null, null);
        }

        /**
         * The arguments alternate key and value; a value must be a Long or a String, and Longs are
         * stored as integers.
         */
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
            // Writes are not supported here: they return null or 0, and tests fill the tables
            // through row instead.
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
