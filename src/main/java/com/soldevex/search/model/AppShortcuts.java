/*
 * Keeps the pinned apps as one comma-joined string of package names in the default shared
 * preferences. getPackages and setPackages work on names only; getAppShortcuts reads the names and
 * then fetches the matching entities from the app index.
 */
package com.soldevex.search.model;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.soldevex.search.db.green.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The apps pinned to the first tab, in the order they were added. Only their package names are
 * stored (preference "app_shortcuts", comma separated); the apps are read from the app index.
 */
public class AppShortcuts {
    private static final String KEY = "app_shortcuts";

    private List<Application> applications = new ArrayList<>();

    /**
     * Blocking (database). Pinned packages that are no longer indexed are left out.
     */
    public static AppShortcuts getAppShortcuts(Context context) {
        AppShortcuts shortcuts = new AppShortcuts();
        List<String> packages = getPackages(context);
        if (!packages.isEmpty()) {
            List<Application> found = Application.getApplicationByNames(context, packages);
            // Looping over the pinned names on the outside keeps the preference order whatever
            // order the query returns, e.g. pinned "b,a" with found [a, b] gives [b, a]; a name
            // listed twice is added twice.
            for (String packageName : packages) {
                for (Application app : found) {
                    if (packageName.equals(app.getPackageName())) {
                        shortcuts.applications.add(app);
                    }
                }
            }
        }
        return shortcuts;
    }

    /**
     * A new, mutable list on every getAppShortcuts call.
     */
    public List<Application> getApplications() {
        return applications;
    }

    public static List<String> getPackages(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, "");
        // The empty check is needed because splitting "" yields one empty name; copying into an
        // ArrayList makes the list mutable for add and remove before setPackages.
        return value.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(value.split(",")));
    }

    public static void setPackages(Context context, List<String> packages) {
        // An empty list stores "", which getPackages reads back as no packages; apply writes in
        // the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY, TextUtils.join(",", packages)).apply();
    }
}
