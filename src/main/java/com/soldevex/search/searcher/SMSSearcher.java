/*
 * Searches received text messages whose body contains the key and returns the three newest, each
 * with its sender, date, body and a contact name for the sender. A key must be at least four
 * characters long or contain one of the listed words. The check runs on one new thread, and the
 * query runs on a second thread started from it, which also calls the callback.
 */
package com.soldevex.search.searcher;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.soldevex.search.R;
import com.soldevex.search.model.SMSInfo;
import com.soldevex.search.model.Suggestion;

import java.util.ArrayList;
import java.util.List;

public class SMSSearcher implements SuggestionHandler {

    private Context context;
    private Uri uri = Uri.parse("content://sms/inbox");
    /**
     * A key holding any of these words, anywhere in it.
     */
    private String regex = ".*(票|验证|快递|单号|电影|取货|物流|码|物流|通知).*";
    private String[] projection = {"_id", "address", "person", "date", "body"};


    public SMSSearcher(Context context) {
        this.context = context;
    }

    @Override
    public void search(final String oKey, final SearchCallback listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // replace single quotes so they can't break the query
                String key = oKey.replaceAll("'", " ");
                // Length is counted after quotes become spaces, so "ab'c" counts as four
                // characters and passes.
                if(isKeyReaches(key)) {
                    final String finalKey = key;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Sorted newest first by date; the loop below keeps at most three
                            // rows, and an empty result gives an empty list.
                            Cursor cursor = context.getContentResolver().query(uri, projection, "body like '%" + finalKey + "%'", null,
                                    "date desc");
                            List<Suggestion> smsInfoList = new ArrayList<>();
                            if(cursor == null){
                                listener.onFailed();
                            } else {
                                for(int i = 0; cursor.moveToNext() && i < 3; i++) {
                                    Suggestion suggestion = new Suggestion(finalKey, Suggestion.TYPE_SMS);
                                    // Column indexes follow projection: 0 is _id, 1 is address, 3
                                    // is date and 4 is body.
                                    SMSInfo info = new SMSInfo(cursor.getString(0), cursor.getString(1), getName(cursor.getString(1)), cursor.getString(3)
                                            , cursor.getString(4));
                                    suggestion.setSmsInfo(info);
                                    smsInfoList.add(suggestion);
                                }
                                cursor.close();
                                listener.onSearch(smsInfoList);
                            }
                        }
                    }).start();
                } else {
                    listener.onFailed();
                }
            }
        }).start();
    }

    @Override
    public boolean isKeyReaches(String key) {
        // Example: "abc" fails unless it holds a listed word, while any key of four or more
        // characters passes.
        return key.length() >= 4 || key.matches(regex);
    }

    /**
     * Looks the address up as a phone number among contacts and returns the first display name
     * found, or the noname string resource when there is no cursor or no match; the cursor is
     * closed either way.
     */
    private String getName(String address) {
        String result;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{
                ContactsContract.PhoneLookup.DISPLAY_NAME
        }, null, null, null);
        if(cursor == null || !cursor.moveToFirst()) {
            result = context.getString(R.string.noname);
        } else {
            result = cursor.getString(0);
        }
        if(cursor != null) {
            cursor.close();
        }
        return result;
    }

}
