/*
 * Accessibility service that acts as a command hub. Other code starts it with an intent carrying
 * the string extras key and value, and onStartCommand offers that intent to the clipboard, slide
 * and screen handlers in turn until one claims the key. The screen handler walks the active
 * window's node tree, stores leaf texts with their screen bounds in the static nodes list, and
 * launches the screen search activity with that list as JSON. BridgeService reads the same list,
 * and both sides touch it only while holding the KeepService class lock. On connect, the service
 * restores the clipboard listener and the slide trigger from saved preferences.
 */
package com.soldevex.search.components.keep;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.gson.Gson;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.screen.ScreenSearch;
import com.soldevex.search.model.ScreenNodeInfo;
import com.soldevex.search.popup.SlideUpTrigger;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.service.ClipboardListenService;

import java.util.ArrayList;

/**
 * 各种功能implemetation的统一入口
 */
public class KeepService extends AccessibilityService {

    /**
     * Snapshot of the last capture. It stays null until the first capture, then is reused and
     * cleared in place, so readers must hold the KeepService class lock.
     */
    public static ArrayList<ScreenNodeInfo> nodes;

    private ClipboardHandler clipboardHandler = new ClipboardHandler();
    private SlideHandler slideHandler = new SlideHandler();
    private ScreenHandler screenHandler = new ScreenHandler();
    /**
     * The handler fields are declared above, so they already exist when this array is filled.
     * Field initializers run in textual order, and moving this line higher would store nulls.
     */
    private CommandHandler[] handlers = {clipboardHandler, slideHandler, screenHandler};
    private Handler handler = new Handler();


    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        if (AppPreferences.from(getApplicationContext()).isClipboardListenEnabled())
            ClipboardListenService.start(getApplicationContext());
        if (AppPreferences.from(this).isSlideEnabled())
            SlideUpTrigger.getInstance(this).show(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The first handler whose key matches claims the intent and the rest are skipped. An
            // intent with a missing key or value passes through every handler and is ignored.
            for (CommandHandler handler : handlers) {
                if (handler.handle(intent)) break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }

    public static void openAccessibilitySettings(MyApp app) {
        Intent startSettings = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        app.startActivity(startSettings);
    }

    public static void enableSlide(MyApp app) {
        Intent i = new Intent(app, KeepService.class);
        i.putExtra("key", "slide");
        i.putExtra("value", "on");
        app.startService(i);
    }


    /**
     * The value debug is not on, so SlideHandler takes its else branch and shows the trigger with
     * an empty Bundle.
     */
    public static void enableSlideDebug(MyApp app) {
        Intent i = new Intent(app, KeepService.class);
        i.putExtra("key", "slide");
        i.putExtra("value", "debug");
        app.startService(i);
    }

    public static void disableSlide(MyApp app) {
        Intent i = new Intent(app, KeepService.class);
        i.putExtra("key", "slide");
        i.putExtra("value", "off");
        app.startService(i);
    }

    public static void enableScreenSearch(MyApp app) {
        Intent i = new Intent(app, KeepService.class);
        i.putExtra("key", "screen");
        i.putExtra("value", "on");
        app.startService(i);
    }

    /**
     * Checks system settings rather than the running state. The global accessibility switch must
     * read 1, and a missing setting counts as 0. The colon-separated enabled-services list must
     * then contain packageName/KeepService's full class name, compared case-insensitively; for
     * package p, the list p/p.A:p/com.soldevex.search.components.keep.KeepService matches on its
     * second entry.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        String service = context.getPackageName() + "/" + KeepService.class.getName();
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException ignored) {
        }

        TextUtils.SimpleStringSplitter mStringSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringSplitter.setString(settingValue);
                while (mStringSplitter.hasNext()) {
                    String accessibilityService = mStringSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service))
                        return true;
                }
            }
        }

        return false;
    }


    abstract class CommandHandler {
        protected abstract String getKey();

        protected abstract void apply(Intent intent, boolean on);


        /**
         * A handler claims a command only when both extras are present and the key equals its own
         * key. The flag on is true only for the exact value on, so off, debug or any other value
         * reaches apply as false.
         */
        boolean handle(Intent intent) {
            boolean handled = false;
            String key = intent.getStringExtra("key");
            String value = intent.getStringExtra("value");
            boolean on = "on".equals(value);
            if (key != null && value != null && key.equals(getKey())) {
                apply(intent, on);
                handled = true;
            }
            return handled;
        }
    }

    class ClipboardHandler extends CommandHandler {

        @Override
        protected String getKey() {
            return "clip";
        }

        @Override
        protected void apply(Intent intent, boolean on) {
            if (on) ClipboardListenService.start(getApplicationContext());
            else ClipboardListenService.stop(getApplicationContext());
        }
    }

    class SlideHandler extends CommandHandler {

        @Override
        protected String getKey() {
            return "slide";
        }

        @Override
        protected void apply(Intent intent, boolean on) {
            // The value on shows the trigger with no arguments. Every other value arrives here as
            // off, so debug is told apart by reading the raw extra again.
            if (on)
                SlideUpTrigger.getInstance(KeepService.this).show(null);
            else {
                if ("debug".equals(intent.getStringExtra("value"))) {
                    Bundle debugArgs = new Bundle();
                    SlideUpTrigger.getInstance(KeepService.this).show(debugArgs);
                } else SlideUpTrigger.getInstance(KeepService.this).hide();
            }
        }
    }

