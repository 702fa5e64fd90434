package com.soldevex.search.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldevex.search.common.MyApp;
import com.soldevex.search.db.green.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Launch times of the apps this app has started (FrigateLauncher records each launch).
 */
public class RecentAppsManager {

    private static final int RECENT_COUNT = 8;
    private static RecentAppsManager instance;

    private SharedPreferences prefs;

    private RecentAppsManager(Context context) {
        prefs = context.getSharedPreferences("recent_apps", Context.MODE_PRIVATE);
    }

    public static synchronized RecentAppsManager getInstance() {
        if (instance == null) {
            instance = new RecentAppsManager(MyApp.getInstance());
        }
        return instance;
    }

    public void recordLaunch(String packageName) {
        prefs.edit().putLong(packageName, System.currentTimeMillis()).apply();
    }

    /**
     * The last launch time in ms, 0 for an app never launched from here.
     */
    public Long getLaunchTime(String packageName) {
        return prefs.getLong(packageName, 0L);
    }

    /**
     * The most recently launched apps that are still indexed, newest first.
     */
    public List<Application> getRecentApps(Context context) {
        List<String> packages = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            packages.add(entry.getKey());
        }
        Collections.sort(packages, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return getLaunchTime(o2).compareTo(getLaunchTime(o1));
            }
        });
        if (packages.size() > RECENT_COUNT) {
            packages = packages.subList(0, RECENT_COUNT);
        }
        return Application.getApplicationByNames(context, packages);
    }
}
