package com.soldevex.search.components.search.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.a.a_2;

import com.soldevex.search.R;
import com.soldevex.ui_pattern.widget.EmptyPartClickableRecyclerView;

public class SearchFragmentV2_ViewBinding<T extends SearchFragmentV2> implements Unbinder {
    protected T target;

    public SearchFragmentV2_ViewBinding(T target, View source) {
        this.target = target;

        target.etSearchBar = a_2.a(source, R.id.et_bar, "field 'etSearchBar'", EditText.class);
        target.cvBar = a_2.a(source, R.id.cv_bar, "field 'cvBar'");
        target.rvSuggestion = a_2.a(source, R.id.lv_suggestion, "field 'rvSuggestion'", EmptyPartClickableRecyclerView.class);
        target.ivIcon = a_2.a(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.ivClear = a_2.a(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
        target.viewAnchor = a_2.a(source, R.id.v_anchor, "field 'viewAnchor'");
        target.ivQr = a_2.a(source, R.id.ic_qr, "field 'ivQr'", ImageView.class);
        target.ivClearExpandableDot = a_2.a(source, R.id.iv_point, "field 'ivClearExpandableDot'", ImageView.class);
        target.container = a_2.a(source, R.id.container, "field 'container'");
        target.suggestTip = a_2.a(source, R.id.not_suggest_tip, "field 'suggestTip'");
        target.btnScreenSearch = a_2.a(source, R.id.btn_screen_search, "field 'btnScreenSearch'");
    }
}
