/*
 * Maps Contact rows for greenDAO. createTable fixes six columns, the bindValues pair writes an
 * entity into a statement by index, and the readEntity pair and readKey read values back from a
 * cursor by offset. All of them rely on one column order, which Properties also records as
 * ordinals, so adding or moving a column means changing every method and Properties together. The
 * key is the String contact id, not the SQLite rowId.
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
 * greenDAO mapping of Contact to contact, with the String contact id as key.
 */
public class ContactDao extends AbstractDao<Contact, String> {

    /**
     * Table name for greenDAO; createTable and dropTable write the name literally, so renaming the
     * table means changing all three.
     */
    public static final String TABLENAME = "contact";


    public ContactDao(DaoConfig config) {
        super(config);
    }

    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the statement does nothing on an existing table instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns follow the Contact constructor: name, num, id, taskId, pinyinSimple, pinyin.
        // Column n maps to ordinal n, bind index n + 1 and cursor offset + n.
        db.execSQL("CREATE TABLE " + constraint + "\"contact\" (" +
                "\"_name\" TEXT," +
                "\"_num\" TEXT," +
                "\"_id\" TEXT PRIMARY KEY NOT NULL ," +
                "\"_taskId\" INTEGER," +
                "\"_pinyinSimple\" TEXT," +
                "\"_pinyin\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a missing table succeeds quietly instead of raising an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"contact\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Contact entity) {
        // Clearing first matters because a statement can be reused. A null field is simply not
        // bound, and it stores NULL only if no earlier value is left on its slot.
        stmt.clearBindings();

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }

        String num = entity.getNum();
        if (num != null) {
            stmt.bindString(2, num);
        }

        String id = entity.getId();
        if (id != null) {
            // The id column is PRIMARY KEY NOT NULL, so a contact with a null id leaves this slot
            // unbound and the insert fails on that constraint.
            stmt.bindString(3, id);
        }

        Long taskId = entity.getTaskId();
        if (taskId != null) {
            // taskId is a boxed Long, stored in an INTEGER column and read back with getLong.
            stmt.bindLong(4, taskId);
        }

        String pinyinSimple = entity.getPinyinSimple();
        if (pinyinSimple != null) {
            stmt.bindString(5, pinyinSimple);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(6, pinyin);
        }
    }

    /**
     * Same binding as the overload above, for the plain Android SQLiteStatement instead of
     * greenDAO's wrapper.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Contact entity) {
        stmt.clearBindings();

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }

        String num = entity.getNum();
        if (num != null) {
            stmt.bindString(2, num);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(3, id);
        }

        Long taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(4, taskId);
        }

        String pinyinSimple = entity.getPinyinSimple();
        if (pinyinSimple != null) {
            stmt.bindString(5, pinyinSimple);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(6, pinyin);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the contact id at column offset + 2.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    /**
     * Every column is null-checked first, so a NULL in the table becomes a null field rather than
     * the 0 that getLong would return, or an empty value.
     */
    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // The Contact constructor takes its parameters in column order.
        Contact entity = new Contact(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Fills an existing entity in place, with the same column order and null handling as the
        // form that constructs one.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNum(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTaskId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setPinyinSimple(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPinyin(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final String updateKeyAfterInsert(Contact entity, long rowId) {
        // The key is the contact id, so the SQLite rowId is ignored.
        return entity.getId();
    }

    @Override
    public String getKey(Contact entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Contact entity) {
        // An entity with a null id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO run updates, which match rows by the contact id.
        return true;
    }

    /**
     * Each Property holds ordinal, type, field name, primary-key flag and column name. The ordinal
     * must equal the column's position in createTable.
     */
    public static class Properties {
        public final static Property Name = new Property(
                0,
                String.class,
                "name",
                false,
                "_name");
        public final static Property Num = new Property(
                1,
                String.class,
                "num",
                false,
                "_num");
        /**
         * Only this property has the primary-key flag set. Its ordinal 2 gives bind index 3 in
         * bindValues and cursor offset + 2 in readKey.
         */
        public final static Property Id = new Property(
                2,
                String.class,
                "id",
                true,
                "_id");
        /**
         * Long.class matches the INTEGER column and the boxed taskId in the entity.
         */
        public final static Property TaskId = new Property(
                3,
                Long.class,
                "taskId",
                false,
                "_taskId");
        public final static Property PinyinSimple = new Property(
                4,
                String.class,
                "pinyinSimple",
                false,
                "_pinyinSimple");
        public final static Property Pinyin = new Property(
                5,
                String.class,
                "pinyin",
                false,
                "_pinyin");
    }

}
