package com.soldevex.search.service;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.soldevex.search.receiver.OnClipBoardChangeReceiver;

/**
 * Watches the clipboard while it runs and sends each newly copied text to
 * {@link OnClipBoardChangeReceiver}.
 */
public class ClipboardListenService extends Service {

    private ClipboardManager clipboardManager;

    private ClipboardManager.OnPrimaryClipChangedListener listener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = clipboardManager.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) return;
            CharSequence text = clip.getItemAt(0).coerceToText(ClipboardListenService.this);
            if (text == null || text.length() == 0) return;
            Intent intent = new Intent(ClipboardListenService.this, OnClipBoardChangeReceiver.class);
            intent.putExtra(OnClipBoardChangeReceiver.EXTRA_TEXT, text.toString());
            sendBroadcast(intent);
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, ClipboardListenService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, ClipboardListenService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(listener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        clipboardManager.removePrimaryClipChangedListener(listener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
