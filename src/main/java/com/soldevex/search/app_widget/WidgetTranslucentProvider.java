/*
 * Drives the translucent widget, whose only behaviour is a tap anywhere on its root that opens web
 * search. Every lifecycle callback calls updateWidget, which rebuilds the layout and pushes it to
 * all instances of this provider. There is no content binding, alarm or preference check here.
 */
package com.soldevex.search.app_widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.soldevex.search.R;
import com.soldevex.search.util.IntentFactory;

public class WidgetTranslucentProvider extends AppWidgetProvider {

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        updateWidget(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        updateWidget(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        updateWidget(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        updateWidget(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        updateWidget(context);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);

        updateWidget(context);
    }

    public static void updateWidget(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_translucent);

        // Request code 0 with FLAG_UPDATE_CURRENT; SearchClickBinder builds its PendingIntent with
        // the same request code and the same factory call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, IntentFactory.createWebSearchIntentNewTask(context), PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.ll_root, pendingIntent);

        // All instances are updated at once, so the ids passed to the callbacks are not needed.
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName widgetComponent = new ComponentName(context, WidgetTranslucentProvider.class);
        int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
        widgetManager.updateAppWidget(widgetIds, views);
    }

}
