/*
 * Keeps every placed pixel-style home-screen widget current, showing either live weather or
 * today's date depending on the pixel-style preference. Each lifecycle callback funnels into
 * refreshWidget. It builds a RemoteViews from the widget_pixel layout, binds the shared search
 * icon and search tap through the binder classes, and pushes it to all instances at once. In pixel
 * style it also asks WeatherManager for weather and pushes a second, weather-filled update from
 * the callback. scheduleUpdates and cancelUpdates manage a repeating alarm to
 * PixelScheduleReceiver; onEnabled starts it and onDisabled stops it.
 */
package com.soldevex.search.app_widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.soldevex.search.R;
import com.soldevex.search.app_widget.binder.IconBinder;
import com.soldevex.search.app_widget.binder.SearchClickBinder;
import com.soldevex.search.b.WeatherManager;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.model.WeatherV2;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.receiver.PixelScheduleReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WidgetPixelProvider extends AppWidgetProvider {

    /**
     * Request code of the alarm's broadcast PendingIntent; scheduleUpdates and cancelUpdates must
     * use the same value with the same receiver intent, or the cancel will not match the scheduled
     * alarm.
     */
    public static int requestCode = 233255;

    public static void refresh(Context context){
        refreshWidget(context);
    }


    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        refreshWidget(context);
        scheduleUpdates(context);
    }

    /**
     * Both branches register an identical PendingIntent, so calling this again replaces the
     * earlier alarm instead of adding a second one; only the first trigger time differs between
     * the styles.
     */
    public static void scheduleUpdates(Context context) {

        Intent intent = new Intent(context, PixelScheduleReceiver.class);
        if (!AppPreferences.getInstance(context).isPixelStyle()){ // dateStyle
            //比如某一天凌晨00 ：00 ：00开始
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(new Date());
            // Moves to tomorrow and zeroes hour, minute and second, so a call at 14:20 first fires
            // at 00:00 the next day; milliseconds keep their current value, so the trigger can lag
            // midnight by up to a second.
            calendar.add(Calendar.DAY_OF_MONTH,1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            //intent ：要执行的动作 可以是广播  也可以是service等等
            PendingIntent sender = PendingIntent.getBroadcast(context, requestCode , intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) MyApp.getInstance().getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device; after the first trigger the
            // receiver is hit every half hour, not once a day.
            am.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR, sender);
        }else {
            //否则立即开始   并且半小时刷新一次
            PendingIntent sender = PendingIntent.getBroadcast(context, requestCode , intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) MyApp.getInstance().getSystemService(Context.ALARM_SERVICE);
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HALF_HOUR, sender);
        }
    }

    public static void cancelUpdates(final Context context) {
        // Rebuilt with the same request code and receiver class so that AlarmManager matches it to
        // the alarm set by scheduleUpdates.
        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, new Intent(context, PixelScheduleReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) MyApp.getInstance().getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }



    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        refreshWidget(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        refreshWidget(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        refreshWidget(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        // onDisabled follows removal of the last instance; cancelling here stops the half-hourly
        // broadcasts to the receiver.
        refreshWidget(context);
        cancelUpdates(context);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);

        refreshWidget(context);
    }

    /**
     * Shared entry point for all callbacks and for refresh; it ignores any widget ids and always
     * updates every instance of this provider. In pixel style it starts an asynchronous weather
     * request and then, without waiting, pushes a base layout; when onResult arrives it pushes a
     * full layout again with the weather bound. When pixel style is off, a single update carries
     * the date.
     */
    public static void refreshWidget(Context context) {


            if(AppPreferences.getInstance(context).isPixelStyle()){
                // onStart and onCodedResult are empty, so only onResult changes the widget.
                WeatherManager.getInstance(context).requestWeather(new WeatherManager.WeatherCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(WeatherV2 weather) {
                        // A fresh RemoteViews is built here because updateAppWidget replaces the
                        // whole view set, so this update must carry the icon and search tap as
                        // well as the weather.
                        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_pixel);
                        bindIcon(views, context);
                        bindSearchClick(views, context);

                        bindWeatherViews(views,weather,context);

                        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                        ComponentName widgetPixel = new ComponentName(context, WidgetPixelProvider.class);
                        int[] pixelIds = widgetManager.getAppWidgetIds(widgetPixel);
                        widgetManager.updateAppWidget(pixelIds, views);
                    }

                    @Override
                    public void onCodedResult(WeatherV2 weather, int retCode) {

                    }
                });
            }


        // Base update pushed at once in both styles; in pixel style no weather or visibility is
        // set here, so the layout's own defaults show until the weather callback replaces them.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_pixel);
        bindIcon(views, context);
        bindSearchClick(views, context);


        if(!AppPreferences.getInstance(context).isPixelStyle()){
            bindDateViews(views, context);
        }


        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName widgetPixel = new ComponentName(context, WidgetPixelProvider.class);
        // Every instance of this provider receives the same views.
        int[] pixelIds = widgetManager.getAppWidgetIds(widgetPixel);
        widgetManager.updateAppWidget(pixelIds, views);


    }

    private static void bindDateViews(RemoteViews views, Context context) {

        // The array is indexed by DAY_OF_WEEK minus one, so it needs seven entries starting with
        // Sunday; on a Tuesday DAY_OF_WEEK is 3 and week[2] is used.
        String[] week = context.getResources().getStringArray(R.array.week);

        if(!AppPreferences.getInstance(context).isPixelStyle()){
                Calendar calendar=Calendar.getInstance();
                calendar.setTime(new java.util.Date());
                // Month and day without leading zeros, so March 5 gives 3月5日; the formatter uses
                // the device's default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
                views.setTextViewText(R.id.month_day, sdf.format(calendar.getTime()));
                // Second line is the weekday name, a full-width comma, then the calendar year.
                views.setTextViewText(R.id.week_year, week[calendar.get(Calendar.DAY_OF_WEEK) - 1] + "，" + calendar.get(Calendar.YEAR));
                // Date mode hides weather_part with GONE, so it takes no space, and shows
                // time_part.
                views.setViewVisibility(R.id.weather_part, View.GONE);
                views.setViewVisibility(R.id.time_part, View.VISIBLE);
            }else {
                views.setViewVisibility(R.id.weather_part, View.VISIBLE);
                views.setViewVisibility(R.id.time_part, View.GONE);
            }

    }

    /**
     * Binds temperature, icon and "city weather" text, and sets the tap action of the weather
     * part. With launch-app on and a launchable package from getAction, a tap opens it. Otherwise,
     * or if building that PendingIntent throws, the tap is a web search for the city's weather.
     */
    private static void bindWeatherViews(final RemoteViews views, final WeatherV2 weather, final Context context) {

        if(AppPreferences.getInstance(context).isPixelStyle()){

            // The value is used as a package name; getLaunchIntentForPackage yields null when that
            // package is not installed or has no launcher activity.
            String action = WeatherManager.getInstance(context).getAction();
            // No app picked: no launch intent, so the tap falls back to the web search below.
            Intent intent = TextUtils.isEmpty(action) ? null : context.getPackageManager().getLaunchIntentForPackage(action);
            PendingIntent pendingWeatherIntent = null;
            // Opening the app needs both the preference and a launch intent; if either is missing,
            // the else branch binds the weather search instead.
            if(AppPreferences.getInstance(context).isLaunchApp() && intent != null){
                try {
                    // Request code 1 with FLAG_UPDATE_CURRENT: a later call with an equal intent
                    // updates this PendingIntent instead of creating another.
                    pendingWeatherIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                } catch (Exception e){
                    Intent searchIntent = new Intent(Intent.ACTION_VIEW);
                    try {
                        // Same weather search as the else branch, used when building the launch
                        // PendingIntent throws.
                        searchIntent.setData(Uri.parse(SearchProvider.getUserProvider().getUrl().replace("%s", URLEncoder.encode(weather.getCity() + " 天气", "utf-8"))));
                        pendingWeatherIntent = PendingIntent.getActivity(context, 1, searchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
            }else {
                Intent searchIntent = new Intent(Intent.ACTION_VIEW);
                try {
                    // The user's search provider URL has its "%s" placeholder replaced by the
                    // URL-encoded query, so a city of Paris yields Paris, a plus sign for the
                    // space, then the percent-encoded UTF-8 bytes of the suffix.
                    searchIntent.setData(Uri.parse(SearchProvider.getUserProvider().getUrl().replace("%s", URLEncoder.encode(weather.getCity() + " 天气", "utf-8"))));
                    pendingWeatherIntent = PendingIntent.getActivity(context, 1, searchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, pendingWeatherIntent stays null and no tap action is
                    // bound.
                    e.printStackTrace();
                }
            }

                    // Temperature is the raw value with a degree sign, so 21 shows as 21°. The
                    // icon resource is chosen by WeatherManager from the weather text, which also
                    // follows the city after two spaces.
                    views.setTextViewText(R.id.tv_temp, weather.getRealtime().getTemp() +"°");
                    views.setImageViewResource(R.id.icon_weather,WeatherManager.getWeatherIcon(weather.getRealtime().getWeather()));
                    views.setTextViewText(R.id.tv_city,weather.getCity()+"  "+weather.getRealtime().getWeather());

                    views.setViewVisibility(R.id.weather_part, View.VISIBLE);
                    views.setViewVisibility(R.id.time_part, View.GONE);

                    // With no PendingIntent, the weather part gets no tap action in this update.
                    if (pendingWeatherIntent != null) {
                        views.setOnClickPendingIntent(R.id.weather_part, pendingWeatherIntent);

                    }

        }else {
            // With pixel style off, the date block shows in place of the weather.
            views.setViewVisibility(R.id.weather_part, View.GONE);
            views.setViewVisibility(R.id.time_part, View.VISIBLE);
        }

    }

    private static void bindSearchClick(RemoteViews rv, Context context) {
        // SearchClickBinder also forces R.id.card visible and makes a tap on R.id.ll_root open web
        // search.
        SearchClickBinder.bindClick(rv);
    }

    private static void bindIcon(RemoteViews rv, Context context) {
        // IconBinder picks the icon from preferences and the user's search provider.
        IconBinder.bindIcon(rv);
    }

}
