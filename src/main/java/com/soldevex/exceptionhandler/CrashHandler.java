/*
 * Installs itself as the process-wide default uncaught exception handler: on a crash it logs the
 * throwable, runs a caller callback and opens ErrorActivity with the exception text and stack
 * trace. install saves the previous default handler in the static defaultHandler. That saved
 * handler takes over when two crashes come within one second, and ErrorActivity also uses it when
 * it fails.
 */
package com.soldevex.exceptionhandler;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 默认的全局异常处理器，同时收集了异常信息
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler  {

    private Context appContext;
    private CrashCallback callback;
    /**
     * Null until install runs, and package-private so ErrorActivity can hand its own failures to
     * it.
     */
    static Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler(Application appContext, CrashCallback callback) {
        this.appContext = appContext;
        this.callback = callback;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A crash inside the one-second window goes to the saved handler, so a rapid run of
        // crashes does not keep reopening ErrorActivity.
        if (isCrashLoop()) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(Thread.currentThread(), ex);
            }
        } else {
            Log.e("Exception", "err", ex);
            // A failure in the callback must not keep ErrorActivity from starting.
            try {
                callback.onCrash();
            } catch (Throwable t) {
                Log.e("Exception", "onCrash", t);
            }

            Intent intent = new Intent(appContext, ErrorActivity.class);
            // The pid lets ErrorActivity kill the crashed process once the report is on screen.
            intent.putExtra("pid", android.os.Process.myPid());
            intent.putExtra("name", ex.toString());
            intent.putExtra("throw", stackTraceOf(ex));
            // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TASK
            // removes the task's existing activities first.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            appContext.startActivity(intent);
        }
    }


    /**
     * 保护上一次crash时间
     * @return 是否是急性上一次时间过短
     */
    private boolean isCrashLoop() {
        SharedPreferences preferences = appContext.getSharedPreferences("fc", Context.MODE_PRIVATE);
        String FC_KEY = "fc";
        long lastFcTime = preferences.getLong(FC_KEY, 0);

        long crashTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(FC_KEY, crashTime);
        // The new time is stored on every call, even inside a loop, and apply writes it
        // asynchronously.
        editor.apply();

        long oneSecondMillis = 1000;
        // On the first crash the stored value is 0, so the difference is huge and the result is
        // false. With 10000 stored and a current time of 10800, the difference is 800, which is at
        // most 1000, so the crash counts as a loop.
        return (crashTime - lastFcTime) <= oneSecondMillis;
    }

    private static String stackTraceOf(Throwable t) {
        PrintWriter pw = null;
        StringWriter sw = null;
        String stackTrace = "";
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            // If printing fails, the empty string set above is returned.
            stackTrace = sw.toString();
        } catch (Exception ex) {
        } finally {
            try {
                if (pw != null)
                    pw.close();
                if (sw != null)
                    sw.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return stackTrace;
    }

    public static void install(Application application, CrashCallback callback) {
        // Calling install twice makes the first CrashHandler the saved handler of the second.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(application, callback));
    }

    public static Thread.UncaughtExceptionHandler getDefaultHandler() {
        return defaultHandler;
    }

    public interface CrashCallback {
        void onCrash();
    }
}
