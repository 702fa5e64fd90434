/*
 * Moves old search items from the legacy sp.db database into SearchProvider records. convert opens
 * the database through DbOpenHelper and reads each row of type 2005. It wraps each row in SpRow
 * and saves the SearchProvider that SpRow builds. It then deletes the moved rows.
 */
package com.soldevex.search.db.old;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soldevex.search.db.green.SearchProvider;

/**
 * 旧数据读取
 *
 */
@Deprecated
public class OldSpHelper {

    private DbOpenHelper sqLiteHelper;

    public OldSpHelper(Context context) {
        sqLiteHelper = new DbOpenHelper(context);
    }

    /**
     * 将旧搜索项转换为新搜索项并删除旧数据
     *
     * @return 转换的数量，出错时为 -1
     */
    public int convert() {
        // Any exception makes convert return -1. Rows saved before the failure stay saved, and the
        // old rows are not deleted, because the delete runs only after the loop.
        try {
            SQLiteDatabase db = sqLiteHelper.getWritableDatabase();
            // Columns are requested in the order name, url, tags, and SpRow reads them back by
            // index 0, 1 and 2.
            Cursor cursor = db.query("sp", new String[]{"name", "url", "tags"}, "type = 2005", null, null, null, null);
            int count = 0;
            while (cursor.moveToNext()) {
                new SpRow(cursor).toSearchProvider().save();
                count++;
            }
            db.execSQL("delete from sp where type = '2005'");
            cursor.close();
            db.close();
            return count;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 数据库帮助类
     */
    private class DbOpenHelper extends SQLiteOpenHelper {

        private static final int VERSION = 1;

        DbOpenHelper(Context context) {
            // The helper is version 1 with an empty onCreate and onUpgrade. It only opens an
            // existing database and never creates or changes its schema, so a missing "sp" table
            // makes convert return -1.
            super(context, "sp.db", null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            //do nothing
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            //do nothing
        }
    }

    private class SpRow {
        private String name;
        private String url;
        private String tags;

        SpRow(Cursor cursor) {
            this.name = cursor.getString(0);
            this.url = cursor.getString(1);
            this.tags = cursor.getString(2);
        }

        SearchProvider toSearchProvider() {
            SearchProvider provider = new SearchProvider();
            provider.setName(name);
            provider.setUrl(url);
            provider.setTags(tags);
            return provider;
        }
    }
}
