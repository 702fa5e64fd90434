package com.soldevex.search.c;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.soldevex.search.common.ThreadPool;
import com.soldevex.search.db.green.Application;
import com.soldevex.search.db.green.Contact;
import com.soldevex.search.util.PinyinUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies the launcher apps and the contacts into the application_3 and contact tables, which
 * AppSearcherV2 and ContactSearcherV2 search by label, full pinyin and initials.
 */
public class AppContactIndexer {

    /**
     * Runs on the single "app" thread, so scans never overlap. Each scan writes its rows with a
     * new taskId and then drops the rows an earlier scan wrote (apps removed, contacts deleted).
     */
    public void indexAll(final android.app.Application app) {
        ThreadPool.execute2("app", new Runnable() {
            @Override
            public void run() {
                long taskId = System.currentTimeMillis();
                indexApps(app, taskId);
                indexContacts(app, taskId);
            }
        });
    }

    private void indexApps(Context context, long taskId) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Frozen (disabled) apps stay searchable; FrigateLauncher opens them through a freezer.
            List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DISABLED_COMPONENTS);
            for (ResolveInfo info : infos) {
                try {
                    new Application(info, pm, taskId).save();
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
            Application.sync(taskId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void indexContacts(Context context, long taskId) {
        // Without READ_CONTACTS the query throws, and the rows of the last scan are kept.
        try {
            ContentResolver resolver = context.getContentResolver();
            Map<String, String> numbers = new HashMap<>();
            Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (phones != null) {
                while (phones.moveToNext()) {
                    // the first number of a contact is the one shown and dialled
                    if (!numbers.containsKey(phones.getString(0))) {
                        numbers.put(phones.getString(0), phones.getString(1));
                    }
                }
                phones.close();
            }
            Cursor contacts = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                    null, null, null);
            if (contacts == null) return;
            while (contacts.moveToNext()) {
                String id = contacts.getString(0);
                String name = contacts.getString(1);
                if (name == null) continue;
                String num = numbers.containsKey(id) ? numbers.get(id) : "";
                new Contact(name, num, id, taskId, PinyinUtils.toPinyinPlain(name),
                        PinyinUtils.toPinyin(name)).save();
            }
            contacts.close();
            Contact.sync(taskId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
