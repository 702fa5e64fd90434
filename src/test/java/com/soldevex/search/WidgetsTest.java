/*
 * Checks the home-screen widgets through Robolectric's AppWidgetManager shadow. Each test creates
 * a widget from a provider class and a layout, takes the inflated view, and taps parts of it to
 * read the activity intent that was sent. Preferences set before creation decide what the widget
 * draws, such as the QR icon and whether the pixel widget shows the weather or the date. Weather
 * for the pixel widget comes from a row put straight into the WeatherCache table, followed by a
 * redraw through refreshPixel. The last test drives the enable and disable broadcasts and reads
 * the alarm they leave.
 */
package com.soldevex.search;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.soldevex.search.app_widget.WidgetPixelProvider;
import com.soldevex.search.app_widget.WidgetProvider;
import com.soldevex.search.app_widget.WidgetRoundProvider;
import com.soldevex.search.app_widget.WidgetRoundProviderDark;
import com.soldevex.search.app_widget.WidgetTranslucentProvider;
import com.soldevex.search.b.WeatherManager;
import com.soldevex.search.db.GreenDbManger;
import com.soldevex.search.db.green.DaoMaster;
import com.soldevex.search.db.green.WeatherCache;
import com.soldevex.search.receiver.PixelScheduleReceiver;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = AppHarness.reset();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    private void set(String key, boolean value) {
        // commit stores the value synchronously, so it is in place before the widget is created
        // and reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit();
    }

    /** Taps the view as the launcher does and returns the activity intent that was sent. */
    private Intent tap(View view) {
        view.performClick();
        // Idling after the click runs any work it posted, so an activity started from posted work
        // is caught as well.
        AppHarness.idle(0);
        return AppHarness.nextStarted();
    }

    private void assertOpensSearch(Intent intent) {
        // A search tap is recognised by the web search action limited to the app's own package,
        // not by a class name.
        assertEquals(Intent.ACTION_WEB_SEARCH, intent.getAction());
        assertEquals(app.getPackageName(), intent.getPackage());
    }

    @Test
    public void searchBarWidgetsOpenSearchAndQr() {
        // The three providers share R.layout.widget, so the same ids and checks apply to each of
        // them.
        for (Class<? extends AppWidgetProvider> provider : new Class[]{
                WidgetProvider.class, WidgetRoundProvider.class, WidgetRoundProviderDark.class}) {
            View widget = widgets.getViewFor(widgets.createWidget(provider, R.layout.widget));
            assertOpensSearch(tap(widget.findViewById(R.id.ll_root)));
            View qr = widget.findViewById(R.id.iv_qr);
            assertEquals(View.VISIBLE, qr.getVisibility());
            assertEquals("com.soldevex.QR", tap(qr).getAction());
        }
    }

    @Test
    public void qrHiddenWhenOff() {
        set("qr", false);
        // The qr preference is off before creation, so the icon is gone from the first drawing.
        View widget = widgets.getViewFor(widgets.createWidget(WidgetRoundProvider.class, R.layout.widget_round));
        assertEquals(View.GONE, widget.findViewById(R.id.iv_qr).getVisibility());
    }

    @Test
    public void translucentWidgetIsOneSearchTarget() {
        View widget = widgets.getViewFor(widgets.createWidget(WidgetTranslucentProvider.class, R.layout.widget_translucent));
        assertOpensSearch(tap(widget.findViewById(R.id.ll_root)));
    }

    @Test
    public void pixelWidgetShowsDateWhenWeatherOff() {
        set("widget_pixel_weather", false);
        // The date is taken before and after creation, so a widget drawn across midnight still
        // matches one of the two.
        SimpleDateFormat monthDay = new SimpleDateFormat("M月d日");
        String before = monthDay.format(new Date());
        View widget = widgets.getViewFor(widgets.createWidget(WidgetPixelProvider.class, R.layout.widget_pixel));
        String after = monthDay.format(new Date());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.time_part).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.weather_part).getVisibility());
        // the day it was drawn on, also across midnight
        String shown = AppHarness.text(widget, R.id.month_day);
        assertTrue(shown, shown.equals(before) || shown.equals(after));
        assertOpensSearch(tap(widget.findViewById(R.id.ll_root)));
    }

    @Test
    public void pixelWidgetShowsWeatherAndTapOpensPickedAppOrSearch() {
        WeatherManager.getInstance(app).setCityId("101010100");
        // The cache row is written straight to the database with the current time, giving the
        // widget weather to show, since this class starts no web stub.
        WeatherCache cache = new WeatherCache(null, "101010100",
                "{\"city\":\"北京\",\"realtime\":{\"weather\":\"晴\",\"temp\":\"23\"}}", System.currentTimeMillis());
        new DaoMaster(GreenDbManger.getInstance().getWritableDatabase()).newSession().getWeatherCacheDao().insert(cache);
        set("enable_weather_action", true); // but no app picked

        int id = widgets.createWidget(WidgetPixelProvider.class, R.layout.widget_pixel);
        // The widget is redrawn only after the cache row and the preference are in place.
        View widget = refreshPixel(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.weather_part).getVisibility());
        assertEquals("23°", ((TextView) widget.findViewById(R.id.tv_temp)).getText().toString());
        // The city and the weather text are joined by two spaces.
        assertEquals("北京  晴", ((TextView) widget.findViewById(R.id.tv_city)).getText().toString());
        Intent search = tap(widget.findViewById(R.id.weather_part));
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // With the weather action on but no app picked, the tap searches the web for the city name
        // followed by 天气, form-encoded in UTF-8.
        assertTrue(search.getDataString(), search.getDataString().contains("%E5%8C%97%E4%BA%AC+%E5%A4%A9%E6%B0%94"));

        // a picked, installed weather app opens instead
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.example.weather");
        // A ResolveInfo registered for the package's launcher intent makes the package manager
        // treat the weather app as installed.
        ResolveInfo weatherApp = new ResolveInfo();
        weatherApp.activityInfo = new ActivityInfo();
        weatherApp.activityInfo.packageName = "org.example.weather";
        weatherApp.activityInfo.name = "org.example.weather.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, weatherApp);
        WeatherManager.getInstance(app).setAction("org.example.weather");
        // The widget is redrawn after setAction, and its weather tap must now start the picked
        // package.
        assertEquals("org.example.weather", tap(refreshPixel(id).findViewById(R.id.weather_part)).getComponent().getPackageName());
    }

    /** Redraws the pixel widget and lets its weather request answer. */
    private View refreshPixel(int id) {
        // ioWorkAtOnce is paired with RxJavaPlugins.reset in finally, so its effect lasts only for
        // the refresh, even if the refresh throws.
        AppHarness.ioWorkAtOnce();
        try {
            WidgetPixelProvider.refresh(app);
        } finally {
            RxJavaPlugins.reset();
        }
        // Idling runs the main-looper work posted by the refresh before the view is read.
        AppHarness.idle(0);
        return widgets.getViewFor(id);
    }

    @Test
    public void pixelAlarmSetWhilePlacedAndCancelledAfter() {
        WidgetPixelProvider provider = new WidgetPixelProvider();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The enabled broadcast is delivered to onReceive directly, without placing a widget.
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats every 30 minutes, which is 1,800,000 ms.
        assertEquals(30 * 60 * 1000, alarm.getIntervalMs());
        assertEquals(PixelScheduleReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        // The disabled broadcast cancels that alarm, so none remains scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