    class ScreenHandler extends CommandHandler {

        /**
         * Measured once when the service builds this handler, then refreshed in apply.
         */
        int screenHeight = MyApp.getInstance().getResources().getDisplayMetrics().heightPixels;
        int screenWidth = MyApp.getInstance().getResources().getDisplayMetrics().widthPixels;

        @Override
        protected String getKey() {
            return "screen";
        }

        @Override
        protected void apply(Intent intent, boolean on) {
            // read again on each capture, the screen may have turned since the service started
            screenHeight = MyApp.getInstance().getResources().getDisplayMetrics().heightPixels;
            screenWidth = MyApp.getInstance().getResources().getDisplayMetrics().widthPixels;
            captureNodes(0);
        }

        /**
         * Makes up to four attempts (times 0 through 3), 200 ms apart, while the front window
         * still belongs to the system UI. When times reaches 4, the activity is launched with an
         * empty list instead. The caller therefore always gets a launch and a check broadcast,
         * except when the root node is null.
         */
        private void captureNodes(final int times) {
            Log.d("screen", "times->" + times);
            if (times < 4) {
                    AccessibilityNodeInfo node = getRootInActiveWindow();
                    if (node != null) {
                        // refresh pulls the node's current state, so the package check below does
                        // not rely on a cached snapshot.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                            node.refresh();
                        Log.d("screen", "pkg->" + node.getPackageName());
                        // the system UI is still in front, retry shortly
                        if("com.android.systemui".equals(node.getPackageName())) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    captureNodes(times + 1);
                                }
                            }, 200);
                        }else {
                            // BridgeService reads the list on a binder thread
                            synchronized (KeepService.class) {
                                if (nodes == null) nodes = new ArrayList<>();
                                else nodes.clear();
                                collectNodes(node);
                            }
                            Log.d("screen", "size->" + nodes.size());
                            Intent i = new Intent("com.soldevex.search.SCREEN_SEARCH");
                            i.setPackage(getPackageName());
                            i.putExtra("data", new Gson().toJson(nodes));
                            // Starting an activity from a service needs NEW_TASK. CLEAR_TASK
                            // replaces any earlier search screen with this one.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            // This broadcast tells the receiver waiting in ScreenSearch that the
                            // service is running.
                            ScreenSearch.sendCheckBroadcast(getApplicationContext());
                        }
                }
            } else {
                synchronized (KeepService.class) {
                    if (nodes == null) nodes = new ArrayList<>();
                    else nodes.clear();
                }
                Intent i = new Intent("com.soldevex.search.SCREEN_SEARCH");
                i.setPackage(getPackageName());
                i.putExtra("data", new Gson().toJson(nodes));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                ScreenSearch.sendCheckBroadcast(getApplicationContext());
            }
        }

        /**
         * Collects only leaves, depth first in child order, so a container's own text or
         * description is never read. The null check at the top skips children that getChild
         * returns as null.
         */
        void collectNodes(AccessibilityNodeInfo root) {

            if (root == null) return;

            if (root.getChildCount() == 0) {
                // A non-empty content description wins over text. When the description exists but
                // the node is hidden, addDescriptionNode still returns true, so the text is not
                // tried.
                if (!addDescriptionNode(root)) addTextNode(root);
            } else {
                for (int i = 0; i < root.getChildCount(); i++) collectNodes(root.getChild(i));
            }
        }

        private void addTextNode(AccessibilityNodeInfo root) {
            CharSequence text = root.getText();
            if (text == null || text.toString().trim().length() <= 0) return;

            Rect r = new Rect();
            root.getBoundsInScreen(r);
            if (!isOnScreen(r, screenWidth, screenHeight) || !isVisible(root)) return;

            ScreenNodeInfo info = new ScreenNodeInfo();
            info.setRect(r);
            info.setData(text.toString());
            nodes.add(info);
        }

        private boolean addDescriptionNode(AccessibilityNodeInfo root) {
            CharSequence text = root.getContentDescription();
            if (text != null && text.toString().trim().length() > 0) {
                Rect r = new Rect();
                root.getBoundsInScreen(r);
                if (!isOnScreen(r, screenWidth, screenHeight) || !isVisible(root)) return true;

                ScreenNodeInfo info = new ScreenNodeInfo();
                info.setRect(r);
                info.setData(text.toString());
                nodes.add(info);
                return true;
            }
            return false;
        }

        private boolean isVisible(AccessibilityNodeInfo root) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) return root.isVisibleToUser();
            else return true;
        }

        /**
         * Keeps any rectangle that overlaps the screen even partly. On a 1080x1920 screen, a rect
         * with top 1950 is dropped, while one spanning top 1900 to bottom 2000 is kept.
         */
        private boolean isOnScreen(Rect r, int screenWidth, int screenHeight) {
            return (r.bottom >= 0 && r.right >= 0) && (r.top <= screenHeight && r.left <= screenWidth);
        }
    }
}
