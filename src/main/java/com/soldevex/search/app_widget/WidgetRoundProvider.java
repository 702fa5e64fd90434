/*
 * Draws the round home-screen widget and pushes it to every placed instance of this provider. Each
 * lifecycle callback and the static refresh entry point rebuild the whole layout through
 * updateWidget, while hide sends a layout whose card is invisible. Both paths build a new
 * RemoteViews and hand it to AppWidgetManager for all ids of this provider, so each call replaces
 * what every instance shows.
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

public class WidgetRoundProvider extends AppWidgetProvider {
    /**
     * Static entry points let other code redraw or hide the widget without holding a provider
     * instance.
     */
    public static void refresh(Context context) {
        updateWidget(context);
    }

    public static void hide(Context context) {
        hideWidget(context);
    }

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

    /**
     * Deletion and disable also rebuild; the ids fetched in updateWidget then cover only the
     * instances still placed.
     */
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
        // A fresh layout is built each time, so the binders and padding below must all be applied
        // on every call, and nothing from an earlier update carries over.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_round);
        remoteViews.setViewVisibility(R.id.card, View.VISIBLE);

        IconBinder.bindIcon(remoteViews);
        SearchClickBinder.bindClick(remoteViews);
        QrBinder.bindQr(remoteViews);
        // RemoteViews.setViewPadding exists only from API 16, so older devices keep the layout's
        // own padding. The stored margin goes through DensityUtils.dpToPx and becomes left and
        // right padding of ll_root; top and bottom stay 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int padding = DensityUtils.dpToPx(context, AppPreferences.getInstance(context).getWidgetMargin());
            remoteViews.setViewPadding(R.id.ll_root, padding, 0, padding, 0);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, WidgetRoundProvider.class);
        int appWidgetIds[] = appWidgetManager.getAppWidgetIds(componentName);

        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }

    public static void hideWidget(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_round);
        // Only the card's visibility is set here. Because updateAppWidget replaces the whole view,
        // the instances show this layout without icon, click, QR or padding setup until the next
        // updateWidget applies them again.
        remoteViews.setViewVisibility(R.id.card, View.INVISIBLE);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName =  new ComponentName(context, WidgetRoundProvider.class);
        int appWidgetIds[] = appWidgetManager.getAppWidgetIds(componentName);

        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }
}
