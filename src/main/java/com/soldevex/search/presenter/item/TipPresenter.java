/*
 * Binds the tip row. Its "no more" button turns off the "willShowTip" option, which
 * SearchViewPresenter checks before showing the suggestion list, and clears the tip suggestion
 * held by SuggestionManager.
 */
package com.soldevex.search.presenter.item;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.manager.SuggestionManager;
import com.soldevex.search.model.Suggestion;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.view.ISearchView;

public class TipPresenter extends SuggestionBasePresenter {
    private Button button;

    public TipPresenter(View view, ISearchView iSearchView) {
        super(view, iSearchView);
        button = (Button) view.findViewById(R.id.btn_no_more);
    }

    @Override
    public void bind(Suggestion suggestion, View view) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = AppPreferences.getInstance(MyApp.getInstance()).edit();
                // The flag is written through AppPreferences, the same store SearchViewPresenter
                // reads it from. apply writes to disk in the background, but the in-memory value
                // changes at once.
                editor.putBoolean("willShowTip", false);
                editor.apply();
                // Clearing the manager's tip stops it from being offered again in this session,
                // independently of the stored flag.
                SuggestionManager.getInstance().setTipSuggestion(null);
            }
        });
    }

    @Override
    public void unBind() {

    }
}
