/*
 * Tests PreferenceActivity and the pages it shows. open builds the activity, with an optional
 * "screen" extra that picks the page. page reads the PreferenceFragment in fl_fragment. click
 * finds the list row whose adapter item is the wanted preference and clicks it, as a user's tap
 * would, then idles so posted work runs. Each test then checks what the tap stored, started,
 * requested or redrew: stored preferences, started intents, requested permissions, notifications,
 * files, widgets and component states. pageDefaultsEqualCodeDefaults ties the page XML defaults to
 * the values AppPreferences reads when they are unset.
 */
package com.soldevex.search;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.soldevex.search.app_widget.WidgetProvider;
import com.soldevex.search.app_widget.WidgetRoundProvider;
import com.soldevex.search.app_widget.WidgetRoundProviderDark;
import com.soldevex.search.b.WeatherManager;
import com.soldevex.search.components.EntryActivity;
import com.soldevex.search.components.search.view.activity.PickApplicationActivity;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.db.green.History;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.preference.view.PreferenceActivity;
import com.soldevex.search.preference.view.pages.HomePreferenceFragment;
import com.soldevex.search.preference.view.pages.LaunchPreferenceFragment;
import com.soldevex.search.util.DensityUtils;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * These toggles are read through isEnabled(key) in readAll, next to the no-argument getters.
     */
    private static final String[] SUGGESTION_KEYS = {"app_suggestion", "contact_suggestion", "sms_suggestion",
            "audio_suggestion", "history_suggestion", "math_suggestion", "net_suggestion", "translation_suggestion",
            "quick_suggestion", "weather_suggestion", "package_suggestion", "via_bookmark_suggestion"};

    private Application app;

    @Before
    public void setUp() {
        app = AppHarness.reset();
    }

    /** A page, as the home page's rows open it (null: the home page). */
    private ActivityController<PreferenceActivity> open(String screen) {
        Intent intent = new Intent(app, PreferenceActivity.class);
        if (screen != null) intent.putExtra("screen", screen);
        // setup runs create, start and resume, so the page fragment is attached and its list view
        // exists.
        return Robolectric.buildActivity(PreferenceActivity.class, intent).setup();
    }

    private static PreferenceFragment page(Activity activity) {
        // PreferenceFragment lives in the framework FragmentManager, not the support one.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fl_fragment);
    }

    /** Taps the row of the preference with this key, as the list does. */
    private static void click(Activity activity, String key) {
        PreferenceFragment page = page(activity);
        ListView list = page.getView().findViewById(android.R.id.list);
        Preference preference = page.findPreference(key);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by identity against the Preference object, so header or category
            // rows never match.
            if (list.getAdapter().getItem(i) == preference) {
                // A null view is enough for the list's item click to reach the preference.
                list.performItemClick(null, i, i);
                AppHarness.idle(0);
                return;
            }
        }
        // A key that is missing from the page, such as easter before it is unlocked, fails loudly
        // here.
        throw new AssertionError("no row " + key);
    }

    @Test
    public void settingsOpenOnHomeAndLinkToThePages() {
        SearchActivity search = AppHarness.openFromLauncher();
        AppHarness.clickMenu(search, R.id.menu_setting);
        ShadowActivity.IntentForResult settings = shadowOf(search).getNextStartedActivityForResult();
        // the search screen rebuilds itself when the settings return with this code
        assertEquals(233, settings.requestCode);
        Activity home = Robolectric.buildActivity(PreferenceActivity.class, settings.intent).setup().get();
        assertTrue(page(home) instanceof HomePreferenceFragment);
        assertEquals(app.getString(R.string.more),
                ((AppCompatActivity) home).getSupportActionBar().getTitle().toString());
        shadowOf(home).clickMenuItem(R.id.menu_help);
        assertEquals("http://www.searchapp.example/search/help", shadowOf(home).getNextStartedActivity().getDataString());

        click(home, "quick_access");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PreferenceActivity.class.getName(), next.getComponent().getClassName());
        // quick_access opens the same activity again, this time with "screen" set to "launch".
        assertEquals("launch", next.getStringExtra("screen"));
        Activity launch = Robolectric.buildActivity(PreferenceActivity.class, next).setup().get();
        assertTrue(page(launch) instanceof LaunchPreferenceFragment);
        // The permission banner shows only on the home page.
        assertEquals(View.GONE, launch.findViewById(R.id.warn).getVisibility());
    }

    @Test
    public void bannerAsksForPermissionsAndCanBeDismissedForGood() {
        Activity home = open(null).get();
        View warn = home.findViewById(R.id.warn);
        // With nothing granted, the banner is visible.
        assertEquals(View.VISIBLE, warn.getVisibility());

        warn.performClick();
        // Tapping the banner requests permissions.
        assertNotNull(shadowOf(home).getLastRequestedPermission());

        home.findViewById(R.id.iv_close).performClick();
        // The close button hides the banner and stores the choice, which the next check reads
        // back.
        assertEquals(View.GONE, warn.getVisibility());
        assertTrue(AppPreferences.getInstance(app).isNotAlertPermission());
        // a later permission result (e.g. the backup's storage request) keeps it hidden
        home.onRequestPermissionsResult(233, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, warn.getVisibility());
        // A newly opened home page reads the stored choice and stays hidden.
        assertEquals(View.GONE, open(null).get().findViewById(R.id.warn).getVisibility());
    }

    @Test
    public void bannerHiddenWhenGranted() {
        // With these three permissions granted, there is nothing to ask for, so the banner stays
        // hidden.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(View.GONE, open(null).get().findViewById(R.id.warn).getVisibility());
    }

    @Test
    public void homeClearsHistoryAndShowsEasterEntryOnceUnlocked() {
        new History("weather", 1L).save();
        Activity home = open(null).get();
        // The easter row is absent until the easter egg flag is set.
        assertNull(page(home).findPreference("easter"));
        click(home, "clear_history");
        assertTrue(History.findHistoryByText("", -1).isEmpty());

        AppPreferences.getInstance(app).getEditor().putBoolean("easter_egg", true).commit();
        // The page is reopened because the row's presence is decided when the page is built.
        home = open(null).get();
        click(home, "easter");
        assertEquals("easter", shadowOf(home).getNextStartedActivity().getStringExtra("screen"));
    }

    @Test
    public void backupAsksForStorageThenWritesTheProviders() throws Exception {
        Activity home = open(null).get();
        // Without storage permission, the first click only requests it.
        click(home, "backup");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // RxJavaPlugins.reset in finally drops the AppHarness.ioWorkAtOnce hooks even when the
        // click throws.
        AppHarness.ioWorkAtOnce();
        try {
            click(home, "backup");
        } finally {
            RxJavaPlugins.reset();
        }
        String toast = ShadowToast.getTextOfLatestToast();
        SearchProvider[] saved;
        // The file path is read from the toast text, starting at its first '/'.
        try (FileReader reader = new FileReader(toast.substring(toast.indexOf('/')))) {
            saved = new Gson().fromJson(reader, SearchProvider[].class);
        }
        // all providers, the four of the first run
        List<SearchProvider> all = SearchProvider.findAllProviders();
        // Providers are compared in order by id, URL and type against the ones stored in the
        // database.
        assertEquals(4, saved.length);
        for (int i = 0; i < saved.length; i++) {
            assertEquals(all.get(i).getId(), saved[i].getId());
            assertEquals(all.get(i).getUrl(), saved[i].getUrl());
            assertEquals(all.get(i).getType(), saved[i].getType());
        }
    }

    @Test
    public void launchPageTurnsTheNotificationOnAndOff() {
        Activity launch = open("launch").get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each tap toggles the switch, and the notification with id 233 follows it.
        click(launch, "show_notification"); // on
        assertNotNull(shadowOf(nm).getNotification(233));
        click(launch, "show_notification"); // off
        assertNull(shadowOf(nm).getNotification(233));
    }

    @Test
    public void startActionChangedJustBeforeLeavingStillRebuildsTheNotification() {
        ActivityController<PreferenceActivity> controller = open("launch");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        click(controller.get(), "show_notification"); // on
        Preference action = page(controller.get()).findPreference("notification_start_action");
        // Calling the listener directly does not persist the value, so the next line stores it the
        // way the preference would.
        assertTrue(action.getOnPreferenceChangeListener().onPreferenceChange(action, "first_tab"));
        AppPreferences.getInstance(app).getEditor().putString("notification_start_action", "first_tab").commit();
        // Leaving the page rebuilds the notification. After the idle, its content intent carries
        // the new start action.
        controller.pause().stop().destroy();
        AppHarness.idle(1000);
        assertEquals("com.soldevex.search.FIRST_TAB",
                shadowOf(shadowOf(nm).getNotification(233).contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void clipListenerStaysOffWithoutPermissions() {
        Activity launch = open("launch").get();
        // Without the needed permissions, the tap leaves clip listening off.
        click(launch, "clip_listen"); // try to turn it on
        assertFalse(AppPreferences.getInstance(app).isClipListen());
    }

    @Test
    public void detailPageStoresTheChosenBrowser() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://searchapp.example"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        browser.activityInfo.applicationInfo.packageName = "org.example.browser";
        browser.nonLocalizedLabel = "Browser";
        // Registering this resolver result makes the browser appear in the chooser for a view
        // intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);

        Activity detail = open("detail").get();
        click(detail, "target_browser");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The choices are the installed browsers followed by the follow-system item.
        assertEquals(Arrays.asList("Browser", app.getString(R.string.follow_sys)), toStrings(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(0);
        // The chosen browser is stored as an intent string that names its component.
        assertTrue(AppPreferences.getInstance(app).getTargetBrowser().contains("component=org.example.browser/.Main"));
        shadowOf(dialog).clickOnItem(1);
        // Follow-system stores an empty string.
        assertEquals("", AppPreferences.getInstance(app).getTargetBrowser());
    }

    private static List<String> toStrings(CharSequence[] items) {
        List<String> list = new ArrayList<>();
        for (CharSequence item : items) list.add(item.toString());
        return list;
    }

    @Test
    public void widgetMarginIsStoredWithinBoundsAndRedrawsWidgets() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // One widget is placed for each of the three providers, so the redraw must reach all of
        // them.
        int[] placed = {widgets.createWidget(WidgetProvider.class, R.layout.widget),
                widgets.createWidget(WidgetRoundProvider.class, R.layout.widget_round),
                widgets.createWidget(WidgetRoundProviderDark.class, R.layout.widget_round_dark)};

        ActivityController<PreferenceActivity> controller = open("widget");
        click(controller.get(), "widget_margin");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        SeekBar bar = dialog.findViewById(R.id.sb);
        bar.setProgress(40);
        // The seek bar is capped at 15, so setting it to 40 leaves it at 15.
        assertEquals(15, bar.getProgress());
        // Dismissing the dialog is what stores the value.
        dialog.dismiss();
        AppHarness.idle(0);
        assertEquals(15, AppPreferences.getInstance(app).getWidgetMargin());

        // closing the page redraws every placed widget with the new margin
        controller.pause().stop().destroy();
        for (int id : placed) {
            // The left padding of each widget's root is the margin converted from dp to pixels.
            assertEquals(DensityUtils.dpToPx(app, 15), widgets.getViewFor(id).findViewById(R.id.ll_root).getPaddingLeft());
        }
    }

    @Test
    public void firstPageKeepsThePickedWeatherApp() {
        Activity first = open("first").get();
        // Turning the switch on opens PickApplicationActivity for a result, with "pick" set to
        // true.
        click(first, "enable_weather_action"); // on
        ShadowActivity.IntentForResult pick = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(PickApplicationActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertTrue(pick.intent.getBooleanExtra("pick", false));
        // The picked package comes back in the "app" extra, and the weather manager keeps it.
        shadowOf(first).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("app", "org.example.weather"));
        assertEquals("org.example.weather", WeatherManager.getInstance(app).getAction());
    }

    @Test
    public void permissionPageOpensTheOverlaySettings() {
        Activity permission = open("permission").get();
        click(permission, "go_float");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(permission).getNextStartedActivity().getAction());
    }

    @Test
    public void easterPageHidesAndShowsTheLauncherIcon() {
        Activity easter = open("easter").get();
        ComponentName entry = new ComponentName(app, EntryActivity.class);
        // Each tap flips the enabled state of the launcher's EntryActivity component.
        click(easter, "hide_icon"); // off
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(entry));
        click(easter, "hide_icon"); // on
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(entry));
    }

    /** A page stores its XML defaults when first shown: they must equal what the code reads when unset. */
    @Test
    public void pageDefaultsEqualCodeDefaults() throws Exception {
        AppPreferences preferences = AppPreferences.getInstance(app);
        // These values are read before any page has been shown, so they are the code defaults for
        // unset keys.
        List<Object> before = readAll(preferences);
        for (String screen : new String[]{null, "launch", "prefer", "detail", "first", "widget", "suggestion", "permission"}) {
            // Opening each page writes that page's XML defaults into the shared preferences.
            open(screen);
        }
        // This proves the defaults really were written, so the equality below compares stored
        // values with code defaults.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("tap_to_search"));
        // Any XML default that differs from the code's own default shows up as a differing
        // "name=value" entry.
        assertEquals(before, readAll(preferences));
    }

    private static List<Object> readAll(AppPreferences preferences) throws Exception {
        List<Object> values = new ArrayList<>();
        for (Method method : AppPreferences.class.getMethods()) {
            // Only no-argument getters declared on AppPreferences itself are read, and methods
            // that return an Editor are skipped.
            if (method.getParameterTypes().length == 0 && method.getDeclaringClass() == AppPreferences.class
                    && method.getReturnType() != SharedPreferences.Editor.class) {
                values.add(method.getName() + "=" + method.invoke(preferences));
            }
        }
        for (String key : SUGGESTION_KEYS) values.add(key + "=" + preferences.isEnabled(key));
        return values;
    }
}
