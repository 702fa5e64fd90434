/*
 * Finds installed apps whose labels contain the typed key and returns up to three of them, best
 * match first. init must run first. It lists packages on its own thread and fills the two static
 * lists that every instance shares, and until it finishes each search reports failure. Each search
 * runs on a new thread while holding the SuggestionManager instance's lock. It scores each app
 * label against the key, drops negative scores, sorts the rest and hands them to the callback on
 * that same thread.
 */
package com.soldevex.search.searcher;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.soldevex.search.db.green.Application;
import com.soldevex.search.manager.SuggestionManager;
import com.soldevex.search.model.AppInfo;
import com.soldevex.search.model.Suggestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppSearcher implements SuggestionHandler {

    /**
     * Cap on suggestions passed to the callback; fewer are passed when fewer apps match.
     */
    private static final int MAX = 3;
    /**
     * Static, so one init run serves every instance; it is set only after both lists are assigned.
     */
    private static boolean prepared = false;
    private Context context;
    private static volatile List<AppInfo> customApps = new ArrayList<>();
    private static volatile List<AppInfo> systemApps = new ArrayList<>();

    /**
     * Letters, dots and hyphens only. isKeyReaches uses it to reject a one-character Latin key
     * such as "a", while a single character outside this set, such as a digit, still passes.
     */
    private static String regex = "[a-zA-Z.-]*";

    public AppSearcher(Context context) {
        this.context = context;
    }

    /**
     * Lists installed packages on a new thread and splits them into user-installed and system
     * apps. The lists are filled first and assigned when complete, so a second call replaces
     * earlier results while a running search keeps reading the lists it started with.
     */
    public static void init(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AppInfo> customApps = new ArrayList<>();
                List<AppInfo> systemApps = new ArrayList<>();
                List<PackageInfo> packageInfoList = activity.getPackageManager().getInstalledPackages(0);
                for (int i = 0; i < packageInfoList.size(); i++) {
                    PackageInfo p = packageInfoList.get(i);
                    // non-system
                    if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        customApps.add(new AppInfo(new Application(p, activity.getPackageManager(), null)));
                    } else {
                        systemApps.add(new AppInfo(new Application(p, activity.getPackageManager(), null)));
                    }
                }
                AppSearcher.customApps = customApps;
                AppSearcher.systemApps = systemApps;
                // Until this line runs, search reports failure for every key.
                prepared = true;
            }
        }).start();
    }

    @Override
    public void search(final String key, final SearchCallback searchListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holding the manager's lock makes this search wait for any other code that locks
                // the same object, including other app searches.
                synchronized (SuggestionManager.getInstance()) {
                    if (prepared && isKeyReaches(key)) {
                        List<Suggestion> appSug = new ArrayList<>();
                        for (AppInfo info : customApps) {
                            // A score of -1 means no match and -1000000 marks a label starting
                            // with "com."; both are skipped, while scores 0 to 3 are kept. Case
                            // does not matter, since isSimilar lowercases both sides.
                            int similarity = isSimilar(info, key.toLowerCase());
                            if (similarity >= 0) {
                                Suggestion suggestion = new Suggestion(key, Suggestion.TYPE_APP);
                                suggestion.setAppInfo(info);
                                appSug.add(suggestion);
                            }
                        }

                        for (AppInfo info : systemApps) {
                            int similarity = isSimilar(info, key);
                            if (similarity >= 0) {
                                Suggestion suggestion = new Suggestion(key, Suggestion.TYPE_APP);
                                suggestion.setAppInfo(info);
                                appSug.add(suggestion);
                            }
                        }
                        // Sorts by similarity from high to low, so a score of 3 comes before 2. The
                        // score is worked out again for each comparison.
                        Collections.sort(appSug, new Comparator<Suggestion>() {
                            @Override
                            public int compare(Suggestion o1, Suggestion o2) {
                                // Negating the score difference puts the higher score first:
                                // scores 3 and 2 give -(3 - 2) = -1, so o1 sorts before o2.
                                int result = -(isSimilar(o1.getAppInfo(), key) - isSimilar(o2.getAppInfo(), key));
                                if (result > 0) {
                                    return 1;
                                } else if (result == 0) {
                                    return 0;
                                } else if (result < 0) {
                                    return -1;
                                }
                                return 0;
                            }
                        });
                        try {
                            // When fewer than MAX suggestions exist, subList throws
                            // IndexOutOfBoundsException and the catch passes the whole list
                            // instead, so the callback gets at most three items, possibly none.
                            searchListener.onSearch(appSug.subList(0, MAX));
                        } catch (IndexOutOfBoundsException e) {
                            searchListener.onSearch(appSug);
                        }
                    } else {
                        searchListener.onFailed();
                    }
                }
            }

        }).start();
    }


    /**
     * Scores how closely an app label matches the key, with both lowercased. An exact match scores
     * 3. A label that contains the key scores 2, 1 or 0 when it is under 2, under 4, or 4 or more
     * characters longer than the key. A label that does not contain the key scores -1, and a label
     * starting with "com." scores -1000000.
     */
    private int isSimilar(AppInfo info, String key) {
        int result;
        key = key.toLowerCase();
        if (info.getLabel().toLowerCase().startsWith("com.")) {
            result = -1000000;
        } else if (info.getLabel().toLowerCase().equals(key)) {
            result = 3;
        } else {
            if (info.getLabel().toLowerCase().contains(key)) {
                // Example: key "map" with label "Maps" gives dL = 1, so 2; with label "Mapster" it
                // gives dL = 4, so 0.
                int dL = info.getLabel().length() - key.length();
                if (dL < 2) {
                    result = 2;
                } else if (dL < 4) {
                    result = 1;
                } else {
                    result = 0;
                }
            } else {
                result = -1;
            }
        }
        return result;
    }

    @Override
    public boolean isKeyReaches(String key) {
        // Rejects a key that is empty or only whitespace, and a key under two characters made only
        // of Latin letters, dots or hyphens. Example: "a" fails, "ab" passes and " " fails.
        return !(key.trim().length() == 0 || (key.matches(regex) && key.length() < 2)) && key.length() != 0;
    }
}
