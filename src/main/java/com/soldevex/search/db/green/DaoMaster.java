/*
 * Ties seven DAOs to one database. The constructor registers each DAO class under the schema
 * version, sessions share the configs that registration builds, and createAllTables builds every
 * table. OpenHelper calls createAllTables when a database is first made. The registration list and
 * the table list name the same seven DAOs, so a new entity must be added to both.
 */
package com.soldevex.search.db.green;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the greenDAO schema: registers every DAO and opens sessions on one database.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * GreenDbManger.OpenHelper creates the tables added in versions 3 to 5 on upgrade; a fresh
     * database gets every table from createAllTables.
     */
    public static final int SCHEMA_VERSION = 5;

    /**
     * Creates the tables of every DAO.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ApplicationDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        SearchProviderDao.createTable(db, ifNotExists);
        HistoryDao.createTable(db, ifNotExists);
        PinDao.createTable(db, ifNotExists);
        JsonCacheDao.createTable(db, ifNotExists);
        WeatherCacheDao.createTable(db, ifNotExists);
    }

    /**
     * Wraps a raw Android database in greenDAO's Database, so both constructors end in the same
     * registration.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ApplicationDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(SearchProviderDao.class);
        registerDaoClass(HistoryDao.class);
        registerDaoClass(PinDao.class);
        registerDaoClass(JsonCacheDao.class);
        registerDaoClass(WeatherCacheDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session uses a per-session identity scope, so loading the same key twice in
        // one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates every table when the database is first created. Upgrades are left to subclasses.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false because onCreate runs only for a newly created database that
            // has no tables yet.
            createAllTables(db, false);
        }
    }

}
