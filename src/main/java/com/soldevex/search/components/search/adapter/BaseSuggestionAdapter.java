/*
 * Base RecyclerView adapter for search suggestions that listens to the shared SuggestionManager
 * and hands each update to a subclass. The constructor resets the manager's board and registers a
 * listener. The listener debounces updates by 20 ms on a Handler, then calls onSuggestionsChanged,
 * where the subclass decides how the new list reaches the adapter. Rows are built by
 * ItemPresenterFactory from each suggestion's type, wrapped in SuggestionViewHolder, and bound by
 * giving the presenter the item, the whole list and its position. onDestroy or release must be
 * called to unregister the listener.
 */
package com.soldevex.search.components.search.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.soldevex.search.common.MyApp;
import com.soldevex.search.common.observer.LifecycleListener;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.ItemPresenterFactory;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.c.SuggestionManager;
import com.soldevex.search.c.SuggestionManager.SuggestionListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSuggestionAdapter extends RecyclerView.Adapter implements LifecycleListener {
    public static final String LOG_TAG = BaseSuggestionAdapter.class.getSimpleName();
    private List<Suggestion> suggestions;
    private SearchView suggestionView;
    private Context context;
    private SuggestionManager suggestionManager;
    /**
     * A Handler created without a Looper uses the looper of the thread that constructs the
     * adapter, so the delayed deliveries below run on that thread.
     */
    private Handler handler = new Handler();

    public BaseSuggestionAdapter(SearchView suggestionView, Context context) {
        suggestionManager = MyApp.getAppComponents();
        suggestionManager.resetBoard();
        // The listener stays registered until onDestroy or release removes it.
        suggestionManager.addListener(suggestionListener);
        this.suggestionView = suggestionView;
        this.context = context;
        suggestions = new ArrayList<>();
    }


    public void setSuggestions(List<Suggestion> newSuggestions) {
        this.suggestions = newSuggestions;
    }

    public List<Suggestion> getSuggestions() {
        return suggestions;
    }

    public Context getContext() {
        return context;
    }

    private SuggestionListener suggestionListener = new SuggestionListener() {
        @Override
        public void onUpdate(final List<Suggestion> suggestions) {
            // Pending deliveries are cleared first, so a burst of updates yields only the last
            // list. For example, updates at 0 ms and 10 ms produce a single onSuggestionsChanged
            // call at about 30 ms, carrying the second list.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(LOG_TAG, "onChange: " + suggestions.size());
                    BaseSuggestionAdapter.this.onSuggestionsChanged(suggestions);
                }
            }, 20);
        }
    };

    protected abstract void onSuggestionsChanged(List<Suggestion> suggestions);

    public SuggestionItemPresenter createItem(ViewGroup parent, int viewType) {

        return ItemPresenterFactory.createPresenter(context, suggestionView, parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the suggestion's TYPE constant, for example 1011 for TYPE_NET.
        // createItem and subclasses switch on that value to pick a presenter.
        return suggestions.get(position).getType();
    }

    public SuggestionViewHolder createSuggestionViewHolder(ViewGroup viewGroup, int viewType) {
        return new SuggestionViewHolder(createItem(viewGroup, viewType));
    }

    @Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createSuggestionViewHolder(parent, viewType);
	}

    public void bindItem(SuggestionViewHolder itemViewHolder, int position) {
        // The presenter receives the full list and the position, not just the item, so it can look
        // at neighbouring suggestions.
        itemViewHolder.presenterItem.bind(suggestions.get(position), suggestions, position, true);
    }

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SuggestionViewHolder) holder, position);
	}

    public void recycleItem(SuggestionViewHolder itemViewHolder) {
        // The default only delegates to the framework; subclasses override this hook to release
        // presenter resources.
        super.onViewRecycled(itemViewHolder);
    }

	@Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleItem((SuggestionViewHolder) holder);
    }
	
    @Override
    public int getItemCount() {
        // The null check matters because setSuggestions accepts whatever list it is given,
        // including null.
        return suggestions == null ? 0 : suggestions.size();
    }

    /**
     * Holds the presenter so that bindItem can reach it from a recycled holder.
     */
    static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        private SuggestionItemPresenter presenterItem;

        SuggestionViewHolder(SuggestionItemPresenter presenterItem) {
            super(presenterItem.getItemView());
            this.presenterItem = presenterItem;
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // onStart and onStop are no-ops; only destruction detaches the adapter from the manager.
        suggestionManager.removeListener(suggestionListener);
    }

    /**
     * Stops the updates from the suggestion manager.
     */
    public void release() {
        onDestroy();
    }

    public SearchView getSuggestionView() {
        return suggestionView;
    }
}
