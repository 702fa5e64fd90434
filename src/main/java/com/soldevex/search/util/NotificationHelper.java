/*
 * Shows or removes one ongoing notification that opens EntryActivity, following the user's
 * preferences. updateNotification chooses between showNotification and cancelNotification. Both
 * use the fixed id 233, so a new show replaces the earlier notification and cancel removes it.
 */
package com.soldevex.search.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.soldevex.search.R;
import com.soldevex.search.components.EntryActivity;
import com.soldevex.search.preference.AppPreferences;

/**
 * 通知显示工具类
 */

public class NotificationHelper {
    private static final String CHANNEL_ID = "entry";

    /**
     * Call this after the notification preferences change. It reads the enabled flag here, and
     * showNotification then reads the mode.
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

        // The mode chooses the action EntryActivity receives; for example, "screen_search" sets
        // com.soldevex.search.SCREEN_SEARCH. Any other value leaves the intent with no action.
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

        // from Android 8 a notification shows only in a channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // The channel id is passed to the builder on every Android version; versions before 8
        // ignore it.
        android.support.v4.app.NotificationCompat.Builder builder =
                new android.support.v4.app.NotificationCompat.Builder(context, CHANNEL_ID);

        // setOngoing keeps the notification from being swiped away. FLAG_UPDATE_CURRENT updates an
        // existing matching PendingIntent instead of reusing it unchanged.
        builder
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_sub))
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_app_old));

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(233, builder.build());
    }

    /**
     * Cancels by the same id 233 that showNotification posts under.
     */
    public static void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(233);
    }
}
