/*
 * Searches the SMS inbox content provider for messages whose body contains the keyword, newest
 * first and capped at getLimit, and shows each match as a TYPE_SMS suggestion. query2 reads each
 * row into an SMSInfo and resolves the sender's display name through the contacts phone lookup.
 * The Context passed to newInstance is held for both content-provider queries.
 */
package com.soldevex.search.searcher.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.soldevex.search.R;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.model.SMSInfo;
import com.soldevex.search.searcher.Result;
import com.soldevex.search.searcher.SuggestionFinder;

import java.util.ArrayList;
import java.util.List;

public class SMSSearcher extends SuggestionFinder<SMSInfo> {

  private Context context;
  private String keywordPattern = ".*(票|验证|快递|单号|电影|取货|物流|码|物流|通知).*";
  /**
   * Column order matters because query2 reads these by index: 0 is the id, 1 the address, 3 the
   * date and 4 the body. Index 2 is not read; the name comes from resolveContactName instead.
   */
  private String[] projection = {"_id", "address", "person", "date", "body"};
  private Uri inboxUri = Uri.parse("content://sms/inbox");

  private SMSSearcher(Context context) {
    this.context = context;
  }

  @Override
  protected SuggestionGroup toGroup(Result<SMSInfo> result) {
    List<Suggestion> sugs = new ArrayList<Suggestion>();

    for (SMSInfo smsInfo : result.getItems()) {
      Suggestion sug = new Suggestion(result.getKey(), Suggestion.TYPE_SMS);
      sug.setSmsInfo(smsInfo);
      sugs.add(sug);
    }
    // The boolean is true when the result filled the limit, for example 3 messages with a limit of
    // 3.
    return new SuggestionGroup(result.getItems().size() >= getLimit(), sugs);
  }

  @Override
  protected Result<SMSInfo> query2(String keyword, int limit) {
    ContentResolver contentResolver = context.getContentResolver();
    // The keyword is bound as a parameter inside % wildcards. The limit clause is appended to the
    // sort-order argument, giving "date desc limit 3" for a limit of 3 and just "date desc " for
    // -1.
    Cursor cursor = contentResolver.query(inboxUri, projection,
        "body like ? ", new String[]{"%" + keyword + "%"}, new StringBuilder("date desc ").append((limit != -1 ? "limit " + limit : "")).toString());

    List<SMSInfo> smsInfos = new ArrayList<SMSInfo>();
    if (cursor != null) {
      while (cursor.moveToNext()) {
        // One contact lookup runs per message row, keyed by the address in column 1.
        SMSInfo smsInfo = new SMSInfo(cursor.getString(0), cursor.getString(1), resolveContactName(cursor.getString(1)), cursor.getString(3),
            cursor.getString(4));
        smsInfos.add(smsInfo);
      }
      cursor.close();
    }
    return new Result<SMSInfo>(keyword, smsInfos);
  }

  @Override
  public String getPreferenceKey() {
    return "sms_suggestion";
  }

  @Override
  public boolean accepts(String query) {
    // Any query of two or more characters passes. The keyword pattern only adds one-character
    // queries that match it, so "码" passes and "a" does not.
    return query.length() >= 2 || query.matches(keywordPattern) ;
  }

  private String resolveContactName(String address) {
    String name = null;
    Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
    Cursor cur = context.getContentResolver().query(personUri, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
    // The first matching contact's display name is used. When there is no match or no cursor, the
    // noname string resource is used instead.
    if (cur != null && cur.moveToFirst()) {
      name = cur.getString(0);
    } else {
      name = context.getString(R.string.noname);
    }
    // The cursor is closed whenever one was returned, whether or not it had a row.
    if (cur != null) {
      cur.close();
    }
    return name;
  }

  public static SMSSearcher newInstance(Context context) {
    return new SMSSearcher(context);
  }

  @Override
  public int getLimit() {
    return 3;
  }
}
