/*
 * Feeds the shared SuggestionManager's list into a RecyclerView, turning each suggestion's type
 * into a matching row layout and presenter. The constructor clears the manager and registers a
 * listener that calls notifyDataSetChanged on each change; release removes that listener again.
 * getItemViewType asks the manager for a type, RecyclerView hands that type to onCreateViewHolder,
 * which inflates a layout and wraps its presenter in a MyViewHolder, and onBindViewHolder later
 * gives the suggestion at that position to the holder's presenter. Count, type and item are all
 * read live from the manager with no local copy, so they stay in step only because each change is
 * followed by a notify.
 */
package com.soldevex.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldevex.search.R;
import com.soldevex.search.manager.SuggestionManager;
import com.soldevex.search.model.Suggestion;
import com.soldevex.search.presenter.item.AppPresenter;
import com.soldevex.search.presenter.item.AudioPresenter;
import com.soldevex.search.presenter.item.ContactPresenter;
import com.soldevex.search.presenter.item.EmptyPresenter;
import com.soldevex.search.presenter.item.HistoryPresenter;
import com.soldevex.search.presenter.item.MathPresenter;
import com.soldevex.search.presenter.item.NetPresenter;
import com.soldevex.search.presenter.item.QuickPresenter;
import com.soldevex.search.presenter.item.SMSPresenter;
import com.soldevex.search.presenter.item.SuggestionBasePresenter;
import com.soldevex.search.presenter.item.TranslationPresenter;
import com.soldevex.search.presenter.item.URLPresenter;
import com.soldevex.search.view.ISearchView;

import java.util.List;

/**
 * RecyclerView 怎么用
 * 须知Adapter 与Recyclersview 耦合。
 */
@Deprecated
public class SuggestionAdapterV2 extends RecyclerView.Adapter<SuggestionAdapterV2.MyViewHolder> {

    /**
     * Shared instance, so every adapter built over it reads and changes the same
     * suggestion list.
     */
    private SuggestionManager suggestionManager = SuggestionManager.getInstance();
    private SuggestionManager.OnDataSetChangedListener listener;
    private ISearchView iSearchView;
    private Context context;

    public SuggestionAdapterV2(ISearchView iSearchView, Context context) {
        // Clears the shared manager so a new adapter starts from an empty list; since the instance
        // is shared, this also empties the data behind any other adapter built over it.
        suggestionManager.clear();
        // The listener ignores the list it is handed and only triggers a full rebind, after which
        // the adapter rereads count, types and items from the manager.
        listener = new SuggestionManager.OnDataSetChangedListener() {
            @Override
            public void onChanged(List<Suggestion> data) {
                notifyDataSetChanged();
            }
        };
        suggestionManager.addOnDataSetChangedListener(listener);
        this.iSearchView = iSearchView;
        this.context = context;
    }

    /**
     * Stops the updates from the shared manager, which would otherwise keep this adapter and its
     * Context for good. Call it when the screen that built the adapter is destroyed.
     */
    public void release() {
        suggestionManager.removeOnDataSetChangedListener(listener);
    }

    /**
     * Viewholder持有presenter，
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set once with the holder's view and never replaced, so a recycled holder keeps the
         * presenter that matches the view type it was built for.
         */
        private SuggestionBasePresenter presenter;

        public MyViewHolder(SuggestionBasePresenter presenter) {
            super(presenter.getView());
            this.presenter = presenter;
        }
    }

    /**
     * Maps a view type to its layout and presenter; -1 gets the header_v2 layout with an
     * EmptyPresenter. Any type without a case leaves sbp null, so only types listed here may come
     * out of the manager's getType.
     */
    private SuggestionBasePresenter onCreatePresenter(ViewGroup parent, int viewType) {
        SuggestionBasePresenter sbp = null;
        View view;
        //createView
        switch (viewType) {
            case -1:
                Log.d("adapter", "type head");
                // Inflating against the parent with attachToRoot false applies the parent's layout
                // params while leaving RecyclerView to attach the view itself.
                view = LayoutInflater.from(context).inflate(R.layout.header_v2, parent, false);
                sbp = new EmptyPresenter(view, iSearchView);
                break;
            case Suggestion.TYPE_QUICK:
                Log.d("adapter", "type quick");
                view = LayoutInflater.from(context).inflate(R.layout.list_item_quick, parent, false);
                sbp = new QuickPresenter(view, iSearchView);
                break;
            case Suggestion.TYPE_HISTORY:
                Log.d("adapter", "type history");
                view = LayoutInflater.from(context).inflate(R.layout.list_item_history, parent, false);
                sbp = new HistoryPresenter(view, iSearchView);
                break;
            case Suggestion.TYPE_AUDIO:
                Log.d("adapter", "type audio");
                view = LayoutInflater.from(context).inflate(R.layout.list_item_audio, parent, false);
                sbp = new AudioPresenter(view, iSearchView);
                break;
            case Suggestion.TYPE_APP:
                Log.d("adapter", "type app");
                view = LayoutInflater.from(context).inflate(R.layout.list_item_app, parent, false);
                sbp = new AppPresenter(view, iSearchView);
                break;
            case Suggestion.TYPE_CONTACT:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_contact, parent, false);
                sbp = new ContactPresenter(view, iSearchView);
                break;
            case Suggestion.TYPE_NET:
                Log.d("adapter", "type net");
                view = LayoutInflater.from(context).inflate(R.layout.list_item_net, parent, false);
                sbp = new NetPresenter(view, iSearchView);
                break;
            case Suggestion.TYPE_TRANSLATION:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_translation, parent, false);
                sbp = new TranslationPresenter(view, iSearchView);
                break;
            case Suggestion.TYPE_URL:
                Log.d("adapter", "type url");
                view = LayoutInflater.from(context).inflate(R.layout.list_item_url, parent, false);
                sbp = new URLPresenter(view, iSearchView);
                break;
            case Suggestion.TYPE_SMS:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_sms, parent, false);
                sbp = new SMSPresenter(view, iSearchView);
                break;
            case Suggestion.TYPE_MATH:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_math, parent, false);
                sbp = new MathPresenter(view, iSearchView);
                break;
        }
        return sbp;
    }

    @Override
    public int getItemViewType(int position) {

        // This value is the viewType RecyclerView later passes to onCreateViewHolder, and it also
        // decides which cached holders may be reused for this position.
        return suggestionManager.getType(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.d("adapter", "type->" + viewType);
        // The presenter's view becomes the holder's itemView, so a view and the presenter that
        // drives it are always created as one pair.
        return new MyViewHolder(onCreatePresenter(parent, viewType));
    }

    /**
     * Data绑定到Uinterface
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The suggestion is read from the manager at bind time, so the presenter shows the current
        // list; RecyclerView only reuses holders of the same view type, so the presenter's kind
        // matches the suggestion's type.
        holder.presenter.bind(suggestionManager.get(position));
    }

    @Override
    public int getItemCount() {
        Log.d("adapter", "size" + suggestionManager.size());
        // Must agree with the manager's size as of the last notify; a change made without a notify
        // leaves RecyclerView with an out-of-date count.
        return suggestionManager.size();
    }
}
