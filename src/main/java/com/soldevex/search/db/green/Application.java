/*
 * Entity for one launchable app, stored in table application_3 through ApplicationDao and keyed by
 * package name. It keeps a lowercased label plus two pinyin forms for substring search. A scan
 * builds one instance per app with the same task id and calls save(), which upserts it. A
 * following sync(taskId) then deletes rows from older scans, leaving only apps seen in the latest
 * scan. Each query opens a fresh DAO session on the shared writable database. Most of them recover
 * from a failure by creating the table and returning an empty list.
 */
package com.soldevex.search.db.green;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import com.soldevex.search.db.GreenDbManger;
import com.soldevex.search.b.RecentAppsManager;
import com.soldevex.search.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Application {

    private String packageName;

    private String label;

    private String pinyin;

    private String pinyinSimple;

    /**
     * 1 when the package's application is enabled, 0 when not; findEnabledList selects on 1.
     */
    private Integer enabled;

    /**
     * Id of the scan that last saved this row; sync compares it against the current scan's id.
     */
    private Long taskId;

    /**
     * 1 when the FLAG_SYSTEM bit is set in the application flags, otherwise 0.
     */
    private Integer systemApp;

    /**
     * Launcher intent serialized with toUri(0); only the ResolveInfo constructor fills it.
     */
    private String intent;

    public Application(String packageName, String label, String pinyin, Integer enabled,
            Long taskId, Integer systemApp, String pinyinSimple, String intent) {
        this.packageName = packageName;
        this.label = label;
        this.pinyin = pinyin;
        this.enabled = enabled;
        this.taskId = taskId;
        this.systemApp = systemApp;
        this.pinyinSimple = pinyinSimple;
        this.intent = intent;
    }

    public Application() {
    }

    /**
     * The label is lowercased before both pinyin forms are derived from it, and findListByName
     * lowercases the query the same way.
     */
    public Application(PackageInfo pack, PackageManager pm, Long id) {
        packageName = pack.packageName;
        label = pack.applicationInfo.loadLabel(pm).toString().toLowerCase();
        pinyin = PinyinUtils.toPinyin(label);
        pinyinSimple = PinyinUtils.toPinyinPlain(label);
        this.systemApp = (pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 ? 1 : 0;
        this.enabled = pack.applicationInfo.enabled ? 1 : 0;
        this.taskId = id;
    }

    /**
     * this(...) must run first, so the package lookup can throw NameNotFoundException before any
     * intent is built. The intent names the exact launcher activity component. NEW_TASK lets it be
     * started from a context that is not an activity.
     */
    public Application(ResolveInfo info, PackageManager pm, Long id) throws
            PackageManager.NameNotFoundException {
        this(pm.getPackageInfo(info.activityInfo.packageName, 0), pm, id);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(
                info.activityInfo.packageName,
                info.activityInfo.name));
        this.intent = intent.toUri(0);
    }


    /**
     * insertOrReplace overwrites any row with the same package name. If it fails, the table is
     * created, but this entity is not written in that call; only a later save stores it.
     */
    public void save() {
        ApplicationDao dao = getDao();
        try {
            dao.insertOrReplace(this);
        } catch (Exception ignored) {
            ApplicationDao.createTable(dao.getDatabase(), true);
        }
    }

    /**
     * Builds a new DaoMaster and session on every call, so no entity cache is shared between
     * calls.
     */
    private static ApplicationDao getDao() {
        return new DaoMaster(GreenDbManger.getInstance().getWritableDatabase())
                .newSession().getApplicationDao();
    }

    /**
     * Removes rows saved by earlier scans. For example, after sync(7), rows with _taskId 7 or
     * higher stay and rows with 6 are deleted. Rows whose _taskId is NULL also stay, because NULL
     * < 7 is not true in SQL.
     */
    public static void sync(long taskId) {

        try {
            String sql = "delete from application_3 where _taskId < " + taskId;

            SQLiteDatabase db = GreenDbManger.getInstance().getWritableDatabase();

            db.execSQL(sql);
        } catch (Exception ignore) {
            ApplicationDao.createTable(getDao().getDatabase(), true);
        }
    }


    /**
     * A limit of -1 means no limit. A null name throws inside the try, which leads to table
     * creation and an empty list. Each pattern is %name%, so a '%' or '_' typed in name acts as a
     * LIKE wildcard.
     */
    public static List<Application> findListByName(String name, int limit) {

        List<Application> applicationList;
        try {
            name = name.toLowerCase();
            if (limit != -1) {
                applicationList = findListByNameWithLimit(name, limit);
            } else {
                applicationList = findListByNameWithoutLimit(name);
            }
        } catch (Exception e) {
            ApplicationDao.createTable(getDao().getDatabase(), true);
            applicationList = new ArrayList<>();
        }
        return applicationList;
    }

    private static List<Application> findListByNameWithoutLimit(String name) {
        return getDao().queryBuilder().whereOr(
                ApplicationDao.Properties.Label.like("%" + name + "%"),
                ApplicationDao.Properties.Pinyin.like("%" + name + "%"),
                ApplicationDao.Properties.PinyinSimple.like("%" + name + "%")
        ).list();
    }

    private static List<Application> findListByNameWithLimit(String name, int limit) {
        return getDao().queryBuilder().whereOr(
                ApplicationDao.Properties.Label.like("%" + name + "%"),
                ApplicationDao.Properties.Pinyin.like("%" + name + "%"),
                ApplicationDao.Properties.PinyinSimple.like("%" + name + "%")
        ).limit(limit)
                .list();
    }


    /**
     * Returns every row, enabled or not.
     */
    public static List<Application> findList() {
        List<Application> applicationList;
        try {
            applicationList = getDao().queryBuilder().list();
        } catch (Exception e) {
            ApplicationDao.createTable(getDao().getDatabase(), true);
            applicationList = new ArrayList<>();
        }
        return applicationList;
    }

    /**
     * Only rows whose _enabled is 1; NULL or 0 rows are left out.
     */
    public static List<Application> findEnabledList() {
        List<Application> applicationList;
        try {
            applicationList = getDao().queryBuilder()
                    .where(ApplicationDao.Properties.Enabled.eq(1)).list();
        } catch (Exception e) {
            ApplicationDao.createTable(getDao().getDatabase(), true);
            applicationList = new ArrayList<>();
        }
        return applicationList;
    }


    /**
     * Returns only the packages in scoredList that have a row, and drops the list's own order in
     * favour of launch-time order. Unlike the other queries, it has no try/catch, so a missing
     * table throws to the caller.
     */
    public static List<Application> getApplicationByNames(Context context, List<String>
            scoredList) {
        List<Application> applicationList = getDao().queryBuilder()
                .where(ApplicationDao.Properties.PackageName.in(scoredList))
                .list();

        // most recently launched first
        Collections.sort(applicationList, new Comparator<Application>() {

            RecentAppsManager recentApps = RecentAppsManager.getInstance();

            @Override
            public int compare(Application o1, Application o2) {
                return compareByLaunchTime(o1, o2);
            }

            public int compareByLaunchTime(Application o1, Application o2) {
                Long launch1 = recentApps.getLaunchTime(o1.getPackageName());
                Long launch2 = recentApps.getLaunchTime(o2.getPackageName());
                // Descending order: an app launched at time 200 sorts before one launched at time
                // 100.
                if (launch1 < launch2) {
                    return 1;
                } else if (launch1 > launch2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return applicationList;
    }


    /**
     * Returns null when the package is no longer installed.
     */
    public Drawable loadIcon(PackageManager pm) {
        Drawable icon = null;
        try {
            icon = pm.getPackageInfo(packageName, 0).applicationInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return icon;
    }

    public String getPinyinSimple() {
        return this.pinyinSimple;
    }

    public void setPinyinSimple(String pinyinSimple) {
        this.pinyinSimple = pinyinSimple;
    }

    public Integer getSystemApp() {
        return this.systemApp;
    }

    public void setSystemApp(Integer systemApp) {
        this.systemApp = systemApp;
    }

    public Long getTaskId() {
        return this.taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Integer getEnabled() {
        return this.enabled;
    }

    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIntent() {
        return this.intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }
}
