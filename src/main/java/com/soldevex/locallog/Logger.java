/*
 * Appends keyed log entries to per-key ".log" files under a base directory that subclasses supply,
 * and does all file I/O on one background looper thread. write() wraps a message and its timestamp
 * in a LogBody and posts a WriteAction to that thread. If the thread's looper does not exist yet,
 * write() holds the entry in a pending list instead. write() and the thread's run() share that
 * list and both guard it with the Logger instance lock, so no early entry is lost and queued
 * entries are posted before newer ones.
 */
package com.soldevex.locallog;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class Logger {

    /**
     * Caches each key's File so the path is built once; getFile, its only user, runs on the logger
     * thread.
     */
    private final HashMap<String, File> fileMap = new HashMap<>();
    private final LoggerThread loggerThread = new LoggerThread();
    /**
     * Holds entries written before the looper exists; it is read and cleared only under the Logger
     * lock.
     */
    private List<LogBody> waitForLoggingList = new ArrayList<>();

    public Logger() {
        // The thread starts here, but its looper only exists once run() has prepared it, so early
        // writes are queued in write() until run() flushes them.
        loggerThread.start();
    }

    /**
     * Directory for every log file; getBaseDir creates it on demand.
     */
    public abstract String getBasePath();

    /**
     * Creates the directory and any missing parents when it is absent, then returns it either way.
     */
    public File getBaseDir() {
        File path = new File(getBasePath());
        if (!path.exists()) {
            path.mkdirs();
        }
        return path;
    }

    /**
     * Maps a key to "<baseDir>/<key>.log", so key "net" gives ".../net.log"; a cached file deleted
     * later is recreated, and a failure to create it is only printed.
     */
    private File getFile(String key) {

        File file = fileMap.get(key);
        if (file == null) {
            file = new File(getBaseDir().getPath() + "/" + key + ".log");
            fileMap.put(key, file);
        }

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return file;
    }

    /**
     * Synchronized so it cannot interleave with run()'s flush of the pending list.
     */
    public synchronized void write(String key, String msg, Date date) {
        Handler handler = loggerThread.getHandler();
        LogBody logBody = new LogBody(key, msg, date);
        if (handler != null) {
            // Flush logs queued before the logger thread's looper was ready
            for (LogBody body : waitForLoggingList) {
                handler.post(new WriteAction(body));
            }
            waitForLoggingList.clear();
            handler.post(new WriteAction(logBody));
        } else {
            // run() will post this entry once the looper is prepared.
            waitForLoggingList.add(logBody);
        }
    }


    private class LogBody {
        /**
         * Formats the date in the constructor, so the recorded time is when write() ran, not when
         * the entry reaches disk.
         */
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private String key;
        private String msg;
        private String date;

        public LogBody(String key, String msg, Date date) {
            this.key = key;
            this.msg = msg;
            this.date = format.format(date);
        }
    }

    private class LoggerThread extends Thread {
        private Looper looper;

        @Override
        public void run() {
            Looper.prepare();
            // Flushes the logs write() queued before the looper was ready, under write()'s lock.
            synchronized (Logger.this) {
                // Set inside the lock, so any write() that sees a non-null looper finds the
                // pending list already flushed.
                looper = Looper.myLooper();
                for (LogBody body : waitForLoggingList) {
                    new Handler(looper).post(new WriteAction(body));
                }
                waitForLoggingList.clear();
            }
            // Runs posted WriteActions one at a time for the life of the thread.
            Looper.loop();
        }

        Handler getHandler() {
            // Each call makes a new Handler, but all of them target this one looper, so posts run
            // in order on this thread.
            return looper == null ? null : new Handler(looper);
        }
    }

    /**
     * Writes one entry as a block: a "<<<begin at -> " line with the date, the message, then
     * ">>>end" and two blank lines.
     */
    private class WriteAction implements Runnable {
        private LogBody logBody;

        WriteAction(LogBody logBody) {
            this.logBody = logBody;
        }

        @Override
        public void run() {
            File logFile = getFile(logBody.key);
            FileWriter fileWriter = null;
            try {
                // Append mode keeps earlier entries; the file is opened and closed once per entry.
                fileWriter = new FileWriter(logFile, true);
                fileWriter.write("<<<begin at -> " + logBody.date + "\n");
                fileWriter.write(logBody.msg + "\n");
                fileWriter.write(">>>end" + "\n\n\n");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
