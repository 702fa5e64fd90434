/*
 * Starts an installed app by trying up to three ways in order and records each successful launch
 * with RecentAppsManager. launchApp first parses the app's stored intent URI, then falls back to
 * the package's launch intent. Last, it uses a shortcut intent of another installed app from
 * frigApps, filled in with the target package name. Each way signals failure by throwing, which
 * moves launchApp on to the next.
 */
package com.soldevex.search.util;

import android.content.Context;
import android.content.Intent;

import com.soldevex.search.b.RecentAppsManager;
import com.soldevex.search.db.green.Application;

import java.net.URISyntaxException;

/**
 * 应用启动工具类
 */

public class FrigateLauncher {

    /**
     * Holds the first entry of frigApps found installed. Once set, it is reused for the life of
     * the process; while it is null, every call rescans the list.
     */
    private static FrigApp cachedFrigApp = null;

    /**
     * packageName is what gets checked for installation. intentTemplate is an intent URI whose
     * single %s takes the package to launch.
     */
    private static class FrigApp {
        String packageName;
        String intentTemplate;

        FrigApp(String packageName, String intentTemplate) {
            this.packageName = packageName;
            this.intentTemplate = intentTemplate;
        }
    }

    /**
     * Array order sets priority: findInstalledFrig picks the first entry whose package has a
     * launch intent.
     */
    private static FrigApp[] frigApps = new FrigApp[]{
            new FrigApp("com.catchingnow.icebox", "#Intent;" +
                    "component=com.catchingnow.icebox/.activity.ShortcutActionActivity;" +
                    "S.RootActionIntentService.PACKAGE_NAME=%s;" +
                    "end"),
            new FrigApp("me.zheteng.android.freezer", "#Intent;" +
                    "component=me.zheteng.android.freezer/.support.LaunchAppActivity;" +
                    "S.me.zheteng.android.freezer.EXTRA_PACKAGE_NAME=%s;" +
                    "end"),
            new FrigApp("me.yourbay.airfrozen", "#Intent;" +
                    "action=SHORT_CUT;" +
                    "launchFlags=0x4010000;" +
                    "component=me.yourbay.airfrozen/.main.uimodule.ShortcutHandleActivity;" +
                    "S.pkg=%s;" +
                    "end"),
    };

    /**
     * 查找已安装的冰箱应用
     */
    private static FrigApp findInstalledFrig(Context context) {
        if (cachedFrigApp == null) {
            for (FrigApp frigApp : frigApps) {
                if (context.getPackageManager().getLaunchIntentForPackage(frigApp.packageName) != null) {
                    cachedFrigApp = frigApp;
                    break;
                }
            }
        }
        return cachedFrigApp;
    }

    /**
     * 启动应用
     *
     * @param app 要启动的应用
     * @param ctx 上下文
     */
    public static boolean launchApp(Application app, Context ctx) {
        // An exception from each way is swallowed so the next way can be tried. The method returns
        // false only after all three throw, and in that case no launch is recorded.
        try {
            launchByIntentUri(app, ctx);
        } catch (Exception e) {
            try {
                launchByLaunchIntent(app, ctx);
            } catch (Exception e2) {
                try {
                    launchByShortcutUri(app, ctx);
                } catch (Exception e3) {
                    return false;
                }
            }
        }
        RecentAppsManager.getInstance().recordLaunch(app.getPackageName());
        return true;
    }

    /**
     * 以正常启动方式启动
     *
     * @param app 要启动的应用
     * @param ctx 上下文
     */
    private static void launchByLaunchIntent(Application app, Context ctx) {
        // getLaunchIntentForPackage gives null for a package with no launcher activity. addFlags
        // then throws, which sends launchApp on to the shortcut way.
        Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // FLAG_ACTIVITY_NEW_TASK is needed because ctx may not be an Activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(launchIntent);
    }

    /**
     * 利用冰箱应用快捷方式的URI启动
     *
     * @param app 要启动的应用
     * @param ctx 上下文
     */
    private static void launchByShortcutUri(Application app, Context ctx) {
        FrigApp frig = findInstalledFrig(ctx);
        if (frig == null) {
            throw new RuntimeException("no frig found!");
        }
        Intent frigIntent;
        // For package com.example.app, the %s is replaced, so the first template becomes
        // "...PACKAGE_NAME=com.example.app;end". parseUri turns that into an Intent carrying the
        // package as a string extra.
        String intentUri = String.format(frig.intentTemplate, app.getPackageName());
        try {
            frigIntent = Intent.parseUri(intentUri, 0);
            frigIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            frigIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(frigIntent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // The syntax error is rethrown as an unchecked exception so that launchApp sees the
            // failure.
            throw new RuntimeException("frig intent err");
        }
    }

    /**
     * 启动桌面快捷方式的Intent
     */
    private static void launchByIntentUri(Application app, Context ctx) {
        Intent launchIntent;

        try {
            // app.getIntent() holds an intent URI string. A parse failure is caught here and
            // leaves launchIntent null.
            launchIntent = Intent.parseUri(app.getIntent(), 0);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            e.printStackTrace();
            launchIntent = null;
        }
        ctx.startActivity(launchIntent);
    }
}
