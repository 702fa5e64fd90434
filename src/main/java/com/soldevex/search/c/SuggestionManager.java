package com.soldevex.search.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.searcher.SearchListener;
import com.soldevex.search.searcher.SuggestionFindable;
import com.soldevex.search.searcher.impl.AppSearcherV2;
import com.soldevex.search.searcher.impl.AudioSearcher;
import com.soldevex.search.searcher.impl.ClipBoardSearcher;
import com.soldevex.search.searcher.impl.ContactSearcherV2;
import com.soldevex.search.searcher.impl.HistorySearcher;
import com.soldevex.search.searcher.impl.MathSearcher;
import com.soldevex.search.searcher.impl.NetSuggestSearcher;
import com.soldevex.search.searcher.impl.PackageSearcher;
import com.soldevex.search.searcher.impl.PinSearcher;
import com.soldevex.search.searcher.impl.ProviderSearcher;
import com.soldevex.search.searcher.impl.QuickSearcher;
import com.soldevex.search.searcher.impl.SMSSearcher;
import com.soldevex.search.searcher.impl.TranslationCnSearcher;
import com.soldevex.search.searcher.impl.TranslationEnSearcher;
import com.soldevex.search.searcher.impl.UrlSearcher;
import com.soldevex.search.searcher.impl.ViaBookMarkSearcher;
import com.soldevex.search.searcher.impl.WeatherSearcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;

/**
 * Runs every finder on a query and merges the groups they send back into one list of rows:
 * a header (-1), one card per group (-2 top, the rows, a show-more 1036 or show-fewer 1037 row,
 * -3 bottom) and a tail (-4); an empty board is just header and tail. These all have presenters
 * in ItemPresenterFactory, which the screen search list uses too (the deprecated mini card 1034
 * is known only to MiniCardSuggestionAdapter, so it is not sent). Listeners get the list on the
 * main thread.
 */
public class SuggestionManager {

    public interface SuggestionListener {
        void onUpdate(List<Suggestion> suggestions);
    }

    /**
     * The display order of the groups, one slot per finder.
     */
    private final List<SuggestionFindable> finders = new ArrayList<>();
    private final SuggestionGroup[] groups;
    /**
     * Counts the requests of each slot, so a group that arrives after a newer request is dropped.
     */
    private final int[] requests;
    /**
     * Finders whose group shows all results (after show more).
     */
    private final Set<Class<?>> expanded = new HashSet<>();
    private final List<SuggestionListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String query = "";
    private boolean updatePending = false;

    public SuggestionManager(Context context) {
        finders.add(PinSearcher.newInstance(context));
        finders.add(ClipBoardSearcher.newInstance(context));
        finders.add(ProviderSearcher.newInstance(context));
        finders.add(QuickSearcher.newInstance(context));
        finders.add(UrlSearcher.newInstance(context));
        finders.add(HistorySearcher.newInstance(context));
        finders.add(MathSearcher.newInstance(context));
        finders.add(TranslationEnSearcher.newInstance(context));
        finders.add(TranslationCnSearcher.newInstance(context));
        finders.add(WeatherSearcher.newInstance(context));
        finders.add(PackageSearcher.newInstance(context));
        finders.add(AppSearcherV2.newInstance(context));
        finders.add(ContactSearcherV2.newInstance(context));
        finders.add(SMSSearcher.newInstance(context));
        finders.add(AudioSearcher.newInstance(context));
        finders.add(ViaBookMarkSearcher.newInstance(context));
        finders.add(NetSuggestSearcher.newInstance(context));
        groups = new SuggestionGroup[finders.size()];
        requests = new int[finders.size()];
    }

