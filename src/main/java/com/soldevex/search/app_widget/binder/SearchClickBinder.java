/*
 * Makes a tap on the widget root open web search, and sets the card visible, which undoes an
 * earlier hideCard.
 */
package com.soldevex.search.app_widget.binder;

import android.app.PendingIntent;
import android.view.View;
import android.widget.RemoteViews;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.util.IntentFactory;

public class SearchClickBinder {

    public static void bindClick(RemoteViews rv) {
        MyApp context = MyApp.getInstance();

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, IntentFactory.createWebSearchIntentNewTask(context), PendingIntent.FLAG_UPDATE_CURRENT);

        rv.setViewVisibility(R.id.card, View.VISIBLE);

        rv.setOnClickPendingIntent(R.id.ll_root, pendingIntent);
    }
}
