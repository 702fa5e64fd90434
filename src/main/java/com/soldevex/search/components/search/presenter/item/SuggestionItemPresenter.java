/*
 * Base class for one row in the suggestion list. bind stores the suggestion, wires click and
 * long-click handling, sets divider and icon visibility from the neighbouring rows, then hands the
 * row's content to the subclass through bindContent. A click runs performAction only when
 * tap-to-search is on, and a true result refreshes the search view and records the text as
 * history. A long click toggles the suggestion's pin through pin and unpin, which subclasses may
 * override. The divider and icon views are looked up once by id and are null when the layout lacks
 * them.
 */
package com.soldevex.search.components.search.presenter.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.SuggestionLauncher;
import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.db.green.History;
import com.soldevex.search.db.green.Pin;
import com.soldevex.search.preference.AppPreferences;

import java.util.List;

@SuppressWarnings("ALL")
public abstract class SuggestionItemPresenter {
    private Suggestion suggestion;
    private View itemView;
    private SearchView searchView;
    private View divider, iconView;
    private boolean pinEnabled = true;

    public SuggestionItemPresenter(View itemView, SearchView searchView) {
        this.itemView = itemView;
        this.searchView = searchView;
        divider = getItemView().findViewById(R.id.hr);
        iconView = getItemView().findViewById(R.id.iv_icon);
    }

    public SearchView getSearchView() {
        return searchView;
    }

    public Context getContext() {
        return searchView.getContext();
    }

    /**
     * The neighbours are read at position-1 and position+1. An out-of-range index, e.g. position 0
     * asking for datas.get(-1), throws and is caught, so that neighbour stays null; any other
     * exception, such as a null list, is handled the same way.
     */
    public void bind(Suggestion suggestion, List<Suggestion> datas, int position, boolean isFavor) {
        this.suggestion = suggestion;
        Suggestion lastSuggestion = null;
        Suggestion nextSuggestion = null;

        try {
            lastSuggestion = datas.get(position - 1);
        } catch (Exception ignored) {
        }
        try {
            nextSuggestion = datas.get(position + 1);
        } catch (Exception ignored) {
        }

        // A null suggestion returns here, leaving the listeners, visibility and content from the
        // previous binding unchanged.
        if (suggestion == null) return;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing while tap-to-search is off.
                if (AppPreferences.getInstance(getContext()).isTapToSearch()) {
                    if (performAction(suggestion, searchView)) {
                        searchView.refresh();
                        saveHistory(suggestion);
                    }
                }
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Reads the suggestion through getSuggestion, so a recycled row acts on whatever
                // was bound to it last.
                if (getSuggestion().getPin() != null) {
                    unpin(getSuggestion());
                } else {
                    pin(getSuggestion());
                }
                return true;
            }
        });
        // The divider is hidden for favourite rows or when the next row has the same type, and the
        // icon is hidden when the previous row has the same type. So a run of same-typed rows
        // shows one icon on its first row and one divider after its last. E.g. types A, A, B: row
        // 0 has an icon and no divider, row 1 a divider and no icon, row 2 both.
        if (divider != null)
            divider.setVisibility(isFavor || nextSuggestion != null && suggestion.getType() == nextSuggestion.getType() ? View.INVISIBLE : View.VISIBLE);
        if (iconView != null)
            iconView.setVisibility(lastSuggestion != null && suggestion.getType() == lastSuggestion.getType() ? View.INVISIBLE : View.VISIBLE);
        // TYPE_COOL rows override both rules: the divider shows only on the list's last row and
        // the icon only on its first, whatever the neighbours' types.
        if (suggestion.getType() == Suggestion.TYPE_COOL) {
            if (divider != null)
                divider.setVisibility(nextSuggestion == null ? View.VISIBLE : View.INVISIBLE);
            if (iconView != null)
                iconView.setVisibility(lastSuggestion != null ? View.INVISIBLE : View.VISIBLE);
        }
        bindContent(suggestion, itemView);
    }

    public void setPinEnabled(boolean pinEnabled) {
        this.pinEnabled = pinEnabled;
    }

    /**
     * Deletes the stored pin, runs a search with an empty query on the app's suggestion manager,
     * and shows a short toast.
     */
    protected void unpin(Suggestion suggestion) {
        suggestion.getPin().delete();
        MyApp.getAppComponents().search("");
        Toast.makeText(getContext(), "已经取消这条建议的「钉」", Toast.LENGTH_SHORT).show();
    }

    protected void pin(Suggestion suggestion) {
        // A suggestion that Pin rejects gets only a toast; any other is turned into a Pin by the
        // factory and saved before the confirming toast.
        if (!Pin.isSuggestionSupportedPin(suggestion)) {
            Toast.makeText(getContext(), "这条建议不支持「钉」", Toast.LENGTH_SHORT).show();
        } else {
            Pin pin = Pin.Factory.createPin(suggestion);
            pin.save();
            Toast.makeText(getContext(), "已经「钉」住这条建议", Toast.LENGTH_SHORT).show();
        }

    }

    public Suggestion getSuggestion() {
        return suggestion;
    }

    protected void launchIntent(Intent intent) {
        getContext().startActivity(intent);
    }

    /**
     * Hands the suggestion to SuggestionLauncher; its boolean result decides whether the click
     * refreshes the view and saves history.
     */
    protected boolean performAction(Suggestion suggestion, SearchView searchView) {
        return SuggestionLauncher.perform(suggestion, getContext());
    }

    public abstract void bindContent(Suggestion suggestion, View view);

    /**
     * History keeps only the suggestion's text and the current time in milliseconds.
     */
    private void saveHistory(Suggestion suggestion) {
        History record = new History();
        record.setText(suggestion.getText());
        record.setTime(System.currentTimeMillis());
        record.save();
    }

    public View getItemView() {
        return itemView;
    }
}
