/*
 * Looks up audio tracks in the device media store whose display name contains the key and returns
 * up to five of them. Each search runs on a new thread, which also calls the callback. Single
 * quotes are removed from the key before it is checked and placed into the query.
 */
package com.soldevex.search.searcher;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.soldevex.search.model.AudioInfo;
import com.soldevex.search.model.Suggestion;

import java.util.ArrayList;
import java.util.List;

public class AudioSearcher implements SuggestionHandler {

    static final int MAX_NUM = 5;
    private Context context;
    /**
     * Column order matters: the loop reads index 0 as title, 1 as album, 2 as artist and 3 as
     * _data.
     */
    private String[] selections = {"title", "album", "artist", "_data"};

    public AudioSearcher(Context context){
        this.context = context;
    }

    @Override
    public void search(final String oKey, final SearchCallback searchListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A key made only of quotes and spaces becomes blank here and then fails
                // isKeyReaches.
                String key = oKey.replaceAll("'", "");
                if(!isKeyReaches(key)) {
                    searchListener.onFailed();
                } else {
                    // only tracks longer than two minutes
                    String where = MediaStore.Audio.Media.DISPLAY_NAME + " like '%" + key + "%' and " + MediaStore.Audio.Media.DURATION + " > '120000'";
                    List<Suggestion> suggestions = new ArrayList<>();
                    Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selections, where, null
                            , null);
                    if(cursor == null) {
                        searchListener.onFailed();
                        return;
                    }
                    // Stops after MAX_NUM rows or at the end of the cursor, whichever comes first;
                    // an empty cursor gives an empty list, not a failure.
                    for(int i = 0; cursor.moveToNext() && i < MAX_NUM; i++) {
                        Suggestion suggestion = new Suggestion(key, Suggestion.TYPE_AUDIO);
                        AudioInfo info = new AudioInfo();
                        info.setName(cursor.getString(0));
                        info.setAlbum(cursor.getString(1));
                        info.setAuthor(cursor.getString(2));
                        info.setData(cursor.getString(3));
                        suggestion.setAudioInfo(info);
                        suggestions.add(suggestion);

                    }
                    cursor.close();
                    searchListener.onSearch(suggestions);
                }
            }
        }).start();
    }

    @Override
    public boolean isKeyReaches(String key) {
        return key.trim().length() >= 1;
    }
}
