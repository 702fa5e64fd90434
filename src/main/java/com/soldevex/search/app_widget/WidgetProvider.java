/*
 * Draws the main search-bar widget. showWidget builds the widget layout with a visible card, the
 * search icon, the search tap, an optional QR button and side padding from preferences, then
 * pushes it to every placed instance. All lifecycle callbacks and refresh call showWidget, while
 * hideWidget and hideCard push a layout whose card is invisible.
 */
package com.soldevex.search.app_widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.soldevex.search.R;
import com.soldevex.search.app_widget.binder.IconBinder;
import com.soldevex.search.app_widget.binder.QrBinder;
import com.soldevex.search.app_widget.binder.SearchClickBinder;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.util.DensityUtils;

public class WidgetProvider extends AppWidgetProvider {

    public static void refresh(Context context) {
        showWidget(context);
    }

    public static void hideWidget(Context context) {
        hideCard(context);
    }


    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        showWidget(context);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        showWidget(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        showWidget(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        showWidget(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        showWidget(context);

    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);

        showWidget(context);
    }

    /**
     * Rebuilds every binding each time, because updateAppWidget replaces the full view set instead
     * of merging into the previous one.
     */
    public static void showWidget(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        views.setViewVisibility(R.id.card, View.VISIBLE);

        // pick the search icon
        IconBinder.bindIcon(views);

        SearchClickBinder.bindClick(views);
        QrBinder.bindQr(views);

        // setViewPadding exists only from API 16; on older versions the layout's own padding
        // stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The padding preference goes through DensityUtils.dpToPx and is applied to left and
            // right only; top and bottom are set to zero.
            int padding = DensityUtils.dpToPx(context, AppPreferences.getInstance(context).getPaddingDp());
            views.setViewPadding(R.id.ll_root, padding, 0, padding, 0);
        }

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName widgetComponent = new ComponentName(context, WidgetProvider.class);
        int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
        widgetManager.updateAppWidget(widgetIds, views);
    }

    public static void hideCard(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        // This RemoteViews sets only the card's visibility, and it replaces the whole view set, so
        // icon, QR and tap bindings are absent until showWidget runs again. INVISIBLE keeps the
        // card's space in the layout.
        views.setViewVisibility(R.id.card, View.INVISIBLE);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName widgetComponent = new ComponentName(context, WidgetProvider.class);
        int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
        widgetManager.updateAppWidget(widgetIds, views);
    }

}
