/*
 * Tests the entry points that work while the app is in the background: the clipboard popup, the
 * swipe-up strip drawn by KeepService, and the start notification, including how the boot
 * broadcast starts them. setUp allows overlays and reports the app's process with service
 * importance, so the app is not in front. Services the app starts are only recorded, so
 * runClipboardListener and runKeepService build each one from the recorded intent and deliver its
 * start command. Timing is checked by calling idle with a duration between the checks.
 */
package com.soldevex.search;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.EntryActivity;
import com.soldevex.search.components.keep.KeepService;
import com.soldevex.search.popup.SlideUpTrigger;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.service.ClipboardListenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static com.soldevex.search.AppHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The quick entries that work in the background: clipboard popup, swipe-up strip,
 * notification and boot.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickEntriesTest {

    private MyApp app;

    @Before
    public void setUp() {
        app = AppHarness.reset();
        ShadowSettings.setCanDrawOverlays(true);
        // the app is in the background, some other app in front
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        // Service importance rather than foreground marks the process as not in front, matching
        // the comment above.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    @Test
    public void afterBootCopiedTextPopsUpAndTapSearchesIt() {
        AppPreferences.from(app).edit().putBoolean("clip_listen", true).commit();
        // With clip_listen on, the boot broadcast makes the app start ClipboardListenService,
        // which is then run from the recorded intent.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(10);
        runClipboardListener(shadowOf(app).getNextStartedService());

        copy("复制的文字");
        // The popup counts as shown when its content view has a parent.
        View popup = MyApp.getInstance().getPopupManager().getContentView();
        assertNotNull(popup.getParent());

        // Tapping the popup sends a web search for the copied text to this app's own package.
        popup.performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals(app.getPackageName(), search.getPackage());
        assertEquals("复制的文字", search.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void popupHidesAfterFiveSeconds() {
        startClipboardListener();
        copy("文字");
        View popup = MyApp.getInstance().getPopupManager().getContentView();
        // At 4 s the popup must still be attached; after two more seconds, 6 s in all, more than
        // the 5.6 s it needs has passed.
        idle(4000);
        assertNotNull(popup.getParent());
        // 5 s, then its 0.6 s shrinking
        idle(2000);
        assertNull(popup.getParent());
    }

    @Test
    public void refusedOverlayTurnsClipListenOff() {
        AppPreferences.from(app).edit().putBoolean("clip_listen", true).commit();
        ShadowSettings.setCanDrawOverlays(false);
        startClipboardListener();
        copy("文字");
        // With overlays refused, the first copy makes the listener turn clip_listen off and show
        // the missing-permission toast.
        assertFalse(AppPreferences.from(app).isClipboardListenEnabled());
        assertEquals(app.getString(R.string.no_float_window_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipeUpFromStripOpensAssist() {
        AppPreferences.from(app).edit().putBoolean("slide_up_to_start", true).commit();
        // the system connects the accessibility service (after boot, or when it is turned on)
        KeepService service = Robolectric.buildService(KeepService.class).create().get();
        // onServiceConnected is protected, so reflection calls it the way the system would.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        View strip = SlideUpTrigger.getInstance(service).getContentView();
        assertNotNull("no strip shown", strip);
        assertNotNull(strip.getParent());

        // An upward swipe of 40 px (1000 to 960) starts nothing, while 50 px (1000 to 950) starts
        // EntryActivity with ACTION_ASSIST, so the threshold lies between the two.
        swipe(strip, 1000, 960);
        assertNull(shadowOf(app).getNextStartedActivity());
        swipe(strip, 1000, 950);
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals(Intent.ACTION_ASSIST, entry.getAction());
    }

    @Test
    public void slideDebugShowsRedAndOffHidesStrip() {
        // enableSlideDebug sends a command to KeepService that runKeepService then delivers; in
        // debug mode the strip is drawn in the red colour.
        KeepService.enableSlideDebug(app);
        View strip = runKeepService().getContentView();
        assertEquals(ContextCompat.getColor(app, R.color.red), ((ColorDrawable) strip.getBackground()).getColor());
        // disableSlide sends a second command; once it is delivered, the same strip view has been
        // removed.
        KeepService.disableSlide(app);
        runKeepService();
        assertNull(strip.getParent());
    }

    @Test
    public void refusedOverlayTurnsSlideOff() {
        AppPreferences.from(app).edit().putBoolean("slide_up_to_start", true).commit();
        ShadowSettings.setCanDrawOverlays(false);
        // With overlays refused, delivering the enable command turns slide_up_to_start off.
        KeepService.enableSlide(app);
        runKeepService();
        assertFalse(AppPreferences.from(app).isSlideEnabled());
    }

    @Test
    public void notificationStartsEntryWithModeAction() {
        // Each notification_start_action value is paired with the action expected on the
        // EntryActivity intent inside the notification's contentIntent.
        String[][] modes = {{"search_box", Intent.ACTION_WEB_SEARCH},
                {"screen_search", "com.soldevex.search.SCREEN_SEARCH"},
                {"first_tab", "com.soldevex.search.FIRST_TAB"}};
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String[] mode : modes) {
            AppPreferences.from(app).edit().putBoolean("show_notification", true)
                    .putString("notification_start_action", mode[0]).commit();
            // Each pass sends the boot broadcast again so the notification is posted again with
            // the new mode, then read back by its id.
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            idle(10);
            Notification notification = shadowOf(manager).getNotification(233);
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(EntryActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(mode[1], tap.getAction());
        }
        // turned off: SettingsTest.launchPageTurnsTheNotificationOnAndOff
    }

    private void startClipboardListener() {
        ClipboardListenService.start(app);
        runClipboardListener(shadowOf(app).getNextStartedService());
    }

    private void runClipboardListener(Intent started) {
        assertEquals(ClipboardListenService.class.getName(), started.getComponent().getClassName());
        // create then startCommand runs onCreate and onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(ClipboardListenService.class, started).create().startCommand(0, 1);
    }

    private void copy(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, text));
        // idle lets the clipboard change reach the listener before the test checks.
        idle(10);
    }

    /**
     * Hands the command the app sent to KeepService to the service, as the system would.
     */
    private SlideUpTrigger runKeepService() {
        // Takes the next recorded service intent, so each enable or disable call must be followed
        // by exactly one runKeepService.
        Intent command = shadowOf(app).getNextStartedService();
        KeepService service = Robolectric.buildService(KeepService.class, command).create().get();
        // onStartCommand is called directly with the same intent, flags 0 and startId 1.
        service.onStartCommand(command, 0, 1);
        return SlideUpTrigger.getInstance(service);
    }

    private static void swipe(View strip, int fromY, int toY) {
        // A down at fromY and an up 100 ms later at toY, both at x 10; no move events are sent in
        // between.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, toY, 0));
    }
}
