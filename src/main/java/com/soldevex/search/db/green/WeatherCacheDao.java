/*
 * Maps WeatherCache objects to rows of weather_cache for greenDAO, following the same pattern as
 * the search provider mapping. The DDL, the bind indexes 1 to 4, the cursor offsets 0 to 3 and the
 * Properties ordinals share one column order, so a new column must go into each at the same
 * position. Every column here is nullable. Each field is therefore bound only when non-null and
 * read back with an isNull check.
 */
package com.soldevex.search.db.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of WeatherCache to weather_cache, with an autoincrement Long id as key.
 */
public class WeatherCacheDao extends AbstractDao<WeatherCache, Long> {

    public static final String TABLENAME = "weather_cache";


    public WeatherCacheDao(DaoConfig config) {
        super(config);
    }

    public WeatherCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Passing true makes the statement a no-op when the table already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column n maps to ordinal n, bind index n + 1 and cursor offset + n.
        db.execSQL("CREATE TABLE " + constraint + "\"weather_cache\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"_city\" TEXT," +
                "\"_json\" TEXT," +
                "\"_lastUpdated\" INTEGER);");
    }

    /**
     * Deletes all cached weather; with ifExists false a missing table raises an error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"weather_cache\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WeatherCache entity) {
        // Clearing first stops a null field from keeping the value bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(2, city);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(3, json);
        }

        Long lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            // Unlike the search provider's NOT NULL type, every column here is optional, so an
            // entity with all fields null still inserts a row that has only a new id.
            stmt.bindLong(4, lastUpdated);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload; both must bind the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WeatherCache entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(2, city);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(3, json);
        }

        Long lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindLong(4, lastUpdated);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Constructor arguments follow column order; city and json are both Strings, so swapping them
     * would still compile.
     */
    @Override
    public WeatherCache readEntity(Cursor cursor, int offset) {
        WeatherCache entity = new WeatherCache(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3)
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing object, including id, from the cursor row.
     */
    @Override
    public void readEntity(Cursor cursor, WeatherCache entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCity(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastUpdated(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    /**
     * The new rowId becomes the key and is set on the entity, so the entity can be updated or
     * deleted later.
     */
    @Override
    protected final Long updateKeyAfterInsert(WeatherCache entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WeatherCache entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WeatherCache entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Each Property holds ordinal, type, field name, primary-key flag and column name. The ordinal
     * must equal the column's position in createTable.
     */
    public static class Properties {
        public final static Property Id = new Property(
                0,
                Long.class,
                "id",
                true,
                "_id");
        public final static Property City = new Property(
                1,
                String.class,
                "city",
                false,
                "_city");
        public final static Property Json = new Property(
                2,
                String.class,
                "json",
                false,
                "_json");
        /**
         * Declared Long.class rather than long because the column and the field may hold null.
         */
        public final static Property LastUpdated = new Property(
                3,
                Long.class,
                "lastUpdated",
                false,
                "_lastUpdated");
    }

}
