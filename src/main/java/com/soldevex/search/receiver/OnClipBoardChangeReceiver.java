package com.soldevex.search.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.soldevex.search.common.MyApp;
import com.soldevex.search.util.ProcessUtils;

/**
 * Shows the popup with copied text that arrives under EXTRA_TEXT.
 */
public class OnClipBoardChangeReceiver extends BroadcastReceiver {

    public static String EXTRA_TEXT = "string";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(OnClipBoardChangeReceiver.class.getSimpleName(), "recieved");
        if (intent != null) {
            String text = intent.getStringExtra(EXTRA_TEXT);
            // Broadcasts without text, or arriving while the app itself is in front, are ignored.
            // The popup reads the text under "clip".
            if (text != null && ProcessUtils.isAppInBackground(context)) {
                Bundle bundle = new Bundle();
                bundle.putString("clip", text);
                MyApp.getInstance().getPopupManager().show(bundle);
            }
        }
    }
}
