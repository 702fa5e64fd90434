package com.soldevex.search.presenter.item;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.common.MyPreference;
import com.soldevex.search.model.Suggestion;
import com.soldevex.search.view.ISearchView;

public class TipPresenter extends SuggestionBasePresenter {
    private Button button;

    public TipPresenter(View view, ISearchView iSearchView) {
        super(view, iSearchView);
        button = (Button) view.findViewById(R.id.btn_no_more);
    }

    @Override
    public void bind(Suggestion suggestion, View view) {
        // "No more" stores willShowTip=false, which showFrame reads, and drops the tip suggestion
        // from the manager.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = MyPreference.getSharedPreferences(MyApp.app()).edit();
                editor.putBoolean("willShowTip", false);
                editor.apply();
                MyApp.getSuggestionManager().setTipSuggestion(null);
            }
        });
    }

    @Override
    public void unBind() {

    }
}
