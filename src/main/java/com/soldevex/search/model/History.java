/*
 * Stores each search query as a row in the "history" table through xUtils' DbManager, opened from
 * SQLHelper's history config on every call. The query text is the row key, so saving the same text
 * again goes through saveOrUpdate and updates that row instead of adding a second one. Every
 * database call prints any DbException instead of passing it on.
 */
package com.soldevex.search.model;

import com.soldevex.search.db.SQLHelper;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;
import org.xutils.x;

@Table(name = "history")
public class History {

    /**
     * The text is the primary key, and autoGen=false means the library never assigns it, so it
     * must be set before save or delete.
     */
    @Column(name = "t", isId = true, autoGen = false)
    private String text;
    @Column(name = "time")
    private long time = System.currentTimeMillis();

    /**
     * Removes every row of the history table, not only rows matching one object.
     */
    public static void deleteAll() {
        DbManager db = x.getDb(SQLHelper.getHistoryConfig());
        try {
            db.delete(History.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public History() {
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void save() {
        DbManager db = x.getDb(SQLHelper.getHistoryConfig());
        try {
            db.saveOrUpdate(this);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void delete() {
        DbManager db = x.getDb(SQLHelper.getHistoryConfig());
        try {
            db.delete(this);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
