/*
 * Audio finder that queries the device's external MediaStore for tracks whose display name
 * contains the query and that last longer than two minutes. Each row is read into an AudioInfo and
 * turned into a TYPE_AUDIO suggestion. Results are capped at 5 for normal searches and uncapped
 * for searchAll.
 */
package com.soldevex.search.searcher.impl;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.model.AudioInfo;
import com.soldevex.search.searcher.Result;
import com.soldevex.search.searcher.SuggestionFinder;

import java.util.ArrayList;
import java.util.List;

public class AudioSearcher extends SuggestionFinder<AudioInfo> {

    private Context context;
    /**
     * The column order here fixes the cursor indexes read in query2. Reordering it would mix up
     * the fields.
     */
    private String[] projection = new String[]{
            MediaStore.Audio.AudioColumns.TITLE,
            MediaStore.Audio.AlbumColumns.ALBUM,
            MediaStore.Audio.ArtistColumns.ARTIST,
            MediaStore.Audio.AudioColumns.DATA,
            MediaStore.Audio.AudioColumns._ID,
    };

    public AudioSearcher(Context context) {
        this.context = context;
    }

    @Override
    protected SuggestionGroup toGroup(Result<AudioInfo> result) {
        List<Suggestion> suggestions = new ArrayList<>();
        for (AudioInfo music : result.getItems()) {
            Suggestion sug = new Suggestion(result.getKey(), Suggestion.TYPE_AUDIO);
            sug.setAudioInfo(music);
            suggestions.add(sug);
        }
        // The flag is true when the result fills the limit. For example, 5 tracks give true and 4
        // give false. Any searchAll result of 5 or more also sets it.
        return new SuggestionGroup(result.getItems().size() >= getLimit(), suggestions);
    }

    @Override
    protected Result<AudioInfo> query2(String query, int limit) {
        // The query is placed inside a quoted LIKE literal. The base sanitize strips apostrophes
        // first, because a quote would end the literal. MediaStore's DURATION is in milliseconds,
        // so 120000 keeps tracks longer than two minutes.
        String selection = MediaStore.Audio.AudioColumns.DISPLAY_NAME + " " + "like" + " '%" + query + "%' and " + MediaStore.Audio.AudioColumns.DURATION + " > '120000' ";
        // The limit rides on the sort-order string. With 5 it reads "DISPLAY_NAME limit 5"; with
        // -1 it is just the column, giving every match.
        String order = MediaStore.Audio.AudioColumns.DISPLAY_NAME + " " + (limit != -1 ? "limit " + limit : "");
        List<AudioInfo> list = new ArrayList<>();
        // The resolver can return a null cursor. That case falls through to return null below.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, order);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AudioInfo info = new AudioInfo();
                // Column indexes follow the projection order: title, album, artist, data, id.
                info.setName(cursor.getString(0));
                info.setAlbum(cursor.getString(1));
                info.setAuthor(cursor.getString(2));
                info.setData(cursor.getString(3));
                info.setId(cursor.getLong(4));
                list.add(info);
            }
            // Closed only after the loop finishes, so an exception while reading rows leaves the
            // cursor open.
            cursor.close();
            return new Result<>(query, list);
        }
        // A null Result makes the base pipeline's map fail, so the listener receives null.
        return null;
    }

    @Override
    public String getPreferenceKey() {
        return "audio_suggestion";
    }

    @Override
    public boolean accepts(String query) {
        // After the base sanitize trims the query, this rejects only the empty string.
        return query.trim().length() >= 1;
    }

    @Override
    public int getLimit() {
        return 5;
    }

    public static AudioSearcher newInstance(Context context) {
        return new AudioSearcher(context);
    }
}
