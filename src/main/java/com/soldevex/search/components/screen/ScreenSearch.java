/*
 * Starts a screen search by asking KeepService to capture, then waits up to two seconds for its
 * check broadcast. If none arrives, the receiver is dropped and a permission-denied toast is
 * shown. The receiver and the timeout share the done flag, so only one of them unregisters.
 */
package com.soldevex.search.components.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.Toast;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.keep.KeepService;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.util.ShellExecutor;

public class ScreenSearch {


    public static void launch(Context context) {
        // When the preference is set, a shell command first sets the enabled-services setting to
        // this single entry, replacing the whole list.
        if (AppPreferences.from(context).isAutoEnableAccessibility()) ShellExecutor.runCommand("settings put secure enabled_accessibility_services com.soldevex.search/com.soldevex.search.components.keep.KeepService", true, false);
        final Context applicationContext = context.getApplicationContext();
        final PermissionReceiver receiver = new PermissionReceiver(applicationContext);
        // Registered before the capture command is sent, so a broadcast that comes back quickly is
        // not missed.
        applicationContext.registerReceiver(receiver, new IntentFilter(checkAction));
        // without a check broadcast in time the service is assumed to be disabled
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!receiver.done) {
                    applicationContext.unregisterReceiver(receiver);
                    receiver.done = true;
                    Toast.makeText(applicationContext, R.string.screen_search_permission_denied, Toast.LENGTH_SHORT).show();
                }
            }
        }, 2000);
        KeepService.enableScreenSearch((MyApp) applicationContext.getApplicationContext());
    }

    public static void sendCheckBroadcast(Context context) {
        Intent i = new Intent(checkAction);
        i.putExtra(resultExtra, true);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }


    public static String checkAction = "com.soldevex.search.SCREEN_SEARCH_CHECK";
    public static String resultExtra = "suc";

    private static class PermissionReceiver extends BroadcastReceiver {

        private Context context;
        private boolean done = false;

        public PermissionReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The first check broadcast unregisters the receiver and sets done, which turns the
            // pending timeout into a no-op.
            if (intent != null && (!done || intent.getBooleanExtra(resultExtra, false))) {
                this.context.unregisterReceiver(this);
                done = true;
            }
        }
    }

}
