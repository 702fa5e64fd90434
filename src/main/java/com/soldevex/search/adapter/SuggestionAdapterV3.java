/*
 * Feeds suggestions to a ListView through BaseAdapter, building a fresh presenter and row view on
 * every getView call. It keeps its own copy of the shared SuggestionManager's list: the
 * constructor clears the manager and takes a first copy, and each change the manager reports is
 * posted through a Handler that swaps in a new copy and then notifies the list. getView picks a
 * layout by suggestion type, then styles each row from its neighbours, adding top space to the
 * first row and hiding dividers and icons inside runs of equal types. release must be called to
 * detach from the manager.
 */
package com.soldevex.search.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soldevex.search.R;
import com.soldevex.search.manager.SuggestionManager;
import com.soldevex.search.model.Suggestion;
import com.soldevex.search.presenter.item.AppPresenter;
import com.soldevex.search.presenter.item.AudioPresenter;
import com.soldevex.search.presenter.item.ContactPresenter;
import com.soldevex.search.presenter.item.CoolPresenter;
import com.soldevex.search.presenter.item.EmptyPresenter;
import com.soldevex.search.presenter.item.HistoryPresenter;
import com.soldevex.search.presenter.item.MathPresenter;
import com.soldevex.search.presenter.item.NetPresenter;
import com.soldevex.search.presenter.item.QuickPresenter;
import com.soldevex.search.presenter.item.SMSPresenter;
import com.soldevex.search.presenter.item.SuggestionBasePresenter;
import com.soldevex.search.presenter.item.TipPresenter;
import com.soldevex.search.presenter.item.TranslationPresenter;
import com.soldevex.search.presenter.item.URLPresenter;
import com.soldevex.search.util.DensityUtils;
import com.soldevex.search.view.ISearchView;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapterV3 extends BaseAdapter {

    private String TAG = SuggestionAdapterV3.class.getSimpleName();

    /**
     * Created with no arguments, so it posts to the looper of the thread that builds the adapter;
     * build the adapter on the UI thread so the swap and notify run there.
     */
    private Handler handler = new Handler();

    private SuggestionManager suggestionManager = SuggestionManager.getInstance();
    private SuggestionManager.OnDataSetChangedListener listener;
    private ISearchView iSearchView;
    private Context context;
    /**
     * Snapshot read by getCount and getView; it is replaced wholesale inside the posted Runnable,
     * so the manager's later changes show only once that Runnable runs.
     */
    private List<Suggestion> data;

    public SuggestionAdapterV3(ISearchView iSearchView, Context context) {
        suggestionManager.clear();
        listener = new SuggestionManager.OnDataSetChangedListener() {
            @Override
            public void onChanged(final List<Suggestion> data) {
                handler.removeCallbacks(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Copying first and notifying right after, in one Runnable, keeps the
                        // count ListView sees equal to the list getView indexes into.
                        SuggestionAdapterV3.this.data = new ArrayList<>(data);
                        notifyDataSetChanged();
                    }
                });
            }
        };
        suggestionManager.addOnDataSetChangedListener(listener);
        this.iSearchView = iSearchView;
        this.context = context;
        // Starts from a copy taken just after the clear above, so getCount is valid before any
        // change has been reported.
        this.data = new ArrayList<>(suggestionManager.getOriginData());

    }

    /**
     * Stops the updates from the shared manager, which would otherwise keep this adapter and its
     * Context for good. Call it when the screen that built the adapter is destroyed.
     */
    public void release() {
        suggestionManager.removeOnDataSetChangedListener(listener);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Size of the last snapshot, not of the manager's current list; zero while data is null.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View recycler, ViewGroup viewGroup) {
        Suggestion suggestion = data.get(i);
        SuggestionBasePresenter sbp;
        try {
            // If building the presenter for the suggestion's type throws, the row is rebuilt with
            // the net layout instead.
            sbp = onCreatePresenter(suggestion, viewGroup, suggestion.getType());
        } catch (Exception e) {
            sbp = onCreatePresenter(suggestion, viewGroup, Suggestion.TYPE_NET);
        }
        sbp.bind(data.get(i));

        View v = sbp.getView();

        if (i == 0) {
            // Only the first row gets 56 dp, turned into pixels by DensityUtils, on top of its
            // layout's top padding; since views are never reused, the space is added just once per
            // row view.
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop() + DensityUtils.dpToPx(context, 56), v.getPaddingRight(), v.getPaddingBottom());
        }
        //当前与后一项类型相同则隐藏hr
        try {
            // For the last row, data.get(i + 1) throws IndexOutOfBoundsException, which the empty
            // catch swallows, so the last row keeps its divider. With types NET, NET, APP, row 0
            // hides its divider while rows 1 and 2 keep theirs.
            if (suggestion.getType() == data.get(i + 1).getType()) {
                View hr = v.findViewById(R.id.hr);
                if (hr != null) {
                    hr.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
        }

        try {
            // Mirror check against the row above: on row 0, get(-1) throws and is swallowed, so
            // the first row keeps its icon. With NET, NET, APP only row 1 hides its icon, so each
            // run of equal types shows one icon at its top and one divider at its end.
            if (suggestion.getType() == data.get(i - 1).getType()) {
                View iv = v.findViewById(R.id.iv_icon);
                if (iv != null) {
                    iv.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
        }
        return v;
    }

    /**
     * Maps a type to its layout and presenter, with -1 getting the header layout and TYPE_COOL the
     * generic container layout; the suggestion argument plays no part in the choice, and a type
     * with no case returns null.
     */
    private SuggestionBasePresenter onCreatePresenter(Suggestion suggestion, ViewGroup parent, int viewType) {
        SuggestionBasePresenter sbp = null;
        View view;
        //createView
        switch (viewType) {
            case -1:
                Log.d("adapter", "type head");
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
            case Suggestion.TYPE_COOL:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_container, parent, false);
                sbp = new CoolPresenter(view, iSearchView);
                break;
            case Suggestion.TYPE_TIP:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_tip, parent, false);
                sbp = new TipPresenter(view, iSearchView);
                break;
        }
        return sbp;
    }
}
