/*
 * Maps JsonCache to the json_cache table with greenDAO. createTable and dropTable define a schema
 * of URL, body and fetch time. The bindValues overloads write the fields by column position. The
 * readKey and readEntity methods read them back from a cursor at an offset. The key methods make
 * the URL the key, and Properties gives query builders the column names.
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
 * greenDAO mapping of JsonCache to json_cache, with the request URL as key, so each URL keeps
 * only its latest response.
 */
public class JsonCacheDao extends AbstractDao<JsonCache, String> {

    /**
     * Matches the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "json_cache";


    public JsonCacheDao(DaoConfig config) {
        super(config);
    }

    public JsonCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * JsonCache calls this with ifNotExists true whenever a load or write throws.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column n maps to ordinal n, bind index n + 1 and cursor offset + n.
        db.execSQL("CREATE TABLE " + constraint + "\"json_cache\" (" +
                "\"_url\" TEXT PRIMARY KEY NOT NULL ," +
                "\"_json\" TEXT," +
                "\"_lastUpdated\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"json_cache\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JsonCache entity) {
        // Clearing first makes any skipped null field bind as NULL rather than keep an earlier
        // value of this statement.
        stmt.clearBindings();

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }

        String json = entity.getJson();
        if (json != null) {
            // A null body is stored as NULL and read back as null, so getJsonString then returns
            // null.
            stmt.bindString(2, json);
        }

        Long lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            // A null time is stored as NULL, and getJsonString treats such a row as a miss.
            stmt.bindLong(3, lastUpdated);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement type. Both overloads must keep the same
     * positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, JsonCache entity) {
        stmt.clearBindings();

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(2, json);
        }

        Long lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindLong(3, lastUpdated);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the URL in the first column of this entity's part of the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public JsonCache readEntity(Cursor cursor, int offset) {
        // For example, with offset 0 the columns 0, 1 and 2 give the URL, the body and the time,
        // in constructor order.
        JsonCache entity = new JsonCache(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, JsonCache entity, int offset) {
        // Refreshes an existing object in place, reading the same columns as the constructor form.
        entity.setUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastUpdated(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    /**
     * Needed because the key is a TEXT column, not SQLite's integer rowid.
     */
    @Override
    protected final String updateKeyAfterInsert(JsonCache entity, long rowId) {
        // The key is the URL, so the SQLite rowId is ignored.
        return entity.getUrl();
    }

    /**
     * A null entity gives a null key instead of throwing.
     */
    @Override
    public String getKey(JsonCache entity) {
        if (entity != null) {
            return entity.getUrl();
        } else {
            return null;
        }
    }

    /**
     * Dereferences the entity, so a null argument throws, unlike getKey.
     */
    @Override
    public boolean hasKey(JsonCache entity) {
        return entity.getUrl() != null;
    }

    /**
     * True lets AbstractDao update rows and apply updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Each Property holds ordinal, type, field name, primary-key flag and column name. The ordinal
     * must equal the column's position in createTable.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key, matching _url in createTable.
         */
        public final static Property Url = new Property(
                0,
                String.class,
                "url",
                true,
                "_url");
        public final static Property Json = new Property(
                1,
                String.class,
                "json",
                false,
                "_json");
        /**
         * Ordinal 2 is the third column, bound at index 3 and read at offset + 2.
         */
        public final static Property LastUpdated = new Property(
                2,
                Long.class,
                "lastUpdated",
                false,
                "_lastUpdated");
    }

}
