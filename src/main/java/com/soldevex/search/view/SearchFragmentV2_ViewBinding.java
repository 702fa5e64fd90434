/*
 * Fills the twelve @BindView fields of SearchFragmentV2 from the inflated layout and nulls them
 * again in unbind. ButterKnife.bind in the fragment's onCreateView finds this class by its name,
 * so the ids here must match the annotations there. Every lookup is required: a missing or wrongly
 * typed view raises IllegalStateException in the constructor, before onViewCreated wires any
 * listener.
 */
package com.soldevex.search.view;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;
import com.soldevex.ui_pattern.widget.EmptyPartClickableRecyclerView;

public class SearchFragmentV2_ViewBinding<T extends SearchFragmentV2> implements Unbinder {
  protected T target;

  /**
   * Each field is written directly, so none of the annotated fields in the fragment may be
   * private.
   */
  public SearchFragmentV2_ViewBinding(T target, View source) {
    this.target = target;
    target.etSearchBar = Utils.findRequiredViewAsType(source, R.id.et_bar, "field 'etSearchBar'", EditText.class);
    // findRequiredView without a class returns a plain View, which suits cvBar, vBg and
    // viewAnchor, declared as View.
    target.cvBar = Utils.findRequiredView(source, R.id.cv_bar, "field 'cvBar'");
    target.rvSuggestion = Utils.findRequiredViewAsType(source, R.id.lv_suggestion, "field 'rvSuggestion'", EmptyPartClickableRecyclerView.class);
    target.vBg = Utils.findRequiredView(source, R.id.v_bg, "field 'vBg'");
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.viewAnchor = Utils.findRequiredView(source, R.id.v_anchor, "field 'viewAnchor'");
    target.ivQr = Utils.findRequiredViewAsType(source, R.id.ic_qr, "field 'ivQr'", ImageView.class);
    target.cvClipPop = Utils.findRequiredViewAsType(source, R.id.clip_pop, "field 'cvClipPop'", CardView.class);
    target.tvClipText = Utils.findRequiredViewAsType(source, R.id.clip_text, "field 'tvClipText'", TextView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.ivClearExpandableDot = Utils.findRequiredViewAsType(source, R.id.iv_point, "field 'ivClearExpandableDot'", ImageView.class);
  }

  public void unbind() {
    T t = this.target;
    // Unbinding twice throws, because the first call already cleared target.
    if (t == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    t.etSearchBar = null;
    t.cvBar = null;
    t.rvSuggestion = null;
    t.vBg = null;
    t.ivIcon = null;
    t.ivClear = null;
    t.viewAnchor = null;
    t.ivQr = null;
    t.cvClipPop = null;
    t.tvClipText = null;
    t.ivClose = null;
    t.ivClearExpandableDot = null;

    // After this the binding keeps no reference to the fragment or its views.
    this.target = null;
  }
}
