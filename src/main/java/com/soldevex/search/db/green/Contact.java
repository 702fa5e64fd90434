/*
 * Entity for one contact in table "contact", reached through ContactDao. It stores a name, number,
 * id, two pinyin forms and the task id of the scan that saved it. It uses the same save-then-sync
 * cycle as Application: save upserts, and sync(taskId) deletes rows from older scans. The find
 * methods match a keyword as a substring of the name or either pinyin form. Unlike Application,
 * they neither lowercase the keyword nor catch failures.
 */
package com.soldevex.search.db.green;

import android.database.sqlite.SQLiteDatabase;

import com.soldevex.search.db.GreenDbManger;

import java.util.List;

public class Contact {

    private String id;

    private String num;

    private String name;

    private String pinyin;

    private String pinyinSimple;

    private Long taskId;

    /**
     * Parameters come as name, num, id, taskId, pinyinSimple, pinyin, which is not the field
     * order, so callers must match this order.
     */
    public Contact(String name, String num, String id, Long taskId, String pinyinSimple,
                   String pinyin) {
        this.name = name;
        this.num = num;
        this.id = id;
        this.taskId = taskId;
        this.pinyinSimple = pinyinSimple;
        this.pinyin = pinyin;
    }

    public Contact() {
    }

    /**
     * If the upsert fails, the table is created, but this contact is not stored in that call.
     */
    public void save() {
        ContactDao dao = getDao();
        try {
            dao.insertOrReplace(this);
        } catch (Exception ignored) {
            ContactDao.createTable(dao.getDatabase(), true);
        }
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }


    /**
     * Rows saved with a task id lower than taskId are deleted. For example, sync(4) removes rows
     * from scan 3 and keeps those from scan 4. Rows with a NULL _taskId stay.
     */
    public static void sync(long taskId) {
        try {
            String sql = "delete from contact where _taskId < " + taskId;
            SQLiteDatabase db = GreenDbManger.getInstance().getWritableDatabase();
            db.execSQL(sql);
        } catch (Exception ignore) {
            ContactDao.createTable(getDao().getDatabase(), true);
        }
    }


    private static ContactDao getDao() {
        return new DaoMaster(GreenDbManger.getInstance().getWritableDatabase()).newSession()
                .getContactDao();
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNum() {
        return this.num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyinSimple() {
        return this.pinyinSimple;
    }

    public void setPinyinSimple(String pinyinSimple) {
        this.pinyinSimple = pinyinSimple;
    }

    public Long getTaskId() {
        return this.taskId;
    }

    /**
     * limit goes straight to the query; there is no -1 shortcut as in Application. A null keyword
     * becomes the pattern %null%.
     */
    public static List<Contact> findWithLimit(String keyword, int limit) {
        return getDao().queryBuilder().whereOr(
                ContactDao.Properties.Name.like("%" + keyword + "%"),
                ContactDao.Properties.Pinyin.like("%" + keyword + "%"),
                ContactDao.Properties.PinyinSimple.like("%" + keyword + "%")
        ).limit(limit).list();
    }

    public static List<Contact> find(String keyword) {
        return getDao().queryBuilder().whereOr(
                ContactDao.Properties.Name.like("%" + keyword + "%"),
                ContactDao.Properties.Pinyin.like("%" + keyword + "%"),
                ContactDao.Properties.PinyinSimple.like("%" + keyword + "%")
        ).list();
    }

}
