/*
 * Translates SearchProvider objects to and from rows of search_provider for greenDAO. createTable
 * and dropTable issue the DDL. The two bindValues overloads write an entity's fields into an
 * insert or update statement, and the readEntity pair and readKey read a cursor row back. The DDL,
 * the bind indexes, the cursor offsets and the Properties ordinals share one column order, so
 * adding or moving a column means changing all four together. After an insert greenDAO hands the
 * new rowId to updateKeyAfterInsert, which puts it on the entity.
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
 * greenDAO mapping of SearchProvider to search_provider, with an autoincrement Long id as key. The
 * id is stored in the long preference "sp1" for the user's provider, and the translator preference
 * "tp1" defaults to 4, the fourth row written on first run.
 */
public class SearchProviderDao extends AbstractDao<SearchProvider, Long> {

    public static final String TABLENAME = "search_provider";


    public SearchProviderDao(DaoConfig config) {
        super(config);
    }

    public SearchProviderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement does nothing on an existing table, which is why
     * SearchProvider's failure handlers pass true.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column n maps to ordinal n, bind index n + 1 and cursor offset + n.
        db.execSQL("CREATE TABLE " + constraint + "\"search_provider\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"_name\" TEXT," +
                "\"_url\" TEXT," +
                "\"_tags\" TEXT," +
                "\"_type\" INTEGER NOT NULL );");
    }

    /**
     * Drops every stored provider, including the user's chosen one; with ifExists false a missing
     * table makes execSQL throw.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"search_provider\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchProvider entity) {
        // Statements are reused across entities, so clearing first makes every skipped null field
        // bind NULL instead of the previous entity's value.
        stmt.clearBindings();

        // A null id binds NULL, so SQLite assigns the next id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(4, tags);
        }
        // type is a primitive int and always bound, matching the NOT NULL column.
        stmt.bindLong(5, entity.getType());
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload for the plain SQLiteStatement
     * path; the two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchProvider entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(4, tags);
        }
        stmt.bindLong(5, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * The type column is read without a null check because the table forbids NULL there.
     */
    @Override
    public SearchProvider readEntity(Cursor cursor, int offset) {
        // The SearchProvider constructor takes its parameters in column order.
        SearchProvider entity = new SearchProvider(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getInt(offset + 4)
        );
        return entity;
    }

    /**
     * Refills an existing object instead of creating one, overwriting every field including the
     * id.
     */
    @Override
    public void readEntity(Cursor cursor, SearchProvider entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTags(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(SearchProvider entity, long rowId) {
        // The key is the SQLite rowId, which is copied back into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchProvider entity) {
        // A null entity has no key rather than causing an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchProvider entity) {
        // A provider without an id counts as having no key, as before its first insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update and refresh these entities in place.
        return true;
    }

    /**
     * Each Property holds ordinal, type, field name, primary-key flag and column name. The ordinal
     * must equal the column's position in createTable.
     */
    public static class Properties {
        /**
         * Column names carry a leading underscore while field names do not; queries built from
         * these properties use the column name.
         */
        public final static Property Id = new Property(
                0,
                Long.class,
                "id",
                true,
                "_id");
        public final static Property Name = new Property(
                1,
                String.class,
                "name",
                false,
                "_name");
        public final static Property Url = new Property(
                2,
                String.class,
                "url",
                false,
                "_url");
        public final static Property Tags = new Property(
                3,
                String.class,
                "tags",
                false,
                "_tags");
        /**
         * Declared int rather than Integer, matching the NOT NULL column and the unchecked getInt
         * in readEntity.
         */
        public final static Property Type = new Property(
                4,
                int.class,
                "type",
                false,
                "_type");
    }

}
