/*
 * Drives the translucent variant of the search widget, which reads no user settings. Its layout is
 * fixed, and its only behaviour is opening SearchActivity on tap. Every lifecycle callback
 * rebuilds the views through the static method, which updates all placed instances of this
 * provider.
 */
package com.soldevex.search.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.soldevex.search.R;
import com.soldevex.search.components.search.view.activity.SearchActivity;

public class WidgetTranslucentProvider extends AppWidgetProvider {

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        initAppWidgetViews(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        initAppWidgetViews(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        initAppWidgetViews(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        initAppWidgetViews(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        initAppWidgetViews(context);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        initAppWidgetViews(context);
    }

    /**
     * Unlike the other widget, this reads no preferences, so repeated rebuilds give identical
     * views.
     */
    public static void initAppWidgetViews(Context context) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_translucent);

        Intent intent = new Intent(context, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Uses the same Activity, request code and flags as the other widget's intent, so both
        // widgets share one PendingIntent and a tap on either behaves the same.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.ll_root,pendingIntent);

        // update
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        ComponentName cmpName = new ComponentName(context, WidgetTranslucentProvider.class);
        // Looks up ids by this class's component, so only translucent widgets receive this layout,
        // never the other provider's instances.
        int[] appWidgetIds = mgr.getAppWidgetIds(cmpName);
        mgr.updateAppWidget(appWidgetIds, remoteView);
    }
}
