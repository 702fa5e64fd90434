/*
 * Feeds a RecyclerView with suggestion rows, each drawn by a presenter chosen from the row's type.
 * loadSuggestions runs a search with an empty query, wraps the result list in two header entries
 * and tells the adapter to redraw. getItemViewType returns each suggestion's type,
 * onCreateViewHolder turns that type into a presenter wrapped in a PresenterHolder, and
 * onBindViewHolder hands the suggestion at that position to the holder's presenter. The suggestion
 * list is the state that every callback reads by position.
 */
package com.soldevex.search.components.tab;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.soldevex.search.R;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.components.tab.presenter.BasePresenter;
import com.soldevex.search.components.tab.presenter.impl.AppShortCutPresenterV2;
import com.soldevex.search.components.tab.presenter.impl.HeaderPresenter;
import com.soldevex.search.components.tab.presenter.impl.ScreenPresenter;
import com.soldevex.search.components.tab.presenter.impl.WeatherPresenter;
import com.soldevex.search.searcher.SearchListener;
import com.soldevex.search.searcher.impl.FirstSearcher;

import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter{

    /**
     * Null until the first search result arrives, so getItemCount reports zero rows before then.
     * Once set, it includes the two header entries that setSuggestions adds.
     */
    private List<Suggestion> suggestions;
    private Context context;

    public SuggestionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Uses the presenter's root view as the row view, so binding a row only has to reach the
     * presenter.
     */
    class PresenterHolder extends RecyclerView.ViewHolder{

        BasePresenter presenter;

        public PresenterHolder(BasePresenter presenter) {
            super(presenter.getView());
            this.presenter = presenter;
        }
    }


    public PresenterHolder createHolder(ViewGroup parent,int viewType) {
        return new PresenterHolder(createPresenter(parent,viewType));
    }

    /**
     * Keeps the given list itself and adds to it in place, so the caller's list gains the two
     * entries too. For a result of three suggestions the stored list has five: type -2 at index 0,
     * the three results, then type -1 at index 4. It does not notify the adapter, so the caller
     * must.
     */
    public void setSuggestions(List<Suggestion> suggestions) {
        this.suggestions = suggestions;
        // large header at the end, small header at the start
        suggestions.add(new Suggestion("-1",-1));
        suggestions.add(0,new Suggestion("-2",-2));
    }



    /**
     * Builds a new searcher from the context on each call. A null group leaves the current rows
     * unchanged.
     */
    public void loadSuggestions(){
        FirstSearcher.newInstance(context).search(
                "",
                new SearchListener() {
                    @Override
                    public void onResult(SuggestionGroup group) {
                        if (group != null) {
                            setSuggestions(group.getSuggestionList());
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Binds every row again, so the rows reload their shortcuts and weather.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Maps a view type to a presenter with its own freshly inflated layout. Both header types
     * share one layout and one presenter class, which tells them apart when bound. Any other type
     * returns null.
     */
    private BasePresenter createPresenter(ViewGroup parent,int viewType){
        BasePresenter presenter = null;
        switch (viewType){
            // headers
            case -2:
            case -1:
                presenter = new HeaderPresenter(
                        LayoutInflater.from(context).inflate(R.layout.header_hight,parent,false),context
                );
                break;

            // app shortcuts
            case 1025:
                presenter = new AppShortCutPresenterV2(
                        LayoutInflater.from(context).inflate(R.layout.list_item_app_shortcut,parent,false),context
                );
                break;

            // weather
            case 1026:
                presenter = new WeatherPresenter(
                        LayoutInflater.from(context).inflate(R.layout.tab_item_weather,parent,false),context
                );
                break;
            // screen search
            case 1030:
                presenter = new ScreenPresenter(
                        LayoutInflater.from(context).inflate(R.layout.list_item_screen,parent,false),context
                );


        }
        return presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The suggestion type doubles as the view type, so only rows of the same type reuse each
        // other's holders and presenters.
        return suggestions.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only makes PresenterHolder instances.
        bindPresenter((PresenterHolder) holder,position);
    }

    public void bindPresenter(PresenterHolder holder,int pos){
        holder.presenter.bind(suggestions.get(pos));
    }
    @Override
    public int getItemCount() {
        return suggestions == null? 0: suggestions.size();
    }
}
