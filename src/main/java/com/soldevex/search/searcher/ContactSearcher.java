/*
 * Finds contacts whose display name contains the key and returns up to five that have a phone
 * number, each with its name and the first number found. The search runs on a new thread that also
 * calls the callback. For each matching contact a second query fetches a number, and contacts
 * without one are passed over.
 */
package com.soldevex.search.searcher;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.soldevex.search.db.green.Contact;
import com.soldevex.search.model.Suggestion;

import java.util.ArrayList;
import java.util.List;

public class ContactSearcher implements SuggestionHandler {

    static final int MAX_NUM = 5;
    private String[] projection = {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
    private Context context;

    public ContactSearcher(Context context) {
        this.context = context;
    }

    @Override
    public void search(final String oKey, final SearchCallback searchListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(!isKeyReaches(oKey)) {
                    searchListener.onFailed();
                } else {
                    // Quotes are removed only after the check, so the check sees the key as typed.
                    String key = oKey.replaceAll("'", "");
                    String where = ContactsContract.Contacts.DISPLAY_NAME + " like '%" + key + "%'";
                    List<Suggestion> suggestions = new ArrayList<>();
                    Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, where, null, null);
                    if(cursor == null) {
                        searchListener.onFailed();
                        return;
                    }
                    // i counts only contacts that get a number, while moveToNext advances on every
                    // pass, so skipped rows do not use up the five places. If the first two rows
                    // lack numbers and the next five have them, rows three to seven fill the list.
                    for (int i = 0; cursor.moveToNext() && i < MAX_NUM; ) {
                        String num = getNumberById(cursor.getString(0));
                        if(num.trim().length() <= 0) {
                            continue;
                        }
                        Suggestion suggestion = new Suggestion(key, Suggestion.TYPE_CONTACT);
                        Contact info = new Contact();
                        info.setName(cursor.getString(1));
                        info.setNum(num);
                        suggestion.setContactInfo(info);
                        suggestions.add(suggestion);
                        i++;
                    }
                    cursor.close();
                    searchListener.onSearch(suggestions);
                }
            }
        }).start();
    }

    @Override
    public boolean isKeyReaches(String key) {
        return key.trim().length() > 0;
    }

    /**
     * Returns the first phone number stored for the contact id, or an empty string when the query
     * gives no cursor or no rows.
     */
    private String getNumberById(String id) {
        String num = "";
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                ContactsContract.CommonDataKinds.Phone.NUMBER
        }, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "= '" + id + "'", null, null);
        if(cursor != null) {
            if(cursor.moveToNext()) {
                num = cursor.getString(0);
            }
            cursor.close();
        }
        return num;
    }
}
