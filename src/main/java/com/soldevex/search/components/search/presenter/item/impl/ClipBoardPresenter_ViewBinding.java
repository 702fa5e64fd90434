/*
 * Binding object that fills ClipBoardPresenter's textView and ivUp from the source view by id, and
 * sets them back to null on unbind.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.soldevex.search.R;

public class ClipBoardPresenter_ViewBinding<T extends ClipBoardPresenter> implements Unbinder {
  protected T target;

  public ClipBoardPresenter_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires a view with that id and type, and the field description names the field
    // in the error when it is missing.
    target.textView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'textView'", TextView.class);
    target.ivUp = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_up, "field 'ivUp'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.ivUp = null;
  }
}
