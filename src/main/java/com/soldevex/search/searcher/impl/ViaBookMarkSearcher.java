/*
 * Searches a browser's bookmarks through its exported content provider, matching titles that
 * contain the keyword, and shows each hit as a TYPE_VIA_BOOKMARK suggestion. query2 tries the
 * first provider authority, then a second one when the first yields no cursor, and returns null
 * when neither does. The Context given to newInstance is kept for these queries.
 */
package com.soldevex.search.searcher.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.model.ViaBookMark;
import com.soldevex.search.searcher.Result;
import com.soldevex.search.searcher.SuggestionFinder;

import java.util.ArrayList;
import java.util.List;

public class ViaBookMarkSearcher extends SuggestionFinder<ViaBookMark> {

  private Context context;

  private ViaBookMarkSearcher(Context context) {
    this.context = context;
  }

  @Override
  protected Result<ViaBookMark> query2(String keyword, int limit) {
    ContentResolver contentResolver = context.getContentResolver();
    Cursor cursor =
        contentResolver.query(Uri.parse("content://mark.via.database/bookmarks"), null, "title like ? ",
            new String[]{"%" + keyword + "%"}, "title" + (limit != -1 ? " limit " + limit : ""));
    if (null == cursor) {
      // fall back to the Google Play build of the browser
      cursor =
          contentResolver.query(Uri.parse("content://mark.via.gp.database/bookmarks"), null, "title like ? ",
              new String[]{"%" + keyword + "%"}, "title" + (limit != -1 ? " limit " + limit : ""));
      if (null == cursor) {
        // A null cursor from both authorities, as when no such provider is installed, gives a null
        // result rather than an empty list.
        return null;
      }
    }
    List<ViaBookMark> bookMarks = new ArrayList<ViaBookMark>(cursor.getCount());
    while (cursor.moveToNext()) {
      // With a null projection every column comes back, so indices 2 and 1 depend on the
      // provider's column order; a change there shifts which values reach ViaBookMark.
      ViaBookMark bookMark = new ViaBookMark(cursor.getString(2), cursor.getString(1));
      bookMarks.add(bookMark);
    }
    cursor.close();
    return new Result<ViaBookMark>(keyword, bookMarks);
  }

  @Override
  protected SuggestionGroup toGroup(Result<ViaBookMark> result) {
    List<Suggestion> sugs = new ArrayList<Suggestion>();
    for (ViaBookMark viaBookMark : result.getItems()) {
      Suggestion sug = new Suggestion(result.getKey(), Suggestion.TYPE_VIA_BOOKMARK);
      sug.setViaBookMark(viaBookMark);
      sugs.add(sug);
    }
    // True when the hits filled the limit, for example 5 bookmarks with a limit of 5.
    return new SuggestionGroup(result.getItems().size() >= getLimit(), sugs);
  }

  @Override
  public boolean accepts(String query) {
    // Whitespace-only queries such as "  " are rejected.
    return query.trim().length() > 0;
  }

  @Override
  public String getPreferenceKey() {
    return "via_bookmark_suggestion";
  }

  @Override
  public int getLimit() {
    return 5;
  }

  public static ViaBookMarkSearcher newInstance(Context context) {
    return new ViaBookMarkSearcher(context);
  }
}
