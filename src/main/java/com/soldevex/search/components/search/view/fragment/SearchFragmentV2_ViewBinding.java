/*
 * Binds the search fragment's view fields to views looked up by id in the inflated layout, and
 * clears them again on unbind. The constructor assigns each field through Butter Knife's required
 * lookups, and unbind nulls the same fields, so a binding can be unbound only once.
 */
package com.soldevex.search.components.search.view.fragment;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;
import com.soldevex.ui_pattern.widget.EmptyPartClickableRecyclerView;

/**
 * Holds the fragment until unbind; a null target marks a binding that has already been cleared.
 */
public class SearchFragmentV2_ViewBinding<T extends SearchFragmentV2> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required: a missing id or a view of the wrong type fails here with the field
     * name in the message, rather than surfacing later as a null field.
     */
    public SearchFragmentV2_ViewBinding(T target, View source) {
        this.target = target;

        target.etSearchBar = Utils.findRequiredViewAsType(source, R.id.et_bar, "field 'etSearchBar'", EditText.class);
        target.cvBar = Utils.findRequiredView(source, R.id.cv_bar, "field 'cvBar'");
        target.rvSuggestion = Utils.findRequiredViewAsType(source, R.id.lv_suggestion, "field 'rvSuggestion'", EmptyPartClickableRecyclerView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
        target.viewAnchor = Utils.findRequiredView(source, R.id.v_anchor, "field 'viewAnchor'");
        target.ivQr = Utils.findRequiredViewAsType(source, R.id.ic_qr, "field 'ivQr'", ImageView.class);
        target.ivClearExpandableDot = Utils.findRequiredViewAsType(source, R.id.iv_point, "field 'ivClearExpandableDot'", ImageView.class);
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.suggestTip = Utils.findRequiredView(source, R.id.not_suggest_tip, "field 'suggestTip'");
        target.btnScreenSearch = Utils.findRequiredView(source, R.id.btn_screen_search, "field 'btnScreenSearch'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call to unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etSearchBar = null;
        target.cvBar = null;
        target.rvSuggestion = null;
        target.ivIcon = null;
        target.ivClear = null;
        target.viewAnchor = null;
        target.ivQr = null;
        target.ivClearExpandableDot = null;
        target.container = null;
        target.suggestTip = null;
        target.btnScreenSearch = null;
    }
}
