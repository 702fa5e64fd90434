/*
 * Broadcast receiver that refreshes the pixel widget. The intent's "tag" extra is read, but it
 * does not change the outcome.
 */
package com.soldevex.search.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldevex.search.app_widget.WidgetPixelProvider;

public class PixelScheduleReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String tag = intent.getStringExtra("tag");
            if (tag != null && !tag.equals("w")) {
                if (tag.endsWith("t")) {
                }
            }
        }
        // Reached for every broadcast, whatever the intent or its "tag" extra holds.
        WidgetPixelProvider.refreshWidget(context);
    }
}
