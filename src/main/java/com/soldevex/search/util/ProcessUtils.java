/*
 * Looks up the calling app's processes in ActivityManager's running list, either by this process's
 * pid or by the package name.
 */
package com.soldevex.search.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {
    /**
     * get current process name
     *
     * @param context context
     * @return current process name
     */
    public static String getCurrentProcessName(Context context) {
        // Matches on this process's pid and returns that entry's name. It returns null when the
        // pid is not in the list.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * 检测app进程是否不在前台
     *
     * @param context 上下文
     * @return 进程存在且不在前台时为 true
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process named exactly as the package is checked. Any importance other than
            // IMPORTANCE_FOREGROUND counts as background.
            if (appProcess.processName.equals(packageName)) {
                return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // When no process with the package name is listed, the result is false, not true.
        return false;
    }
}