    public void addListener(SuggestionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SuggestionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Takes a finder's running work. It is not stopped by a newer query: that would interrupt its
     * thread, and the error that follows would reach the crash handler instead of the finder. The
     * request counts drop its group.
     */
    public void add(Disposable disposable) {
    }

    /**
     * Drops the last query's groups and asks every finder again. A null query counts as empty.
     */
    public void search(String query) {
        if (query == null) query = "";
        int[] ids = new int[finders.size()];
        synchronized (this) {
            this.query = query;
            expanded.clear();
            for (int i = 0; i < groups.length; i++) {
                groups[i] = null;
                ids[i] = ++requests[i];
            }
        }
        for (int i = 0; i < finders.size(); i++) {
            try {
                finders.get(i).search(query, new SlotListener(i, ids[i]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setQuery(String query) {
        search(query);
    }

    /**
     * Drops all groups, and those still to come, and shows the empty board.
     */
    public void resetBoard() {
        synchronized (this) {
            expanded.clear();
            for (int i = 0; i < groups.length; i++) {
                groups[i] = null;
                requests[i]++;
            }
        }
        requestUpdate();
    }

    /**
     * Like resetBoard, and forgets the query too.
     */
    public void clear() {
        synchronized (this) {
            query = "";
        }
        resetBoard();
    }

    /**
     * Shows all results of one finder's group.
     */
    public void showMore(String key, Class<?> searcherType) {
        int slot = indexOf(searcherType);
        if (slot == -1) return;
        int id;
        synchronized (this) {
            expanded.add(searcherType);
            id = ++requests[slot];
        }
        finders.get(slot).searchAll(key, new SlotListener(slot, id));
    }

    /**
     * Cuts every expanded group back to its first results.
     */
    public void showNoMore(String key) {
        List<Integer> slots = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        synchronized (this) {
            for (Class<?> type : expanded) {
                int slot = indexOf(type);
                slots.add(slot);
                ids.add(++requests[slot]);
            }
            expanded.clear();
        }
        for (int i = 0; i < slots.size(); i++) {
            finders.get(slots.get(i)).search(key, new SlotListener(slots.get(i), ids.get(i)));
        }
    }

    /**
     * The URL row of the current results, if the query is a URL.
     */
    public synchronized Suggestion getCachedSuggestion() {
        for (SuggestionGroup group : groups) {
            if (group == null || group.getSuggestionList() == null) continue;
            for (Suggestion suggestion : group.getSuggestionList()) {
                if (suggestion.getType() == Suggestion.TYPE_URL) {
                    return suggestion;
                }
            }
        }
        return null;
    }

    /**
     * The first row shown, or null when there is none.
     */
    public synchronized Suggestion getTopSuggestion() {
        for (SuggestionGroup group : groups) {
            if (group != null && group.getSuggestionList() != null && group.getSuggestionList().size() > 0) {
                return group.getSuggestionList().get(0);
            }
        }
        return null;
    }

    private int indexOf(Class<?> searcherType) {
        for (int i = 0; i < finders.size(); i++) {
            if (finders.get(i).getClass() == searcherType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finders answer on io threads (or at once); the list is built and sent once on the main
     * thread for any number of answers that came in meanwhile.
     */
    private void requestUpdate() {
        synchronized (this) {
            if (updatePending) return;
            updatePending = true;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Suggestion> board;
                synchronized (SuggestionManager.this) {
                    updatePending = false;
                    board = buildBoard();
                }
                for (SuggestionListener listener : listeners) {
                    listener.onUpdate(board);
                }
            }
        });
    }

    private List<Suggestion> buildBoard() {
        List<Suggestion> board = new ArrayList<>();
        board.add(new Suggestion(query, -1));
        for (int i = 0; i < groups.length; i++) {
            SuggestionGroup group = groups[i];
            if (group == null || group.getSuggestionList() == null || group.getSuggestionList().size() == 0) {
                continue;
            }
            board.add(new Suggestion(query, -2));
            board.addAll(group.getSuggestionList());
            Class<?> searcherType = finders.get(i).getClass();
            Suggestion more = null;
            if (expanded.contains(searcherType)) {
                more = new Suggestion(group.getKey(), Suggestion.TYPE_NO_MORE);
            } else if (group.hasMore()) {
                more = new Suggestion(group.getKey(), Suggestion.TYPE_MORE);
            }
            if (more != null) {
                more.setSearcherType(searcherType);
                board.add(more);
            }
            board.add(new Suggestion(query, -3));
        }
        board.add(new Suggestion(query, -4));
        return board;
    }

    private class SlotListener implements SearchListener {
        private final int slot;
        private final int id;

        SlotListener(int slot, int id) {
            this.slot = slot;
            this.id = id;
        }

        @Override
        public void onResult(SuggestionGroup data) {
            synchronized (SuggestionManager.this) {
                if (requests[slot] != id) return;
                groups[slot] = data;
            }
            requestUpdate();
        }
    }
}
