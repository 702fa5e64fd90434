/*
 * greenDAO mapping between Application and table application_3, keyed by the package-name string.
 * Column order is fixed in four places that must change together: the CREATE TABLE column list,
 * the Properties ordinals 0 to 7, the bind positions 1 to 8 in both bindValues methods, and the
 * cursor offsets 0 to 7 in readEntity. A null field is left unbound after clearBindings, so it is
 * stored as NULL, and reads turn NULL back into null.
 */
package com.soldevex.search.db.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ApplicationDao extends AbstractDao<Application, String> {

    /**
     * Application.sync writes this name into raw SQL, so a rename must be made there as well.
     */
    public static final String TABLENAME = "application_3";


    public ApplicationDao(DaoConfig config) {
        super(config);
    }

    public ApplicationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, calling this on an existing table does nothing, which is how the
     * entity classes use it to recover from failed queries. With false, SQLite raises an error if
     * the table exists. Because _packageName is the primary key, insertOrReplace swaps out the row
     * of the same package.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"application_3\" (" +
                "\"_packageName\" TEXT PRIMARY KEY NOT NULL ," +
                "\"_label\" TEXT," +
                "\"_pinyin\" TEXT," +
                "\"_enabled\" INTEGER," +
                "\"_taskId\" INTEGER," +
                "\"_systemApp\" INTEGER," +
                "\"_pinyinSimple\" TEXT," +
                "\"_intent\" TEXT);");
    }

    /**
     * With ifExists false, dropping a missing table raises an SQLite error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"application_3\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings comes first so a null field does not keep the value bound for the previous
     * entity on a reused statement. Bind positions are one-based: the Property at ordinal n binds
     * at n+1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Application entity) {
        stmt.clearBindings();

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(1, packageName);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(2, label);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(3, pinyin);
        }

        Integer enabled = entity.getEnabled();
        if (enabled != null) {
            stmt.bindLong(4, enabled);
        }

        Long taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(5, taskId);
        }

        Integer systemApp = entity.getSystemApp();
        if (systemApp != null) {
            stmt.bindLong(6, systemApp);
        }

        String pinyinSimple = entity.getPinyinSimple();
        if (pinyinSimple != null) {
            stmt.bindString(7, pinyinSimple);
        }

        String intent = entity.getIntent();
        if (intent != null) {
            stmt.bindString(8, intent);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement; it must stay identical to the
     * DatabaseStatement version above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Application entity) {
        stmt.clearBindings();

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(1, packageName);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(2, label);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(3, pinyin);
        }

        Integer enabled = entity.getEnabled();
        if (enabled != null) {
            stmt.bindLong(4, enabled);
        }

        Long taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(5, taskId);
        }

        Integer systemApp = entity.getSystemApp();
        if (systemApp != null) {
            stmt.bindLong(6, systemApp);
        }

        String pinyinSimple = entity.getPinyinSimple();
        if (pinyinSimple != null) {
            stmt.bindString(7, pinyinSimple);
        }

        String intent = entity.getIntent();
        if (intent != null) {
            stmt.bindString(8, intent);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Application readEntity(Cursor cursor, int offset) {
        Application entity = new Application(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Application entity, int offset) {
        entity.setPackageName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLabel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPinyin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEnabled(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTaskId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setSystemApp(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPinyinSimple(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIntent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final String updateKeyAfterInsert(Application entity, long rowId) {
        return entity.getPackageName();
    }

    @Override
    public String getKey(Application entity) {
        if (entity != null) {
            return entity.getPackageName();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Application entity) {
        return entity.getPackageName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Each Property gives its ordinal, Java type, field name, primary-key flag and column name.
     * Application builds its WHERE clauses from these constants.
     */
    public static class Properties {
        public final static Property PackageName = new Property(
                0,
                String.class,
                "packageName",
                true,
                "_packageName");
        public final static Property Label = new Property(
                1,
                String.class,
                "label",
                false,
                "_label");
        public final static Property Pinyin = new Property(
                2,
                String.class,
                "pinyin",
                false,
                "_pinyin");
        public final static Property Enabled = new Property(
                3,
                Integer.class,
                "enabled",
                false,
                "_enabled");
        public final static Property TaskId = new Property(
                4,
                Long.class,
                "taskId",
                false,
                "_taskId");
        public final static Property SystemApp = new Property(
                5,
                Integer.class,
                "systemApp",
                false,
                "_systemApp");
        public final static Property PinyinSimple = new Property(
                6,
                String.class,
                "pinyinSimple",
                false,
                "_pinyinSimple");
        public final static Property Intent = new Property(
                7,
                String.class,
                "intent",
                false,
                "_intent");
    }

}
