/*
 * Finds the flow layout and the text view of ScreenPresenter by id, checks their types and stores
 * them in the target; unbind clears both fields. A missing or mistyped view makes the constructor
 * throw. A second unbind throws IllegalStateException, because the first one drops the target.
 */
package com.soldevex.search.components.tab.presenter.impl;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;
import com.wefika.flowlayout.FlowLayout;

public class ScreenPresenter_ViewBinding<T extends ScreenPresenter> implements Unbinder {
  protected T target;

  public ScreenPresenter_ViewBinding(T target, View source) {
    this.target = target;

    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flow, "field 'flowLayout'", FlowLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flowLayout = null;
    target.textView = null;
  }
}
