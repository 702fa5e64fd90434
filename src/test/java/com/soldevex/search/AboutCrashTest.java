package com.soldevex.search;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.customtabs.CustomTabsIntent;
import android.view.View;
import android.widget.TextView;

import com.soldevex.exceptionhandler.CrashHandler;
import com.soldevex.exceptionhandler.ErrorActivity;
import com.soldevex.locallog.Logger;
import com.soldevex.search.app_widget.WidgetProvider;
import com.soldevex.search.components.about.AboutActivityV2;
import com.soldevex.search.components.customtab.CustomTabActivityProxy;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.soldevex.search.AppHarness.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutCrashTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Thread.UncaughtExceptionHandler jvmHandler;

    @Before
    public void setUp() {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        app = AppHarness.reset();
        AppHarness.webSourcesOff();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    @Test
    public void aboutShowsVersionAndDonateCopiesAccount() {
        // The search screen's overflow menu (the clear icon of the empty box) opens the about page.
        AppHarness.clickMenu(AppHarness.openFromLauncher(), R.id.menu_about);
        Intent started = nextStarted();
        assertEquals(AboutActivityV2.class.getName(), started.getComponent().getClassName());

        AboutActivityV2 about = Robolectric.buildActivity(AboutActivityV2.class, started).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.ver)).getText().toString());
        // the entry animations play once: a later layout of the page leaves them ended
        AppHarness.idle(1100);
        View container = about.findViewById(R.id.container);
        container.layout(0, 0, container.getWidth() + 1, container.getHeight());
        assertEquals(0f, about.findViewById(R.id.iv_icon).getTranslationY(), 0f);

        about.findViewById(R.id.btn_rate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle(0);

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("donor@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void crashShowsErrorScreenRedrawsWidgetsEndsProcessAndMailsTrace() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widget = widgets.createWidget(WidgetProvider.class, R.layout.widget);
        AppPreferences.from(app).edit().putBoolean("qr", false).commit();
        // MyApp.onCreate installed the handler.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        // the placed widget was redrawn with the settings of now
        assertEquals(View.GONE, widgets.getViewFor(widget).findViewById(R.id.iv_qr).getVisibility());
        Intent started = nextStarted();
        assertEquals(ErrorActivity.class.getName(), started.getComponent().getClassName());
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, started).setup().get();
        assertEquals("java.lang.IllegalStateException: boom", ((TextView) error.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) error.findViewById(R.id.tv_detail)).getText().toString().contains("AboutCrashTest"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        error.onMailFeedBack(null);
        Intent mail = nextStarted();
        assertEquals("mailto:feedback@crash-report.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom"));
        // the older crash screen puts the trace in the mail body too
        com.example.exceptionhandler.ErrorActivity older = Robolectric.buildActivity(
                com.example.exceptionhandler.ErrorActivity.class, new Intent().putExtras(started)).setup().get();
        older.onMailFeedBack(null);
        assertTrue(nextStarted().getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom"));
    }

    @Test
    public void secondCrashWithinASecondGoesToPreviousHandler() {
        final List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn.add(e);
            }
        });
        CrashHandler.install(app, new CrashHandler.CrashCallback() {
            @Override
            public void onCrash() {
            }
        });
        Throwable first = new RuntimeException("first");
        Throwable second = new RuntimeException("second");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), first);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), second);

        assertEquals(ErrorActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, passedOn.size());
        assertEquals(second, passedOn.get(0));
    }

    @Test
    public void mailFeedbackWithoutMailAppShowsToast() {
        Intent intent = new Intent(app, ErrorActivity.class)
                .putExtra("name", "java.lang.RuntimeException").putExtra("throw", "trace");
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
        shadowOf(app).checkActivities(true);

        error.onMailFeedBack(null);

        assertEquals(app.getString(R.string.lib_ex_no_mail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inAppBrowserOpensUrlInCustomTab() {
        AppPreferences.from(app).edit().putBoolean("custom_tabs", true).commit();
        SearchActivity search = AppHarness.openFromLauncher();
        AppHarness.type(search, "https://example.com/page", Suggestion.TYPE_URL);
        AppHarness.enter(search);

        Intent proxyIntent = nextStarted();
        assertEquals(CustomTabActivityProxy.class.getName(), proxyIntent.getComponent().getClassName());
        CustomTabActivityProxy proxy = Robolectric.buildActivity(CustomTabActivityProxy.class, proxyIntent).create().get();

        Intent tab = nextStarted();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://example.com/page", tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void loggerAppendsEntryToKeyFile() throws Exception {
        final File dir = folder.newFolder("logs");
        Logger logger = new Logger() {
            @Override
            public String getBasePath() {
                return dir.getPath();
            }
        };
        logger.write("net", "GET /weather -> 200", new Date(0));

        final File log = new File(dir, "net.log");
        AppHarness.waitFor(() -> read(log).contains(">>>end"));
        assertTrue(read(log), read(log).contains("GET /weather -> 200\n>>>end"));
    }

    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
