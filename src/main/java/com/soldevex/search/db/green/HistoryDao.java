/*
 * Maps History to the history table with greenDAO. createTable and dropTable define the two-column
 * schema. The bindValues overloads copy the fields into statements by column position. The readKey
 * and readEntity methods read them back from a cursor starting at an offset. getKey, hasKey and
 * updateKeyAfterInsert tell AbstractDao that the text is the key. Properties gives the query
 * builder the column names used by History.findHistoryByText.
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
 * greenDAO mapping of History to history, with the search text as key, so saving a text again
 * only refreshes its time.
 */
public class HistoryDao extends AbstractDao<History, String> {

    /**
     * Matches the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "history";


    public HistoryDao(DaoConfig config) {
        super(config);
    }

    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * History calls this with ifNotExists true whenever one of its operations fails.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column n maps to ordinal n, bind index n + 1 and cursor offset + n.
        db.execSQL("CREATE TABLE " + constraint + "\"history\" (" +
                "\"_text\" TEXT PRIMARY KEY NOT NULL ," +
                "\"_time\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"history\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, History entity) {
        // Clearing first makes a skipped null field bind as NULL instead of keeping a value from
        // an earlier bind of the same statement.
        stmt.clearBindings();

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(1, text);
        }

        Long time = entity.getTime();
        if (time != null) {
            // A null time leaves the column NULL, and readEntity turns it back into a null Long.
            stmt.bindLong(2, time);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform SQLiteStatement type. Both
     * overloads must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, History entity) {
        stmt.clearBindings();

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(1, text);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so column n is read at offset
        // + n.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public History readEntity(Cursor cursor, int offset) {
        // For example, with offset 0 the text is read from cursor column 0 and the time from
        // column 1.
        History entity = new History(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1)
        );
        return entity;
    }

    /**
     * Fills an existing object in place instead of creating a new one. It must read the same
     * columns as the constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        entity.setText(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(History entity, long rowId) {
        // The key is the text, so the SQLite rowId is ignored.
        return entity.getText();
    }

    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public String getKey(History entity) {
        if (entity != null) {
            return entity.getText();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity, so a null argument throws.
     */
    @Override
    public boolean hasKey(History entity) {
        return entity.getText() != null;
    }

    /**
     * True means rows can be updated and their keys taken from updateKeyAfterInsert.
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
         * Primary-key flag true, matching the PRIMARY KEY on _text.
         */
        public final static Property Text = new Property(
                0,
                String.class,
                "text",
                true,
                "_text");
        public final static Property Time = new Property(
                1,
                Long.class,
                "time",
                false,
                "_time");
    }

}
