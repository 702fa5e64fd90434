package com.soldevex.search.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;

import com.soldevex.search.R;
import com.soldevex.search.components.EntryActivity;
import com.soldevex.search.preference.AppPreferences;

/**
 * 通知显示工具类
 */

public class NotificationHelper {
    /**
     * Call this after the notification preference changes, and the notification is shown or
     * cancelled to match.
     */
    public static void updateNotification(Context context) {
        // 显示通知栏提示信息
        if (AppPreferences.getInstance(context).isNotificationEnabled()) {
            NotificationHelper.showNotification(context);
        } else {
            NotificationHelper.cancelNotification(context);
        }
    }

    public static void showNotification(Context context) {
        Intent intent = new Intent(context, EntryActivity.class);

        // An unknown mode sets no action, so EntryActivity receives an intent without one. The
        // action strings match IntentFactory's.
        switch (AppPreferences.getInstance(context).getNotificationMode()) {
            case "search_box":
                intent.setAction(Intent.ACTION_WEB_SEARCH);
                break;
            case "screen_search":
                intent.setAction("com.soldevex.search.SCREEN_SEARCH");
                break;
            case "first_tab":
                intent.setAction("com.soldevex.search.FIRST_TAB");
                break;
        }

        android.support.v7.app.n.b_2 builder =
                new android.support.v7.app.n.b_2(context);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its
        // extras.
        builder
                .a(R.drawable.ic_notification)
                .a(context.getString(R.string.app_name))
                .b(context.getString(R.string.notification_sub))
                .a(true)
                .a(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .b(ContextCompat.getColor(context, R.color.colorPrimary))
                .a(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_app_old));

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(233, builder.a());
    }

    /**
     * Id 233 must match the one passed to notify in showNotification.
     */
    public static void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(233);
    }
}
