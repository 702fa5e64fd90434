/*
 * Broadcast receiver that, when fired, rebuilds the notification and restarts the
 * clipboard-listening service if the user has clipboard listening enabled. Which broadcasts
 * trigger it is set in the manifest.
 */
package com.soldevex.search.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.service.ClipboardListenService;
import com.soldevex.search.util.NotificationHelper;

public class OnStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both the notification update and the service start need a context, so a null one skips
        // all work.
        if (context != null) {
            NotificationHelper.updateNotification(context);
            AppPreferences appPreferences = AppPreferences.getInstance(context);
            if (appPreferences.isClipboardListenEnabled()) {
                ClipboardListenService.start(context);
            }
        }
    }
}
