/*
 * Shows or hides the widget's QR button according to the QR preference and, when shown, makes a
 * tap start QrEntryActivity.
 */
package com.soldevex.search.app_widget.binder;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.google.zxing.activity.QrEntryActivity;
import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.preference.AppPreferences;

public class QrBinder {

    public static void bindQr(RemoteViews rv) {

        MyApp context = MyApp.getInstance();

        if (AppPreferences.getInstance(context).isQrEnabled()) {

            Intent qrIntent = new Intent(context, QrEntryActivity.class);
            // NEW_TASK is needed because the activity is started from a widget, outside any
            // activity task; NO_ANIMATION suppresses the transition.
            qrIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            qrIntent.setAction("com.soldevex.QR");
            qrIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            PendingIntent qrPendingIntent = PendingIntent.getActivity(context, 1, qrIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            rv.setViewVisibility(R.id.iv_qr, View.VISIBLE);
            rv.setOnClickPendingIntent(R.id.iv_qr, qrPendingIntent);
        } else {
            // GONE removes the button and its space, and no click is bound in this case.
            rv.setViewVisibility(R.id.iv_qr, View.GONE);
        }

    }
}
