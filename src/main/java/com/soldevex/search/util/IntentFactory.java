/*
 * Builds intents for the app's own screens, each limited to this package so that no other app can
 * resolve them. The NewTask variants add FLAG_ACTIVITY_NEW_TASK for starting from a context that
 * is not an activity.
 */
package com.soldevex.search.util;

import android.content.Context;
import android.content.Intent;

public class IntentFactory {
    public static Intent createWebSearchIntentNewTask(Context context) {
        Intent searchIntent = createWebSearchIntent(context);
        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return searchIntent;
    }

    public static Intent createWebSearchIntent(Context context) {
        Intent searchIntent = new Intent(Intent.ACTION_WEB_SEARCH);
        searchIntent.setPackage(context.getPackageName());
        return searchIntent;
    }

    public static Intent createFirstTabIntent(Context context) {
        // NotificationHelper sets the same action string for its "first_tab" mode.
        Intent firstTabIntent = new Intent("com.soldevex.search.FIRST_TAB");
        firstTabIntent.setPackage(context.getPackageName());
        return firstTabIntent;
    }

    public static Intent createScreenSearchIntentNewTask(Context context) {
        Intent searchIntent = createScreenSearchIntent(context);
        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return searchIntent;
    }

    public static Intent createScreenSearchIntent(Context context) {
        // NotificationHelper sets the same action string for its "screen_search" mode.
        Intent searchIntent = new Intent("com.soldevex.search.SCREEN_SEARCH");
        searchIntent.setPackage(context.getPackageName());
        return searchIntent;
    }
}
