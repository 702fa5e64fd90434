/*
 * Keeps home-screen search widgets in sync with the app's settings. Every lifecycle callback calls
 * the superclass and then delegates to one static method that builds a fresh RemoteViews. In that
 * method a tap on the root opens SearchActivity, and the auto-icon preference picks either the
 * current search provider's icon or a generic search icon. The stored widget margin sets the side
 * padding. The result is pushed to every placed instance of this provider at once, so the ids each
 * callback receives are not used.
 */
package com.soldevex.search.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.soldevex.search.R;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.util.DensityUtils;

public class WidgetProvider extends AppWidgetProvider {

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
     * Public and static and needing only a Context, so it can rebuild the widgets outside these
     * callbacks. Each call starts from a new RemoteViews, so every setting is applied again rather
     * than patched onto the old views.
     */
    public static void initAppWidgetViews(Context context) {
        // The "sp1" preference holds the chosen provider id; with nothing stored it is the Baidu
        // default.
        SearchProvider searchProvider = SearchProvider.getUserProvider();
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget);

        // open SearchActivity on click
        Intent intent = new Intent(context, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent
        // instead of creating a new one each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.ll_root, pendingIntent);

        // set icon
        if (AppPreferences.getInstance(context).isAutoIcon()) {
            remoteView.setImageViewResource(R.id.iv_icon, searchProvider.getIcon());
        } else {
            remoteView.setImageViewResource(R.id.iv_icon, R.drawable.ic_search);
        }

        // set margin
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setViewPadding exists only from API 16, so older devices keep the layout's own
            // padding. The margin is stored in dp and converted to pixels, then applied to the
            // left and right sides only.
            int margin = AppPreferences.getInstance(context).getWidgetMargin();
            margin = DensityUtils.dpToPx(context, margin);
            remoteView.setViewPadding(R.id.ll_root, margin, 0, margin, 0);
        }

        // update
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        ComponentName cmpName = new ComponentName(context, WidgetProvider.class);
        int[] appWidgetIds = mgr.getAppWidgetIds(cmpName);
        mgr.updateAppWidget(appWidgetIds, remoteView);
    }
}
