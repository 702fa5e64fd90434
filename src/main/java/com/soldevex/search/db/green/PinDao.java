/*
 * Maps Pin to the pin table with greenDAO, keyed by an autoincrement Long id. createTable and
 * dropTable define the four columns. The bindValues overloads write fields by position, and the
 * readKey and readEntity methods read them back from a cursor at an offset. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity, which is how Pin.save learns the id
 * of a new pin. Properties names the columns that Pin uses to sort by id and to match on type and
 * text.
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
 * greenDAO mapping of Pin to pin, with an autoincrement Long id as key, so ids follow the order in
 * which suggestions were pinned.
 */
public class PinDao extends AbstractDao<Pin, Long> {

    /**
     * Matches the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "pin";


    public PinDao(DaoConfig config) {
        super(config);
    }

    public PinDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * In SQLite, AUTOINCREMENT keeps ids from being reused after deletes, so the id order Pin.list
     * relies on holds.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column n maps to ordinal n, bind index n + 1 and cursor offset + n.
        db.execSQL("CREATE TABLE " + constraint + "\"pin\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"_type\" INTEGER," +
                "\"_text\" TEXT," +
                "\"_data\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"pin\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Pin entity) {
        // Clearing first makes skipped null fields bind as NULL rather than keep values from an
        // earlier use of this statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite assigns the next id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer type = entity.getType();
        if (type != null) {
            // The Integer type is stored through bindLong; readEntity reads it back with getInt.
            stmt.bindLong(2, type);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement type. Both overloads must keep the same four
     * positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Pin entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the Long in the first column of this entity's part of the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Pin readEntity(Cursor cursor, int offset) {
        // For example, with offset 0 columns 0 to 3 give id, type, text and data, in constructor
        // order.
        Pin entity = new Pin(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Pin entity, int offset) {
        // Refreshes an existing Pin in place from the same four columns as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /**
     * _id is an INTEGER PRIMARY KEY and so equals SQLite's rowid. Writing it into the entity gives
     * a newly saved pin its id.
     */
    @Override
    protected final Long updateKeyAfterInsert(Pin entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity gives a null key instead of throwing.
     */
    @Override
    public Long getKey(Pin entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * False for a pin that was never stored; Pin.delete checks the same id before deleting.
     */
    @Override
    public boolean hasKey(Pin entity) {
        return entity.getId() != null;
    }

    /**
     * True lets AbstractDao apply updateKeyAfterInsert and update stored rows.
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
         * The only primary-key property, matching _id. Pin.list sorts on it.
         */
        public final static Property Id = new Property(
                0,
                Long.class,
                "id",
                true,
                "_id");
        /**
         * Pin.save matches on this and Text together to find an already stored pin.
         */
        public final static Property Type = new Property(
                1,
                Integer.class,
                "type",
                false,
                "_type");
        public final static Property Text = new Property(
                2,
                String.class,
                "text",
                false,
                "_text");
        public final static Property Data = new Property(
                3,
                String.class,
                "data",
                false,
                "_data");
    }

}
