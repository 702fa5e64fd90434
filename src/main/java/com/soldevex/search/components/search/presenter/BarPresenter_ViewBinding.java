/*
 * Fills a BarPresenter's view fields from a source view by id and clears them again on unbind,
 * keeping a reference to the target only in between.
 */
package com.soldevex.search.components.search.presenter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;

public class BarPresenter_ViewBinding<T extends BarPresenter> implements Unbinder {
  protected T target;

  public BarPresenter_ViewBinding(T target, View source) {
    this.target = target;

    target.etSearchBar = Utils.findRequiredViewAsType(source, R.id.et_bar, "field 'etSearchBar'", EditText.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    // viewAnchor is a plain View, so it is looked up without a type cast; each required lookup
    // fails if its id is missing from source.
    target.viewAnchor = Utils.findRequiredView(source, R.id.v_anchor, "field 'viewAnchor'");
    target.ivQr = Utils.findRequiredViewAsType(source, R.id.ic_qr, "field 'ivQr'", ImageView.class);
    target.ivClearExpandableDot = Utils.findRequiredViewAsType(source, R.id.iv_point, "field 'ivClearExpandableDot'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and returns.
    if (target == null) {
      return;
    }

    target.etSearchBar = null;
    target.ivIcon = null;
    target.ivClear = null;
    target.viewAnchor = null;
    target.ivQr = null;
    target.ivClearExpandableDot = null;

    this.target = null;
  }
}
