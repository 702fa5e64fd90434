/*
 * Keeps one lazily created helper for the app's "search2" SQLite database and hands out readable
 * and writable handles from it. The entity classes call getInstance().getWritableDatabase() each
 * time they build a DAO session, so they all share this helper. The nested OpenHelper extends the
 * generated DaoMaster helper. When the schema version rises, it also creates the tables that later
 * versions added.
 */
package com.soldevex.search.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.soldevex.search.common.MyApp;
import com.soldevex.search.db.green.DaoMaster;
import com.soldevex.search.db.green.JsonCacheDao;
import com.soldevex.search.db.green.PinDao;
import com.soldevex.search.db.green.WeatherCacheDao;

import org.greenrobot.greendao.database.Database;

public class GreenDbManger {

    private static final String dbName = "search2";
    private static GreenDbManger dbManger;

    private final Context context;
    private OpenHelper helper;

    public GreenDbManger(Context context) {
        this.context = context;
        helper = new OpenHelper(context, dbName, null);
    }

    /**
     * Synchronized so that two threads making the first call at the same moment still build only
     * one manager. The manager is built from MyApp.getInstance() and is then reused for the life
     * of the process.
     */
    public static synchronized GreenDbManger getInstance() {
        if (dbManger == null) {
            dbManger = new GreenDbManger(MyApp.getInstance());
        }

        return dbManger;
    }

    public SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    public static class OpenHelper extends DaoMaster.OpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);
            // falls through so every table added since the older versions is created
            switch (newVersion) {
                case 5:
                    JsonCacheDao.createTable(db, true);
                case 4:
                    WeatherCacheDao.createTable(db, true);
                case 3:
                    PinDao.createTable(db, true);
                    break;
                default:
                    break;
            }
        }
    }

}
